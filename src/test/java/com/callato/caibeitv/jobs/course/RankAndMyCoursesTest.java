/*
 * Opens the course ranking and the user's course list through their app links, after putting
 * one-course answers on the inherited server. Each test checks the list's request query, the row
 * shown and that tapping the row starts CourseDetailActivity. sentQuery looks through every
 * recorded request to a path for one exact query string.
 */
package com.callato.caibeitv.jobs.course;

import android.app.Activity;
import android.content.Intent;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The course rankings and the user's own courses, each row opening the course. */
@RunWith(RobolectricTestRunner.class)
public class RankAndMyCoursesTest extends CompanyUserJob {
    @Test
    public void rankingListOpensCourse() throws Exception {
        // The answer is registered before the link opens the screen, so the screen's first page
        // request already gets it.
        server.answer("/v2/courses.json", "{\"code\":200,\"message\":\"\",\"data\":{\"page_size\":10,\"courses\":[{"
                + "\"course_id\":\"301\",\"title\":\"安全生产\",\"introduction\":\"\",\"crowd\":\"\",\"cover\":\"\","
                + "\"cover_thumb\":\"\",\"original_price\":0,\"current_price\":0,\"play_count\":5,\"data_type\":\"1\","
                + "\"first_class_size\":1,\"like_count\":0,\"_can_share\":\"1\",\"_need_to_buy\":\"0\",\"class_count\":1,"
                + "\"teacher\":{\"name\":\"王老师\",\"teacher_id\":\"9\",\"avatar\":\"\",\"avatar_thumb\":\"\"}}]}}");
        Activity activity = Steps.byLink("scydcaibei://rank_list");
        assertTrue(Steps.waitUntil(() -> Steps.find(activity.getWindow().getDecorView(), "安全生产") != null));
        // An exact match: the query must be page=1&ranking=2, with nothing else and in this order.
        assertTrue(sentQuery("/v2/courses.json", "page=1&ranking=2"));
        String shown = Steps.texts(activity.getWindow().getDecorView());
        // The row's texts must include 01 and a count built from play_count 5; the message shows
        // all the texts when either is missing.
        assertTrue(shown, shown.contains("01") && shown.contains("5人已学过"));

        Steps.clickable(activity.getWindow().getDecorView(), "安全生产").performClick();
        Intent next = AppStart.waitForNext(activity);
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void myCoursesListOpensCourse() throws Exception {
        // Only the list entry is given here; each tab of the screen asks the same path with its
        // own type.
        server.answer("/v1/user-courses.json", "{\"code\":200,\"message\":\"\",\"data\":{\"page_size\":10,\"count\":1,"
                + "\"list\":[{\"course_id\":\"302\",\"title\":\"消防演练\",\"play_count\":3,\"class_count\":2,"
                + "\"teacher\":{\"id\":\"9\",\"name\":\"王老师\"}}]}}");
        Activity activity = Steps.byLink("scydcaibei://user_course");
        // Each tab's page asks for its own type; the company tab's count comes with the type 2 answer.
        assertTrue(Steps.waitUntil(() -> sentQuery("/v1/user-courses.json", "page=1&type=2")
                && Steps.find(activity.getWindow().getDecorView(), "消防演练") != null
                && Steps.texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.company_course_num, 1))));

        Steps.clickable(activity.getWindow().getDecorView(), "消防演练").performClick();
        Intent next = AppStart.waitForNext(activity);
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Uses string equality, so extra parameters or another order give false, and so does a path
     * with no recorded requests.
     */
    private boolean sentQuery(String path, String query) {
        return Steps.requests(server, path).stream().anyMatch(request -> query.equals(request.query));
    }
}
