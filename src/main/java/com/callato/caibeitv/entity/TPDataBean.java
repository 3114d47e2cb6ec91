/*
 * Serializable ranking row: user name, avatar, status text, an int percent and rank, and the is_me
 * marker, each with plain accessors.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class TPDataBean implements Serializable {
    public String user_name;
    public String user_avatat;
    public String status_des;
    public int percent;
    public int rank;

    /**
     * is_me is an int, not a boolean, and its accessors are named is_me() and set_me, which do not
     * follow the getX/setX pattern of the other fields.
     */
    public int is_me;

    public int is_me() {
        return is_me;
    }

    public void set_me(int is_me) {
        this.is_me = is_me;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_avatat() {
        return user_avatat;
    }

    public void setUser_avatat(String user_avatat) {
        this.user_avatat = user_avatat;
    }

    public String getStatus_des() {
        return status_des;
    }

    public void setStatus_des(String status_des) {
        this.status_des = status_des;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
