/*
 * Simulates spot-check commands arriving over the IM as control messages while a live plays, and
 * checks how the app answers them through the command-callback endpoint. The @Before method
 * registers answers for the live detail, the play URL and three punch endpoints. player() opens
 * the detail by link, waits for its request, presses play and launches the resulting player
 * activity. command() builds a control message aimed at a live id with a check id, and answered()
 * scans every recorded callback request for that id and those flags. The test first sends a check
 * for another live, then one for live 504, and confirms the prompt.
 */
package com.callato.caibeitv.jobs.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.LivePlatformPlayActivity;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.push.ControlMessage;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Anti-cheat: a spot check ("打卡抽查") sent to the company while a live plays asks the viewer to
 * confirm presence; a check for another live is answered as not matching and asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCheckPointTest extends LiveSteps {
    /**
     * Live 504 is in progress (_status 2) on push platform 1, and the play button is expected to
     * lead to LivePlatformPlayActivity.
     */
    static final String LIVE = "{\"code\":200,\"data\":{\"room\":{\"id\":\"504\",\"user\":\"30001\",\"title\":\"安全生产直播\","
            + "\"chat_room\":\"room-504\",\"teacher\":{\"teacher_id\":\"7\",\"name\":\"王老师\"},\"company\":{\"abbreviation\":\"财贝\"},"
            + "\"_status_label\":{\"title\":\"直播中\",\"background_color\":\"#FF0000\"},\"type\":1,\"push_platform\":1,"
            + "\"watch_count\":12,\"person\":100,\"_status\":2}}}";
    @Before
    public void answerTheLiveAndItsChecks() {
        server.answer("/live/detail-page.json", LIVE);
        server.answer("/live/get-play-url.json", "{\"code\":200,\"data\":{\"list\":[{\"is_master\":1,\"play_url\":\"rtmp://play/504\"}]}}");
        server.answer("/learn-punch/start.json", "{\"code\":200,\"message\":\"\",\"data\":{\"token\":\"tk1\"}}");
        server.answer("/learn-punch/end.json", "{\"code\":200,\"message\":\"\",\"data\":null}");
        server.answer("/learn-punch/command-callback.json", "{\"code\":200,\"message\":\"\",\"data\":null}");
    }

    @Test
    public void spotCheckWhileWatching() throws Exception {
        Activity player = player();
        command("999", "c0");
        // Check c0 targets live 999, not the one playing, so the callback reports success=0 with
        // fail_type=1. After the settle no success=1 answer follows and no punch is started.
        assertTrue(Steps.waitUntil(() -> answered("c0", "success=0&fail_type=1")));
        Steps.settle(300);
        assertFalse(answered("c0", "success=1"));
        assertFalse(Steps.sent(server, "/learn-punch/start.json"));

        // Check c1 matches the playing live: a punch starts, the callback reports success, and a
        // dialog asks the viewer to confirm.
        command("504", "c1");
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/learn-punch/start.json")));
        assertTrue(Steps.waitUntil(() -> answered("c1", "success=1&fail_type=0")));
        assertTrue(Steps.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog check = ShadowDialog.getLatestDialog();
        check.findViewById(R.id.txt_confirm).performClick();
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/learn-punch/end.json")));
        String done = Steps.decoded(Steps.last(server, "/learn-punch/end.json"));
        // The end request must echo the token tk1 returned by the start answer, together with
        // type=0.
        assertTrue(done, done.contains("token=tk1") && done.contains("type=0"));
        assertTrue(Steps.waitUntil(() -> "验证成功".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(check.isShowing());
        assertFalse(player.isFinishing());
    }

    private Activity player() throws Exception {
        Activity detail = detailByLink("504");
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/live/detail-page.json")));
        Steps.settle(300);
        detail.findViewById(R.id.btn_play).performClick();
        Intent intent = Steps.next(detail);
        assertEquals(LivePlatformPlayActivity.class.getName(), intent.getComponent().getClassName());
        Activity player = AppStart.launch(intent);
        Steps.settle(300);
        return player;
    }

    /** Whether the app answered the check command id with these flags (earlier tests' screens may answer too). */
    private boolean answered(String id, String flags) {
        // Every recorded callback is scanned, not just the last, because other screens may answer
        // too; a decoding failure is rethrown unchecked so the polling lambda can call this
        // method.
        for (ApiServer.Request request : Steps.requests(server, "/learn-punch/command-callback.json")) {
            try {
                String body = Steps.decoded(request);
                if (body.contains("id=" + id) && body.contains(flags)) {
                    return true;
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /** The company's spot check for a live, as the IM's control message brings it. */
    private static void command(String live, String id) throws Exception {
        // The inner object is carried as a JSON string inside the outer message, hence the doubly
        // escaped quotes. It holds the company, target_type "2", the target live id, sub_target
        // "0", delay_time 0 and the check id.
        String content = "{\\\"company\\\":\\\"20001\\\",\\\"target_type\\\":\\\"2\\\",\\\"target\\\":\\\"" + live
                + "\\\",\\\"sub_target\\\":\\\"0\\\",\\\"delay_time\\\":0,\\\"id\\\":\\\"" + id + "\\\"}";
        // Delivered as a private conversation from sender "system", wrapped with the outer type
        // "2".
        RongIMClient.getInstance().receiveForTest(Conversation.ConversationType.PRIVATE, "system", "system",
                new ControlMessage(("{\"type\":\"2\",\"content\":\"" + content + "\"}").getBytes("UTF-8")));
    }
}
