/*
 * Holds a course teacher's profile: name, introduction, images, company, a review comment, and
 * several underscore-prefixed switches and links. Every field is a String, including the yes/no
 * style values. Each has a getter and setter that store and return it as given, so nothing here
 * parses, checks or defaults a value.
 */
package com.callato.caibeitv.entity;

public class MyCourseTacherBean {

    private String name;
    private String introduce;
    private String cover;
    private String teacher_id;
    /**
     * Readers of getUser should treat null as the expected value, since the note says most
     * teachers carry none.
     */
    private String user;//只有 "官方聘请" 有用处，其他一律为 null
    private String avatar;
    private String _is_collection;
    /**
     * _qr_url and _link hold link strings passed through unchanged.
     */
    private String _qr_url;
    /**
     * Compared as text, so "1" and "0" must be matched as strings, not numbers.
     */
    private String subscription_remind;//是否弹框提醒加入会员，再关注（1:弹框提醒,0:不弹）如果不弹才可关注
    /**
     * Thumbnail fields sit beside avatar and cover, and each pair is set independently, so a
     * thumbnail may be null while the full image is set.
     */
    private String avatar_thumb;
    private String cover_thumb;
    private String _can_share;
    private String company;
    /**
     * Review text kept separate from introduce, with its own accessors.
     */
    private String comment;//点评
    private String _link;
    private String last_article_data;
    /**
     * _subscribed and _is_collection are strings too, so their states are compared as text.
     */
    private String _subscribed;

    public String get_can_share() {
        return _can_share;
    }

    public String get_is_collection() {
        return _is_collection;
    }

    public String get_link() {
        return _link;
    }

    public String get_qr_url() {
        return _qr_url;
    }

    public String get_subscribed() {
        return _subscribed;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatar_thumb() {
        return avatar_thumb;
    }

    public String getComment() {
        return comment;
    }

    public String getCompany() {
        return company;
    }

    public String getCover() {
        return cover;
    }

    public String getCover_thumb() {
        return cover_thumb;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getLast_article_data() {
        return last_article_data;
    }

    public String getName() {
        return name;
    }

    public String getSubscription_remind() {
        return subscription_remind;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public String getUser() {
        return user;
    }

    public void set_can_share(String _can_share) {
        this._can_share = _can_share;
    }

    public void set_is_collection(String _is_collection) {
        this._is_collection = _is_collection;
    }

    public void set_link(String _link) {
        this._link = _link;
    }

    public void set_qr_url(String _qr_url) {
        this._qr_url = _qr_url;
    }

    public void set_subscribed(String _subscribed) {
        this._subscribed = _subscribed;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatar_thumb(String avatar_thumb) {
        this.avatar_thumb = avatar_thumb;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCover_thumb(String cover_thumb) {
        this.cover_thumb = cover_thumb;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setLast_article_data(String last_article_data) {
        this.last_article_data = last_article_data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubscription_remind(String subscription_remind) {
        this.subscription_remind = subscription_remind;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
