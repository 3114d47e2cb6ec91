/*
 * Defines the custom RongCloud message sent under the tag "cb:chatroom" for live-room chat events
 * such as text, gifts, questions and mic links. It travels in three forms. A ChatRoomBean is
 * turned into a message through obtain, which also stamps sender info from the logged-in account.
 * encode produces UTF-8 JSON for the wire, and the byte[] constructor parses that JSON back.
 * writeToParcel and the Parcel constructor carry it between Android components. The JSON keys and
 * the parcel field order must stay in step between each writer and its reader.
 */
package com.callato.caibeitv.push;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import com.callato.caibeitv.entity.ChatRoomBean;
import com.callato.caibeitv.utils.IMConstant;
import com.callato.caibeitv.utils.UserAccout;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名：ChatRoomMessage
 * 功能：直播间聊天室提醒消息体类
 */
@MessageTag(value = "cb:chatroom", flag = MessageTag.NONE)
public class ChatRoomMessage extends MessageContent {
	public int type;
	public String content;
	public int giftId;
	public String giftName;
	public String giftUrl;
	public int sendType;
	public String toUserId;
	public String toPushUrl;
	public String toLowPlayUrl;
	public String askerId;
	public String askerName;
	public String askerQuestion;
	public String askerPortrait;
	public String linkMicContent;
	public String targets;
	/**
	 * The SDK rebuilds parcelled instances through this creator, which delegates to the Parcel
	 * constructor.
	 */
	public static final Creator<ChatRoomMessage> CREATOR = new Creator<ChatRoomMessage>() {

		@Override
		public ChatRoomMessage createFromParcel(Parcel source) {
			return new ChatRoomMessage(source);
		}

		@Override
		public ChatRoomMessage[] newArray(int size) {
			return new ChatRoomMessage[size];
		}

	};

	/**
	 * Builds a received message from the raw JSON bytes delivered by the SDK.
	 */
	public ChatRoomMessage(byte[] data) {

		String jsonStr = null;

		try {
			jsonStr = new String(data, "UTF-8");
			JSONObject jsonObj = new JSONObject(jsonStr);
			// Every key is guarded by has(), so an absent key leaves the field at its Java
			// default. For example, a payload without "gift_id" keeps giftId at 0, and one without
			// "gift_name" keeps giftName null.
			if (jsonObj.has("type"))
				this.type = jsonObj.optInt("type");
			if (jsonObj.has("content"))
				this.content = jsonObj.optString("content");
			if (jsonObj.has("gift_id"))
				this.giftId = jsonObj.optInt("gift_id");
			if (jsonObj.has("gift_name"))
				this.giftName = jsonObj.optString("gift_name");
			if (jsonObj.has("gift_url"))
				this.giftUrl = jsonObj.optString("gift_url");
			if (jsonObj.has("send_type"))
				this.sendType = jsonObj.optInt("send_type");
			if (jsonObj.has("to_user_id"))
				this.toUserId = jsonObj.optString("to_user_id");
			if (jsonObj.has("to_push_url"))
				this.toPushUrl = jsonObj.optString("to_push_url");
			if (jsonObj.has("asker_id"))
				this.askerId = jsonObj.optString("asker_id");
			if (jsonObj.has("asker_name")) this.askerName = jsonObj.optString("asker_name");
			if (jsonObj.has("asker_question")) this.askerQuestion = jsonObj.optString("asker_question");
			if (jsonObj.has("asker_portrait")) this.askerPortrait = jsonObj.optString("asker_portrait");
			if (jsonObj.has("link_mic_content")) this.linkMicContent = jsonObj.optString("link_mic_content");
			if (jsonObj.has("to_low_play_url")) this.toLowPlayUrl = jsonObj.optString("to_low_play_url");
			if (jsonObj.has("targets"))
				this.targets = jsonObj.optString("targets");

			// The nested "user" object is turned into the sender UserInfo by the inherited
			// parseJsonToUserInfo. getJSONObject throws if "user" is not an object.
			if (jsonObj.has("user")) {
				setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
			}

		} catch (UnsupportedEncodingException | JSONException e) {

		}
	}

	/**
	 * Factory for outgoing messages; it goes through the bean constructor, so the sender identity
	 * comes from UserAccout.
	 */
	public static ChatRoomMessage obtain(ChatRoomBean bean) {
		return new ChatRoomMessage(bean);
	}

