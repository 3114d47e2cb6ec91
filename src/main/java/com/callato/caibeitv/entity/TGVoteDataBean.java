/*
 * Serializable vote entry for one user: name, avatar thumbnail, vote date and a voted flag.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class TGVoteDataBean implements Serializable {
    public String user_name;
    public String user_avatar_thumb;
    public String vote_date;
    public boolean is_voted;
}
