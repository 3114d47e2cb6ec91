package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.KbComment;
import com.callato.caibeitv.model.CommentItem;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

import java.util.List;

/**
 * A page of the comments on a course, or on one of its classes or class materials, after the
 * comment last (empty for the first page), in the given sort order.
 */
public abstract class CommentListRequest2 extends BaseCallback {
    private String course;
    private String classId;
    private String classMaterial;
    private String last;
    private String sortType;

    public CommentListRequest2(String course, String classId, String classMaterial, String last, String sortType) {
        this.course = course;
        this.classId = classId;
        this.classMaterial = classMaterial;
        this.last = last;
        this.sortType = sortType;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onError(errorCode.msg);
    }

    /**
     * The data holds "comments", "pageSize" and "commentCount", as CommentItem reads them.
     */
    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject json = new JSONObject(response);
            String msg = Utils.getMsg(json);
            if (Utils.validationStatusCode(json)) {
                JSONObject data = json.getJSONObject("data");
                List<KbComment> items = CommentItem.parseComments(data.toString());
                onCommentsLoaded(items, data.optInt("pageSize"), data.optInt("commentCount"));
            } else {
                onError(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String url() {
        StringBuilder url = new StringBuilder(Constant.URL_GET_COMMENT).append("?course=").append(course);
        if (classId != null) {
            url.append("&class=").append(classId);
        }
        if (classMaterial != null) {
            url.append("&class_material=").append(classMaterial);
        }
        if (last != null) {
            url.append("&last=").append(last);
        }
        if (sortType != null) {
            url.append("&sort_type=").append(sortType);
        }
        return url.toString();
    }

    public abstract void onCommentsLoaded(List<KbComment> items, int pageSize, int total);

    public abstract void onError(String msg);
}
