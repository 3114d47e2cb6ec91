/*
 * Serializable record of an id, a name and an avatar_thumb string, each null until its setter
 * runs; every getter and setter touches only its own field.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class CompanyBean implements Serializable{
	private String id;
	private String name;
	private String avatar_thumb;
	
	public String getAvatar_thumb() {
		return avatar_thumb;
	}
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	public void setAvatar_thumb(String avatar_thumb) {
		this.avatar_thumb = avatar_thumb;
	}

	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}


	
}
