package com.callato.caibeitv.entity;

public class TGExamUserBean {


    public String userId; // 用户id
    public String userName; // 用户名
    public String avatar;
    public String avatarThumb;


    /**
     * status holds codes 1 to 5. statusContent and statusColor are separate fields, and nothing
     * keeps them in step with status.
     */
    public int status; // 1 待提交 2 待考评 3待返回 4 不合格 5 合格
    public String score;
    public String statusColor; // 标签颜色
    public String statusContent; //标签文字 （待提交 待考评 待返回 不合格 合格）

    public boolean isReadResult; // 是否读取过结果，用来判断是否属于未读状态

}
