package com.callato.caibeitv.jobs.group;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.TrainingGroupMainActivity;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.stubs.server.ApiServer;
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

/** What the group jobs share: the user with the IM connected, the group entered, its panel of more actions. */
public abstract class GroupSteps {
    /**
     * setUp assigns a new server before each test.
     */
    ApiServer server;

    /** The API stand-in with no answers yet, and the company user logged in with a name and avatar, the
     * outside SDKs started (the privacy policy agreed) and its IM connected. */
    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        Steps.logInAs("学员甲", "avatar.png");
        Steps.connectIm();
        // Idling the main looper lets the work posted by login and the IM connection finish before
        // a test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Group 3001 (IM group im3001) entered as the app enters it, with the given extra flags. */
    Activity enterGroup(String flags) throws Exception {
        // The flags are spliced in after member_count, so they must be JSON members with no
        // leading comma. An empty string leaves a trailing comma, which is not valid JSON.
        server.answer("/cgroup/detail.json", "{\"code\":200,\"data\":{\"rolename\":\"学员\",\"username\":\"公司\",\"cgroup\":"
                + "{\"id\":\"3001\",\"title\":\"新员工培训班\",\"im_group\":\"im3001\",\"member_count\":2," + flags + "}}}");
        // A bare activity gives showActivity something to start the group screen from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TrainingGroupMainActivity.showActivity(host, "3001", 0);
        return AppStart.launch(AppStart.waitForNext(host));
    }

    /** Opens the group screen's panel of more actions. */
    static void openPanel(Activity group) throws InterruptedException {
        group.findViewById(R.id.iv_other_message).performClick();
        Steps.settle(600);
    }

    /** Picks the action that reads item in the group screen's panel of more actions. */
    static void pickFromPanel(Activity group, String item) throws InterruptedException {
        openPanel(group);
        Steps.tap(group.getWindow().getDecorView(), item);
    }

    /** Records a voice clip (the microphone's 1.5 s) on the group's send screen and sends it. */
    static void sendVoice(Activity send) throws InterruptedException {
        send.findViewById(R.id.layout_voice).performClick();
        send.findViewById(R.id.img_recode).performClick();
        // The 1.5 s matches the microphone's clip. The second tap stops recording, and tv_delete
        // showing marks a finished clip.
        Steps.settle(1500);
        send.findViewById(R.id.img_recode).performClick();
        assertTrue(Steps.waitUntil(() -> send.findViewById(R.id.tv_delete).getVisibility() == View.VISIBLE));
        send.findViewById(R.id.layout_send).performClick();
    }

    /** Records a voice clip on a homework screen and confirms it, which uploads it. */
    static void addHomeworkVoice(Activity work) throws InterruptedException {
        work.findViewById(R.id.ll_voice).performClick();
        work.findViewById(R.id.iv_voice_recode_click).performClick();
        // The 1.5 s matches the microphone's clip. The sure button showing marks a finished
        // recording.
        Steps.settle(1500);
        work.findViewById(R.id.iv_voice_recode_click).performClick();
        assertTrue(Steps.waitUntil(() -> work.findViewById(R.id.iv_voice_recode_click_sure).getVisibility() == View.VISIBLE));
        work.findViewById(R.id.iv_voice_recode_click_sure).performClick();
        Steps.settle(300);
    }

    /** The IM group's messages, newest first. */
    static List<Message> history(String group) {
        final List<Message> out = new ArrayList<>();
        // At most 1000 messages are read.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, group, -1, 1000,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        out.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        // Idling runs the callback, so out is filled before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }
}
