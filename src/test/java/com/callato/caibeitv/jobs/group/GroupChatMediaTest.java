/*
 * Sends a picture and a voice clip into a training group's chat and plays received voice clips,
 * under Robolectric with the Microphone shadow installed. GroupSteps supplies enterGroup,
 * pickFromPanel, sendVoice, history and the server. Each test enters the group with its own flags
 * and then drives the pick and send screens. sentUrl reads the newest message's address from the
 * IM history of im3001, and voiceIcons collects the play icons of the chat rows currently laid
 * out. Both are polled through Steps.waitUntil until the asynchronous work lands.
 */
package com.callato.caibeitv.jobs.group;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.TrainingGroupSendMessageActivity;
import com.callato.caibeitv.jobs.Microphone;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.push.TrainingGroupMessage;
import com.callato.caibeitv.photogallery.PicSelectActivity;
import com.callato.caibeitv.photogallery.ImageBean;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A picture and a voice message sent to the group chat. Each is shown in the chat at once,
 * uploaded with the "im" token and reaches the IM group with its address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public class GroupChatMediaTest extends GroupSteps {
    @Before
    public void grantStorage() {
        // These permissions are granted before each test so that recording and picking a stored
        // picture run without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void pictureAndVoiceReachTheGroupWithTheirAddresses() throws Exception {
        // A manager with the discussion area open; the panel entry "资料" then starts the send
        // screen.
        Activity group = enterGroup("\"is_manager\":1,\"show_discuss_area\":1");
        pickFromPanel(group, "资料");
        Activity send = AppStart.launch(Steps.next(group));
        assertTrue(send instanceof TrainingGroupSendMessageActivity);

        // Tapping layout_pic must start PicSelectActivity, whose result is then fed back by hand
        // rather than produced by running it.
        send.findViewById(R.id.layout_pic).performClick();
        Intent pick = Steps.next(send);
        assertEquals(PicSelectActivity.class.getName(), pick.getComponent().getClassName());
        ImageBean picked = new ImageBean();
        picked.path = Steps.picture("pick.png").getAbsolutePath();
        ArrayList<ImageBean> images = new ArrayList<>();
        images.add(picked);
        // The picked list returns under the "images" extra as an ArrayList of ImageBean, and it
        // answers the same intent that was started.
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("images", images));
        // The send screen finishes right on the picture's result, so the uploaded address is
        // polled afterwards.
        assertTrue(send.isFinishing());
        // The newest group message must carry an address under the media host's image path, which
        // shows the upload finished and the message was sent with it.
        assertTrue(Steps.waitUntil(() -> sentUrl().startsWith("https://media.service.example/android/image/")));

        // The panel entry is tapped again for the voice clip because the first send screen has
        // already finished.
        Steps.tap(group.getWindow().getDecorView(), "资料");
        Activity voice = AppStart.launch(Steps.next(group));
        // sendVoice records and sends a clip on the newly launched screen, which must then finish.
        sendVoice(voice);
        assertTrue(voice.isFinishing());
        assertTrue(Steps.waitUntil(() -> sentUrl().startsWith("https://media.service.example/android/voice/")));
    }

    /** Starting a second voice clip stops the first: its row no longer shows as playing. */
    @Test
    public void secondClipStopsTheFirst() throws Exception {
        // A non-manager member can still play received clips.
        Activity group = enterGroup("\"is_manager\":0,\"show_discuss_area\":1");
        // Each clip reports 60000 ms, so playback can begin once a clip is fetched.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        for (String clip : new String[]{"1", "2"}) {
            // Each clip's path is answered with a body that starts with the AMR file header, so
            // the player has something to fetch.
            server.answer("/voice/" + clip + ".amr", "#!AMR");
            // Each clip arrives as a type 4 TrainingGroupMessage from user 10002 in group im3001:
            // clip 1 first, then clip 2.
            RongIMClient.getInstance().receiveForTest(Conversation.ConversationType.GROUP, "im3001", "10002", new TrainingGroupMessage(
                    ("{\"type\":4,\"url\":\"" + server.getBaseUrl() + "voice/" + clip + ".amr\",\"duration\":60,"
                            + "\"user\":{\"id\":\"10002\",\"name\":\"班主任\",\"portrait\":\"head.png\"}}").getBytes("UTF-8")));
        }
        // The rows must be re-read on every poll, because they are rebound as the playing state
        // changes.
        RecyclerView rows = group.findViewById(R.id.rv_content);
        // The newest message is the top row.
        assertTrue(Steps.waitUntil(() -> voiceIcons(rows).size() >= 2));
        // With the newest on top, row 0 is clip 2, so its icon must turn selected and the server
        // must have served /voice/2.amr.
        voiceIcons(rows).get(0).performClick();
        assertTrue(Steps.waitUntil(() -> voiceIcons(rows).get(0).isSelected() && Steps.sent(server, "/voice/2.amr")));
        // Row 1 is clip 1, and starting it must also clear the selection of row 0's icon.
        voiceIcons(rows).get(1).performClick();
        assertTrue(Steps.waitUntil(() -> voiceIcons(rows).get(1).isSelected() && Steps.sent(server, "/voice/1.amr")));
        assertTrue(Steps.waitUntil(() -> !voiceIcons(rows).get(0).isSelected()));
    }

    /**
     * Walks only the row views now attached to the RecyclerView, in child order, and skips rows
     * that have no iv_voice_play.
     */
    private static List<View> voiceIcons(RecyclerView rows) {
        List<View> icons = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View icon = rows.getChildAt(i).findViewById(R.id.iv_voice_play);
            if (icon != null) {
                icons.add(icon);
            }
        }
        return icons;
    }

    /** The address of the newest message in the IM group. */
    private static String sentUrl() {
        // Entry 0 of the history is taken as the newest message. String.valueOf turns a null url
        // into "null", so the startsWith checks inside waitUntil fail instead of throwing.
        return String.valueOf(((TrainingGroupMessage) history("im3001").get(0).getContent()).messageBean.url);
    }
}
