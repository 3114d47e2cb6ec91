/*
 * Serializable region node with names, codes and an abbreviation; cityList nests further Region
 * objects, forming a tree.
 */
package com.callato.caibeitv.model;

import java.io.Serializable;
import java.util.List;

public class Region implements Serializable{

    public String cname;
    public int type;
    public String name;
    public String code;
    public String code_c;
    public String city;
    public String abbreviation;
    public List<Region> cityList;
    public String pname;

    public Region() {

    }
    
    /**
     * Sets only name; all other fields keep their defaults (null, or 0 for type).
     */
    public Region(String name) {
        super();
        this.name = name;
    }
}
