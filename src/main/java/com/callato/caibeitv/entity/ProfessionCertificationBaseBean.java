/*
 * Common base whose public type int is shared by the cover, item and label certification beans.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * Describe:专业认证基础类
 */

public class ProfessionCertificationBaseBean implements Serializable{
    public int type;
}
