/*
 * Fetches the aggregated answers of a questionnaire within a group and converts each question into
 * a BaseQuestionResultBean whose extra data depends on its type. Type 1 fills pie chart slices,
 * type 2 a list of text answers and type 3 a rating summary; other types keep only the material,
 * title and flags. The finished list goes to onGetSuc. Status 1110003 goes to onLoginExpired,
 * while other rejections, transport errors and parsing exceptions go to onGetfaild.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.BaseQuestionResultBean;
import com.callato.caibeitv.entity.PieChartBean;
import com.callato.caibeitv.entity.QuestionResultComment;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问卷调查的结果
 */
public abstract class QuestionResultRequest extends BaseCallback {

    private String cgroup;
    private String questionnaire;

    /**
     * Both identifiers are concatenated into the query string by url().
     */
    public QuestionResultRequest(String cgroup, String questionnaire) {
        this.questionnaire = questionnaire;
        this.cgroup = cgroup;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onGetfaild(error.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String msg = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {

                List<BaseQuestionResultBean> questionResultBeans = new ArrayList<>();
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray array = data.getJSONArray("list");

                for (int i = 0; i < array.length(); i++) {
                    BaseQuestionResultBean resultBean = new BaseQuestionResultBean();
                    JSONObject item = array.getJSONObject(i);
                    // type is required, and its value alone decides which of the three branches
                    // fills the extra data.
                    int type = item.getInt("type");
                    String material = item.getString("material");
                    String title = item.getString("title");
                    resultBean.material = material;
                    resultBean.title = title;
                    resultBean.type = type;
                    // Any positive is_rich_text counts as rich text, unlike the equality-with-1
                    // checks elsewhere; a missing key gives 0 and therefore false.
                    resultBean.is_rich_text = item.optInt("is_rich_text") > 0;
                    //根据类型来处理不同的参数
                    if (type == 1) {//选择题
                        ArrayList<PieChartBean> questionBeans = new ArrayList<>();
                        // Each option becomes one PieChartBean carrying its color, label and
                        // count, with the tatio string kept as text for the percentage rather than
                        // computed from the counts.
                        JSONArray options = item.getJSONArray("options");
                        for (int j = 0; j < options.length(); j++) {
                            JSONObject options_item = options.getJSONObject(j);
                            PieChartBean questionBean = new PieChartBean();
                            String color = options_item.getString("color");
                            String label = options_item.getString("title");
                            String percent = options_item.getString("tatio");
                            int value = options_item.getInt("count");

                            questionBean.color = color;
                            questionBean.label = label;
                            questionBean.percent = percent;
                            questionBean.value = value;

                            questionBeans.add(questionBean);
                        }

                        resultBean.pieChartBeans = questionBeans;

                    } else if (type == 2) {//填空题
                        // Only has_more equal to 1 sets the more flag.
                        boolean isQuestionMore = item.optInt("has_more") == 1;
                        resultBean.isQuestionMore = isQuestionMore;
                        ArrayList<String> fillQuestionBeans = new ArrayList<>();
                        JSONArray options = item.getJSONArray("options");
                        for (int j = 0; j < options.length(); j++) {
                            // an option holding a JSON array becomes a numbered list
                            String options_item = options.getString(j);
                            try {
                                // For example, the option string ["a","b"] becomes "1、a\n2、b\n",
                                // while an empty array leaves the original string in place.
                                JsonArray parsed = (JsonArray) new JsonParser().parse(options_item);
                                StringBuilder sb = new StringBuilder();
                                if (parsed.size() > 0) {
                                    for (int h = 0; h < parsed.size(); h++) {
                                        sb.append(h + 1).append("、").append(parsed.get(h).getAsString()).append("\n");
                                    }
                                    options_item = sb.toString();
                                }
                            } catch (Exception e) {
                                // do nothing - it's not a valid array
                            }

                            // Plain text, or anything the parse, the cast or getAsString rejects
                            // (such as arrays of nested objects), is caught by the empty handler
                            // and added unchanged.
                            fillQuestionBeans.add(options_item);
                        }

                        resultBean.questions = fillQuestionBeans;

                    } else if (type == 3) {//打分题

                        QuestionResultComment comment = new QuestionResultComment();
                        // start, end and the two end labels are required and throw when missing,
                        // which ends the whole parse.
                        int start = item.getInt("start");
                        int end = item.getInt("end");
                        String minText = item.getString("dissatisfied");
                        String maxText = item.getString("satisfied");
                        try {
                            // optDouble falls back to 0 when value is absent or not numeric, and
                            // the result is narrowed to float.
                            float value = (float) item.optDouble("value", 0);
                            comment.value = value;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        comment.start = start;
                        comment.end = end;
                        comment.minStr = minText;
                        comment.maxStr = maxText;

                        resultBean.questionResultComment = comment;
                    }

                    questionResultBeans.add(resultBean);
                }
                onGetSuc(questionResultBeans);
            } else {
                // A rejected reply with status 1110003 triggers onLoginExpired instead of the
                // failure callback with the server message.
                if (Utils.getStatusCode(jsonObject) == 1110003) {
                    onLoginExpired();
                } else {
                    onGetfaild(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parsing exceptions report the generic localized error text and are posted to Bugly.
            onGetfaild(context.getString(R.string.get_msg_error));
            //错误收集
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public RequestParams params() {
        // No parameters are added beyond the base class's; the identifiers travel in the URL.
        return super.params();
    }

    @Override
    public String url() {
        // The identifiers become query values; for example, cgroup "7" and questionnaire "12"
        // append "?cgroup=7&questionnaire=12" to the endpoint.
        return Constant.URL_GET_T_G_QUESTIONNAIRES_RESULTS + "?cgroup=" + cgroup + "&questionnaire=" + questionnaire;
    }

    public abstract void onGetSuc(List<BaseQuestionResultBean> list);

    public abstract void onGetfaild(String msg);

    public abstract void onLoginExpired();
}
