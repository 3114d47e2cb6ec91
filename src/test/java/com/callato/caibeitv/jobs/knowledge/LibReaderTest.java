package com.callato.caibeitv.jobs.knowledge;

import android.app.Activity;
import android.content.Intent;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.LibReaderActivity;
import com.callato.caibeitv.stubs.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** K1: reading a chapter: the reader loads the book, its chapter tree and the chapter's pages. */
@RunWith(RobolectricTestRunner.class)
public class LibReaderTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("jobs/knowledge/library.json");
        AppStart.logIn();
    }

    @Test
    public void readsAChapter() throws Exception {
        server.answer("/kb/chapters/detail.json", "{\"code\":200,\"data\":{\"all_chapter_page_total\":1,\"current_chapter_start_page\":1,"
                + "\"chapter\":{\"id\":\"c1\",\"kb\":\"kb1\",\"title\":\"第一章 总则\",\"content\":[[{\"type\":\"p\",\"content\":\"本手册适用于全体员工\"}]]}}}");
        final Activity reader = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), LibReaderActivity.class)
                .putExtra(LibReaderActivity.KB_ID, "kb1").putExtra(LibReaderActivity.CHAPTER_ID, "c1"));
        assertTrue(Steps.waitUntil(() -> Steps.texts(reader.getWindow().getDecorView()).contains("本手册适用于全体员工")));
        List<String> paths = Steps.paths(server);
        assertTrue(paths.toString(), paths.indexOf("/kb/detail.json") < paths.indexOf("/kb/chapters.json")
                && paths.indexOf("/kb/chapters.json") < paths.indexOf("/kb/chapters/detail.json"));
    }
}
