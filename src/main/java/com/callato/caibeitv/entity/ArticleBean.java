package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * Headline item built on DiscoverBean. Counts and dates are kept as display strings, not numbers.
 */
public class ArticleBean extends DiscoverBean implements Serializable {

    public String articleTitle;//头条标题

    public String playCount;//头条的播放量

    public String avatar;//头条的头像

    public String avatarThumb;//老师这头像的缩略图

    public String teacherName;//头条的老师名称

    public String categoryName;//头条的分类名称

    public String introduce;//头条的介绍

    public String articleImg;//头条的封面照片

    public String articleId;//头条的ID

    public boolean isFree;//是否是免费头条

    /**
     * Separate from publishTime; both fields exist side by side.
     */
    public String publishData;//发布时间

    public String teacherComment;//老师的评论

    public String content;//头条的内容

    public boolean isCollection;//是否已经收藏了该头条

    public String publishTime;//头条的发布时间

    public String link;//点击头条的跳转链接

}
