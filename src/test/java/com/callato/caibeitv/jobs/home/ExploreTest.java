/*
 * Tests the Explore tab, which shows an industry community and lets the user choose a trade and
 * interest tags. setUp queues two trades, with 8 marked chosen, and one interest group holding
 * tags 71 and 72. openExplore queues a bottom bar whose second button is Explore, launches
 * MainActivity, taps that button and waits for the community page. A page answered with NO_TRADE
 * makes the app open the trade list, which openTrades checks and launches. Saving a trade and tag
 * stores the trade id and reloads the community, while a refused save keeps the trade screen open.
 */
package com.callato.caibeitv.jobs.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.MainActivity;
import com.callato.caibeitv.activity.TradeInterestActivity;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.utils.PreferenceUtils;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Explore the industry community and pick a trade and interests. */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    private static final String HOME = "/industry/home.json";
    private static final String LIST = "/industry/list.json";
    private static final String INTERESTS = "/industry/interests.json";
    private static final String SET_INTERESTS = "/industry/set-interests.json";
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // clear runs right after the server starts and before the login and the trade answers.
        server = AppStart.startServer("start/answers.json");
        server.clear();
        AppStart.logIn();
        // Trade 8 is marked chosen, so the trade screen asks for its interests first.
        server.answer(LIST, "{\"code\":200,\"data\":{\"list\":[{\"id\":\"7\",\"title\":\"金融\",\"is_chosen\":0},"
                + "{\"id\":\"8\",\"title\":\"制造\",\"is_chosen\":1}]}}");
        server.answer(INTERESTS, "{\"code\":200,\"data\":{\"list\":[{\"id\":\"70\",\"title\":\"投资\",\"items\":["
                + "{\"id\":\"71\",\"title\":\"基金\",\"is_chosen\":0},{\"id\":\"72\",\"title\":\"股票\",\"is_chosen\":0}]}]}}");
    }

    /**
     * A community page with status 1210001, which in these tests leads to the trade list opening.
     */
    private static final String NO_TRADE = "{\"code\":200,\"data\":{\"status\":1210001}}";
    /**
     * Course template whose title fills the %s; its other fields are empty objects.
     */
    private static final String COURSE = "{\"title\":\"%s\",\"cover\":{},\"teacher\":{},\"status\":{},\"price\":{}}";

    /** MainActivity with the server's Explore tab tapped and the community's answer home; one without interests opens the trade list. */
    private Activity openExplore(String home) throws Exception {
        // Three bottom buttons; Explore is the second, matching the tap on child index 1 below.
        server.answer(HomeTabsTest.MAIN_TAB, "{\"code\":200,\"data\":{"
                + "\"background\":{\"color\":\"#ffffff\",\"image\":\"\"},"
                + "\"font\":{\"color\":\"#777777\",\"selectColor\":\"#2080f0\"},"
                + "\"button\":[{\"title\":\"首页\",\"type\":0},{\"title\":\"探索\",\"type\":3},{\"title\":\"我的\",\"type\":100}]}}");
        server.answer(HOME, home);
        Activity main = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertNotNull(Steps.waitForRequest(server, HomeTabsTest.MAIN_TAB));
        Steps.drainStarted(main);
        ((ViewGroup) main.findViewById(R.id.ll_bottom)).getChildAt(1).performClick();
        assertNotNull(Steps.waitForRequest(server, HOME));
        return main;
    }

    private Activity openTrades(Activity main) throws Exception {
        // The next started intent must target TradeInterestActivity before it is launched.
        Intent next = AppStart.waitForNext(main);
        assertEquals(TradeInterestActivity.class.getName(), next.getComponent().getClassName());
        Activity trades = AppStart.launch(next);
        // The trade screen asks for interests as it starts.
        assertNotNull(Steps.waitForRequest(server, INTERESTS));
        return trades;
    }

    @Test
    public void pickingATradeAndAnInterestSavesThemAndReloadsTheCommunity() throws Exception {
        Activity main = openExplore(NO_TRADE);
        Activity trades = openTrades(main);
        View screen = trades.getWindow().getDecorView();
        // The interests of the trade the server marks chosen are asked for first.
        assertEquals("industry=8", Steps.requests(server, INTERESTS).get(0).query);
        // Tapping trade 7 asks for its interests as a second request and moves the pager to page
        // 1.
        Steps.tap(screen, "金融");
        Steps.settle(500);
        Steps.waitForRequest(server, INTERESTS);
        assertEquals("industry=7", Steps.requests(server, INTERESTS).get(1).query);
        ViewGroup pager = trades.findViewById(R.id.vp_content);
        assertEquals(1, ((android.support.v4.view.ViewPager) pager).getCurrentItem());

        // Both answers are queued before confirming: the save succeeds, and the reloaded community
        // reports trade 7.
        server.answer(SET_INTERESTS, "{\"code\":200,\"data\":{\"status\":0}}");
        server.answer(HOME, "{\"code\":200,\"data\":{\"status\":0,\"industry\":{\"id\":\"7\",\"title\":\"金融\"}}}");
        Steps.tap(screen, "基金");
        trades.findViewById(R.id.tv_select_sure).performClick();
        assertNotNull(Steps.waitForRequest(server, SET_INTERESTS));
        Steps.settle(500);
        String body = Steps.requests(server, SET_INTERESTS).get(0).body;
        // The save carries the current trade 7 and the ticked tag 71.
        assertTrue(body, body.contains("industry=7") && body.contains("classifies=71"));
        assertTrue(trades.isFinishing());
        // The chosen trade id is kept in preferences under trade_id.
        assertEquals("7", PreferenceUtils.sharePreference().getString("trade_id", ""));
        // The community asks for its page again and shows the chosen trade as its title.
        long end = System.currentTimeMillis() + 8000;
        while (Steps.requests(server, HOME).size() < 2 && System.currentTimeMillis() < end) {
            Steps.settle(500);
        }
        Steps.settle(500);
        assertTrue(Steps.requests(server, HOME).size() >= 2);
        assertTrue(Steps.shownTexts(main.findViewById(R.id.vp_content)).contains("金融"));
    }

    @Test
    public void confirmingWithoutATagAsksForOneAndARefusedSaveKeepsTheScreen() throws Exception {
        Activity trades = openTrades(openExplore(NO_TRADE));
        // Trade 8 is selected but no tag is ticked yet.
        Steps.tap(trades.getWindow().getDecorView(), "制造");
        Steps.settle(500);
        View sure = trades.findViewById(R.id.tv_select_sure);
        sure.performClick();
        Steps.settle(500);
        // Confirming with no tag ticked gives this toast and sends no save request.
        assertEquals("请先选择兴趣标签", ShadowToast.getTextOfLatestToast());
        assertTrue(Steps.requests(server, SET_INTERESTS).isEmpty());

        // A save answered with status 1210001 is refused.
        server.answer(SET_INTERESTS, "{\"code\":200,\"data\":{\"status\":1210001}}");
        Steps.tap(trades.getWindow().getDecorView(), "股票");
        sure.performClick();
        assertNotNull(Steps.waitForRequest(server, SET_INTERESTS));
        Steps.settle(500);
        assertFalse(trades.isFinishing());
        // A refused save leaves no interest tag stored and the screen open.
        assertEquals("", PreferenceUtils.sharePreference().getString("interests_tag_id", ""));
    }

    /** A stored trade whose page and save are both refused (no page shown yet) opens the trade list. */
    @Test
    public void aRefusedSaveOfTheStoredTradeOpensTheTradeList() throws Exception {
        // Trade 8 is stored before Explore opens, and both the page and the save are answered with
        // the refusing status.
        PreferenceUtils.sharePreference().setString("trade_id", "8");
        server.answer(SET_INTERESTS, NO_TRADE);
        openTrades(openExplore(NO_TRADE));
        // The first save request carries the stored trade 8, so the app tries to save it before
        // the trade list opens.
        assertTrue(Steps.first(server, SET_INTERESTS).body.contains("industry=8"));
    }

    @Test
    public void theCommunityListsItsSectionsAndACategoryOpensItsCourses() throws Exception {
        // Two courses built from the template, joined into the list's JSON array.
        String courses = String.format(COURSE, "理财入门") + "," + String.format(COURSE, "基金定投");
        Activity main = openExplore("{\"code\":200,\"data\":{\"status\":0,\"industry\":{\"id\":\"7\",\"title\":\"金融\"},"
                + "\"shortcuts\":[{\"title\":\"直播\"},{\"title\":\"题库\"}],\"list\":[" + courses + "]}}");
        View community = main.findViewById(R.id.vp_content);
        // The page shows both shortcuts, the recommended-courses heading and both course titles.
        assertTrue(Steps.shownTexts(community).containsAll(java.util.Arrays.asList("直播", "题库", "推荐课程", "理财入门", "基金定投")));

        // Two categories: 70 with one item, and 80 with none.
        server.answer("/industry/classifies.json", "{\"code\":200,\"data\":{\"list\":[{\"id\":\"70\",\"title\":\"投资\","
                + "\"items\":[{\"id\":\"71\",\"title\":\"基金\"}]},{\"id\":\"80\",\"title\":\"保险\",\"items\":[]}]}}");
        // The "all" entry opens the category screen, which nextScreen returns once the categories
        // request is seen.
        Steps.tap(community, "全部");
        Activity categories = Steps.nextScreen(server, "/industry/classifies.json");
        assertNotNull(Steps.waitForText(categories, "基金"));
        server.answer("/industry/projects.json", "{\"code\":200,\"data\":{\"list\":[" + courses + "]}}");
        Steps.tap(categories.getWindow().getDecorView(), "保险");
        Activity list = AppStart.launch(Steps.next(categories));
        assertNotNull(Steps.waitForText(list, "基金定投"));
        // Tapping the second category asks for its courses with classify=80.
        assertTrue(Steps.first(server, "/industry/projects.json").query.contains("classify=80"));
    }
}
