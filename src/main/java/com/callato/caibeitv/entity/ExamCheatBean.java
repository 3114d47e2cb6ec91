/*
 * Holds a title, a value and a description as public strings, each null until set.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class ExamCheatBean implements Serializable {
    public String title;
    public String value;
    public String desc;
}
