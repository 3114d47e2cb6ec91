package com.callato.caibeitv.database.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.litesuits.orm.db.annotation.UniqueCombine;

/**
 * 轻工坊消息表
 */
@Table("TrainingGroupBean")
public class TrainingGroupBean extends BaseModel {

	/*
	 * -1.重新编辑 1.纯文本 2.图片 3.视频 4.图片+文字 5.视频+文字 6.#话题 7.评论 9.留言4.红包消息
	 * 10.群入群信息 11.群开场信息 12.打卡信息 13.群通知
	 */
	@Column("type")
	public int type;
	/**
	 * 主题消息内容--展示文本时--纯文本/#话题/评论/留言4.红包消息
	 */
	@Column("content")
	public String content = "";
	/**
	 * url--有文件的类型 2.图片 3.视频 4.图片+文字 5.视频+文字 13.群通知 封面图
	 */
	@Column("url")
	public String url = "";

	@Column("image_width")
	public int image_width;
	@Column("image_height")
	public int image_height;
	/**
	 * 视频时长 3.视频 5.视频+文字
	 */
	@Column("duration")
	public int duration;
	/**
	 * 评论ID -- type==7
	 */
	@Column("comment_id")
	public String comment_id = "";
	/**
	 * 视频地址--3.视频 5.视频+文字
	 */
	@Column("video_path")
	public String video_path = "";

	/**
	 * 跳转链接 --留言4.红包消息
	 */
	@Column("link")
	public String link = "";
	/**
	 * 被踢用户昵称 -- 10.群入群信息
	 */
	@Column("kick_user_name")
	public String kick_user_name = "";
	/**
	 * 被踢用户ID -- 10.群入群信息
	 */
	@Column("kick_user_id")
	public String kick_user_id = "";
	/**
	 * 描述 --10.群入群信息,12.打卡信息,13.群通知
	 */
	@Column("user_des")
	public String user_des = "";

	/**
	 * 标题 --11.群开场信息
	 */
	public String text_title = "";
	/**
	 * The message's cmsgid, which recalls and status updates without a server uid name it by.
	 */
	@Column("cmsgid")
	public String ext6;
	/**
	 * 内容 --11.群开场信息
	 */
	public String content_title = "";
	/**
	 * 开始时间 --11.群开场信息
	 */
	public String start_time = "";
	/**
	 * 结束时间 --11.群开场信息
	 */
	public String end_time = "";
	/**
	 * 本期话题 --11.群开场信息
	 */
	public String content_sub = "";
	/**
	 * 须知-大V老师 --11.群开场信息
	 */
	public String notice_user = "";
	/**
	 * 须知-小V老师 --11.群开场信息
	 */
	public String notice_image = "";
	/**
	 * 群头像 --13.群通知
	 */
	public String group_icon = "";
	/**
	 * 群名 -- 13.群通知
	 */
	public String group_name = "";

	/**
	 * 发送时间
	 */
	@Column("sendtime")
	@UniqueCombine(1)
	public long sendtime;
	/**
	 * rong_msg_id is unique by itself, in addition to the sendtime and training_class_id
	 * combination in UniqueCombine group 1.
	 */
	@Column("rong_msg_id")
	@Unique
	public String rong_msg_id;
	/**
	 * Together with sendtime this forms UniqueCombine group 1, so no two rows may have the same
	 * class id and the same send time.
	 */
	@Column("training_class_id")
	@UniqueCombine(1)
	public String training_class_id;

	@Column("user_head")
	public String user_head = "";
	@Column("name")
	public String name = "";
	/**
	 * 发送者ID
	 */
	@Column("user_id")
	public String user_id;

	/**
	 * Status codes: 1 sent, 2 sending, 3 failed. Any other value is not named by the code.
	 */
	@Column("status")
	public int status;// 1.发送成功 2.发送中 3. 发送失败
	@Column("localUrl")
	public String localUrl;// 本地图片地址
	@Column("localVideoPath")
	public String localVideoPath;// 本地视频地址
	/**
	 * is_end and finish_status only have meaning for type 12 check-in messages.
	 */
	@Column("isRead")
	public boolean isRead;// 是否已读
	/**
	 * 打卡状态 0.没有打卡 1.已经打卡
	 */
	@Column("finish_status")
	public int finish_status;
	/**
	 * 打卡是否结束 0.没有打卡按钮 1.有打卡按钮
	 */
	@Column("is_end")
	public int is_end;

	/**
	 * Ignored fields hold only in-memory UI state and are empty after a row is read back from the
	 * table.
	 */
	@Ignore
	public boolean isPlaying;

	@Ignore
	public String title;// 标题
	@Ignore
	public String des;// 描述
	/**
	 * Fields with no annotation, such as these and the type 11 and type 13 display fields above,
	 * carry no Column or Ignore marker.
	 */
	public String targetType = "3";
	public String targetId;
	public String targetMsgUID;

	/** 提问者 */
	public String askName;
	/** 提问者头像 */
	public String askHeadUrl;

	/**
	 * Lists every field, including ignored and unannotated ones, so the output shows more than the
	 * stored row.
	 */
	@Override
	public String toString() {
		return "TrainingGroupBean{" + "type=" + type + ", content='" + content + '\''
				+ ", url='" + url + '\'' + ", image_width=" + image_width
				+ ", image_height=" + image_height + ", duration=" + duration
				+ ", comment_id='" + comment_id + '\'' + ", video_path='"
				+ video_path + '\'' + ", link='" + link + '\''
				+ ", kick_user_name='" + kick_user_name + '\''
				+ ", kick_user_id='" + kick_user_id + '\'' + ", user_des='"
				+ user_des + '\'' + ", text_title='" + text_title + '\''
				+ ", content_title='" + content_title + '\''
				+ ", start_time='" + start_time + '\'' + ", end_time='"
				+ end_time + '\'' + ", content_sub='" + content_sub + '\''
				+ ", notice_user='" + notice_user + '\'' + ", notice_image='"
				+ notice_image + '\'' + ", group_icon='" + group_icon + '\''
				+ ", group_name='" + group_name + '\'' + ", status=" + status
				+ ", localUrl='" + localUrl + '\'' + ", localVideoPath='"
				+ localVideoPath + '\'' + ", sendtime=" + sendtime
				+ ", rong_msg_id='" + rong_msg_id + '\''
				+ ", training_class_id='" + training_class_id + '\''
				+ ", user_head='" + user_head + '\'' + ", name='" + name + '\''
				+ ", user_id='" + user_id + '\'' + ", isRead=" + isRead
				+ ", finish_status=" + finish_status + ", is_end=" + is_end
				+ ", isPlaying=" + isPlaying + ", title='" + title + '\'' + ", des='" + des + '\'' + ", targetType='" + targetType + '\'' + ", targetId='" + targetId + '\'' + ", targetMsgUID='" + targetMsgUID + '\'' + ", askName='" + askName + '\'' + ", askHeadUrl='" + askHeadUrl + '\'' + '}';
	}
}
