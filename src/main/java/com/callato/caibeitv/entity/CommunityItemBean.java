package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * A row of the community page: type picks the row kind, data is what it shows.
 */
public class CommunityItemBean implements Serializable {
    public int type;
    /**
     * Untyped. Readers cast it according to type.
     */
    public Object data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
