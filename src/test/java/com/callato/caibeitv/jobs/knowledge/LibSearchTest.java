/*
 * Covers the knowledge base list and its search screen against one stubbed list endpoint, with
 * `server` inherited from CompanyUserJob. The first test opens the list by deep link and taps its
 * first row to reach LibSearchResultActivity. It then types a keyword and checks the encoded
 * query, the single result, and that tapping the result opens LibraryDetailActivity with the found
 * id. The second test stubs an empty list and checks the no-data view on a miss and the history
 * view once the text is cleared.
 */
package com.callato.caibeitv.jobs.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.LibSearchResultActivity;
import com.callato.caibeitv.activity.LibraryDetailActivity;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The knowledge bases are listed; the search row opens the search, a typed word finds one that opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class LibSearchTest extends CompanyUserJob {
    /**
     * One result, kb2, answers both the initial list load and the keyword search, because the stub
     * gives the same answer whatever the query.
     */
    private static final String FOUND = "{\"code\":200,\"data\":{\"page_size\":10,\"keyword\":\"消防\",\"list\":[{\"id\":\"kb2\",\"title\":\"消防手册\","
            + "\"summary\":\"灭火器的使用\",\"last_dynamic\":{\"user_name\":\"李工\",\"_created_date\":\"昨天\"}}]}}";
    @Test
    public void searchFindsAndOpensAKnowledgeBase() throws Exception {
        server.answer("/kb/list.json", FOUND);
        final Activity list = Steps.byLink("scydcaibei://enterprise_knowledgebase");
        assertTrue(Steps.waitUntil(() -> Steps.texts(list.getWindow().getDecorView()).contains("消防手册")));
        // Removing keyword=&page=1 must leave an empty string, so the first load sends an empty
        // keyword, page 1 and no other parameter.
        assertEquals("", Steps.last(server, "/kb/list.json").query.replace("keyword=&page=1", ""));

        RecyclerView rows = ((PullToRefreshRecyclerView) list.findViewById(R.id.lib_search_results_list)).getRefreshableView();
        // The first child of the list is clicked, and the result is checked only as the next
        // intent.
        rows.getChildAt(0).performClick();
        Intent search = Steps.next(list);
        assertEquals(LibSearchResultActivity.class.getName(), search.getComponent().getClassName());

        final Activity result = AppStart.launch(search);
        ((EditText) result.findViewById(R.id.edit_search)).setText("消防");
        final RecyclerView found = ((PullToRefreshRecyclerView) result.findViewById(R.id.lib_search_results_list)).getRefreshableView();
        assertTrue(Steps.waitUntil(() -> found.getChildCount() == 1 && Steps.texts(found).contains("消防手册")));
        // The keyword travels percent-encoded as UTF-8, so the query holds the encoded bytes of
        // the typed word.
        assertTrue(Steps.last(server, "/kb/list.json").query, Steps.last(server, "/kb/list.json").query.contains("keyword=%E6%B6%88%E9%98%B2"));
        found.getChildAt(0).performClick();
        Intent detail = Steps.next(result);
        assertEquals(LibraryDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the tapped result's id through the library_id extra.
        assertEquals("kb2", detail.getStringExtra("library_id"));
    }

    /** A word that finds nothing shows the no-data view; clearing the word brings back the history. */
    @Test
    public void nothingFoundShowsNoDataClearingShowsHistory() throws Exception {
        server.answer("/kb/list.json", "{\"code\":200,\"data\":{\"page_size\":10,\"list\":[]}}");
        final Activity result = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), LibSearchResultActivity.class));
        ((EditText) result.findViewById(R.id.edit_search)).setText("无此");
        // On a miss the results list is hidden with GONE, not merely left empty.
        assertTrue(Steps.waitUntil(() -> result.findViewById(R.id.lib_search_results_list).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, result.findViewById(R.id.view_no_data).getVisibility());

        ((EditText) result.findViewById(R.id.edit_search)).setText("");
        // Checked right after clearing, without waiting, so the switch to the history view happens
        // synchronously on the text change.
        assertEquals(View.VISIBLE, result.findViewById(R.id.view_search_record).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.view_result).getVisibility());
    }
}
