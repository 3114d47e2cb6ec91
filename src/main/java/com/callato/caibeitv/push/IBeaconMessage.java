/*
 * Decodes the "cb:ibeacon" message, which carries a live id, a start time and a list of uuid
 * strings, from its JSON bytes. It can be passed through a Parcel in the order live_id,
 * start_time, uuids.
 */
package com.callato.caibeitv.push;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类名：IBeaconMessage
 * 功能：ibeacon消息提醒类
 */
@MessageTag(value = "cb:ibeacon", flag = MessageTag.NONE)
public class IBeaconMessage extends MessageContent{
	public long start_time;
	public String live_id;
	/**
	 * Initialised eagerly, so the list is never null, even when decoding fails or the parcel holds
	 * no list.
	 */
	public ArrayList<String> uuids = new ArrayList<>();
	
	
	public static final Creator<IBeaconMessage> CREATOR = new Creator<IBeaconMessage>() {
		
		@Override
		public IBeaconMessage createFromParcel(Parcel source) {
			return new IBeaconMessage(source);
		}
		
		@Override
		public IBeaconMessage[] newArray(int size) {
			return new IBeaconMessage[size];
		}
		
	};
	
	public IBeaconMessage(byte[] data){
		String jsonStr = null;
		
		try {
			jsonStr = new String(data, "UTF-8");
			JSONObject jsonObj = new JSONObject(jsonStr);
			
			live_id = jsonObj.optString("live_id");
			start_time = jsonObj.optLong("start_time");
			// If "uuid" is absent or not an array, array is null and the length() call throws. The
			// catch below swallows this, leaving uuids empty while live_id and start_time stay
			// set.
			JSONArray array = jsonObj.optJSONArray("uuid");
			uuids.clear();
			for (int i = 0; i < array.length(); i++) {
				String uuid = array.optString(i);
				uuids.add(uuid);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * The order live_id, start_time, uuids must match the reads in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, this.live_id);
		ParcelUtils.writeToParcel(dest, this.start_time);
		ParcelUtils.writeToParcel(dest,this.uuids);
	}
	
	public IBeaconMessage(Parcel source){
		this.live_id = ParcelUtils.readFromParcel(source);
		this.start_time = ParcelUtils.readLongFromParcel(source);
		ArrayList<String> list = ParcelUtils.readListFromParcel(source,String.class);
		// A null or empty list from the parcel leaves the initial empty uuids list in place.
		if(list != null && list.size() > 0){
			uuids.clear();
			uuids.addAll(list);
		}
		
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
