/*
 * Fetches one user's result for one exam and maps the nested response into a single
 * ExamUserDetailBean. Both ids go into the URL query string, so params() only returns the base
 * class value. Most display fields come as objects with a title and a color, read in pairs; the
 * anti-cheat and exception sections each have a flag that decides whether their item lists are
 * read. Any missing required key throws and ends in onGetfaild with the generic message.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.ExamCheatBean;
import com.callato.caibeitv.entity.ExamUserDetailBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ExamUserDetailRequest extends BaseCallback {

    private String examId;
    private String userId;

    /**
     * 查看考试和用户各项信息 请求
     */
    public ExamUserDetailRequest(String examId, String userId) {
        this.examId = examId;
        this.userId = userId;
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
                JSONObject data = jobj.getJSONObject("data");

                ExamUserDetailBean bean = new ExamUserDetailBean();

                JSONObject user = data.getJSONObject("user");
                // user must hold nickname, avatar and avatar_thumb; getString throws if any is
                // absent.
                bean.userName = user.getString("nickname");
                bean.avatar = user.getString("avatar");
                bean.avatarThumb = user.getString("avatar_thumb");

                JSONObject status_string = data.getJSONObject("status_string");
                bean.status = status_string.getString("title");
                bean.statusColor = status_string.getString("color");

                JSONObject score = data.getJSONObject("score");
                bean.score = score.getString("title");
                bean.scoreColor = score.getString("color");

                JSONObject isqualified = data.getJSONObject("is_qualified_string");
                bean.qualified = isqualified.getString("title");
                bean.qualifiedColor = isqualified.getString("color");

                JSONObject cheats = data.getJSONObject("prevention_cheat");
                // optInt gives 0 when enable is missing, so a missing flag means anti-cheat is
                // off; the status_string below is still required either way.
                bean.isCheat = cheats.optInt("enable") == 1;//防作弊

                JSONObject cheat_status_string = cheats.getJSONObject("status_string");
                bean.cheat = cheat_status_string.getString("title");
                bean.cheatColor = cheat_status_string.getString("color");
                ArrayList<ExamCheatBean> cheatBeans = new ArrayList<>();
                // Items are parsed only when the flag is on; otherwise cheatBeans stays an empty
                // list rather than null.
                if (bean.isCheat) {

                    JSONArray cheatsArray = data.getJSONObject("prevention_cheat").getJSONArray("items");
                    for (int i = 0; i < cheatsArray.length(); i++) {

                        JSONObject testCheat = cheatsArray.getJSONObject(i);
                        ExamCheatBean cheatBean = new ExamCheatBean();
                        // key, value and desc are all required for each item.
                        cheatBean.title = testCheat.getString("key");
                        cheatBean.value = testCheat.getString("value");
                        cheatBean.desc = testCheat.getString("desc");

                        cheatBeans.add(cheatBean);
                    }
                }
                bean.cheatBeans = cheatBeans;

                JSONObject exceptionJson = data.getJSONObject("exception");
                // Same rule as the anti-cheat flag: has_exception other than 1, or absent, gives
                // false and an empty exceptionMap.
                bean.isException = exceptionJson.optInt("has_exception") == 1;
                JSONObject status_stringJson = exceptionJson.getJSONObject("status_string");
                bean.exception = status_stringJson.getString("title");

                bean.exceptionColor = status_stringJson.getString("color");

                ArrayList<HashMap<String, String>> exceptionMap = new ArrayList<>();
                if (bean.isException) {
                    JSONArray exceptionArray = data.getJSONObject("exception").getJSONArray("items");
                    for (int j = 0; j < exceptionArray.length(); j++) {

                        JSONObject exception = exceptionArray.getJSONObject(j);
                        HashMap<String, String> map = new HashMap<>();
                        // Each exception item becomes its own single-entry map, keeping the
                        // server's order; for example two items with keys A and B give a list of
                        // two maps, not one map with two keys.
                        map.put(exception.getString("key"), exception.getString("value"));
                        exceptionMap.add(map);
                    }
                }
                bean.exceptionMap = exceptionMap;

                // Dates and duration are display strings taken from each object's title; no date
                // parsing happens here.
                bean.startDate = data.getJSONObject("start_date").getString("title");

                bean.submitDate = data.getJSONObject("submit_date").getString("title");

                bean.duration = data.getJSONObject("duration_string").getString("title");

                ArrayList<String> depart = new ArrayList<>();
                // Only the title of each department object is kept, in order.
                JSONArray departments = data.getJSONArray("departments");
                for (int k = 0; k < departments.length(); k++) {

                    depart.add(departments.getJSONObject(k).getString("title"));
                }
                bean.departments = depart;

                bean.mobile = data.getJSONObject("mobile").getString("title");

                // Both permissions default to false when their keys are missing.
                bean.isReadDetail = data.optInt("can_read_detail") == 1;

                bean.isExamination = data.optInt("can_examination") == 1;

                onGetSuc(bean);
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
        // Both ids are appended to the URL as the exam and user query parameters.
        return Constant.URL_GET_T_G_EXAM_USER_RESULTS + "?exam=" + examId + "&user=" + userId;
    }

    public abstract void onGetSuc(ExamUserDetailBean examUserDetailBean);

    public abstract void onGetfaild(String msg);
}
