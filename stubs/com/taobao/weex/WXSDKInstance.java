// Stand-in for Weex's WXSDKInstance (the Weex page renderer): there is no JS engine, so every
// render is reported to the render listener as failed, on the main thread, and the app shows its
// own fallback. Global events have no page to reach.
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

public class WXSDKInstance {

    private static final String ERR_NO_JS_ENGINE = "-1";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IWXRenderListener renderListener;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.renderListener = listener;
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy flag) {
        reportFailure(pageName);
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy flag) {
        reportFailure(pageName);
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    private void reportFailure(final String pageName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (renderListener != null) {
                    renderListener.onException(WXSDKInstance.this, ERR_NO_JS_ENGINE,
                            "no JS engine: page " + pageName + " cannot be rendered");
                }
            }
        });
    }
}
