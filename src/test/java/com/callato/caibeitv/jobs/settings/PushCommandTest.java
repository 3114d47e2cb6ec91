/*
 * Robolectric tests of how the app handles IM content pushed from the company's side. setUp starts
 * the stub server, logs in and connects IM. Each test injects messages through receive, which
 * hands them to the Rong client as private messages from the sender id system. It then checks the
 * result: a popup window or toast over the current screen, a callback request to the learn-punch
 * endpoint, an EventBus event caught by the Exam subscriber, or a notification posted by
 * CaibeiNotificationReceiver. The bytes and check helpers build the UTF-8 JSON bodies these
 * messages carry.
 */
package com.callato.caibeitv.jobs.settings;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.AboutActivity;
import com.callato.caibeitv.activity.MainActivity;
import com.callato.caibeitv.activity.SplashActivity;
import com.callato.caibeitv.entity.EventForceSubmitBean;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.push.CaibeiNotificationReceiver;
import com.callato.caibeitv.push.ControlMessage;
import com.callato.caibeitv.push.InternalMessage;
import com.callato.caibeitv.push.PopupMessage;
import com.callato.caibeitv.push.TipsMessage;
import com.callato.caibeitv.stubs.server.ApiServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.push.PushType;
import io.rong.push.notification.PushNotificationMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the company pushes over IM: popups and tips over the current screen, and remote commands (study check, forced exam hand-in). */
@RunWith(RobolectricTestRunner.class)
public class PushCommandTest {
    /**
     * Set by setUp for each test; the study-check and hand-in tests read its recorded callback
     * requests.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        // As after the user agreed to the privacy policy and MainActivity's IM token request answered.
        Steps.connectIm();
    }

    @Test
    public void popupsAndTipsShowOverTheCurrentScreen() throws Exception {
        // An activity is launched first so the popup and toasts have a screen to appear over.
        AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        receive(new InternalMessage(bytes("{\"bonuspoints\":\"5\",\"title\":\"积分到账\",\"taskName\":\"安全培训\",\"link\":\"\"}")));
        assertTrue(Steps.waitUntil(() -> popup() != null && popup().isShowing()));
        // The popup text joins bonuspoints, title and taskName: 5 then 积分到账 then （安全培训）.
        assertEquals("5积分到账（安全培训）", ((TextView) popup().getContentView()).getText().toString());

        // A type 1 PopupMessage reports show_string as credits in a toast, here 2 giving 恭喜获得2学分;
        // a type 1 TipsMessage appends its bonuspoints to its content, giving 完成学习 +3积分.
        receive(new PopupMessage(bytes("{\"type\":\"1\",\"content\":{\"show_string\":\"2\"}}")));
        assertTrue(Steps.waitUntil(() -> "恭喜获得2学分".equals(ShadowToast.getTextOfLatestToast())));
        receive(new TipsMessage(bytes("{\"type\":\"1\",\"content\":\"完成学习\",\"bonuspoints\":\"3\"}")));
        assertTrue(Steps.waitUntil(() -> "完成学习 +3积分".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** A tap on a note whose link no installed app opens just closes the note. */
    @Test
    public void noteLinkNoAppOpens() throws Exception {
        AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        // With checkActivities(true), Robolectric throws when an activity start has no matching
        // handler, which gives the link in this note no app to open it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        receive(new InternalMessage(bytes("{\"bonuspoints\":\"5\",\"title\":\"积分到账\",\"taskName\":\"安全培训\",\"link\":\"https://example.com/t\"}")));
        assertTrue(Steps.waitUntil(() -> popup() != null && popup().isShowing()));
        popup().getContentView().performClick();
        // The popup must be dismissed even though opening the link failed.
        assertFalse(popup().isShowing());
    }

