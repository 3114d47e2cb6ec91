/*
 * A LiteOrm row that caches one bundle entry: its key, its url and its md5. The fields are public
 * and also have get/set pairs.
 */
package com.callato.caibeitv.database.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;

/**
 * Where a Weex module's bundle is, and its md5, cached by key.
 */
@Table("weexConfig")
public class WeexConfigBean extends BaseModel {
    /**
     * The lookup key for the row; nothing here makes it unique.
     */
    @Column("key")
    public String key;
    @Column("url")
    public String url;
    /**
     * A checksum string kept alongside the url.
     */
    @Column("md5")
    public String md5;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
