package com.callato.caibeitv.jobs.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.activity.CompanyLiveActivity;
import com.callato.caibeitv.activity.LiveDetailActivity;
import com.callato.caibeitv.database.model.UserInfo;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.push.ChatRoomMessage;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
        server = (ApiServer) app("startServer", new Class<?>[]{String.class}, "start/answers.json");
        app("logIn", new Class<?>[0]);
        UserInfo me = UserAccout.getUserInfo();
        me.setNickname("小李");
        me.setAvatar_thumb("http://127.0.0.1/a.png");
        DatabaseHelper.save(me);
        // The privacy policy was agreed and the login gave an IM token: the app's own steps.
        MainApplication.getInstance().initThirdPartySdks();
        MainApplication.getInstance().bindAlias("10001", "10001");
    }

    // ---- the steps a user takes, through the app's own screens

    ApiServer server() {
        return server;
    }

    Activity detail(String detailJson) throws Exception {
        server.answer("/live/detail-page.json", detailJson);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The app's link route, as a scydcaibei://live link (push, banner, web page) takes it.
        assertTrue(Utils.processUrlJump(from, "scydcaibei://live?id=501"));
        return launch(next(from));
    }

    Activity player(String detailJson) throws Exception {
        Activity detail = detail(detailJson);
        detail.findViewById(R.id.btn_play).performClick();
        Activity player = launch(next(detail));
        run();
        return player;
    }

    static Object app(String name, Class<?>[] types, Object... args) throws Exception {
        Method m = AppStart.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(null, args);
    }

    static Activity launch(Intent intent) throws Exception {
        assertTrue("no screen was started", intent != null);
        return (Activity) app("launch", new Class<?>[]{Intent.class}, intent);
    }

    /** Runs the main looper (and its clock) and waits for the app's background answers. */
    static void run() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(60);
        }
    }

    static Intent next(Activity activity) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (ApiServer.Request r : server.requests()) {
            paths.add(r.path);
        }
        return paths;
    }

    ApiServer.Request request(String path) {
        for (ApiServer.Request r : server.requests()) {
            if (r.path.equals(path)) {
                return r;
            }
        }
        throw new AssertionError("not sent: " + path);
    }

    /** What the chat room holds, oldest first. */
    static List<ChatRoomMessage> roomMessages(String room) throws InterruptedException {
        final List<ChatRoomMessage> found = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.CHATROOM, room, -1, 100,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        for (Message m : messages) {
                            found.add(0, (ChatRoomMessage) m.getContent());
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return found;
    }

    @SuppressWarnings("unchecked")
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