	/**
	 * Serialises to the JSON read by the byte[] constructor.
	 */
	@Override
	public byte[] encode() {
		JSONObject jsonObj = new JSONObject();

		try {
			// type, send_type and gift_id are always written, even when 0. String fields are
			// skipped when null or empty, so an empty string comes back as null after a round
			// trip.
			jsonObj.put("type", this.type);
			if (!TextUtils.isEmpty(this.content))
				jsonObj.put("content", this.content);
			
			if (!TextUtils.isEmpty(this.giftName))
				jsonObj.put("gift_name", this.giftName);
			
			if (!TextUtils.isEmpty(this.giftUrl))
				jsonObj.put("gift_url", this.giftUrl);

			jsonObj.put("send_type", this.sendType);
			jsonObj.put("gift_id", this.giftId);
			if (!TextUtils.isEmpty(this.toUserId))
				jsonObj.put("to_user_id", this.toUserId);
			if (!TextUtils.isEmpty(this.toPushUrl))
				jsonObj.put("to_push_url", this.toPushUrl);
			if (!TextUtils.isEmpty(this.askerId))
				jsonObj.put("asker_id", this.askerId);
			if (!TextUtils.isEmpty(this.askerName))
				jsonObj.put("asker_name", this.askerName);
			if (!TextUtils.isEmpty(this.askerQuestion))
				jsonObj.put("asker_question", this.askerQuestion);
			if (!TextUtils.isEmpty(this.askerPortrait))
				jsonObj.put("asker_portrait", this.askerPortrait);
			if (!TextUtils.isEmpty(this.linkMicContent))
				jsonObj.put("link_mic_content", this.linkMicContent);
			if (!TextUtils.isEmpty(this.toLowPlayUrl))
				jsonObj.put("to_low_play_url", this.toLowPlayUrl);
			if (!TextUtils.isEmpty(this.targets))
				jsonObj.put("targets", this.targets);
			
			// The sender info is always attached under "user" so receivers can fill it in through
			// parseJsonToUserInfo.
			jsonObj.put("user", getJSONUserInfo());
		} catch (JSONException e) {
			Log.e("JSONException", e.getMessage());
		}

		try {
			// UTF-8 is guaranteed to exist on every Java platform, so the null return below is not
			// reached in practice.
			return jsonObj.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here, including askerPortrait before askerQuestion, must match the reads in
	 * the Parcel constructor exactly. Reordering one side shifts every later value into the wrong
	 * field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		ParcelUtils.writeToParcel(dest, this.type);
		ParcelUtils.writeToParcel(dest, this.content);
		ParcelUtils.writeToParcel(dest, this.giftId);
		ParcelUtils.writeToParcel(dest, this.giftName);
		ParcelUtils.writeToParcel(dest, this.giftUrl);
		ParcelUtils.writeToParcel(dest, this.sendType);
		ParcelUtils.writeToParcel(dest, this.toUserId);
		ParcelUtils.writeToParcel(dest, this.toPushUrl);
		ParcelUtils.writeToParcel(dest, this.askerId);
		ParcelUtils.writeToParcel(dest, this.askerName);
		ParcelUtils.writeToParcel(dest, this.askerPortrait);
		ParcelUtils.writeToParcel(dest, this.askerQuestion);
		ParcelUtils.writeToParcel(dest, this.linkMicContent);
		ParcelUtils.writeToParcel(dest, this.toLowPlayUrl);
		ParcelUtils.writeToParcel(dest, this.targets);
		ParcelUtils.writeToParcel(dest, this.getUserInfo());
	}

	/**
	 * Copies the bean's chat fields and then sets the sender.
	 */
	protected ChatRoomMessage(ChatRoomBean bean) {
		this.type = bean.type;
		this.content = bean.content;
		this.giftId = bean.giftId;
		this.giftName = bean.giftName;
		this.giftUrl = bean.giftUrl;
		this.sendType = bean.sendType;
		this.toUserId = bean.toUserId;
		this.toPushUrl = bean.toPushUrl;
		this.askerId = bean.askerId;
		this.askerName = bean.askerName;
		this.askerQuestion = bean.askerQuestion;
		this.askerPortrait = bean.askerPortrait;
		this.linkMicContent = bean.linkMicContent;
		this.toLowPlayUrl = bean.toLowPlayUrl;

		// When logged out, the sender uses the id " " with the IMConstant name and avatar. When
		// logged in, it uses the account's id, nickname and avatar thumbnail.
		String id = " ";
		String name = IMConstant.IM_NAME;
		String url = IMConstant.IM_HEAD_URL;
		if (UserAccout.isLogin()) {
			id = UserAccout.getUserId();
			name = UserAccout.getUserInfo().getNickname();
			url = UserAccout.getUserInfo().getAvatar_thumb();
		}
		setUserInfo(new UserInfo(id, name, Uri.parse(url)));
	}

	/**
	 * Reads the values back in exactly the order writeToParcel writes them, ending with the
	 * UserInfo.
	 */
	public ChatRoomMessage(Parcel source) {
		this.type = ParcelUtils.readIntFromParcel(source);
		this.content = ParcelUtils.readFromParcel(source);
		this.giftId = ParcelUtils.readIntFromParcel(source);
		this.giftName = ParcelUtils.readFromParcel(source);
		this.giftUrl = ParcelUtils.readFromParcel(source);
		this.sendType = ParcelUtils.readIntFromParcel(source);
		this.toUserId = ParcelUtils.readFromParcel(source);
		this.toPushUrl = ParcelUtils.readFromParcel(source);
		this.askerId = ParcelUtils.readFromParcel(source);
		this.askerName = ParcelUtils.readFromParcel(source);
		this.askerPortrait = ParcelUtils.readFromParcel(source);
		this.askerQuestion = ParcelUtils.readFromParcel(source);
		this.linkMicContent = ParcelUtils.readFromParcel(source);
		this.toLowPlayUrl = ParcelUtils.readFromParcel(source);
		this.targets = ParcelUtils.readFromParcel(source);
		setUserInfo(ParcelUtils.readFromParcel(source, UserInfo.class));
	}
}
