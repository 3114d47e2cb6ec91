/*
 * Carries a training-group chat message as a custom Rong IM message type, with all of its data
 * held in one TrainingGroupBean. Incoming payloads are UTF-8 JSON, decoded by the byte-array
 * constructor. Outgoing messages come from obtain, which wraps a bean and stamps the current user,
 * and encode turns them back into JSON. To pass between Android components, the message is
 * flattened by writeToParcel and rebuilt through CREATOR by the Parcel constructor. Those two must
 * handle the same fields in the same order.
 */
package com.callato.caibeitv.push;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import com.callato.caibeitv.database.model.TrainingGroupBean;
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
 * 培训互动群聊
 */
@MessageTag(value = "cb:trainingmsg", flag = 3)
public class TrainingGroupMessage extends MessageContent {

	/**
	 * A fresh bean is created for every instance. The byte-array and Parcel constructors fill it
	 * in place, while the private constructor replaces it with the caller's bean.
	 */
	public TrainingGroupBean messageBean = new TrainingGroupBean();
	
	/**
	 * A field is copied only when its key is present, so absent keys keep the bean's defaults. Any
	 * exception is caught and printed rather than thrown, and fields copied before the failure
	 * stay set.
	 */
	public TrainingGroupMessage(byte[] data) {
		String jsonStr = null;
		try {
			jsonStr = new String(data, "UTF-8");
			JSONObject jssonObject = new JSONObject(jsonStr);
			
			if (jssonObject.has("type")) {
				// optInt coerces numeric strings, so "type":"3" gives 3, while a non-numeric value
				// gives 0.
				messageBean.type = jssonObject.optInt("type");
			}
			
			if (jssonObject.has("content")) {
				messageBean.content = jssonObject.optString("content");
			}
			
			if (jssonObject.has("url")) {
				messageBean.url = jssonObject.optString("url");
			}

			if (jssonObject.has("image_width")) {
				messageBean.image_width = jssonObject.optInt("image_width");
			}

			if (jssonObject.has("image_height")) {
				messageBean.image_height = jssonObject.optInt("image_height");
			}
			
			if (jssonObject.has("comment_id")) {
				messageBean.comment_id = jssonObject.optString("comment_id");
			}
			
			if (jssonObject.has("duration")) {
				messageBean.duration = jssonObject.optInt("duration");
			}
			
			if (jssonObject.has("link")) {
				messageBean.link = jssonObject.optString("link");
			}
			
			if (jssonObject.has("video_path")) {
				messageBean.video_path = jssonObject.optString("video_path");
			}
			
			if (jssonObject.has("askName")) {
				messageBean.askName = jssonObject.optString("askName");
			}
			
			if (jssonObject.has("askHeadUrl")) {
				messageBean.askHeadUrl = jssonObject.optString("askHeadUrl");
			}
			
			if (jssonObject.has("targetType")) {
				messageBean.targetType = jssonObject.optString("targetType");
			}
			
			if (jssonObject.has("targetId")) {
				messageBean.targetId = jssonObject.optString("targetId");
			}
			
			if (jssonObject.has("msgUID")) {
				// The wire key msgUID is stored as targetMsgUID, and encode writes it back under
				// msgUID.
				messageBean.targetMsgUID = jssonObject.optString("msgUID");
			}
			
			if (jssonObject.has("text_title")) {
				messageBean.text_title = jssonObject.optString("text_title");
			}
			
			if (jssonObject.has("content_title")) {
				messageBean.content_title = jssonObject.optString("content_title");
			}
			
			if (jssonObject.has("start_time")) {
				messageBean.start_time = jssonObject.optString("start_time");
			}
			
			if (jssonObject.has("end_time")) {
				messageBean.end_time = jssonObject.optString("end_time");
			}
			
			if (jssonObject.has("content_sub")) {
				messageBean.content_sub = jssonObject.optString("content_sub");
			}
			
			if (jssonObject.has("notice_user")) {
				messageBean.notice_user = jssonObject.optString("notice_user");
			}
			
			if (jssonObject.has("notice_image")) {
				messageBean.notice_image = jssonObject.optString("notice_image");
			}
			
			if (jssonObject.has("group_icon")) {
				messageBean.group_icon = jssonObject.optString("group_icon");
			}
			
			if (jssonObject.has("group_name")) {
				messageBean.group_name = jssonObject.optString("group_name");
			}
			
			if (jssonObject.has("sendtime")) {
				// sendtime is a long here, in encode and in the parcel methods, so timestamps
				// beyond the int range survive the round trip.
				messageBean.sendtime = jssonObject.optLong("sendtime");
			}
			
			if (jssonObject.has("training_class_id")) {
				messageBean.training_class_id = jssonObject.optString("training_class_id");
			}
			
			if (jssonObject.has("kick_user_name")) {
				messageBean.kick_user_name = jssonObject.optString("kick_user_name");
			}
			
			if (jssonObject.has("kick_user_id")) {
				messageBean.kick_user_id = jssonObject.optString("kick_user_id");
			}
			
			if (jssonObject.has("user_des")) {
				messageBean.user_des = jssonObject.optString("user_des");
			}
			
			if (jssonObject.has("cmsgid")) {
				// The wire key cmsgid is stored in the bean's ext6 field, which the parcel methods
				// carry as their second-to-last value.
				messageBean.ext6 = jssonObject.optString("cmsgid");
			}
			
			// The sender's user object is parsed last. If it is not a JSON object, getJSONObject
			// throws, but every other field has already been copied by then.
			if (jssonObject.has("user")) {
				setUserInfo(parseJsonToUserInfo(jssonObject.getJSONObject("user")));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds an outgoing message around the given bean and labels it with the logged-in user's id
	 * and avatar thumbnail.
	 */
	public static TrainingGroupMessage obtain(TrainingGroupBean data) {

		return new TrainingGroupMessage(data);
	}

	/**
	 * The bean is kept by reference, so later changes the caller makes to it show up in this
	 * message. The sender name is always IMConstant.IM_COMPANY_NAME, not the user's own name.
	 */
	private TrainingGroupMessage(TrainingGroupBean data) {
		messageBean = data;
		
		setUserInfo(new UserInfo(UserAccout.getUserId(),IMConstant.IM_COMPANY_NAME,Uri.parse(UserAccout.getUserInfo().getAvatar_thumb())));
	}

	/**
	 * Produces the JSON counterpart of the byte-array constructor. Numbers (type, image sizes,
	 * duration, sendtime) are always written, even when zero. Each string is written only when
	 * TextUtils.isEmpty is false, so both null and "" are left out and decode back to the bean's
	 * defaults.
	 */
	@Override
	public byte[] encode() {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("type", messageBean.type);
			
			if (!TextUtils.isEmpty(messageBean.content)) {
				jsonObject.put("content", messageBean.content);
			}
			
			if (!TextUtils.isEmpty(messageBean.url)) {
				jsonObject.put("url", messageBean.url);
			}
			
			if (!TextUtils.isEmpty(messageBean.comment_id)) {
				jsonObject.put("comment_id", messageBean.comment_id);
			}
			
			jsonObject.put("image_width", messageBean.image_width);
			jsonObject.put("image_height", messageBean.image_height);
			jsonObject.put("duration", messageBean.duration);
			
			if (!TextUtils.isEmpty(messageBean.askName)) {
				jsonObject.put("askName", messageBean.askName);
			}
			
			if (!TextUtils.isEmpty(messageBean.askHeadUrl)) {
				jsonObject.put("askHeadUrl", messageBean.askHeadUrl);
			}
			
			if (!TextUtils.isEmpty(messageBean.targetType)) {
				jsonObject.put("targetType", messageBean.targetType);
			}
			
			if (!TextUtils.isEmpty(messageBean.targetId)) {
				jsonObject.put("targetId", messageBean.targetId);
			}

			if (!TextUtils.isEmpty(messageBean.targetMsgUID)) {
				jsonObject.put("msgUID", messageBean.targetMsgUID);
			}
			
			if (!TextUtils.isEmpty(messageBean.link)) {
				jsonObject.put("link", messageBean.link);
			}
			
			if (!TextUtils.isEmpty(messageBean.video_path)) {
				jsonObject.put("video_path", messageBean.video_path);
			}
			
			if (!TextUtils.isEmpty(messageBean.text_title)) {
				jsonObject.put("text_title", messageBean.text_title);
			}
			
			if (!TextUtils.isEmpty(messageBean.content_title)) {
				jsonObject.put("content_title", messageBean.content_title);
			}
			
			if (!TextUtils.isEmpty(messageBean.start_time)) {
				jsonObject.put("start_time", messageBean.start_time);
			}
			
			if (!TextUtils.isEmpty(messageBean.end_time)) {
				jsonObject.put("end_time", messageBean.end_time);
			}

			if (!TextUtils.isEmpty(messageBean.content_sub)) {
				jsonObject.put("content_sub", messageBean.content_sub);
			}

			if (!TextUtils.isEmpty(messageBean.notice_user)) {
				jsonObject.put("notice_user", messageBean.notice_user);
			}
			
			if (!TextUtils.isEmpty(messageBean.notice_image)) {
				jsonObject.put("notice_image", messageBean.notice_image);
			}
			
			if (!TextUtils.isEmpty(messageBean.group_icon)) {
				jsonObject.put("group_icon", messageBean.group_icon);
			}
			
			if (!TextUtils.isEmpty(messageBean.group_name)) {
				jsonObject.put("group_name", messageBean.group_name);
			}

			if (!TextUtils.isEmpty(messageBean.training_class_id)) {
				jsonObject.put("training_class_id", messageBean.training_class_id);
			}
			
			if (!TextUtils.isEmpty(messageBean.kick_user_name)) {
				jsonObject.put("kick_user_name", messageBean.kick_user_name);
			}
			
			if (!TextUtils.isEmpty(messageBean.kick_user_id)) {
				jsonObject.put("kick_user_id", messageBean.kick_user_id);
			}
			
			if (!TextUtils.isEmpty(messageBean.user_des)) {
				jsonObject.put("user_des", messageBean.user_des);
			}
			
			jsonObject.put("sendtime", messageBean.sendtime);
			
			jsonObject.put("user", getJSONUserInfo());

		} catch (JSONException e) {
			// A JSONException is only logged. The object built up to that point is still encoded
			// below, so the payload can lack the keys that come after the failure, such as user.
			Log.e("JSONException", e.getMessage());
		}

		try {
			return jsonObject.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only if UTF-8 were unsupported, which every Java platform rules out, so encode
		// returns bytes in practice.
		return null;
	}

	@Override
	public int describeContents() {
		// Nothing in the parcel is a file descriptor, so no special content flags are reported.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order: type, content, url, image_width, image_height, duration, link, comment_id,
		// … ext6, user. targetType comes just before targetId, as in MicroClassMessage.
		ParcelUtils.writeToParcel(dest, messageBean.type);
		ParcelUtils.writeToParcel(dest, messageBean.content);
		ParcelUtils.writeToParcel(dest, messageBean.url);
		ParcelUtils.writeToParcel(dest, messageBean.image_width);
		ParcelUtils.writeToParcel(dest, messageBean.image_height);
		ParcelUtils.writeToParcel(dest, messageBean.duration);
		ParcelUtils.writeToParcel(dest, messageBean.link);
		ParcelUtils.writeToParcel(dest, messageBean.comment_id);
		ParcelUtils.writeToParcel(dest, messageBean.askName);
		ParcelUtils.writeToParcel(dest, messageBean.askHeadUrl);
		ParcelUtils.writeToParcel(dest, messageBean.targetType);
		ParcelUtils.writeToParcel(dest, messageBean.targetId);
		ParcelUtils.writeToParcel(dest, messageBean.targetMsgUID);
		ParcelUtils.writeToParcel(dest, messageBean.text_title);
		ParcelUtils.writeToParcel(dest, messageBean.content_title);
		ParcelUtils.writeToParcel(dest, messageBean.start_time);
		ParcelUtils.writeToParcel(dest, messageBean.end_time);
		ParcelUtils.writeToParcel(dest, messageBean.notice_user);
		ParcelUtils.writeToParcel(dest, messageBean.notice_image);
		ParcelUtils.writeToParcel(dest, messageBean.group_icon);
		ParcelUtils.writeToParcel(dest, messageBean.group_name);
		// sendtime goes through the long overload and is read back with readLongFromParcel.
		// Changing its type on one side only would shift every later value.
		ParcelUtils.writeToParcel(dest, messageBean.sendtime);
		ParcelUtils.writeToParcel(dest, messageBean.video_path);
		ParcelUtils.writeToParcel(dest, messageBean.training_class_id);
		ParcelUtils.writeToParcel(dest, messageBean.content_sub);
		ParcelUtils.writeToParcel(dest, messageBean.kick_user_name);
		ParcelUtils.writeToParcel(dest, messageBean.kick_user_id);
		ParcelUtils.writeToParcel(dest, messageBean.user_des);
		ParcelUtils.writeToParcel(dest, messageBean.ext6);
		// The user info goes last, matching the final read in the Parcel constructor.
		ParcelUtils.writeToParcel(dest, getUserInfo());
	}
		
    /**
     * Android uses this to rebuild messages from a parcel. It simply delegates to the Parcel
     * constructor.
     */
    public static final Creator<TrainingGroupMessage> CREATOR = new Creator<TrainingGroupMessage>() {

        @Override
        public TrainingGroupMessage createFromParcel(Parcel source) {
            return new TrainingGroupMessage(source);
        }

        @Override
        public TrainingGroupMessage[] newArray(int size) {
            return new TrainingGroupMessage[size];
        }
    };

    /**
     * Reads the 30 values in exactly the order writeToParcel wrote them. A parcel carries no field
     * names, so inserting, dropping or reordering a field on only one side makes every later read
     * return the wrong value.
     */
    public TrainingGroupMessage(Parcel in) {
    	messageBean.type = ParcelUtils.readIntFromParcel(in);
    	messageBean.content = ParcelUtils.readFromParcel(in);
    	messageBean.url = ParcelUtils.readFromParcel(in);
    	messageBean.image_width = ParcelUtils.readIntFromParcel(in);
    	messageBean.image_height = ParcelUtils.readIntFromParcel(in);
    	messageBean.duration =  ParcelUtils.readIntFromParcel(in);
    	messageBean.link = ParcelUtils.readFromParcel(in);
    	messageBean.comment_id = ParcelUtils.readFromParcel(in);
    	messageBean.askName = ParcelUtils.readFromParcel(in);
    	messageBean.askHeadUrl = ParcelUtils.readFromParcel(in);
    	messageBean.targetType = ParcelUtils.readFromParcel(in);
    	messageBean.targetId = ParcelUtils.readFromParcel(in);
    	messageBean.targetMsgUID = ParcelUtils.readFromParcel(in);
    	messageBean.text_title = ParcelUtils.readFromParcel(in);
    	messageBean.content_title = ParcelUtils.readFromParcel(in);
    	messageBean.start_time = ParcelUtils.readFromParcel(in);
    	messageBean.end_time = ParcelUtils.readFromParcel(in);
    	messageBean.notice_user = ParcelUtils.readFromParcel(in);
    	messageBean.notice_image = ParcelUtils.readFromParcel(in);
    	messageBean.group_icon = ParcelUtils.readFromParcel(in);
    	messageBean.group_name = ParcelUtils.readFromParcel(in);
    	messageBean.sendtime = ParcelUtils.readLongFromParcel(in);
    	messageBean.video_path = ParcelUtils.readFromParcel(in);
    	messageBean.training_class_id = ParcelUtils.readFromParcel(in);
    	messageBean.content_sub = ParcelUtils.readFromParcel(in);
    	messageBean.kick_user_name = ParcelUtils.readFromParcel(in);
    	messageBean.kick_user_id = ParcelUtils.readFromParcel(in);
    	messageBean.user_des = ParcelUtils.readFromParcel(in);
    	messageBean.ext6 = ParcelUtils.readFromParcel(in);
    	setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

}
