/*
 * Carries a status update as a custom IM message: a message uid, cgroup, room, target, cmsgid and
 * an integer status, plus the sender's user info. The byte-array constructor decodes it from UTF-8
 * JSON and encode builds that JSON back. writeToParcel and the Parcel constructor flatten and
 * rebuild it using one shared field order.
 */
package com.callato.caibeitv.push;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM消息状态更改
 */
@MessageTag(value = "cb:status", flag = MessageTag.NONE)
public class UpdateStatuMessage extends MessageContent {

	public String msgUid = "";
	public String cgroup = "";
	public String room = "";
	public int status = 0;
	public String target = "";
	public String cmsgid ="";
	
	/**
	 * Absent string keys keep their "" defaults. status is read whether or not its key exists, so
	 * a missing or non-numeric status becomes 0. Exceptions are caught and printed, and fields set
	 * before the failure stay set.
	 */
	public UpdateStatuMessage(byte[] data) {
		String jsonStr = null;
		try {
			jsonStr = new String(data, "UTF-8");
			JSONObject jssonObject = new JSONObject(jsonStr);
			
			if (jssonObject.has("message_uid")) {
				msgUid = jssonObject.optString("message_uid");
			}
			
			if (jssonObject.has("cgroup")) {
				cgroup = jssonObject.optString("cgroup");
			}
			
			if (jssonObject.has("room")) {
				room = jssonObject.optString("room");
			}

			if (jssonObject.has("target")) {
				target = jssonObject.optString("target");
			}
			
			if (jssonObject.has("cmsgid")) {
				cmsgid = jssonObject.optString("cmsgid");
			}
			
			status = jssonObject.optInt("status");
			
			if (jssonObject.has("user")) {
				setUserInfo(parseJsonToUserInfo(jssonObject.getJSONObject("user")));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public byte[] encode() {
		
		JSONObject jsonObject = new JSONObject();

		try {
			
			// Each field here is written even when it is empty or zero, so the receiver decodes
			// the actual values rather than falling back to defaults.
			jsonObject.put("message_uid", msgUid);
			jsonObject.put("cgroup", cgroup);
			jsonObject.put("status", status);
			jsonObject.put("room", room);
			jsonObject.put("target", target);
			jsonObject.put("user", getJSONUserInfo());

		} catch (JSONException e) {
			Log.e("JSONException", e.getMessage());
		}

		try {
			return jsonObject.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		ParcelUtils.writeToParcel(dest, msgUid);
		ParcelUtils.writeToParcel(dest, cgroup);
		// status sits third and is an int, matching readIntFromParcel in the same slot of the
		// Parcel constructor.
		ParcelUtils.writeToParcel(dest, status);
		ParcelUtils.writeToParcel(dest, room);
		ParcelUtils.writeToParcel(dest, target);
		ParcelUtils.writeToParcel(dest, cmsgid);
		ParcelUtils.writeToParcel(dest, getUserInfo());
		
	}
		
    public static final Creator<UpdateStatuMessage> CREATOR = new Creator<UpdateStatuMessage>() {

        @Override
        public UpdateStatuMessage createFromParcel(Parcel source) {
            return new UpdateStatuMessage(source);
        }

        @Override
        public UpdateStatuMessage[] newArray(int size) {
            return new UpdateStatuMessage[size];
        }
    };

    /**
     * Reads back in writeToParcel's order: msgUid, cgroup, status, room, target, cmsgid, then the
     * user info. Any change to one side must be mirrored on the other.
     */
    public UpdateStatuMessage(Parcel in) {
    	msgUid = ParcelUtils.readFromParcel(in);
    	cgroup = ParcelUtils.readFromParcel(in);
    	status = ParcelUtils.readIntFromParcel(in);
    	room = ParcelUtils.readFromParcel(in);
    	target = ParcelUtils.readFromParcel(in);
    	cmsgid = ParcelUtils.readFromParcel(in);
    	setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

}
