package com.callato.caibeitv.jobs.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.activity.TrainingGroupCourseSendActivity;
import com.callato.caibeitv.activity.TrainingGroupMainActivity;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G3/G1: the course card an admin sends to the group opens that course for the member who taps it. */
@RunWith(RobolectricTestRunner.class)
public class GroupCourseCardTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        MainApplication.getInstance().initThirdPartySdks();
        MainApplication.getInstance().bindAlias("10001", "10001");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void courseCardOpensTheCourseInTheGroup() throws Exception {
        Activity group = enterGroup("\"is_manager\":1,\"can_add_course\":1");
        server.answer("/cgroup/can-add-courses.json", "{\"code\":200,\"data\":{\"list\":["
                + "{\"course_id\":\"c12\",\"title\":\"消防演练\",\"cover\":\"d.png\",\"cover_thumb\":\"d.png\",\"teacher_name\":\"李老师\"}]}}");
        TrainingGroupCourseSendActivity.start(group, "3001");
        Activity send = AppStart.launch(Steps.next(group));
        assertTrue(Steps.waitUntil(() -> Steps.find(send.getWindow().getDecorView(), "消防演练") != null));
        RecyclerView list = (RecyclerView) row(Steps.find(send.getWindow().getDecorView(), "消防演练")).getParent();
        list.getChildAt(0).findViewById(R.id.img_check).performClick();
        server.answer("/cgroup/add-course.json", "{\"code\":200,\"data\":{}}");
        send.findViewById(R.id.txt_send).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Steps.waitUntil(() -> Steps.find(group.getWindow().getDecorView(), "去学习") != null));

        server.answer("/v1/course.json", "{\"code\":200,\"message\":\"\",\"data\":{\"course\":"
                + "{\"course_id\":\"c12\",\"title\":\"消防演练\",\"current_price\":0,\"_need_to_buy\":0,\"classes\":[]}}}");
        Steps.clickable(group.getWindow().getDecorView(), "去学习").performClick();
        Intent next = Steps.next(group);
        assertNotNull(next);
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3001", next.getStringExtra(CourseDetailActivity.EXTRA_C_GROUP));
        assertEquals("course=c12&from=1&cgroup=3001", Steps.last(server, "/v1/course.json").query);
    }

    /** Group 3001 (IM group im3001) entered as the app enters it, with the given flags. */
    private Activity enterGroup(String flags) throws Exception {
        server.answer("/cgroup/detail.json", "{\"code\":200,\"data\":{\"rolename\":\"学员\",\"username\":\"公司\",\"cgroup\":"
                + "{\"id\":\"3001\",\"title\":\"新员工培训班\",\"im_group\":\"im3001\",\"member_count\":2," + flags + "}}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TrainingGroupMainActivity.showActivity(host, "3001", 0);
        return AppStart.launch(Steps.next(host));
    }

    /** The list row that holds view. */
    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
