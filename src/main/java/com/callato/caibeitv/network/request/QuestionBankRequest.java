/*
 * Loads a class's answer card. url() picks one of three card endpoints, and onSuccess turns the
 * reply into a QuestionBankBean. That bean holds class, teacher and settings data, the question
 * list and, when the user has already answered, an AnswerBean with past answers and scores. url()
 * reads mAgain, isProject, recordId and type, so the setters only take effect if they are called
 * before url() is. A single missing required key fails the whole parse: the listener gets
 * onGetFailure with the generic message, and the exception goes to the crash reporter.
 */
package com.callato.caibeitv.network.request;

import android.text.TextUtils;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.fragment.questionbank.QuestionBankChoiceFragment;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.entity.AnswerBean;
import com.callato.caibeitv.entity.AnswerListBean;
import com.callato.caibeitv.entity.AnswerResultsDisplayItemsBean;
import com.callato.caibeitv.entity.QuestionBankBean;
import com.callato.caibeitv.entity.QuestionBankListBean;
import com.callato.caibeitv.entity.QuestionBean;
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

public abstract class QuestionBankRequest extends BaseCallback {
    /**
     * Holds the class id, the asset id in project mode, or the task class id when the task flag is
     * set; it goes into the query as given.
     */
    private String mClassId;

    private String recordId;

    /**
     * Sent as again=1 or again=0 in the class and project URLs; the task URL ignores it.
     */
    private boolean mAgain;
    /**
     * Switches url() to the project card and is copied onto the parsed bean.
     */
    private boolean isProject = false;
    /**
     * Only url() reads this; the type stored on the parsed bean comes from the reply's
     * "type_data", not from here.
     */
    private int type;

    public QuestionBankRequest(String classId) {
        this.mClassId = classId;
    }

    public abstract void onGetSuc(QuestionBankBean bean);

