/*
 * A typed item whose content is a string-to-string map, empty when created.
 */
package com.callato.caibeitv.entity;

import java.util.HashMap;

public class BasicInfoTypeBean extends BaseTypeItemBean {
    public HashMap<String, String> map = new HashMap<>();
}
