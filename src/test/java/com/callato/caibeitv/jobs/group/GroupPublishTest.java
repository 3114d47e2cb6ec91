/*
 * Tests publishing to a group. An admin opens the send screen from the group's action panel, which
 * loads the courses the group can add. The admin ticks one course and confirms, and the test
 * checks the add-course request and that the course card appears in the group. A second test
 * checks that the panel offers only the actions the group's flags grant, and offers none to a
 * plain member.
 */
package com.callato.caibeitv.jobs.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.TrainingGroupCourseSendActivity;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A group admin publishes a course to the group. */
@RunWith(RobolectricTestRunner.class)
public class GroupPublishTest extends GroupSteps {
    /**
     * Two courses, c11 and c12; the test ticks the second, so the request must carry only c12.
     */
    private static final String COURSES = "{\"code\":200,\"data\":{\"list\":["
            + "{\"course_id\":\"c11\",\"title\":\"安全生产\",\"cover\":\"c.png\",\"cover_thumb\":\"c.png\",\"teacher_name\":\"王老师\"},"
            + "{\"course_id\":\"c12\",\"title\":\"消防演练\",\"cover\":\"d.png\",\"cover_thumb\":\"d.png\",\"teacher_name\":\"李老师\"}]}}";
    @Test
    public void adminPublishesCourseToGroup() throws Exception {
        Activity group = enterGroup("\"is_manager\":1,\"can_add_course\":1");
        // Queued before the panel pick, since the send screen asks for its first page as it
        // starts.
        server.answer("/cgroup/can-add-courses.json", COURSES);
        pickFromPanel(group, "课程");
        Activity send = AppStart.launch(AppStart.waitForNext(group));
        assertTrue(send instanceof TrainingGroupCourseSendActivity);
        Steps.settle(600);
        Steps.waitForRequests(server, "/cgroup/can-add-courses.json", 1);
        // Exact query: first page, then the group id, in that order.
        assertEquals("page=1&cgroup=3001", Steps.requests(server, "/cgroup/can-add-courses.json").get(0).query);
        assertTrue(Steps.texts(send.getWindow().getDecorView()).contains("安全生产"));
        // The teacher's name is shown with the author prefix, so the raw name alone would not
        // match.
        assertTrue(Steps.texts(send.getWindow().getDecorView()).contains("作者：李老师"));

        // rowOf climbs from the title's view to its list row so the row's own check box can be
        // clicked.
        View row = Steps.rowOf(Steps.find(send.getWindow().getDecorView(), "消防演练"));
        row.findViewById(R.id.img_check).performClick();
        // The send label counts ticked courses against a limit of 5.
        assertTrue(Steps.texts(send.getWindow().getDecorView()).contains("发送(1/5)"));
        server.answer("/cgroup/add-course.json", "{\"code\":200,\"data\":{}}");
        // Sending first opens a confirmation, and the request goes out only after its positive
        // button is pressed.
        send.findViewById(R.id.txt_send).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Steps.settle(600);
        Steps.waitForRequests(server, "/cgroup/add-course.json", 1);
        String body = Steps.decoded(Steps.requests(server, "/cgroup/add-course.json").get(0));
        assertTrue(body, body.contains("cgroup=3001") && body.contains("courses=c12"));
        // On success the send screen closes and the group screen shows the course with its study
        // button.
        assertTrue(send.isFinishing());
        assertTrue(Steps.texts(group.getWindow().getDecorView()).contains("消防演练"));
        assertTrue(Steps.texts(group.getWindow().getDecorView()).contains("去学习"));
    }

    /** Only an admin gets the publishing buttons, and only those the group grants. */
    @Test
    public void publishingButtonsFollowThePrivileges() throws Exception {
        // This admin has can_add_vote but no can_add_course, so the panel shows the vote action
        // and no course action.
        Activity admin = enterGroup("\"is_manager\":1,\"can_add_vote\":1");
        openPanel(admin);
        assertTrue(Steps.texts(admin.getWindow().getDecorView()).contains("投票"));
        assertFalse(Steps.texts(admin.getWindow().getDecorView()).contains("课程"));

        // A non-admin has the same grants, yet the panel button itself is GONE.
        Activity member = enterGroup("\"is_manager\":0,\"show_discuss_area\":1,\"can_add_course\":1,\"can_add_vote\":1");
        assertEquals(View.GONE, member.findViewById(R.id.iv_other_message).getVisibility());
    }
}
