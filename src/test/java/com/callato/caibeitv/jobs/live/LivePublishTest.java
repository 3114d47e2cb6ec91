/*
 * Covers the teacher's side of lives. publishLive opens the detail of an in-progress room as
 * teacher and launches the push screen. It checks the push URL and start event requests, delivers
 * an audience question, answers it from the question dialog and ends the live. It then inspects
 * the chat room messages sent after the count recorded at the start. applyNeedsRightAndForm checks
 * that the apply entry appears only after a pause and resume, and that the form rejects a short
 * title and a missing cover. The last test opens a gift list from a message and checks its rows
 * and query.
 */
package com.callato.caibeitv.jobs.live;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.CompanyLiveActivity;
import com.callato.caibeitv.activity.LinkMicLivePushActivity;
import com.callato.caibeitv.activity.LivePlayDetailActivity;
import com.callato.caibeitv.push.ChatRoomMessage;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher opens the live, pushes, answers an audience question and ends the live; then sees its gifts. */
@RunWith(RobolectricTestRunner.class)
public class LivePublishTest extends LiveSteps {
    /**
     * ROOM is followed directly by the status and the teacher flag, then by the braces closing
     * room, data and the outer object; _status 2 with is_teacher 1 makes the detail show the entry
     * label.
     */
    static final String TEACHER = "{\"code\":200,\"data\":{\"room\":" + ROOM + "\"_status\":2,\"is_teacher\":1}}}";

