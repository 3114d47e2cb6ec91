/*
 * Drives the micro-class room through its screens in Robolectric, once as a learner and once as
 * the teacher, with the Microphone shadow in place of the recorder. Each test opens its own class
 * through open. open answers the join request with a class whose main IM room is "mc-" plus the id
 * and whose discussion room adds "-talk". Passing TEACHER_USER as the class's user gives the
 * teacher's screen, and "30001" gives a learner's. Incoming lectures are pushed into the IM client
 * with receiveForTest, outgoing ones are read back with sent, and saved and status look up what
 * the room wrote to the database for a class id and message type.
 */
package com.callato.caibeitv.jobs.live;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.activity.MicroClassActivity;
import com.callato.caibeitv.database.model.MicroClassBean;
import com.callato.caibeitv.jobs.Microphone;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.photogallery.ImageBean;
import com.callato.caibeitv.push.MicroClassChartMessage;
import com.callato.caibeitv.push.MicroClassMessage;
import com.callato.caibeitv.utils.Md5Util;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The micro-class as its learner and as its teacher (questions to the main screen, voice and image lectures, ending). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public class MicroClassLectureTest extends LiveSteps {
    /**
     * Passed to open as the class's "user" so that the room opens in the teacher's role; the
     * learner tests pass "30001" instead.
     */
    static final String TEACHER_USER = "10001";

    @Before
    public void grantRecording() {
        // Granted before every test so that recording a voice lecture and caching or picking files
        // do not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A learner sees the teacher's lecture as it arrives, asks a question (at least 10 characters), until the class ends. */
    @Test
    public void learnerFollowsAndAsks() throws Exception {
        Activity room = open("30001", "m81");
        View main = room.findViewById(R.id.fragment_content_main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_input_bottom).getVisibility());
        RecyclerView lecture = (RecyclerView) main.findViewById(R.id.recycler_view);
        // A type 1 lecture line arrives in the main room "mc-m81"; the message body is the JSON
        // the room decodes, with the sender under "user".
        RongIMClient.getInstance().receiveForTest(Conversation.ConversationType.CHATROOM, "mc-m81", "30001", new MicroClassMessage(
                ("{\"type\":1,\"content\":\"第一课：灭火器的使用\",\"user\":{\"id\":\"30001\",\"name\":\"李老师\","
                        + "\"portrait\":\"http://127.0.0.1/t.png\"}}").getBytes("UTF-8")));
        // Two items: the opening tips plus the one lecture line just received.
        assertTrue(Steps.waitUntil(() -> lecture.getAdapter().getItemCount() == 2));
        assertTrue(Steps.texts(lecture).contains("第一课：灭火器的使用"));

        // The question button opens a dialog whose own send button is text_question, not the
        // button that opened it.
        main.findViewById(R.id.txt_question).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        EditText question = (EditText) ask.findViewById(R.id.edit_question);
        question.setText("多久换？");
        ask.findViewById(R.id.text_question).performClick();
        // "多久换？" has four characters, under the required ten, so it is refused with this toast.
        assertEquals("内容长度必须有10个文字", ShadowToast.getTextOfLatestToast());
        // This question has fourteen characters, so it passes the length check and is sent.
        question.setText("安全帽用了三年还能继续戴吗？");
        ask.findViewById(R.id.text_question).performClick();
        Steps.settle(300);
        // Questions go to the discussion room "mc-m81-talk", not the main lecture room, and carry
        // the question mark on their bean.
        List<MicroClassChartMessage> said = sent("mc-m81-talk", MicroClassChartMessage.class);
        assertEquals(1, said.size());
        assertTrue(said.get(0).microClassChartBean.isQuestion());
        assertEquals("安全帽用了三年还能继续戴吗？", said.get(0).microClassChartBean.text);
        // A successful send also closes the dialog.
        assertFalse(ask.isShowing());

        // The class's end marker closes asking.
        RongIMClient.getInstance().receiveForTest(Conversation.ConversationType.CHATROOM, "mc-m81", "30001", new MicroClassMessage(
                "{\"type\":5,\"user\":{\"id\":\"30001\",\"name\":\"李老师\",\"portrait\":\"http://127.0.0.1/t.png\"}}".getBytes("UTF-8")));
        // The type 5 end marker disables the question button both in the main view and in the
        // discussion drawer; each is waited for, since the marker arrives through the IM client.
        assertTrue(Steps.waitUntil(() -> !main.findViewById(R.id.txt_question).isEnabled()));
        assertTrue(Steps.waitUntil(() -> !room.findViewById(R.id.fragment_content).findViewById(R.id.txt_question).isEnabled()));
    }

    /** The teacher's voice lecture reaches a learner: it is fetched from its address and plays by itself. */
    @Test
    public void learnerHearsVoice() throws Exception {
        Activity room = open("30001", "m84");
        RecyclerView lecture = (RecyclerView) room.findViewById(R.id.fragment_content_main).findViewById(R.id.recycler_view);
        // The voice address points at the test server, which answers it with a short body starting
        // with the AMR header.
        String url = server.getBaseUrl() + "voice/1.amr";
        server.answer("/voice/1.amr", "#!AMR");
        // The room caches a fetched clip in the voice cache directory under the MD5 of its
        // address, and the test waits for that file.
        String file = MainApplication.getInstance().getVoiceCacheDir() + "/" + Md5Util.MD5(url);
        // The device's player: any clip it is handed lasts three seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // A type 4 lecture carries the clip's url and its duration in seconds.
        RongIMClient.getInstance().receiveForTest(Conversation.ConversationType.CHATROOM, "mc-m84", "30001", new MicroClassMessage(
                ("{\"type\":4,\"url\":\"" + url + "\",\"duration\":3,\"user\":{\"id\":\"30001\",\"name\":\"李老师\","
                        + "\"portrait\":\"http://127.0.0.1/t.png\"}}").getBytes("UTF-8")));
        assertTrue(Steps.waitUntil(() -> lecture.getAdapter().getItemCount() == 2));
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/voice/1.amr")));
        // The clip counts as handled once the file is cached and the latest type 4 row saved for
        // m84 is marked read.
        assertTrue(Steps.waitUntil(() -> new File(file).exists() && saved("m84", 4) != null && saved("m84", 4).isRead));
        // Child 1 is the voice item after the tips, and its play icon is selected while the clip
        // plays.
        assertTrue(Steps.waitUntil(() -> lecture.getChildAt(1).findViewById(R.id.img_play).isSelected()));
        assertEquals("3\u201c", ((TextView) lecture.getChildAt(1).findViewById(R.id.tv_duration)).getText().toString());
    }

    /**
     * The teacher puts a learner's question on the main screen, then ends the class: the server is
     * told, asking is closed and nothing more goes on the screen.
     */
    @Test
    public void teacherAnswersOnScreenThenEnds() throws Exception {
        // Answered before the room opens, so the end request later in the test gets a success
        // reply.
        server.answer("/micro-class/finish.json", "{\"code\":200,\"message\":\"\"}");
        Activity room = open(TEACHER_USER, "m82");
        View talk = room.findViewById(R.id.fragment_content);
        // A learner's type 2 question arrives in the discussion room, where the teacher's list
        // shows it with a button for the main screen.
        RongIMClient.getInstance().receiveForTest(Conversation.ConversationType.CHATROOM, "mc-m82-talk", "30002", new MicroClassChartMessage(
                ("{\"type\":2,\"content\":\"安全帽多久更换一次？\",\"user\":{\"id\":\"30002\",\"name\":\"小张\","
                        + "\"portrait\":\"http://127.0.0.1/z.png\"}}").getBytes("UTF-8")));
        RecyclerView asked = (RecyclerView) talk.findViewById(R.id.msg_list);
        assertTrue(Steps.waitUntil(() -> asked.getChildCount() == 1));
        TextView wall = (TextView) asked.getChildAt(0).findViewById(R.id.msg_send_out);
        wall.performClick();
        // Tapping that button asks for confirmation, and only the positive button sends the
        // question.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Steps.settle(300);
        // The question is sent on to the main room as a type 2 lecture that keeps the asker's name
        // and the question text.
        List<MicroClassMessage> onScreen = sent("mc-m82", MicroClassMessage.class);
        assertEquals(1, onScreen.size());
        assertEquals(2, onScreen.get(0).microClassBean.type);
        assertEquals("小张", onScreen.get(0).microClassBean.askName);
        assertEquals("安全帽多久更换一次？", onScreen.get(0).microClassBean.content);
        // Once sent, the item's button shows the msg_send_out_done text.
        assertTrue(Steps.waitUntil(() -> room.getString(R.string.msg_send_out_done).equals(
                ((TextView) asked.getChildAt(0).findViewById(R.id.msg_send_out)).getText().toString())));

        // Ending takes three taps: the more menu, its end entry, then the positive button of a
        // confirming alert.
        room.findViewById(R.id.fragment_content_main).findViewById(R.id.img_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_end).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/micro-class/finish.json")));
        // The finish request names the class by its id.
        assertTrue(Steps.last(server, "/micro-class/finish.json").body.contains("m82"));
        assertTrue(Steps.waitUntil(() -> !talk.findViewById(R.id.txt_question).isEnabled()));
        assertFalse(room.findViewById(R.id.fragment_content_main).findViewById(R.id.txt_question).isEnabled());
        ((TextView) asked.getChildAt(0).findViewById(R.id.msg_send_out)).performClick();
        assertEquals("讲堂已结束，已无法再上墙！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Voice and image lectures: a take under a second is dropped; a longer take and a picked image
     * join the lecture, go to the storage upload with the "im" token and reach the room with their
     * addresses (status 0, sent); a learner's room shows both as they arrive.
     */
    @Test
    public void voiceAndImageLecture() throws Exception {
        Activity room = open(TEACHER_USER, "m83");
        View main = room.findViewById(R.id.fragment_content_main);
        RecyclerView lecture = (RecyclerView) main.findViewById(R.id.recycler_view);
        // Counted first, so the checks below hold whatever the room showed on opening.
        int before = lecture.getAdapter().getItemCount();
        // layout_voice shows the record controls; one tap on the record button starts a take and
        // the next tap stops it.
        main.findViewById(R.id.layout_voice).performClick();
        View record = main.findViewById(R.id.img_voice_recode_click);
        View sure = main.findViewById(R.id.img_voice_recode_click_sure);
        // A 200 ms take is under a second, so the confirm button never appears and the lecture
        // keeps its count.
        record.performClick();
        Steps.settle(200);
        record.performClick();
        Steps.settle(200);
        assertTrue(sure.getVisibility() != View.VISIBLE);
        assertEquals(before, lecture.getAdapter().getItemCount());

        // A 1500 ms take is kept: its confirm button appears, and confirming adds one item at
        // once, before the upload finishes.
        record.performClick();
        Steps.settle(1500);
        record.performClick();
        assertTrue(Steps.waitUntil(() -> sure.getVisibility() == View.VISIBLE));
        sure.performClick();
        assertEquals(before + 1, lecture.getAdapter().getItemCount());
        // Status 0 on the saved type 4 row means the clip was uploaded and sent; status returns -1
        // while no row exists, so the wait keeps polling.
        assertTrue(Steps.waitUntil(() -> status("m83", 4) == 0));

        // layout_pic starts the picture picker for a result, and the test answers it with one
        // ImageBean in the "images" extra.
        main.findViewById(R.id.layout_pic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(room).getNextStartedActivityForResult();
        assertEquals("com.callato.caibeitv.photogallery.PicSelectActivity", pick.intent.getComponent().getClassName());
        File image = Steps.picture("board.png");
        ArrayList<ImageBean> images = new ArrayList<>();
        images.add(new ImageBean("cache", image.length(), "board.png", image.getPath(), 1, true));
        shadowOf(room).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("images", images));
        Steps.settle(200);
        assertEquals(before + 2, lecture.getAdapter().getItemCount());
        // The image is saved as type 3 and also has to reach status 0.
        assertTrue(Steps.waitUntil(() -> status("m83", 3) == 0));
        MicroClassBean picture = saved("m83", 3);
        // The saved row keeps the size of the board.png picture, 40 by 30.
        assertEquals(40, picture.image_width);
        assertEquals(30, picture.image_height);
        // The voice was sent first and the image second, so index 0 and index 1 hold their storage
        // addresses in that order.
        List<MicroClassMessage> lectures = sent("mc-m83", MicroClassMessage.class);
        assertTrue(lectures.get(0).microClassBean.url.startsWith("https://media.service.example/android/voice/"));
        assertTrue(lectures.get(1).microClassBean.url.startsWith("https://media.service.example/android/image/"));

        Steps.drainStarted(room);
        // A second class, m85, is opened as a learner, and each lecture the teacher sent is
        // re-encoded and delivered to its room.
        RecyclerView learners = (RecyclerView) open("30001", "m85").findViewById(R.id.fragment_content_main).findViewById(R.id.recycler_view);
        for (MicroClassMessage message : lectures) {
            RongIMClient.getInstance().receiveForTest(Conversation.ConversationType.CHATROOM, "mc-m85", "30001", new MicroClassMessage(message.encode()));
        }
        // Three items: the opening tips, the voice and the image.
        assertTrue(Steps.waitUntil(() -> learners.getAdapter().getItemCount() == 3));
    }

    /** The class screen of a class of its own (the IM stand-in and the database keep what earlier tests left). */
    private Activity open(String teacherUser, String id) throws Exception {
        // The join answer gives the class the caller's id and user and derives both IM room names
        // from the id, so the rooms of different tests stay apart.
        server.answer("/micro-class/join.json", "{\"code\":200,\"data\":{\"micro_class\":{\"id\":\"" + id + "\",\"user\":\"" + teacherUser
                + "\",\"title\":\"消防微课\",\"start_time\":\"1700000000\",\"teacher\":{\"teacher_id\":\"7\",\"name\":\"李老师\",\"avatar_thumb\":\"http://127.0.0.1/t.png\"},"
                + "\"im_group\":\"mc-" + id + "\",\"discuss_im_group\":\"mc-" + id + "-talk\",\"_status\":2,"
                + "\"_status_label\":{\"title\":\"进行中\",\"background_color\":\"#00AA00\"}}}}");
        // A plain activity starts the class screen; Steps.next takes the intent it started, and
        // AppStart.launch brings that screen up.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MicroClassActivity.Companion.startActivity(from, id);
        Activity room = AppStart.launch(Steps.next(from));
        // The 300 ms pause lets the join request and room setup finish before the caller looks at
        // views.
        Steps.settle(300);
        return room;
    }

    /**
     * Rows for the class come ordered by sendtime ascending and each match overwrites the last, so
     * the result is the latest row of the given type, or null when there is none.
     */
    private static MicroClassBean saved(String id, int type) {
        MicroClassBean found = null;
        for (MicroClassBean bean : DatabaseHelper.queryWhereOrderAsc(MicroClassBean.class, "micro_class_id", new String[]{id}, "sendtime")) {
            if (bean.type == type) {
                found = bean;
            }
        }
        return found;
    }

    private static int status(String id, int type) {
        MicroClassBean bean = saved(id, type);
        // -1 stands for a row not yet saved, which no status wait in these tests accepts.
        return bean == null ? -1 : bean.status;
    }
}
