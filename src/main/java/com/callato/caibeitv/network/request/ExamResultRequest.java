/*
 * Loads an exam's report and flattens it into a list of chart rows for display. The exam id
 * travels in the URL query, so params() adds nothing beyond the base class. onSuccess yields one
 * of three results: a chart list via onGetSuc, a server notice via onGetMessage when the report
 * carries a message instead of charts, or a failure text via onGetfaild.
 */
package com.callato.caibeitv.network.request;

import android.text.TextUtils;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.ExamResultBean;
import com.callato.caibeitv.entity.ExamResultHeadContentBean;
import com.callato.caibeitv.entity.PieChartBean;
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

public abstract class ExamResultRequest extends BaseCallback {

    private String examId;

    /**
     * 考试报告 请求
     */
    public ExamResultRequest(String examId) {
        this.examId = examId;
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
            JSONObject jobj = new JSONObject(response);
            String msg = Utils.getMsg(jobj);
            if (Utils.validationStatusCode(jobj)) {
                List<ExamResultBean> examResultBeans = new ArrayList<>();

                // The report lives two levels deep, under data.data; message must be present even
                // when empty, or getString throws and the generic failure is reported.
                String message = jobj.getJSONObject("data").getJSONObject("data").getString("message");
                if (TextUtils.isEmpty(message)) {// a non-empty message is reported instead of the charts

                    JSONArray charts = jobj.getJSONObject("data").getJSONObject("data").getJSONArray("charts");
                    // Each chart group contributes one row per pie chart, so the list is flat
                    // across groups; for example groups with 3 and 1 pie charts give 4 rows, and
                    // rows 0 and 3 are heads.
                    for (int m = 0; m < charts.length(); m++) {

                        JSONObject chartGroup = charts.getJSONObject(m);
                        String title = chartGroup.getString("title");
                        ArrayList<ExamResultHeadContentBean> headContentBeen = new ArrayList<>();
                        JSONArray counters = chartGroup.getJSONArray("counters");
                        // The counters become the head's summary figures, with value_color stored
                        // as the color.
                        for (int i = 0; i < counters.length(); i++) {
                            ExamResultHeadContentBean examResultHeadContentBean = new ExamResultHeadContentBean();
                            JSONObject headContent = counters.getJSONObject(i);
                            examResultHeadContentBean.title = headContent.getString("title");
                            examResultHeadContentBean.value = headContent.getString("value");
                            examResultHeadContentBean.color = headContent.getString("value_color");
                            headContentBeen.add(examResultHeadContentBean);
                        }

                        JSONArray pieCharts = chartGroup.getJSONArray("charts");

                        for (int i = 0; i < pieCharts.length(); i++) {

                            ExamResultBean examResultBean = new ExamResultBean();

                            // Only the first pie chart of a group carries the title and counters
                            // and is marked as head; a group with no pie charts adds no row, so
                            // its title and counters are dropped from the result.
                            if (i == 0) {
                                examResultBean.title = title;
                                examResultBean.headContentBeans = headContentBeen;
                                examResultBean.isHead = true;
                            }

                            JSONObject pieChart = pieCharts.getJSONObject(i);
                            pieChart.getInt("type");
                            JSONArray jsonArray = pieChart.getJSONArray("items");
                            ArrayList<PieChartBean> beans = new ArrayList<>();
                            for (int l = 0; l < jsonArray.length(); l++) {
                                JSONObject object = jsonArray.getJSONObject(l);
                                PieChartBean bean = new PieChartBean();
                                bean.color = object.getString("color");
                                bean.label = object.getString("title");
                                // The percentage is read from the key tatio as a string, while
                                // value must be an integer or getInt throws.
                                bean.percent = object.getString("tatio");
                                bean.value = object.getInt("value");
                                beans.add(bean);
                            }
                            examResultBean.pieChartBeans = beans;
                            examResultBeans.add(examResultBean);
                        }

                    }

                    onGetSuc(examResultBeans);
                } else {
                    onGetMessage(message);
                }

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
        // The exam id is appended to the URL as the exam query parameter.
        return Constant.URL_GET_T_G_EXAM_RESULTS + "?exam=" + examId;
    }

    public abstract void onGetSuc(List<ExamResultBean> examResultBeans);

    public abstract void onGetfaild(String msg);

    public abstract void onGetMessage(String message);
}
