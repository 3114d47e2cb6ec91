/*
 * Opens a micro-class as its teacher, once from the lecture hall link and once directly, and
 * checks what the room sends over IM. CLASS is the single class that both the list answer and the
 * join answer return, with main room "mc-8" and discussion room "mc-8-talk". messages reads the
 * main room's history back through the IM client, so each test can count what was sent.
 */
package com.callato.caibeitv.jobs.live;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.MicroClassActivity;
import com.callato.caibeitv.push.MicroClassChartMessage;
import com.callato.caibeitv.push.MicroClassMessage;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The teacher opens a micro-class from the list and lectures in its IM chat room. */
@RunWith(RobolectricTestRunner.class)
public class MicroClassTest extends LiveSteps {
    /**
     * The user 10001 matches the teacher id the lecture tests use, and m8 is the id the join
     * request must carry.
     */
    static final String CLASS = "{\"id\":\"m8\",\"user\":\"10001\",\"title\":\"消防微课\",\"start_time\":\"1700000000\","
            + "\"teacher\":{\"teacher_id\":\"7\",\"name\":\"李老师\"},\"im_group\":\"mc-8\",\"discuss_im_group\":\"mc-8-talk\","
            + "\"_status\":2,\"_status_label\":{\"title\":\"进行中\",\"background_color\":\"#00AA00\"}}";

    @Test
    public void lectureInMicroClass() throws Exception {
        server.answer("/micro-class/list.json", "{\"code\":200,\"data\":{\"page_size\":10,\"list\":[" + CLASS + "]}}");
        server.answer("/micro-class/join.json", "{\"code\":200,\"data\":{\"micro_class\":" + CLASS + "}}");
        Activity list = Steps.byLink("scydcaibei://lecturehall");
        RecyclerView rv = null;
        // Polls up to 50 times, 300 ms apart, until the list page inside the view pager has a row
        // to tap.
        for (int i = 0; i < 50 && (rv == null || rv.getChildCount() == 0); i++) {
            Steps.settle(300);
            rv = Steps.find(list.findViewById(R.id.viewpager), RecyclerView.class);
        }
        rv.getChildAt(0).performClick();
        Activity room = AppStart.launch(Steps.next(list));
        assertEquals(MicroClassActivity.class, room.getClass());
        // The join request's decoded body names the class that was tapped.
        assertTrue(Steps.decoded(Steps.first(server, "/micro-class/join.json")).contains("id=m8"));
        Steps.settle(300);
        assertEquals("消防微课", Steps.text(room, R.id.title_txt));

        ((EditText) room.findViewById(R.id.edit_input)).setText("第一课：灭火器的使用");
        room.findViewById(R.id.txt_send).performClick();
        Steps.settle(300);
        // One type 1 line with the typed text reaches the main room.
        List<MicroClassMessage> sent = messages("mc-8");
        assertEquals(1, sent.size());
        assertEquals(1, sent.get(0).microClassBean.type);
        assertEquals("第一课：灭火器的使用", sent.get(0).microClassBean.content);
        // The opening tips and the lecture line are on screen.
        RecyclerView lecture = (RecyclerView) room.findViewById(R.id.recycler_view);
        assertEquals(2, lecture.getAdapter().getItemCount());
        // A sent line clears the input.
        assertEquals("", Steps.text(room, R.id.edit_input));

        // The discussion drawer: a line there goes to the class's discussion room.
        View talk = room.findViewById(R.id.fragment_content);
        ((EditText) talk.findViewById(R.id.edit_input)).setText("大家有问题吗");
        // The drawer has its own input and send button with the same ids, so both are looked up
        // under fragment_content.
        talk.findViewById(R.id.txt_send).performClick();
        Steps.settle(300);
        List<MicroClassChartMessage> said = roomMessages("mc-8-talk");
        assertEquals(1, said.size());
        assertEquals("大家有问题吗", said.get(0).microClassChartBean.text);
    }

    /** An empty line is refused and nothing reaches the room. */
    @Test
    public void emptyLineIsRefused() throws Exception {
        server.answer("/micro-class/join.json", "{\"code\":200,\"data\":{\"micro_class\":" + CLASS + "}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MicroClassActivity.Companion.startActivity(from, "m8");
        Activity room = AppStart.launch(Steps.next(from));
        Steps.settle(300);
        // The IM history keeps what earlier tests sent to "mc-8", so the count is compared with
        // the one taken before the tap rather than with zero.
        int before = messages("mc-8").size();
        room.findViewById(R.id.txt_send).performClick();
        Steps.settle(300);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, messages("mc-8").size());
    }

    static List<MicroClassMessage> messages(String room) {
        final List<MicroClassMessage> found = new ArrayList<>();
        // Asks the room's history for up to 100 messages.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.CHATROOM, room, -1, 100,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> list) {
                        for (Message m : list) {
                            if (m.getContent() instanceof MicroClassMessage) {
                                // Non-lecture messages are skipped, and each lecture is inserted
                                // at the front, which reverses the order the history hands them
                                // over.
                                found.add(0, (MicroClassMessage) m.getContent());
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        // Running the main looper lets the callback fill the list before it is returned; on error
        // the list stays empty.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return found;
    }
}
