/*
 * Describes a recall of an earlier message identified by msgUid. The String constructor builds an
 * outgoing recall stamped with the current sender. encode sends msgUid and the user as UTF-8 JSON.
 * The byte-array constructor decodes incoming ones and also picks up cmsgid.
 */
package com.callato.caibeitv.push;

import android.net.Uri;
import android.os.Parcel;
import android.util.Log;

import com.callato.caibeitv.utils.IMConstant;
import com.callato.caibeitv.utils.UserAccout;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "cb:recallmsg", flag = MessageTag.NONE)
public class RecallMessage extends MessageContent {
    /**
     * Both ids start as empty strings, so keys absent from the JSON leave them non-null.
     */
    public String msgUid = "";
    public String cmsgid = "";

    public RecallMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("msgUid")){
                msgUid = jsonObj.optString("msgUid");
            }
            if (jsonObj.has("cmsgid")){
                cmsgid = jsonObj.optString("cmsgid");
            }
            if (jsonObj.has("user")) {
                setUserInfo(this.parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When logged in, the sender is the account's id, nickname and avatar thumbnail; otherwise the
     * id is a single space and the fixed name and avatar constants are used.
     */
    public RecallMessage(String msgUid) {
        this.msgUid = msgUid;

        String id;
        String name = IMConstant.IM_NAME;
        String url = IMConstant.IM_HEAD_URL;
        if(UserAccout.isLogin()){
            id = UserAccout.getUserId();
            name = UserAccout.getUserInfo().getNickname();
            url = UserAccout.getUserInfo().getAvatar_thumb();
        }else {
            id = " ";
        }
        setUserInfo(new UserInfo(id, name, Uri.parse(url)));
    }

    /**
     * Reads msgUid, cmsgid, then user info, the same order writeToParcel writes them.
     */
    public RecallMessage(Parcel in) {

        msgUid = ParcelUtils.readFromParcel(in);
        cmsgid = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));

    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // cmsgid is not written here, so it only arrives through received payloads and
            // parcels.
            jsonObj.put("msgUid", msgUid);
            jsonObj.put("user", getJSONUserInfo());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, msgUid);
        ParcelUtils.writeToParcel(dest, cmsgid);

        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecallMessage> CREATOR = new Creator<RecallMessage>() {
        public RecallMessage createFromParcel(Parcel source) {
            return new RecallMessage(source);
        }

        public RecallMessage[] newArray(int size) {
            return new RecallMessage[size];
        }
    };
}
