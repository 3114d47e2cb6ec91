/*
 * Fetches the details of one major, keyed by the id in the URL query, and converts data.major into
 * a MajorIntroduceBean. The core fields and the _labels array are required, so if any of them is
 * missing the whole reply fails. teacher_labels is optional, and when present its entries are
 * appended to the bean's teacherLabels list. The finished bean goes to onGetMajor; transport
 * errors, a failed status check or any parse error go to onGetFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.MajorIntroduceBean;
import com.callato.caibeitv.entity.MajorIntroduceLabelBean;
import com.callato.caibeitv.entity.MajorTeacherInfoBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class MajorIntroduceCallback extends BaseCallback {

    public MajorIntroduceCallback(String majorId) {
        this.majorId = majorId;
    }

    /**
     * Set once in the constructor and used only in url().
     */
    private String majorId;

    @Override
    public void onFaliled(ErrorCode error) {
        super.onFaliled(error);
        onGetFailure(error.msg);
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        try {
            JSONObject obj = new JSONObject(content);
            String msg = Utils.getMsg(obj);
            if (Utils.validationStatusCode(obj)) {
                JSONObject major = obj.getJSONObject("data").getJSONObject("major");
                MajorIntroduceBean bean = new MajorIntroduceBean();
                // getString throws for any missing key here, so every one of these fields must be
                // present; prices stay as the strings received.
                bean.majorId = major.getString("id");
                bean.title = major.getString("title");
                bean.introduction = major.getString("introduction");
                bean.crowd = major.getString("crowd");
                bean.cover = major.getString("cover");
                bean.coverThumb = major.getString("cover_thumb");
                bean.originPrice = major.getString("origin_price");
                bean.currentPrice = major.getString("current_price");
                // can_share is the one optional flag: only 1 means shareable, and an absent key
                // (read as 0) or any other value means not.
                bean.isShare = major.optInt("can_share") == 1;
                bean.crowdStr = major.getString("_crowd_string");
                bean.desc = major.getString("_desc");

                // _labels is required, and an empty array gives an empty labelBeans list; each
                // label needs icon, title and desc.
                JSONArray arr = major.getJSONArray("_labels");
                ArrayList<MajorIntroduceLabelBean> list = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj2 = arr.getJSONObject(i);
                    MajorIntroduceLabelBean labelBean = new MajorIntroduceLabelBean();
                    labelBean.icon = obj2.getString("icon");
                    labelBean.title = obj2.getString("title");
                    labelBean.desc = obj2.getString("desc");
                    list.add(labelBean);
                }
                // labelBeans is replaced by a fresh list, whereas teacherLabels below is added to
                // in place, which relies on teacherLabels being non-null in a new bean.
                bean.labelBeans = list;

                JSONArray teacherLabels = major.optJSONArray("teacher_labels");
                // A missing teacher_labels leaves teacherLabels as it was created. Entries are
                // read with optString, so missing keys give empty strings instead of failing.
                if (null != teacherLabels) {
                    for (int i = 0; i < teacherLabels.length(); i++) {
                        JSONObject obj2 = teacherLabels.getJSONObject(i);
                        MajorTeacherInfoBean labelBean = new MajorTeacherInfoBean();
                        labelBean.teacher_id = obj2.optString("teacher_id");
                        labelBean.teacher_name = obj2.optString("teacher_name");
                        labelBean.introduce = obj2.optString("introduce");
                        labelBean.avatar = obj2.optString("avatar");
                        labelBean.link = obj2.optString("link");
                        bean.teacherLabels.add(labelBean);
                    }
                }
                onGetMajor(bean);
            } else {
                onGetFailure(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public RequestParams params() {
        return super.params();
    }

    @Override
    public String url() {
        // For example, majorId "7" yields the endpoint followed by ?major=7.
        return Constant.URL_GET_MAJOR_INFO + "?major=" + majorId;
    }

    public abstract void onGetMajor(MajorIntroduceBean bean);

    public abstract void onGetFailure(String faildMsg);
}
