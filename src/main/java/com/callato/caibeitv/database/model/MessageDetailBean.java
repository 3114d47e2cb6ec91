/*
 * Stores one message row, keyed by a unique message_id and tagged with the sender fromID and the
 * owning userID. DatabaseHelper queries and deletes these rows either by fromID together with
 * user_id, or by message_id alone.
 */
package com.callato.caibeitv.database.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;

@Table("MessageDetailBean")
public class MessageDetailBean extends BaseModel {
    /**
     * The column name fromID is matched literally by deleteMessageDetailsFrom and
     * queryMessageDetails.
     */
    @Column("fromID")
    public String fromID;

    @Column("user_id")
    public String userID;

    @Column("message_id") @Unique
    public String message_id;

    @Column("from_title")
    public String from_title;

    @Column("logo_url")
    public String logo_url;

    @Column("title")
    public String title;

    @Column("content")
    public String content;

    @Column("tar_type")
    public int tar_type;

    @Column("tar_link")
    public String tar_link;

    @Column("tar_link_text")
    public String tar_link_text;

    @Column("verify_type")
    public int verify_type;

    @Column("template_type")
    public int template_type;

    @Column("image_url")
    public String image_url;

    @Column("image_size")
    public String image_size;

    /**
     * DatabaseHelper sorts detail rows by the updatetime column, not by this one.
     */
    @Column("created_time")
    public long created_time;

    @Column("type")
    public int type;

    @Column("isread")
    public int isread;//0 未读 1已读
}
