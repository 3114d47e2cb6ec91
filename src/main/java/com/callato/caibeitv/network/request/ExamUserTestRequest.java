/*
 * Fetches a user's questions for an exam, either in exam mode or not, and flattens them into one
 * list of `ExamUserTestBean`. `url` carries every argument in the query string, so `params` just
 * defers to the base. `onSuccess` walks `data.list` modules, then each module's questions. For
 * each question it builds the options, the standard answers and the user's answers, then marks
 * each option as the answer, right or wrong. The finished list goes to `onTestsLoaded`. A rejected
 * status, transport error or parse exception goes to `onGetfaild` with a message.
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
 * 考试、模拟、练习
 */
public abstract class ExamUserTestRequest extends BaseCallback {

    private String userId;
    private String examId;
    // 是否考试
    private boolean isExamination;

    public ExamUserTestRequest(String examId, String userId, boolean isExamination) {
        this.examId = examId;
        this.userId = userId;
        this.isExamination = isExamination;
    }


    @Override
    public String url() {
        // Ids are appended as given and the flag becomes 1 or 0, e.g. exam "12", user "7", exam
        // mode gives "?exam=12&user=7&is_examination_operation=1".
        return Constant.URL_GET_T_G_EXAM_USER_DETAIL + "?exam=" + examId + "&user=" + userId +
                "&is_examination_operation=" + (isExamination ? 1 : 0);
    }

