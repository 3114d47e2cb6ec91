/*
 * Loads a list of focus tags from a fixed endpoint without request parameters, caches the list and
 * hands it to the subclass. onSuccess reads data.tags into TagBean objects and stores the list
 * through CacheData before calling onTagsLoaded. A rejected status, a parse error or a transport
 * error each end in onTagsFailed.
 */
package com.callato.caibeitv.network.request;

import com.callato.caibeitv.entity.TagBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.CacheData;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FocusTagsRequest extends BaseCallback {
    @Override
    public RequestParams params() {
        // No parameters are sent, so the endpoint alone identifies the request.
        return null;
    }

    @Override
    public String url() {
        return Constant.URL_GET_FOCUS_TAGS;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String msg = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                JSONArray tagArray = dataObject.getJSONArray("tags");
                List<TagBean> tags = new ArrayList<>();
                for (int i = 0; i < tagArray.length(); i++) {
                    TagBean tagBean = new TagBean();
                    JSONObject tagObject = tagArray.getJSONObject(i);
                    // id is required, and a missing id aborts the parse; type and name fall back
                    // to an empty string through optString.
                    tagBean.id = tagObject.getString("id");
                    tagBean.type = tagObject.optString("type");
                    tagBean.name = tagObject.optString("name");
                    tags.add(tagBean);
                }
                // The cache is written before the callback, so code run from onTagsLoaded can
                // already read the new tags.
                CacheData.saveFocusTags(tags);
                onTagsLoaded(tags);
            } else {
                onTagsFailed(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On this path the callback receives the exception's own text, and nothing is posted
            // to Bugly.
            onTagsFailed(e.toString());
        }
    }

    @Override
    public void onFaliled(ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onTagsFailed(errorCode.msg);
    }

    public abstract void onTagsLoaded(List<TagBean> arrays);

    public abstract void onTagsFailed(String msg);
}
