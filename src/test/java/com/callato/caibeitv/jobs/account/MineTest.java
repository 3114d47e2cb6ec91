/*
 * Robolectric tests of the Mine tab in MainActivity against a stub ApiServer, for a user logged in
 * during setUp. mineTab() launches MainActivity, taps the last bottom tab and waits for the tab's
 * requests. The tests then check the shown name and lists, the activities started from the tab's
 * entries, logout, and the comment, question and favourite screens opened from it. Answers must be
 * set before mineTab() is called, because the tab requests them as soon as it is shown.
 */
package com.callato.caibeitv.jobs.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.AboutActivity;
import com.callato.caibeitv.activity.MainActivity;
import com.callato.caibeitv.activity.ProjectListActivity;
import com.callato.caibeitv.activity.UserSettingActivity;
import com.callato.caibeitv.activity.ZhejiangNewLoginActivity;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.utils.UserAccout;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab, its lists and its entries. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Fresh for each test; the entry and logout assertions read its recorded requests.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        // is_teacher 0 and enable_footprints 1 are the flags behind the hidden teacher tools and
        // the visible footprint section asserted below.
        server.answer("/caibei-app-user/user/home-page/userInfo.json",
                "{\"code\":200,\"message\":\"ok\",\"data\":{\"nickname\":\"Li Lei\",\"is_teacher\":0,\"enable_footprints\":1}}");
        server.answer("/caibei-app-user/user/home-page/footprint.json",
                "{\"code\":200,\"message\":\"ok\",\"data\":{\"list\":[{\"title\":\"Safety week\",\"link\":\"\"},{\"title\":\"Fire drill\",\"link\":\"\"}]}}");
        // The second entry's scydcaibei link is what the entry tap at the end of the first test
        // follows into ProjectListActivity.
        server.answer("/caibei-app-user/user/home-page/myRelated.json", "{\"code\":200,\"message\":\"ok\",\"data\":"
                + "{\"my_contents\":[{\"title\":\"My courses\",\"link\":\"\",\"numLabel\":\"3\"},{\"title\":\"My exams\",\"link\":\"scydcaibei://learningprogram_list\"}]}}");
        // Requested when the settings entry is tapped; the first test asserts it was sent.
        server.answer("/user/profile.json", "{\"code\":200,\"message\":\"ok\",\"data\":{\"nickname\":\"Li Lei\",\"mobile\":\"138****0000\","
                + "\"enable_account\":1,\"account_name\":\"lilei\",\"is_bind_mobile\":1}}");
        server.answer("/v1/logout.json", "{\"code\":200,\"message\":\"ok\"}");
        // Logged in only after the answers are set, in case logging in already reaches the server.
        AppStart.logIn();
    }

    /** MainActivity with the Mine tab (the last) tapped and its three requests answered. */
    static Activity mineTab(ApiServer server) throws Exception {
        Activity main = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Consumes whatever MainActivity starts first, so later waitForNext and
        // getNextStartedActivity calls see only the tab's own starts.
        AppStart.waitForNext(main);
        ViewGroup tabs = main.findViewById(R.id.ll_bottom);
        // The bottom bar's last child is taken as the Mine tab, so adding a tab after it would
        // change what is tapped.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        // myRelated is waited for as the marker of the tab's requests; the result of waitUntil is
        // not checked here.
        Steps.waitUntil(() -> Steps.sent(server, "/caibei-app-user/user/home-page/myRelated.json"));
        // About one second of main-looper idling in ten steps, so the answers that arrived are
        // applied to the views before the helper returns.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return main;
    }

    @Test
    public void mineShowsTheUserAndTheirListsAndOpensItsEntries() throws Exception {
        Activity main = mineTab(server);
        assertEquals("Li Lei", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        RecyclerView mine = main.findViewById(R.id.rv_my_content);
        assertEquals(2, mine.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rv_footprint)).getAdapter().getItemCount());
        assertTrue(main.findViewById(R.id.ll_footprint).getVisibility() == android.view.View.VISIBLE);
        assertNotNull(Steps.find(main.getWindow().getDecorView(), "Fire drill"));
        assertTrue(main.findViewById(R.id.ll_teacher_tools).getVisibility() != android.view.View.VISIBLE);

        main.findViewById(R.id.tv_about).performClick();
        // About opens at once, so the started intent is read directly, while settings is awaited
        // because the profile is fetched first, as the next assertions show.
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tv_user_setting).performClick();
        Intent settings = AppStart.waitForNext(main);
        assertEquals(UserSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(Steps.sent(server, "/user/profile.json"));
        // The entry is found by its shown text, so a title change in the answer must be matched
        // here.
        Steps.tap(main.getWindow().getDecorView(), "My exams");
        assertEquals(ProjectListActivity.class.getName(), Steps.next(main).getComponent().getClassName());
    }

    @Test
    public void loggingOutFromMineClearsTheUserAndOpensLogin() throws Exception {
        Activity main = mineTab(server);
        main.findViewById(R.id.tv_logout).performClick();
        Intent next = AppStart.waitForNext(main);
        assertEquals(ZhejiangNewLoginActivity.class.getName(), next.getComponent().getClassName());
        // After logout the user must be logged out and the shown name blank, while the started
        // screen is the flavour's login activity.
        assertFalse(UserAccout.isLogin());
        assertEquals("", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        // The logout request may arrive after the login screen was started, so it is polled for
        // instead of checked at once.
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/v1/logout.json")));
    }

    @Test
    public void myCommentsListTheUsersCommentsFromTheServer() throws Exception {
        server.answer("/comments/my.json", "{\"code\":200,\"message\":\"ok\",\"data\":{\"list\":[{\"id\":\"1\","
                + "\"content\":[{\"type\":1,\"text\":\"Good course\"}],\"cited_from\":{\"title\":\"Fire safety\",\"link\":\"\"},"
                + "\"created_date\":\"2026-12-01\",\"like_count\":\"2\"}]}}");
        Activity main = mineTab(server);
        main.findViewById(R.id.tv_my_comment).performClick();
        // The started intent is launched as its own activity, since Robolectric does not start it
        // by itself.
        Activity comments = AppStart.launch(shadowOf(main).getNextStartedActivity());
        // Settling on both sides of the wait lets the request go out and then lets its answer be
        // drawn.
        Steps.settle(500);
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/comments/my.json")));
        Steps.settle(500);
        assertTrue(Steps.find(comments.getWindow().getDecorView(), "Good course") != null);
        assertTrue(Steps.find(comments.getWindow().getDecorView(), "Fire safety") != null);
        // The first load asks for page=1.
        assertEquals("page=1", Steps.first(server, "/comments/my.json").query);
    }

    @Test
    public void myQuestionsAndFavouritesShowTheirRowsAlone() throws Exception {
        // The question screen loads from the same comments path, so these two rows stand in for
        // questions here.
        server.answer("/comments/my.json", "{\"code\":200,\"message\":\"ok\",\"data\":{\"list\":["
                + "{\"id\":\"1\",\"content\":[{\"type\":1,\"text\":\"How to brake?\"}]},{\"id\":\"2\",\"content\":[{\"type\":1,\"text\":\"Why check tyres?\"}]}]}}");
        server.answer("/get-collections.json", "{\"code\":200,\"message\":\"ok\",\"data\":{\"list\":["
                + "{\"type\":1,\"data\":{\"id\":\"1\",\"title\":\"Fire safety\"}},{\"type\":1,\"data\":{\"id\":\"2\",\"title\":\"First aid\"}}]}}");
        Activity main = mineTab(server);
        main.findViewById(R.id.tv_my_qa).performClick();
        Activity qa = AppStart.launch(Steps.next(main));
        assertNotNull(Steps.waitForText(qa, "Why check tyres?"));
        // Once the rows are loaded, this fixed text must not appear alongside them; the favourites
        // screen is checked the same way below.
        assertNull(Steps.find(qa.getWindow().getDecorView(), "暂无内容"));
        main.findViewById(R.id.tv_my_collection).performClick();
        Activity favourites = AppStart.launch(Steps.next(main));
        assertNotNull(Steps.waitForText(favourites, "First aid"));
        assertNull(Steps.find(favourites.getWindow().getDecorView(), "暂无收藏"));
    }
}
