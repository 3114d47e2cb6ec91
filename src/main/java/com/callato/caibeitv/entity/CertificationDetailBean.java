/*
 * Serializable title-holder profile with share fields. Every string defaults to empty, so none is
 * null unless assigned null.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class CertificationDetailBean implements Serializable {
    public String name = "";// 成才者名称
    public String num = "";// 成才者编号
    public String headPortrait = "";// 头像
    public String desc = "";// 描述
    public String certificateUrl = "";// 证书
    public int status;// 是否获取了头衔
    public String link = "";
    public String shareTitle = "";
    public String shareDesc = "";
    public String shareImg = "";
}
