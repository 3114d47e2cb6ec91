/*
 * Mutable holder for a join-study order result. It carries a status string, two int prices, an
 * order code, per-platform totals kept as strings, and two sets of subject and detail text.
 */
package com.callato.caibeitv.entity;

public class JoinStudyBean{

    private String status;

    /**
     * The prices are ints while the platform totals below are strings, so comparing or adding them
     * needs a conversion.
     */
    private int current_price;

    private int original_price;

    private String order_code;

    /**
     * The Android and iOS totals are independent strings; neither is derived from the int prices.
     */
    private String android_gbc_totle;

    private String ios_gbc_totle;

    private String subject;

    private String detail;

    /**
     * This is stored as a String rather than a boolean, so a caller must compare its text to use
     * it as a flag.
     */
    private String _enable_appleappstore;

    /**
     * The underscore-prefixed subject and detail are separate fields from subject and detail;
     * setting one pair leaves the other unchanged.
     */
    private String _subject;

    private String _detail;

    public String getAndroid_gbc_totle() {
        return android_gbc_totle;
    }

    public int getCurrent_price() {
        return current_price;
    }

    public String getDetail() {
        return detail;
    }

    public String getIos_gbc_totle() {
        return ios_gbc_totle;
    }

    public String getOrder_code() {
        return order_code;
    }

    public int getOriginal_price() {
        return original_price;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * The underscore in these accessor names comes from the underscore-prefixed fields they wrap.
     */
    public String get_detail() {
        return _detail;
    }

    public String get_enable_appleappstore() {
        return _enable_appleappstore;
    }

    public String get_subject() {
        return _subject;
    }

    public void setAndroid_gbc_totle(String android_gbc_totle) {
        this.android_gbc_totle = android_gbc_totle;
    }

    public void setCurrent_price(int current_price) {
        this.current_price = current_price;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setIos_gbc_totle(String ios_gbc_totle) {
        this.ios_gbc_totle = ios_gbc_totle;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public void setOriginal_price(int original_price) {
        this.original_price = original_price;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void set_detail(String _detail) {
        this._detail = _detail;
    }

    public void set_enable_appleappstore(String _enable_appleappstore) {
        this._enable_appleappstore = _enable_appleappstore;
    }

    public void set_subject(String _subject) {
        this._subject = _subject;
    }

}
