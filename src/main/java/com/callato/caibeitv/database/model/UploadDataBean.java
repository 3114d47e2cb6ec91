/*
 * Stores a data string beside dataMd5, whose unique constraint allows at most one row per dataMd5
 * value.
 */
package com.callato.caibeitv.database.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;

@Table("UploadDataBean")
public class UploadDataBean extends BaseModel {

	@Unique
	@Column("datamd5")
	public String dataMd5;

	@Column("data")
	public String data;

}
