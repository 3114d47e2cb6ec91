/*
 * Extends CompanyUserJob, from which the server field is inherited. One test routes a weex_ link
 * through the JSBridge of a WebBrowserActivity page, launches the resulting WeexActivity and waits
 * for the bundle download whose MD5 the config answer gives; the other answers the config lookup
 * with exists 0 and expects the container to close with the update hint.
 */
package com.callato.caibeitv.jobs.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.activity.WebBrowserActivity;
import com.callato.caibeitv.activity.WeexActivity;
import com.callato.caibeitv.utils.JsInterface;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page's weex_ route opens the Weex container, which fetches its module's config and bundle; without an engine the page is not rendered. */
@RunWith(RobolectricTestRunner.class)
public class WeexPageTest extends CompanyUserJob {
    /**
     * Bundle content served by the stub; its length and MD5 are what the download is checked
     * against.
     */
    private static final String BUNDLE = "// job map page";
    @Test
    public void linkFetchesConfigAndBundle() throws Exception {
        // Lowercase hex MD5 padded to 32 digits, so a digest with leading zero bytes still yields
        // the full 32-character string.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(BUNDLE.getBytes(StandardCharsets.UTF_8))));
        // Config answer with exists 1, key job_map, the MD5 above and a bundle address on the stub
        // server.
        server.answer("/config/weex-query-url.json", "{\"code\":200,\"message\":\"\",\"data\":{\"exists\":1,\"url\":{\"key\":\"job_map\","
                + "\"md5\":\"" + md5 + "\",\"url\":\"" + server.getBaseUrl() + "bundle/job_map.js\"}}}");
        server.answer("/bundle/job_map.js", BUNDLE);
        Activity browser = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class)
                .putExtra(WebBrowserActivity.EXTRA_URL, server.getBaseUrl() + "study"));
        WebView web = (WebView) ((ViewGroup) browser.findViewById(R.id.layout_webview)).getChildAt(0);
        ((JsInterface) shadowOf(web).getJavascriptInterface("JSBridge")).route("scydcaibei://weex_job_map?job_id=8");
        // The next intent the browser started, awaited because the route is handled
        // asynchronously.
        Intent intent = AppStart.waitForNext(browser);
        assertEquals(WeexActivity.class.getName(), intent.getComponent().getClassName());

        final Activity weex = AppStart.launch(intent);
        final File bundle = new File(MainApplication.getInstance().getDownloadPath(), "job_map.js");
        // Compares file length with BUNDLE.length(); bytes and characters agree only because the
        // text is plain ASCII.
        assertTrue(Steps.waitUntil(() -> bundle.exists() && bundle.length() == BUNDLE.length()));
        assertTrue(Steps.waitUntil(() -> Steps.paths(server).contains("/bundle/job_map.js")));
        // The config lookup carries the module key job_map, the route's name after weex_.
        assertEquals("key=job_map", Steps.first(server, "/config/weex-query-url.json").query);
        assertFalse(weex.isFinishing());
    }

    /** A module the server has no config for closes the container with the app's update hint. */
    @Test
    public void unknownModuleClosesWithUpdateHint() throws Exception {
        server.answer("/config/weex-query-url.json", "{\"code\":200,\"message\":\"\",\"data\":{\"exists\":0}}");
        final Activity weex = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), WeexActivity.class)
                .putExtra("URL", "scydcaibei://weex_new_page").putExtra("model", "new_page"));
        // Closing follows the config reply asynchronously, so it is waited for.
        assertTrue(Steps.waitUntil(weex::isFinishing));
        assertEquals(weex.getString(R.string.update_tips), ShadowToast.getTextOfLatestToast());
        assertEquals("key=new_page", Steps.first(server, "/config/weex-query-url.json").query);
    }
}
