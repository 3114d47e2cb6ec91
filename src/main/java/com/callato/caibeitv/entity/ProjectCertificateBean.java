/*
 * Pairs the block data of a professional extension pack with its certificate, whose type argument
 * here is CertificateConditionBean; both are plain fields that stay null until set.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * Describe:专业拓展包证书
 */

public class ProjectCertificateBean implements Serializable {
    private ProjectCertificateBlockBean blocks;

    private ProjectDetailCertificateBean<CertificateConditionBean> certificate;

    public ProjectCertificateBlockBean getBlocks() {
        return blocks;
    }

    public ProjectDetailCertificateBean<CertificateConditionBean> getCertificate() {
        return certificate;
    }

    public void setBlocks(ProjectCertificateBlockBean blocks) {
        this.blocks = blocks;
    }

    public void setCertificate(ProjectDetailCertificateBean<CertificateConditionBean> certificate) {
        this.certificate = certificate;
    }
}
