/*
 * Serializable tag record; isSelect starts false on every new instance.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class TagBean implements Serializable {
    public String id;
    public String name;
    public String type;
    public boolean isSelect = false;
}
