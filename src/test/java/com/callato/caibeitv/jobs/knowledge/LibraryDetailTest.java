package com.callato.caibeitv.jobs.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.callato.caibeitv.activity.LibraryDetailActivity;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** K1: a knowledge base's detail loads its chapters, contributors, dynamics and comments; the user collects it. */
@RunWith(RobolectricTestRunner.class)
public class LibraryDetailTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Start.startServer("jobs/knowledge/library.json");
        Start.logIn();
    }

    @Test
    public void detailLoadsAndCollects() throws Exception {
        final Activity detail = Start.launch(new Intent(RuntimeEnvironment.getApplication(), LibraryDetailActivity.class)
                .putExtra("library_id", "kb1"));
        Start.waitUntil(() -> Start.paths(server).contains("/kb/get-comments.json"));
        Start.waitUntil(() -> "安全生产手册".contentEquals(((TextView) detail.findViewById(R.id.title_text)).getText()));
        assertEquals("3  知识", ((TextView) detail.findViewById(R.id.record_text)).getText().toString());
        String paths = Start.paths(server);
        assertTrue(paths, paths.indexOf("/kb/detail.json") < paths.indexOf("/kb/chapters.json")
                && paths.indexOf("/kb/chapters.json") < paths.indexOf("/kb/contributors.json")
                && paths.indexOf("/kb/contributors.json") < paths.indexOf("/kb/dynamics.json"));

        detail.findViewById(R.id.view_collection).performClick();
        Start.waitUntil(() -> Start.paths(server).contains("/collection.json"));
        ApiServer.Request collect = server.requests().get(server.requests().size() - 1);
        assertTrue(collect.body, collect.body.contains("target=kb1") && collect.body.contains("target_type=4"));
    }
}
