/*
 * Describes a teacher entry for a major, with a member list that starts empty and a flag for
 * showing more members.
 */
package com.callato.caibeitv.entity;

import java.util.ArrayList;

public class MajorMakeBean extends BaseMajorBean {

    public ArrayList<MajorMembersBean> membersBeans = new ArrayList<>();

    //teachers  teacher
    public String teacherId;
    public String name;
    public String avatar;
    public String avatarThumb;
    public String introduce;

    //全部成员的，更多的时候isMore为true
    public boolean isMoreMembers;
}
