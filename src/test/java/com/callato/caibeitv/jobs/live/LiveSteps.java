package com.callato.caibeitv.jobs.live;

import android.app.Activity;
import android.os.Looper;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import static org.robolectric.Shadows.shadowOf;

/** The steps of the live jobs' tests: a logged-in user with the IM connected, and the screens they go through. */
public abstract class LiveSteps {
    /**
     * Not a whole JSON object: it ends after a comma, so callers append the status and close the
     * braces, e.g. "{\"room\":" + ROOM + "\"_status\":2}}".
     */
    static final String ROOM = "{\"id\":\"501\",\"user\":\"30001\",\"title\":\"安全生产直播\",\"chat_room\":\"room-501\","
            + "\"teacher\":{\"teacher_id\":\"7\",\"name\":\"王老师\"},\"company\":{\"abbreviation\":\"财贝\"},"
            + "\"_status_label\":{\"title\":\"直播中\",\"background_color\":\"#FF0000\"},\"type\":1,\"push_platform\":2,"
            + "\"watch_count\":12,\"person\":100,";
    /**
     * Started again in setUp for every test.
     */
    ApiServer server;
    private final String nickname;
    private final String avatarThumb;

    /** The learner 小李 logged in. */
    LiveSteps() {
        // The default user for tests that watch or learn.
        this("小李", "http://127.0.0.1/a.png");
    }

    /** The user of this name and avatar logged in. */
    LiveSteps(String nickname, String avatarThumb) {
        this.nickname = nickname;
        this.avatarThumb = avatarThumb;
    }

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        Steps.logInAs(nickname, avatarThumb);
        // The privacy policy was agreed and the login gave an IM token: the app's own steps.
        Steps.connectIm();
    }

    // ---- the steps a user takes, through the app's own screens

    Activity detail(String detailJson) throws Exception {
        // The answer replaces any earlier detail answer; the screen always opens live 501, so
        // detailJson must describe 501.
        server.answer("/live/detail-page.json", detailJson);
        return detailByLink("501");
    }

    /** The live's detail screen, opened by the app's link route as a scydcaibei://live link (push, banner, web page) takes it. */
    static Activity detailByLink(String id) throws Exception {
        return Steps.byLink("scydcaibei://live?id=" + id);
    }

    Activity player(String detailJson) throws Exception {
        Activity detail = detail(detailJson);
        detail.findViewById(R.id.btn_play).performClick();
        // The pause lets the player's first requests and IM joins run before the test acts.
        Activity player = AppStart.launch(Steps.next(detail));
        Steps.settle(300);
        return player;
    }

    /** What the chat room holds, oldest first (live chat or micro-class messages). */
    @SuppressWarnings("unchecked")
    static <T> List<T> roomMessages(String room) {
        List<T> found = new ArrayList<>();
        for (Message m : history(room)) {
            found.add((T) m.getContent());
        }
        return found;
    }

    /** What this user sent to a chat room, of the type, oldest first. */
    static <T extends MessageContent> List<T> sent(String room, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Message m : history(room)) {
            // Only messages with SEND direction count, so messages from others delivered with
            // receiveForTest are left out.
            if (type.isInstance(m.getContent()) && m.getMessageDirection() == Message.MessageDirection.SEND) {
                found.add(type.cast(m.getContent()));
            }
        }
        return found;
    }

    /** The chat room's messages, oldest first. */
    private static List<Message> history(String room) {
        final List<Message> found = new ArrayList<>();
        // At most 100 messages are asked for.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.CHATROOM, room, -1, 100,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        for (Message m : messages) {
                            // Inserting each at the front reverses the list handed over, so the
                            // newest-first list comes out oldest first.
                            found.add(0, m);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        // Runs what the client posted to the main looper, so the callback has filled found before
        // it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return found;
    }
}
