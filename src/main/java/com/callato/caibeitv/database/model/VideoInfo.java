/*
 * Saves playback progress for a video as a LiteOrm row. video_vid and user_id form combine group
 * 1, so each user has at most one row per video. class_id, video_time and playtime have simple
 * accessors.
 */
package com.callato.caibeitv.database.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.UniqueCombine;
import com.callato.caibeitv.utils.UserAccout;

@Table("VideoInfo")
public class VideoInfo extends BaseModel{

	@Column("class_id")
	public String class_id;
	@UniqueCombine(1)
	@Column("video_vid")
	public String video_vid;
	@Column("video_time")
	public long video_time;
	@Column("playtime")
	public long playtime;
	/**
	 * user_id is read from UserAccout once, when the object is built. A later account switch does
	 * not change an existing instance, and setting it to another user changes which unique pair
	 * the row belongs to.
	 */
	@UniqueCombine(1)
	@Column("user_id")
	public String user_id = UserAccout.getUserId();//用户id


	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public void setVideo_vid(String video_vid) {
		this.video_vid = video_vid;
	}

	public void setVideo_time(long video_time) {
		this.video_time = video_time;
	}

	public void setPlaytime(long playtime) {
		this.playtime = playtime;
	}

	public String getClass_id() {
		return class_id;
	}

	public String getVideo_vid() {
		return video_vid;
	}

	public long getVideo_time() {
		return video_time;
	}

	public long getPlaytime() {
		return playtime;
	}
}
