package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * A message from a Weex page, passed on to its screen.
 */
public class WeexMessageBean implements Serializable {
    /**
     * The message is one string. Its format is left to whoever reads it.
     */
    public String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
