/*
 * Fetches the card list of a class, a project or a task class and turns the response into one
 * CardBean for the subclass's onGetSuc. url() picks the endpoint from the static
 * CourseDetailActivity.isTaskCourse and from isProject. onSuccess reads the same isProject flag to
 * find the class object and its id, so setProject must be called before the request is sent.
 * onSuccess walks data, then the material collection, then its teacher, audios and each material
 * with its optional text, videos, images and test. The teacher fields are copied onto every card.
 * A failed status, a transport error or any JSONException ends in onGetFailure.
 */
package com.callato.caibeitv.network.request;

import android.text.TextUtils;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.decode.JniWapper;
import com.callato.caibeitv.entity.CardAudioBean;
import com.callato.caibeitv.entity.CardBean;
import com.callato.caibeitv.entity.CardListBean;
import com.callato.caibeitv.entity.MeasureBean;
import com.callato.caibeitv.entity.MeasureOptionsBean;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//课程卡片获取
public abstract class ClassCardRequest extends BaseCallback {

    /**
     * Id placed in the query string; url() sends it as taskClassId, asset or class depending on
     * the mode.
     */
    private String mClassId;

    /**
     * Both url() and onSuccess read this flag, so it must not change between building the request
     * and receiving its response.
     */
    public void setProject(boolean project) {
        isProject = project;
    }

    /**
     * Defaults to false, which means class mode: the data.class object and its class_id field.
     */
    private boolean isProject;//是否是项目请求
    public ClassCardRequest(String classId) {
        mClassId = classId;
    }

