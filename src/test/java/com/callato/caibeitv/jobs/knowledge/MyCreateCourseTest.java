/*
 * Drives the screen that lists a teacher's own courses, using canned server answers. Each test
 * registers the JSON for the list endpoint and launches the activity. It then polls the rendered
 * text until the course titles and status titles appear. The first test also clicks the delete
 * control of the first row and checks four things: the adapter shrinks to one item, a toast
 * appears, the delete request carries the first course id, and that title is gone. The server
 * field comes from the inherited base class, so answers must be registered before the launch that
 * sends the requests.
 */
package com.callato.caibeitv.jobs.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.MyCreateCourseActivity;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A teacher's own courses are listed with their review state; deleting one removes it. */
@RunWith(RobolectricTestRunner.class)
public class MyCreateCourseTest extends CompanyUserJob {
    @Test
    public void listsOwnCoursesAndDeletesOne() throws Exception {
        // Two courses, with c1 first, so the row at child index 0 below is c1; each carries a
        // _status_type whose title is the text the list shows.
        server.answer("/make-course/my.json", "{\"code\":200,\"data\":{\"list\":["
                + "{\"course_id\":\"c1\",\"title\":\"安全用电\",\"_status_type\":{\"title\":\"审核中\",\"color\":\"#ff9900\"}},"
                + "{\"course_id\":\"c2\",\"title\":\"消防演练\",\"_status_type\":{\"title\":\"已发布\",\"color\":\"#00aa00\"}}]}}");
        server.answer("/make-course/delete.json", "{\"code\":200,\"message\":\"\"}");
        final Activity courses = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), MyCreateCourseActivity.class));
        // Waiting for the second title means both rows are bound, so the status title of the first
        // row can then be checked without waiting.
        assertTrue(Steps.waitUntil(() -> Steps.texts(courses.getWindow().getDecorView()).contains("消防演练")));
        assertTrue(Steps.texts(courses.getWindow().getDecorView()).contains("审核中"));

        final RecyclerView rows = ((PullToRefreshRecyclerView) courses.findViewById(R.id.recycler_view)).getRefreshableView();
        // Child 0 is the first bound row view, which holds c1 given the order of the answer above.
        rows.getChildAt(0).findViewById(R.id.txt_del).performClick();
        assertTrue(Steps.waitUntil(() -> rows.getAdapter().getItemCount() == 1));
        assertEquals("删除课程成功", ShadowToast.getTextOfLatestToast());
        ApiServer.Request delete = Steps.first(server, "/make-course/delete.json");
        assertEquals("/make-course/delete.json", delete.path);
        // The body is passed as the failure message so that a mismatch shows what was actually
        // sent.
        assertTrue(delete.body, delete.body.contains("course=c1"));
        assertTrue(!Steps.texts(courses.getWindow().getDecorView()).contains("安全用电"));
    }

    /** A course without a review state is listed beside the others. */
    @Test
    public void listsCourseWithoutStatus() throws Exception {
        // The first entry has no _status_type object at all; the test shows it is still listed and
        // the next row still shows its status title.
        server.answer("/make-course/my.json", "{\"code\":200,\"data\":{\"list\":[{\"course_id\":\"c3\",\"title\":\"急救\"},"
                + "{\"course_id\":\"c2\",\"title\":\"消防演练\",\"_status_type\":{\"title\":\"已发布\",\"color\":\"#00aa00\"}}]}}");
        final Activity courses = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), MyCreateCourseActivity.class));
        assertTrue(Steps.waitUntil(() -> Steps.texts(courses.getWindow().getDecorView()).contains("急救")));
        assertTrue(Steps.texts(courses.getWindow().getDecorView()).contains("已发布"));
    }
}
