package com.callato.caibeitv.entity;

import java.util.ArrayList;

/**
 * Content item holding a list of text pieces, which starts empty rather than null.
 */
public class ULTypeBean extends BaseTypeItemBean {
    public ArrayList<ContentBase> textList = new ArrayList<>();
}
