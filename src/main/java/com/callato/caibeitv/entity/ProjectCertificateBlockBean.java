/*
 * Serializable wrapper around a single public title string, null until set.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class ProjectCertificateBlockBean implements Serializable {
    public String title;
}
