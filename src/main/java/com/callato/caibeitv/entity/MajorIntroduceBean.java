/*
 * Extends BaseMajorBean with the public fields for a major's introduction page. It holds prices as
 * strings, text, covers, crowd descriptions, label and teacher lists, and several booleans, each
 * defaulting to false.
 */
package com.callato.caibeitv.entity;

import java.util.ArrayList;

/**
 * @describe 专业介绍
 */

public class MajorIntroduceBean extends BaseMajorBean{
    public String currentPrice;
    public String originPrice;
    public String title;
    public String introduction;
    public boolean has_certificate;
    public String desc;
    public String cover;
    public String coverThumb;
    // 人群说明
    public String crowd;
    public String crowdStr;
    /**
     * Both lists start empty rather than null, so they can be filled or iterated without a null
     * check.
     */
    public ArrayList<MajorIntroduceLabelBean> labelBeans = new ArrayList<>();
    public ArrayList<MajorTeacherInfoBean> teacherLabels = new ArrayList<>();
    public boolean isShare;
    /**
     * link and header_labels start as empty strings rather than null.
     */
    public String link = "";
    public String majorId;
    public String header_labels = "";//header标签
    public boolean isMustLean = false;
    public boolean isStProject = false;
    public boolean can_ask_questions;//是否能提问
}
