/*
 * Parcelable carrier of a teacher's avatar, name and company and a card-pack title, written and
 * read as four strings in a fixed order.
 */
package com.callato.caibeitv.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CapurePicInfo implements Parcelable {

	/**
	 * 讲师头像
	 */
	public String teacher_head = "";
	
	/**
	 * 讲师姓名  
	 */
	public String teacher_name = "";
	
	/**
	 * 讲师公司 
	 */
	public String teacher_from = "";
	
	/**
	 * 卡包名称
	 */
	public String title = "";
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	public static Creator<CapurePicInfo> CREATOR = new Creator<CapurePicInfo>() {
		@Override
		public CapurePicInfo createFromParcel(Parcel source) {
			return new CapurePicInfo(source);
		}
		@Override
		public CapurePicInfo[] newArray(int size) {
			return new CapurePicInfo[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(teacher_head);
		dest.writeString(teacher_name);
		dest.writeString(teacher_from);
		dest.writeString(title);
	}
	
	/**
	 * Reads the four strings in the order writeToParcel wrote them; reordering either side swaps
	 * the values.
	 */
	public CapurePicInfo(Parcel parcel) {
		teacher_head = parcel.readString();
		teacher_name = parcel.readString();
		teacher_from = parcel.readString();
		title = parcel.readString();
	}
	
	/**
	 * Keeps the empty-string defaults, whereas the Parcel constructor may set null if null was
	 * written.
	 */
	public CapurePicInfo() {}
}
