/*
 * Walks the daily punch-in page: it loads punch/my.json when opened by deep link, its button reads
 * pick a course, punch in or punched depending on that answer, and punching posts punch/do.json
 * and opens the share card. An EventBus event marking a finished pick reloads the page, and
 * picking a course from a project page posts punch/course.json and closes both that page and the
 * course list. Each test stubs the answers before the step that requests them, since opening,
 * clicking or posting the event fires the request at once.
 */
package com.callato.caibeitv.jobs.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.ProjectDetailActivity;
import com.callato.caibeitv.activity.ProjectListActivity;
import com.callato.caibeitv.activity.SelectSignUpCourseActivity;
import com.callato.caibeitv.activity.SignUpShareActivity;
import com.callato.caibeitv.entity.EventBusBean;
import com.gartaria.caibeitv.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The daily study punch-in: pick a course, punch in, share the card. */
@RunWith(RobolectricTestRunner.class)
public class PunchInTest extends CompanyUserJob {
    /**
     * Course row template: the first %d is punched and the second can_punch, e.g. format(COURSE,
     * 2, 1) gives punched 2 and can_punch 1 out of total_punch 21.
     */
    private static final String COURSE = "{\"title\":\"叉车安全\",\"link\":\"scydcaibei://learningprogram_list\",\"total_punch\":21,\"punched\":%d,\"can_punch\":%d,\"is_complete\":0}";

    /**
     * The main answer is stubbed before the link opens the page, because opening it loads
     * punch/my.json.
     */
    private Activity openPunchIn(String main) throws Exception {
        server.answer("/punch/my.json", main);
        return Steps.byLink("scydcaibei://signin_page");
    }

    @Test
    public void punchInTodayThenShareTheCard() throws Exception {
        // status 1 with a punchable course (can_punch 1), for which the button should read
        // promptly_sign_up.
        Activity punch = openPunchIn("{\"code\":200,\"data\":{\"status\":1,\"punch\":2,\"total\":\"8\",\"list\":[" + String.format(COURSE, 2, 1) + "]}}");
        TextView button = punch.findViewById(R.id.bt_sign_up);
        assertEquals(punch.getString(R.string.promptly_sign_up), button.getText().toString());
        assertEquals("叉车安全", ((TextView) punch.findViewById(R.id.tv_course_info)).getText().toString());

        // After punching: punch 3, can_share 1 with the share card's day text, and the course now
        // at punched 3 and can_punch 0.
        server.answer("/punch/do.json", "{\"code\":200,\"data\":{\"status\":1,\"punch\":3,\"total\":\"9\",\"can_share\":1,"
                + "\"share\":{\"day\":\"第3天\",\"date\":\"12月13日\"},\"list\":[" + String.format(COURSE, 3, 0) + "]}}");
        button.performClick();
        // The click posts punch/do.json and then opens the share card, whose intent the test waits
        // for.
        Intent share = AppStart.waitForNext(punch);
        assertEquals("POST", Steps.first(server, "/punch/do.json").method);
        assertEquals(punch.getString(R.string.sign_up_success_one), button.getText().toString());
        // tv_day_three shows the new punch count, 3.
        assertEquals("3", ((TextView) punch.findViewById(R.id.tv_day_three)).getText().toString());

        Activity card = AppStart.launch(share);
        assertEquals(SignUpShareActivity.class, card.getClass());
        assertEquals("第3天", ((TextView) card.findViewById(R.id.tv_sign_up_day)).getText().toString());
        assertEquals("3", ((TextView) card.findViewById(R.id.tv_day_three)).getText().toString());
        // After the share click the test expects the cancel_share toast.
        card.findViewById(R.id.share_weixin).performClick();
        assertTrue("the share stand-in does not share by itself",
                Steps.waitUntil(() -> card.getString(R.string.cancel_share).equals(ShadowToast.getTextOfLatestToast())));
    }

