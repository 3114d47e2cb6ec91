/*
 * Serializable card pack with teacher and course details, a cover and flags. Its audio items and
 * card text entries start as empty lists, so callers can add to them without a null check.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 卡包实体类
 */
public class CardBean implements Serializable {
    public String title;
    public String teacherFrom;
    public String classId;
    public String teacherId;
    public String teacherName;
    public int count;// 知识卡片总数量
    public String teacherAvatar;
    public String teacherAvatarThumb;
    public String imageCover = "";// 卡包的封面
    public boolean isShowCove;
    /**
     * Defaults to true, so seeking is allowed unless it is switched off.
     */
    public boolean isCanSeek = true;// 卡包是否允许拖动
    public List<CardAudioBean> audioList = new ArrayList<>();// 音频数据的集合
    public List<CardListBean> cardListBeans = new ArrayList<>();// 知识卡片文字说明集合
    public boolean isLandspace;//是动态版还是静态版
    public String class_material_collection_id;//联图分类id号
    public boolean isHasAudio;//是否有音频
    public boolean material_is_complete;//手动完成联图改变状态
}