    /** A study check while the user studies nothing is answered "not studying" once; a second within delay_time is ignored. */
    @Test
    public void studyCheckIsAnsweredOncePerInterval() throws Exception {
        // check builds a type 2 command; with nothing being studied it must be answered under its
        // own id with success=0 and fail_type=1.
        receive(new ControlMessage(bytes(check("cp1"))));
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/learn-punch/command-callback.json")));
        ApiServer.Request answer = Steps.last(server, "/learn-punch/command-callback.json");
        assertTrue(answer.body, answer.body.contains("id=cp1") && answer.body.contains("success=0") && answer.body.contains("fail_type=1"));

        receive(new ControlMessage(bytes(check("cp2"))));
        // After the settle the last callback still carries cp1, so cp2, arriving within the
        // delay_time of 60 that cp1 carried, got no answer.
        Steps.settle(1000);
        assertTrue(Steps.last(server, "/learn-punch/command-callback.json").body.contains("id=cp1"));
    }

    /** A forced hand-in reaches the exam only when the command lists this user. */
    @Test
    public void forcedHandInOnlyForListedUsers() throws Exception {
        // The list is taken before registering so the lambda can poll it; the subscriber is
        // unregistered at the end so later tests do not feed it.
        Exam exam = new Exam();
        List<String> exams = exam.handedIn;
        EventBus.getDefault().register(exam);
        // e1 lists only 10002 and e2 also lists 10001; only e2 is expected to get through, which
        // makes the logged-in user 10001 in this setup.
        receive(new ControlMessage(bytes("{\"type\":\"1\",\"content\":{\"users\":[\"10002\"],\"exam\":\"e1\"}}")));
        receive(new ControlMessage(bytes("{\"type\":\"1\",\"content\":{\"users\":[\"10002\",\"10001\"],\"exam\":\"e2\"}}")));
        assertTrue(Steps.waitUntil(() -> !exams.isEmpty()));
        // The settle after the first event gives e1 time to arrive as well, so its absence is
        // really checked and not just its delay.
        Steps.settle(300);
        assertEquals("[e2]", exams.toString());
        // A hand-in sends no command callback, unlike a study check.
        assertFalse(Steps.sent(server, "/learn-punch/command-callback.json"));
        EventBus.getDefault().unregister(exam);
    }

    /** The Rong push channel's notification: shown with its text, opening MainActivity; a tap on the system's push opens the splash screen. */
    @Test
    public void pushChannelNotificationAndTap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CaibeiNotificationReceiver receiver = new CaibeiNotificationReceiver();
        // The receiver must claim the message by returning true and post its own notification,
        // read back here as the first one.
        assertTrue(receiver.onNotificationMessageArrived(app, PushType.RONG, new PushNotificationMessage("培训班明天开课")));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("培训班明天开课", shadowOf(shown).getContentText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // A click on the system's push starts SplashActivity rather than MainActivity, read from
        // the application's started intents.
        receiver.onNotificationMessageClicked(app, PushType.RONG, new PushNotificationMessage("培训班明天开课"));
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Stands where the exam screen would take the command (none in the tree subscribes to it). */
    public static class Exam {
        /**
         * Exam ids in the order their events arrive; the test compares its string form.
         */
        final List<String> handedIn = new ArrayList<>();

        @Subscribe
        public void onEvent(EventForceSubmitBean event) {
            handedIn.add(event.examid);
        }
    }

    /**
     * A type 2 study-check command for course c1 of company 20001 with a delay_time of 60; only
     * the id changes between calls.
     */
    private static String check(String id) {
        return "{\"type\":\"2\",\"content\":{\"id\":\"" + id + "\",\"company\":\"20001\",\"target_type\":\"course\","
                + "\"target\":\"c1\",\"sub_target\":\"\",\"delay_time\":60}}";
    }

    /**
     * Returns the latest popup window the application shadow recorded, which callers check for
     * null before use.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static byte[] bytes(String json) {
        return json.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Every injected message uses the PRIVATE conversation type with system as both target and
     * sender id.
     */
    private static void receive(MessageContent content) {
        RongIMClient.getInstance().receiveForTest(Conversation.ConversationType.PRIVATE, "system", "system", content);
    }
}
