/*
 * Drives the admin's publish flows from the group screen: each test enters a group whose JSON
 * flags grant one right, picks that entry from the group panel, launches the screen named by the
 * group's next intent, and checks both the request the canned server recorded and what shows up
 * back in the group. Each canned answer is registered before the click that fires its request. The
 * pickers helper walks a dialog's view tree so the date picker's wheels can be set directly.
 */
package com.callato.caibeitv.jobs.group;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.baidu.location.LocationClient;
import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.PublishSignActivity;
import com.callato.caibeitv.activity.PublishVoteActivity;
import com.callato.caibeitv.activity.SelectLocationActivity;
import com.callato.caibeitv.activity.TrainingGroupLiveSendActivity;
import com.callato.caibeitv.jobs.Steps;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group admin publishes a live, a check-in (by location) and a vote to the group. */
@RunWith(RobolectricTestRunner.class)
public class GroupAdminPublishTest extends GroupSteps {
    /** With no live ticked nothing is sent; the ticked live is added and its card reaches the group. */
    @Test
    public void adminPublishesLive() throws Exception {
        // Enters group 3001, the id every later query and body is checked against, as a manager
        // with the add-live flag.
        Activity group = enterGroup("\"is_manager\":1,\"can_add_live\":1");
        // Answered before the send screen launches, since the list is read from this path with the
        // first page's query checked below.
        server.answer("/cgroup/can-add-lives.json", "{\"code\":200,\"data\":{\"list\":[{\"id\":\"l7\",\"title\":\"安全月直播\","
                + "\"desc\":\"讲安全\",\"cover\":\"l.png\",\"cover_thumb\":\"l.png\",\"teacher\":{\"name\":\"王老师\"},"
                + "\"start_date_string\":\"12-20 09:00\",\"status_label\":{\"type\":4}}]}}");
        pickFromPanel(group, "直播");
        // Steps.next yields the intent the group fired last and AppStart.launch runs it; every
        // screen change in these tests follows this pattern.
        Activity send = AppStart.launch(Steps.next(group));
        assertTrue(send instanceof TrainingGroupLiveSendActivity);
        // The list fills in asynchronously, so the test waits for the teacher's name before
        // reading the query or the rows.
        assertTrue(Steps.waitUntil(() -> Steps.find(Steps.root(send), "王老师") != null));
        // The first page for this group: page=1 and cgroup=3001, compared as an exact string.
        assertEquals("page=1&cgroup=3001", Steps.last(server, "/cgroup/can-add-lives.json").query);
        assertTrue(Steps.texts(Steps.root(send)).contains("安全月直播"));

        // Sending with nothing ticked must not raise a showing confirm dialog.
        send.findViewById(R.id.txt_send).performClick();
        // Passes if the latest dialog is not an AlertDialog or is one that is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        ((RecyclerView) Steps.rowOf(Steps.find(Steps.root(send), "王老师")).getParent()).getChildAt(0).findViewById(R.id.img_check).performClick();
        // The label counts ticked rows over listed rows, so ticking the only live reads (1/1).
        assertTrue(Steps.texts(Steps.root(send)).contains("发送(1/1)"));
        server.answer("/cgroup/add-lives.json", "{\"code\":200,\"data\":{}}");
        // With a live ticked, send raises the confirm dialog, and its positive button makes the
        // request.
        send.findViewById(R.id.txt_send).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The send screen finishes only after the add-lives answer arrives.
        assertTrue(Steps.waitUntil(send::isFinishing));
        // The decoded body names the ticked live's id l7 under rooms, together with the group.
        assertEquals("rooms=l7&cgroup=3001", Steps.decoded(Steps.last(server, "/cgroup/add-lives.json")));
        // The group screen then shows the sent live's card by its title.
        assertTrue(Steps.waitUntil(() -> Steps.texts(Steps.root(group)).contains("安全月直播")));
    }

