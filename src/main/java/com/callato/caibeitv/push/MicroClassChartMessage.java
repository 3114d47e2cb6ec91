/*
 * Defines the persisted "cb:microclasschart" message for micro-class chat, holding its content in
 * an MCMessage. On the wire, type 2 marks a question and 1 an ordinary message. encode and
 * writeToParcel derive that number from isQuestion(), and the byte[] and Parcel constructors map
 * it back. obtain builds outgoing messages, stamping the sender as the teacher constants or as the
 * logged-in user.
 */
package com.callato.caibeitv.push;

import android.net.Uri;
import android.os.Parcel;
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

/**
 * 类名：MicroClassChartMessage
 * 功能：微课程提醒消息体类
 */
@MessageTag(value = "cb:microclasschart", flag = MessageTag.ISPERSISTED)
public class MicroClassChartMessage extends MessageContent {
	/**
	 * Created up front so both decoding constructors can fill it in place. The obtain path
	 * replaces it with the caller's bean.
	 */
	public MCMessage microClassChartBean = new MCMessage();

	public static final Creator<MicroClassChartMessage> CREATOR = new Creator<MicroClassChartMessage>() {

		@Override
		public MicroClassChartMessage createFromParcel(Parcel source) {
			return new MicroClassChartMessage(source);
		}

		@Override
		public MicroClassChartMessage[] newArray(int size) {
			return new MicroClassChartMessage[size];
		}

	};

	public MicroClassChartMessage(byte[] data) {
		String jsonStr = null;
		try {
			jsonStr = new String(data, "UTF-8");
			JSONObject jsonObj = new JSONObject(jsonStr);
			// Only a present "type" key marks the bean as received text. For example, {"type":2}
			// also sets isQuestion, while {"type":1} or {"type":5} leaves it false.
			if (jsonObj.has("type")) {
				//type为2表示答疑，其余为普通消息
				microClassChartBean.type = IMessage.MessageType.RECEIVE_TEXT;
				if(jsonObj.optInt("type") == 2){
					microClassChartBean.setIsQuestion(true);
				}
			}
			if (jsonObj.has("content"))
				microClassChartBean.text = jsonObj.optString("content");
			if (jsonObj.has("comment_id"))
				microClassChartBean.setMsgId(jsonObj.optString("comment_id"));
			if (jsonObj.has("user")) {
				setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static MicroClassChartMessage obtain(MCMessage bean,boolean isTeacher) {
		return new MicroClassChartMessage(bean,isTeacher);
	}

	@Override
	public byte[] encode() {
		JSONObject jsonObj = new JSONObject();

		try {
			// Any non-question is re-encoded as 1, so an incoming type of 5 becomes 1 after a
			// round trip.
			jsonObj.put("type", microClassChartBean.isQuestion() ? 2 : 1);
			if (!TextUtils.isEmpty(microClassChartBean.text))
				jsonObj.put("content", microClassChartBean.text);
			jsonObj.put("comment_id", microClassChartBean.getMsgId());
			jsonObj.put("user", getJSONUserInfo());
		} catch (JSONException e) {
			Log.e("JSONException", e.getMessage());
		}

		try {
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

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel holds the type number, text, message id and UserInfo, in the same order the
		// Parcel constructor reads them.
		ParcelUtils.writeToParcel(dest, microClassChartBean.isQuestion() ? 2 : 1);
		ParcelUtils.writeToParcel(dest, microClassChartBean.text);
		ParcelUtils.writeToParcel(dest, microClassChartBean.getMsgId());
		ParcelUtils.writeToParcel(dest, this.getUserInfo());
	}

	/**
	 * The sender id is always the logged-in user's id. For a teacher, the name and avatar come
	 * from the IMConstant teacher values; otherwise they come from the account profile.
	 */
	private MicroClassChartMessage(MCMessage bean, boolean isTeacher) {
		this.microClassChartBean = bean;
		String id = UserAccout.getUserId();
		String name = IMConstant.IM_TEACHER_NAME;
		String url = IMConstant.IM_TEACHER_HEAD_URL;
		if (!isTeacher) {
			name = UserAccout.getUserInfo().getNickname();
			url = UserAccout.getUserInfo().getAvatar_thumb();
		}
		setUserInfo(new UserInfo(id, name, Uri.parse(url)));
	}

	/**
	 * Always marks the bean as received text, then restores isQuestion only when the stored number
	 * is 2.
	 */
	public MicroClassChartMessage(Parcel source) {
		microClassChartBean.type = IMessage.MessageType.RECEIVE_TEXT;
		if(ParcelUtils.readIntFromParcel(source) == 2){
			microClassChartBean.setIsQuestion(true);
		}
		microClassChartBean.text = ParcelUtils.readFromParcel(source);
		microClassChartBean.setMsgId(ParcelUtils.readFromParcel(source));
		setUserInfo(ParcelUtils.readFromParcel(source, UserInfo.class));
	}
}
