/*
 * Loads the gift catalogue for a live room and turns it into Gift objects. The room id travels in
 * the query string. On a valid response the room-wide data.max_send_total is read once, while each
 * entry's own max_send_total becomes that gift's count. The finished list goes to onGetSuc;
 * transport errors, rejected statuses and parse failures go to onGetfaild.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.Gift;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LiveGiftListRequest extends BaseCallback {

    /**
     * This field is public, and url() reads it at call time, so a value assigned after
     * construction is the one used.
     */
    public String roomId ;

    public LiveGiftListRequest(String roomId){
        this.roomId = roomId ;
    }

    @Override
    public void onFaliled(ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onGetfaild(errorCode.msg);
    }

    @Override
    public void onSuccess(String json) {
        super.onSuccess(json);
        try {
            JSONObject reader = new JSONObject(json);
            String message = Utils.getMsg(reader);
            if (Utils.validationStatusCode(reader)) {
                // The room-level limit is read before the loop so that every gift carries the same
                // totalCount.
                int total = reader.getJSONObject("data").getInt("max_send_total");
                JSONArray jsonArray = reader.getJSONObject("data").getJSONArray("list");
                List<Gift> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Gift item = new Gift();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // All six fields are read with get*, so an entry that lacks any of them, or
                    // holds a value that cannot be converted, throws. In that case the whole list
                    // is reported through onGetfaild instead of onGetSuc.
                    int id = jsonObject.getInt("id");
                    String name = jsonObject.getString("name");
                    String icon = jsonObject.getString("icon");
                    String avatar = jsonObject.getString("avatar");
                    int max_send_total = jsonObject.getInt("max_send_total");
                    String price = jsonObject.getString("price");


                    item.giftId = id;
                    item.giftName = name;
                    item.giftIco = icon;
                    item.giftAvatar = avatar;
                    // The price is kept as the string the server sent, with no numeric conversion.
                    item.price = price;
                    item.count = max_send_total;
                    item.totalCount = total;
                    list.add(item);
                }
                onGetSuc(list);
            } else {
                onGetfaild(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onGetfaild(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }


    @Override
    public RequestParams params() {
        return super.params();
    }


    @Override
    public String url() {
        // roomId is appended as it is. For example, "7" gives "...?room=7".
        return Constant.URL_LIVE_PLAY_GIFT_LIST+"?room="+roomId;
    }


    public abstract void onGetSuc(List<Gift> list);

    public abstract void onGetfaild(String msg);
}
