/*
 * Serializable public-field record for one common question: its title, link and id.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * @describe 专业常见问题
 */

public class MajorCommonQuestionItemBean implements Serializable{
    public String title;
    public String link;
    public String id;
}
