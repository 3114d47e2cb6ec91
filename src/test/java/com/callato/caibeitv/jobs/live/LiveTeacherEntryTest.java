package com.callato.caibeitv.jobs.live;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.LinkMicLivePushActivity;
import com.callato.caibeitv.jobs.Steps;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The teacher may enter a live before it starts once the early-entry time has come
 * (_live_countdown_yes 0): the room previews and counts down, pushing only at the start; leaving
 * then does not close the live. Earlier than half an hour before, it only says "not started".
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTeacherEntryTest extends LiveSteps {
    /**
     * Two %d: the push-start delay in seconds, then _live_countdown_yes; e.g. format(SOON, 3, 0)
     * is a live starting in 3 s with early entry open.
     */
    static final String SOON = "{\"code\":200,\"data\":{\"room\":{\"id\":\"503\",\"user\":\"10001\",\"title\":\"安全生产直播\","
            + "\"chat_room\":\"room-503\",\"teacher\":{\"teacher_id\":\"7\",\"name\":\"王老师\"},\"company\":{\"abbreviation\":\"财贝\"},"
            + "\"_status_label\":{\"title\":\"未开始\",\"background_color\":\"#999999\"},\"type\":1,\"push_platform\":2,"
            + "\"watch_count\":0,\"person\":100,\"_status\":1,\"is_teacher\":1,\"_push_start_delay_time\":%d,\"_live_countdown_yes\":%d}}}";

    /**
     * The logged-in name is the teacher's name in SOON.
     */
    public LiveTeacherEntryTest() {
        super("王老师", "http://127.0.0.1/t.png");
    }

    @Before
    public void answerThePublishing() {
        server.answer("/live/get-push-url.json", "{\"code\":200,\"data\":{\"push_url\":\"rtmp://push/503\"}}");
        server.answer("/live/start-push-event.json", "{\"code\":200}");
        // No storage permission: only the camera and microphone are used here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void earlyEntryCountsDownThenPushes() throws Exception {
        // A 3 s delay, short enough for the countdown to end inside the test's waits.
        Activity detail = shownDetail(String.format(SOON, 3, 0));
        assertEquals("直播倒计时", Steps.text(detail, R.id.tv_status));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_play).getVisibility());
        detail.findViewById(R.id.btn_play).performClick();
        Intent intent = Steps.next(detail);
        assertEquals(LinkMicLivePushActivity.class.getName(), intent.getComponent().getClassName());
        Activity room = AppStart.launch(intent);
        // tv_time_count appears only while the room counts down.
        assertTrue(Steps.waitUntil(() -> room.findViewById(R.id.tv_time_count) != null));
        // Checked as soon as the room shows, before the 3 s pass: no push yet.
        assertFalse(Steps.sent(server, "/live/start-push-event.json"));
        // The push-start event goes out once the countdown ends.
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/live/start-push-event.json")));
        assertTrue(Steps.last(server, "/live/start-push-event.json").body.contains("503"));
    }

    /** Leaving while still counting down only leaves the room: the live is not closed. */
    @Test
    public void leavingBeforeStartKeepsTheLive() throws Exception {
        // 600 s, so the countdown cannot end during the test and no push event can go out.
        Activity detail = shownDetail(String.format(SOON, 600, 0));
        detail.findViewById(R.id.btn_play).performClick();
        Activity room = AppStart.launch(Steps.next(detail));
        assertTrue(Steps.waitUntil(() -> room.findViewById(R.id.tv_time_count) != null));
        room.findViewById(R.id.ic_close).performClick();
        // Confirms leaving.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Steps.waitUntil(room::isFinishing));
        // Requests that must not go out are checked after a fixed wait.
        Steps.settle(300);
        assertFalse(Steps.sent(server, "/live/close.json"));
        assertFalse(Steps.sent(server, "/live/start-push-event.json"));
    }

    /** More than half an hour before the teacher's entry time: "not started", no way in. */
    @Test
    public void tooEarlyHasNoEntry() throws Exception {
        // 7200 s is two hours before the start, well over the half hour that allows entry.
        Activity detail = shownDetail(String.format(SOON, 7200, 3600));
        assertEquals("直播未开始", Steps.text(detail, R.id.tv_status));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_play).getVisibility());
    }

    /** The detail screen of live 503 with this answer, once it shows its status. */
    private Activity shownDetail(String json) throws Exception {
        server.answer("/live/detail-page.json", json);
        Activity detail = detailByLink("503");
        // The status text is empty until the detail answer has been applied, so both are awaited.
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/live/detail-page.json") && !Steps.text(detail, R.id.tv_status).isEmpty()));
        return detail;
    }
}
