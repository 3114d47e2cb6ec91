/*
 * Submits a new company exam built from constructor arguments and reports the id of the created
 * exam. params() sends every field as a form parameter with is_company fixed to "1", and url()
 * fixes the endpoint. The exam id is read from data.exam.id in the reply and passed to
 * onExamCreated. Status rejections, transport errors and parsing exceptions go to onCreateFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * 创建考试
 */
public abstract class CreateExamRequest extends BaseCallback {
    private String cgroup;
    private String title;
    private String cover;
    private String coverThumb;
    private String introduction;

    private String startTime;
    private String endTime;
    private String materialCollection;
    private String qualifiedScore;//合格分数
    private String examSense;
    /**
     * 为false时切屏次数和操作超时都传"0"
     */
    private boolean restricted;
    /**
     * 切屏次数
     */
    private String changeScreen;
    /**
     * 操作超时
     */
    private String noOperation;
    /**
     * 成绩显示方式
     */
    private int scoreDisplayType=1;

    /**
     * All values are stored as given; changeScreen and noOperation are kept even when restricted
     * is false, and only params() decides whether they are sent.
     */
    public CreateExamRequest(String cgroup, String title, String cover, String coverThumb, String introduction, String startTime, String endTime, String materialCollection, String qualifiedScore, String examSense, boolean restricted, String changeScreen, String noOperation, int scoreDisplayType) {
        this.cgroup = cgroup;
        this.title = title;
        this.cover = cover;
        this.coverThumb = coverThumb;
        this.introduction = introduction;
        this.startTime = startTime;
        this.endTime = endTime;
        this.materialCollection = materialCollection;
        this.qualifiedScore = qualifiedScore;
        this.examSense = examSense;
        this.changeScreen = changeScreen;
        this.noOperation = noOperation;
        this.restricted = restricted;
        this.scoreDisplayType = scoreDisplayType;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onCreateFailure(error.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String msg = Utils.getMsg(jsonObject);
            if(Utils.validationStatusCode(jsonObject)){
                // The opt accessors return null for missing objects, so a reply without data or
                // exam throws when dereferenced and ends in the catch block with the generic
                // error; a missing id instead yields an empty string, which is passed to
                // onExamCreated.
                JSONObject data = jsonObject.optJSONObject("data");
                JSONObject exam = data.optJSONObject("exam");
                String id = exam.optString("id");

                onExamCreated(id);
            }
            else {
                onCreateFailure(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parsing exceptions report the generic localized error text and are posted to Bugly.
            onCreateFailure(context.getString(R.string.get_msg_error));
            //错误收集
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public RequestParams params() {
        RequestParams params=new UrlParamsRequest();
        params.put("is_company","1");
        params.put("title",title);
        params.put("cover",cover);
        params.put("cover_thumb",coverThumb);
        params.put("introduction",introduction);
        params.put("start_time",startTime);
        params.put("end_time",endTime);
        params.put("cgroup",cgroup);
        params.put("material_collection",materialCollection);
        params.put("qualified_score",qualifiedScore);
        params.put("exam_sense",examSense);
        // With restricted false, both limits are sent as "0" whatever was passed in; for example,
        // restricted=false with changeScreen="3" still sends change_screen=0.
        params.put("change_screen",restricted?changeScreen:"0");
        params.put("no_operation",restricted?noOperation:"0");
        // Sent as an int; the field's default of 1 is always replaced by the constructor argument.
        params.put("score_display_type",scoreDisplayType);//成绩显示
        return params;
    }

    @Override
    public String url() {
        return Constant.URL_POST_T_G_CREATE_EXAM;
    }

    public abstract void onCreateFailure(String msg);

    public abstract void onExamCreated(String examId);
}
