/*
 * Posts a comment on an article as the form fields article and content, and reports the outcome
 * through two abstract callbacks. Only the reply's status check is used: it chooses between
 * onSubmitSuc and onSubmitfail with the reply's message. A transport error passes its own message
 * to onSubmitfail. A reply that cannot be parsed passes a fixed error string and is sent to the
 * crash report.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * Posts a comment on an article.
 */
public abstract class ArticleCommentSubmitRequest extends BaseCallback {
    private String articleId;
    private String content;

    public ArticleCommentSubmitRequest(String articleId, String content) {
        this.articleId = articleId;
        this.content = content;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onSubmitfail(errorCode.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject json = new JSONObject(response);
            // Read before the status check, so the failure branch can pass on the server's reason.
            String msg = Utils.getMsg(json);
            if (Utils.validationStatusCode(json)) {
                onSubmitSuc();
            } else {
                onSubmitfail(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onSubmitfail(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String url() {
        return Constant.URL_SUBMIT_ARTICLE_COMMENT_URL;
    }

    @Override
    public RequestParams params() {
        RequestParams params = new UrlParamsRequest();
        params.put("article", articleId);
        params.put("content", content);
        return params;
    }

    public abstract void onSubmitSuc();

    public abstract void onSubmitfail(String msg);
}
