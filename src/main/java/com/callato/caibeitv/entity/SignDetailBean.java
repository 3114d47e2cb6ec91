/*
 * Holds one check-in's title, date window, place, flags and numeric location and timing values,
 * each public and behind a plain getter and setter with no validation; nothing here compares
 * dates, measures distance or counts time, these values are only carried.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * A check-in of a training group.
 */
public class SignDetailBean implements Serializable {
    public String id;
    public String title;
    /**
     * Both dates stay strings; comparing them means parsing them first.
     */
    public String start_date;
    public String end_date;
    public String location_name;
    public String location_address;
    /**
     * All three flags read false on a new bean.
     */
    public boolean check_location;
    public boolean can_delete;
    public boolean can_read_data;
    /**
     * Coordinates default to 0.0, so a bean never given a location reads 0.0, 0.0 rather than
     * null.
     */
    public double location_lat;
    public double location_lng;
    /**
     * The distance and the two durations are ints with no unit stated here; all three read 0 until
     * set.
     */
    public int location_distance;
    public int last_can_sign_duration;
    public int last_sign_end_duration;
    /**
     * A raw int code that reads 0 until set.
     */
    public int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getLocation_address() {
        return location_address;
    }

    public void setLocation_address(String location_address) {
        this.location_address = location_address;
    }

    /**
     * Uses the get prefix for a boolean, unlike isCan_delete and isCan_read_data, so callers must
     * use this exact name.
     */
    public boolean getCheck_location() {
        return check_location;
    }

    public void setCheck_location(boolean check_location) {
        this.check_location = check_location;
    }

    public boolean isCan_delete() {
        return can_delete;
    }

    public void setCan_delete(boolean can_delete) {
        this.can_delete = can_delete;
    }

    public boolean isCan_read_data() {
        return can_read_data;
    }

    public void setCan_read_data(boolean can_read_data) {
        this.can_read_data = can_read_data;
    }

    public double getLocation_lat() {
        return location_lat;
    }

    public void setLocation_lat(double location_lat) {
        this.location_lat = location_lat;
    }

    public double getLocation_lng() {
        return location_lng;
    }

    public void setLocation_lng(double location_lng) {
        this.location_lng = location_lng;
    }

    public int getLocation_distance() {
        return location_distance;
    }

    public void setLocation_distance(int location_distance) {
        this.location_distance = location_distance;
    }

    public int getLast_can_sign_duration() {
        return last_can_sign_duration;
    }

    public void setLast_can_sign_duration(int last_can_sign_duration) {
        this.last_can_sign_duration = last_can_sign_duration;
    }

    public int getLast_sign_end_duration() {
        return last_sign_end_duration;
    }

    public void setLast_sign_end_duration(int last_sign_end_duration) {
        this.last_sign_end_duration = last_sign_end_duration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
