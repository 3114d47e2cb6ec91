/*
 * Two public strings, name and num, with no accessors or checks.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class IdentityCardBean implements Serializable {
    public String name;
    public String num;
}
