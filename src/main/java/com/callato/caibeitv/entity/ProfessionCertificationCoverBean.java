/*
 * Certification entry holding just a cover string beside the inherited type.
 */
package com.callato.caibeitv.entity;

/**
 * Describe:专业认证封面
 */
public class ProfessionCertificationCoverBean extends ProfessionCertificationBaseBean {
    public String cover;
}
