/*
 * Plays back an ended live from its recorded segments. detail(ENDED) shows an ended room with a
 * recording; pressing play builds LiveBackPlayerActivity from the next intent, and the detail
 * finishes. The test drives the player through its test hook, reached by reflection, and checks
 * the elapsed time label across the segment change. It then pauses the screen so that it uploads
 * watch data. replayNotReady shows that an empty segment list keeps the detail open and shows a
 * toast.
 */
package com.callato.caibeitv.jobs.live;

import android.app.Activity;

import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.LiveBackPlayerActivity;
import com.gartaria.caibeitv.R;
import com.tencent.rtmp.TXVodPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** An ended live with a recording plays back its segments, one after another, and reports the time watched. */
@RunWith(RobolectricTestRunner.class)
public class LiveReplayTest extends LiveSteps {
    static final String ENDED = "{\"code\":200,\"data\":{\"room\":" + ROOM + "\"_status\":3,\"has_tape\":1}}}";

    @Test
    public void watchReplay() throws Exception {
        // Two segments, 0-60 s and 60-100 s, so the end label shows their total of 100 s as
        // 00:01:40.
        server.answer("/live/get-play-url.json", "{\"code\":200,\"data\":{\"list\":["
                + "{\"is_master\":1,\"start_time\":0,\"end_time\":60,\"duration\":60,\"play_url\":\"http://vod/1.mp4\"},"
                + "{\"is_master\":0,\"start_time\":60,\"end_time\":100,\"duration\":40,\"play_url\":\"http://vod/2.mp4\"}]}}");
        server.answer("/v1/upload-data.json", "{\"code\":200}");
        Activity detail = detail(ENDED);
        assertEquals("直播已结束", Steps.text(detail, R.id.tv_status));
        detail.findViewById(R.id.btn_play).performClick();
        ActivityController<LiveBackPlayerActivity> screen =
                Robolectric.buildActivity(LiveBackPlayerActivity.class, Steps.next(detail)).setup();
        Activity replay = screen.get();
        assertTrue(detail.isFinishing());
        assertEquals("00:01:40", Steps.text(replay, R.id.progress_time_end));
        assertEquals("王老师", Steps.text(replay, R.id.txt_pusher_name));

        player(replay).playedForTest(1, false);
        Steps.settle(300);
        // One second into the first segment reads 00:00:01.
        assertEquals("00:00:01", Steps.text(replay, R.id.progress_time_start));
        // The first segment ends: the second goes on from minute one.
        player(replay).playedForTest(60, true);
        Steps.settle(300);
        // The screen takes at most one progress report a second (of the device's clock).
        Thread.sleep(1100);
        player(replay).playedForTest(2, false);
        Steps.settle(300);
        // Two seconds into the second segment is added to its start of 60, giving 62 s, shown as
        // 00:01:02.
        assertEquals("00:01:02", Steps.text(replay, R.id.progress_time_start));

        // Pausing the screen sends the watch data, which must carry room 501 and user 10001.
        screen.pause();
        Steps.settle(300);
        String sent = Steps.decoded(Steps.first(server, "/v1/upload-data.json"));
        assertTrue(sent, sent.contains("\"room\":\"501\"") && sent.contains("\"user\":\"10001\""));
    }

    /** No recording ready yet: the detail stays and says so. */
    @Test
    public void replayNotReady() throws Exception {
        server.answer("/live/get-play-url.json", "{\"code\":200,\"data\":{\"list\":[]}}");
        Activity detail = detail(ENDED);
        detail.findViewById(R.id.btn_play).performClick();
        // With no segments, no activity is started and only the toast is shown.
        assertNull(Steps.next(detail));
        assertEquals("回放视频正在生成", ShadowToast.getTextOfLatestToast());
    }

    static TXVodPlayer player(Activity replay) throws Exception {
        // The private field named player is read reflectively to reach the player behind the
        // screen.
        Field f = LiveBackPlayerActivity.class.getDeclaredField("player");
        f.setAccessible(true);
        return (TXVodPlayer) f.get(replay);
    }
}
