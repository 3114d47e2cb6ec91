/*
 * Holds a user's account details: nickname, avatar, account name and mobile as strings, plus two
 * int flags. They are exposed through plain getters and setters with no validation. Default Java
 * serialization records field names, so renaming any field changes the serialized form of this
 * class.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class UserInfoBean implements Serializable{

    private int enable_account;
    private String nickname;
    private String avatar;
    private String account_name;
    /**
     * Stored independently of mobile; nothing here keeps the two values consistent with each
     * other.
     */
    private int is_bind_mobile;
    private String mobile;

    public String getAccount_name() {
        return account_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getEnable_account() {
        return enable_account;
    }

    public int getIs_bind_mobile() {
        return is_bind_mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEnable_account(int enable_account) {
        this.enable_account = enable_account;
    }

    public void setIs_bind_mobile(int is_bind_mobile) {
        this.is_bind_mobile = is_bind_mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
