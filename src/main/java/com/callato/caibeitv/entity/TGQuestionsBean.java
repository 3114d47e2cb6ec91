package com.callato.caibeitv.entity;

public class TGQuestionsBean {

    public String avatar;
    public String avatarThumb;
    public String userName;


    public String likeCount; //点赞数
    public String commentCount; //评论数
    /**
     * contentUrl and contentDuration share one comment. Which one carries meaning depends on
     * contentType: 1 text, 2 image, 3 audio.
     */
    public String contentUrl;   //文件路径/图片路径/时长
    public String contentDuration;   //文件路径/图片路径/时长
    public int contentType; // 1 文本 2图片 3音频
    public String id;

    /**
     * contextTxt is filled only for text content.
     */
    public String contextTxt; //内容（仅文本）
    public boolean isDelete; //是否可以删除
    public boolean isReadData; // 读取成功

}
