package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * "company_id":"单位id",
 * "id":"课程id",
 * "title":"课程标题",
 * "start_time":"开课时间",
 * "label":"微课标签",
 * "watch_count":"观看量",
 * "discuss_im_group":"伪群(非群评论老im_group)",
 * "im_group":"群(群评论老im_group)",
 * "teacher_id":"老师id",
 * "teacher_user_id":"老师user_id",
 * "teacherName":"老师名称",
 * "teacherHead":"老师头像",
 * "teacherHead_thumb":"老师头像缩略图",
 * "introduction":"简介",
 * "cover":"封面",
 * "cover_thumb":"封面缩略图",
 * "status":"状态",
 * "status_ico":"状态图标",
 * "status_text":"状态文字",
 * "status_color":"状态色",
 * "price":"价格",
 * "is_free":"是否免费",
 * "is_applying":"是否约课",
 * "is_cited_from":"是否有引用原文(1是0否)",
 * "cited_from_avatr":"用户头像",
 * "cited_from_name":"用户名称",
 * "cited_from_text":"引用文字",
 * "c_status":"评论状态(1待审核 2审核通过 3审核拒绝)",
 * "c_remark":"评论审核失败备注",
 * "is_can_comment":"是否可以评论"
 */

public class MicroClassBean implements Serializable {

    public String   id; //课程id
    public String   title;//课程标题
    public String   start_time ;//开课时间
    public String   _label; //微课标签
    public int      watch_count;//观看量
    public String   discuss_im_group;//伪群(非群评论老im_group)
    public String   im_group;//群(群评论老im_group)
    public String   teacher_id;//老师id
    public String   teacher_user_id;//老师user_id
    public String   teacherName;//老师名称
    public String   teacherHead; //老师头像
    public String   teacherHead_thumb;//老师头像缩略图
    public String   introduction;//简介
    public String   cover;  //封面
    public String   cover_thumb;//封面缩略图
    /**
     * This is a plain int with no default, so it reads 0 when missing.
     */
    public int      _status; //状态，isApplying表示是否是待审核
    public String   statusIco;//状态图标
    public String   statusText;//状态文字
    public String   statusColor;//状态色
    public int      price;//价格
    public int      comment_total;//评论条数

    /**
     * Here 0 is none of 1 to 3, so 0 means no audit value was set.
     */
    public int      audit_status;//报名审核的  1-审核中 2-审核通过 3-审核失败
    public String   audit_remark;//审核失败备注
    public boolean isCanComment;//当前用户是否为该课老师（老师头像旁的图标）
    public boolean  isShowPrice;//是否根据服务端返回来进行 info 的价格显示（价格界面显示）

}
