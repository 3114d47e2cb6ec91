/*
 * Turns a received JSON payload into public fields describing a notification-style message, its
 * target link and its sender, and carries them between components through a Parcel. The byte-array
 * constructor parses the payload and keeps its raw text. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order, because a Parcel holds no field names. encode
 * produces only a JSON object whose content is an empty string, so the parsed fields move between
 * components through the Parcel path, not through encode.
 */
package com.callato.caibeitv.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.UserAccout;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "cb:msg", flag = MessageTag.NONE)
public class RongCustomMessage extends MessageContent {
	public String company_id;
	public String fromID;
	public String userID;
	public String message_id;
	public String title;
	public String from_title;
	public String content;
	public String image_url;
	public String image_size;
	public String logo_url;
	public String tar_link_text;
	public String tar_link;
	public String tar_link_v2;
	public String notifycation_title;
	public int tar_type;
	public int template_type;
	public int type;// 用户类型
	public int verify_type;
	public long created_time;
	/**
	 * Raw UTF-8 text of the received payload; only the byte-array constructor sets it, and it then
	 * travels as the first Parcel entry.
	 */
	private String json_content;

	public static final Parcelable.Creator<RongCustomMessage> CREATOR = new Parcelable.Creator<RongCustomMessage>() {

		@Override
		public RongCustomMessage createFromParcel(Parcel source) {
			return new RongCustomMessage(source);
		}

		@Override
		public RongCustomMessage[] newArray(int size) {
			return new RongCustomMessage[size];
		}
	};

	public RongCustomMessage(byte[] data) {

		try {
			json_content = new String(data, "UTF-8");
			JSONObject jsonObject = new JSONObject(json_content);
			// getString throws when "id" is absent, and the catch below then leaves this field and
			// every later one at its default value.
			message_id = jsonObject.getString("id");
			// optString and optInt give an empty string or zero for a missing key instead of
			// throwing.
			notifycation_title = jsonObject.optString("notice_title");
			title = jsonObject.optString("title");
			content = jsonObject.optString("content");
			image_url = jsonObject.optString("image_url");
			image_size = jsonObject.optString("image_size");
			tar_type = jsonObject.optInt("tar_type");

			tar_link = jsonObject.optString("tar_link");
			tar_link_text = jsonObject.optString("tar_link_text");

			tar_link_v2 = jsonObject.optString("tar_link_v2");

			template_type = jsonObject.optInt("template_type");
			// Scaled by 1000 before it is stored, so a payload value of 1700 becomes 1700000.
			created_time = jsonObject.optLong("created_time")*1000;

			// A missing or non-object "user" entry throws here, so the message fields above stay
			// filled while all sender fields keep their defaults.
			JSONObject user = jsonObject.getJSONObject("user");
			fromID = user.optString("id");
			from_title = user.optString("name");
			logo_url = user.optString("portrait");
			type = user.optInt("type");
			verify_type = user.optInt("verify_type");
			// Taken from the local account, not from the payload.
			userID = UserAccout.getUserId();

			if (jsonObject.has("user")) {
				JSONObject user2 = jsonObject.getJSONObject("user");
				company_id = user2.optString("company_id");
				// company_id and the SDK-level user info come from the same "user" object read at
				// the top of this block.
				setUserInfo(RongCustomMessage.this.parseJsonToUserInfo(jsonObject.getJSONObject("user")));
			}

		} catch (Exception e) {
			// Any parse failure is only logged; the object is still built with whatever fields
			// were filled before the failure.
			e.printStackTrace();
		}

	}


	@Override
	public byte[] encode() {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("content", "");

		} catch (JSONException e) {
			LogUtils.e("JSONException", e.getMessage());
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
		// The write order is a contract with the Parcel constructor below. Adding, removing or
		// reordering an entry here needs the same change there, or every later read lands on the
		// wrong value.
		ParcelUtils.writeToParcel(dest, json_content);
		ParcelUtils.writeToParcel(dest, userID);

		ParcelUtils.writeToParcel(dest, message_id);
		ParcelUtils.writeToParcel(dest, title);
		ParcelUtils.writeToParcel(dest, content);
		ParcelUtils.writeToParcel(dest, image_url);
		ParcelUtils.writeToParcel(dest, image_size);
		ParcelUtils.writeToParcel(dest, tar_type);
		ParcelUtils.writeToParcel(dest, tar_link_text);
		ParcelUtils.writeToParcel(dest, tar_link);
		ParcelUtils.writeToParcel(dest, tar_link_v2);
		ParcelUtils.writeToParcel(dest, template_type);
		ParcelUtils.writeToParcel(dest, created_time);
		ParcelUtils.writeToParcel(dest, fromID);
		ParcelUtils.writeToParcel(dest, from_title);
		ParcelUtils.writeToParcel(dest, logo_url);
		ParcelUtils.writeToParcel(dest, verify_type);
		ParcelUtils.writeToParcel(dest, type);
		ParcelUtils.writeToParcel(dest, notifycation_title);
		// The user info set during parsing is written as a Parcelable and read back with
		// UserInfo.class.
		ParcelUtils.writeToParcel(dest, getUserInfo());
		ParcelUtils.writeToParcel(dest, company_id);
	}

	/**
	 * Rebuilds an instance in exactly the order writeToParcel wrote it, so json_content comes back
	 * even though encode never includes it.
	 */
	public RongCustomMessage( Parcel in)  {
		json_content = ParcelUtils.readFromParcel(in);
		userID = ParcelUtils.readFromParcel(in);

		message_id = ParcelUtils.readFromParcel(in);
		title = ParcelUtils.readFromParcel(in);
		content = ParcelUtils.readFromParcel(in);
		image_url = ParcelUtils.readFromParcel(in);
		image_size = ParcelUtils.readFromParcel(in);
		tar_type = ParcelUtils.readIntFromParcel(in);
		tar_link_text = ParcelUtils.readFromParcel(in);
		tar_link = ParcelUtils.readFromParcel(in);
		tar_link_v2 = ParcelUtils.readFromParcel(in);
		template_type = ParcelUtils.readIntFromParcel(in);
		created_time = ParcelUtils.readLongFromParcel(in);
		fromID = ParcelUtils.readFromParcel(in);
		from_title = ParcelUtils.readFromParcel(in);
		logo_url = ParcelUtils.readFromParcel(in);
		verify_type = ParcelUtils.readIntFromParcel(in);
		type = ParcelUtils.readIntFromParcel(in);
		notifycation_title = ParcelUtils.readFromParcel(in);
		setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
		company_id = ParcelUtils.readFromParcel(in);
	}

	
}
