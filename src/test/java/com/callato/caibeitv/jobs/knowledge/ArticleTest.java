/*
 * Checks that the article list loads its first page from a stubbed list answer, that tapping a row
 * starts the in-app browser, and that the browser loads the HTML from the stubbed detail answer.
 * The started intent is captured and then launched by hand to reach the browser.
 */
package com.callato.caibeitv.jobs.knowledge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.ArticleActivity;
import com.callato.caibeitv.activity.WebBrowserActivity;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Teachers' articles are listed; one opens in the in-app browser with its content. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest extends CompanyUserJob {
    @Test
    public void listsArticlesAndReadsOne() throws Exception {
        // One free article; its title and introduction are the texts expected on the list.
        server.answer("/v3/articles/list.json", "{\"code\":200,\"data\":{\"page_size\":10,\"articles\":[{\"id\":\"a1\",\"title\":\"冬季用电安全\","
                + "\"introduction\":\"五个要点\",\"browse_total\":\"12\",\"is_free\":1,\"teacher\":{\"teacher_id\":\"t1\",\"name\":\"王老师\"},\"_categories\":[]}]}}");
        server.answer("/v3/articles/detail.json", "{\"code\":200,\"data\":{\"content\":\"<p>第一条</p>\",\"article\":{\"id\":\"a1\",\"title\":\"冬季用电安全\"}}}");
        Application app = RuntimeEnvironment.getApplication();
        final Activity list = AppStart.launch(new Intent(app, ArticleActivity.class).putExtra("type", 1));
        assertTrue(Steps.waitUntil(() -> Steps.texts(list.getWindow().getDecorView()).contains("冬季用电安全")));
        assertTrue(Steps.texts(list.getWindow().getDecorView()).contains("五个要点"));
        // The first load asks for page 1.
        assertEquals("page=1", Steps.first(server, "/v3/articles/list.json").query);

        // The pull-to-refresh view wraps the RecyclerView, and child 0 is the only article row.
        RecyclerView rows = ((PullToRefreshRecyclerView) list.findViewById(R.id.recycler_view)).getRefreshableView();
        rows.getChildAt(0).performClick();
        // The started intent is read from the application's shadow, not from the list activity's.
        Intent read = shadowOf(app).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), read.getComponent().getClassName());

        Activity browser = AppStart.launch(read);
        // The WebView is the first child of the layout_webview container.
        final ShadowWebView web = shadowOf((WebView) ((ViewGroup) browser.findViewById(R.id.layout_webview)).getChildAt(0));
        // The content arrives only after the detail request, so this waits for loadData; the
        // stubbed HTML is expected to be passed through unchanged.
        assertTrue(Steps.waitUntil(() -> web.getLastLoadData() != null));
        assertEquals("<p>第一条</p>", web.getLastLoadData().data);
        assertTrue(Steps.paths(server).contains("/v3/articles/detail.json"));
    }
}
