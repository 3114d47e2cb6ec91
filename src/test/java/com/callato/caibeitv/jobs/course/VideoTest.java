package com.callato.caibeitv.jobs.course;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.VideoActivity;
import com.callato.caibeitv.database.model.VideoDownloadInfo;
import com.callato.caibeitv.entity.CatalogListBean;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.easefun.polyvsdk.ijk.IjkVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C4: a course video asks the server for its key; a downloaded one plays offline through the Polyv stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        server.answer("/learn/sync-status.json", "{\"code\":200,\"message\":\"\",\"data\":{\"interval\":0}}");
        server.answer("/learn-punch/start.json", "{\"code\":200,\"message\":\"\",\"data\":{\"token\":\"tk-1\"}}");
        server.answer("/learn-punch/end.json", "{\"code\":200,\"message\":\"\",\"data\":null}");
        server.answer("/v1/upload-data.json", "{\"code\":200,\"message\":\"\",\"data\":null}");
        IjkVideoView.setDurationForTest(600000);
    }

    private ActivityController<VideoActivity> open() {
        CatalogListBean catalog = new CatalogListBean();
        catalog.course_id = "301";
        catalog.class_id = "3011";
        catalog.title = "第一节 视频";
        catalog.type = 2;
        catalog.data_type = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
        intent.putExtra(VideoActivity.playTypeKey, 6);
        intent.putExtra(VideoActivity.catalogBeanKey, catalog);
        return Robolectric.buildActivity(VideoActivity.class, intent).setup();
    }

    @Test
    public void offlineLessonPlays() throws Exception {
        VideoDownloadInfo info = new VideoDownloadInfo();
        info.vid = "vid-3011";
        info.bitrate = 2;
        info.classid = "3011";
        info.courseid = "301";
        info.title = "第一节 视频";
        info.status = 4;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
        intent.putExtra(VideoActivity.playTypeKey, 3);
        intent.putExtra(VideoActivity.videoDownloadInfoKey, info);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        PolyvVideoView video = activity.findViewById(R.id.videoview);
        assertTrue(video.isPlaying());
        assertTrue(video.getCurrentPosition() >= 2000);
    }

    @Test
    public void keyRefusedClosesPlayer() throws Exception {
        server.answer("/caibei-app-course/v1/video-key.json", "{\"code\":403,\"message\":\"请先加入课程\",\"data\":null}");
        ActivityController<VideoActivity> controller = open();
        ApiServer.Request key = Steps.waitForRequest(server, "/caibei-app-course/v1/video-key.json");
        assertTrue(key.query, key.query.contains("class=3011"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请先加入课程", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }
}
