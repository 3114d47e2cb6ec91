/*
 * Fetches one user's answers to a questionnaire and flattens the sections of the reply into a list
 * of ExamUserTestBean, one bean per question. Each question bean gets its options, the reference
 * answers, the user's answers, the score and several flags. The options the user chose are flagged
 * on the option beans themselves. For type 6 the reference answer text is merged with the analysis
 * into the parse field. Any missing required key anywhere aborts the whole parse, so the subclass
 * gets either the complete list through onTestsSuccess or a message through onGetfaild.
 */
package com.callato.caibeitv.network.request;

import android.text.TextUtils;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.ExamTestOptionsBean;
import com.callato.caibeitv.entity.ExamUserTestBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问卷每个人的调查情况
 */
public abstract class QuestionnaireUserDetailRequest extends BaseCallback {
    private String questionnaire;
    private String user;

    public QuestionnaireUserDetailRequest(String questionnaire, String user) {
        this.questionnaire = questionnaire;
        this.user = user;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode code) {
        super.onFaliled(code);
        onGetfaild(code.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);

        try {
            JSONObject object = new JSONObject(response);
            String msg = Utils.getMsg(object);
            if (Utils.validationStatusCode(object)) {

                ArrayList<ExamUserTestBean> list = new ArrayList<>();
                JSONArray jsonArray = object.getJSONObject("data").getJSONArray("list");
                JSONObject jsonObject;
                // The outer loop walks sections and the inner loop the questions inside each, so
                // the result keeps section order, then question order.
                for (int j = 0; j < jsonArray.length(); j++) {
                    jsonObject = jsonArray.getJSONObject(j);
                    String title = jsonObject.getString("title");
                    JSONArray questions = jsonObject.getJSONArray("questions");
                    for (int i = 0; i < questions.length(); i++) {
                        ExamUserTestBean testBean = new ExamUserTestBean();
                        JSONObject object1 = questions.getJSONObject(i);
                        // Only the first question of a section carries the section title; the
                        // other questions leave title unset.
                        if (i == 0) {
                            testBean.title = title;
                        }
                        testBean.id = object1.getString("class_material_id");
                        testBean.type = object1.getInt("type");
                        testBean.score = object1.getString("score");

                        testBean.testTitle = object1.getString("title");
                        testBean.parse = object1.getString("parse");

                        ArrayList<ExamTestOptionsBean> options = new ArrayList<>();

                        JSONArray jsonArray3 = object1.getJSONArray("options");
                        for (int k = 0; k < jsonArray3.length(); k++) {
                            JSONObject object3 = jsonArray3.getJSONObject(k);
                            ExamTestOptionsBean examTestOptionsBean = new ExamTestOptionsBean();
                            examTestOptionsBean.id = object3.getInt("id");
                            examTestOptionsBean.title = object3.getString("title");
                            options.add(examTestOptionsBean);
                        }

                        String answertestTitle = "";
                        ArrayList<Integer> answerList = new ArrayList<>();
                        // For type 6 the reference answers are joined as text, each followed by a
                        // space, so ["a","b"] gives "a b ". For every other type each answer must
                        // be an integer and goes into answers.
                        JSONArray jsonArray2 = object1.getJSONArray("answers");
                        for (int k = 0; k < jsonArray2.length(); k++) {

                            if (testBean.type == 6) {
                                answertestTitle = answertestTitle + jsonArray2.optString(k);
                                answertestTitle = answertestTitle + " ";
                            } else {
                                answerList.add(jsonArray2.getInt(k));
                            }
                        }

                        testBean.answers = answerList;

                        // The two prefixes are applied in this order so the analysis label ends up
                        // below the answer block. With answer text "x " and parse "y", the result
                        // is "答案：\nx \n解析：\ny".
                        if (!TextUtils.isEmpty(testBean.parse)) {
                            testBean.parse = "解析：\n" + testBean.parse;

                        }
                        if (!TextUtils.isEmpty(answertestTitle)) {
                            testBean.parse = "答案：\n" + answertestTitle + "\n" + testBean.parse;
                        }

                        ArrayList<Integer> userAnswerList = new ArrayList<>();

                        // Types 4, 5 and 6 keep user_answers as raw text in userQuestionAnswer and
                        // leave userAnswers unset. Other types read it as integer ids and skip
                        // blank entries.
                        if (testBean.type != 4 && testBean.type != 5 && testBean.type != 6) {
                            JSONArray jsonArray4 = object1.getJSONArray("user_answers");
                            for (int k = 0; k < jsonArray4.length(); k++) {
                                if (!TextUtils.isEmpty(jsonArray4.optString(k))) {
                                    userAnswerList.add(jsonArray4.getInt(k));
                                }
                            }
                            testBean.userAnswers = userAnswerList;

                        } else {
                            testBean.userQuestionAnswer = object1.getString("user_answers");
                        }

                        // For each chosen id, marks the first option with the same id. For types 4
                        // to 6 the list is empty, so no option is flagged.
                        for (int k = 0; k < userAnswerList.size(); k++) {
                            for (int m = 0; m < options.size(); m++) {
                                if (options.get(m).id == userAnswerList.get(k)) {
                                    options.get(m).isAnswer = true;
                                    break;
                                }
                            }
                        }

                        testBean.options = options;
                        testBean.userScore = object1.getString("user_score");
                        testBean.isRight = object1.optInt("is_right") == 1;
                        testBean.isRead = object1.optInt("is_read") == 1;

                        testBean.canExamination = object1.optInt("can_examination") == 1;
                        // examination_desc must be an object with a title; otherwise the whole
                        // response counts as failed.
                        testBean.examinationDesc = object1.getJSONObject("examination_desc").getString("title");
                        testBean.imgUrl = object1.getString("image");

                        list.add(testBean);
                    }


                }
                onTestsSuccess(list);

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
    public RequestParams params() {
        return super.params();
    }

    @Override
    public String url() {
        // Both identifiers go into the query string, and params() adds nothing.
        return Constant.URL_GET_T_G_QUESTIONNAIRES_USER_DETAIL + "?questionnaire=" + questionnaire + "&user=" + user;
    }


    public abstract void onTestsSuccess(ArrayList<ExamUserTestBean> list);

    public abstract void onGetfaild(String msg);
}
