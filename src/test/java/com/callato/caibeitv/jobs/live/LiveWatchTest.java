/*
 * Takes the default learner from LiveSteps through watching live 501: the company list, the detail
 * screen, the player with its chat, question and gift dialogs, and the platform player used for
 * push_platform 1. Each test stubs the answers it needs on the shared ApiServer, acts through real
 * views, dialogs and simulated IM messages, then checks the screen, the toasts, the requests the
 * server recorded and the messages of chat room "room-501" read back through roomMessages. The
 * room may already hold messages before a test acts, so counts are taken as differences from a
 * "before" size; where that size is read, before or after the player opens, decides whether the
 * player's enter message is counted.
 */
package com.callato.caibeitv.jobs.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.LivePlatformPlayActivity;
import com.callato.caibeitv.push.ChatRoomMessage;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find a live in the company list, open its detail, watch it, chat and ask over the IM room. */
@RunWith(RobolectricTestRunner.class)
public class LiveWatchTest extends LiveSteps {
    @Test
    public void watchLive() throws Exception {
        // ROOM ends in a trailing comma, so each answer appends "_status" and its closing braces;
        // here a list of one room in status 2.
        server.answer("/live/company-list.json", "{\"code\":200,\"data\":{\"page_size\":10,\"list\":[" + ROOM + "\"_status\":2}]}}");
        server.answer("/live/detail-page.json", "{\"code\":200,\"data\":{\"room\":" + ROOM + "\"_status\":2}}}");
        // A single master play URL, so the player has a stream to open.
        server.answer("/live/get-play-url.json", "{\"code\":200,\"data\":{\"list\":[{\"is_master\":1,\"play_url\":\"rtmp://play/501\"}]}}");
        server.answer("/live/create-questions.json", "{\"code\":200,\"message\":\"ok\"}");
        // Read first, so the messages this test causes can be told apart later.
        int before = roomMessages("room-501").size();
        Activity list = Steps.byLink("scydcaibei://enterprise_livebroadcast");
        RecyclerView rv = null;
        // Settles and searches again up to 50 times, until a RecyclerView is found and has a
        // child; if that never happens the assertion below fails.
        for (int i = 0; i < 50 && (rv == null || rv.getChildCount() == 0); i++) {
            Steps.settle(300);
            rv = Steps.find(list.getWindow().getDecorView(), RecyclerView.class);
        }
        assertEquals("安全生产直播", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_video_title)).getText().toString());
        rv.getChildAt(0).performClick();
        // The intent the list started when its first row was tapped.
        Activity detail = AppStart.launch(Steps.next(list));
        assertEquals("直播中", Steps.text(detail, R.id.tv_status));
        detail.findViewById(R.id.btn_play).performClick();
        Activity player = AppStart.launch(Steps.next(detail));
        Steps.next(player);
        // Opening the player must request the play URL.
        assertTrue(Steps.paths(server).contains("/live/get-play-url.json"));
        // a touch brings back the faded controls: the first of the controls' root (view_ui)
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));

        // The send button opens an input dialog; the newest dialog is that one.
        player.findViewById(R.id.txt_send).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("老师好");
        input.findViewById(R.id.confirm_btn).performClick();
        // Simulates user 30002 sending a type-2 chat message into the room, as if from the
        // network.
        RongIMClient.getInstance().receiveForTest(Conversation.ConversationType.CHATROOM, "room-501", "30002",
                new ChatRoomMessage(("{\"type\":2,\"send_type\":2,\"content\":\"听得清\","
                        + "\"user\":{\"id\":\"30002\",\"name\":\"小张\",\"portrait\":\"http://127.0.0.1/b.png\"}}").getBytes("UTF-8")));
        // The question dialog follows the same pattern: type, then tap its submit view.
        player.findViewById(R.id.txt_submit_question).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edit_question)).setText("请问安全帽多久需要更换一次？");
        ask.findViewById(R.id.text_question).performClick();
        Steps.next(player);

        // Reads the text of each chat row shown by the player.
        RecyclerView chat = (RecyclerView) player.findViewById(R.id.im_msg_recycler_view);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < chat.getChildCount(); i++) {
            lines.add(((TextView) chat.getChildAt(i).findViewById(R.id.sendcontext)).getText().toString());
        }
        // The rows show the received line first and the user's own line, prefixed with the self
        // label, second; the third row's text is not checked, only the count.
        assertEquals("小张:  听得清", lines.get(0));
        assertEquals("我:  老师好", lines.get(1));
        assertEquals(3, lines.size());
        ApiServer.Request asked = Steps.first(server, "/live/create-questions.json");
        // The question request is form-encoded and names room 501.
        assertTrue(asked.body, asked.body.contains("room=501"));
        // The room heard: enter (1), the text (2, audience) and the question (107), in that order.
        List<ChatRoomMessage> all = roomMessages("room-501");
        // Drops what the room held before this test, leaving only messages from this test.
        List<ChatRoomMessage> sent = all.subList(before, all.size());
        // The enter message (1) comes first, then the typed text (2) with sendType 2, and the
        // question (107) last.
        assertEquals(1, sent.get(0).type);
        assertEquals(2, sent.get(1).type);
        assertEquals("老师好", sent.get(1).content);
        assertEquals(2, sent.get(1).sendType);
        assertEquals(107, sent.get(sent.size() - 1).type);
    }

    /** The question must have ten characters; an empty or shorter one is refused before any request. */
    @Test
    public void shortQuestionIsRefused() throws Exception {
        // Read before the player opens, so the enter message accounts for the single extra message
        // expected at the end.
        int before = roomMessages("room-501").size();
        Activity player = player("{\"code\":200,\"data\":{\"room\":" + ROOM + "\"_status\":2}}}");
        player.findViewById(R.id.txt_submit_question).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Submit with the field still empty.
        ask.findViewById(R.id.text_question).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.edit_question)).setText("怎么戴？");
        ask.findViewById(R.id.text_question).performClick();
        assertEquals("内容长度必须有10个文字", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.txt_send).performClick();
        // Confirm in the send dialog with nothing typed.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertEquals("不能发送空的消息!", ShadowToast.getTextOfLatestToast());
        Steps.settle(300);
        assertTrue(!Steps.paths(server).contains("/live/create-questions.json"));
        // Only the enter message was added: neither refused question nor empty chat text reached
        // the room.
        assertEquals(before + 1, roomMessages("room-501").size());
    }

    /** The keyboard's done key sends the typed message once, as the send button does. */
    @Test
    public void doneKeySendsMessage() throws Exception {
        Activity player = player("{\"code\":200,\"data\":{\"room\":" + ROOM + "\"_status\":2}}}");
        // Read after the player opened, so the one extra message expected is the typed text alone.
        int before = roomMessages("room-501").size();
        player.findViewById(R.id.txt_send).performClick();
        EditText field = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_message);
        field.setText("老师好");
        // Simulates the keyboard's done key on the field.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        List<ChatRoomMessage> all = roomMessages("room-501");
        assertEquals(before + 1, all.size());
        // The new message sits at index before, the first after the earlier ones.
        assertEquals("老师好", all.get(before).content);
    }

    /** Status 1 counts down from the start delay; 4 says closed; neither offers the play button. */
    @Test
    public void detailShowsStatus() throws Exception {
        // A start delay of 125 seconds shows 02 minutes and 05 seconds.
        Activity detail = detail("{\"code\":200,\"data\":{\"room\":" + ROOM + "\"_status\":1,\"_push_start_delay_time\":125}}}");
        assertEquals("直播倒计时", Steps.text(detail, R.id.tv_status));
        assertEquals("02", Steps.text(detail, R.id.tv_min));
        assertEquals("05", Steps.text(detail, R.id.tv_second));
        // Two seconds on the main looper's clock take the seconds from 05 to 03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("03", Steps.text(detail, R.id.tv_second));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_play).getVisibility());
        // A second detail screen, now for status 4.
        detail = detail("{\"code\":200,\"data\":{\"room\":" + ROOM + "\"_status\":4}}}");
        assertEquals("直播已关闭", Steps.text(detail, R.id.tv_status));
        detail.findViewById(R.id.btn_play).performClick();
        // Tapping play on the closed live starts nothing.
        assertNull(Steps.next(detail));
    }

    /**
     * A gift is sent while the live allows sends and the gift has stock: the first rose goes to the
     * server and the room; the second finds none left and is refused before any request.
     */
    @Test
    public void giftNeedsStock() throws Exception {
        // The rose, id 3, may be sent once (max_send_total 1), less than the list-level limit of
        // 5.
        server.answer("/live/gifts.json", "{\"code\":200,\"data\":{\"max_send_total\":5,\"list\":[{\"id\":3,\"name\":\"玫瑰\","
                + "\"icon\":\"http://127.0.0.1/r.png\",\"avatar\":\"\",\"max_send_total\":1,\"price\":\"0\"}]}}");
        server.answer("/live/send-gifts.json", "{\"code\":200}");
        Activity player = player("{\"code\":200,\"data\":{\"room\":" + ROOM + "\"_status\":2}}}");
        int before = roomMessages("room-501").size();
        player.findViewById(R.id.ic_gift).performClick();
        Steps.settle(300);
        Dialog gifts = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) gifts.findViewById(R.id.gv_gift);
        shadowOf(grid).populateItems();
        grid.getChildAt(0).performClick();
        gifts.findViewById(R.id.tv_gift_action).performClick();
        Steps.settle(300);
        // The send request names the gift as gift=3.
        assertTrue(Steps.first(server, "/live/send-gifts.json").body.contains("gift=3"));
        List<ChatRoomMessage> all = roomMessages("room-501");
        assertEquals(before + 1, all.size());
        // The gift appears in the room as a type-113 message that carries the gift's name.
        assertEquals(113, all.get(before).type);
        assertEquals("玫瑰", all.get(before).giftName);

        // Same gift, still selected; its one unit is used, so a toast refuses it and the request
        // count stays at 1.
        gifts.findViewById(R.id.tv_gift_action).performClick();
        Steps.settle(300);
        assertEquals("玫瑰没有库存了!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Steps.requests(server, "/live/send-gifts.json").size());
    }

    /** A viewer with no portrait sends the teacher a gift: the platform player shows it. */
    @Test
    public void giftFromAViewerWithoutPortrait() throws Exception {
        // An empty play list, so the player has no stream.
        server.answer("/live/get-play-url.json", "{\"code\":200,\"data\":{\"list\":[]}}");
        // Changing push_platform to 1 routes play to the platform player.
        Activity detail = detail("{\"code\":200,\"data\":{\"room\":" + ROOM.replace("\"push_platform\":2", "\"push_platform\":1") + "\"_status\":2}}}");
        detail.findViewById(R.id.btn_play).performClick();
        Activity player = AppStart.launch(Steps.next(detail));
        Steps.settle(300);
        // A type-113 gift message whose user has no portrait field.
        RongIMClient.getInstance().receiveForTest(Conversation.ConversationType.CHATROOM, "room-501", "30002",
                new ChatRoomMessage(("{\"type\":113,\"send_type\":2,\"gift_id\":3,\"gift_name\":\"玫瑰\","
                        + "\"user\":{\"id\":\"30002\",\"name\":\"小张\"}}").getBytes("UTF-8")));
        // The gift line is shown even without a portrait.
        assertTrue(Steps.waitForText(player, " 送 讲师 玫瑰") != null);
    }

    /**
     * A live on another platform plays in the platform player: with no stream yet it says the
     * teacher is on the way, and when the room is closed by an administrator it leaves.
     */
    @Test
    public void otherPlatformWaitsAndLeavesClosedRoom() throws Exception {
        // No stream yet, which the player reports in its error text.
        server.answer("/live/get-play-url.json", "{\"code\":200,\"data\":{\"list\":[]}}");
        Activity detail = detail("{\"code\":200,\"data\":{\"room\":" + ROOM.replace("\"push_platform\":2", "\"push_platform\":1") + "\"_status\":2}}}");
        detail.findViewById(R.id.btn_play).performClick();
        Intent intent = Steps.next(detail);
        assertEquals(LivePlatformPlayActivity.class.getName(), intent.getComponent().getClassName());
        Activity player = AppStart.launch(intent);
        Steps.settle(300);
        assertEquals("讲师正在赶来的路上, 敬请期待!", Steps.text(player, R.id.txt_live_error));
        // A type-114 message from user 30001, the room's user in ROOM, closes the room.
        RongIMClient.getInstance().receiveForTest(Conversation.ConversationType.CHATROOM, "room-501", "30001",
                new ChatRoomMessage("{\"type\":114,\"send_type\":1}".getBytes("UTF-8")));
        Steps.settle(300);
        assertEquals("该直播间已被管理员关闭!", ShadowToast.getTextOfLatestToast());
        // The closed room makes the player finish as well as show the toast.
        assertTrue(player.isFinishing());
    }
}
