/*
 * Carries one micro-class item (text, image or voice plus optional question, target and sender
 * data) between JSON payloads, Android parcels and the app's MicroClassBean. Received bytes are
 * decoded by the byte-array constructor. Outgoing messages are built through obtain and turned
 * back into JSON by encode. writeToParcel and the Parcel constructor copy the same fields in one
 * fixed order, so the two must change together. State lives in the public microClassBean plus the
 * user info kept by the MessageContent base class.
 */
package com.callato.caibeitv.push;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import com.callato.caibeitv.database.model.MicroClassBean;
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
 * Registered as cb:microclass with the ISPERSISTED flag, while the other push messages here use
 * NONE.
 */
@MessageTag(value = "cb:microclass", flag = MessageTag.ISPERSISTED)
public class MicroClassMessage extends MessageContent {

    /**
     * Starts as a fresh bean that the byte and Parcel constructors fill in place; the protected
     * constructor swaps in the caller's own instance instead.
     */
    public MicroClassBean microClassBean = new MicroClassBean();

    /**
     * Factory for outgoing messages; it delegates to the protected constructor, which also sets
     * the sender's user info.
     */
    public static MicroClassMessage obtain(MicroClassBean microClassBean){
        return new MicroClassMessage(microClassBean );
    }

    /**
     * Decodes a received UTF-8 JSON payload. Any failure is only printed, so the message keeps the
     * fields set before the error and bean defaults for the rest.
     */
    public MicroClassMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(jsonStr);

            // Each key is copied only when present, so a missing key keeps the bean's default
            // rather than the 0 or empty string the opt getters would return.
            if (jsonObj.has("type")){
                microClassBean.type = jsonObj.optInt("type");
            }
            if (jsonObj.has("content")) {
                microClassBean.content = jsonObj.optString("content");
            }
            if (jsonObj.has("url")) {
                microClassBean.url = jsonObj.optString("url");
            }
            if (jsonObj.has("image_width")) {
                microClassBean.image_width = jsonObj.optInt("image_width");
            }
            if (jsonObj.has("image_height")) {
                microClassBean.image_height = jsonObj.optInt("image_height");
            }
            if (jsonObj.has("comment_id")) {
                microClassBean.comment_id = jsonObj.optString("comment_id");
            }
            if (jsonObj.has("duration")) {
                microClassBean.duration = jsonObj.optInt("duration");
            }
            if (jsonObj.has("askName")) {
                microClassBean.askName = jsonObj.optString("askName");
            }
            if (jsonObj.has("askHeadUrl")) {
                microClassBean.askHeadUrl = jsonObj.optString("askHeadUrl");
            }
            if (jsonObj.has("targetType")) {
                microClassBean.targetType = jsonObj.optString("targetType");
            }
            if (jsonObj.has("targetId")) {
                microClassBean.targetId = jsonObj.optString("targetId");
            }
            // The wire key msgUID lands in targetMsgUID, and encode writes it back under msgUID.
            if (jsonObj.has("msgUID")) {
                microClassBean.targetMsgUID = jsonObj.optString("msgUID");
            }

