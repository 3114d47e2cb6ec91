/*
 * Maps one row of the bannerInfo table through LiteOrm annotations. banner_id is unique, so at
 * most one row exists per banner id.
 */
package com.callato.caibeitv.database.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;

@Table("bannerInfo")
public class BannerModel extends BaseModel {
	@Column("banner_id") @Unique
	public String banner_id;
	@Column("title")
	public String title;
	@Column("type")
	public int type;
	@Column("link")
	public String link;
	@Column("data")
	public String data;
	@Column("image")
	public String image;
	@Column("banner_type")
	public String banner_type;
}
