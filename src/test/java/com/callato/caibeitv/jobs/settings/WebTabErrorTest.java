/*
 * Drives MainActivity to an H5 bottom tab, finds that tab's web view by the address it loaded,
 * then feeds the view's WebViewClient a load error and checks that the error view's reload button
 * brings back the tab's own address rather than the failed one. The stub server from AppStart
 * answers the app's calls, and setUp replaces its bottom-tab answer with one built by
 * MessageTabTest.bottomTabs so that a tab labelled 问答 appears in the bar.
 */
package com.callato.caibeitv.jobs.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.MainActivity;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An H5 tab whose page fails shows the error view; its reload loads the tab's page again. */
@RunWith(RobolectricTestRunner.class)
public class WebTabErrorTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        // Registered in setUp, before any launch, so the first bottom-tab request already gets
        // this answer.
        server.answer("/caibei-app-operation/get-home-page-bottom", MessageTabTest.bottomTabs("问答", 2));
    }

    @Test
    public void failedPageShowsErrorAndReloadsTheTab() throws Exception {
        Activity main = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(Steps.waitUntil(() -> Steps.find(main.findViewById(R.id.ll_bottom), "问答") != null));
        ((ViewGroup) main.findViewById(R.id.ll_bottom)).getChildAt(1).performClick();
        // A one-slot array lets the lambda passed to waitUntil store the found view, since a
        // lambda can only capture effectively final locals.
        WebView[] page = new WebView[1];
        assertTrue(Steps.waitUntil(() -> (page[0] = questions(main.getWindow().getDecorView())) != null));
        // Kept as the address that the reload must restore later.
        String tab = shadowOf(page[0]).getLastLoadedUrl();
        assertTrue(tab, tab.endsWith("&hide_back=1"));

        // A link in the page leads to one whose host is not found.
        String broken = server.getBaseUrl() + "question_center/detail.html";
        page[0].loadUrl(broken);
        // The shadow WebView fetches nothing, so the error is delivered by calling onReceivedError
        // directly with code -2, which WebViewClient names ERROR_HOST_LOOKUP, and the failing
        // address.
        shadowOf(page[0]).getWebViewClient().onReceivedError(page[0], -2, "net::ERR_NAME_NOT_RESOLVED", broken);
        Steps.settle(200);
        View reload = Steps.clickable(main.getWindow().getDecorView(), "加载失败，点击重新加载");
        assertNotNull(reload);

        reload.performClick();
        Steps.settle(200);
        // The reload restores the tab address recorded earlier, not the broken address that was
        // loaded last.
        assertEquals(tab, shadowOf(page[0]).getLastLoadedUrl());
    }

    /** The web view whose page is the question centre. */
    private static WebView questions(View view) {
        // String.valueOf turns a view that has loaded nothing (null) into "null", so contains
        // never throws here.
        if (view instanceof WebView && String.valueOf(shadowOf((WebView) view).getLastLoadedUrl()).contains("/question_center")) {
            return (WebView) view;
        }
        // Depth-first search over the view tree: the first match in child order wins, and null
        // means none was found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = questions(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
