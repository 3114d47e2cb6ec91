/*
 * Holds one selectable option: icon, id, title and an int chosen flag.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class SelectTradeBean implements Serializable {
    // id	id
    // title	标题
    // icon	如果标签带图片，就把图片地址返回，否则返回空字符
    // is_chosen	0为未选中，1为选中
    private String icon;
    /**
     * id and title stay null until set.
     */
    private String id;
    private String title;
    /**
     * An int defaulting to 0. Nothing restricts it to 0 or 1.
     */
    private int is_chosen;
    /**
     * Returns the icon string as stored, null until setIcon runs.
     */
    public String getIcon() {
        return icon;
    }
    
    public String getId() {
        return id;
    }
    
    public int getIs_chosen() {
        return is_chosen;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setIcon(String icon) {
        this.icon = icon;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public void setIs_chosen(int is_chosen) {
        this.is_chosen = is_chosen;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
}
