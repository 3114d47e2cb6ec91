/*
 * Fetches the gift list for one live room and turns it into Gift objects. url() puts the room id
 * in the query string. onSuccess parses the JSON reply and hands the list to onGetSuc. A rejected
 * status, a transport error reported through onFaliled, or any parse exception all end in
 * onGetfaild with a message. Subclasses supply those two result handlers.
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

public abstract class GiftListRequest extends BaseCallback {
    /**
     * Read only by url(), so a change made after construction still affects a URL built later.
     */
    public String roomId;

    public abstract void onGetfaild(String msg);

    public abstract void onGetSuc(List<Gift> list);

    public GiftListRequest(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public void onFaliled(ErrorCode errorNo) {
        super.onFaliled(errorNo);
        // Transport errors reach the subclass as the ErrorCode's message, through the same handler
        // that parse failures use.
        onGetfaild(errorNo.msg);
    }

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);
        try {
            JSONObject jsonObject = new JSONObject(t);
            // The message is read before the status check so the rejected branch can pass the
            // server's own text to onGetfaild.
            String msg = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                // The list total is copied into every Gift as totalCount. For example, total 12
                // with 5 items gives 5 gifts, each with totalCount 12.
                int count = jsonObject.getJSONObject("data").getInt("total");
                JSONArray list = jsonObject.getJSONObject("data").getJSONArray("list");
                List<Gift> gifts = new ArrayList<Gift>();
                for (int i = 0; i < list.length(); i++) {
                    Gift gift = new Gift();
                    JSONObject jo = list.getJSONObject(i);
                    // Id, name, icon, avatar and price come from the nested "gift" object, while
                    // count sits on the item itself. A missing key makes get* throw, so the whole
                    // list is dropped and the catch reports failure.
                    int id = jo.getJSONObject("gift").getInt("id");
                    String name = jo.getJSONObject("gift").getString("name");
                    String ico = jo.getJSONObject("gift").getString("icon");
                    String avatar = jo.getJSONObject("gift").getString("avatar");
                    String price = jo.getJSONObject("gift").getString("price");
                    int number = jo.getInt("count");
                    gift.giftId = id;
                    gift.giftName = name;
                    gift.giftIco = ico;
                    gift.giftAvatar = avatar;
                    gift.price = price;
                    gift.count = number;
                    gift.totalCount = count;
                    gifts.add(gift);
                }
                onGetSuc(gifts);
            } else {
                onGetfaild(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parse failures report a generic localized string and post the exception to the Bugly
            // crash reporter.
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
        // For example, room "42" gives URL_LIVE_PUSHER_GIFT_LIST + "?room=42".
        return Constant.URL_LIVE_PUSHER_GIFT_LIST + "?room=" + roomId;
    }

}
