/*
 * Serializable single card within a pack. It carries text, teacher and course details, media maps
 * and lists, and a link back to a CardBean; its collections start empty.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡包列表实体类
 */
public class CardListBean implements Serializable {
    public String title;
    public String text;
    public int force;
    public boolean isAudioPlayComplete;//音频是否播放完成
    public String resultText;//文本联图上传结果
    public String id;
    public String courseId;//课程id
    public String materialPageNum;//卡包页码
    public String teacherAvatar;
    public String teacherAvatarThumb;
    public String teacherId;
    public String teacherName;
    public String teacherFrom;
    public String measureId;
    public String materialDesc;//素材描述
    public int type;//0：文字卡片；1：动态素材；
    public int sort;//每个卡片id
    public String classId;//课程id
    public String classTitle;//课程标题
    public Map<String, String> videos = new HashMap<>();
    public List<String> images = new ArrayList<>();
    public List<CardAudioBean> audioList = new ArrayList<>();
    public List<MeasureBean> measureBeanList = new ArrayList<>();
    /**
     * Null until set. Once set, Java serialization of this card also writes the whole referenced
     * pack.
     */
    public CardBean mcardbean = null;
    /**
     * Starts at -1 rather than 0 until assigned.
     */
    public int cover_or_back = -1;
    public boolean isTest;
    /**
     * Defaults to true, while isLib defaults to false.
     */
    public boolean isShowSelect = true;
    public boolean isLib = false; //是否是题库卡片
    public String testTitle;
    public boolean isShare;
    public boolean isProjectFromCourse;
    public boolean isHasAudio;//是否有音频
}
