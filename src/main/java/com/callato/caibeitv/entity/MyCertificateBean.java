/*
 * Serializable record of certificate strings and two int codes; each field is reachable directly
 * and through a plain getter and setter that do no checking.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class MyCertificateBean implements Serializable {
    public String id;
    public String name;
    public String date;
    public String source;
    /**
     * Both int codes read 0 until set, so 0 is also what an unset bean reports.
     */
    public int status;
    public int expire_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The accessor names keep the field's underscore, so Java bean introspection maps this
     * property as expire_status rather than a camel-case name.
     */
    public int getExpire_status() {
        return expire_status;
    }

    public void setExpire_status(int expire_status) {
        this.expire_status = expire_status;
    }
}
