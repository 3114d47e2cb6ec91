/*
 * Holds one teacher entry from a search: the teacher's id, name and pictures, descriptive text,
 * subscription and sharing state, and details of the latest article. Every field has a setter and
 * a getter, written setter first, and each one only stores or returns the value. Field names keep
 * their underscores, including leading ones, and the accessor names follow them, as in set_qr_url
 * and get_qr_url.
 */
package com.callato.caibeitv.entity;

/**
 * Unlike TeacherDetailBean, this class is not Serializable and keeps its fields private behind
 * accessors.
 */
public class TeacherSearchDataBean {
    /**
     * Because the leading underscore also appears in the accessor names, renaming one of these
     * fields means renaming both its methods to keep them paired.
     */
    private String _qr_url;

    private String cover;

    private String teacher_id;

    private String avatar_thumb;

    private String introduce;

    /**
     * company is the only int field. Every other value, including counts and yes-or-no states, is
     * held as a String.
     */
    private int company;

    private String name;

    private String cover_thumb;

    private String app_rule;

    private String avatar;

    /**
     * user is a plain String here, not a nested bean.
     */
    private String user;

    /**
     * _can_share, _is_collection and _subscribed are Strings, not booleans, so reading one as a
     * flag needs a string comparison, and one that was never set is null rather than false.
     */
    private String _can_share;

    private String _is_collection;

    /**
     * The latest article is described only by separate strings, this one plus last_article_data
     * and last_article_title, and nothing here ties them together.
     */
    private String _last_article_created;

    private String last_article_data;

    private String _subscribed;

    /**
     * This count is text, so turning it into a number needs parsing, and Integer.parseInt throws
     * NumberFormatException on null or on text that is not a number.
     */
    private String _subscribed_count;

    private String subscription_remind;

    private String comment;

    /**
     * _link and _qr_url are stored as plain strings with no format check.
     */
    private String _link;

    private String last_article_title;

    public void setApp_rule(String app_rule) {
        this.app_rule = app_rule;
    }

    public String getApp_rule() {
        return this.app_rule;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar_thumb(String avatar_thumb) {
        this.avatar_thumb = avatar_thumb;
    }

    public String getAvatar_thumb() {
        return this.avatar_thumb;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return this.comment;
    }

    public void setCompany(int company) {
        this.company = company;
    }

    public int getCompany() {
        return this.company;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return this.cover;
    }

    public void setCover_thumb(String cover_thumb) {
        this.cover_thumb = cover_thumb;
    }

    public String getCover_thumb() {
        return this.cover_thumb;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getIntroduce() {
        return this.introduce;
    }

    public void setLast_article_data(String last_article_data) {
        this.last_article_data = last_article_data;
    }

    public String getLast_article_data() {
        return this.last_article_data;
    }

    public void setLast_article_title(String last_article_title) {
        this.last_article_title = last_article_title;
    }

    public String getLast_article_title() {
        return this.last_article_title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setSubscription_remind(String subscription_remind) {
        this.subscription_remind = subscription_remind;
    }

    public String getSubscription_remind() {
        return this.subscription_remind;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getTeacher_id() {
        return this.teacher_id;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        return this.user;
    }

    public void set_can_share(String _can_share) {
        this._can_share = _can_share;
    }

    public String get_can_share() {
        return this._can_share;
    }

    public void set_is_collection(String _is_collection) {
        this._is_collection = _is_collection;
    }

    public String get_is_collection() {
        return this._is_collection;
    }

    public void set_last_article_created(String _last_article_created) {
        this._last_article_created = _last_article_created;
    }

    public String get_last_article_created() {
        return this._last_article_created;
    }

    public void set_link(String _link) {
        this._link = _link;
    }

    public String get_link() {
        return this._link;
    }

    public void set_qr_url(String _qr_url) {
        this._qr_url = _qr_url;
    }

    public String get_qr_url() {
        return this._qr_url;
    }

    public void set_subscribed(String _subscribed) {
        this._subscribed = _subscribed;
    }

    public String get_subscribed() {
        return this._subscribed;
    }

    public void set_subscribed_count(String _subscribed_count) {
        this._subscribed_count = _subscribed_count;
    }

    public String get_subscribed_count() {
        return this._subscribed_count;
    }
}
