/*
 * A LiteOrm row describing one tracked event, together with the device, network, app and user
 * context it happened in. toJsonObject turns the row into the JSON that is sent, and outKeyInfo
 * gives a short text form for logs. Every column is a string.
 */
package com.callato.caibeitv.database.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;

/**
 * One recorded user action, kept in the database until it is uploaded.
 */
@Table("eventData")
public class EventDataBean extends BaseModel {
    /**
     * The module and event codes together name the action that was recorded.
     */
    @Column("module_code")
    public String module_code;
    @Column("event_code")
    public String event_code;
    /**
     * Times are kept as strings; no format is enforced here.
     */
    @Column("start_time")
    public String start_time;
    @Column("end_time")
    public String end_time;
    @Column("action_id")
    public String action_id;
    @Column("session")
    public String session;
    @Column("pix")
    public String pix;
    @Column("models")
    public String models;
    @Column("vendor")
    public String vendor;
    @Column("uuid")
    public String uuid;
    @Column("os")
    public String os;
    @Column("os_version")
    public String os_version;
    @Column("custom_company")
    public String custom_company;
    @Column("channel")
    public String channel;
    @Column("appVersion")
    public String appVersion;
    @Column("network")
    public String network;
    @Column("network_name")
    public String network_name;
    @Column("network_mac")
    public String network_mac;
    @Column("user_id")
    public String user_id;
    @Column("company")
    public String company;
    @Column("exit_info")
    public String exit_info;

    /**
     * The event as it is uploaded: every field but the row id.
     */
    public JSONObject toJsonObject() {
        // fastjson maps the bean's fields to keys, including the inherited id, into a JSONObject.
        JSONObject object = (JSONObject) JSON.toJSON(this);
        // The local row id is removed so it is not part of the uploaded event.
        object.remove("id");
        return object;
    }

    /**
     * One line of the five identifying fields; a null field prints as "null".
     */
    public String outKeyInfo() {
        return "module_code:" + module_code + " event_code:" + event_code
                + " start_time:" + start_time + " end_time:" + end_time + " action_id:" + action_id;
    }
}
