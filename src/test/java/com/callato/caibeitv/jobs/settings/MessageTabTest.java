/*
 * Robolectric tests of MainActivity's bottom bar when the server's tab list puts a message tab,
 * type 4, in the middle. setUp starts the stub server, logs in and registers that tab answer. Each
 * test first registers the message index answer it wants, then calls messageTab, which launches
 * MainActivity, waits for three tabs and the has-unread request, and taps the middle tab. A
 * successful index must show its categories with read-all; a code 500 must show the no-data view
 * with read-all gone.
 */
package com.callato.caibeitv.jobs.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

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
import static org.junit.Assert.assertTrue;

/** From MainActivity: the company's message tab carries the unread dot and shows the message centre's categories; a failed load shows the empty page. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {
    private static final String INDEX = "/caibei-app-message/message/index";
    /**
     * Set afresh by setUp for each test and read by messageTab and both tests.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        server.answer("/caibei-app-operation/get-home-page-bottom", bottomTabs("消息", 4));
    }

    /** The server's bottom tabs: 首页, the tab of this title and type, 我的. */
    static String bottomTabs(String title, int type) {
        // The given tab sits at index 1 between 首页 (type 0) and 我的 (type 100), which is why
        // messageTab waits for three children and taps child 1.
        return "{\"code\":200,\"data\":{\"background\":{\"color\":\"#ffffff\",\"image\":\"\"},"
                + "\"font\":{\"color\":\"#777777\",\"selectColor\":\"#2080f0\"},"
                + "\"button\":[{\"title\":\"首页\",\"type\":0},{\"title\":\"" + title + "\",\"type\":" + type + "},{\"title\":\"我的\",\"type\":100}]}}";
    }

    /** MainActivity with its server tabs, the message tab tapped. */
    private Activity messageTab() throws Exception {
        Activity main = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ViewGroup tabs = main.findViewById(R.id.ll_bottom);
        // Both conditions are needed: the tabs must be built and has-unread must have been sent
        // before the tab's view_lite is checked.
        assertTrue(Steps.waitUntil(() -> tabs.getChildCount() == 3 && Steps.sent(server, "/caibei-app-message/message/has-unread")));
        // The short settle after the request is seen gives its answer time to reach the tab before
        // visibility is read.
        Steps.settle(300);
        // The tab's view_lite must already be visible before the tap, so the unread state is
        // checked separately from the page it opens.
        assertEquals(View.VISIBLE, tabs.getChildAt(1).findViewById(R.id.view_lite).getVisibility());
        tabs.getChildAt(1).performClick();
        return main;
    }

    @Test
    public void messageTabShowsCategories() throws Exception {
        server.answer(INDEX, "{\"code\":200,\"data\":{\"hasUnread\":1,\"topModuleList\":[{\"messageType\":0,\"messageTypeText\":\"我的消息\"}],"
                + "\"subModuleList\":[{\"messageType\":3,\"messageTypeText\":\"考试\",\"unreadNum\":1,\"time\":\"09:00\","
                + "\"messageVo\":{\"id\":\"m5\",\"messageTitle\":\"安全考试提醒\",\"content\":\"周五开考\"}}]}}");
        Activity main = messageTab();
        assertTrue(Steps.waitUntil(() -> Steps.texts(main.getWindow().getDecorView()).contains("安全考试提醒")));
        assertTrue(Steps.sent(server, INDEX));
        assertTrue(main.findViewById(R.id.tv_read_all_message).isShown());
    }

    @Test
    public void failedLoadShowsEmptyPage() throws Exception {
        // Code 500 in the body is the failure case even though the HTTP answer itself is
        // delivered.
        server.answer(INDEX, "{\"code\":500,\"message\":\"服务繁忙\"}");
        Activity main = messageTab();
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, INDEX) && main.findViewById(R.id.ll_show_no_data).isShown()));
        assertEquals(View.GONE, main.findViewById(R.id.tv_read_all_message).getVisibility());
    }
}
