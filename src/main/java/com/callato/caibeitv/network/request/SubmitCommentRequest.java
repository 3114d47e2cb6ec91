/*
 * Posts a new comment on a course, optionally tied to a class and a class material, and builds a
 * KbComment from the comment the server returns. onSuccess compares the reply's code with 200
 * itself and passes on the reply's message for any other code. On success it copies the user,
 * course and class details into the KbComment, chooses the target type and calls
 * onCommentSubmitted. Parse errors and transport errors end in onCommentFailed.
 */
package com.callato.caibeitv.network.request;

import android.text.TextUtils;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.KbComment;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.utils.Constant;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

public abstract class SubmitCommentRequest extends BaseCallback {
    private String content;
    private String course;
    private String classId;
    private String classMaterial;

    public SubmitCommentRequest(String content, String course, String classId, String classMaterial) {
        this.content = content;
        this.course = course;
        this.classId = classId;
        this.classMaterial = classMaterial;
    }

    @Override
    public RequestParams params() {
        RequestParams params = new UrlParamsRequest();
        params.put("course", course);
        params.put("content", content);
        // TextUtils.isEmpty treats both null and "" as empty, so class and class_material are left
        // out of the body unless they hold a value.
        if (!TextUtils.isEmpty(classId)) {
            params.put("class", classId);
        }
        if (!TextUtils.isEmpty(classMaterial)) {
            params.put("class_material", classMaterial);
        }
        return params;
    }

    @Override
    public String url() {
        return Constant.URL_SUBMIT_COMMENT;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject responseObject = new JSONObject(response);
            int code = responseObject.getInt("code");
            // getString makes message mandatory, so a reply without it fails in the catch block
            // even when code is 200.
            String message = responseObject.getString("message");
            if (code == 200) {
                JSONObject dataObject = responseObject.getJSONObject("data").getJSONObject("comment");
                KbComment kbComment = new KbComment();
                kbComment.setCommentId(dataObject.getString("comment_id"));
                kbComment.setUserId(dataObject.getJSONObject("user").getString("user_id"));
                kbComment.setNickName(dataObject.getJSONObject("user").getString("nickname"));
                kbComment.setAvatar(dataObject.getJSONObject("user").getString("avatar"));
                kbComment.setAvatarThumb(dataObject.getJSONObject("user").getString("avatar_thumb"));
                kbComment.setContent(dataObject.getString("content"));
                kbComment.setCreateDate(dataObject.optString("_created_date"));
                // targetName starts as the course title and is replaced by the class title below
                // when a class branch is taken.
                kbComment.setTargetName(dataObject.getJSONObject("course").optString("title"));
                kbComment.setTargetTitle(dataObject.optString("_material_desc"));
                kbComment.setClass_id(dataObject.getJSONObject("class").optString("class_id"));
                kbComment.setKbId(dataObject.getJSONObject("course").getString("course_id"));
                kbComment.setClass_material_id(dataObject.getJSONObject("class").optString("class_material"));
                kbComment.setLikeTotal(dataObject.optInt("like_total"));
                kbComment.setLike(dataObject.optInt("_liked") > 0 ? true : false);
                // Type 4 is chosen when class_material is non-empty and not "0", or, failing that,
                // when class_id is non-empty; otherwise the type is 3 and targetTitle is
                // overwritten with the course title. Example: class_material "0" with class_id
                // "12" gives type 4 through the second branch, while "0" with "" gives type 3.
                if (!kbComment.getClass_material_id().isEmpty() && !"0".equals(kbComment.getClass_material_id())) {
                    kbComment.setTargetType(4);
                    kbComment.setTargetName(dataObject.getJSONObject("class").optString("title"));
                } else if (!TextUtils.isEmpty(kbComment.getClass_id())) {
                    kbComment.setTargetType(4);
                    kbComment.setTargetName(dataObject.getJSONObject("class").optString("title"));
                } else {
                    kbComment.setTargetTitle(kbComment.getTargetName());
                    kbComment.setTargetType(3);
                }
                onCommentSubmitted(kbComment);
            } else {
                onCommentFailed(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onCommentFailed(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onFaliled(ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onCommentFailed(errorCode.msg);
    }

    public abstract void onCommentSubmitted(KbComment newComment);

    public abstract void onCommentFailed(String message);
}
