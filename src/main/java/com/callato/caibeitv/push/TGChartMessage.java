/*
 * Wraps a chat message bean for a group conversation and converts it to and from a small JSON
 * payload (type, content, comment_id, user) and a Parcel. Outgoing messages are built through
 * obtain, which attaches the current account as sender. Incoming ones come from bytes or a Parcel
 * and are marked as received text. The question flag travels as the integer 2, and any other value
 * leaves the flag unset.
 */
package com.callato.caibeitv.push;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.callato.caibeitv.entity.IMessage;
import com.callato.caibeitv.entity.MCMessage;
import com.callato.caibeitv.utils.IMConstant;
import com.callato.caibeitv.utils.UserAccout;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "cb:traininggroupchart", flag = MessageTag.NONE)
public class TGChartMessage extends MessageContent {


	/**
	 * Initialized here so the byte and Parcel constructors can fill it directly; the private
	 * constructor replaces it with the caller's bean.
	 */
	public MCMessage tgChartBean = new MCMessage();

	public static final Parcelable.Creator<TGChartMessage> CREATOR = new Parcelable.Creator<TGChartMessage>() {

		@Override
		public TGChartMessage createFromParcel(Parcel source) {
			return new TGChartMessage(source);
		}

		@Override
		public TGChartMessage[] newArray(int size) {
			return new TGChartMessage[size];
		}
	};

	public TGChartMessage(byte[] data) {

		try {
			String json = new String(data, "UTF-8");
			JSONObject jsonObject = new JSONObject(json);
			
			if (jsonObject.has("type")) {
				// Only the presence of the key decides that the message is received text. A type
				// of 2 also marks it as a question, while 1 or any other value leaves the flag
				// untouched.
				tgChartBean.type = IMessage.MessageType.RECEIVE_TEXT;
				if(jsonObject.optInt("type") == 2)
				{
					tgChartBean.setIsQuestion(true);
				}
			}
			if (jsonObject.has("content")) {
				tgChartBean.text = jsonObject.optString("content");
			}
			if (jsonObject.has("comment_id")) {
				tgChartBean.setMsgId(jsonObject.optString("comment_id"));
			}
			if (jsonObject.has("user")) {
				setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static TGChartMessage obtain(MCMessage tgChartBean) {
		return new TGChartMessage(tgChartBean);
	}

	@Override
	public byte[] encode() {

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("type", tgChartBean.isQuestion()?2:1);
			// An empty or null text leaves out the content key, and decoding then leaves text
			// unset.
			if (!TextUtils.isEmpty(tgChartBean.text)) {
				jsonObj.put("content", tgChartBean.text);
			}
			jsonObj.put("comment_id", tgChartBean.getMsgId());
			jsonObj.put("user", getJSONUserInfo());
		} catch (JSONException e) {
			Log.e("JSONException", e.getMessage());
		}

		try {
			return jsonObj.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Reached only if UTF-8 encoding is unsupported.
		return null;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, tgChartBean.isQuestion()?2:1);
		ParcelUtils.writeToParcel(dest, tgChartBean.text);
		ParcelUtils.writeToParcel(dest, tgChartBean.getMsgId());
		
		ParcelUtils.writeToParcel(dest,getUserInfo());
	}

	private TGChartMessage(MCMessage tgChartBean) {
		this.tgChartBean = tgChartBean;
		// The sender is the current account's user id and avatar thumbnail, with the fixed
		// IMConstant.IM_COMPANY_NAME as display name.
		setUserInfo(new UserInfo(UserAccout.getUserId(), IMConstant.IM_COMPANY_NAME, Uri.parse(UserAccout.getUserInfo().getAvatar_thumb())));
	}
	/**
	 * Reads the four entries in writeToParcel's order: the 2-or-1 type integer, the text, the
	 * message id, then the user info.
	 */
	public TGChartMessage(Parcel in) {
		tgChartBean.type = IMessage.MessageType.RECEIVE_TEXT;
		if(ParcelUtils.readIntFromParcel(in) == 2)
			tgChartBean.setIsQuestion(true);
		
		tgChartBean.text = ParcelUtils.readFromParcel(in);
		tgChartBean.setMsgId(ParcelUtils.readFromParcel(in));
		setUserInfo(ParcelUtils.readFromParcel(in,UserInfo.class));
	}

}
