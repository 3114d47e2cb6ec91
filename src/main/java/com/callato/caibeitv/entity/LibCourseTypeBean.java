/*
 * Holds an untyped list that starts empty; readers must cast each element themselves.
 */
package com.callato.caibeitv.entity;

import java.util.ArrayList;

public class LibCourseTypeBean extends BaseTypeItemBean {
    public ArrayList<Object> mList = new ArrayList<>();
}
