/*
 * Builds a course-purchase request and turns its JSON reply into purchase callbacks. Each
 * constructor sets the type code that decides which id params() sends: 1 for a course id, 6 for a
 * major, and the caller's own type for the subject-style id. On a reply with code 200, onSuccess
 * first posts a separate join-learning request through JoinLean. It then hands the price, the
 * order code and the optional _subject and _detail strings to onBuyCourseSuc. Every other outcome,
 * including network failure and parse errors, ends in onBuyCourseFaild.
 */
package com.callato.caibeitv.network.request;

import android.text.TextUtils;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.ToastRequest;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.utils.Constant;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * 购买课程
 */
public abstract class BuyCourseRequest extends BaseCallback {
    private String mCourseId;
    private String mMajor;
    private String mSubjectId;
    private int mType;
    public String mFrom;
    /**
     * No constructor sets this; the caller assigns it before the reply arrives, and onSuccess
     * passes it to JoinLean as cgroupId, which is left out when null.
     */
    public String c_group_id;

    /**
     * @param courseId   课程id
     * @param from       来源
     */
    public BuyCourseRequest(String courseId, String from) {
        this.mCourseId = courseId;
        this.mFrom = from;
        mType = 1;
    }

    /**
     * The type picks the params() key for subjectId: 2 sends topic, 3 sends subscription and 7
     * sends jmap; any other value sends no subject id.
     */
    public BuyCourseRequest(String subjectId, String from, int type) {
        this.mSubjectId = subjectId;
        this.mFrom = from;
        this.mType = type;
    }

    /**
     * Fixes type 6 and from "0", so params() sends major, type=6 and from=0.
     */
    public BuyCourseRequest(String major) {
        this.mMajor = major;
        this.mType = 6;
        this.mFrom = "0";
    }

    @Override
    public String url() {
        return Constant.URL_BUY_COURSE;
    }

    @Override
    public RequestParams params() {
        // Only the id that matches mType is added, and empty ids are skipped, but type and from
        // are always sent. Example: new BuyCourseRequest("s1", "2", 3) gives subscription=s1,
        // type=3 and from=2, with no course key because mCourseId stays null.
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(mCourseId)) {
            params.put("course", mCourseId);
        }
        if (mType == 2) {
            if (!TextUtils.isEmpty(mSubjectId)) {
                params.put("topic", mSubjectId);
            }
        } else if (mType == 3) {
            if (!TextUtils.isEmpty(mSubjectId)) {
                params.put("subscription", mSubjectId);
            }
        } else if (mType == 6) {
            // 专业id
            if (!TextUtils.isEmpty(mMajor)) {
                params.put("major", mMajor);
            }
        } else if (mType == 7) {
            if (!TextUtils.isEmpty(mSubjectId)) {
                params.put("jmap", mSubjectId);
            }
        }
        params.put("type", mType);
        params.put("from", mFrom);
        return params;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onBuyCourseFaild(error.msg);
    }


    /**
     * 加入学习
     */
    public static void JoinLean(String taskId, String cgroupId, int type) {
        RequestParams params = new UrlParamsRequest();
        params.put("taskId", taskId);
        if (cgroupId != null)
            params.put("cgroupId", cgroupId);

        // Maps the caller's type to moduleType: 1 becomes 3, 8 becomes 6, and any other type sends
        // no moduleType.
        if (type == 1) {
            params.put("moduleType", 3);
        } else if (type == 8) {
            params.put("moduleType", 6);
        }

        String url = Constant.URL_JOIN_LEARN;
        HttpManager.getInstance().post(new ToastRequest(url, params));
    }


    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject object = new JSONObject(response);
            int status = object.getInt("code");
            String msg = object.getString("message");
            if (status == 200) {
                // The join request is posted before data is read, so it has already gone out even
                // if a missing current_price or order_code then throws and the purchase is
                // reported as failed.
                JoinLean(mCourseId, c_group_id, mType);
                JSONObject data = object.getJSONObject("data");
                // optString yields "" when the field is missing, while current_price and
                // order_code are required.
                String _subject = data.optString("_subject");
                String detail = data.optString("_detail");
                onBuyCourseSuc(data.getInt("current_price"),
                        data.getString("order_code"), _subject, detail);
            } else {
                onBuyCourseFaild(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error, including a missing code or message, is shown with the generic
            // message and reported to the crash service.
            onBuyCourseFaild(context.getString(
                    R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 购买课程成功
     *
     * @param currentPrice 现价
     * @param order_code   订单号
     * @param _subscript   返回数据中的_subject字段
     * @param ds_data      返回数据中的_detail字段
     */
    public abstract void onBuyCourseSuc(int currentPrice, String order_code,
                                        String _subscript, String ds_data);

    /**
     * 购买课程失败
     *
     * @param errorMsg 失败描述
     */
    public abstract void onBuyCourseFaild(String errorMsg);

}
