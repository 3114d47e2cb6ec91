/*
 * Describes one course for lists and for the CourseInfo table, keyed by a unique course_id. Fields
 * annotated @Column map to named columns, while @Ignore fields such as is_new, learn, can_join,
 * courseFrom and isneedjoin stay in memory only. Most methods just read or write a public field.
 * isNoTaskTime is the only one that computes a result: it checks the attached CourseDetail task to
 * see whether its start time is still in the future.
 */
package com.callato.caibeitv.database.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.callato.caibeitv.model.CourseDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 课程列表
 */
@Table("CourseInfo")
public class CourseInfoBean extends BaseModel {
    /**
     * Unique column: the table holds at most one row per course id, whatever userid that row
     * carries.
     */
    @Column("course_id")
    @Unique
    public String course_id;
    @Column("title")
    public String title;
    @Column("app_rule")
    public String app_rule;
    @Column("teacherName")
    public String teacherName;
    @Column("watch_count")
    public int watch_count;
    @Column("play_count")
    public int play_count;
    @Column("introduction")
    public String introduction;

    @Column("current_price")
    public int current_price;
    @Column("original_price")
    public int original_price;
    @Column("play_string")
    public String play_string;

    @Column("avatar")
    public String avatar;
    @Column("teacher_id")
    public String teacher_id;
    @Column("crowd")
    public String crowd;
    /**
     * statusColor, statusIco and statusText map to snake_case columns, so queries must use the
     * column names, not the field names.
     */
    @Column("status_color")
    public String statusColor;
    @Column("status_ico")
    public String statusIco;
    @Column("status_text")
    public String statusText;
    @Column("class_count")
    public int class_count;
    public boolean isLike;
    /**
     * Not read from or written to the table, so these values never survive a save and reload.
     */
    @Ignore
    public boolean is_new;
    @Ignore
    public int learn;
    /**
     * The field imageCover is stored under the column cover.
     */
    @Column("cover")
    public String imageCover;

    @Column("share_Url")
    public String share_Url;
    @Column("target")
    public String target;
    @Column("avatar_thumb")
    public String avatar_thumb;
    @Column("teacher_company")
    public int teacher_company;
    @Column("close_type")
    public int close_type;
    @Column("teacher_introduce")
    public String teacher_introduce;
    @Column("audit_status")
    public int audit_status;
    @Column("live_type")
    public int liveType;
    @Column("live_id")
    public String liveId;//直播聊天用到的id
    @Column("chat_room_id")
    public String chat_room_id;//直播聊天用到的id
    @Column("live_user_id")
    public String liveUserId;//导播台聊天用到的id
    @Column("like_count")
    public int like_count;

    /**
     * is_task and courseTask feed isNoTaskTime; when is_task is false or courseTask is null, that
     * method returns false.
     */
    public boolean is_task;
    public CourseDetail courseTask;

    @Column("template")
    public int template = 0;
    @Column("data_type")
    public String data_type;
    @Column("_label")
    public String _label;
    @Column("course_type")
    public String course_type;
    @Column("is_collection")
    public boolean isCollection;
    //当前用户id， 兼容多用户操作
    @Column("userid")
    public String userid = "0";

    /**
     * These defaults apply to a bean built in code: the price is not hidden, and price_content is
     * empty rather than null.
     */
    @Column("ishideprice")
    public boolean isHidePrice = false;
    @Column("price_content")
    public String price_content = "";

    @Column("can_share")
    public boolean can_share;
    @Column("_starting")
    public boolean _starting;
    @Column("is_free")
    public boolean is_free;
    @Column("show_price")
    public boolean show_price;
    public int isInteractive;
    @Column("_show_comments")
    public boolean _show_comments;

    @Column("teacher_subscribed")
    public boolean teacher_subscribed;
    @Column("first_class_size")
    public int first_class_size;
    @Column("must_learn")
    public boolean must_learn = false;

    @Ignore
    public boolean can_join = true;

    @Ignore
    public String courseFrom;

    @Ignore
    public boolean isneedjoin = false;

    /**
     * The getters and setters below only read or write the matching public field, with no checks
     * or conversions.
     */
    public String getApp_rule() {
        return app_rule;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatar_thumb() {
        return avatar_thumb;
    }

    public int getClass_count() {
        return class_count;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getCrowd() {
        return crowd;
    }

    public int getCurrent_price() {
        return current_price;
    }

    public String getImageCover() {
        return imageCover;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getOriginal_price() {
        return original_price;
    }

    public int getPlay_count() {
        return play_count;
    }

    public String getShare_Url() {
        return share_Url;
    }

    public String getTarget() {
        return target;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns true only when all of these hold: is_task is set, courseTask and its startTime are
     * non-null, and startTime parses and lies after now. Every other case returns false, including
     * unparseable text. For example, a start time one hour ahead gives true and one a minute ago
     * gives false.
     */
    public boolean isNoTaskTime() {
        if (!is_task || courseTask == null || courseTask.startTime == null)
            return false;
        // The pattern is year-month-day followed by hours:minutes. A new formatter is built on
        // each call so that no SimpleDateFormat, which is not thread-safe, is shared.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            // Parsed in the device's default time zone. parse reads from the start of the text, so
            // any characters after the minutes are ignored.
            date = df.parse(courseTask.startTime);
            // after is strict, so a start time exactly equal to now counts as already begun.
            if (date.after(new Date()))//未开始
                return true;
        } catch (ParseException e) {
        }
        // Reached when the start time has passed or the text failed to parse.
        return false;
    }

    public void setApp_rule(String app_rule) {
        this.app_rule = app_rule;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatar_thumb(String avatar_thumb) {
        this.avatar_thumb = avatar_thumb;
    }

    public void setClass_count(int class_count) {
        this.class_count = class_count;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setCrowd(String crowd) {
        this.crowd = crowd;
    }

    public void setCurrent_price(int current_price) {
        this.current_price = current_price;
    }

    public void setImageCover(String imageCover) {
        this.imageCover = imageCover;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setOriginal_price(int original_price) {
        this.original_price = original_price;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public void setShare_Url(String share_Url) {
        this.share_Url = share_Url;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
