/*
 * Loads one page of micro-class entries from one of three lists chosen by listType and returns
 * them as MicroClassBean objects. url() picks the endpoint and query string, and onSuccess
 * converts each element of data.list into a bean. onPageLoaded then receives the beans together
 * with the server's page_size. Status rejections, transport errors and parsing exceptions go to
 * onGetfaild.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.MicroClassBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取微课列表
 */
public abstract class MicroClassListRequest extends BaseCallback{


    /**
     * 0：微课列表
     * 1：我的微课堂
     * 其他：微课堂足迹
     */
    private int listType=0;
    private int page;

    /**
     * listType selects the list in url(), and page is appended unchanged as the page query value.
     */
    public MicroClassListRequest(int listType, int page) {
        this.listType = listType;
        this.page = page;
    }

    @Override public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onGetfaild(error.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String msg = Utils.getMsg(jsonObject);
            if(Utils.validationStatusCode(jsonObject)) {
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray list = data.optJSONArray("list");
                List<MicroClassBean> beans=new ArrayList<>();
                // Each entry becomes one bean, in server order; most fields use opt* defaults, so
                // a missing view_total, for example, gives watch_count 0.
                for (int i = 0; i < list.length(); i++) {
                    MicroClassBean bean=new MicroClassBean();
                    JSONObject item = list.getJSONObject(i);
                    bean.id=item.optString("id");
                    // teacher is required, because getJSONObject throws when it is missing, while
                    // its inner fields default to empty strings.
                    bean.teacher_id=item.getJSONObject("teacher").optString("teacher_id");
                    bean.teacherName=item.getJSONObject("teacher").optString("name");
                    bean.teacherHead=item.getJSONObject("teacher").optString("avatar");
                    bean.teacherHead_thumb=item.getJSONObject("teacher").optString("avatar_thumb");
                    bean.teacher_user_id=item.optString("user");
                    bean.audit_status=item.optInt("audit_status");
                    bean.audit_remark=item.optString("audit_remark");
                    bean.title=item.optString("title");
                    bean.start_time=item.optString("start_time");
                    bean.cover=item.optString("cover");
                    bean.cover_thumb=item.optString("cover_thumb");
                    bean.introduction=item.optString("introduction");
                    bean.comment_total = item.optInt("comment_total");
                    // Integer flags count as true only when equal to 1; missing keys read as 0 and
                    // therefore false.
                    bean.isCanComment = item.optInt("_can_comment") == 1;
                    bean.watch_count=item.optInt("view_total");
                    bean.im_group = item.optString("im_group");
                    bean.discuss_im_group = item.optString("discuss_im_group");
                    bean._label=item.optString("_label");
                    bean.isShowPrice = item.optInt("show_price") == 1;
                    bean.price = item.optInt("price");
                    // The three status fields come from the nested _status_label object; an
                    // exception here, as anywhere in the loop, ends in the catch block, so no
                    // partial page is delivered.
                    bean.statusText=item.optJSONObject("_status_label").optString("title");
                    bean.statusIco=item.optJSONObject("_status_label").optString("icon");
                    bean.statusColor=item.optJSONObject("_status_label").optString("background_color");

                    beans.add(bean);
                }
                // page_size is required; if it is absent, the exception is thrown after all items
                // are built and the callback is skipped.
                onPageLoaded(beans,data.getInt("page_size"));
            }
            else {
                onGetfaild(msg);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            onGetfaild(context.getString(R.string.get_msg_error));
            //错误收集
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public RequestParams params() {
        // Parameters come only from the base class; paging travels in the URL built by url().
        return super.params();
    }

    @Override
    public String url() {
        // listType 0 and every value other than 0 or 1 share the same endpoint, and the latter
        // adds filter_type=footprint; for example, listType 2 with page 3 gives
        // "?page=3&filter_type=footprint".
        if(listType==0){
            return Constant.URL_GET_MICRO_CLASS_LIST+"?page="+page;
        }
        else if(listType==1){
            return Constant.URL_GET_MICRO_CLASS_MY_LIST+"?page="+page;
        }
        else {
            return Constant.URL_GET_MICRO_CLASS_LIST+"?page="+page+"&filter_type=footprint";
        }

    }

    public abstract void onPageLoaded(List<MicroClassBean> list, int pageSize);

    public abstract void onGetfaild(String msg);
}
