/*
 * Extends BaseMajorBean with a public title, description and duration, all kept as strings.
 */
package com.callato.caibeitv.entity;

/**
 * @describe 专业证书
 */

public class MajorCertificateBean extends BaseMajorBean{
    public String title;
    public String desc;
    public String duration;
}
