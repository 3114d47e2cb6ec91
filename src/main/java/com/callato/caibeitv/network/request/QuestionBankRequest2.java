/*
 * Loads the question set for an exam, an activity or a project and builds one QuestionBankBean
 * from it. The setters (setType, setProject, setAgain, setRecordId, setMajorCourse) must run
 * before url() is called, because url() reads them to pick the endpoint and the query. onSuccess
 * also reads type to choose which JSON node holds the header. onSuccess parses the header, the
 * optional user answer record, the teacher and settings of the material collection, and then each
 * question. Each question becomes a QuestionBankListBean whose data rows are typed for
 * QuestionBankChoiceFragment. A rejected status, a transport error or any exception ends in
 * onGetFailure; otherwise onGetSuc receives the filled entity.
 */
package com.callato.caibeitv.network.request;

import android.text.TextUtils;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.fragment.questionbank.QuestionBankChoiceFragment;
import com.callato.caibeitv.entity.AnswerBean;
import com.callato.caibeitv.entity.AnswerListBean;
import com.callato.caibeitv.entity.AnswerResultsDisplayItemsBean;
import com.callato.caibeitv.entity.QuestionBankBean;
import com.callato.caibeitv.entity.QuestionBankListBean;
import com.callato.caibeitv.entity.QuestionBean;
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
 * 考试题库
 */
public abstract class QuestionBankRequest2 extends BaseCallback {
    /**
     * Sent as the asset, activity or exam query value, depending on the mode, and copied into
     * entity.examiId, not taken from the response.
     */
    private String examId;
    /**
     * Starts at 1. Only the value 2 is tested: it switches url() to the activity form and makes
     * onSuccess read data.info instead of data.exam.
     */
    private int type = 1; //考试或活动等
    /**
     * Optional. It is appended to the URL only when non-empty, through recordId().
     */
    private String recordId;
    /**
     * url() checks this first, so the project form wins even when type is 2.
     */
    private boolean project = false; //是否为项目（project）类型
    /**
     * Every URL form sends this as again=1 or again=0.
     */
    private boolean again; //是否是考试重考
    /**
     * Used only in the plain exam URL, and skipped when null or empty.
     */
    private String majorCourse;

    /**
     * Returns a ready "&recordId=..." fragment, or "" for null or empty input, so url() can
     * concatenate it in every case.
     */
    private String recordId() {
        if (recordId != null && recordId.length() > 0) {
            return "&recordId=" + recordId;
        }
        return "";
    }

    public void setMajorCourse(String majorCourse) {
        this.majorCourse = majorCourse;
    }

    public abstract void onGetSuc(QuestionBankBean entity);

    public abstract void onGetFailure(String msg);

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public QuestionBankRequest2(String examId) {
        this.examId = examId;
    }

