/*
 * Serializable pair of an IdentityCardBean and an int status. Java serialization of this bean also
 * requires the id_card object to be serializable.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class IdentityVerifyBean implements Serializable {
    private IdentityCardBean id_card; // 身份证实体
    private int status; // 认证状态

    public IdentityCardBean getId_card() {
        return id_card;
    }

    public int getStatus() {
        return status;
    }

    public void setId_card(IdentityCardBean id_card) {
        this.id_card = id_card;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
