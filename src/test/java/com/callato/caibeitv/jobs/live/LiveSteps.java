package com.callato.caibeitv.jobs.live;

import android.app.Activity;
import android.os.Looper;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.utils.Utils;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The steps of the live jobs' tests: a logged-in user with the IM connected, and the screens they go through. */
public abstract class LiveSteps {
    static final String ROOM = "{\"id\":\"501\",\"user\":\"30001\",\"title\":\"安全生产直播\",\"chat_room\":\"room-501\","
            + "\"teacher\":{\"teacher_id\":\"7\",\"name\":\"王老师\"},\"company\":{\"abbreviation\":\"财贝\"},"
            + "\"_status_label\":{\"title\":\"直播中\",\"background_color\":\"#FF0000\"},\"type\":1,\"push_platform\":2,"
            + "\"watch_count\":12,\"person\":100,";
    ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        Steps.logInAs("小李", "http://127.0.0.1/a.png");
        // The privacy policy was agreed and the login gave an IM token: the app's own steps.
        Steps.connectIm();
    }

    // ---- the steps a user takes, through the app's own screens

    Activity detail(String detailJson) throws Exception {
        server.answer("/live/detail-page.json", detailJson);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The app's link route, as a scydcaibei://live link (push, banner, web page) takes it.
        assertTrue(Utils.processUrlJump(from, "scydcaibei://live?id=501"));
        return AppStart.launch(Steps.next(from));
    }

    Activity player(String detailJson) throws Exception {
        Activity detail = detail(detailJson);
        detail.findViewById(R.id.btn_play).performClick();
        Activity player = AppStart.launch(Steps.next(detail));
        Steps.settle(300);
        return player;
    }

    /** What the chat room holds, oldest first (live chat or micro-class messages). */
    @SuppressWarnings("unchecked")
    static <T> List<T> roomMessages(String room) {
        final List<T> found = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.CHATROOM, room, -1, 100,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        for (Message m : messages) {
                            found.add(0, (T) m.getContent());
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return found;
    }
}
