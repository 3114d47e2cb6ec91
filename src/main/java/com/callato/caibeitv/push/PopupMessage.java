/*
 * Receive-only popup notice. The byte-array constructor reads content and type from the JSON root
 * and company_id from an optional nested session object. The three strings cross a Parcel in one
 * fixed order.
 */
package com.callato.caibeitv.push;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "cb:popup", flag = MessageTag.NONE)
public class PopupMessage extends MessageContent {
    public String content;
    public String type;
    public String company_id;

    public PopupMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(jsonStr);
            // optString gives an empty string for a missing content or type, while company_id
            // stays null unless session.company_id exists.
            content = jsonObj.optString("content");
            type = jsonObj.optString("type");
            if(jsonObj.has("session")){
                JSONObject sessionJson = jsonObj.getJSONObject("session");
                if(sessionJson.has("company_id")){
                    company_id = sessionJson.optString("company_id");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        // Encodes to an empty array, so sending this type carries none of its fields.
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order content, type, company_id must match the reads in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, company_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PopupMessage> CREATOR = new Creator<PopupMessage>() {
        public PopupMessage createFromParcel(Parcel source) {
            return new PopupMessage(source);
        }

        public PopupMessage[] newArray(int size) {
            return new PopupMessage[size];
        }
    };

    public PopupMessage(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
        type = ParcelUtils.readFromParcel(in);
        company_id = ParcelUtils.readFromParcel(in);
    }
}
