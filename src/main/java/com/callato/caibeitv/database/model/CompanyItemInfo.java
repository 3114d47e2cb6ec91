/*
 * A LiteOrm table row holding one entry of a company's home. The company_id column ties each row
 * to its company, and the row id comes from the base model.
 */
package com.callato.caibeitv.database.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;

/**
 * One icon/column of a company home page, cached per company.
 */
@Table("companyItemInfo")
public class CompanyItemInfo extends BaseModel {
    /**
     * Rows are grouped by this value; several rows can share it.
     */
    @Column("company_id")
    public String company_id;
    @Column("type")
    public String type;
    @Column("title")
    public String title;
    @Column("icon")
    public String icon;
    @Column("desc")
    public String desc;
    @Column("link")
    public String link;
}
