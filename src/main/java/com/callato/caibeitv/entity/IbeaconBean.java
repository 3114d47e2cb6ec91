/*
 * Plain mutable holder for a live id, a start_time as a long, and a list of uuid strings, with a
 * toString that prints all three.
 */
package com.callato.caibeitv.entity;

import java.util.List;

public class IbeaconBean {
    private String live_id;

    private long start_time;

    private List<String> uuid;

    public String getLive_id() {
        return this.live_id;
    }

    public long getStart_time() {
        return this.start_time;
    }

    public List<String> getUuid() {
        return this.uuid;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    /**
     * The list is stored by reference, so getUuid returns the same list object the caller passed
     * in.
     */
    public void setUuid(List<String> uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "IbeaconBean{" +
                "live_id='" + live_id + '\'' +
                ", start_time=" + start_time +
                ", uuid=" + uuid +
                '}';
    }
}
