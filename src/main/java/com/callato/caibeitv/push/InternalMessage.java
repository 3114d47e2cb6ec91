/*
 * Decodes the "cb:internal" message, which carries bonus points, a task name, a title and a link,
 * from UTF-8 JSON. It can also be copied through a Parcel in that same field order.
 */
package com.callato.caibeitv.push;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

@MessageTag(value = "cb:internal", flag = MessageTag.NONE)
public class InternalMessage extends MessageContent{
	public String bonusPoints;
	public String taskName;
	public String title;
	public String link;
	
	
	public static final Creator<InternalMessage> CREATOR = new Creator<InternalMessage>() {
		
		@Override
		public InternalMessage createFromParcel(Parcel source) {
			return new InternalMessage(source);
		}

		@Override
		public InternalMessage[] newArray(int size) {
			return new InternalMessage[size];
		}
		
	};
	
	/**
	 * Using StandardCharsets.UTF_8 means the String constructor throws no checked encoding
	 * exception.
	 */
	public InternalMessage(byte[] data){
		String jsonStr = null;
		
		try {
			jsonStr = new String(data, StandardCharsets.UTF_8);
			JSONObject jsonObj = new JSONObject(jsonStr);
			
			// The JSON key is the lowercase "bonuspoints". optString returns an empty string for a
			// missing key, so a payload without it gives "" rather than null.
			bonusPoints = jsonObj.optString("bonuspoints");
			taskName = jsonObj.optString("taskName");
			title = jsonObj.optString("title");
			link = jsonObj.optString("link");

		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * The write order must match the four reads in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, this.bonusPoints);
		ParcelUtils.writeToParcel(dest, this.taskName);
		ParcelUtils.writeToParcel(dest, this.title);
		ParcelUtils.writeToParcel(dest, this.link);
	}
	
	public InternalMessage(Parcel source){
		this.bonusPoints = ParcelUtils.readFromParcel(source);
		this.taskName = ParcelUtils.readFromParcel(source);
		this.title = ParcelUtils.readFromParcel(source);
		this.link = ParcelUtils.readFromParcel(source);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public byte[] encode() {
		return new byte[0];
	}
}
