/*
 * Drives the learning-project screens under Robolectric against a local API server that answers
 * each request path with canned JSON. setUp starts that server, logs in and stubs the project
 * list, categories and detail answers; each test then launches activities from intents, clicks
 * views and checks both the text shown and the requests the app sent. The shared DETAIL answer
 * feeds the detail page through the server, and the third test also turns a copy of it into a bean
 * passed straight in the intent. A test that needs a different answer calls server.answer again
 * before launching the screen that loads that path.
 */
package com.callato.caibeitv.jobs.project;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.CreditActivity;
import com.callato.caibeitv.activity.ProjectDetailActivity;
import com.callato.caibeitv.activity.ProjectListActivity;
import com.callato.caibeitv.stubs.server.ApiServer;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Learning projects: browse the list, open a project, join it; credits. */
@RunWith(RobolectricTestRunner.class)
public class LearningProjectTest {
    /**
     * Detail answer for project p1 with is_apply 1 and need_to_join 1; the first test expects the
     * join button to read join_project for it, and the third test swaps the literal "is_apply":1
     * to 2, so that exact substring must stay in this text.
     */
    private static final String DETAIL = "{\"code\":200,\"data\":{\"is_apply\":1,"
            + "\"project\":{\"id\":\"p1\",\"name\":\"安全生产\",\"name_desc\":\"3人已加入\",\"introduction\":\"介绍\",\"project_time\":\"2026\"},"
            + "\"purchase\":{\"good_id\":\"p1\",\"need_to_join\":1,\"need_to_buy\":0,\"show_price\":0},\"assets\":[]}}";
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        // One project row whose join_num "3" the list renders as "3人参加", the text the first test
        // looks for; this label has a colour, unlike the one in the second test.
        server.answer("/studies/list.json", "{\"code\":200,\"data\":{\"list\":[{\"id\":\"p1\",\"name\":\"安全生产\",\"join_num\":\"3\","
                + "\"label\":{\"title\":\"必修\",\"color\":\"#ff0000\"},\"must_learn\":1}]}}");
        server.answer("/caibei-app-course/studies/newCategories.json", "{\"code\":200,\"data\":{\"categories\":[]}}");
        server.answer("/studies/detail.json", DETAIL);
    }

    @Test
    public void browseOpenAndJoinAProject() throws Exception {
        Activity list = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), ProjectListActivity.class));
        // The row text comes from join_num in the list answer, not from name_desc in the detail
        // answer, which reads "3人已加入".
        TextView item = Steps.waitForText(list, "3人参加");
        assertNotNull("the project list shows the project", item);
        // The click goes to the row that holds the text, not to the TextView itself.
        Steps.rowOf(item).performClick();
        Intent next = AppStart.waitForNext(list);
        assertEquals(ProjectDetailActivity.class.getName(), next.getComponent().getClassName());
        // This is checked before the detail activity is launched, so the detail request for p1 was
        // already sent from the list side on the row click.
        assertTrue(Steps.first(server, "/studies/detail.json").query.contains("project=p1"));

        Activity detail = AppStart.launch(next);
        TextView join = detail.findViewById(R.id.tv_join_study);
        assertEquals(detail.getString(R.string.join_project), join.getText().toString());
        // Stubbed only now, just before the click, with a current_price of 0; the test then
        // expects the join-success toast.
        server.answer("/v2/buy.json", "{\"code\":200,\"data\":{\"current_price\":0}}");
        join.performClick();
        // Waits for any toast to exist before comparing, because the join answer arrives after the
        // click returns.
        Steps.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(detail.getString(R.string.join_study_success), ShadowToast.getTextOfLatestToast());
        ApiServer.Request buy = Steps.first(server, "/v2/buy.json");
        // project=p1 and type=8 are read from the request body, not the query; the body doubles as
        // the failure message so a mismatch shows what was sent.
        assertTrue(buy.body, buy.body.contains("project=p1") && buy.body.contains("type=8"));
    }

    /** A project whose label comes without a colour is listed, with no error. */
    @Test
    public void aProjectWhoseLabelHasNoColourIsListed() throws Exception {
        // Same row as setUp but the label has only a title and no colour.
        server.answer("/studies/list.json", "{\"code\":200,\"data\":{\"list\":[{\"id\":\"p1\",\"name\":\"安全生产\",\"join_num\":\"3\","
                + "\"label\":{\"title\":\"必修\"},\"must_learn\":1}]}}");
        Activity list = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), ProjectListActivity.class));
        assertNotNull(Steps.waitForText(list, "必修"));
        // No toast at all means listing the colourless label raised no error message.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aProjectThatCannotBeJoinedSaysSoAndSendsNothing() throws Exception {
        // The bean is built locally rather than fetched: DETAIL is parsed by fastjson, is_apply is
        // switched from 1 to 2, and the data object is converted to ProjectDetailBean.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class)
                .putExtra("project_id", "p1")
                .putExtra("project_detail_bean", com.alibaba.fastjson.JSON.parseObject(
                        DETAIL.replace("\"is_apply\":1", "\"is_apply\":2"), com.alibaba.fastjson.JSONObject.class)
                        .getObject("data", com.callato.caibeitv.entity.ProjectDetailBean.class));
        Activity detail = AppStart.launch(intent);
        TextView join = detail.findViewById(R.id.tv_join_study);
        assertEquals(detail.getString(R.string.can_not_join), join.getText().toString());
        join.performClick();
        // Gives a second for any request the click might cause before checking that no buy request
        // went out.
        Steps.settle(1000);
        assertFalse(Steps.sent(server, "/v2/buy.json"));
    }

    @Test
    public void creditsOpenWithTheFirstPageAndShowNoDataWhenEmpty() throws Exception {
        // total_credit "12" should fill tv_total_credit; the second entry has no created_at, so
        // the list must show a row without a date.
        server.answer("/user/user-credit-list.json", "{\"code\":200,\"data\":{\"total_credit\":\"12\","
                + "\"list\":[{\"action\":\"完成课程\",\"created_at\":\"2026-12-01\",\"credit\":\"+2\"},{\"action\":\"通过考试\",\"credit\":\"+3\"}]}}");
        Activity list = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), ProjectListActivity.class));
        // The credit screen is reached through this static helper, which sends the page=1 request
        // before the next activity is started.
        CreditActivity.showCreditDialog(list);
        Intent next = AppStart.waitForNext(list);
        assertTrue(Steps.first(server, "/user/user-credit-list.json").query.contains("page=1"));
        Activity credits = AppStart.launch(next);
        assertEquals("12", ((TextView) credits.findViewById(R.id.tv_total_credit)).getText().toString());
        assertNotNull(Steps.waitForText(credits, "完成课程"));
        // With entries present the no-data message must not be found at all, since it hides along
        // with its view.
        assertNull("the no-data words hide with their view", Steps.find(Steps.root(credits), "暂未获得学分，快去学习吧~"));

        // An empty list with a zero total, then the same helper again, so the second launch shows
        // ll_no_data.
        server.answer("/user/user-credit-list.json", "{\"code\":200,\"data\":{\"total_credit\":\"0\",\"list\":[]}}");
        CreditActivity.showCreditDialog(list);
        Activity empty = AppStart.launch(AppStart.waitForNext(list));
        assertEquals(android.view.View.VISIBLE, empty.findViewById(R.id.ll_no_data).getVisibility());
    }
}
