/*
 * Checks the bottom bar that MainActivity builds in three cases: a logged-in company user with a
 * tab layout from the server, the same user without one, and a guest. Each test starts from
 * startServer's reset state with the server cleared, registers only its own answers, launches
 * MainActivity directly, then reads the labels shown in ll_bottom. MAIN_TAB is package-visible so
 * that StudyTabsTest answers the same tab request.
 */
package com.callato.caibeitv.jobs.home;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.ZhejiangNewLoginActivity;
import com.callato.caibeitv.activity.MainActivity;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The company home portal and the bottom tabs the server configures. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    static final String MAIN_TAB = "/caibei-app-operation/get-home-page-bottom";
    private static final String HOME_PAGE = "/company/home-pages-select.json";
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        // This second clear also drops the answers just loaded from start/answers.json, so each
        // test answers only the paths it registers; the test without server tabs depends on that.
        server.clear();
    }

    private Activity launchMain() throws Exception {
        // Builds MainActivity directly, so the splash and the consent dialog are not involved.
        return AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void companyUserGetsTheServersTabsAndTheHomePortal() throws Exception {
        AppStart.logIn();
        // The link points at the local server, and its company id 20001 matches the one logIn
        // stores.
        String portal = server.getBaseUrl() + "h5/portal?company=20001";
        server.answer(HOME_PAGE, "{\"code\":200,\"data\":{\"link\":\"" + portal + "\"}}");
        // Six buttons are given; 活动 and 旧版 both have type 7, but only 活动 carries an h5Link.
        server.answer(MAIN_TAB, "{\"code\":200,\"data\":{"
                + "\"background\":{\"color\":\"#ffffff\",\"image\":\"\"},"
                + "\"font\":{\"color\":\"#777777\",\"selectColor\":\"#2080f0\"},"
                + "\"button\":[{\"title\":\"门户\",\"type\":0},{\"title\":\"学习\",\"type\":1},"
                + "{\"title\":\"问答\",\"type\":2},{\"title\":\"活动\",\"type\":7,\"h5Link\":\"http://127.0.0.1/h5/act\"},"
                + "{\"title\":\"旧版\",\"type\":7},{\"title\":\"个人\",\"type\":100}]}}");
        Activity main = launchMain();
        assertEquals("POST", Steps.waitForRequest(server, MAIN_TAB).method);
        assertNotNull(Steps.waitForRequest(server, HOME_PAGE));
        // Of the six buttons, 旧版 is dropped, so five labels remain, in the server's order.
        ViewGroup bar = main.findViewById(R.id.ll_bottom);
        // A type the app does not know and that has no H5 link gets no tab.
        assertEquals(Arrays.asList("门户", "学习", "问答", "活动", "个人"), Steps.shownTexts(bar));
        WebView portalView = main.findViewById(R.id.wv_webView);
        // A page that is made anew loads the link the first load cached, with its time as "&v=".
        String loaded = shadowOf(portalView).getLastLoadedUrl();
        assertTrue(loaded, loaded.equals(portal) || loaded.startsWith(portal + "&v="));
    }

    @Test
    public void withoutServerTabsACompanyUserGetsHomeTasksMine() throws Exception {
        // No MAIN_TAB answer is registered, but the request must still be sent before the default
        // labels are checked.
        AppStart.logIn();
        Activity main = launchMain();
        assertNotNull(Steps.waitForRequest(server, MAIN_TAB));
        assertEquals(Arrays.asList("首页", "任务", "我的"), Steps.shownTexts(main.findViewById(R.id.ll_bottom)));
    }

    @Test
    public void aGuestGetsMineOnlyAndIsSentToLogInFromIt() throws Exception {
        // logIn is not called, so MainActivity runs without the stored user id, token and profile.
        Activity main = launchMain();
        Steps.settle(500);
        ViewGroup bar = main.findViewById(R.id.ll_bottom);
        // This flavour is the custom edition: no Explore tab for guests and personal users; its
        // login is ZhejiangNewLoginActivity.
        assertEquals(Collections.singletonList("我的"), Steps.shownTexts(bar));
        // A guest's launch must never ask for the server's tab layout.
        for (ApiServer.Request request : server.requests()) {
            assertTrue(!request.path.equals(MAIN_TAB));
        }
        // Starts queued earlier are drained, so the next started activity read below is the one
        // the tap causes.
        Steps.drainStarted(main);
        bar.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ZhejiangNewLoginActivity.class.getName(), next.getComponent().getClassName());
        // Exactly one start: after the login screen the queue is empty.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
