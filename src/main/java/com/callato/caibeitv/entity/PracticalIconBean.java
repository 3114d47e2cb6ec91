/*
 * Three public strings, title, icon_url and type; type here is text, not an int code.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class PracticalIconBean implements Serializable {
    public String title;
    public String icon_url;
    public String type;
}
