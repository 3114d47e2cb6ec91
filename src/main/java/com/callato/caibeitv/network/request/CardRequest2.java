/*
 * Loads a phone class and builds a PhoneClassBean from it. The title and course id come from the
 * class or project object. The first material's data supplies the duration, every image, the first
 * audio and the timed actions. The URL depends on shared state: a task-course flag on
 * CourseDetailActivity takes precedence, and otherwise setProject chooses between asset and class
 * ids. setProject must therefore be called before the request runs. A missing required field fails
 * the whole parse and calls onGetFailure with a fixed message.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.activity.PhoneClassActivity;
import com.callato.caibeitv.entity.PhoneClassBean;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A phone class: the class's material collection, whose first material holds the audio, the
 * images and the actions (the same shape PhoneClassSubmitActivity posts).
 */
public abstract class CardRequest2 extends BaseCallback {
    private String mClassId;
    /**
     * Chooses both the URL and where the reply keeps the class: data.info for a project,
     * data.class otherwise.
     */
    private boolean isProject = false;

    public CardRequest2(String classId) {
        mClassId = classId;
    }

    public void setProject(boolean project) {
        isProject = project;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onGetFailure(error.msg);
    }

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);
        try {
            JSONObject json = new JSONObject(t);
            String msg = Utils.getMsg(json);
            if (Utils.validationStatusCode(json)) {
                JSONObject data;
                if (isProject) {
                    data = json.getJSONObject("data").getJSONObject("info");
                } else {
                    data = json.getJSONObject("data").getJSONObject("class");
                }
                PhoneClassBean bean = new PhoneClassBean();
                bean.title = data.optString("title");
                bean.courseId = data.optString("course_id");
                // Only material 0 is read. getJSONObject throws when the materials array is empty,
                // so an empty collection fails the whole request.
                JSONObject content = data.getJSONObject("_material_collection")
                        .getJSONArray("_materials").getJSONObject(0).getJSONObject("data");
                bean.duration = content.optInt("duration");

                ArrayList<PhoneClassActivity.CardImage> images = new ArrayList<>();
                JSONArray imageArray = content.getJSONArray("images");
                for (int i = 0; i < imageArray.length(); i++) {
                    JSONObject original = imageArray.getJSONObject(i).getJSONObject("original");
                    PhoneClassActivity.CardImage image = new PhoneClassActivity.CardImage(
                            original.getString("url"), original.optInt("width"), original.optInt("height"));
                    // Images built from server URLs are marked as already uploaded.
                    image.setUploaded(true);
                    images.add(image);
                }
                bean.imageList = images;

                JSONObject audio = content.getJSONArray("audios").getJSONObject(0);
                bean.audioUrl = audio.getString("url");
                // The local audio path is set to the remote URL, so a reader of either field gets
                // the server copy.
                bean.audioLocalUrl = bean.audioUrl;
                bean.fileSize = audio.optInt("filesize");

                // Keyed by time in reply order. A second action at the same time replaces the
                // first one's value but keeps its place, so times 0, 5, 5 give two entries.
                LinkedHashMap<Integer, PhoneClassBean.Action> actions = new LinkedHashMap<>();
                JSONArray actionArray = content.getJSONArray("actions");
                for (int i = 0; i < actionArray.length(); i++) {
                    JSONObject action = actionArray.getJSONObject(i);
                    int time = action.getInt("time");
                    actions.put(time, new PhoneClassBean.Action(time, action.getInt("position")));
                }
                bean.actionList = actions;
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
    public String url() {
        // Task courses use their own endpoint and ignore isProject.
        if (CourseDetailActivity.isTaskCourse) {
            return Constant.TASK_URL_GET_CARD + "?taskClassId=" + mClassId;
        }
        return isProject ? Constant.URL_GET_CARD + "?asset=" + mClassId + "&type=project" : Constant.URL_GET_CARD + "?class=" + mClassId;
    }

    public abstract void onGetSuc(PhoneClassBean bean);

    public abstract void onGetFailure(String reason);
}
