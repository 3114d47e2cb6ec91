/*
 * Serializable personal-info model with identity, contact, score, qualification status and a rest
 * flag.
 */
package com.callato.caibeitv.model;

import java.io.Serializable;

/**
 * 个人信息
 */
public class Member implements Serializable {
    public String id;
    public String userId;
    public String name;
    public String mobile;
    public String avatar;
    public String score;
    public int qualifyStatus; // 考证状态
    /**
     * Despite its name, this is a single MemberButton object, not a list.
     */
    public MemberButton buttonList; // 功能按钮
    public int isRest;

    public static class MemberButton implements Serializable {
        public String name;
        public String icon;
        public String link;
        public int type;
        public int isEffective;
    }
}
