/*
 * A status code shown with a title and two colour strings.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class CertificateStatusBean implements Serializable {
    public String title;
    public String color;
    public String bg_color;
    public int status;
}
