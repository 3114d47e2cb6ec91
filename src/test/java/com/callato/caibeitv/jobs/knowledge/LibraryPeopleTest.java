/*
 * Opens the detail by deep link and waits for both "more" controls on the overview. It then stubs
 * the contributors and dynamics endpoints and follows each control to its list activity. The
 * contributors list must show counts and names, with the creator badge only on the creator's row;
 * the dynamics list must show a title segment and the date. Both lists query page 1 with
 * in_detail_page=0. A second test launches the contributors list directly with an empty answer and
 * expects the no-data view.
 */
package com.callato.caibeitv.jobs.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.ContributionListActivity;
import com.callato.caibeitv.activity.LibraryDynamicListActivity;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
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

/** From a knowledge base's overview, "more" opens all its contributors (the creator marked) and all its dynamics. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPeopleTest {
    /**
     * Assigned in setUp for each test.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("jobs/knowledge/library.json");
        AppStart.logIn();
    }

    @Test
    public void contributorsAndDynamicsFromTheOverview() throws Exception {
        final Activity detail = Steps.byLink("scydcaibei://enterprise_knowledgebasedetails?id=kb1");
        // Both controls are looked up through the decor view and must be non-null before either is
        // clicked.
        assertTrue(Steps.waitUntil(() -> detail.getWindow().getDecorView().findViewById(R.id.contribution_more) != null
                && detail.getWindow().getDecorView().findViewById(R.id.text_more) != null));

        // Stubbed after the overview is up, so this answer serves the list screen's request.
        server.answer("/kb/contributors.json", "{\"code\":200,\"data\":{\"page_size\":10,\"total_record\":2,\"contributors\":["
                + "{\"user\":\"u1\",\"avatar_thumb\":\"\",\"user_name\":\"李工\",\"kb_total\":2,\"is_creator\":1},"
                + "{\"user\":\"u2\",\"avatar_thumb\":\"\",\"user_name\":\"王工\",\"kb_total\":5,\"is_creator\":0}]}}");
        detail.getWindow().getDecorView().findViewById(R.id.contribution_more).performClick();
        Intent contributors = Steps.next(detail);
        assertEquals(ContributionListActivity.class.getName(), contributors.getComponent().getClassName());
        final Activity people = AppStart.launch(contributors);
        // kb_total 5 is shown as the count followed by a unit suffix.
        assertTrue(Steps.waitUntil(() -> Steps.texts(people.getWindow().getDecorView()).contains("5个知识点")));
        assertTrue(Steps.texts(people.getWindow().getDecorView()).contains("王工"));
        RecyclerView rows = ((PullToRefreshRecyclerView) people.findViewById(R.id.recycler_view)).getRefreshableView();
        // Row 0 (is_creator 1) shows the creator badge, while row 1 (is_creator 0) hides it with
        // GONE.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.img_create).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.img_create).getVisibility());
        // The list screen asks for kb=kb1&in_detail_page=0&page=1, in exactly that order.
        assertEquals("kb=kb1&in_detail_page=0&page=1", Steps.last(server, "/kb/contributors.json").query);

        // title is a list of segments, one with a color and one without; the test checks only the
        // second segment's text.
        server.answer("/kb/dynamics.json", "{\"code\":200,\"data\":{\"page_size\":10,\"list\":[{\"user\":\"u1\",\"_created_date\":\"昨天\","
                + "\"user_name\":\"李工\",\"avatar_thumb\":\"\",\"title\":[{\"title\":\"更新了\",\"color\":\"#333333\"},{\"title\":\"第一章 总则\"}]}]}}");
        detail.getWindow().getDecorView().findViewById(R.id.text_more).performClick();
        Intent dynamics = Steps.next(detail);
        assertEquals(LibraryDynamicListActivity.class.getName(), dynamics.getComponent().getClassName());
        final Activity news = AppStart.launch(dynamics);
        assertTrue(Steps.waitUntil(() -> Steps.texts(news.getWindow().getDecorView()).contains("第一章 总则")));
        assertTrue(Steps.texts(news.getWindow().getDecorView()).contains("昨天"));
        assertEquals("kb=kb1&in_detail_page=0&page=1", Steps.last(server, "/kb/dynamics.json").query);
    }

    /** A knowledge base with no contributors shows the no-data view instead of the list. */
    @Test
    public void noContributorsShowsNoData() throws Exception {
        server.answer("/kb/contributors.json", "{\"code\":200,\"data\":{\"page_size\":10,\"total_record\":0,\"contributors\":[]}}");
        // Only library_id is passed; the screen loads its contributors from that id.
        final Activity people = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), ContributionListActivity.class)
                .putExtra("library_id", "kb1"));
        // With no contributors the list view goes GONE and the no-data view becomes visible.
        assertTrue(Steps.waitUntil(() -> people.findViewById(R.id.recycler_view).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, people.findViewById(R.id.view_no_data).getVisibility());
    }
}
