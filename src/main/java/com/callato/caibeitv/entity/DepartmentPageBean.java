/*
 * Models a department tree node whose children sit in child; its public fields start as empty
 * strings, false and an empty list rather than null.
 */
package com.callato.caibeitv.entity;

import java.util.ArrayList;
import java.util.List;

public class DepartmentPageBean extends BaseBean {
    public String id="";
    public String title="";
    public String parent="";
    public Boolean isSelect=false;
    public List<DepartmentPageBean> child=new ArrayList<>();

}
