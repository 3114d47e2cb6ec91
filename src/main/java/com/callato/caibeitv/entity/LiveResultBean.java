/*
 * Serializable live summary in which the push date, duration, watch count and gift count are all
 * kept as strings.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class LiveResultBean implements Serializable {
    public String pushDate;
    public String pushDuration;
    public String watchCount;
    public String giftCount;
}
