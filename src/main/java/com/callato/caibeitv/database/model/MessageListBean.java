/*
 * Holds one conversation summary per sender and user, with from_id and user_id as a combined
 * unique key. The last message, its time and an unread count are stored alongside.
 */
package com.callato.caibeitv.database.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.UniqueCombine;

@Table("MessageListBean")
public class MessageListBean extends BaseModel {
	@Column("from_id") @UniqueCombine(1)
	public String fromID;

	@Column("user_id") @UniqueCombine(1)
	public String userID;

	@Column("name")
	public String name;

	@Column("class_type")
	public int class_type;

	@Column("icon_path")
	public String icon_path;

	@Column("last_message")
	public String last_message;

	@Column("time")
	public long time;

	@Column("unread_msg")
	public int unread_msg;
}
