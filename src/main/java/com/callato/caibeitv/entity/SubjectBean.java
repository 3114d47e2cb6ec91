/*
 * Serializable public-field holder for a subject's id, title, covers, play count and session.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class SubjectBean implements Serializable {

    public String id;
    public String title;
    public String cover;
    public String coverThumb;
    public String playCount;
    public String session;


}
