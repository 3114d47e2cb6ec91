/*
 * Certification item holding display texts, a button's text, link and note, and two flags, all as
 * public fields read and written directly beside the inherited type.
 */
package com.callato.caibeitv.entity;

/**
 * Describe:专业认证项
 */
public class ProfessionCertificationItemBean extends ProfessionCertificationBaseBean {
    public String status;        // 状态
    public String statusColor;    // 状态颜色
    public String title;        // 标题
    public String introduce;    // 简介
    public String duration;    // 时长
    public String progressDesc;    // 进度描述
    public String buttonTxt;    // 按钮名称
    public String buttonLink;    // 按钮链接
    public String buttonDesc;    // 按钮说明
    public boolean isButtonEnable;
    public boolean isFirst;
}
