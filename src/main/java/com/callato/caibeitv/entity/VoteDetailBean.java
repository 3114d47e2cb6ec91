/*
 * Serializable vote with display fields, an int status and two button types, max_select and
 * vote_count, two flags, and a list of options that starts empty. Each VoteOption carries its own
 * vote_count and is_chosen flag; this class enforces no relation between those and max_select.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A vote of a training group, with its options.
 */
public class VoteDetailBean implements Serializable {
    public String id;
    public String title;
    public String end_date;
    public String created_date;
    public String material_id;
    public String avatar_thumb;
    public String nickname;
    public int status;
    public int vote_button_type;
    public int results_button_type;
    public int max_select;
    public int vote_count;
    public boolean show_results_page;
    public boolean can_vote;
    public ArrayList<VoteOption> options = new ArrayList<>();

    public static class VoteOption implements Serializable {
        public String id;
        public String option;
        public int vote_count;
        public boolean is_chosen;
    }
}
