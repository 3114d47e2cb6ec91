/*
 * Content item holding a rows-by-cols grid of strings, allocated by the constructor with every
 * cell null.
 */
package com.callato.caibeitv.entity;


public class TableTypeBean extends BaseTypeItemBean {
    public String[][] tables;

    public TableTypeBean(int rows, int cols) {
        tables = new String[rows][cols];
    }
}
