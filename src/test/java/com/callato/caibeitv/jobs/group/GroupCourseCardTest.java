/*
 * Checks that a course card an admin sends into the group opens that course: the test sends one
 * course through the course-send screen, waits for the card's action label in the group, taps it,
 * and inspects both the course-detail intent and the course request. The group id 3001 travels
 * from the send screen's start call to the intent extra and to the course query.
 */
package com.callato.caibeitv.jobs.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.activity.TrainingGroupCourseSendActivity;
import com.callato.caibeitv.jobs.Steps;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The course card an admin sends to the group opens that course for the member who taps it. */
@RunWith(RobolectricTestRunner.class)
public class GroupCourseCardTest extends GroupSteps {
    @Test
    public void courseCardOpensTheCourseInTheGroup() throws Exception {
        Activity group = enterGroup("\"is_manager\":1,\"can_add_course\":1");
        server.answer("/cgroup/can-add-courses.json", "{\"code\":200,\"data\":{\"list\":["
                + "{\"course_id\":\"c12\",\"title\":\"消防演练\",\"cover\":\"d.png\",\"cover_thumb\":\"d.png\",\"teacher_name\":\"李老师\"}]}}");
        // Starts the send screen directly with the group id rather than through the panel.
        TrainingGroupCourseSendActivity.start(group, "3001");
        Activity send = AppStart.launch(Steps.next(group));
        // Waits for the asynchronous list before finding the one course row to tick.
        assertTrue(Steps.waitUntil(() -> Steps.find(send.getWindow().getDecorView(), "消防演练") != null));
        RecyclerView list = (RecyclerView) Steps.rowOf(Steps.find(send.getWindow().getDecorView(), "消防演练")).getParent();
        list.getChildAt(0).findViewById(R.id.img_check).performClick();
        server.answer("/cgroup/add-course.json", "{\"code\":200,\"data\":{}}");
        send.findViewById(R.id.txt_send).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Steps.waitUntil(() -> Steps.find(group.getWindow().getDecorView(), "去学习") != null));

        // Answered before the tap, because the tap leads to this course request.
        server.answer("/v1/course.json", "{\"code\":200,\"message\":\"\",\"data\":{\"course\":"
                + "{\"course_id\":\"c12\",\"title\":\"消防演练\",\"current_price\":0,\"_need_to_buy\":0,\"classes\":[]}}}");
        Steps.clickable(group.getWindow().getDecorView(), "去学习").performClick();
        Intent next = Steps.next(group);
        assertNotNull(next);
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        // The group id reaches the detail screen as an extra, and the course query carries it
        // along with from=1.
        assertEquals("3001", next.getStringExtra(CourseDetailActivity.EXTRA_C_GROUP));
        assertEquals("course=c12&from=1&cgroup=3001", Steps.last(server, "/v1/course.json").query);
    }
}
