/*
 * Drives the search screen under Robolectric against a stubbed API server and checks both the
 * requests it sends and the screens it opens. Before each test, setUp starts the server, logs in
 * and launches the search activity. Each test then stubs the search answer, enters a keyword,
 * waits for the requests and reads the texts shown on screen. The first test follows result rows
 * to their target activities, and the second covers a blank query and the clear button.
 */
package com.callato.caibeitv.jobs.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.ColumnDetailActivity;
import com.callato.caibeitv.activity.ProjectListActivity;
import com.callato.caibeitv.activity.SearchActivity;
import com.callato.caibeitv.activity.WebActivity;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search courses, projects and teachers. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Path that is both stubbed with answers and looked up among recorded requests; every search
     * type goes to this one path and differs only in its query string.
     */
    private static final String SEARCH = "/search/search.json";
    private ApiServer server;
    private Activity search;

    @Before
    public void setUp() throws Exception {
        // The server must be running and the user logged in before the activity launches, since
        // launching may already talk to the server.
        server = AppStart.startServer("start/answers.json");
        server.clear();
        AppStart.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        search = AppStart.launch(intent);
    }

    @Test
    public void aKeywordFindsProjectsAndTeachersThatOpenTheirPages() throws Exception {
        // Three entries: a project with a play count of 12, a teacher with company 1 and an http
        // app_rule, and a teacher with company 0 and no app_rule; the checks below expect each to
        // open a different activity.
        server.answer(SEARCH, "{\"code\":200,\"data\":{\"list\":["
                + "{\"data\":{\"id\":\"1\",\"title\":\"安全生产项目\",\"play_count\":\"12\","
                + "\"current_price\":0,\"_app_rule\":\"scydcaibei://learningprogram_list\"}},"
                + "{\"data\":{\"teacher_id\":\"5\",\"name\":\"安全讲师王\",\"introduce\":\"十年安全培训\",\"company\":1,"
                + "\"app_rule\":\"http://127.0.0.1/h5/teacher/5\"}},"
                + "{\"data\":{\"teacher_id\":\"6\",\"name\":\"安全专栏李\",\"introduce\":\"专栏作者\",\"company\":0}}]}}");
        ((EditText) search.findViewById(R.id.et_search_content)).setText("安全");
        search.findViewById(R.id.tv_search).performClick();
        // Waiting for one request is not enough here: the pause and the settle give the second
        // search type time to be sent and the results time to be drawn.
        Steps.waitForRequest(server, SEARCH);
        Thread.sleep(500);
        Steps.settle(500);
        List<ApiServer.Request> sent = Steps.requests(server, SEARCH);
        // One keyword search sends at least one request per type; the loop matches them in any
        // order, so "type=1&" plus the percent-encoded keyword and page=1 marks the study search
        // and "type=3&" marks the teacher search.
        assertTrue(sent.size() >= 2);
        String keyword = "keyword=%E5%AE%89%E5%85%A8&page=1";
        boolean study = false;
        boolean teacher = false;
        for (ApiServer.Request request : sent) {
            study |= request.query.equals("type=1&" + keyword);
            teacher |= request.query.equals("type=3&" + keyword);
        }
        assertTrue(study && teacher);

        View screen = search.getWindow().getDecorView();
        // The row label is built from play_count, so "12" in the answer has to turn up in this
        // text.
        assertTrue(Steps.shownTexts(screen).contains("12人已学过"));
        // Clears earlier started intents so the next getNextStartedActivity returns the one this
        // click starts.
        Steps.drainStarted(search);
        clickRow(screen, "安全生产项目", R.id.ll_content);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(ProjectListActivity.class.getName(), next.getComponent().getClassName());

        // Switches to the teacher tab, where the teacher entries are listed.
        Steps.tap(screen, "讲师");
        Steps.settle(500);
        assertTrue(Steps.shownTexts(screen).contains("十年安全培训"));
        clickRow(screen, "十年安全培训", R.id.ll_content);
        next = shadowOf(search).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // A teacher outside the company opens the column page instead.
        clickRow(screen, "专栏作者", R.id.ll_content);
        next = shadowOf(search).getNextStartedActivity();
        assertEquals(ColumnDetailActivity.class.getName(), next.getComponent().getClassName());
        // The extra carries the company-0 entry's teacher_id, "6".
        assertEquals("6", next.getStringExtra("teacher_id"));
    }

    @Test
    public void aBlankQueryAsksForTextAndTheClearButtonEmptiesTheResults() throws Exception {
        EditText field = search.findViewById(R.id.et_search_content);
        // Spaces only count as blank: no request goes out, a toast asks for text and the list
        // keeps its empty-state text.
        field.setText("   ");
        search.findViewById(R.id.tv_search).performClick();
        Steps.settle(500);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertTrue(Steps.requests(server, SEARCH).isEmpty());
        assertTrue(Steps.shownTexts(search.getWindow().getDecorView()).contains("暂无数据"));

        // Typing searches at once; the clear button then empties the field and the results.
        server.answer(SEARCH, "{\"code\":200,\"data\":{\"list\":[{\"data\":{\"id\":\"1\",\"title\":\"消防课\",\"play_count\":\"3\"}}]}}");
        // There is no click here: setting the text alone starts a search, which the test then
        // waits for.
        field.setText("消防");
        Steps.waitForRequest(server, SEARCH);
        Thread.sleep(300);
        Steps.settle(500);
        View clean = search.findViewById(R.id.iv_clean_search);
        // The clear icon shows while the field has text and hides once the field is emptied.
        assertEquals(View.VISIBLE, clean.getVisibility());
        assertTrue(Steps.shownTexts(search.getWindow().getDecorView()).contains("消防课"));
        clean.performClick();
        Steps.settle(500);
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, clean.getVisibility());
        // The result row leaves the screen together with the field's text.
        assertFalse(Steps.shownTexts(search.getWindow().getDecorView()).contains("消防课"));
    }

    /** Clicks the row (the nearest parent with the id) around the shown text view that reads text. */
    private static void clickRow(View root, String text, int rowId) {
        // Walks up from the matched text view to the ancestor whose id is rowId and clicks it, so
        // the row's own listener fires rather than the text's; if no ancestor has that id, the
        // walk ends in an exception instead of a failed assertion.
        View view = Steps.find(root, text);
        assertNotNull("no \"" + text + "\" shown in " + Steps.texts(root), view);
        while (view.getId() != rowId) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
