/*
 * Maps course-comment JSON into KbComment objects. Gson fills a CommentItem with its nested
 * commenter and course task. parseComment handles a single comment object and parseComments
 * handles the "comments" array of a wrapping object. Both copy the same fields in the same way.
 * Neither catches exceptions, so malformed JSON or absent nested objects reach the caller as
 * exceptions.
 */
package com.callato.caibeitv.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.callato.caibeitv.entity.KbComment;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Describe：课程评论
 */
public class CommentItem implements Serializable {
    public String taskCommentId;
    public CommentUser user;
    public String content;
    /**
     * Only _created_date is copied into KbComment; this raw value is kept on the model but never
     * read by these parsers.
     */
    public String created;
    public String _created_date;
    public CommentCourseTask courseTask;
    public int class_material;
    public String _material_desc;
    public int like_total;
    public int _liked;

    /**
     * Of these fields, only userId, nickname, avatar and avatarThumb reach KbComment.
     */
    public static class CommentUser implements Serializable {
        public String userId;
        public String nickname;
        public String avatar;
        public String avatarThumb;
        public String status;
        public String company;
    }

    public static class CommentCourseTask implements Serializable {
        public int courseTaskId;
        public String title;
        public String cover;
        public String cover_thumb;
        public CourseTaskCategories _categories;
        public int company;
        public String introduction;
        public int first_class_size;
        public String target;
        public CourseTaskTeacher teacher;
        public String data_type;
        public String current_price;
        public String original_price;
        public String _need_to_buy;
        public String _link;
        public int _is_new;
        public int _show_comments;
        public int _is_collection;
        public int status;
        public int last_class_created;
        public int class_count;
        public int play_count;
        public int like_count;
        public int must_learn;
        public int categories;
        public int teacherId;
        public int can_share;
        public int _can_share;
        public int last_add_class;
        public int _hide_price;
        public String _app_rule;

        /**
         * With no fields declared, Gson builds an empty object here and skips whatever keys the
         * JSON holds under _categories.
         */
        public static class CourseTaskCategories {
        }

        /**
         * Empty like CourseTaskCategories, so any teacher details in the JSON are dropped during
         * deserialization.
         */
        public static class CourseTaskTeacher {

        }
    }

    /**
     * Expects json to be a single comment object, not a wrapper; both "user" and "courseTask" must
     * be present because their fields are read directly.
     */
    public static KbComment parseComment(String json) {

        Gson gson = new Gson();

        CommentItem item = gson.fromJson(json, CommentItem.class);
        KbComment comment = new KbComment();

        comment.setCommentId(item.taskCommentId);
        comment.setUserId(item.user.userId);
        comment.setNickName(item.user.nickname);
        comment.setAvatar(item.user.avatar);
        comment.setAvatarThumb(item.user.avatarThumb);
        comment.setContent(item.content);
        comment.setCreateDate(item._created_date);
        // The target name comes from the course task title, while the target title comes from the
        // comment's own material description.
        comment.setTargetName(item.courseTask.title);
        comment.setTargetTitle(item._material_desc);
        // The numeric ids become strings by concatenation with an empty string; courseTaskId 42
        // becomes "42", and a missing key stays 0 and becomes "0".
        comment.setKbId("" + item.courseTask.courseTaskId);
        comment.setClass_material_id("" + item.class_material);
        comment.setLikeTotal(item.like_total);
        // Any positive _liked value counts as liked; 0, or a key absent from the JSON, means not
        // liked.
        comment.setLike(item._liked > 0);
        return comment;
    }

    /**
     * The response must be a JSON object whose "comments" member is an array of comment objects.
     * Each element is mapped exactly as parseComment does, and output order follows input order.
     */
    public static List<KbComment> parseComments(String response) {
        JsonObject jsonObject = (JsonObject) (new JsonParser()).parse(response);

        Gson gson = new Gson();
        Type listType = new TypeToken<List<CommentItem>>() {
        }.getType();
        List<CommentItem> commentList = gson.fromJson(jsonObject.get("comments"), listType);
        List<KbComment> list = new ArrayList<>();

        for (int i = 0; i < commentList.size(); i++) {
            CommentItem item = commentList.get(i);
            KbComment comment = new KbComment();
            comment.setCommentId(item.taskCommentId);
            comment.setUserId(item.user.userId);
            comment.setNickName(item.user.nickname);
            comment.setAvatar(item.user.avatar);
            comment.setAvatarThumb(item.user.avatarThumb);
            comment.setContent(item.content);
            comment.setCreateDate(item._created_date);
            comment.setTargetName(item.courseTask.title);
            comment.setTargetTitle(item._material_desc);
            comment.setKbId("" + item.courseTask.courseTaskId);
            comment.setClass_material_id("" + item.class_material);
            comment.setLikeTotal(item.like_total);
            comment.setLike(item._liked > 0);
            list.add(comment);
        }
        return list;
    }
}
