/*
 * Keeps a current page and a lastForceNum count per class in a LiteOrm table, tagged with a user
 * id.
 */
package com.callato.caibeitv.database.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;

@Table("CardProgressInfo")
public class CardProgressInfo extends BaseModel {
    /**
     * Uniqueness covers classId alone; userID is not part of the key.
     */
    @Column("class_id") @Unique
    public String classId;
    @Column("lastForceNum")
    public int lastForceNum;
    @Column("currentPage")
    public int currentPage;
    @Column("user_id")
    public String userID;
}
