/*
 * Robolectric tests of WebBrowserActivity and the JSBridge object it registers on its WebView.
 * Each test launches the browser on a stub-server URL, takes the WebView as the first child of
 * layout_webview and calls httpRequest on the bridge with a JSON request. It then waits until the
 * WebView loads a javascript: call to the named callback, and decode unwraps the base64 answer
 * from that call. A post is sent to the server with its params and answered with the server's
 * body, while a put is refused without any request.
 */
package com.callato.caibeitv.jobs.settings;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.WebBrowserActivity;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.utils.JsInterface;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser loads its page, and the page's JS bridge reaches the API for it. */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserTest extends CompanyUserJob {
    @Test
    public void pageLoadsAndBridgeRequestAnswersThePage() throws Exception {
        server.answer("/v1/study.json", "{\"code\":200,\"data\":{\"n\":1}}");
        // The page path is appended to the stub server's base URL, so the page is loaded from the
        // same server that answers the bridge.
        String page = server.getBaseUrl() + "study";
        Activity browser = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class)
                .putExtra(WebBrowserActivity.EXTRA_URL, page));
        WebView web = (WebView) ((ViewGroup) browser.findViewById(R.id.layout_webview)).getChildAt(0);
        final ShadowWebView shadow = shadowOf(web);
        assertEquals(page, shadow.getLastLoadedUrl());

        // The bridge object is looked up under the name JSBridge on the WebView's shadow.
        JsInterface bridge = (JsInterface) shadow.getJavascriptInterface("JSBridge");
        // The JSON names the server path, the method, the form params and the JS function to call
        // back; the recorded request below confirms the relative url reached /v1/study.json.
        bridge.httpRequest("{\"url\":\"/v1/study.json\",\"method\":\"post\",\"params\":{\"lesson\":\"7\"},\"callback\":\"onStudy\"}");
        // The answer comes back as a later javascript: load, so the test polls the last loaded URL
        // instead of reading it at once.
        assertTrue(Steps.waitUntil(() -> shadow.getLastLoadedUrl().startsWith("javascript:onStudy(")));

        ApiServer.Request request = Steps.first(server, "/v1/study.json");
        assertEquals("/v1/study.json", request.path);
        assertTrue(request.body, request.body.contains("lesson=7"));
        // After base64 decoding, the callback's argument equals the server's JSON answer exactly.
        assertEquals("{\"code\":200,\"data\":{\"n\":1}}", decode(shadow.getLastLoadedUrl()));
    }

    /** The bridge answers a method it does not support to the page's callback, sending nothing. */
    @Test
    public void bridgeRefusesUnsupportedMethod() throws Exception {
        Activity browser = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class)
                .putExtra(WebBrowserActivity.EXTRA_URL, server.getBaseUrl() + "study"));
        final ShadowWebView shadow = shadowOf((WebView) ((ViewGroup) browser.findViewById(R.id.layout_webview)).getChildAt(0));
        JsInterface bridge = (JsInterface) shadow.getJavascriptInterface("JSBridge");

        // put is not a method the bridge sends, yet the refusal text still goes to onPut.
        bridge.httpRequest("{\"url\":\"/v1/study.json\",\"method\":\"put\",\"callback\":\"onPut\"}");
        assertTrue(Steps.waitUntil(() -> shadow.getLastLoadedUrl().startsWith("javascript:onPut(")));
        assertTrue(decode(shadow.getLastLoadedUrl()).contains("不支持的请求方式"));
        assertTrue(Steps.paths(server).toString(), !Steps.paths(server).contains("/v1/study.json"));
    }

    /** The answer handed to the page's callback: javascript:cb('<base64>','base64'). */
    static String decode(String jsCall) {
        // Takes the text between the first quote and the first ',' separator, so
        // javascript:cb('<b64>','base64') yields <b64>; Base64.DEFAULT decoding followed by UTF-8
        // turns it back into the answer text.
        String encoded = jsCall.substring(jsCall.indexOf('\'') + 1, jsCall.indexOf("','"));
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
