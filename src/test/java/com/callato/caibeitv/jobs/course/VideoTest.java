/*
 * Runs VideoActivity under Robolectric against a stub API server with a logged-in user, and checks
 * which vid and bitrate PolyvVideoView ends up with by reading its private fields through
 * reflection. setUp registers answers for study sync, punch start and end, and data upload, and
 * fixes the video length. Each test then registers a video-key answer built by key() from a vid
 * sealed with JniWapper.encrypt before the player asks for it. The player is reached either from
 * the course detail or card screens, or directly through open(). The tests then drive the study
 * check, pausing, quality choice and lesson completion, and check the requests the player sent and
 * the VideoInfo row it kept.
 */
package com.callato.caibeitv.jobs.course;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.VideoActivity;
import com.callato.caibeitv.activity.CardActivity;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.database.model.VideoInfo;
import com.callato.caibeitv.decode.JniWapper;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.utils.PreferenceUtils;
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
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A course or card video plays the vid its granted key decrypts to (study check, heartbeat, progress, kept position, chosen quality); a downloaded one: DownloadTest. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * The key path is used both to answer the player's request and to find that request among
     * those the server recorded.
     */
    private static final String KEY = "/caibei-app-course/v1/video-key.json";
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        server.answer("/learn/sync-status.json", "{\"code\":200,\"message\":\"\",\"data\":{\"interval\":0}}");
        // The token given out here is what the punch end request must carry back, as the first
        // test checks.
        server.answer("/learn-punch/start.json", "{\"code\":200,\"message\":\"\",\"data\":{\"token\":\"tk-1\"}}");
        server.answer("/learn-punch/end.json", "{\"code\":200,\"message\":\"\",\"data\":null}");
        server.answer("/v1/upload-data.json", "{\"code\":200,\"message\":\"\",\"data\":null}");
        // Fixes the length at 600000 ms, so resume positions such as 30000 and
        // seekTo(getDuration()) fall on a known scale.
        IjkVideoView.setDurationForTest(600000);
    }

    /**
     * Skips the course detail screen and builds the intent itself: play type 6 and a catalog bean
     * for course 301, class 3011, with type 2 and data_type 1. setup() takes the activity through
     * create, start and resume, so the key request goes out straight away.
     */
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

    /** The video key answer: the vid sealed as the server sends it, where to resume (s) and the study-check seconds. */
    private static String key(String sealed, int lastTime, int checkAt) {
        // The sealed text goes into the JSON string unescaped, so it must not contain a quote or a
        // backslash. For example, key(x, 30, 32) gives last_time 30 and sync_points [32], with
        // dragging always enabled.
        return "{\"code\":200,\"message\":\"\",\"data\":{\"key\":\"" + sealed + "\",\"drag_progress_enable\":1,"
                + "\"last_time\":" + lastTime + ",\"sync_points\":[" + checkAt + "]}}";
    }

    @Test
    public void catalogueVideoPlaysItsKeyAndReportsStudy() throws Exception {
        CourseDetailActivity detail = CourseDetailTest.open(server, 0, 0, 0);
        // The key answer is registered before the catalog click, so the player's first key request
        // receives it.
        server.answer(KEY, key(JniWapper.encrypt("vid-3011"), 30, 32));
        CourseDetailTest.catalog(detail).getChildAt(1).performClick();
        // The detail screen's next intent is built into a controller rather than simply launched,
        // so the test can pause the player later.
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, AppStart.waitForNext(detail)).setup();
        PolyvVideoView video = controller.get().findViewById(R.id.videoview);
        assertTrue(Steps.waitUntil(video::isPlaying));
        // The vid equals the plaintext that was passed to encrypt, which shows the player
        // decrypted the key. Bitrate 2 is what it picks when no choice is stored.
        assertEquals("vid-3011", ReflectionHelpers.getField(video, "vid"));
        assertEquals(2, (int) ReflectionHelpers.getField(video, "bitrate"));
        // last_time 30 is in seconds; the position is in milliseconds, so it must be at least
        // 30000.
        assertTrue(video.getCurrentPosition() >= 30000);

        String study = controller.get().getString(R.string.study_check);
        // The check point at 32 s brings up the study-check dialog and pauses playback. Confirming
        // it must send punch end with tk-1 and type=0, resume playback, and report sync status 1.
        assertTrue(Steps.waitUntil(() -> study.equals(Steps.message(ShadowDialog.getLatestDialog()))));
        AlertDialog check = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(!video.isPlaying());
        check.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ApiServer.Request end = Steps.waitForRequest(server, "/learn-punch/end.json");
        assertTrue(end.body, end.body.contains("token=tk-1") && end.body.contains("type=0"));
        assertTrue(video.isPlaying());
        assertTrue(Steps.waitForRequest(server, "/learn/sync-status.json").body.contains("status=1"));

        // Pausing must upload the class's data and keep the position for this vid and user 10001.
        // Because playback already passed the 32 s check point, the stored playtime is at least
        // 32000.
        controller.pause();
        ApiServer.Request upload = Steps.waitForRequest(server, "/v1/upload-data.json");
        assertTrue(upload.body, Steps.decoded(upload).contains("\"class\":\"3011\""));
        VideoInfo kept = DatabaseHelper.queryWhereEqualsAnd(VideoInfo.class, "video_vid", "vid-3011", "user_id", "10001").get(0);
        assertTrue(String.valueOf(kept.playtime), kept.playtime >= 32000);
    }

    @Test
    public void cardVideoPlaysItsKey() throws Exception {
        CourseDetailActivity detail = CourseDetailTest.open(server, 0, 0, 0);
        // Turns the card's type 4 into 3 and adds a videos list holding v9, so the card shows a
        // playable video.
        CourseDetailTest.openLesson(server, detail, 2, CardTest.CARD.replace("\"type\":4", "\"type\":3")
                .replace("\"离开时关闭电源\"}", "\"离开时关闭电源\",\"videos\":[{\"id\":\"v9\",\"cover\":\"\"}]}"));
        CardActivity card = (CardActivity) AppStart.launch(AppStart.waitForNext(detail));
        // The key answer is registered after the card opens but before the video is clicked;
        // settle gives the card time to lay out.
        server.answer(KEY, key(JniWapper.encrypt("vid-9"), 0, 0));
        Steps.settle(300);
        card.findViewById(R.id.video_view).performClick();
        PolyvVideoView video = AppStart.launch(AppStart.waitForNext(card)).findViewById(R.id.videoview);
        assertTrue(Steps.waitUntil(video::isPlaying));
        // The key request must carry the card's video id and its class_data value.
        assertTrue(Steps.first(server, KEY).query, Steps.first(server, KEY).query.contains("video=v9&class_data=771"));
        assertEquals("vid-9", ReflectionHelpers.getField(video, "vid"));
    }

    @Test
    public void chosenQualityPlaysOnAndStartsTheNextLesson() throws Exception {
        CourseDetailActivity detail = CourseDetailTest.launch(server, String.format(CourseDetailTest.CATALOG, 0, 0, 0, false, true)
                .replace("\"data_type\":2,\"class_id\":\"3012\",\"title\":\"第二节 图文\"", "\"data_type\":1,\"class_id\":\"3012\",\"title\":\"第二节 视频\""));
        // Dragging is disabled and playback resumes at 202 s.
        server.answer(KEY, key(JniWapper.encrypt("vid-3011"), 202, 0).replace("\"drag_progress_enable\":1", "\"drag_progress_enable\":0"));
        CourseDetailTest.catalog(detail).getChildAt(1).performClick();
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, AppStart.waitForNext(detail)).setup();
        VideoActivity player = controller.get();
        PolyvVideoView video = player.findViewById(R.id.videoview);
        assertTrue(Steps.waitUntil(video::isPlaying));
        // Tapping the player shows its controls, where the quality label is tapped; that must set
        // bitrate 3.
        player.findViewById(R.id.layout_all).performClick();
        Steps.tap(Steps.root(player), "高清");
        assertEquals(3, (int) ReflectionHelpers.getField(video, "bitrate"));
        Steps.settle(1500);
        // After the quality switch, playback continues from at least 202000 ms instead of starting
        // over.
        assertTrue(video.isPlaying() && video.getCurrentPosition() >= 202000);
        controller.pause().resume();
        // Pausing and resuming uploads progress in seconds; the pattern 2\d\d accepts 200 to 299,
        // which covers the 202 s resume point.
        assertTrue(Steps.decoded(Steps.waitForRequest(server, "/v1/upload-data.json")).matches("(?s).*\"progress\":2\\d\\d,.*"));
        // Playback is started again explicitly before seeking, since the pause stopped it.
        video.start();

        // The next key answer seals vid-3012. Seeking to the end completes the lesson, the player
        // fetches the next key, and it must keep bitrate 3.
        server.answer(KEY, key(JniWapper.encrypt("vid-3012"), 0, 0));
        video.seekTo(video.getDuration());
        assertTrue(Steps.waitUntil(() -> "vid-3012".equals(ReflectionHelpers.getField(video, "vid")) && video.isPlaying()));
        assertEquals(3, (int) ReflectionHelpers.getField(video, "bitrate"));
        player.findViewById(R.id.layout_all).performClick();
        assertNotNull(Steps.find(Steps.root(player), "超清"));
    }

    @Test
    public void keptPositionResumesAtAValidBitrate() throws Exception {
        VideoInfo kept = new VideoInfo();
        kept.video_vid = "vid-3011";
        kept.playtime = 45000;
        // This row has a playtime of 45000 and sets no user_id.
        DatabaseHelper.save(kept);
        PreferenceUtils.sharePreference().setInt("last_select_bitrate", 4);
        // last_time -1 leaves the stored 45000 ms as the position that playback must reach.
        server.answer(KEY, key(JniWapper.encrypt("vid-3011"), -1, 0));
        PolyvVideoView video = open().get().findViewById(R.id.videoview);
        assertTrue(Steps.waitUntil(video::isPlaying));
        assertTrue(video.getCurrentPosition() >= 45000);
        // A stored choice of 4 ends up as bitrate 1, as asserted here.
        assertEquals(1, (int) ReflectionHelpers.getField(video, "bitrate"));
    }

    @Test
    public void keyThatCannotBeDecryptedPlaysNothing() throws Exception {
        // This string never went through encrypt, so decrypting it yields no vid.
        server.answer(KEY, key("not-sealed-by-the-server", 0, 0));
        VideoActivity activity = open().get();
        Steps.waitForRequest(server, KEY);
        // The settle gives the response time to be handled before the absent vid, playback and
        // loading dialog are checked.
        Steps.settle(1000);
        PolyvVideoView video = activity.findViewById(R.id.videoview);
        assertNull(ReflectionHelpers.getField(video, "vid"));
        Dialog loading = ReflectionHelpers.getField(activity, "loadingDialog");
        assertTrue(!video.isPlaying() && !loading.isShowing());
    }

    @Test
    public void keyRefusedClosesPlayer() throws Exception {
        // Code 403 with a message: the player must show that message in a dialog, and the negative
        // button closes it.
        server.answer(KEY, "{\"code\":403,\"message\":\"请先加入课程\",\"data\":null}");
        ActivityController<VideoActivity> controller = open();
        ApiServer.Request key = Steps.waitForRequest(server, KEY);
        assertTrue(key.query, key.query.contains("class=3011"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请先加入课程", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the button click posted, before isFinishing is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }
}
