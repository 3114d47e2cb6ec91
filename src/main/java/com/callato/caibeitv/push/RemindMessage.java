/*
 * Carries a reminder notice in a MessageBean. The byte-array constructor takes change_type and
 * company_id from the JSON root and the reminder body from a nested remind_json object, including
 * an optional button and a list of time strings. writeToParcel and the Parcel constructor flatten
 * the same bean, button fields included, into one fixed sequence that must stay in step. encode
 * sends only an empty content field, so reminder data arrives from received payloads.
 */
package com.callato.caibeitv.push;

import android.os.Parcel;

import com.callato.caibeitv.entity.MessageBean;
import com.callato.caibeitv.entity.MessageRemindButtonBean;
import com.callato.caibeitv.utils.LogUtils;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "cb:remind", flag = MessageTag.NONE)
public class RemindMessage extends MessageContent {
    /**
     * Created up front so both constructors fill it in place.
     */
    public MessageBean messageBean = new MessageBean();

    public RemindMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");
            // Logs the raw JSON before parsing, which helps trace payloads that fail below.
            LogUtils.e("@@@","@0@:"+jsonStr);
            JSONObject jsonObj = new JSONObject(jsonStr);

            // When these root keys are missing, optInt and optString give 0 and an empty string.
            messageBean.change_type = jsonObj.optInt("change_type");
            messageBean.company_id = jsonObj.optString("company_id");
            if(jsonObj.has("remind_json")){
                // Everything below is read only when remind_json is present; otherwise id, title
                // and the rest keep the bean's defaults.
                JSONObject jsonObject=jsonObj.optJSONObject("remind_json");
                messageBean.setId(jsonObject.optString("id"));
                messageBean.setMessage_type(jsonObject.optInt("message_type"));
                messageBean.setTitle(jsonObject.optString("title"));
                messageBean.setContent(jsonObject.optString("content"));
                messageBean.setIcon(jsonObject.optString("icon"));
                messageBean.setIcon_desc(jsonObject.optString("icon_desc"));

                // The button is optional: without remind_button the bean's button is left
                // untouched. Inside it, a missing start_time or end_time becomes 0.
                if(jsonObject.has("remind_button")){
                    JSONObject jsonObject1=jsonObject.getJSONObject("remind_button");
                    MessageRemindButtonBean messageRemindButtonBean=new MessageRemindButtonBean();
                    messageRemindButtonBean.setButton_color(jsonObject1.optString("button_color"));
                    messageRemindButtonBean.setButton_icon(jsonObject1.optString("button_icon"));
                    messageRemindButtonBean.setButton_desc(jsonObject1.optString("button_desc"));
                    messageRemindButtonBean.setButton_frame(jsonObject1.optString("button_frame"));
                    messageRemindButtonBean.setStart_time(jsonObject1.optLong("start_time"));
                    messageRemindButtonBean.setEnd_time(jsonObject1.optLong("end_time"));
                    messageBean.setRemind_button(messageRemindButtonBean);
                }

                // Each array entry is read as a string, so ["08:00","20:00"] becomes a two-element
                // list in the same order.
                if(jsonObject.has("message_time")){
                    JSONArray jsonArray=jsonObject.getJSONArray("message_time");
                    ArrayList<String> timeList=new ArrayList<>();
                    for(int i=0;i<jsonArray.length();i++){
                        timeList.add(jsonArray.getString(i));
                    }
                    messageBean.setMessage_time(timeList);
                }

                messageBean.setLink(jsonObject.optString("link"));
            }

            // The sender comes from the root user object, not from remind_json.
            if (jsonObj.has("user")) {
                setUserInfo(this.parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

        } catch (Exception e) {
            // Any exception is only printed, leaving the fields parsed so far in place.
            e.printStackTrace();
        }
    }

    /**
     * Mirrors writeToParcel's order exactly. button_frame is read after start_time and end_time
     * here, matching where writeToParcel puts it rather than the JSON order.
     */
    public RemindMessage(Parcel in) {

        messageBean.change_type = ParcelUtils.readIntFromParcel(in);
        messageBean.setId(ParcelUtils.readFromParcel(in));
        messageBean.setMessage_type(ParcelUtils.readIntFromParcel(in));
        messageBean.setTitle(ParcelUtils.readFromParcel(in));
        messageBean.setContent(ParcelUtils.readFromParcel(in));
        messageBean.setIcon(ParcelUtils.readFromParcel(in));
        messageBean.setIcon_desc(ParcelUtils.readFromParcel(in));

        // A new button object is created on this path every time, filled from the next six parcel
        // values.
        MessageRemindButtonBean messageRemindButtonBean=new MessageRemindButtonBean();
        messageRemindButtonBean.setButton_color(ParcelUtils.readFromParcel(in));
        messageRemindButtonBean.setButton_icon(ParcelUtils.readFromParcel(in));
        messageRemindButtonBean.setButton_desc(ParcelUtils.readFromParcel(in));
        messageRemindButtonBean.setStart_time(ParcelUtils.readLongFromParcel(in));
        messageRemindButtonBean.setEnd_time(ParcelUtils.readLongFromParcel(in));
        messageRemindButtonBean.setButton_frame(ParcelUtils.readFromParcel(in));
        messageBean.setRemind_button(messageRemindButtonBean);

        // The time strings come back as a List of String through the library's list reader.
        messageBean.setMessage_time(ParcelUtils.readListFromParcel(in,String.class));
        messageBean.setLink(ParcelUtils.readFromParcel(in));
        // company_id is last in the parcel even though it is parsed early from the JSON root.
        messageBean.company_id = ParcelUtils.readFromParcel(in);

    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // Only an empty content key is sent.
            jsonObj.put("content", "");

        } catch (JSONException e) {
            LogUtils.e("JSONException", e.getMessage());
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

        // change_type comes first and company_id last; any change to this order needs the same
        // change in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, messageBean.change_type);
        ParcelUtils.writeToParcel(dest, messageBean.getId());
        ParcelUtils.writeToParcel(dest, messageBean.getMessage_type());
        ParcelUtils.writeToParcel(dest, messageBean.getTitle());
        ParcelUtils.writeToParcel(dest, messageBean.getContent());
        ParcelUtils.writeToParcel(dest, messageBean.getIcon());
        ParcelUtils.writeToParcel(dest, messageBean.getIcon_desc());

        ParcelUtils.writeToParcel(dest, messageBean.getRemind_button().getButton_color());
        ParcelUtils.writeToParcel(dest, messageBean.getRemind_button().getButton_icon());
        ParcelUtils.writeToParcel(dest, messageBean.getRemind_button().getButton_desc());
        ParcelUtils.writeToParcel(dest, messageBean.getRemind_button().getStart_time());
        ParcelUtils.writeToParcel(dest, messageBean.getRemind_button().getEnd_time());
        ParcelUtils.writeToParcel(dest, messageBean.getRemind_button().getButton_frame());
        ParcelUtils.writeToParcel(dest, messageBean.getMessage_time());

        ParcelUtils.writeToParcel(dest, messageBean.getLink());
        ParcelUtils.writeToParcel(dest, messageBean.company_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RemindMessage> CREATOR = new Creator<RemindMessage>() {
        public RemindMessage createFromParcel(Parcel source) {
            return new RemindMessage(source);
        }

        public RemindMessage[] newArray(int size) {
            return new RemindMessage[size];
        }
    };
}