    @Override
    public RequestParams params() {
        return super.params();
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onGetfaild(error.msg);
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        try {
            JSONObject obj = new JSONObject(result);
            String message = Utils.getMsg(obj);
            if (Utils.validationStatusCode(obj)) {
                ArrayList<ExamUserTestBean> testBeans = new ArrayList<>();
                JSONObject objData = obj.getJSONObject("data");
                // Modules are flattened away; a module's start survives only as the title on its
                // first question.
                JSONArray jArrayExams = objData.getJSONArray("list");
                for (int i = 0; i < jArrayExams.length(); i++) {
                    JSONObject objExam = jArrayExams.getJSONObject(i);
                    // 题型模块标题
                    String titleModule = objExam.getString("title");
                    JSONArray jArrayQuestions = objExam.getJSONArray("questions");
                    for (int j = 0; j < jArrayQuestions.length(); j++) {
                        ExamUserTestBean testBean = new ExamUserTestBean();
                        JSONObject objQuestion = jArrayQuestions.getJSONObject(j);
                        //第一题的时候 加入对应的模块标题
                        if (j == 0) {
                            // Later questions in the module keep the bean's default title.
                            testBean.title = titleModule;
                        }
                        //class_material_id 题目ID
                        testBean.id = objQuestion.getString("class_material_id");
                        //题目类型，4:主观题，6:填空题
                        testBean.type = objQuestion.getInt("type");
                        // 分值
                        testBean.score = objQuestion.getString("score");
                        //题目标题
                        testBean.testTitle = objQuestion.getString("title");
                        //答案解析
                        testBean.parse = objQuestion.getString("parse");
                        // A missing or zero flag reads as 0 and gives false.
                        testBean.is_rich_text = objQuestion.optInt("is_rich_text") > 0;
                        //选项列表
                        ArrayList<ExamTestOptionsBean> optionsBeans = new ArrayList<>();
                        // "options" is required for every type, including 4 and 6; getJSONArray
                        // throws if it is absent.
                        JSONArray jArrayOptions = objQuestion.getJSONArray("options");
                        for (int k = 0; k < jArrayOptions.length(); k++) {
                            JSONObject objOptions = jArrayOptions.getJSONObject(k);
                            ExamTestOptionsBean optionBean = new ExamTestOptionsBean();
                            //选项id
                            optionBean.id = objOptions.getInt("id");
                            //选项标题
                            optionBean.title = objOptions.getString("title");
                            optionsBeans.add(optionBean);
                        }

                        // 答案：填空题取文本，其他题取选项id
                        ArrayList<Integer> answers = new ArrayList<>();
                        JSONArray answersArray = objQuestion.getJSONArray("answers");
                        StringBuilder answerBuffer = new StringBuilder();
                        answerBuffer.append("答案:\n");
                        // Remembers the prefix length so the check below can tell whether any
                        // answer text was appended after it.
                        int length = answerBuffer.length();
                        for (int k = 0; k < answersArray.length(); k++) {
                            if (testBean.type == 6) {
                                // Each blank answer is followed by two spaces; for other types the
                                // answers must be integer option ids or getInt throws.
                                answerBuffer.append(answersArray.getString(k)).append("  ");
                            } else {
                                answers.add(answersArray.getInt(k));
                            }
                        }
                        testBean.answers = answers;
                        //有填空答案时，把答案文本放在解析前
                        if (answerBuffer.length() > length) {
                            // Only type 6 with at least one answer gets here: parse becomes the
                            // answer prefix and texts, a newline, an analysis heading, then the
                            // original parse.
                            testBean.parse = answerBuffer.toString() + "\n" + "解析：\n" + testBean.parse;
                        }
                        //用户所选答案id
                        ArrayList<Integer> userAnswers = new ArrayList<>();
                        // Types 4 and 6 read user_answers as text, so userAnswers stays empty and
                        // the right/wrong marking below does nothing for them; other types require
                        // a JSON array.
                        if (testBean.type == 4
                                || testBean.type == 6) {
                            //用户作答文本
                            testBean.userQuestionAnswer = objQuestion.getString("user_answers");
                            //获取答案图片
                            testBean.answer_picture = objQuestion.optString("answer_picture");
                        } else {
                            JSONArray userAnswersArray = objQuestion.getJSONArray("user_answers");
                            for (int k = 0; k < userAnswersArray.length(); k++) {
                                // Blank entries are skipped; any non-blank entry must parse as an
                                // int.
                                if (!TextUtils.isEmpty(userAnswersArray.optString(k))) {
                                    userAnswers.add(userAnswersArray.getInt(k));
                                }
                            }
                            testBean.userAnswers = userAnswers;
                        }
                        //标记正确答案选项
                        for (int m = 0; m < answers.size(); m++) {
                            for (int k = 0; k < optionsBeans.size(); k++) {
                                // The break marks only the first option with a matching id.
                                if (optionsBeans.get(k).id == answers.get(m)) {
                                    optionsBeans.get(k).isAnswer = true;
                                    break;
                                }
                            }
                        }
                        //用户选择的答案和 标准答案比较 查看是否选择正确与错误
                        for (int m = 0; m < userAnswers.size(); m++) {
                            for (int k = 0; k < optionsBeans.size(); k++) {
                                if (optionsBeans.get(k).id != userAnswers.get(m)) {
                                    continue;
                                }
                                // Relies on isAnswer set by the loop above, so the two loops must
                                // stay in this order. With no standard answers any chosen option
                                // counts as right, e.g. answers [] and the user picked option 3,
                                // so option 3 gets isRight.
                                if (answers.size() == 0) {
                                    //无标准答案
                                    optionsBeans.get(k).isRight = true;
                                } else if (optionsBeans.get(k).isAnswer) {
                                    optionsBeans.get(k).isRight = true;
                                } else {
                                    // A chosen option that is not a standard answer gets isError;
                                    // unchosen standard answers keep only isAnswer.
                                    optionsBeans.get(k).isError = true;
                                }
                                break;
                            }
                        }
                        testBean.options = optionsBeans;
                        //用户该题得分
                        testBean.userScore = objQuestion.getString("user_score");
                        //每道题对应的是否正确错误判断
                        testBean.isRight = objQuestion.optInt("is_right") == 1;
                        // Missing flags default to 0, so they read as false.
                        testBean.isRead = objQuestion.optInt("is_read") == 1;

                        // 可考标识
                        testBean.canExamination = objQuestion.optInt("can_examination") == 1;
                        // "examination_desc" must be an object with a "title"; "image" is required
                        // as well.
                        testBean.examinationDesc = objQuestion.getJSONObject("examination_desc").getString("title");
                        testBean.imgUrl = objQuestion.getString("image");

                        testBeans.add(testBean);

                    }
                }
                // Runs inside the try block, so an exception thrown by the subclass also ends in
                // onGetfaild.
                onTestsLoaded(testBeans);

            } else {
                onGetfaild(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parse failures show a localized generic message and are reported to Bugly.
            onGetfaild(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }


    public abstract void onTestsLoaded(ArrayList<ExamUserTestBean> testBeans);

    public abstract void onGetfaild(String msg);


}
