/*
 * Runs lesson downloads from the course catalogue over a connected WiFi network, with filesystem
 * figures registered for the video download directory, then checks the download list. A card
 * lesson goes through the materials detail request. A video lesson goes through the video-key
 * request, whose key is encrypted with JniWapper, and its database row must reach status 4 at 100
 * percent before the list plays it back. A course opened with the middle flag set refuses the
 * download with a toast and sends no materials request.
 */
package com.callato.caibeitv.jobs.course;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.activity.DownLoadListActivity;
import com.callato.caibeitv.database.model.VideoDownloadInfo;
import com.callato.caibeitv.decode.JniWapper;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Download a card or video lesson of the catalogue over WiFi, find it in the download list, play the video from there. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reported as connected WiFi, so the mobile-network dialogs checked in
        // DownloadOnMobileTest do not stand between the click and the download.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Registers StatFs figures for the download directory (1000 blocks in all, 500 free, 500
        // available), so a space lookup on that path returns these counts.
        ShadowStatFs.registerStats(MainApplication.getInstance().getVideoDownloadDir(), 1000, 500, 500);
    }

    @Test
    public void downloadLessonThenList() throws Exception {
        // The flags 0, 0, 0 give a plain course; learnAuthCourseCannotDownload sets the middle one
        // to 1.
        CourseDetailActivity detail = CourseDetailTest.open(server, 0, 0, 0);
        server.answer("/materials/detail/v2.json", CardTest.CARD);
        RecyclerView catalog = CourseDetailTest.catalog(detail);
        // Row 2 is the picture-text lesson of class 3012; row 1 is the video lesson of class 3011,
        // as the video test shows.
        catalog.getChildAt(2).findViewById(R.id.img_download).performClick();
        ApiServer.Request card = Steps.waitForRequest(server, "/materials/detail/v2.json");
        assertTrue(card.query, card.query.contains("class=3012"));
        Steps.settle(500);
        // The add_download_list toast confirms the card was queued.
        assertEquals(detail.getString(R.string.add_download_list), ShadowToast.getTextOfLatestToast());

        DownLoadListActivity list = (DownLoadListActivity) AppStart.launch(new Intent(detail, DownLoadListActivity.class));
        Steps.settle(300);
        // The lesson title must appear among the texts shown on the list screen.
        assertTrue(Steps.shownTexts(list.getWindow().getDecorView()).contains("第二节 图文"));
    }

    @Test
    public void downloadVideoLessonThenPlayIt() throws Exception {
        CourseDetailActivity detail = CourseDetailTest.open(server, 0, 0, 0);
        // The video key is sent encrypted with JniWapper.encrypt, and the checks below expect
        // vid-3011 to come out of it.
        server.answer("/caibei-app-course/v1/video-key.json", "{\"code\":200,\"message\":\"\",\"data\":{\"key\":\""
                + JniWapper.encrypt("vid-3011") + "\"}}");
        CourseDetailTest.catalog(detail).getChildAt(1).findViewById(R.id.img_download).performClick();
        assertTrue(Steps.waitForRequest(server, "/caibei-app-course/v1/video-key.json").query.contains("class=3011"));
        Steps.settle(500);
        assertEquals(detail.getString(R.string.add_download_list), ShadowToast.getTextOfLatestToast());
        // The row is looked up by the video id; status 4 with both percent and total at 100 is the
        // finished download the list then shows.
        VideoDownloadInfo done = DatabaseHelper.queryWhere(VideoDownloadInfo.class, "vid", new String[]{"vid-3011"}).get(0);
        assertTrue(done.status == 4 && done.percent == 100 && done.total == 100);

        DownLoadListActivity list = (DownLoadListActivity) AppStart.launch(new Intent(detail, DownLoadListActivity.class));
        Steps.settle(300);
        // The first two shown texts are the downloaded-section header with its count of one, then
        // the lesson title.
        assertEquals(Arrays.asList("已下载（1）", "第一节 视频"), Steps.shownTexts(list.findViewById(R.id.download_list)).subList(0, 2));
        Steps.tap(list.findViewById(R.id.download_list), "第一节 视频");
        // Tapping the row starts the next activity; launching that intent yields the player whose
        // videoview must start playing.
        PolyvVideoView video = AppStart.launch(Steps.next(list)).findViewById(R.id.videoview);
        assertTrue(Steps.waitUntil(video::isPlaying));
        // The player's private vid field, read by reflection, proves it plays the downloaded video
        // id.
        assertEquals("vid-3011", ReflectionHelpers.getField(video, "vid"));
    }

    @Test
    public void learnAuthCourseCannotDownload() throws Exception {
        CourseDetailActivity detail = CourseDetailTest.open(server, 0, 1, 0);
        RecyclerView catalog = CourseDetailTest.catalog(detail);
        catalog.getChildAt(2).findViewById(R.id.img_download).performClick();
        Steps.settle(300);
        // The can_not_download toast must come with no request to any materials path.
        assertEquals(detail.getString(R.string.can_not_download), ShadowToast.getTextOfLatestToast());
        for (ApiServer.Request request : server.requests()) {
            assertTrue(request.path, !request.path.contains("materials"));
        }
    }
}
