/*
 * Robolectric test that connects IM, opens the conversation list through its app link, then feeds
 * two messages into the Rong client with receiveForTest. The first is a custom message whose JSON
 * payload carries a title and a sender name, both expected in the list's text. The second is a
 * push-notification message whose content is expected as the text of the single posted
 * notification. setUp starts the stub server and logs in before the test.
 */
package com.callato.caibeitv.jobs.settings;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.push.PushNotificationMessage;
import com.callato.caibeitv.push.RongCustomMessage;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** With IM connected, a private message from the company shows in the conversation list; a push shows a notification. */
@RunWith(RobolectricTestRunner.class)
public class ImConversationTest {

    @Before
    public void setUp() throws Exception {
        AppStart.startServer("start/answers.json");
        AppStart.logIn();
    }

    @Test
    public void messageReachesConversationListAndPushNotifies() throws Exception {
        // The user agrees to the privacy policy (as on the splash screen), which starts IM; then IM connects.
        Steps.connectIm();
        // Kept final so the polling lambdas below can read this activity's view tree.
        final Activity list = Steps.byLink("scydcaibei://conversation_list");

        // The title and the nested user's name are the two strings later looked for on screen; the
        // ids and company_id are sent along but not checked.
        String payload = "{\"id\":\"p1\",\"title\":\"新课程已上线\",\"user\":{\"id\":\"u2\",\"name\":\"培训部\",\"company_id\":\"20001\"}}";
        RongIMClient.getInstance().receiveForTest(Conversation.ConversationType.PRIVATE, "u2", "u2",
                new RongCustomMessage(payload.getBytes(StandardCharsets.UTF_8)));
        assertTrue(Steps.waitUntil(() -> Steps.texts(list.getWindow().getDecorView()).contains("新课程已上线")));
        assertTrue(Steps.texts(list.getWindow().getDecorView()).contains("培训部"));
        assertTrue(list.findViewById(R.id.list_message).isShown());

        RongIMClient.getInstance().receiveForTest(Conversation.ConversationType.PRIVATE, "system", "system",
                new PushNotificationMessage("{\"content\":\"今晚八点直播\"}".getBytes(StandardCharsets.UTF_8)));
        final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The count must be exactly one and index 0 is read next, so a notification posted for the
        // earlier custom message would make this check or the next one fail.
        assertTrue(Steps.waitUntil(() -> shadowOf(notifications).size() == 1));
        assertEquals("今晚八点直播", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
    }
}
