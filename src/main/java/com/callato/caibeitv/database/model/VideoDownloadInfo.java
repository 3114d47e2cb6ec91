/*
 * Tracks one video download as a LiteOrm row. vid and classid each carry their own unique
 * constraint, so neither may repeat across rows. type and ischecked are list-display state and are
 * not stored.
 */
package com.callato.caibeitv.database.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;

@Table("VideoDownloadInfo")
public class VideoDownloadInfo extends BaseModel {
	@Unique
	@Column("vid")
	public String vid;

	/**
	 * percent is a long stored as given; this class does not derive it from filesize or total.
	 */
	@Column("percent")
	public long percent;

	@Column("status")
	public int status;

	@Column("courseid")
	public String courseid;
	@Unique
	@Column("classid")
	public String classid;

	@Column("filesize")
	public long filesize;
	@Column("duration")
	public String duration;
	@Column("bitrate")
	public int bitrate;
	@Column("total")
	public long total;

	@Column("title")
	public String title;
	/**
	 * downloadtype starts at 0, a single episode, when nothing sets it.
	 */
	@Column("download_type")
	public int downloadtype = 0;// 0：单课程单集，1：单课程全集,3,全部完成下载
	@Ignore
	public int type = 0;// 显示的状态
	@Ignore
	public boolean ischecked = false;
}
