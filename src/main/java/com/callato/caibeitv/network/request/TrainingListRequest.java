/*
 * Loads one page of trainings or company activities and turns them into TrainingBean lists for the
 * subclass. The page number and footprint flag come from the constructor, but the request URL
 * exists only after setListType, so that call must come before url() is used. onSuccess picks a
 * parser by list type: activity lists go to parseTrainingList, the mixed teaching list goes to
 * parseMyTrainingList, and every other type is parsed inline as trains. Each path ends in
 * onListLoaded with the page size from the response. Transport errors, rejected statuses and parse
 * errors end in onGetFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.TrainingBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TrainingListRequest extends BaseCallback {

    /**
     * Selects the endpoint in setListType and the parser in onSuccess. TrainingNeedLearn and
     * TrainingSigned also change isMyJoin and isShowTitle on train items.
     */
    public enum ListType {
        TrainingAll,
        TrainingSigned,                 //已参加
        TrainingNeedLearn,              //需要学习的
        CompanyActivityList,            // 活动
        MY_TALIST;
    }

    private ListType listType;
    private String url;
    /**
     * Fixed by the constructor; setListType copies it into the query string, and there is no
     * setter, so another page needs a new request.
     */
    private int page = 1;
    /**
     * When true, setListType appends filter_type=footprint after the page parameter.
     */
    private boolean footprint;

    public TrainingListRequest(int page,boolean footprint) {
        this.page = page;
        this.footprint = footprint;
    }

    /**
     * Builds the full URL from the type's base address and the page; for example, page 2 with
     * footprint gives base + ?page=2&filter_type=footprint. The type is also stored because
     * onSuccess reads it to choose a parser.
     */
    public void setListType(ListType listType) {
        this.listType = listType;
        if (listType == ListType.TrainingAll) {
            url = Constant.URL_TRAINS_ALL + "?page=" + page;
        } else if (listType == ListType.TrainingSigned) {
            url = Constant.URL_TRAINS_SIGNED + "?page=" + page;
        } else if (listType == ListType.TrainingNeedLearn) {
            url = Constant.URL_TRAINS_NEED_LEARN + "?page=" + page;
        }else if (listType == ListType.CompanyActivityList) {
            url = Constant.URL_ACTIVITY_COMPANY_LIST + "?page=" + page;
        }else if (listType == ListType.MY_TALIST) {
            url = Constant.URL_MY_ACTIVITY_TRAIN_LIST + "?page=" + page;
        }
        if (footprint){
            url = url + "&filter_type=footprint";
        }
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onGetFailure(error.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String desc = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                // Activity and teaching lists have their own response shapes, so they are parsed
                // separately and return here before the train parsing below runs.
                if (listType == ListType.CompanyActivityList){
                    parseTrainingList(jsonObject);
                    return;
                }
                if (listType == ListType.MY_TALIST){
                    parseMyTrainingList(jsonObject);
                    return;
                }

                // page_size is read from the response and passed to onListLoaded unchanged.
                int page_size = jsonObject.getJSONObject("data").getInt("page_size");
                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("trains");
                List<TrainingBean> list = new ArrayList<TrainingBean>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    TrainingBean item = new TrainingBean();
                    JSONObject train = jsonArray.getJSONObject(i);

                    // Each field below is read with getString, so a train missing any of them
                    // throws and the whole page fails with the generic message. Only _share_url is
                    // optional and becomes an empty string when absent.
                    String trainId = train.getString("train_id");
                    String trainTitle = train.getString("title");
                    String trainTeacher = train.getString("teacher");
                    String trainIntroduction = train.getString("introduction");
                    String trainAddress = train.getString("address");
                    String trainStartTime = train.getString("start_time");
                    String trainEndTime = train.getString("end_time");
                    String trainCover = train.getString("cover");
                    String trainCoverThumb = train.getString("cover_thumb");
                    String trainEnd = train.getString("_ended");
                    String trainIsCheckIn = train.getString("_signed");
                    String trainIsFeedBack = train.getString("_feedback");
                    String train_Must_Learn = train.getString("_must_learn");
                    String trainIsShowFeedBackButton = train.getString("_show_feedback_button");
                    String trainIsShowCheckInButton = train.getString("_show_sign_button");
                    String trainType = train.getString("_icon");
                    item._share_url = train.optString("_share_url");

                    item.trainingId = trainId;
                    item.trainingName = trainTitle;
                    item.teacherName = trainTeacher;
                    item.introduceTxt = trainIntroduction;
                    item.trainingAddress = trainAddress;
                    // start_time and end_time are Unix seconds held as strings; multiplying by
                    // 1000 gives milliseconds, so "1500000000" becomes 1500000000000 before it is
                    // formatted with the pattern shown. A non-numeric value throws
                    // NumberFormatException and fails the page.
                    String startTime = Utils.getStringDate(Long.parseLong(trainStartTime) * 1000, "yyyy年MM月dd日 HH:mm");
                    item.startTime = startTime;
                    String endTime = Utils.getStringDate(Long.parseLong(trainEndTime) * 1000, "yyyy年MM月dd日 HH:mm");
                    item.endTime = endTime;
                    item.trainingImg = trainCover;
                    item.trainingThumbImg = trainCoverThumb;
                    // Flags arrive as strings, and only exactly "1" counts as true, so "0", "true"
                    // or an empty string all give false.
                    item.isEnd = trainEnd.equals("1");
                    item.isCheckIn = trainIsCheckIn.equals("1");
                    item.isFeedBack = trainIsFeedBack.equals("1");
                    item.isShowFeedBackButton = trainIsShowFeedBackButton.equals("1");
                    item.isMustLearn = train_Must_Learn.equals("1");
                    item.isMyJoin = (listType == ListType.TrainingNeedLearn);
                    // The size is checked before the add below, so only the first train of the
                    // page is marked to show a title, and never in the signed list.
                    if (list.size() == 0 && (listType != ListType.TrainingSigned)) {
                        item.isShowTitle = true;
                    }
                    item.isShowCheckInButton = trainIsShowCheckInButton.equals("1");
                    item.trainingType = trainType;
                    // Type 1 marks a train; parseTrainingList uses 2 for activities.
                    item.type = 1;
                    list.add(item);
                }
                onListLoaded(list, page_size);
            } else {
                onGetFailure(desc);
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
        // Returns the URL built by setListType; nothing else sets it.
        return url;
    }

    public abstract void onListLoaded(List<TrainingBean> list, int page_size);

    public abstract void onGetFailure(String msg);

    /**
     * 解析活动列表
     */
    private void parseTrainingList(JSONObject jsonObject) throws JSONException {
        // Activities sit under data.list rather than data.trains and are read with opt getters, so
        // missing fields become empty strings or 0 instead of failing the page. The JSONException
        // thrown for a missing data, page_size or list goes up to the catch in onSuccess.
        int page_size = jsonObject.getJSONObject("data").getInt("page_size");
        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
        List<TrainingBean> list = new ArrayList<TrainingBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
            TrainingBean trainingBean = new TrainingBean();

            trainingBean.trainingId = jsonObject2.optString("id");
            trainingBean.trainingName = jsonObject2.optString("title");
            trainingBean.introduceTxt = jsonObject2.optString("introduction");
            // Activity dates are taken as strings that are already formatted, unlike train
            // timestamps, which are converted.
            trainingBean.startTime = jsonObject2.optString("_start_date");
            trainingBean.endTime = jsonObject2.optString("_end_date");
            trainingBean.trainingImg = jsonObject2.optString("cover");
            trainingBean.trainingThumbImg = jsonObject2.optString("cover_thumb");
            trainingBean.material_collection = jsonObject2.optLong("material_collection");
            trainingBean.sign_num = jsonObject2.optInt("sign_num");

            // Any positive _signed counts as signed; a missing value reads as 0 and so as not
            // signed.
            trainingBean.isSigned = (jsonObject2.optInt("_signed") > 0);
            trainingBean._status = jsonObject2.optInt("_status");
            trainingBean._share_url = jsonObject2.optString("_share_url");
            // Type 2 marks an activity; trainingType is set empty and no title row is shown.
            trainingBean.type = 2;
            trainingBean.trainingType = "";
            trainingBean.isShowTitle = false;
            list.add(trainingBean);

        }
        onListLoaded(list, page_size);
    }

    /**
     * 解析我的授课
     */
    private void parseMyTrainingList(JSONObject jsonObject) throws JSONException {
        // Each list entry wraps its payload in a data object, and its type field says whether it
        // is an activity (2) or a train (1), so both shapes share one page.
        int page_size = jsonObject.getJSONObject("data").getInt("page_size");
        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
        List<TrainingBean> list = new ArrayList<TrainingBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            TrainingBean trainingBean = new TrainingBean();
            trainingBean.type = item.optInt("type");

            // getJSONObject throws if an entry has no data, which fails the whole page.
            JSONObject data = item.getJSONObject("data");

            // Same mapping as parseTrainingList, applied to the nested data object.
            if(trainingBean.type == 2){
                trainingBean.trainingId = data.optString("id");
                trainingBean.trainingName = data.optString("title");
                trainingBean.introduceTxt = data.optString("introduction");
                trainingBean.startTime = data.optString("_start_date");
                trainingBean.endTime = data.optString("_end_date");
                trainingBean.trainingImg = data.optString("cover");
                trainingBean.trainingThumbImg = data.optString("cover_thumb");
                trainingBean.material_collection = data.optLong("material_collection");
                trainingBean.sign_num = data.optInt("sign_num");

                trainingBean.isSigned = (data.optInt("_signed") > 0);
                trainingBean._status = data.optInt("_status");
                trainingBean._share_url = data.optString("_share_url");
                trainingBean.type = 2;
                trainingBean.trainingType = "";
                trainingBean.isShowTitle = false;
            }else if(trainingBean.type == 1){
                // Same strict mapping as the train loop in onSuccess: every field except
                // _share_url is required, and the times are seconds converted to milliseconds.
                String trainId = data.getString("train_id");
                String trainTitle = data.getString("title");
                String trainTeacher = data.getString("teacher");
                String trainIntroduction = data.getString("introduction");
                String trainAddress = data.getString("address");
                String trainStartTime = data.getString("start_time");
                String trainEndTime = data.getString("end_time");
                String trainCover = data.getString("cover");
                String trainCoverThumb = data.getString("cover_thumb");
                String trainEnd = data.getString("_ended");
                String trainIsCheckIn = data.getString("_signed");
                String trainIsFeedBack = data.getString("_feedback");
                String train_Must_Learn = data.getString("_must_learn");
                String trainIsShowFeedBackButton = data.getString("_show_feedback_button");
                String trainIsShowCheckInButton = data.getString("_show_sign_button");
                String trainType = data.getString("_icon");
                trainingBean._share_url = data.optString("_share_url");

                trainingBean.trainingId = trainId;
                trainingBean.trainingName = trainTitle;
                trainingBean.teacherName = trainTeacher;
                trainingBean.introduceTxt = trainIntroduction;
                trainingBean.trainingAddress = trainAddress;
                String startTime = Utils.getStringDate(Long.parseLong(trainStartTime)*1000, "yyyy年MM月dd日 HH:mm");
                trainingBean.startTime = startTime;
                String endTime = Utils.getStringDate(Long.parseLong(trainEndTime)*1000, "yyyy年MM月dd日 HH:mm");
                trainingBean.endTime = endTime;
                trainingBean.trainingImg = trainCover;
                trainingBean.trainingThumbImg = trainCoverThumb;
                trainingBean.isEnd = trainEnd.equals("1");
                trainingBean.isCheckIn = trainIsCheckIn.equals("1");
                trainingBean.isFeedBack = trainIsFeedBack.equals("1");
                trainingBean.isShowFeedBackButton = trainIsShowFeedBackButton.equals("1");
                trainingBean.isMustLearn = train_Must_Learn.equals("1");
                trainingBean.isMyJoin = (listType == ListType.TrainingNeedLearn);
                // list.size() is 0 only for the first entry, so the title flag is set only when
                // the page starts with a train.
                if(list.size()==0 && (listType!=ListType.TrainingSigned)){
                    trainingBean.isShowTitle = true;
                }
                trainingBean.isShowCheckInButton = trainIsShowCheckInButton.equals("1");
                trainingBean.trainingType = trainType;
                trainingBean.type = 1;
            }

            // Entries whose type is neither 1 nor 2 are still added, carrying only the type read
            // above.
            list.add(trainingBean);

        }
        onListLoaded(list, page_size);
    }
}
