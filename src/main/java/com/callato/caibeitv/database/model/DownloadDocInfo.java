/*
 * Records a downloaded document's file name, unique per row, with its md5 stored in the md5
 * column.
 */
package com.callato.caibeitv.database.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;

@Table("DownloadDocInfo")
public class DownloadDocInfo extends BaseModel {
	@Column("file_name") @Unique
	public String file_name;

	@Column("md5")
	public String file_md5;
}
