package com.callato.caibeitv.database.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * Base of the models kept in the database: each row has its own auto-increment id ("_id").
 */
public class BaseModel implements Serializable {
    /**
     * Assigned by the ORM on insert, so subclasses declare no key of their own.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("_id")
    public long id;
}
