/*
 * A serializable company bean: identity and display fields, a member count, a timeout flag and the
 * cached home entries. Every field is public and also has get/set accessors.
 */
package com.callato.caibeitv.entity;

import com.callato.caibeitv.database.model.CompanyItemInfo;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A company the user belongs to, as the company list shows it.
 */
public class CompanyInfoBean implements Serializable {
    public String company_id;
    public String name;
    public String abbreviation;
    public String avatar;
    public String avatar_thumb;
    /**
     * The unread count is kept as a string, not a number.
     */
    public String unread_message;
    public String new_background;
    /**
     * Defaults to 0 until it is set.
     */
    public int user_total;
    /**
     * Defaults to false when absent.
     */
    public boolean is_saas_timeout;
    /**
     * The company's home entries as database models; null until set.
     */
    public ArrayList<CompanyItemInfo> list;

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar_thumb() {
        return avatar_thumb;
    }

    public void setAvatar_thumb(String avatar_thumb) {
        this.avatar_thumb = avatar_thumb;
    }

    public String getUnread_message() {
        return unread_message;
    }

    public void setUnread_message(String unread_message) {
        this.unread_message = unread_message;
    }

    public String getNew_background() {
        return new_background;
    }

    public void setNew_background(String new_background) {
        this.new_background = new_background;
    }

    public int getUser_total() {
        return user_total;
    }

    public void setUser_total(int user_total) {
        this.user_total = user_total;
    }

    /**
     * This getter and setter pair keeps the underscore style of the field name rather than the
     * usual is/set names.
     */
    public boolean is_saas_timeout() {
        return is_saas_timeout;
    }

    public void set_saas_timeout(boolean is_saas_timeout) {
        this.is_saas_timeout = is_saas_timeout;
    }

    public ArrayList<CompanyItemInfo> getList() {
        return list;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setList(ArrayList<CompanyItemInfo> list) {
        this.list = list;
    }
}
