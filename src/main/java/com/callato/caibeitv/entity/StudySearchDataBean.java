/*
 * Getter/setter holder for one search hit: id, title, full and thumbnail cover strings, play count
 * as text, and price data. The two prices differ in type, since current_price is an int while
 * original_price is a String, so comparing them needs a parse first. The underscore-prefixed
 * fields keep their leading underscore in the accessor names get_hide_price and get_app_rule.
 */
package com.callato.caibeitv.entity;

public class StudySearchDataBean {

    private String id;
    private String title;
    private String cover;
    private String cover_thumb;
    private String play_count;
    private int current_price;
    private String original_price;
    /**
     * Stored as given; nothing in this class reads it to hide or change current_price.
     */
    private int _hide_price;
    private String _app_rule;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover_thumb() {
        return cover_thumb;
    }

    public void setCover_thumb(String cover_thumb) {
        this.cover_thumb = cover_thumb;
    }

    public String getPlay_count() {
        return play_count;
    }

    public void setPlay_count(String play_count) {
        this.play_count = play_count;
    }

    public int getCurrent_price() {
        return current_price;
    }

    public void setCurrent_price(int current_price) {
        this.current_price = current_price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public int get_hide_price() {
        return _hide_price;
    }

    public void set_hide_price(int _hide_price) {
        this._hide_price = _hide_price;
    }

    public String get_app_rule() {
        return _app_rule;
    }

    public void set_app_rule(String _app_rule) {
        this._app_rule = _app_rule;
    }
}
