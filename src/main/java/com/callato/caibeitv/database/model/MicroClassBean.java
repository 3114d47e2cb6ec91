/*
 * Holds one micro-class chat message as a LiteOrm row in table MicroClassBean. Fields marked
 * @Ignore (title, isPlaying, des) live only in memory. The target fields and askName/askHeadUrl
 * carry no annotation, and targetType starts as "4".
 */
package com.callato.caibeitv.database.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.litesuits.orm.db.annotation.UniqueCombine;

/**
 * 微课表
 */
@Table("MicroClassBean")
public class MicroClassBean extends BaseModel {

	@Column("content")
	public String content = "";
	@Column("url")
	public String url = "";
	@Column("type")
	public int type;// 微课类别
	@Column("duration")
	public int duration;
	@Column("image_width")
	public int image_width;
	@Column("image_height")
	public int image_height;
	@Ignore
	public String title;
	@Column("comment_id")
	public String comment_id = "";

	@Column("status")
	public int status;// 1.发送成功 2.发送中 3. 发送失败
	@Column("localUrl")
	public String localUrl;
	/**
	 * sendtime and micro_class_id share combine group 1, so the pair must be unique: two messages
	 * in the same class cannot share a send time.
	 */
	@Column("sendtime")
	@UniqueCombine(1)
	public long sendtime;

	/**
	 * This column is unique on its own, independent of the sendtime/micro_class_id pair.
	 */
	@Column("rong_msg_id")
	@Unique
	public String rong_msg_id;
	@Column("micro_class_id")
	@UniqueCombine(1)
	public String micro_class_id;
	@Column("user_head")
	public String user_head = "";
	@Column("name")
	public String name = "";
	@Column("user_id")
	public String user_id;// 发送者
	@Column("isRead")
	public boolean isRead;// 是否已读

	/**
	 * This flag is kept out of the table, so playback state is never persisted.
	 */
	@Ignore
	public boolean isPlaying;

	public String askName;// 提问者
	public String askHeadUrl;// 提问者头像
	@Ignore
	public String des;// 描述
	public String targetType = "4";
	public String targetId;
	public String targetMsgUID;
}
