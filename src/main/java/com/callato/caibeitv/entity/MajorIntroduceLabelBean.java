/*
 * Carries one labelled item of a major's introduction: a title, an icon reference and a text body.
 */
package com.callato.caibeitv.entity;

public class MajorIntroduceLabelBean extends BaseBean {

    public String title;//标题
    public String icon;//图标
    public String desc;//文本内容
}
