/*
 * Holds a role name and a user name together with the group they belong to, whose full data is the
 * nested TrainingGroupDetailDataBean.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class TrainingGroupDetailBean implements Serializable {
    private String rolename;
    private String username;
    /**
     * Null until setCgroup is called, and the getter returns that same object rather than a copy.
     */
    private TrainingGroupDetailDataBean cgroup;

    public TrainingGroupDetailDataBean getCgroup() {
        return cgroup;
    }

    public String getRolename() {
        return rolename;
    }

    public String getUsername() {
        return username;
    }

    public void setCgroup(TrainingGroupDetailDataBean cgroup) {
        this.cgroup = cgroup;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