    public abstract void onGetFailure(String msg);

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onGetFailure(error.msg);
    }

    public void setAgain(boolean again) {
        mAgain = again;
    }

    public void setIsProject(boolean isProject) {
        this.isProject = isProject;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * A type above 0 is sent as "&type=" with a class's card.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Builds the optional "&recordId=" suffix; a null or empty id gives "", so the parameter is
     * left out entirely.
     */
    private String recordId() {
        String str = "";
        if(null != recordId && recordId.length() > 0) {
            str = "&recordId=" + recordId;
        }
        return str;
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        try {
            JSONObject resObj = new JSONObject(result);
            String msg = Utils.getMsg(resObj);
            if (Utils.validationStatusCode(resObj)) {

                // "exam_key" is optional and ends up as bean.key, which is empty when the key is
                // absent.
                String examKey = resObj.getJSONObject("data").optString("exam_key");
                JSONObject classJson = resObj.getJSONObject("data").getJSONObject("class");
                QuestionBankBean bean = new QuestionBankBean();
                // The presence of "_user_record" marks the card as already answered; without it,
                // answerBean is never set.
                boolean hasAnswer = classJson.has("_user_record");
                bean.isComplete = hasAnswer;
                if (hasAnswer) {
                    AnswerBean answerBean = new AnswerBean();
                    JSONObject userRecord = classJson.getJSONObject("_user_record");
                    JSONArray answers = userRecord.getJSONArray("answers");
                    List<AnswerListBean> answerList = new ArrayList<AnswerListBean>();
                    for (int i = 0; i < answers.length(); i++) {
                        AnswerListBean item = new AnswerListBean();
                        JSONObject answer = answers.getJSONObject(i);
                        String answerId = answer.getString("class_material_id");
                        // An answer is either an array of option ids, stored in item.answers, or a
                        // single value read as a string into item.answer. For example, [2,3] gives
                        // answers [2,3] and "abc" gives answer "abc".
                        if(answer.optJSONArray("answer") != null){
                            List<Integer> answers_items = new ArrayList<Integer>();
                            JSONArray answer_array = answer.getJSONArray("answer");
                            for (int arr = 0; arr < answer_array.length(); arr++) {
                                answers_items.add(answer_array.getInt(arr));
                            }
                            item.answers = answers_items;
                        }else {
                            item.answer = answer.getString("answer");
                        }
                        boolean isRight = answer.optInt("is_right") == 1;
                        item.answerId = answerId;
                        item.isRight = isRight;
                        // Unlike the other flags, any positive "is_read" counts as read, not just
                        // 1.
                        item.isRead = answer.optInt("is_read") > 0;
                        item.score = answer.optString("user_score");
                        answerList.add(item);
                    }
                    // wrong, right, score and duration are read with get*, so a record lacking any
                    // of them fails the whole card.
                    int wrong = userRecord.getInt("wrong");
                    int right = userRecord.getInt("right");
                    // optDouble gives NaN when "totle_score" is missing, and the float cast below
                    // keeps it NaN.
                    double totalScore = userRecord.optDouble("totle_score");
                    int score = userRecord.getInt("score");
                    long duration = userRecord.getLong("duration");
                    boolean isReader = userRecord.optInt("is_reader") == 1;
                    boolean isQualified = userRecord.optInt("qualified") == 1;
                    String qualifiedScore = userRecord.optString("qualified_score");
                    String qualified_rate = userRecord.optString("qualified_rate");
                    boolean isException = userRecord.optInt("has_exception") == 1;
                    boolean isShowScore = userRecord.optInt("show_score") == 1;
                    // The display items are optional; when they are absent, resultsDisplayItems is
                    // never assigned on the bean.
                    if (userRecord.has("results_display_items")){
                        JSONArray array = userRecord.getJSONArray("results_display_items");
                        ArrayList<AnswerResultsDisplayItemsBean> resultsDisplayItems = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject analysisReportsJson = array.getJSONObject(i);
                            AnswerResultsDisplayItemsBean analysisReportsBean = new AnswerResultsDisplayItemsBean();
                            float score1 = (float) analysisReportsJson.optDouble("score");
                            long duration1 = analysisReportsJson.optLong("duration");
                            boolean isReader1 = analysisReportsJson.optInt("is_reader") == 1;
                            boolean isException1 = analysisReportsJson.optInt("has_exception") == 1;
                            boolean isQualified1 = analysisReportsJson.optInt("qualified") == 1;
                            boolean isExam1 = analysisReportsJson.optInt("is_exam") == 1;
                            int type = analysisReportsJson.optInt("type");
                            // A missing "status" defaults to 1, while the other numeric fields
                            // here default to 0.
                            int status = analysisReportsJson.optInt("status",1);
                            analysisReportsBean.status = status;
                            analysisReportsBean.score = score1;
                            analysisReportsBean.isReader = isReader1;
                            analysisReportsBean.duration = duration1;
                            analysisReportsBean.isException = isException1;
                            analysisReportsBean.isQualified = isQualified1;
                            analysisReportsBean.isExam = isExam1;
                            analysisReportsBean.type = type;

                            resultsDisplayItems.add(analysisReportsBean);
                        }
                        answerBean.resultsDisplayItems = resultsDisplayItems;
                    }
                    answerBean.wrong = wrong;
                    answerBean.right = right;
                    answerBean.totalScore = (float) totalScore;
                    answerBean.score = score;
                    answerBean.duration = duration;
                    answerBean.answerList = answerList;
                    answerBean.isReader = isReader;
                    answerBean.isQualified = isQualified;
                    answerBean.qualifiedScore = qualifiedScore;
                    answerBean.qualified_rate = qualified_rate;
                    answerBean.isException = isException;
                    answerBean.isShowScore = isShowScore;
                    bean.answerBean = answerBean;
                }

                // From here the card itself is read, and every field fetched with get* from the
                // class, the collection, the teacher or type_data is required.
                String class_id = classJson.getString("class_id");
                String title = classJson.getString("title");
                JSONObject material_collection = classJson.getJSONObject("_material_collection");
                String class_material_collection_id = material_collection.optString("class_material_collection_id");
                JSONObject teacher = material_collection.getJSONObject("teacher");
                String teacher_id = teacher.getString("teacher_id");
                String teacherName = teacher.getString("name");
                String avatar = teacher.getString("avatar");
                String avatarThumb = teacher.getString("avatar_thumb");
                String teacher_from = teacher.optString("_from");

                JSONObject type_data = material_collection.getJSONObject("type_data");
                // This local type shadows the field set by setType, and it is what bean.type
                // receives.
                int type = type_data.getInt("type");
                long duration = type_data.getLong("duration");
                String desc = type_data.getString("desc");
                //是否显示正确答案
                boolean showTrueAnswer = type_data.getInt("show_true_answer") == 1;
                //是否允许重答
                boolean isRetake = type_data.optInt("retake") == 1;
                //剩余重答次数
                int remain_retake_count = type_data.optInt("remain_retake_count", -1);

                //获取是否展示成绩的字段
                String score_type_title = type_data.optString("score_type_title");
                boolean showResult = type_data.optInt("show_result") == 1;

                JSONArray materials = material_collection.getJSONArray("_materials");
                List<QuestionBankListBean> questionList = new ArrayList<QuestionBankListBean>();
                // Each material becomes one QuestionBankListBean, whose data list holds the rows
                // to display for that question.
                for (int i = 0; i < materials.length(); i++) {
                    QuestionBankListBean item = new QuestionBankListBean();
                    JSONObject _materials = materials.getJSONObject(i);
                    String classMaterialId = _materials.getString("class_material_id");
                    JSONObject data = _materials.getJSONObject("data");
                    int questionType = data.getInt("type");
                    boolean isRichText = data.optInt("is_rich_text") > 0;
                    String score = data.optString("score");
                    String questionTitle = data.getString("title");
                    String questionImg = data.optString("image");
                    String parse = data.optString("parse");
                    boolean mustAnswer = data.optInt("must_answer") == 1;
                    List<QuestionBean> datas = new ArrayList<QuestionBean>();
                    // Types 1 to 3 get a title row, one row per option and, only if "parse" is
                    // non-empty, a trailing parse row; three options plus a parse give five rows.
                    if (questionType == 1 || questionType == 2 || questionType == 3) {
                        JSONArray jb_arr = data.getJSONArray("data");
                        QuestionBean titleRow = new QuestionBean();
                        titleRow.type = QuestionBankChoiceFragment.TYPE_TITLE;
                        datas.add(titleRow);
                        for (int l = 0; l < jb_arr.length(); l++) {
                            JSONObject row = jb_arr.getJSONObject(l);
                            QuestionBean questionBean = new QuestionBean();
                            int id = row.getInt("id");
                            String questionTxt = row.getString("title");
                            String image_url = row.optString("imageUrl");
                            questionBean.image_url = image_url;
                            questionBean.id = id;
                            questionBean.questionTxt = questionTxt;
                            questionBean.type = QuestionBankChoiceFragment.TYPE_QUESTION;
                            datas.add(questionBean);
                        }
                        if (!TextUtils.isEmpty(parse)) {
                            QuestionBean questionParse = new QuestionBean();
                            questionParse.type = QuestionBankChoiceFragment.TYPE_PARSE;
                            datas.add(questionParse);
                        }
                    } else if (questionType == 4 || questionType == 6) {
                        QuestionBean questionBean = new QuestionBean();
                        datas.add(questionBean);
                    } else if (questionType == 5) {
                        JSONObject jb_obj = data.getJSONObject("data");
                        QuestionBean questionBean = new QuestionBean();
                        int start_obj = jb_obj.getInt("start");
                        int end_obj = jb_obj.getInt("end");
                        String max_obj = jb_obj.optString("satisfied");
                        String min_obj = jb_obj.optString("dissatisfied");
                        questionBean.start = start_obj;
                        questionBean.end = end_obj;
                        questionBean.maxStr = max_obj;
                        questionBean.minStr = min_obj;
                        datas.add(questionBean);
                    } else {
                        continue;
                    }

                    // Reference answers are optional. Type 6 stores them as strings in
                    // answers_fill, and every other kept type stores them as int option ids in
                    // answers.
                    if (data.optJSONArray("answers") != null) {
                        JSONArray answers = data.getJSONArray("answers");
                        for (int m = 0; m < answers.length(); m++) {
                            if (questionType == 6) {
                                String str_answer = answers.getString(m);
                                item.answers_fill.add(str_answer);
                            } else {
                                int optionId = answers.getInt(m);
                                item.answers.add(optionId);
                            }
                        }
                    }
                    item.questionId = classMaterialId;
                    item.questionType = questionType;
                    item.is_rich_text = isRichText;
                    item.score = score;
                    item.questionTitle = questionTitle;
                    item.questionImg = questionImg;
                    item.parse = parse;
                    item.mustAnswer = mustAnswer;
                    // Whether correct answers are shown is a card-wide setting, copied onto each
                    // question.
                    item.isShowAnswer = showTrueAnswer;
                    item.data = datas;
                    questionList.add(item);
                }
                bean.classId = class_id;
                bean.title = title;
                bean.collectionId = class_material_collection_id;
                bean.teacherId = teacher_id;
                bean.teacherName = teacherName;
                bean.teacherAvatar = avatar;
                bean.teacherAvatarThumb = avatarThumb;
                bean.teacherFrom = teacher_from;
                bean.type = type;
                bean.duration = duration;
                bean.desc = desc;
                bean.isRetake = isRetake;
                bean.remain_retake_count = remain_retake_count;
                bean.score_type_title = score_type_title;
                bean.isShowResult = showResult;
                bean.questionList = questionList;
                bean.key = examKey;
                bean.isProject = isProject;
                onGetSuc(bean);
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
        // The static task-course flag overrides every other setting and gives only
        // "?taskClassId=", with no again, recordId or type.
        if (CourseDetailActivity.isTaskCourse) {
            return Constant.TASK_URL_GET_CARD + "?taskClassId=" + mClassId;
        }

        // Project cards carry again and recordId but never the type parameter.
        if (isProject) {
            return Constant.URL_GET_CARD + "?type=project&asset=" + mClassId + "&again=" + (mAgain ? 1 : 0)+recordId();
        }

        // For example, classId "12", again true, recordId "r1" and type 2 give URL_GET_CARD +
        // "?class=12&again=1&recordId=r1&type=2"; with type 0 the "&type=" part is dropped.
        return Constant.URL_GET_CARD + "?class=" + mClassId + "&again=" + (mAgain ? 1 : 0)+recordId()
                + (type > 0 ? "&type=" + type : "");
    }
}
