/*
 * Serializable wrapper around a single title string, null until set.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class SkillPositionBean implements Serializable {
    public String title;
}
