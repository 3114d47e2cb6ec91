/*
 * Tests group check-in by location and group voting. Location permissions are granted before every
 * test, and the device position is set through the location client's test hook before the check-in
 * detail is loaded. The sign-in button is enabled only near the check-in spot. In both check-in
 * and vote flows the detail request is awaited before the next screen is launched from the queued
 * intent. A vote is sent only after an option is picked, and afterwards the screen switches from
 * the vote button to the totals.
 */
package com.callato.caibeitv.jobs.group;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Steps;
import com.baidu.location.LocationClient;
import com.callato.caibeitv.activity.TGVoteDetailActivity;
import com.callato.caibeitv.activity.TrainingGroupCheckInActivity;
import com.callato.caibeitv.push.TrainingGroupMessage;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in to a group check-in by location; vote in a group vote and see the results. */
@RunWith(RobolectricTestRunner.class)
public class GroupSignVoteTest extends GroupSteps {
    /**
     * Check-in s5 with status 2 and check_location 1, its spot at the given lat and lng with a
     * distance of 200.
     */
    private static final String SIGN = "{\"code\":200,\"message\":\"\",\"timestamp\":1765590000,\"data\":{\"sign_item\":"
            + "{\"id\":\"s5\",\"title\":\"晨会签到\",\"start_date\":\"08:00\",\"end_date\":\"09:00\",\"status\":2,\"check_location\":1,"
            + "\"location\":{\"name\":\"一号楼\",\"address\":\"园区路1号\",\"lat\":30.2741,\"lng\":120.1551,\"distance\":200}}}}";
    /**
     * One vote item with one question m1 allowing one choice; option o1 has 2 votes and o2 has 1,
     * 3 in total.
     */
    private static final String VOTE = "{\"code\":200,\"data\":{\"item\":{\"id\":\"v3\",\"title\":\"团建去哪儿\",\"end_date\":\"12-20\","
            + "\"status\":2,\"vote_button_type\":1,\"results_button_type\":2,\"user\":{\"nickname\":\"班主任\"},"
            + "\"material\":[{\"id\":\"m1\",\"max_select\":1,\"vote_count\":3,\"options\":["
            + "{\"id\":\"o1\",\"option\":\"爬山\",\"vote_count\":2},{\"id\":\"o2\",\"option\":\"露营\",\"vote_count\":1}]}]}}}";

    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void signsInNearTheSpotFromTheGroupCard() throws Exception {
        Activity group = enterGroup("\"is_manager\":0,\"show_discuss_area\":1");
        // A type 104 card whose link points at check-in s5 of group 3001; tapping it opens that
        // check-in.
        String card = "{\"type\":104,\"text_title\":\"签到通知\",\"content_title\":\"晨会签到\",\"link\":\"scydcaibei://sign?group_id=3001&sign_id=s5\","
                + "\"user\":{\"id\":\"10002\",\"name\":\"班主任\",\"portrait\":\"head.png\"}}";
        // The card arrives as an incoming message in IM group im3001 from user 10002, and the
        // settle lets it render.
        RongIMClient.getInstance().receiveForTest(Conversation.ConversationType.GROUP, "im3001", "10002",
                new TrainingGroupMessage(card.getBytes(StandardCharsets.UTF_8)));
        Steps.settle(600);
        server.answer("/cgroup/sign-detail.json", SIGN);
        // 0.0001 degrees off the spot in each coordinate, close enough for the sign-in to be
        // enabled.
        LocationClient.setPositionForTest(30.2742, 120.1552);
        Steps.tap(group.getWindow().getDecorView(), "签到");
        Steps.waitForRequests(server, "/cgroup/sign-detail.json", 1);
        // The detail is requested before the check-in screen is launched, so this check comes
        // first.
        assertEquals("cgroup=3001&sign_item=s5", Steps.requests(server, "/cgroup/sign-detail.json").get(0).query);
        Activity sign = AppStart.launch(AppStart.waitForNext(group));
        assertTrue(sign instanceof TrainingGroupCheckInActivity);
        Steps.settle(600);
        assertTrue(Steps.texts(sign.getWindow().getDecorView()).contains("晨会签到"));
        assertTrue(sign.findViewById(R.id.view_sign).isEnabled());

        server.answer("/cgroup/sign.json", "{\"code\":200,\"message\":\"\"}");
        sign.findViewById(R.id.view_sign).performClick();
        Steps.waitForRequests(server, "/cgroup/sign.json", 1);
        String body = Steps.decoded(Steps.requests(server, "/cgroup/sign.json").get(0));
        // The body carries the test position's latitude, so the device's location is what gets
        // sent.
        assertTrue(body, body.contains("cgroup=3001") && body.contains("sign_item=s5") && body.contains("location_lat=30.2742"));
        // After a successful sign-in the screen reads as signed and disables the button against a
        // second sign-in.
        assertTrue(Steps.texts(sign.getWindow().getDecorView()).contains("已签到"));
        assertFalse(sign.findViewById(R.id.view_sign).isEnabled());
    }

