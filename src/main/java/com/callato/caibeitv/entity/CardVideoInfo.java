/*
 * Parcelable carrier of a course's id, title, on-demand video id and content, passed as four
 * strings in a fixed order.
 */
package com.callato.caibeitv.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CardVideoInfo implements Parcelable {
	
	/**
	 * 课程id 
	 */
	public String class_id;
	
	/**
	 * 课程标题
	 */
	public String title;
	
	/**
	 * 点播videoid
	 */
	public String video_id;

	/**
	 * 课程地址内容
	 */
	public String class_data;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this static field to rebuild instances from a Parcel.
	 */
	public static Creator<CardVideoInfo> CREATOR = new Creator<CardVideoInfo>() {
		@Override
		public CardVideoInfo createFromParcel(Parcel source) {
			return new CardVideoInfo(source);
		}
		@Override
		public CardVideoInfo[] newArray(int size) {
			return new CardVideoInfo[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor: class_id, title, video_id, class_data.
		dest.writeString(class_id);
		dest.writeString(title);
		dest.writeString(video_id);
		dest.writeString(class_data);
	}
	
	public CardVideoInfo(Parcel parcel) {
		class_id = parcel.readString();
		title = parcel.readString();
		video_id = parcel.readString();
		class_data = parcel.readString();
	}
	
	/**
	 * Leaves all four fields null until assigned.
	 */
	public CardVideoInfo() {}
}
