/*
 * Serializable sign-in entry for one user: avatar thumbnail, name, date, a long timestamp and a
 * signed flag.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class TGSignDataBean implements Serializable {
    public String avatarThumb;
    public String userName;
    public String signDate;
    public long sign_at;
    public boolean is_signed;
}
