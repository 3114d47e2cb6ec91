/*
 * Requests the playback key of a class video and gathers what the player needs from the reply: the
 * key, whether seeking is allowed, the report points, the resume position and the questionnaire.
 * url() picks among the task, project and plain class endpoints, so setProject and setProjectId
 * take effect only if called before the URL is built. Every failure path here passes showDialog as
 * true.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.model.Questionnaire;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The key of a class's video, as the server sends it (the caller decrypts it), with whether the
 * user may seek, the seconds at which study is reported, where to resume (-1: nowhere given) and
 * the questions shown during the video.
 */
public abstract class VideoKeyRequest extends BaseCallback {
    private String classId;
    private String videoId;
    private String classData;
    private String projectId;
    /**
     * When true, url() sends classId as asset, together with type=project and projectId.
     */
    private boolean isProject = false;

    public VideoKeyRequest(String classId) {
        this.classId = classId;
    }

    /**
     * A video of a card: videoId and classData say which one.
     */
    public VideoKeyRequest(String classId, String videoId, String classData) {
        this(classId);
        this.videoId = videoId;
        this.classData = classData;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProject(boolean project) {
        isProject = project;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onGetFailure(errorCode.msg, true);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject json = new JSONObject(response);
            String msg = Utils.getMsg(json);
            if (Utils.validationStatusCode(json)) {
                JSONObject data = json.getJSONObject("data");
                // The key is required; a reply without it throws and ends in the generic error.
                String key = data.getString("key");
                // Any positive value enables seeking: 1 gives true, while 0 or a missing key gives
                // false.
                boolean canSeek = data.optInt("drag_progress_enable") > 0;
                // -1 is returned when last_time is absent, so it stays distinct from a resume
                // position of 0 seconds.
                int lastTime = data.optInt("last_time", -1);

                HashMap<Integer, Integer> reportSeconds = new HashMap<>();
                JSONArray points = data.optJSONArray("sync_points");
                if (points != null) {
                    for (int i = 0; i < points.length(); i++) {
                        // Each second maps to itself, so the map works as a set for quick lookup;
                        // duplicates collapse, so [30, 60, 30] gives the keys 30 and 60.
                        reportSeconds.put(points.getInt(i), points.getInt(i));
                    }
                }

                // The questionnaire and its list are always created, so onGetVideoKey never
                // receives null. Without a questionnaire in the reply, the list stays empty and
                // the other fields keep their defaults.
                Questionnaire questionnaire = new Questionnaire();
                questionnaire.questions = new ArrayList<>();
                JSONObject questionnaireJson = data.optJSONObject("questionnaire");
                if (questionnaireJson != null) {
                    questionnaire.isInteractive = questionnaireJson.optInt("is_interactive");
                    questionnaire.materialsCollectionId = questionnaireJson.optString("materials_collection_id");
                    questionnaire.isQuestion = questionnaireJson.optInt("is_question");
                    JSONArray questions = questionnaireJson.optJSONArray("questions");
                    if (questions != null) {
                        for (int i = 0; i < questions.length(); i++) {
                            JSONObject item = questions.getJSONObject(i);
                            Questionnaire.QuestionnaireItem question = new Questionnaire.QuestionnaireItem();
                            question.interactiveId = item.optString("interactive_id");
                            question.answerTime = item.optInt("answer_time");
                            question.returnTime = item.optInt("return_time");
                            question.isSkip = item.optInt("is_skip");
                            questionnaire.questions.add(question);
                        }
                    }
                }
                onGetVideoKey(questionnaire, key, canSeek, reportSeconds, lastTime);
            } else {
                onGetFailure(msg, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error), true);
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String url() {
        // The static task flag of CourseDetailActivity is checked first and overrides everything
        // else: only taskClassId is sent, with no project or video parameters.
        if (CourseDetailActivity.isTaskCourse) {
            return Constant.TASK_URL_GET_VIDEO_KEY + "?taskClassId=" + classId;
        }
        String url;
        if (isProject) {
            url = Constant.URL_GET_VIDEO_KEY + "?asset=" + classId + "&type=project&project=" + projectId;
        } else {
            url = Constant.URL_GET_VIDEO_KEY + "?class=" + classId;
            if (projectId != null) {
                url += "&project=" + projectId;
            }
        }
        // Card videos add video and class_data to either non-task form; class c1 with video v2 and
        // data d gives ?class=c1&video=v2&class_data=d.
        if (videoId != null) {
            url += "&video=" + videoId + "&class_data=" + classData;
        }
        return url;
    }

    public abstract void onGetVideoKey(Questionnaire questionnaire, String key, boolean canSeek,
                                       HashMap<Integer, Integer> reportSeconds, int lastTime);

    /**
     * showDialog: the message is to be shown before the player closes.
     */
    public abstract void onGetFailure(String msg, boolean showDialog);
}
