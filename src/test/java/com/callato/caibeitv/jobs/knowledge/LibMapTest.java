/*
 * Opens a knowledge base's detail through a deep link against a stub server seeded from a fixture,
 * then finds the map fragment among the activity's support fragments and inspects its views. One
 * test stubs two top-level chapters and checks three things: the map shows them with the book
 * title, the exact chapters query, and that the full-screen button starts LibMapActivity with the
 * same content. The other test stubs an empty tree and checks that only the no-data view remains.
 */
package com.callato.caibeitv.jobs.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.LibMapActivity;
import com.callato.caibeitv.fragment.LibraryKonwMapFragment;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A knowledge base's map tab draws the book over its chapters; the full-screen entry opens the map on its own screen. */
@RunWith(RobolectricTestRunner.class)
public class LibMapTest {
    /**
     * Set afresh in setUp for each test; tests then override single endpoints with answer before
     * opening the screen.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // The fixture supplies default answers for every endpoint a test does not override.
        server = AppStart.startServer("jobs/knowledge/library.json");
        AppStart.logIn();
    }

    @Test
    public void mapTabAndFullScreenMap() throws Exception {
        // Both chapters are top level (parent "0", level 1). The stub carries no book title, so
        // the title checked later comes from the fixture's detail answer.
        server.answer("/kb/chapters.json", "{\"code\":200,\"data\":{\"tree\":[{\"id\":\"c1\",\"kb\":\"kb1\",\"parent\":\"0\",\"type\":1,"
                + "\"title\":\"第一章 总则\",\"level\":1},{\"id\":\"c2\",\"kb\":\"kb1\",\"parent\":\"0\",\"type\":1,\"title\":\"第二章 用电\",\"level\":1}]}}");
        final Activity detail = open();
        final View map = mapPage(detail).findViewById(R.id.layout_map);
        assertTrue(Steps.waitUntil(() -> Steps.texts(map).contains("第二章 用电")));
        assertTrue(Steps.texts(map).contains("安全生产手册"));
        // The exact query string pins both parameters, their values and their order.
        assertEquals("kb=kb1&in_detail_page=0", Steps.last(server, "/kb/chapters.json").query);

        View full = mapPage(detail).findViewById(R.id.img_full);
        assertEquals(View.VISIBLE, full.getVisibility());
        full.performClick();
        // The click is checked only as an intent; the full map is inspected after launching that
        // intent explicitly.
        Intent next = Steps.next(detail);
        assertEquals(LibMapActivity.class.getName(), next.getComponent().getClassName());
        Activity fullMap = AppStart.launch(next);
        String shown = Steps.texts(fullMap.findViewById(R.id.know_map_layout));
        assertTrue(shown, shown.contains("安全生产手册") && shown.contains("第一章 总则") && shown.contains("第二章 用电"));
    }

    /** A knowledge base without chapters shows the no-data view in place of the map. */
    @Test
    public void noChaptersShowsNoMap() throws Exception {
        server.answer("/kb/chapters.json", "{\"code\":200,\"data\":{\"tree\":[]}}");
        final Activity detail = open();
        final View page = mapPage(detail);
        // With an empty tree the no-data view turns visible, and both the map and the full-screen
        // button are GONE, so an empty map cannot be opened.
        assertTrue(Steps.waitUntil(() -> page.findViewById(R.id.view_no_data).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, page.findViewById(R.id.view_map).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.img_full).getVisibility());
    }

    private Activity open() throws Exception {
        final Activity detail = Steps.byLink("scydcaibei://enterprise_knowledgebasedetails?id=kb1");
        // mapPage needs the map layout to exist, so the test waits until the fragment's view holds
        // it before returning.
        assertTrue(Steps.waitUntil(() -> detail.getWindow().getDecorView().findViewById(R.id.layout_map) != null));
        return detail;
    }

    /**
     * Returns the view of the first LibraryKonwMapFragment attached to the activity. If none is
     * attached it fails the test with an AssertionError instead of returning null.
     */
    private static View mapPage(Activity detail) {
        for (Fragment page : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            if (page instanceof LibraryKonwMapFragment) {
                return page.getView();
            }
        }
        throw new AssertionError("no map page");
    }
}
