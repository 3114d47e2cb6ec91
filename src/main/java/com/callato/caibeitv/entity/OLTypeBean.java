/*
 * A BaseTypeItemBean variant that carries a list of ContentBase items, empty at start.
 */
package com.callato.caibeitv.entity;

import java.util.ArrayList;

public class OLTypeBean extends BaseTypeItemBean {
    public ArrayList<ContentBase> textList = new ArrayList<>();
}
