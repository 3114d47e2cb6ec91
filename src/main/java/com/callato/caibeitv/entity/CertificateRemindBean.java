/*
 * Serializable title and description pair.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class CertificateRemindBean implements Serializable {
    public String title;
    public String desc;
}
