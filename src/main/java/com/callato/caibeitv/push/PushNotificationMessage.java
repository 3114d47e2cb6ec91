/*
 * Receive-only push notice holding one content string decoded from UTF-8 JSON, with the sender
 * rebuilt from an optional user object.
 */
package com.callato.caibeitv.push;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "cb:push", flag = MessageTag.NONE)
public class PushNotificationMessage extends MessageContent {
    public String content;

    public PushNotificationMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(jsonStr);

            // A missing content key yields an empty string, not null.
            content = jsonObj.optString("content");

            if (jsonObj.has("user")) {
                setUserInfo(this.parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        // Encodes to an empty array, so nothing of this message is sent.
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only content goes into the parcel, and the Parcel constructor reads just that one string
        // back.
        ParcelUtils.writeToParcel(dest, content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        public PushNotificationMessage createFromParcel(Parcel source) {
            return new PushNotificationMessage(source);
        }

        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };

    public PushNotificationMessage(Parcel in) {
        content = ParcelUtils.readFromParcel(in);

    }
}
