/*
 * Opens a course detail without logging in, with a course answer marked as needing purchase. It
 * checks that the join button sends the guest to the login activity and that no buy request is
 * made.
 */
package com.callato.caibeitv.jobs.course;

import android.content.Intent;
import android.view.View;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.activity.ZhejiangNewLoginActivity;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Joining a course needs a login; a guest's tap on join goes to the login screen and buys nothing. */
@RunWith(RobolectricTestRunner.class)
public class GuestJoinTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // There is no logIn call here, unlike the other course tests, so the user stays a guest.
        server = AppStart.startServer("start/answers.json");
    }

    @Test
    public void guestJoinGoesToLogin() throws Exception {
        CourseDetailActivity activity = CourseDetailTest.launch(server, "{\"code\":200,\"message\":\"\",\"data\":{\"enable_learn_auth\":0,\"course\":"
                + "{\"course_id\":\"301\",\"title\":\"安全生产\",\"current_price\":0,\"can_join\":true,\"isneedjoin\":true,"
                + "\"_show_comments\":true,\"_need_to_buy\":1,\"classes\":[{\"type\":1,\"title\":\"第一章\"}]}}}");
        View join = activity.findViewById(R.id.tv_join_course);
        // The join button is clicked only once the course request was sent and the button is
        // shown.
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/v1/course.json") && join.isShown()));

        join.performClick();
        // Steps.next gives the intent the click started.
        Intent next = Steps.next(activity);
        assertEquals(ZhejiangNewLoginActivity.class.getName(), next.getComponent().getClassName());
        Steps.settle(300);
        // After a short settle, no buy request must have been sent.
        assertFalse(Steps.sent(server, "/v2/buy.json"));
    }
}
