/*
 * Serializable public-field record for one course in a major, with play count, ids, covers,
 * needLearn flag and learn status label.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class MajorCourseBean implements Serializable {

    public int playCount;
    public String courseId;
    public String cover;
    public String coverThumb;
    public boolean needLearn;
    public String number;
    public String title;
    public String introduction;
    public String learnStatusLabel;
}
