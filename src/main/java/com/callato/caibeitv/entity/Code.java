/*
 * Serializable string triple of id, detail and message, with public fields and get/set pairs.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class Code implements Serializable {
    public String id;
    public String detail;
    public String msg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