    /** Out of the check-in's range the sign-in stays shut, with the warning mark shown. */
    @Test
    public void farFromTheSpotCannotSignIn() throws Exception {
        server.answer("/cgroup/sign-detail.json", SIGN);
        // 0.01 degrees of latitude north of the spot, roughly 1.1 km away.
        LocationClient.setPositionForTest(30.2841, 120.1551);
        Activity host = enterGroup("\"is_manager\":0,\"show_discuss_area\":1");
        TrainingGroupCheckInActivity.startActivity(host, "3001", "s5");
        Steps.waitForRequests(server, "/cgroup/sign-detail.json", 1);
        Activity sign = AppStart.launch(AppStart.waitForNext(host));
        Steps.settle(600);
        assertFalse(sign.findViewById(R.id.view_sign).isEnabled());
        assertEquals(View.VISIBLE, sign.findViewById(R.id.img_tips).getVisibility());
        // The disabled button means the sign request is never made.
        assertTrue(Steps.requests(server, "/cgroup/sign.json").isEmpty());
    }

    @Test
    public void votesAndSeesResults() throws Exception {
        server.answer("/cgroup/vote-detail.json", VOTE);
        Activity host = enterGroup("\"is_manager\":0,\"show_discuss_area\":1");
        TGVoteDetailActivity.startActivity(host, "3001", "v3");
        Steps.waitForRequests(server, "/cgroup/vote-detail.json", 1);
        Activity vote = AppStart.launch(AppStart.waitForNext(host));
        Steps.settle(600);
        assertTrue(Steps.texts(vote.getWindow().getDecorView()).contains("团建去哪儿"));

        // Voting with no option picked sends nothing.
        vote.findViewById(R.id.tv_vote).performClick();
        assertTrue(Steps.requests(server, "/cgroup/vote.json").isEmpty());

        // The click goes to the whole row of the second option, o2.
        Steps.rowOf(Steps.find(vote.getWindow().getDecorView(), "露营")).performClick();
        server.answer("/cgroup/vote.json", "{\"code\":200,\"message\":\"\"}");
        vote.findViewById(R.id.tv_vote).performClick();
        Steps.waitForRequests(server, "/cgroup/vote.json", 1);
        String body = Steps.decoded(Steps.requests(server, "/cgroup/vote.json").get(0));
        // The results field is a JSON array of one entry per question, here m1 with option o2.
        assertTrue(body, body.contains("cgroup=3001") && body.contains("vote_item=v3")
                && body.contains("results=[{\"id\":\"m1\",\"options\":[\"o2\"]}]"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Steps.settle(600);
        assertTrue(Steps.texts(vote.getWindow().getDecorView()).contains("露营"));
        // After voting, the vote button is gone and the totals are shown.
        assertEquals(View.GONE, vote.findViewById(R.id.tv_vote).getVisibility());
        assertEquals(View.VISIBLE, vote.findViewById(R.id.tv_vote_total).getVisibility());
    }
}
