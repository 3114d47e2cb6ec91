/*
 * Plays a voice live as a viewer and feeds it chat room messages to check the co-host display. The
 * @Before method answers the detail and play URL endpoints. player() opens the detail by link,
 * waits for its status label, presses play, launches the player and waits for the play URL
 * request. hear() delivers a JSON payload as a chat room message in room-502 from user 30001, then
 * settles. A type 111 message aimed at this viewer adds no co-host view; one aimed at another user
 * adds it with the asker's name; a type 112 message hides it again.
 */
package com.callato.caibeitv.jobs.live;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.LinkMicLivePlayActivity;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.push.ChatRoomMessage;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Link-mic, as a viewer of a voice live (type 2): the room hears that the teacher took a
 * viewer on the mic (111) and that it ended (112); the co-host's head and name show meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveLinkMicTest extends LiveSteps {
    /**
     * type 2 with can_link 1 and push_platform 2; the play button is expected to open
     * LinkMicLivePlayActivity.
     */
    static final String VOICE_LIVE = "{\"code\":200,\"data\":{\"room\":{\"id\":\"502\",\"user\":\"30001\",\"title\":\"安全生产电台\","
            + "\"chat_room\":\"room-502\",\"teacher\":{\"teacher_id\":\"7\",\"name\":\"王老师\"},\"company\":{\"abbreviation\":\"财贝\"},"
            + "\"_status_label\":{\"title\":\"直播中\",\"background_color\":\"#FF0000\"},\"type\":2,\"push_platform\":2,"
            + "\"can_link\":1,\"watch_count\":12,\"person\":100,\"_status\":2}}}";
    @Before
    public void answerTheLive() {
        server.answer("/live/detail-page.json", VOICE_LIVE);
        server.answer("/live/get-play-url.json", "{\"code\":200,\"data\":{\"list\":[{\"is_master\":1,\"play_url\":\"rtmp://play/502\"}]}}");
    }

    @Test
    public void coHostShowsWhileOnMic() throws Exception {
        Activity player = player();
        assertEquals(LinkMicLivePlayActivity.class, player.getClass());
        // Before any mic message the name view is not in the hierarchy at all, so the lookup
        // returns null rather than a hidden view.
        assertNull(player.findViewById(R.id.txt_link_mic_name));

        // A mic call aimed at this viewer is not shown as someone else's.
        hear("{\"type\":111,\"send_type\":1,\"to_user_id\":\"10001\",\"asker_name\":\"小李\",\"asker_portrait\":\"http://127.0.0.1/a.png\"}");
        assertNull(player.findViewById(R.id.txt_link_mic_name));

        hear("{\"type\":111,\"send_type\":1,\"to_user_id\":\"30002\",\"asker_name\":\"小张\",\"asker_portrait\":\"http://127.0.0.1/b.png\"}");
        // The co-host view appears only after the message is handled, so the lookup is polled.
        assertTrue(Steps.waitUntil(() -> player.findViewById(R.id.txt_link_mic_name) != null));
        assertEquals("小张", ((TextView) player.findViewById(R.id.txt_link_mic_name)).getText().toString());
        View head = player.findViewById(R.id.img_link_mic_head);
        // The head's parent is the container whose visibility is checked, and it also holds the
        // teacher's name from the detail answer.
        View shown = (View) head.getParent();
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals("王老师", ((TextView) shown.findViewById(R.id.text_teacher_name)).getText().toString());

        hear("{\"type\":112,\"send_type\":1,\"to_user_id\":\"30002\"}");
        // The 112 message for the same user hides the container as GONE; the same view reference
        // is still used.
        assertTrue(Steps.waitUntil(() -> shown.getVisibility() == View.GONE));
    }

    private Activity player() throws Exception {
        Activity detail = detailByLink("502");
        assertTrue(Steps.waitUntil(() -> "直播中".equals(((TextView) detail.findViewById(R.id.tv_status)).getText().toString())));
        detail.findViewById(R.id.btn_play).performClick();
        Activity player = AppStart.launch(Steps.next(detail));
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/live/get-play-url.json")));
        Steps.settle(300);
        return player;
    }

    private static void hear(String json) throws Exception {
        // The sender 30001 matches the room's user field in the detail answer.
        RongIMClient.getInstance().receiveForTest(Conversation.ConversationType.CHATROOM, "room-502", "30001",
                new ChatRoomMessage(json.getBytes("UTF-8")));
        Steps.settle(300);
    }
}
