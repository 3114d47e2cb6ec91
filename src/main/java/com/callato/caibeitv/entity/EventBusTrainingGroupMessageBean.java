/*
 * Carries one training-group message: an int type, text content, paths for an image, a video and a
 * voice file, a long duration, and a list of ImageBean entries, all through plain getters and
 * setters. Fields that are never set stay null, or 0 for type and duration.
 */
package com.callato.caibeitv.entity;

import com.callato.caibeitv.photogallery.ImageBean;

import java.util.List;

public class EventBusTrainingGroupMessageBean {
	private int type;
	private String content;
	private String image_path;
	private String video_path;
	private long duration;
	private String voice_file;
	private List<ImageBean> list;

	public String getContent() {
		return content;
	}

	public long getDuration() {
		return duration;
	}

	public String getImage_path() {
		return image_path;
	}

	public List<ImageBean> getList() {
		return list;
	}

	public int getType() {
		return type;
	}

	public String getVideo_path() {
		return video_path;
	}

	public String getVoice_file() {
		return voice_file;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	/**
	 * Keeps the passed list by reference, so changes made to it after the call show through
	 * getList.
	 */
	public void setList(List<ImageBean> list) {
		this.list = list;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVideo_path(String video_path) {
		this.video_path = video_path;
	}

	public void setVoice_file(String voice_file) {
		this.voice_file = voice_file;
	}

}
