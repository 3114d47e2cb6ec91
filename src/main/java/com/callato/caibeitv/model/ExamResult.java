/*
 * Serializable model of an exam result, holding status flags as ints, the exam record with its
 * user, scored materials, and uploaded images. getImageUrls flattens the image objects into plain
 * URL strings.
 */
package com.callato.caibeitv.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Describe：成绩
 */

public class ExamResult implements Serializable {

    public int is_examined;
    public int can_examination;
    public int show_score;
    public ExamRecord record;
    public List<ExamMaterial> materials;
    public List<ExamImage> imageList;
    public int can_confirm;
    public int isNeedUploadImage;

    public static class ExamRecord implements Serializable {
        public String id;
        public ExamRecordUser user;
    }

    public static class ExamRecordUser implements Serializable {
        public String id;
        public String nickname;
        public String avatar;
        public String avatar_thumb;
    }

    public static class ExamImage implements Serializable {
        public String imageUrl;
    }

    public static class ExamMaterial implements Serializable {
        public String id;
        public String title;
        public List<ExamScoreItem> items;
    }

    /**
     * score and user_score are floats, so fractional points such as 7.5 are kept.
     */
    public static class ExamScoreItem implements Serializable {
        public String id;
        public String title;
        public float score;
        public String score_standard;
        public float user_score;
        public int type;
    }

    /**
     * Returns a fresh list in imageList order and returns an empty list when imageList is null. A
     * null imageUrl in an entry is copied through as null.
     */
    public List<String> getImageUrls() {
        List<String> imageUrls = new ArrayList<>();
        if (imageList != null) {
            for (int i = 0; i < imageList.size(); i++) {
                imageUrls.add(imageList.get(i).imageUrl);
            }
        }
        return imageUrls;
    }
}
