/*
 * Holds one schedule entry: a link, a title, two id strings, two learn-status strings and four int
 * codes. Every accessor only returns or assigns its field.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class ProjectDetailScheduleBean implements Serializable {
    // link	课程的链接
    // id	课程的id
    // asset_id	课程的id
    // asset_type	课程的类型
    // title	课程的名称
    // learn_status_desc	学习文案，如果是学习方式，则是xx%，如果是考试模式，则是未完成，已完成
    // unlocked   是否解锁，0锁定，1解锁
    private String link;
    /**
     * title, id and the other Strings stay null until their setters run.
     */
    private String title;
    private String id;
    /**
     * Stored apart from id. Nothing here keeps the two id strings equal.
     */
    private String asset_id;
    /**
     * Set and read separately from learn_status_desc. Neither value is derived from the other.
     */
    private String learn_status_title;
    private String learn_status_desc;
    /**
     * This and the other int codes start at 0, so an entry whose unlocked is never set reads the
     * same as the locked value 0.
     */
    private int asset_type;
    /**
     * Values other than 0 and 1 are stored as given. No setter clamps them.
     */
    private int unlocked;
    /**
     * Also appears, with the same name and type, on ProjectDetailAssetBean.
     */
    private int unlockedType;
    private int material_type;
    
    public String getAsset_id() {
        return asset_id;
    }
    
    public int getAsset_type() {
        return asset_type;
    }
    
    public String getId() {
        return id;
    }
    
    public String getLearn_status_desc() {
        return learn_status_desc;
    }
    
    public String getLearn_status_title() {
        return learn_status_title;
    }
    
    public String getLink() {
        return link;
    }
    
    public int getMaterial_type() {
        return material_type;
    }
    
    public String getTitle() {
        return title;
    }
    
    public int getUnlocked() {
        return unlocked;
    }
    
    public int getUnlockedType() {
        return unlockedType;
    }
    
    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }
    
    public void setAsset_type(int asset_type) {
        this.asset_type = asset_type;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public void setLearn_status_desc(String learn_status_desc) {
        this.learn_status_desc = learn_status_desc;
    }
    
    public void setLearn_status_title(String learn_status_title) {
        this.learn_status_title = learn_status_title;
    }
    
    public void setLink(String link) {
        this.link = link;
    }
    
    public void setMaterial_type(int material_type) {
        this.material_type = material_type;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public void setUnlocked(int unlocked) {
        this.unlocked = unlocked;
    }
    
    public void setUnlockedType(int unlockedType) {
        this.unlockedType = unlockedType;
    }
}
