package com.callato.caibeitv.jobs.settings;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S2: the web screen (course interactions, training grade) loads its page; the page's bridge answers and closes it; picked images are uploaded for the page. */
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

    /** The page asks for images: the picker opens; the upload needs a storage token, whose list the app can't decrypt here (plain text), so it fails and says so. */
    @Test
    public void pickedImagesUploadFailsWithoutStorageToken() throws Exception {
        server.answer("/qiniu-upload-token.json", Steps.PLAIN_TOKEN_LIST);
        Activity web = open();
        WebView view = web.findViewById(R.id.webview);
        JsInterface bridge = (JsInterface) shadowOf(view).getJavascriptInterface("JSBridge");
        bridge.chooseImg("{\"callback\":\"onImages\",\"max\":3}");
        Steps.settle(300);
        ShadowActivity.IntentForResult picker = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), picker.intent.getComponent().getClassName());

        File photo = new File(web.getCacheDir(), "answer.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(web).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MatisseActivity.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Collections.singletonList(photo.getPath()))));
        assertTrue(Steps.waitUntil(() -> ShadowToast.showedToast("图片上传失败请重试！")));
        assertTrue(Steps.sent(server, "/qiniu-upload-token.json"));
        assertFalse(shadowOf(view).getLastLoadedUrl().startsWith("javascript:onImages("));
    }
}
