/*
 * One entry of a task's material: a type code, label, text, images, voice address, sort string,
 * describe text and required flag, serialized with fastjson. The fields marked
 * @JSONField(serialize = false), namely max_str, localUrl, isPlaying and photoAdapter, are skipped
 * when fastjson serializes the bean, so they hold only local state. getPhotoAdapter lazily builds
 * one PhotoAdapter over the images list and caches it, so the same entry hands back that single
 * adapter on every later call.
 */
package com.callato.caibeitv.entity;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.callato.caibeitv.adapter.PhotoAdapter;

import java.io.Serializable;
import java.util.List;

public class TaskContentBean implements Serializable {

    @JSONField(serialize = false)
    private int max_str;

    private int type;//": 1,文本1  图片2  语音3  文件4
    private String label;//": "",
    private String text;//": "",包含req内容
    private List<PhotoBean> images;//":[]
    private String voice;//": 语音地址,
    private String sort;//": "1|2|3",
    private String disable;//": "",自定义-选图
    private String describe;//": "",自定义内容
    private int required;//": 0,选填0，必填1
    /**
     * Boxed so that a missing duration stays null instead of becoming 0; getDuration can return
     * null, so unboxing the result needs a null check first.
     */
    private Integer duration;// 音频秒数

    @JSONField(serialize = false)
    private String localUrl;
    @JSONField(serialize = false)
    private boolean isPlaying;



    @JSONField(serialize = false)
    private transient PhotoAdapter photoAdapter;

    public PhotoAdapter getPhotoAdapter(Context context,boolean canage) {
        if (photoAdapter == null) {//只有在第一次加载时候这里才是空的,一个item只能有一个adpter，不然会有各种数据适配的问题
            // With no images there is nothing to show, so it returns null and caches nothing; a
            // later call made after images are filled will build the adapter.
            if (images == null || images.size()<=0)
                return null;
            photoAdapter = new PhotoAdapter(context, images,canage);
        }
        return photoAdapter;
    }

    public void setPhotoAdapter(PhotoAdapter photoAdapter) {
        this.photoAdapter = photoAdapter;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isPlaying() {
        return isPlaying;
    }



    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }



    public Integer getDuration() {//音频时长
        return duration;
    }


    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getMax_str() {
        return max_str;
    }

    public void setMax_str(int max_str) {
        this.max_str = max_str;
    }

    public String getDisable() {
        return disable;
    }

    public void setDisable(String disable) {
        this.disable = disable;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<PhotoBean> getImages() {
        return images;
    }

    public void setImages(List<PhotoBean> images) {
        this.images = images;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }
}
