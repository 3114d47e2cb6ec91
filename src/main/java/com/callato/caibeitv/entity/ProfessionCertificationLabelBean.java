/*
 * Certification label holding icon, title and description strings as public fields beside the
 * inherited type.
 */
package com.callato.caibeitv.entity;

/**
 * Describe:专业认证标签
 */
public class ProfessionCertificationLabelBean extends ProfessionCertificationBaseBean {
    public String icon;    // 图标
    public String title;        // 标题
    public String desc;    // 说明
}
