/*
 * Holds one node of a course catalogue. Each node has text fields, a link, several int code
 * fields, lock fields and position flags. Its list of child nodes uses this same class, so nodes
 * nest to any depth the data carries. State flags for unfold, last item, only-update and last tab
 * position sit next to the data fields, and callers read and write both through the same
 * accessors. Every accessor only returns or assigns its field, with no checking or copying.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * There is no serialVersionUID, so the runtime derives one from the class shape. Adding, removing
 * or retyping a field changes that id, and instances serialized before the change then fail to
 * deserialize.
 */
public class ProjectDetailAssetBean implements Serializable {
    
    // asset	课程的id
    // type	课程的类型
    // link	课程详情的链接
    // title	标题
    // desc	副标题
    // progress	学习进度
    // items	是一个多个课程的树状结构
    
    private String title; // 文件名称
    /**
     * Left unset, type is 0, because int fields start at zero.
     */
    private int    type;  // 文件类型
    /**
     * This field and material_type have the same names and types as fields in
     * ProjectDetailScheduleBean, so the same codes can be carried between the two beans.
     */
    private int    unlockedType;
    private int    material_type;
    private String unlockedMsg; // 解锁提示语
    private String link;   // 跳转路径
    
    private String asset;    // 课程详情的id(目录详情根据此id查询)
    private String desc;     // 课程详情的描述
    private String progress; // 头部右上角 学习进度
    private String id;       // 课程详情的id
    
    /**
     * Kept as a String, so a sequence number here is text and is not parsed or validated.
     */
    private String _number;       // 序号
    /**
     * This and the next two flags are ints, not booleans. They default to 0 and are read through
     * get_is_new, get_is_last and get_is_first rather than an is- getter.
     */
    private int    _is_new;       // 是否是这个阶段/章节的新内容
    private int    _is_last;      // 是否是这个阶段/章节的上一次学到的地方
    private int    _is_first;     // 是否是这个阶段/章节的第一个
    
    /**
     * An int rather than a boolean, so any value the caller sets is stored unchanged.
     */
    private int     unlocked;    // 是否被解锁
    private boolean isUnfold;    // 列表open状态还是close状态
    /**
     * Its accessors are getIsOnlyUpdate and setIsOnlyUpdate, not the usual is- form for a boolean.
     */
    private boolean isOnlyUpdate;
    
    private boolean               isLastItem;      //是否是该层的最后一个item
    /**
     * This is null until setItems is called, so a node with no children keeps null. Code walking
     * the nesting must null-check before iterating.
     */
    private ArrayList<ProjectDetailAssetBean> items;           // 如果是父节点，此处有值
    
    /**
     * Starts at -1, which lies outside any zero-based position, until setTabLastPosition stores a
     * real one.
     */
    private int     tabLastPosition = -1; //tab最后一次选中的位置
    
    public String getAsset() {
        return asset;
    }
    
    public String getDesc() {
        return desc;
    }
    
    public String getId() {
        return id;
    }
    
    public boolean getIsOnlyUpdate() {
        return isOnlyUpdate;
    }
    
    /**
     * Returns the stored list itself, so adding or removing through it changes this node's
     * children.
     */
    public ArrayList<ProjectDetailAssetBean> getItems() {
        return items;
    }
    
    public String getLink() {
        return link;
    }
    
    public int getMaterial_type() {
        return material_type;
    }
    
    public String getProgress() {
        return progress;
    }
    
    public int getTabLastPosition() {
        return tabLastPosition;
    }
    
    public String getTitle() {
        return title;
    }
    
    public int getType() {
        return type;
    }
    
    public int getUnlocked() {
        return unlocked;
    }
    
    public String getUnlockedMsg() {
        return unlockedMsg;
    }
    
    public int getUnlockedType() {
        return unlockedType;
    }
    
    public int get_is_first() {
        return _is_first;
    }
    
    public int get_is_last() {
        return _is_last;
    }
    
    public int get_is_new() {
        return _is_new;
    }
    
    public String get_number() {
        return _number;
    }
    
    /**
     * Pairs with setLastItem, so bean-style tools see a property called lastItem, not isLastItem.
     */
    public boolean isLastItem() {
        return isLastItem;
    }
    
    public boolean isUnfold() {
        return isUnfold;
    }
    
    public void setAsset(String asset) {
        this.asset = asset;
    }
    
    public void setDesc(String desc) {
        this.desc = desc;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public void setIsOnlyUpdate(boolean onlyUpdate) {
        isOnlyUpdate = onlyUpdate;
    }
    
    /**
     * Stores the caller's list by reference. Later changes the caller makes to that list show up
     * here.
     */
    public void setItems(ArrayList<ProjectDetailAssetBean> items) {
        this.items = items;
    }
    
    public void setLastItem(boolean lastItem) {
        isLastItem = lastItem;
    }
    
    public void setLink(String link) {
        this.link = link;
    }
    
    public void setMaterial_type(int material_type) {
        this.material_type = material_type;
    }
    
    public void setProgress(String progress) {
        this.progress = progress;
    }
    
    public void setTabLastPosition(int tabLastPosition) {
        this.tabLastPosition = tabLastPosition;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public void setUnfold(boolean unfold) {
        isUnfold = unfold;
    }
    
    public void setUnlocked(int unlocked) {
        this.unlocked = unlocked;
    }
    
    public void setUnlockedMsg(String unlockedMsg) {
        this.unlockedMsg = unlockedMsg;
    }
    
    public void setUnlockedType(int unlockedType) {
        this.unlockedType = unlockedType;
    }
    
    public void set_is_first(int _is_first) {
        this._is_first = _is_first;
    }
    
    public void set_is_last(int _is_last) {
        this._is_last = _is_last;
    }
    
    public void set_is_new(int _is_new) {
        this._is_new = _is_new;
    }
    
    public void set_number(String _number) {
        this._number = _number;
    }
}