    @Override
    public void onFaliled(ErrorCode errorNo) {
        super.onFaliled(errorNo);
        // Transport failures reach the subclass as the ErrorCode's message, through the same
        // handler as parse failures.
        onGetFailure(errorNo.msg);
    }

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);
        try {
            // These locals are declared before the status check so they can be set inside it and
            // read after it. The rejected branch returns, so Java's definite-assignment rule is
            // met and they are never read unset.
            QuestionBankBean entity;
            String title;
            String id;
            String teacherId;
            String teacherName;
            String teacherAvatar;
            String teacherAvatarThumb;
            String teacherFrom;
            String desc;
            boolean isShowTrueAnswer;
            boolean isRetake;
            String scoreTypeTitle;
            int remainRetakeCount;
            boolean isShowResult;
            int type;
            long duration;
            JSONArray questions;
            List<QuestionBankListBean> list;
            String key;
            JSONObject jsonObject = new JSONObject(t);
            // The message is taken before the status check so the rejected branch can pass the
            // server's text to onGetFailure.
            String msg = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                // optString gives "" when exam_key is absent, so entity.key is never null from
                // this read.
                key = jsonObject.getJSONObject("data").optString("exam_key");
                JSONObject examJson;
                entity = new QuestionBankBean();
                // In activity mode the display flags below are not read from the response. Only
                // the exam node sets them.
                if (this.type == 2) {
                    examJson = jsonObject.getJSONObject("data").getJSONObject("info");
                } else {
                    examJson = jsonObject.getJSONObject("data").getJSONObject("exam");
                    // optInt gives 0 for a missing key, so each "> 0" flag is false unless the
                    // server sends a positive value.
                    entity.is_visible = examJson.optInt("is_visible") > 0;
                    entity.short_duration = examJson.optInt("short_duration"); // 作答时长
                    entity.is_short_duration = examJson.optInt("is_short_duration") > 0;
                    entity.is_multiple_choice_score = examJson.optInt("is_multiple_choice_score") > 0;
                    entity.is_rank_visible = examJson.optInt("is_rank_visible") > 0;// 是否显示排名
                    entity.is_ranking_list_visible = examJson.optInt("is_ranking_list_visible") > 0;// 是否显示排行榜
                }
                // 有作答记录则表示已完成
                boolean isComplete;
                // main_type keeps the request mode, while entity.type, set later, holds the
                // collection's own type from type_data.
                entity.main_type = this.type;// 2为活动
                // The presence of _user_record alone decides isComplete. Only then is an
                // AnswerBean built and attached.
                if (examJson.has("_user_record")) {
                    isComplete = true;
                    AnswerBean bean = new AnswerBean();
                    JSONObject userRecord = examJson.getJSONObject("_user_record");
                    JSONArray answersJson = userRecord.getJSONArray("answers");
                    List<AnswerListBean> answerList = new ArrayList<AnswerListBean>();
                    for (int i = 0; i < answersJson.length(); i++) {
                        AnswerListBean answerItem = new AnswerListBean();
                        JSONObject answerJson = answersJson.getJSONObject(i);
                        String answerId = answerJson.getString("class_material_id");
                        // An answer may be a JSON array of option ids or a scalar. optJSONArray
                        // returns null for a non-array, which sends scalars to the string branch.
                        if (answerJson.optJSONArray("answer") != null) {
                            List<Integer> answers = new ArrayList<Integer>();
                            JSONArray answerArray = answerJson.getJSONArray("answer");
                            for (int k = 0; k < answerArray.length(); k++) {
                                // The per-element catch drops one entry that is not an integer and
                                // keeps the rest, instead of aborting the whole parse.
                                try {
                                    answers.add(answerArray.getInt(k));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            answerItem.answers = answers;
                        } else {
                            String answer = answerJson.getString("answer");
                            answerItem.answer = answer;
                        }
                        // The null fallback leaves answer_picture null when it is absent, rather
                        // than "".
                        String answerPic = answerJson.optString("answer_picture", null);
                        // is_right is required. Missing it throws and the whole response is
                        // reported as a failure.
                        boolean isRight = answerJson.getInt("is_right") == 1;
                        answerItem.answer_picture = answerPic;
                        answerItem.answerId = answerId;
                        answerItem.isRight = isRight;
                        answerItem.isRead = answerJson.optInt("is_read") > 0;// "is_read": 是否已阅卷(默认 0 为未阅卷),
                        answerItem.score = answerJson.optString("user_score");
                        answerList.add(answerItem);
                    }
                    int wrong = userRecord.getInt("wrong");
                    int right = userRecord.getInt("right");
                    // optDouble gives NaN for a missing key, so totalScore becomes NaN after the
                    // float cast below.
                    double totalScore = userRecord.optDouble("totle_score");
                    int score = userRecord.getInt("score");
                    long recordDuration = userRecord.getLong("duration");
                    boolean isReader = userRecord.optInt("is_reader") == 1;
                    boolean showScore = userRecord.optInt("show_score") == 1;
                    boolean isQualified = userRecord.optInt("qualified") == 1;
                    String qualifiedScore = userRecord.optString("qualified_score");
                    // Only pass_type 2 sets isUseRate. Any other value, or no value, leaves it
                    // false.
                    boolean isPass_type = userRecord.optInt("pass_type") == 2;
                    String qualifiedRate = userRecord.optString("qualified_rate");
                    boolean isException = userRecord.optInt("has_exception") == 1;
                    bean.is_invalid_paper = userRecord.optInt("is_invalid_paper") > 0;
                    bean.has_test = userRecord.optInt("has_test") > 0;
                    // When results_display_items is absent, bean.resultsDisplayItems is not
                    // assigned here.
                    if (userRecord.has("results_display_items")) {
                        JSONArray displays = userRecord.getJSONArray("results_display_items");
                        ArrayList<AnswerResultsDisplayItemsBean> resultsDisplayItems = new ArrayList<AnswerResultsDisplayItemsBean>();
                        for (int i = 0; i < displays.length(); i++) {
                            JSONObject json = displays.getJSONObject(i);
                            AnswerResultsDisplayItemsBean displayBean = new AnswerResultsDisplayItemsBean();
                            float _score = (float) json.optDouble("score");
                            long _duration = json.optLong("duration");
                            boolean _isReader = json.optInt("is_reader") == 1;
                            boolean _isException = json.optInt("has_exception") == 1;
                            boolean _isQualified = json.optInt("qualified") == 1;
                            boolean _isExam = json.optInt("is_exam") == 1;
                            int _type = json.optInt("type");
                            // status falls back to 1 when missing, unlike the other display
                            // fields, which fall back to 0 or false.
                            displayBean.status = json.optInt("status", 1);
                            displayBean.score = _score;
                            displayBean.isReader = _isReader;
                            displayBean.duration = _duration;
                            displayBean.isException = _isException;
                            displayBean.isQualified = _isQualified;
                            displayBean.isExam = _isExam;
                            displayBean.type = _type;

                            resultsDisplayItems.add(displayBean);
                        }
                        bean.resultsDisplayItems = resultsDisplayItems;
                    }
                    bean.wrong = wrong;
                    bean.right = right;
                    bean.totalScore = (float) totalScore;
                    bean.score = score;
                    bean.duration = recordDuration;
                    bean.answerList = answerList;
                    bean.isReader = isReader;
                    bean.isShowScore = showScore;
                    bean.isQualified = isQualified;
                    bean.qualifiedScore = qualifiedScore;
                    bean.isUseRate = isPass_type;
                    bean.qualified_rate = qualifiedRate;
                    bean.isException = isException;
                    entity.answerBean = bean;
                } else {
                    isComplete = false;
                }
                entity.isComplete = isComplete;
                // Read in both modes. Only the value 1 enables photos, and a missing key counts as
                // 0.
                entity.takePhotoEnable = examJson.optInt("take_photo_enable", 0) == 1;
                title = examJson.getString("title");
                // _material_collection, teacher, type_data and _materials are all read with get*,
                // so any missing one aborts with the generic failure message.
                JSONObject materialCollection = examJson.getJSONObject("_material_collection");
                id = materialCollection.optString("class_material_collection_id");
                JSONObject teacher = materialCollection.getJSONObject("teacher");
                teacherId = teacher.getString("teacher_id");
                teacherName = teacher.getString("name");
                teacherAvatar = teacher.getString("avatar");
                teacherAvatarThumb = teacher.getString("avatar_thumb");
                teacherFrom = teacher.optString("_from"); //题库来源
                JSONObject typeData = materialCollection.getJSONObject("type_data");
                type = typeData.getInt("type");
                duration = typeData.getLong("duration");
                desc = typeData.getString("desc");
                isShowTrueAnswer = typeData.getInt("show_true_answer") == 1;
                isRetake = typeData.optInt("retake") == 1;
                // Falls back to -1 when absent, which keeps "not sent" apart from zero retakes
                // left.
                remainRetakeCount = typeData.optInt("remain_retake_count", -1);
                scoreTypeTitle = typeData.optString("score_type_title");
                isShowResult = typeData.optInt("show_result") == 1;
                questions = materialCollection.getJSONArray("_materials");
                list = new ArrayList<QuestionBankListBean>();

            } else {
                onGetFailure(msg);
                return;
            }
            // Runs only after a valid status, because the rejected branch returned earlier.
            for (int i = 0; i < questions.length(); i++) {
                QuestionBankListBean questionEntity = new QuestionBankListBean();
                JSONObject question = questions.getJSONObject(i);
                String qid = question.getString("class_material_id");
                JSONObject jInfo = question.getJSONObject("data");
                int questionType = jInfo.getInt("type");
                questionEntity.answers_option_count = jInfo.optInt("answers_option_count");
                boolean isRichText = jInfo.optInt("is_rich_text") > 0;
                String score = jInfo.optString("score");
                // Each "<" becomes "&#60;" so an HTML renderer shows it literally. For example,
                // "a<b" becomes "a&#60;b".
                String questionTitle = jInfo.getString("title").replace("<", "&#60;"); //转义 < 字符
                String image = jInfo.optString("image");
                String parse = jInfo.optString("parse");
                boolean mustAnswer = jInfo.optInt("must_answer") == 1;
                List<QuestionBean> mlist = new ArrayList<QuestionBean>();
                // For types 1 to 3 the rows are a title row, one row per option, and a parse row
                // when parse is non-empty. For example, four options plus a parse give six rows.
                switch (questionType) {
                    case 1://单选
                    case 2://多选
                    case 3://判断
                        JSONArray options = jInfo.getJSONArray("data");
                        QuestionBean bean = new QuestionBean();
                        bean.type = QuestionBankChoiceFragment.TYPE_TITLE;
                        mlist.add(bean);

                        for (int c = 0; c < options.length(); c++) {
                            JSONObject option = options.getJSONObject(c);
                            QuestionBean questionBean = new QuestionBean();
                            int optionId = option.getInt("id");
                            String questionTxt = option.getString("title");
                            String imageUrl = option.optString("imageUrl");
                            questionBean.id = optionId; // 选项id
                            questionBean.questionTxt = questionTxt;
                            questionBean.image_url = imageUrl;
                            questionBean.type = QuestionBankChoiceFragment.TYPE_QUESTION;	//选项类型
                            mlist.add(questionBean);
                        }

                        if (!TextUtils.isEmpty(parse)) {
                            QuestionBean questionBean = new QuestionBean();
                            questionBean.type = QuestionBankChoiceFragment.TYPE_PARSE;	//解析
                            mlist.add(questionBean);
                        }

                        break;
                    // Types 4 and 6 get one empty row, which gives the fragment a single entry to
                    // show.
                    case 4: //问答题
                    case 6: //填空题
                        QuestionBean questionBean = new QuestionBean();
                        mlist.add(questionBean);
                        break;
                    // Type 5 gets one row that carries the start and end bounds and the two end
                    // labels.
                    case 5: //等级分
                        JSONObject levelData = jInfo.getJSONObject("data");
                        QuestionBean questionBean1 = new QuestionBean();
                        int start = levelData.getInt("start");
                        int end = levelData.getInt("end");
                        String maxStr = levelData.optString("satisfied");
                        String minStr = levelData.optString("dissatisfied");
                        questionBean1.start = start;
                        questionBean1.end = end;
                        questionBean1.maxStr = maxStr;
                        questionBean1.minStr = minStr;
                        mlist.add(questionBean1);
                        break;
                    // Any other type number skips the question entirely: it is never added to
                    // list, and its answers are not read.
                    default:
                        // 不支持的题型跳过
                        continue;
                }
                // Type 6 keeps answers as strings in answers_fill. Other types keep integers in
                // answers, and each non-integer entry is dropped on its own.
                if (jInfo.optJSONArray("answers") != null) {
                    JSONArray answersArray = jInfo.getJSONArray("answers");
                    for (int m = 0; m < answersArray.length(); m++) {
                        if (questionType == 6) {
                            questionEntity.answers_fill.add(answersArray.getString(m));
                        } else {
                            try {
                                questionEntity.answers.add(answersArray.getInt(m));
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                }

                questionEntity.questionId = qid;
                questionEntity.questionType = questionType;
                questionEntity.is_rich_text = isRichText;
                questionEntity.score = score;
                questionEntity.questionTitle = questionTitle;
                questionEntity.questionImg = image;
                questionEntity.parse = parse;
                questionEntity.mustAnswer = mustAnswer;
                // The collection-wide show_true_answer setting is copied onto every question.
                questionEntity.isShowAnswer = isShowTrueAnswer;
                questionEntity.data = mlist;
                list.add(questionEntity);
            }
            {
                // The entity is filled only after every question has parsed. An exception in the
                // loop skips this block and reports failure instead.
                entity.examiId = examId;
                entity.title = title;
                entity.collectionId = id;
                entity.teacherId = teacherId;
                entity.teacherName = teacherName;
                entity.teacherAvatar = teacherAvatar;
                entity.teacherAvatarThumb = teacherAvatarThumb;
                entity.teacherFrom = teacherFrom;
                entity.type = type;
                entity.duration = duration;
                entity.desc = desc;
                entity.isRetake = isRetake;
                entity.remain_retake_count = remainRetakeCount;
                entity.score_type_title = scoreTypeTitle;
                entity.isShowResult = isShowResult;
                entity.questionList = list;
                entity.key = key;
                entity.isProject = project;
                onGetSuc(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parse failures report a generic localized string and post the exception to the Bugly
            // crash reporter.
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String url() {
        // For example, examId "e1" with again false and no recordId gives URL_GET_CARD +
        // "?asset=e1&type=project&again=0".
        if (project) {	//项目类型
            return Constant.URL_GET_CARD + "?asset=" + examId
                + "&type=project"
                + "&again=" + (again ? "1" : "0")
                + recordId();
        }
        // Activity mode uses the question endpoint with the activity parameter and type=activity.
        if (type == 2) { //活动类型
            return Constant.URL_GET_EXAMS_QUESTION + "?activity=" + examId
                + "&type=activity"
                + "&again=" + (again ? "1" : "0")
                + recordId();
        }
        // A non-empty majorCourse adds major_course before the optional recordId fragment.
        if(majorCourse != null && !TextUtils.isEmpty(majorCourse)) {
            return Constant.URL_GET_EXAMS_QUESTION + "?exam=" + examId
                + "&type=exam"
                + "&again=" + (again ? "1" : "0")
                + "&major_course="+majorCourse
                + recordId();
        }
        // The default exam form, used when neither project, type 2 nor majorCourse applies.
        return Constant.URL_GET_EXAMS_QUESTION + "?exam=" + examId
            + "&type=exam"
            + "&again=" + (again ? "1" : "0")
            + recordId();
    }

    //2 为活动
    public void setType(int type) {
        this.type = type;
    }

    //是否为项目类型
    public void setProject(boolean project) {
        this.project = project;
    }

    public void setAgain(boolean again) {
        this.again = again;
    }

    @Override
    public RequestParams params() {
        return super.params();
    }
}
