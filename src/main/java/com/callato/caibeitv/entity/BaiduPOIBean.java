package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * A named place with its address and coordinates. The fields are public and also have get/set
 * pairs.
 */
public class BaiduPOIBean implements Serializable {
    public String name;
    public String address;
    /**
     * Latitude and longitude are doubles, and both default to 0 when unset.
     */
    public double lat;
    public double lng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
