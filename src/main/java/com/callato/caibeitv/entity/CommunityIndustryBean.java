/*
 * An industry entry: id and title.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class CommunityIndustryBean implements Serializable {
    public String id;
    public String title;
}
