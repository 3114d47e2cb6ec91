package com.callato.caibeitv.jobs.settings;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.WebActivity;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.utils.JsInterface;
import com.gartaria.caibeitv.R;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web screen (course interactions, training grade) loads its page; the page's bridge answers and closes it; picked images are uploaded for the page. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private ApiServer server;
    private String page;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        page = server.getBaseUrl() + "course_interact?id=5";
    }

    /** The web screen as the app opens it for a link. */
    private Activity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebActivity.start(app, page);
        return AppStart.launch(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pageLoadsAndItsBridgeAnswersAndCloses() throws Exception {
        Activity web = open();
        WebView view = web.findViewById(R.id.webview);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());

        JsInterface bridge = (JsInterface) shadowOf(view).getJavascriptInterface("JSBridge");
        bridge.checkMethod("{\"callback\":\"onCheck\",\"method\":[\"like\",\"pay\"]}");
        assertTrue(Steps.waitUntil(() -> shadowOf(view).getLastLoadedUrl().startsWith("javascript:onCheck(")));
        assertEquals("javascript:onCheck('{\"func\":\"checkMethod\",\"unsupported\":[\"pay\"],\"message\":\"error\"}')",
                shadowOf(view).getLastLoadedUrl());

        bridge.exitWebView("{}");
        assertTrue(web.isFinishing());
    }

    /** The page asks for images: the picker opens; the picked image is uploaded and its address handed to the page. */
    @Test
    public void pickedImagesAreUploadedForThePage() throws Exception {
        Steps.agreePrivacy();
        Activity web = open();
        WebView view = web.findViewById(R.id.webview);
        JsInterface bridge = (JsInterface) shadowOf(view).getJavascriptInterface("JSBridge");
        bridge.chooseImg("{\"callback\":\"onImages\",\"max\":3}");
        Steps.settle(300);
        ShadowActivity.IntentForResult picker = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), picker.intent.getComponent().getClassName());

        shadowOf(web).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MatisseActivity.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Collections.singletonList(Steps.picture("answer.png").getPath()))));
        assertTrue(Steps.waitUntil(() -> shadowOf(view).getLastLoadedUrl().startsWith("javascript:onImages(")));
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().contains("media.service.example\\u002fandroid\\u002fimage\\u002f"));
    }
}
