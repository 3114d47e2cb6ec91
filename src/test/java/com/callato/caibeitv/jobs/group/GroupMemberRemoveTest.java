/*
 * Tests removing members from a group's member list, first as an admin and then as a plain member,
 * against canned server answers. Each test enters group 3001 with role flags and reaches the list
 * through the group's info and detail screens. It then checks which delete controls show, which
 * toast appears and what the delete-members request carries. openMembers builds the list screen in
 * two stages so the first page gets MEMBERS and the follow-up page gets an empty list. confirm
 * presses the positive button of the newest dialog, so it must come right after a click that opens
 * a confirmation.
 */
package com.callato.caibeitv.jobs.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.GroupUserListActivity;
import com.callato.caibeitv.jobs.Steps;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A group's admin removes a member from the member list; a plain member gets no removing. */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberRemoveTest extends GroupSteps {
    /**
     * Two members, user 10001 with can_delete 0 and user 10003 with can_delete 1; the removal test
     * expects only 10003 to be sent.
     */
    private static final String MEMBERS = "{\"code\":200,\"data\":{\"tag\":\"t1\",\"list\":["
            + "{\"user\":\"10001\",\"nickname\":\"班主任\",\"nickname_first_pinyin\":\"B\",\"can_delete\":0,\"icon\":{\"title\":\"管理员\",\"color\":\"#ff0000\"}},"
            + "{\"user\":\"10003\",\"nickname\":\"学员乙\",\"nickname_first_pinyin\":\"X\",\"can_delete\":1,\"icon\":{\"title\":\"学员\",\"color\":\"#00aa00\"}}]}}";

    /** Removing with nobody ticked is refused; the ticked member is removed and leaves the list. */
    @Test
    public void adminRemovesAMember() throws Exception {
        // Both flags set to 1 are what the visibility check below expects; the plain-member test
        // sets them to 0 and sees the controls GONE.
        Activity members = openMembers("\"is_manager\":1,\"can_delete_member\":1");
        assertTrue(Steps.texts(members.getWindow().getDecorView()).contains("学员乙"));
        View delete = members.findViewById(R.id.img_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // The first confirm happens with nobody ticked, so the expected result is the
        // select_user_first toast.
        delete.performClick();
        members.findViewById(R.id.tv_delete).performClick();
        confirm();
        assertEquals(members.getString(R.string.select_user_first), ShadowToast.getTextOfLatestToast());

        // Ticking one row updates the delete button's label to a count of 1, written with
        // full-width brackets.
        Steps.clickable(members.getWindow().getDecorView(), "学员乙").performClick();
        assertTrue(Steps.texts(members.getWindow().getDecorView()).contains("删除（1）"));
        // The answer is queued before the click because the request goes out only once the dialog
        // is confirmed.
        server.answer("/cgroup/delete-members.json", "{\"code\":200,\"data\":{}}");
        members.findViewById(R.id.tv_delete).performClick();
        confirm();
        // waitUntil polls for the row to disappear, and the assertion fails if it is still shown
        // when waitUntil gives up.
        assertTrue(Steps.waitUntil(() -> Steps.find(members.getWindow().getDecorView(), "学员乙") == null));
        // The decoded body of the last delete request must name group 3001 and only user 10003.
        assertEquals("cgroup=3001&users=10003", Steps.decoded(Steps.last(server, "/cgroup/delete-members.json")));
        assertEquals(View.VISIBLE, members.findViewById(R.id.img_delete).getVisibility());
    }

    /** A row tapped before removing starts ticks nobody, so removing then sends no one. */
    @Test
    public void aTapBeforeRemovingTicksNobody() throws Exception {
        // The row is tapped before img_delete is clicked, so the list is not yet in removing mode.
        Activity members = openMembers("\"is_manager\":1,\"can_delete_member\":1");
        Steps.clickable(members.getWindow().getDecorView(), "学员乙").performClick();
        members.findViewById(R.id.img_delete).performClick();
        // The count reads 0, so the earlier tap selected nobody.
        assertTrue(Steps.texts(members.getWindow().getDecorView()).contains("删除（0）"));
        members.findViewById(R.id.tv_delete).performClick();
        confirm();
        assertEquals(members.getString(R.string.select_user_first), ShadowToast.getTextOfLatestToast());
        // The confirmed empty removal must not reach the server at all.
        assertFalse(Steps.sent(server, "/cgroup/delete-members.json"));
    }

    @Test
    public void memberGetsNoRemoving() throws Exception {
        Activity members = openMembers("\"is_manager\":0,\"show_discuss_area\":1,\"can_delete_member\":0");
        assertTrue(Steps.texts(members.getWindow().getDecorView()).contains("学员乙"));
        assertEquals(View.GONE, members.findViewById(R.id.img_delete).getVisibility());
        assertEquals(View.GONE, members.findViewById(R.id.tv_delete).getVisibility());
        assertFalse(Steps.sent(server, "/cgroup/delete-members.json"));
    }

    /** The group's member list, opened from the group's detail as the app opens it (page 1, then an empty page 2). */
    private Activity openMembers(String flags) throws Exception {
        // The group screen's info button starts the detail screen, which is launched from the
        // intent it queued.
        Activity group = enterGroup(flags);
        group.findViewById(R.id.img_info).performClick();
        Activity detail = AppStart.launch(Steps.next(group));
        detail.findViewById(R.id.view_member).performClick();
        // MEMBERS is queued before the list screen is created, so the first page request gets it.
        server.answer("/cgroup/members.json", MEMBERS);
        // Only create() runs here; the later lifecycle steps wait until the empty second page has
        // been queued.
        ActivityController<GroupUserListActivity> list = Robolectric.buildActivity(GroupUserListActivity.class, Steps.next(detail)).create();
        // The first page must have been asked for before the answer is swapped, or it would
        // receive the empty list.
        answered(1);
        server.answer("/cgroup/members.json", "{\"code\":200,\"data\":{\"list\":[]}}");
        // Running the rest of the lifecycle lets the screen ask for the next page, which gets the
        // empty answer.
        Activity members = list.start().postCreate(null).resume().visible().get();
        // The wait's result is not asserted; the fixed settle afterwards gives the list time to
        // draw.
        Steps.waitUntil(() -> Steps.requests(server, "/cgroup/members.json").size() >= 2);
        Steps.settle(300);
        return members;
    }

    /** Waits (without running the main looper, so no follow-up page is asked yet) for n member pages asked. */
    private void answered(int n) throws InterruptedException {
        // Deadline of 8000 ms, polled every 20 ms; on timeout the method returns without failing,
        // after the same 150 ms pause.
        long end = System.currentTimeMillis() + 8000;
        while (Steps.requests(server, "/cgroup/members.json").size() < n && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(150);
    }

    /**
     * The cast throws if the newest dialog is not an AlertDialog; the 200 ms settle lets the
     * resulting request or toast happen.
     */
    private static void confirm() throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Steps.settle(200);
    }
}
