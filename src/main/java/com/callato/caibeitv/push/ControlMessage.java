/*
 * Carries a control command through the Rong IM library as message content. Arriving bytes go to
 * the byte-array constructor, which parses them as a UTF-8 JSON object into type and content.
 * Inside the app, writeToParcel and the Parcel constructor, reached through CREATOR, move the same
 * two strings.
 */
package com.callato.caibeitv.push;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * 控制指令消息："cb:control"，不存储不计未读。type 1 强制交卷，2 打卡抽查；content 为指令的 JSON 文本
 */
@MessageTag(value = "cb:control", flag = MessageTag.NONE)
public class ControlMessage extends MessageContent {
    public String type;
    public String content;

    /**
     * optString turns a missing field into an empty string. If the bytes are not valid JSON, the
     * exception is printed and both fields stay null.
     */
    public ControlMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(jsonStr);
            type = jsonObj.optString("type");
            content = jsonObj.optString("content");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    /**
     * The field order type, content must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The factory Android uses to rebuild a parcelled message; it hands the Parcel to the
     * constructor below.
     */
    public static final Creator<ControlMessage> CREATOR = new Creator<ControlMessage>() {
        public ControlMessage createFromParcel(Parcel source) {
            return new ControlMessage(source);
        }

        public ControlMessage[] newArray(int size) {
            return new ControlMessage[size];
        }
    };

    public ControlMessage(Parcel in) {
        type = ParcelUtils.readFromParcel(in);
        content = ParcelUtils.readFromParcel(in);
    }
}
