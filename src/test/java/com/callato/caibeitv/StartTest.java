package com.callato.caibeitv;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callato.caibeitv.activity.MainActivity;
import com.callato.caibeitv.database.model.EventDataBean;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.network.request.SplashAdRequest;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.utils.PreferenceUtils;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The start: the manifest's launcher, with consent already given, loads the splash ad, Weex
 * config and focus tags, then opens MainActivity with the tabs that the server configures.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherWithConsentOpensMainWithServerTabs() throws Exception {
        ApiServer server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        PreferenceUtils.sharePreference().setBoolean("private_policy_data", true);
        EventStatistics.getInstance().logEvent("15000000", "my_settings", System.currentTimeMillis(), 0); // kept from an earlier use
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = AppStart.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        Intent next = AppStart.waitForNext(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        List<String> paths = new ArrayList<>();
        for (ApiServer.Request request : server.requests()) {
            paths.add(request.path);
        }
        assertTrue(paths.toString(), paths.containsAll(java.util.Arrays.asList(
                "/v4/startup-home-pages.json", "/config/weex-urls.json", "/v3/courses/tags.json")));

        Activity main = AppStart.launch(next);
        AppStart.waitForNext(main);
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.ll_bottom);
        // The server's tab layout replaces the default tabs (首页, 任务, 我的) when its answer comes.
        assertTrue(Steps.waitUntil(() -> tabs.getChildCount() == 3
                && "学习".equals(((TextView) tabs.getChildAt(1).findViewById(R.id.tv_text)).getText().toString())));
        assertEquals("我的", ((TextView) tabs.getChildAt(2).findViewById(R.id.tv_text)).getText().toString());
        // The event logged before the start is sent, then dropped; pages' own visits may be logged after the upload.
        assertTrue(Steps.waitUntil(() -> DatabaseHelper.queryAll(EventDataBean.class).stream().noneMatch(event -> "my_settings".equals(event.event_code))));
        assertFalse(Steps.first(server, "/mta/upload.json").body.isEmpty());
        // The launch ad is kept for the next start with the server's own skip setting.
        assertTrue(Steps.waitUntil(() -> SplashAdRequest.getCachedSplashAd() != null && "开学季".equals(SplashAdRequest.getCachedSplashAd().title)));
        assertTrue(SplashAdRequest.getCachedSplashAd().show_ad_tag);
        assertFalse(SplashAdRequest.getCachedSplashAd().can_skip);
    }

    @Test
    public void aFirstStartAsksForConsentAndAgreeingEntersTheApp() throws Exception {
        AppStart.startServer("start/answers.json");
        AppStart.logIn();
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = AppStart.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        View consent = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(Steps.find(consent, "不同意"));
        Steps.tap(consent, "同意");
        assertEquals(MainActivity.class.getName(), AppStart.waitForNext(splash).getComponent().getClassName());
    }
}