            // The sender is rebuilt from the nested user object by the base-class parser; without
            // that object no user info is set.
            if (jsonObj.has("user")) {
                setUserInfo(this.parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected MicroClassMessage(MicroClassBean microClassBean) {
        this.microClassBean = microClassBean;

        // Uses the logged-in account's id but the fixed teacher name and avatar constants, not the
        // account's own profile.
        setUserInfo(new UserInfo(UserAccout.getUserId(), IMConstant.IM_TEACHER_NAME, Uri.parse(IMConstant.IM_TEACHER_HEAD_URL)));
    }

    /**
     * Reads in exactly the order writeToParcel writes, with user info last; moving one read
     * without the matching write shifts every later value.
     */
    public MicroClassMessage(Parcel in) {

        microClassBean.type = ParcelUtils.readIntFromParcel(in); //消息类型 0--文字   1--图片   2--语音
        microClassBean.content = ParcelUtils.readFromParcel(in); //文字内容   图片或语音为空
        microClassBean.url = ParcelUtils.readFromParcel(in); //资源地址（包含图片地址 与 语音地址）
        microClassBean.image_width = ParcelUtils.readIntFromParcel(in); //图片宽
        microClassBean.image_height = ParcelUtils.readIntFromParcel(in); //图片高
        microClassBean.duration = ParcelUtils.readIntFromParcel(in); //语音秒数
        microClassBean.comment_id = ParcelUtils.readFromParcel(in);

        microClassBean.askName = ParcelUtils.readFromParcel(in);
        microClassBean.askHeadUrl = ParcelUtils.readFromParcel(in);
        microClassBean.targetType = ParcelUtils.readFromParcel(in);
        microClassBean.targetId = ParcelUtils.readFromParcel(in);
        microClassBean.targetMsgUID = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));

    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // type and the three numbers below are always written, so a text message still carries
            // image_width 0, image_height 0 and duration 0. Null or empty strings are left out, so
            // the decoder keeps its defaults for them.
            jsonObj.put("type", microClassBean.type); //消息类型 0--文字   1--图片   2--语音

            if(!TextUtils.isEmpty(microClassBean.content))jsonObj.put("content", microClassBean.content); //文字内容 语音为空
            if(!TextUtils.isEmpty(microClassBean.url))jsonObj.put("url", microClassBean.url); //图片地址 语音地址
            if(!TextUtils.isEmpty(microClassBean.comment_id))jsonObj.put("comment_id", microClassBean.comment_id); //批注ID

            jsonObj.put("image_width", microClassBean.image_width); //图片宽
            jsonObj.put("image_height", microClassBean.image_height); //图片高
            jsonObj.put("duration", microClassBean.duration); //语音秒数

            if(!TextUtils.isEmpty(microClassBean.askName))jsonObj.put("askName", microClassBean.askName); //提问名
            if(!TextUtils.isEmpty(microClassBean.askHeadUrl))jsonObj.put("askHeadUrl", microClassBean.askHeadUrl); //提问头像
            if(!TextUtils.isEmpty(microClassBean.targetType))jsonObj.put("targetType", microClassBean.targetType); //操作类型
            if(!TextUtils.isEmpty(microClassBean.targetId))jsonObj.put("targetId", microClassBean.targetId); //操作对象ID
            if(!TextUtils.isEmpty(microClassBean.targetMsgUID))jsonObj.put("msgUID", microClassBean.targetMsgUID);

            // Sends the sender set at construction so receivers can rebuild it from the user key.
            jsonObj.put("user", getJSONUserInfo());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // Returns null only if UTF-8 is reported unsupported.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        ParcelUtils.writeToParcel(dest, microClassBean.type);
        ParcelUtils.writeToParcel(dest, microClassBean.content);
        ParcelUtils.writeToParcel(dest, microClassBean.url);
        ParcelUtils.writeToParcel(dest, microClassBean.image_width);
        ParcelUtils.writeToParcel(dest, microClassBean.image_height);
        ParcelUtils.writeToParcel(dest, microClassBean.duration);
        ParcelUtils.writeToParcel(dest, microClassBean.comment_id);

        ParcelUtils.writeToParcel(dest, microClassBean.askName);
        ParcelUtils.writeToParcel(dest, microClassBean.askHeadUrl);
        ParcelUtils.writeToParcel(dest, microClassBean.targetType);
        ParcelUtils.writeToParcel(dest, microClassBean.targetId);
        ParcelUtils.writeToParcel(dest, microClassBean.targetMsgUID);

        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild the message through the Parcel constructor.
     */
    public static final Creator<MicroClassMessage> CREATOR = new Creator<MicroClassMessage>() {
        public MicroClassMessage createFromParcel(Parcel source) {
            return new MicroClassMessage(source);
        }

        public MicroClassMessage[] newArray(int size) {
            return new MicroClassMessage[size];
        }
    };
}
