/*
 * Serializable audio item for a card pack. It combines the title, link and id with playback state
 * such as position, duration, selection and play flags.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * 音频实体类
 */
public class CardAudioBean implements Serializable {
    public String title;// 音频标题
    public String url;// 音频连接
    public String collection;// 收藏状态
    public int audioId;
    public boolean isPlaying;// 是否正在播放
    public boolean isSelect;// 是否选中
    public boolean first = true;
    public int start;
    public int end;
    public int audioCurrentPosition;
    public int audioDuration = -1;// 音频总长度(毫秒)
    public int duration;//编辑模式播放总时长
    
    public boolean isAudioPlayComplete;//音频是否播放完成
}
