package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group's member list with its paging tag, as cached.
 */
public class GroupUserListBean implements Serializable {
    /**
     * Both start non-null, as an empty list and an empty tag, rather than null.
     */
    public ArrayList<GroupMemberInfo> list = new ArrayList<>();
    public String tag = "";
}
