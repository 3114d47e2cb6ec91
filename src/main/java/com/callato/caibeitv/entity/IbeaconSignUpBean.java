/*
 * Holds three strings, name, sign_time and address, each a public field with a matching getter and
 * setter.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class IbeaconSignUpBean implements Serializable {
    public String name;
    /**
     * sign_time is kept as text, so comparing or ordering sign-ins by time needs parsing first.
     */
    public String sign_time;
    public String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSign_time() {
        return sign_time;
    }

    public void setSign_time(String sign_time) {
        this.sign_time = sign_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
