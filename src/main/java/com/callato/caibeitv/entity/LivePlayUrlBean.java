/*
 * Serializable play-URL record with a master flag, start and end times, a duration and the URL.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class LivePlayUrlBean implements Serializable {
    public boolean isMaster;
    public long format_startTime;
    public long format_endTime;
    public long duration;
    public String playUrl;
}