    @Test
    public void publishLive() throws Exception {
        server.answer("/live/get-push-url.json", "{\"code\":200,\"data\":{\"push_url\":\"rtmp://push/501\"}}");
        server.answer("/live/start-push-event.json", "{\"code\":200}");
        server.answer("/live/questions.json", "{\"code\":200,\"data\":{\"page_size\":10,\"questions\":[{\"id\":\"q9\","
                + "\"user\":{\"avatar_thumb\":\"http://127.0.0.1/b.png\",\"nickname\":\"小张\"},\"question\":\"安全帽多久更换一次？\","
                + "\"like_count\":\"0\",\"price\":\"0\",\"_liked\":0,\"_status\":0,\"replied_start\":0,\"replied_end\":0}]}}");
        server.answer("/live/start-reply-question-event.json", "{\"code\":200}");
        server.answer("/live/close.json", "{\"code\":200,\"data\":{\"push_duration\":\"600\",\"watch_count\":\"3\"}}");
        // Camera and microphone are granted before the push screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Messages already in room-501 are counted so that only those sent during this test are
        // sliced out below.
        int before = roomMessages("room-501").size();

        Activity detail = detail(TEACHER);
        assertEquals("进入直播", Steps.text(detail, R.id.tv_status));
        detail.findViewById(R.id.btn_play).performClick();
        Intent push = Steps.next(detail);
        assertEquals(LinkMicLivePushActivity.class.getName(), push.getComponent().getClassName());
        Activity publisher = AppStart.launch(push);
        Steps.settle(300);
        // The push URL is requested with the room id 501 in the query; first() fails the test if
        // no such request was made.
        assertTrue(Steps.first(server, "/live/get-push-url.json").query.contains("live=501"));
        Steps.first(server, "/live/start-push-event.json");

        // A viewer asks: the question mark lights up; the teacher opens the list and answers it.
        RongIMClient.getInstance().receiveForTest(Conversation.ConversationType.CHATROOM, "room-501", "30002",
                new ChatRoomMessage("{\"type\":107,\"send_type\":2,\"user\":{\"id\":\"30002\",\"name\":\"小张\"}}".getBytes("UTF-8")));
        Steps.settle(300);
        assertEquals(View.VISIBLE, publisher.findViewById(R.id.txt_question_circle).getVisibility());
        publisher.findViewById(R.id.ic_question).performClick();
        Steps.settle(300);
        Dialog questions = ShadowDialog.getLatestDialog();
        ListView list = (ListView) questions.findViewById(R.id.lv_live_question);
        // Rows are built explicitly so that getChildAt(0) returns the row for question q9.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.tv_live_question_reply).performClick();
        Steps.settle(300);
        // Answering posts the question id q9 in the reply event body, and the question text then
        // shows on the push screen.
        assertTrue(Steps.first(server, "/live/start-reply-question-event.json").body.contains("q9"));
        assertEquals("安全帽多久更换一次？", Steps.text(publisher, R.id.txt_question));

        // The teacher ends the live: the server closes it and the room hears the teacher leave.
        publisher.findViewById(R.id.ic_close).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the close dialog finishes the publisher and starts the detail screen.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent result = Steps.next(publisher);
        assertEquals(LivePlayDetailActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(publisher.isFinishing());
        Steps.first(server, "/live/close.json");
        List<ChatRoomMessage> all = roomMessages("room-501");
        List<ChatRoomMessage> sent = all.subList(before, all.size());
        // Of the messages sent, the second to last is type 105 with the asker's name, and the last
        // is type 3 with send_type 1.
        ChatRoomMessage reply = sent.get(sent.size() - 2);
        assertEquals(105, reply.type);
        assertEquals("小张", reply.askerName);
        assertEquals(3, sent.get(sent.size() - 1).type);
        assertEquals(1, sent.get(sent.size() - 1).sendType);
    }

    /**
     * Creating a live: the apply entry shows only once the server allows the company live type, and
     * the form asks for a 2-30 character title and a cover before anything is sent.
     */
    @Test
    public void applyNeedsRightAndForm() throws Exception {
        server.answer("/live/can-create-types.json", "{\"code\":200,\"message\":\"\",\"data\":{\"company\":1,\"user\":1}}");
        ActivityController<CompanyLiveActivity> lives = Robolectric.buildActivity(CompanyLiveActivity.class, Steps.linked("scydcaibei://enterprise_livebroadcast")).setup();
        // Right after setup the entry is still GONE; after the settle, the pause and resume below
        // make it show.
        assertEquals(View.GONE, lives.get().findViewById(R.id.tv_start_apply).getVisibility());
        Steps.settle(300);
        lives.pause().resume();
        View apply = lives.get().findViewById(R.id.tv_start_apply);
        assertEquals(View.VISIBLE, apply.getVisibility());
        apply.performClick();
        Activity form = AppStart.launch(Steps.next(lives.get()));
        EditText title = (EditText) form.findViewById(R.id.et_title);
        // A single character is below the accepted title length, so the error is set on the field
        // and nothing is sent.
        title.setText("安");
        form.findViewById(R.id.btn_apply).performClick();
        assertEquals("标题字数超出限制", String.valueOf(title.getError()));
        title.setText("安全生产直播");
        form.findViewById(R.id.btn_apply).performClick();
        // A valid title without a cover is refused with a toast, and after the settle the recorded
        // paths contain no create request.
        assertEquals("请先选择封面", ShadowToast.getTextOfLatestToast());
        Steps.settle(300);
        assertTrue(!Steps.paths(server).contains("/live/create.json"));
    }

    /** The message about a live's gifts opens the list of the gifts it received. */
    @Test
    public void giftsOfALiveOpenFromItsMessage() throws Exception {
        server.answer("/live/room-gifts.json", "{\"code\":200,\"data\":{\"page_size\":20,\"list\":["
                + "{\"title\":\"鲜花\",\"gift_icon\":\"\",\"total\":3,\"date\":\"12-01 10:00\"}]}}");
        // The launch is built from a message text and a link carrying id 501.
        Activity gifts = AppStart.launch(Steps.fromMessage(server, "直播收到3个礼物", "scydcaibei://live_gift_list?id=501"));
        // The total of 3 is shown as X3, beside the gift title and date.
        assertTrue(Steps.waitUntil(() -> Steps.shownTexts(Steps.root(gifts)).containsAll(java.util.Arrays.asList("鲜花", "X3", "12-01 10:00"))));
        // The first page is requested with the room id taken from the link.
        assertEquals("room=501&page=1", Steps.first(server, "/live/room-gifts.json").query);
    }
}
