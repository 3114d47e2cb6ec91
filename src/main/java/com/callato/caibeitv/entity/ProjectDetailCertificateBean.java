/*
 * Pairs a certificate status and an image string with a list of condition entries whose element
 * type T the user of the class chooses.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * T is erased at run time, so the element type is checked only at compile time. Java serialization
 * of the list needs its actual elements to be Serializable as well.
 */
public class ProjectDetailCertificateBean<T> implements Serializable {
    private CertificateStatusBean certificate_status;
    private ArrayList<T>          condition;
    private String                image;
    
    public CertificateStatusBean getCertificate_status() {
        return certificate_status;
    }
    
    public ArrayList<T> getCondition() {
        return condition;
    }
    
    public String getImage() {
        return image;
    }
    
    public void setCertificate_status(
            CertificateStatusBean certificate_status) {
        this.certificate_status = certificate_status;
    }
    
    public void setCondition(ArrayList<T> condition) {
        this.condition = condition;
    }
    
    public void setImage(String image) {
        this.image = image;
    }
}