    /**
     * Fields read with getX are required, and a missing one throws JSONException, which aborts the
     * whole parse into the generic failure message. Fields read with optX fall back to 0 or an
     * empty string instead.
     */
    @Override
    public void onSuccess(String entity) {
        super.onSuccess(entity);
        try {

            JSONObject object = new JSONObject(entity);
            // The message is read before the status check so the else branch can pass the server's
            // text to onGetFailure.
            String msg = Utils.getMsg(object);
            if (Utils.validationStatusCode(object)) {
                JSONObject classJson;
                // Project responses nest the class under data.info with an "id" key; class
                // responses use data.class with "class_id".
                if (isProject) {
                    classJson = object.getJSONObject("data").getJSONObject("info");
                } else {
                    classJson = object.getJSONObject("data").getJSONObject("class");
                }

                CardBean mCardBean = new CardBean();
                String classId;
                if (isProject) {
                    classId = classJson.getString("id");
                } else {
                    classId = classJson.getString("class_id");
                }
                String title = classJson.optString("title");
                JSONObject materialCollection = classJson.getJSONObject("_material_collection");

                int count = materialCollection.getInt("material_count");

                String show_cover = materialCollection.getString("_show_cover");
                boolean isShowCove = false;

                // Only the exact text "1" turns the cover flag on; any other value of _show_cover
                // leaves it false.
                if ("1".equals(show_cover)) {
                    isShowCove = true;
                }
                //是否是横屏
                boolean landspace = materialCollection.optInt("landspace") == 1;
                mCardBean.isLandspace = landspace;
                //true-已上传完成，false-待上传
                boolean material_is_complete = object.getJSONObject("data").optInt("material_is_complete") > 0;
                mCardBean.material_is_complete = material_is_complete;


                JSONObject teacherObject = materialCollection.getJSONObject("teacher");
                String teacherId = teacherObject.getString("teacher_id");
                String teacherName = teacherObject.getString("name");
                String teacherAvatar = teacherObject.getString("avatar");
                String teacherAvatarThumb = teacherObject.getString("avatar_thumb");
                // Only _from is optional and becomes an empty string; the other four teacher keys
                // are required.
                String teacherFrom = teacherObject.optString("_from");

                // jsonObject_type may be absent, so it is checked for null before has() is called.
                JSONObject jsonObject_type = materialCollection.optJSONObject("type_data");
                //音频
                List<CardAudioBean> audioList = new ArrayList<>();


                // Every audio field is read with optX, so a missing audio_id, start, end or
                // duration becomes 0 and a missing string becomes empty.
                if (jsonObject_type != null && jsonObject_type.has("audios")) {
                    JSONArray jArray_audio = jsonObject_type.optJSONArray("audios");
                    for (int i = 0; i < jArray_audio.length(); i++) {
                        JSONObject cObject = jArray_audio.getJSONObject(i);
                        CardAudioBean mAudioBean = new CardAudioBean();
                        int id = cObject.optInt("audio_id");
                        String collection = cObject.optString("collection");
                        String ctitle = cObject.optString("title");
                        int start = cObject.optInt("start");
                        int end = cObject.optInt("end");
                        int duration = cObject.optInt("duration");
                        String url = cObject.optString("url");
                        mAudioBean.audioId = id;
                        mAudioBean.collection = collection;
                        mAudioBean.title = ctitle;
                        mAudioBean.start = start;
                        mAudioBean.end = end;
                        mAudioBean.duration = duration;
                        mAudioBean.url = url;
                        audioList.add(mAudioBean);
                    }
                }

                // An empty _materials array is accepted and yields a bean with an empty card list.
                JSONArray jArray = materialCollection.getJSONArray("_materials");
                List<CardListBean> cardListBeans = new ArrayList<>();

                for (int i = 0; i < jArray.length(); i++) {
                    CardListBean cardListBean = new CardListBean();

                    JSONObject cObject = jArray.getJSONObject(i);
                    String id = cObject.getString("class_material_id");
                    int sort = cObject.getInt("sort");
                    String materialDesc = cObject.getString("_material_desc");
                    String pageNum = cObject.getString("_material_page_desc");

                    //其他数据
                    JSONObject data = cObject.getJSONObject("data");

                    int type = data.getInt("type");
                    String materialTitle = data.getString("title");

                    // Stays empty when the material has no "text" key.
                    String content = "";
                    //文本类型
                    if (data.has("text")) {
                        content = data.getString("text");
                    }

                    // 视频
                    Map<String, String> videos = new HashMap<>();
                    // Covers are keyed by video id, so duplicate ids keep only the last cover. For
                    // example, two entries with id "v1" give one map entry, and HashMap does not
                    // keep the server's order.
                    if (data.has("videos")) {
                        JSONArray videoArray = data.getJSONArray("videos");
                        for (int j = 0; j < videoArray.length(); j++) {
                            JSONObject videoObject = videoArray.getJSONObject(j);
                            String vid = videoObject.getString("id");
                            String vCover = videoObject.getString("cover");
                            videos.put(vid, vCover);
                        }
                    }

                    // 图片
                    List<String> imgs = new ArrayList<>();
                    if (data.has("images")) {
                        JSONArray imageArray = data.getJSONArray("images");
                        for (int k = 0; k < imageArray.length(); k++) {
                            JSONObject imageObject = imageArray.getJSONObject(k);
                            String imgUrl = imageObject.getString("url");
                            imgs.add(imgUrl);
                        }
                    }

                    // 测验
                    boolean isTest = false;
                    // Only the presence of the "test" key decides; its content is parsed further
                    // down.
                    if (data.has("test"))
                        isTest = true;

                    cardListBean.id = id;
                    cardListBean.sort = sort;
                    cardListBean.materialDesc = materialDesc;
                    cardListBean.materialPageNum = pageNum;
                    cardListBean.type = type;
                    cardListBean.title = materialTitle;
                    cardListBean.text = content;
                    cardListBean.videos = videos;
                    cardListBean.images = imgs;
                    cardListBean.isTest = isTest;

                    // The same teacher values from the collection are repeated on each card.
                    cardListBean.teacherAvatar = teacherAvatar;
                    cardListBean.teacherAvatarThumb = teacherAvatarThumb;
                    cardListBean.teacherId = teacherId;
                    cardListBean.teacherName = teacherName;
                    cardListBean.teacherFrom = teacherFrom;

                    // 测验
                    if (isTest) {
                        JSONObject test = data.getJSONObject("test");

                        // All four test fields are required; a card that has "test" but lacks any
                        // of them fails the whole response.
                        int _force = test.getInt("_force");
                        String rightResult = test.getString("result");
                        String title2 = test.getString("title");
                        String measureId = test.getString("class_material_id");

                        List<MeasureBean> measureBeanList = new ArrayList<>();

                        JSONArray jArray2 = test.getJSONArray("questions");
                        for (int j = 0; j < jArray2.length(); j++) {
                            MeasureBean measureBean = new MeasureBean();

                            JSONObject cObject2 = jArray2.getJSONObject(j);
                            String questionsId = cObject2.getString("id");
                            String text = cObject2.getString("text");
                            String testType = cObject2.getString("type");

                            List<MeasureOptionsBean> optionsBeanList = new ArrayList<>();
                            JSONArray options = cObject2.getJSONArray("options");
                            for (int k = 0; k < options.length(); k++) {
                                MeasureOptionsBean measureOptionsBean = new MeasureOptionsBean();
                                JSONObject option = options.getJSONObject(k);

                                String optionId = option.getString("id");
                                String optionText = option.getString("text");
                                String isRight = option.getString("correct");

                                boolean correct = false;

                                //解析后端返回的加密的correct字段，解密后末位为1表示正确答案
                                if (!TextUtils.isEmpty(isRight)) {
                                    // The value is passed through JniWapper.decrypt. A result
                                    // whose final character is "1" marks the right answer, and any
                                    // other final character leaves it false.
                                    String de = JniWapper.decrypt(isRight, "");
                                    if (de.substring(de.length() - 1).equals("1"))
                                        correct = true;
                                }


                                measureOptionsBean.id = optionId;
                                measureOptionsBean.text = optionText;
                                measureOptionsBean.isCorrect = correct;

                                optionsBeanList.add(measureOptionsBean);
                            }

                            measureBean.id = questionsId;
                            measureBean.text = text;
                            measureBean.type = testType;
                            measureBean.optionsBeanList = optionsBeanList;

                            measureBeanList.add(measureBean);
                        }

                        // Test fields are set only on cards whose data has "test"; the other cards
                        // keep the CardListBean defaults.
                        cardListBean.force = _force;
                        cardListBean.resultText = rightResult;
                        cardListBean.testTitle = title2;
                        cardListBean.measureId = measureId;
                        cardListBean.measureBeanList = measureBeanList;
                    }
                    cardListBeans.add(cardListBean);
                }
                mCardBean.classId = classId;
                mCardBean.title = title;
                mCardBean.count = count;
                mCardBean.isShowCove = isShowCove;
                mCardBean.teacherId = teacherId;
                mCardBean.teacherName = teacherName;
                mCardBean.teacherAvatar = teacherAvatar;
                mCardBean.teacherAvatarThumb = teacherAvatarThumb;
                mCardBean.teacherFrom = teacherFrom;
                mCardBean.audioList = audioList;
                // isHasAudio is only ever set here, and only for a non-empty list; otherwise it
                // keeps its CardBean default.
                if (mCardBean.audioList.size() > 0) {
                    mCardBean.isHasAudio = true;
                }
                mCardBean.cardListBeans = cardListBeans;
                // Read last, after all cards are built, so a missing id still sends the response
                // to the failure path and onGetSuc is never called.
                mCardBean.class_material_collection_id = materialCollection.getString("class_material_collection_id");
                onGetSuc(mCardBean);
            } else {
                onGetFailure(msg);
            }
        } catch (JSONException e) {
            // The user gets the generic resource message while the exception goes to Bugly as a
            // caught crash report.
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * A transport failure passes the error's own msg straight to onGetFailure.
     */
    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onGetFailure(error.msg);

    }

    /**
     * No request parameters are added here; the id travels only in the URL.
     */
    @Override
    public RequestParams params() {
        return super.params();
    }

    /**
     * The task flag is checked first and overrides isProject. Example: mClassId "42", not a task
     * course, project mode gives URL_GET_CARD + "?type=project&asset=42".
     */
    @Override
    public String url() {
        if (CourseDetailActivity.isTaskCourse) {
            return Constant.TASK_URL_GET_CARD + "?taskClassId=" + mClassId;
        }else {
            if (isProject) {
                return Constant.URL_GET_CARD + "?type=project&asset=" + mClassId;
            } else {
                return Constant.URL_GET_CARD + "?class=" + mClassId;

            }
        }
    }

    /**
     * Gets either the server message, the transport error msg or the generic parse-error text.
     */
    public abstract void onGetFailure(String msg);

    /**
     * Called once, with the fully built bean, only after every card has parsed.
     */
    public abstract void onGetSuc(CardBean cardBean);
}
