/*
 * Launches the chapter reader for chapter c1 of kb1 with a stubbed chapter detail whose content is
 * one page built from the JSON items each test passes. One test checks that a text item renders,
 * and that the book detail, the chapter tree and the chapter detail are requested in that order.
 * The other stubs two video items and a video key, taps the second video, and checks that a player
 * starts with the plain id and that the key request names that video.
 */
package com.callato.caibeitv.jobs.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.LibReaderActivity;
import com.callato.caibeitv.decode.JniWapper;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Reading a chapter: the reader loads the book, its chapter tree and the chapter's pages; its videos play. */
@RunWith(RobolectricTestRunner.class)
public class LibReaderTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("jobs/knowledge/library.json");
        AppStart.logIn();
    }

    /** The reader of chapter c1 of kb1, whose one page holds the items given. */
    private Activity open(String items) throws Exception {
        // content is a list of pages, each a list of items, so [[items]] is a single page. With
        // the total and the start page both 1, the reader has only this page.
        server.answer("/kb/chapters/detail.json", "{\"code\":200,\"data\":{\"all_chapter_page_total\":1,\"current_chapter_start_page\":1,"
                + "\"chapter\":{\"id\":\"c1\",\"kb\":\"kb1\",\"title\":\"第一章 总则\",\"content\":[[" + items + "]]}}}");
        return AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), LibReaderActivity.class)
                .putExtra(LibReaderActivity.KB_ID, "kb1").putExtra(LibReaderActivity.CHAPTER_ID, "c1"));
    }

    @Test
    public void readsAChapter() throws Exception {
        final Activity reader = open("{\"type\":\"p\",\"content\":\"本手册适用于全体员工\"}");
        assertTrue(Steps.waitUntil(() -> Steps.texts(reader.getWindow().getDecorView()).contains("本手册适用于全体员工")));
        List<String> paths = Steps.paths(server);
        // indexOf returns the first position of each path. A path never requested gives -1, which
        // breaks the order check.
        assertTrue(paths.toString(), paths.indexOf("/kb/detail.json") < paths.indexOf("/kb/chapters.json")
                && paths.indexOf("/kb/chapters.json") < paths.indexOf("/kb/chapters/detail.json"));
    }

    @Test
    public void playsAChapterVideo() throws Exception {
        Activity reader = open("{\"type\":\"video\",\"content\":[{\"id\":\"v1\",\"cover\":\"\",\"title\":\"安全帽的佩戴\"},"
                + "{\"id\":\"v2\",\"cover\":\"\",\"title\":\"灭火器的使用\"}]}");
        // The key is produced with the same encrypt helper the app pairs with, so the player
        // should end up holding the plain id "vid-v2".
        server.answer("/caibei-app-course/v1/video-key.json", "{\"code\":200,\"data\":{\"key\":\"" + JniWapper.encrypt("vid-v2") + "\"}}");
        // The row of the first video item must span the full width (MATCH_PARENT).
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, Steps.rowOf(Steps.waitForText(reader, "安全帽的佩戴")).getLayoutParams().width);
        Steps.tap(Steps.root(reader), "灭火器的使用");
        PolyvVideoView video = AppStart.launch(AppStart.waitForNext(reader)).findViewById(R.id.videoview);
        assertTrue(Steps.waitUntil(video::isPlaying));
        // The key request must name the book, the chapter and the tapped video v2, not the first
        // video.
        assertTrue(Steps.first(server, "/caibei-app-course/v1/video-key.json").query.contains("kb=kb1&chapter=c1&video=v2"));
        // vid is a private field of the video view, so it is read by reflection.
        assertEquals("vid-v2", ReflectionHelpers.getField(video, "vid"));
    }
}
