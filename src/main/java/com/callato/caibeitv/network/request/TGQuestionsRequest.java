/*
 * Loads one page of questions for a group and turns data.list into TGQuestionsBean objects for
 * onGetSuc. Page, group and the only-my flag all travel in the URL query built by url, and params
 * adds nothing. For each question it copies counts, the author's name and avatars, two permission
 * flags and the first content element, whose type decides which content fields are filled. A
 * rejected status or any exception while parsing goes to onGetfaild.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.TGQuestionsBean;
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

/**
 * 获取问题列表
 */
public abstract class TGQuestionsRequest extends BaseCallback {

    private String group;
    /**
     * Sent unchanged as the only_my query value.
     */
    private int onlyMy;
    //当前加载的页数
    private int page;


    public TGQuestionsRequest(String group, int onlyMy, int page) {

        this.group = group;
        this.onlyMy = onlyMy;
        this.page = page;
    }


    @Override
    public void onFaliled(ErrorCode code) {
        super.onFaliled(code);
        onGetfaild(code.msg);
    }

    @Override
    public void onSuccess(String res) {
        super.onSuccess(res);

        try {
            JSONObject jsonObject = new JSONObject(res);
            String msg = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                JSONArray jsonArray = dataObject
                        .optJSONArray("list");
                List<TGQuestionsBean> tGQuestionsBeans = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    TGQuestionsBean tGQuestionsBean = new TGQuestionsBean();
                    JSONObject obj = jsonArray.getJSONObject(i);
                    tGQuestionsBean.id = obj.getString("id");
                    // Counts are read with getString and kept as text; getString also accepts
                    // numeric JSON values.
                    tGQuestionsBean.commentCount = obj.getString("comment_count");
                    tGQuestionsBean.likeCount = obj.getString("like_count");
                    //user
                    tGQuestionsBean.userName = obj.getJSONObject("user").getString("name");
                    tGQuestionsBean.avatar = obj.getJSONObject("user").getString("avatar");
                    tGQuestionsBean.avatarThumb = obj.getJSONObject("user").getString("avatar_thumb");
                    // Each flag is true only when the server sends the number 1; absent keys give
                    // false.
                    tGQuestionsBean.isDelete = obj.optInt("can_delete") == 1;
                    tGQuestionsBean.isReadData = obj.optInt("can_read_data") == 1;
                    //content
                    JSONArray array = obj.getJSONArray("content");
                    // Only the first element of content is read, and an empty content array throws
                    // and fails the whole page.
                    JSONObject jsonObject2 = array.getJSONObject(0);
                    tGQuestionsBean.contentType = jsonObject2.optInt("type");
                    // Type 1 fills contextTxt and type 2 fills contentDuration and contentUrl. Any
                    // other type leaves all three unset.
                    if (tGQuestionsBean.contentType == 1) {
                        tGQuestionsBean.contextTxt = jsonObject2.getString("text");
                    } else if (tGQuestionsBean.contentType == 2) {
                        tGQuestionsBean.contentDuration = jsonObject2.getString("duration");
                        tGQuestionsBean.contentUrl = jsonObject2.getString("url");
                    }
                    tGQuestionsBeans.add(tGQuestionsBean);
                }
                onGetSuc(tGQuestionsBeans);
            } else {
                onGetfaild(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            onGetfaild(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String url() {
        // With page 2, group "g" and onlyMy 0, the query is "?page=2&cgroup=g&only_my=0"; group is
        // appended without encoding.
        return Constant.URL_GET_T_G_QUESTIONS + "?page=" + page + "&cgroup=" + group + "&only_my=" + onlyMy;
    }

    @Override
    public RequestParams params() {
        return super.params();
    }

    public abstract void onGetSuc(List<TGQuestionsBean> tGQuestionsBeans);

    public abstract void onGetfaild(String error);

}
