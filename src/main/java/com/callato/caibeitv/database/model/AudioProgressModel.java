/*
 * Stores one playback progress value per audio url in a LiteOrm table.
 */
package com.callato.caibeitv.database.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;

/**
* 音频播放中实时数据进度
 *
*/
@Table("AudioProgressModel")
public class AudioProgressModel extends BaseModel {
	/**
	 * The unique constraint allows at most one row per url.
	 */
	@Column("url") @Unique
	public String url = "";
	@Column("progress")
	public int progress = 0;
}
