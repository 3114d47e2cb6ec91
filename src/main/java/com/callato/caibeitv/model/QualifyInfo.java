/*
 * Serializable model of qualification (certification) information. It covers the exam description,
 * time, place and QR code, pending counts, scores and status. It also has progress steps, each
 * with an action button, and an owner list.
 */
package com.callato.caibeitv.model;

import java.io.Serializable;
import java.util.List;

/**
 * 考证信息
 */
public class QualifyInfo implements Serializable {
    public String title;
    public String desc;
    public String timeDesc;
    public String address;
    public String qrCodeUrl;
    public int identity;
    public int status;
    public int waitExamCount;
    public int waitVerifyCount;
    /**
     * The question count and scores are strings while the other counts are ints, so any arithmetic
     * on them requires parsing first.
     */
    public String questionCount;
    public String score;
    public String totalScore;
    public String qualifyScore;
    public int completeCount;
    public int qualifyStatus;
    public List<QualifyProgress> progressInfoList;
    public List<QualifyOwner> ownerList;
    public int isRetake;

    public static class QualifyProgress implements Serializable {
        public String title;
        public String icon;
        public String introduce;
        public QualifyActionButton button;
    }

    public static class QualifyOwner implements Serializable {
        /**
         * Here identity is a String, whereas the top-level identity field is an int.
         */
        public String identity;
        public String name;
        public String avatar;
    }

    /**
     * A step's action button, with its own type and status codes next to name, icon and link.
     */
    public static class QualifyActionButton implements Serializable {
        public String name;
        public String icon;
        public String link;
        public int type;
        public int status;
    }
}
