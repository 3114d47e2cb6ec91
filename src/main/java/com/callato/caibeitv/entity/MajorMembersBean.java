/*
 * Holds one member's user id, name, avatar images and introduction for display under a major.
 */
package com.callato.caibeitv.entity;

public class MajorMembersBean extends BaseMajorBean {
    //对应的参数
    public String userId;
    public String name;
    public String avatar;
    public String avatarThumb;
    public String introduction;
}