    /** A page that came with no course shows the punch-in button again once a picked course reloads it. */
    @Test
    public void punchInButtonComesBackWhenAPickedCourseReloadsThePage() throws Exception {
        // No course in the list, so the punch-in button is hidden.
        Activity punch = openPunchIn("{\"code\":200,\"data\":{\"status\":1,\"punch\":2,\"total\":\"8\",\"list\":[]}}");
        TextView button = punch.findViewById(R.id.bt_sign_up);
        assertEquals(View.GONE, button.getVisibility());
        // Restubbed with a punchable course before the event, since the event makes the page load
        // punch/my.json again.
        server.answer("/punch/my.json", "{\"code\":200,\"data\":{\"status\":1,\"punch\":2,\"total\":\"8\",\"list\":[" + String.format(COURSE, 2, 1) + "]}}");
        EventBusBean picked = new EventBusBean();
        picked.setSelectProjectFinish(true);
        EventBus.getDefault().post(picked);
        // Waits for the reloaded course title, then checks the button is back and reads
        // promptly_sign_up.
        assertTrue(Steps.waitUntil(() -> "叉车安全".equals(((TextView) punch.findViewById(R.id.tv_course_info)).getText().toString())));
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(punch.getString(R.string.promptly_sign_up), button.getText().toString());
    }

    @Test
    public void withNoCourseYetThePunchInAsksToPickOneAndPickingItSendsTheCourse() throws Exception {
        // status 0 with no list, for which the button should read promptly_select_course and open
        // the course list.
        Activity punch = openPunchIn("{\"code\":200,\"data\":{\"status\":0,\"punch\":0,\"total\":\"8\",\"rule\":\"每天学习\"}}");
        TextView button = punch.findViewById(R.id.bt_sign_up);
        assertEquals(punch.getString(R.string.promptly_select_course), button.getText().toString());
        // The first course has no link, the second has one; tapping the second opens
        // ProjectListActivity.
        server.answer("/punch/course-list.json", "{\"code\":200,\"data\":{\"list\":[{\"title\":\"叉车安全\",\"punch\":21,\"price\":\"0\"},"
                + "{\"title\":\"消防安全\",\"punch\":7,\"price\":\"0\",\"link\":\"scydcaibei://learningprogram_list\"}]}}");
        button.performClick();
        Activity courses = AppStart.launch(AppStart.waitForNext(punch));
        assertEquals(SelectSignUpCourseActivity.class, courses.getClass());
        assertNotNull(Steps.waitForText(courses, "叉车安全"));
        Steps.tap(Steps.root(courses), "消防安全");
        assertEquals(ProjectListActivity.class.getName(), Steps.next(courses).getComponent().getClassName());

        // The picked course's project page asks to pick it for the punch-in before joining.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class).putExtra("project_id", "p1")
                .putExtra("project_detail_bean", com.alibaba.fastjson.JSON.parseObject("{\"is_apply\":1,\"project\":{\"id\":\"p1\",\"name\":\"叉车安全\"},"
                        + "\"purchase\":{\"good_id\":\"p1\",\"need_to_join\":1,\"need_to_punch\":1}}", com.callato.caibeitv.entity.ProjectDetailBean.class));
        // need_to_punch 1 makes the join button read promptly_select_course instead of a join
        // prompt.
        Activity project = AppStart.launch(intent);
        TextView pick = project.findViewById(R.id.tv_join_study);
        assertEquals(project.getString(R.string.promptly_select_course), pick.getText().toString());
        // Clicking shows a confirmation; the positive button posts id=p1 and finishes the project
        // page.
        server.answer("/punch/course.json", "{\"code\":200,\"data\":{}}");
        pick.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Steps.waitUntil(() -> project.isFinishing());
        assertTrue(Steps.first(server, "/punch/course.json").body.contains("id=p1"));
        // The earlier course list also finishes once the course is picked.
        assertTrue("the course list closes once a course is picked", courses.isFinishing());
    }
}
