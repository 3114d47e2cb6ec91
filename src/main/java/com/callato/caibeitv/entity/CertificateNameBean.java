/*
 * A serializable id and name pair with public fields and get/set pairs.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class CertificateNameBean implements Serializable {
    /**
     * The id is kept as a string.
     */
    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
