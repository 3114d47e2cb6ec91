/*
 * Exposes native actions to page JavaScript in a WebView. Each bridge method takes a JSON string,
 * reads a "callback" function name, does its work and replies by loading a javascript: URL that
 * calls that function with one string argument. Replies go through JSCallBack, which escapes the
 * text, or through JSCallBackBase64, which encodes it and adds a 'base64' marker; only httpRequest
 * uses the second path. Subscribe, like, unlike and comment open LoginActivity instead of replying
 * when no user is logged in. Each handler catches exceptions and only prints them, so malformed
 * JSON makes the page receive nothing.
 */
package com.callato.caibeitv.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.LoginActivity;
import com.callato.caibeitv.activity.PayActivity;
import com.callato.caibeitv.activity.WebBrowserActivity;
import com.callato.caibeitv.entity.msg.MsgEvent;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.ArticleCommentSubmitRequest;
import com.callato.caibeitv.network.request.BuyCourseRequest;
import com.callato.caibeitv.network.request.GenericRequest;
import com.callato.caibeitv.network.request.LikeRequest;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;

import okhttp3.internal.http2.Header;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsInterface {
    /**
     * Several methods cast this to Activity without checking. The share methods act only when it
     * is a WebBrowserActivity.
     */
    private Context mContext;
    private WebView mWebView;

    /**
     * Created on the first comment submit and reused for every later one.
     */
    private Dialog progressDialog;

    public JsInterface(Context context, WebView webView) {
        this.mContext = context;
        this.mWebView = webView;
    }

    /**
     * 调用网页中的回调函数
     */
    private void JSCallBack(final String callbackname, final String result) {
        // Without a WebView the reply is dropped silently.
        if (mWebView != null) {
            // 转义后放入 js 字符串字面量
            final String escaped = result == null ? null : result.replace("\\", "\\\\")
                    .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
            // Bridge methods are called off the main thread, so loadUrl is posted to the WebView.
            // The escaping keeps the reply inside the quoted literal: O'k is sent as O\'k. A null
            // result is formatted as the text null.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // callbackname is inserted unquoted as the expression to call, so it must name
                    // a function the page defines.
                    String url = String.format("javascript:%s('%s')", callbackname,
                            escaped);
                    LogUtils.e("TAG", url);
                    mWebView.loadUrl(url);
                }
            });
        }
    }

    /**
     * 以 base64 编码结果后调用网页中的回调函数
     */
    private void JSCallBackBase64(final String callbackname, String result) {
        try {
            // The encoded text goes into the literal without the escaping JSCallBack applies. If
            // encoding throws, result keeps its original value and is sent unencoded.
            result = Base64.encode(result.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The second argument tells the page's handler that the first one is Base64.
        final String url = String.format("javascript:%s('%s','base64')", callbackname, result);
        LogUtils.e("TAG", url);
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }

    /**
     * js auth 比对方法
     */
    private String METHOD = "_like_unlike_editComment_subscribeArticle_httpRequest_getVersion_exitWebView_showShare_hideShare";

    /**
     * Built once and then reused. mCommentArticleId is overwritten on each show so that the shared
     * submit listener posts to the article most recently requested.
     */
    private Dialog mCommentDialog;

    private String mCommentArticleId;

    /**
     * Creates views and shows a dialog, so it must run on the UI thread; editComment arranges
     * this.
     */
    private void showCommentDialog(final String articleid) {
        mCommentArticleId = articleid;
        if (mCommentDialog == null) {
            View view;
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            view = LayoutInflater.from(mContext).inflate(R.layout.comment_dialog, null);
            builder.setView(view);
            builder.setCancelable(true);
            mCommentDialog = builder.create();
            final EditText et_comment = (EditText) view.findViewById(R.id.et_comment);
            Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
            Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCommentDialog.dismiss();
                }
            });

            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (progressDialog == null) {
                        // The cast requires mContext to be an Activity.
                        progressDialog = DialogUtils.createProgressDialog((Activity) mContext);
                    }
                    String comment = et_comment.getText().toString();
                    // TextUtils.isEmpty checks only length, so whitespace-only text is accepted.
                    // Empty text shows a toast and leaves the dialog open.
                    if (TextUtils.isEmpty(comment)) {
                        ToastUtils.showToast(R.string.comment_not_null);
                        return;
                    }
                    // The dialog closes before the request is sent. On success the text is cleared
                    // so the next opening is blank; on failure it is kept so the user can send it
                    // again.
                    mCommentDialog.dismiss();
                    progressDialog.show();
                    // Reads the field at click time rather than the captured articleid, because
                    // this listener is shared by every later article.
                    ArticleCommentSubmitRequest request = new ArticleCommentSubmitRequest(mCommentArticleId, comment) {
                        @Override
                        public void onSubmitSuc() {
                            et_comment.getText().clear();
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onSubmitfail(String message) {
                            ToastUtils.showToast(message);
                            progressDialog.dismiss();
                        }
                    };
                    HttpManager.getInstance().post(request);
                }
            });
        }
        mCommentDialog.show();
    }

    /**
     * 查询需要的方法是否可以调用
     */
    @JavascriptInterface
    public void checkMethod(String str) {
        // Replies with the requested names it does not recognise; message is "ok" only when none
        // are unrecognised.
        try {
            JSONObject jsonObject = new JSONObject(str);
            String callback = jsonObject.optString("callback");
            JSONArray methods = jsonObject.optJSONArray("method");

            JSONArray result = new JSONArray();
            // A missing or non-array "method" leaves result empty, so the reply is "ok".
            if (methods != null) {
                for (int i = 0; i < methods.length(); i++) {
                    String m = methods.optString(i);
                    // A name is matched as a case-insensitive substring after adding a leading
                    // underscore. For example, "Like" becomes "_LIKE", which METHOD contains, so
                    // it is accepted; "route" becomes "_ROUTE", which it does not, so it is
                    // listed.
                    if (!METHOD.toUpperCase().contains(("_" + m).toUpperCase())) {
                        result.put(m);
                    }
                }
            }

            JSONObject json = new JSONObject();
            json.put("func", "checkMethod");
            json.put("unsupported", result);
            if (result.length() > 0) {
                json.put("message", "error");
            } else {
                json.put("message", "ok");
            }
            JSCallBack(callback, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * js 版本比对方法
     */
    private static final String VERSION = "1.0.5";

    @JavascriptInterface
    public void getVersion(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            String callback = jsonObject.optString("callback");
            // Replies with the bare version string rather than a JSON object.
            JSCallBack(callback, VERSION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-argument overload returns 1 to JavaScript directly. The string overload sends "1"
     * through the named callback.
     */
    @JavascriptInterface
    public int h5_version() {
        return 1;
    }

    @JavascriptInterface
    public void h5_version(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            String callback = jsonObject.optString("callback");
            JSCallBack(callback, "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 订阅
     */
    @JavascriptInterface
    public void subscribeArticle(String str) {
        // Login is checked before the JSON is parsed. A logged-out user is sent to LoginActivity
        // and the page gets no reply.
        if (UserAccout.isLogin()) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                final String subjectId = jsonObject.optString("subjectId");
                final String callback = jsonObject.optString("callback");

                BuyCourseRequest request = new BuyCourseRequest(subjectId, "1", 3) {
                    @Override
                    public void onBuyCourseSuc(int code, String price, String title, String orderId) {
                        // Code 0 replies with "ok" and the subjectId. Any other code opens
                        // PayActivity with the returned price, title and order id, and the page
                        // gets no reply.
                        if (code == 0) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("func", "subscribeArticle");
                                json.put("message", "ok");
                                json.put("subjectId", subjectId);
                                JSCallBack(callback, json.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            PayActivity.start(mContext, price, title, orderId, code);
                        }
                    }

                    @Override
                    public void onBuyCourseFaild(String error) {
                        // Failure is shown in a native dialog; no callback is sent.
                        DialogUtils.showMessage((Activity) mContext, error);
                    }
                };
                HttpManager.getInstance().post(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LoginActivity.start(mContext);
        }
    }

    /**
     * 点赞
     */
    @JavascriptInterface
    public void like(String str) {
        if (UserAccout.isLogin()) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                String commentId = jsonObject.optString("commentId");
                final String callback = jsonObject.optString("callback");

                LogUtils.e("TAG", "like");

                // true makes this a like request; unlike passes false.
                LikeRequest request = new LikeRequest(commentId, true) {
                    @Override
                    public void onSubmitSuc() {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("func", "like");
                            json.put("message", "ok");
                            LogUtils.e("TAG", json.toString());
                            JSCallBack(callback, json.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSubmitFail(String message) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("func", "like");
                            // On failure the server's message replaces "ok", so the page can tell
                            // the two outcomes apart by this field.
                            json.put("message", message);
                            JSCallBack(callback, json.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                HttpManager.getInstance().post(request);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LoginActivity.start(mContext);
        }
    }

    /**
     * 取消点赞
     */
    @JavascriptInterface
    public void unlike(String str) {
        if (UserAccout.isLogin()) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                final String commentId = jsonObject.optString("commentId");
                final String callback = jsonObject.optString("callback");

                // Mirrors like, except that both replies also echo commentId.
                LikeRequest request = new LikeRequest(commentId, false) {
                    @Override
                    public void onSubmitSuc() {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("func", "unlike");
                            json.put("message", "ok");
                            json.put("commentId", commentId);
                            JSCallBack(callback, json.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSubmitFail(String message) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("func", "unlike");
                            json.put("message", message);
                            json.put("commentId", commentId);
                            JSCallBack(callback, json.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                HttpManager.getInstance().post(request);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LoginActivity.start(mContext);
        }
    }

    /**
     * 发表评论
     */
    @JavascriptInterface
    public void editComment(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            // The JSON is parsed on the bridge thread. The login check and the dialog move to the
            // UI thread, and this path sends no callback.
            final String articleid = jsonObject.optString("articleid");
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (UserAccout.isLogin()) {
                        showCommentDialog(articleid);
                    } else {
                        LoginActivity.start(mContext);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求后台
     */
    @JavascriptInterface
    public void httpRequest(String str) {
        Utils.logE("httpRequest:" + str);

        try {
            JSONObject jsonObject = new JSONObject(str);
            // The page supplies only a path, which is appended to Constant.HOST; a missing "url"
            // makes optString return "" and the host alone is requested.
            String url = Constant.HOST + jsonObject.optString("url");
            final String callback = jsonObject.optString("callback");
            String method = jsonObject.optString("method");
            JSONObject headers = jsonObject.optJSONObject("headers");

            //创建请求
            GenericRequest request = new GenericRequest() {
                @Override
                public void onSuc(String result) {
                    // Success and failure both reply through the Base64 path, so the page decodes
                    // every httpRequest answer the same way.
                    JSCallBackBase64(callback, result);
                }

                @Override
                public void onfailed(ErrorCodeListener.ErrorCode error) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("func", "httpRequest");
                        json.put("message", error.msg);
                        JSCallBackBase64(callback, json.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            //设置heads
            if (headers != null) {
                //遍历所有的键
                Iterator it = headers.keys();
                // The array is sized to the header count and filled in key order, one Header per
                // key.
                Header httpHead[] = new Header[headers.length()];
                int i = 0;
                while (it.hasNext()) {
                    String key = it.next().toString();
                    String value = headers.optString(key);
                    httpHead[i] = new Header(key, value);
                    i++;
                }
                request.setHeaders(httpHead);
            }

            // The method name is compared case-insensitively. "params" are sent only with post;
            // get ignores them.
            if ("post".equalsIgnoreCase(method)) {
                request.setUrl(url);
                JSONObject params = jsonObject.optJSONObject("params");
                if (params != null) {
                    RequestParams requestParams = new RequestParams();
                    Iterator it = params.keys();
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        String value = params.optString(key);
                        requestParams.put(key, value);
                    }
                    request.setParams(requestParams);
                }

                HttpManager.getInstance().post(request);

            } else if ("get".equalsIgnoreCase(method)) {

                request.setUrl(url);

                HttpManager.getInstance().get(request);

            } else {
                // Any other method, including a missing one, gets an error reply naming the
                // request method as unsupported.
                try {
                    JSONObject json = new JSONObject();
                    json.put("func", "httpRequest");
                    json.put("message", "不支持的请求方式");
                    JSCallBackBase64(callback, json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 关闭
     */
    @JavascriptInterface
    public void exitWebView(String str) {
        try {
            // With a non-Activity context nothing happens, and no reply is sent either way.
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 右上角分享按钮显示
     */
    @JavascriptInterface
    public void showShare(String str) {
        try {

            JSONObject jsonObject = new JSONObject(str);
            String image_url = jsonObject.optString("image_url");
            final String callback = jsonObject.optString("callback");
            String title = jsonObject.optString("title");
            String link = jsonObject.optString("link");
            String introduction = jsonObject.optString("introduction");

            // The last argument is false here, while popupShare passes true; updateArticleInfo
            // receives the same fields in both cases.
            if (mContext instanceof WebBrowserActivity) {
                ((WebBrowserActivity) mContext).updateArticleInfo(image_url, title, link, introduction, false);
            }

            // Replies only when a callback name was given.
            if (!TextUtils.isEmpty(callback)) {
                JSONObject json = new JSONObject();
                json.put("func", "showShare");
                json.put("message", "ok");
                JSCallBack(callback, json.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 右上角分享按钮隐藏
     */
    @JavascriptInterface
    public void hideShare(String str) {
        try {
            // Has no effect when the context is not a WebBrowserActivity.
            if (mContext instanceof WebBrowserActivity) {
                ((WebBrowserActivity) mContext).hideMoreButton();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出分享窗口
     */
    @JavascriptInterface
    public void popupShare(String str) {
        try {

            JSONObject jsonObject = new JSONObject(str);
            String image_url = jsonObject.optString("image_url");
            final String callback = jsonObject.optString("callback");
            String title = jsonObject.optString("title");
            String link = jsonObject.optString("link");
            String introduction = jsonObject.optString("introduction");

            // No immediate reply is sent; the callback name is handed to the activity to use
            // later.
            if (mContext instanceof WebBrowserActivity) {
                ((WebBrowserActivity) mContext).updateArticleInfo(image_url, title, link, introduction, true);

                ((WebBrowserActivity) mContext).setJsCallback(callback);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 网页路由
     */
    @JavascriptInterface
    public void route(final String jumpRoute) {
        try {
            if (mWebView != null) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        // A false return means the route was not handled, and the user is told the
                        // app needs updating.
                        if (!Utils.processUrlJump(mContext, jumpRoute)) {
                            ToastUtils.showToast(R.string.app_need_update);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void buriedPointerPublicData(String str) {
        try {
            JSONObject json = new JSONObject(str);
            // Replies with the shared tracking parameters, serialised as a string.
            JSCallBack(json.optString("callback"), EventTracker.buildCommonParams().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void webPageType(int type) {
        // Passes the page type to event subscribers as a MsgEvent with code 101.
        new MsgEvent(101).setData(type).post();
    }

    /**
     * 选取本地图片
     */
    @JavascriptInterface
    public void chooseImg(String str) {
        // chooseImg and interfactAnswerResult both post code 103 with the raw string, so
        // subscribers receive the same code for either.
        new MsgEvent(103).setData(str).post();
    }

    /**
     * 交互课件回调
     */
    @JavascriptInterface
    public void interfactAnswerResult(String str) {
        Utils.logE("interfactAnswerResult:" + str);
        new MsgEvent(103).setData(str).post();
    }
}