    /** A check-in needs a title and an end after its start; then it is published with the spot picked by location. */
    @Test
    public void adminPublishesCheckInAtTheCurrentSpot() throws Exception {
        // Both location permissions are granted up front so the location lookup later runs without
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity group = enterGroup("\"is_manager\":1,\"can_add_signin\":1");
        pickFromPanel(group, "签到");
        Activity publish = AppStart.launch(Steps.next(group));
        assertTrue(publish instanceof PublishSignActivity);

        EditText title = publish.findViewById(R.id.tv_sign_title);
        // Publishing with an empty title marks the title field with an error rather than showing a
        // toast.
        publish.findViewById(R.id.tv_publish).performClick();
        assertEquals(publish.getString(R.string.title_not_empty), title.getError().toString());
        title.setText("晨会签到");
        // With a title but the default times, publish is refused by the time-selection toast,
        // because the end is not yet after the start.
        publish.findViewById(R.id.tv_publish).performClick();
        assertEquals(publish.getString(R.string.time_select_error), ShadowToast.getTextOfLatestToast());

        publish.findViewById(R.id.tv_end_time).performClick();
        // Lets the picker dialog open before it is fetched as the latest dialog.
        Steps.settle(200);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The first NumberPicker in the dialog's tree is taken as the year wheel; moving it to
        // next year puts the end well after the start.
        NumberPicker year = pickers(picker.getWindow().getDecorView()).get(0);
        year.setValue(Calendar.getInstance().get(Calendar.YEAR) + 1);
        Steps.find(picker.getWindow().getDecorView(), "确定").performClick();
        Steps.settle(200);

        ((SwitchCompat) publish.findViewById(R.id.switch_compat)).setChecked(true);
        // Fixes the coordinates and the four address parts the location client reports; the select
        // screen joins the parts into the single row name asserted below.
        LocationClient.setPositionForTest(30.2742, 120.1552, "杭州市", "西湖区", "文三路", "90号");
        publish.findViewById(R.id.view_location).performClick();
        // The pick intent is kept so the select screen's result can be handed back to the publish
        // screen, as the system would do on return.
        Intent pick = Steps.next(publish);
        Activity select = AppStart.launch(pick);
        assertTrue(select instanceof SelectLocationActivity);
        ListView places = select.findViewById(R.id.lv_location);
        // Exactly one row is expected, built from the fixed position.
        assertTrue(Steps.waitUntil(() -> places.getChildCount() == 1));
        assertTrue(Steps.texts(places).contains("杭州市西湖区文三路90号"));
        places.performItemClick(places.getChildAt(0), 0, 0);
        // Feeds the chosen place back to the publish screen through the original request intent.
        shadowOf(publish).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        server.answer("/cgroup/add-signin.json", "{\"code\":200,\"data\":{\"sign_item\":{\"id\":\"s9\"}}}");
        publish.findViewById(R.id.tv_publish).performClick();
        assertTrue(Steps.waitUntil(publish::isFinishing));
        // The body carries the coordinates exactly as fixed, the joined place name,
        // check_location=1 from the switch, and a distance of 100 that this test never sets.
        String body = Steps.decoded(Steps.last(server, "/cgroup/add-signin.json"));
        assertTrue(body, body.contains("cgroup=3001") && body.contains("title=晨会签到") && body.contains("check_location=1")
                && body.contains("location_lat=30.2742") && body.contains("location_lng=120.1552") && body.contains("location_distance=100")
                && body.contains("location_name=杭州市西湖区文三路90号"));
        // Back in the group, the new check-in card shows its title, and a second line shows its
        // place.
        assertTrue(Steps.waitUntil(() -> Steps.texts(Steps.root(group)).contains("晨会签到")));
        assertTrue(Steps.texts(Steps.root(group)).contains("签到地点：杭州市西湖区文三路90号"));
    }

    /** A vote needs a title and two options at least; then it is published with its options. */
    @Test
    public void adminPublishesVote() throws Exception {
        // Grants only the add-vote flag, so the panel's vote entry opens PublishVoteActivity.
        Activity group = enterGroup("\"is_manager\":1,\"can_add_vote\":1");
        pickFromPanel(group, "投票");
        Activity publish = AppStart.launch(Steps.next(group));
        assertTrue(publish instanceof PublishVoteActivity);
        ((EditText) publish.findViewById(R.id.et_title)).setText("团建去哪儿");
        ((EditText) publish.findViewById(R.id.et_options)).setText("爬山\n");
        // One option followed by a newline still counts as a single option, so publish is refused
        // by toast.
        publish.findViewById(R.id.tv_publish).performClick();
        assertEquals("请填写标题和至少两个选项", ShadowToast.getTextOfLatestToast());
        // Proves the refusal happened before any request was made.
        assertFalse(Steps.sent(server, "/cgroup/add-vote.json"));

        ((EditText) publish.findViewById(R.id.et_options)).setText("爬山\n露营");
        ((EditText) publish.findViewById(R.id.et_end_date)).setText("2026-12-20 18:00");
        // Answered only after the second option and an end date are filled in.
        server.answer("/cgroup/add-vote.json", "{\"code\":200,\"data\":{\"item\":{\"id\":\"v9\"}}}");
        publish.findViewById(R.id.tv_publish).performClick();
        assertTrue(Steps.waitUntil(publish::isFinishing));
        String body = Steps.decoded(Steps.last(server, "/cgroup/add-vote.json"));
        // Options go out as a JSON array in the order typed, each under option, with max_select 1
        // although the test sets no limit.
        assertTrue(body, body.contains("cgroup=3001") && body.contains("title=团建去哪儿") && body.contains("end_date=2026-12-20 18:00")
                && body.contains("\"options\":[{\"option\":\"爬山\"},{\"option\":\"露营\"}]") && body.contains("\"max_select\":1"));
        // Success is confirmed by toast after the screen starts finishing.
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Collects NumberPickers depth-first in view-tree order; a picker's own children are not
     * searched, and a view that is neither a picker nor a group adds nothing.
     */
    private static List<NumberPicker> pickers(View view) {
        List<NumberPicker> out = new ArrayList<>();
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            // Recurses into each child in index order, so the year wheel's position in the
            // returned list depends on the layout's child order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(pickers(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
