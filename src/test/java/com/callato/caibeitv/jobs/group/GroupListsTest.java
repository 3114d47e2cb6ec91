/*
 * Checks the group's list tabs and one management action. The first test builds six tab entries
 * from a table, registers each list's answer, then taps every tab in turn and checks the request,
 * a row and the title. The second test opens the course tab as a manager, switches to the 我的 page
 * and deletes the one manageable course after confirming.
 */
package com.callato.caibeitv.jobs.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A group's lists (courses, exams, questionnaires, lives, check-ins, tasks), each opened by its tab on the group screen. */
@RunWith(RobolectricTestRunner.class)
public class GroupListsTest extends GroupSteps {
    @Test
    public void eachTabOpensItsListWithTheServersRows() throws Exception {
        // Columns are tab title, deep-link host, list path, expected query and one row's JSON;
        // every row shares one title, so a single wait text fits all six.
        String[][] lists = {
                {"全部课程", "tg_course_list", "/cgroup/courses.json", "page=1&cgroup=3001",
                        "{\"course_id\":\"c1\",\"title\":\"安全生产\",\"cover\":\"\",\"cover_thumb\":\"\",\"teacher_name\":\"王老师\"}"},
                {"全部考试", "tg_exam_list", "/cgroup/exams.json", "page=1&cgroup=3001&filter_type=all",
                        "{\"id\":\"e1\",\"title\":\"安全生产\",\"introduction\":\"\",\"cover\":\"\",\"cover_thumb\":\"\",\"start_time\":0}"},
                {"全部问卷", "tg_questionnaire_list", "/cgroup/questionnaires.json", "page=1&cgroup=3001&filter_type=all",
                        "{\"id\":\"q1\",\"title\":\"安全生产\",\"introduction\":\"\",\"cover\":\"\",\"cover_thumb\":\"\",\"start_time\":0}"},
                {"全部直播", "tg_live_list", "/cgroup/lives.json", "page=1&cgroup=3001&filter_type=all",
                        "{\"id\":\"l1\",\"title\":\"安全生产\",\"desc\":\"\",\"cover\":\"\",\"cover_thumb\":\"\",\"teacher\":{\"name\":\"王老师\"},"
                                + "\"start_date_string\":\"12-20 09:00\",\"status_label\":{\"type\":1}}"},
                {"全部签到", "tg_sign_list", "/cgroup/sign-items.json", "cgroup=3001&filter_type=all&page=1",
                        "{\"id\":\"s1\",\"title\":\"安全生产\",\"start_date\":\"08:00\",\"end_date\":\"09:00\"}"},
                {"全部任务", "tg_job_list", "/cgroup/job-items.json", "cgroup=3001&filter_type=all&page=1",
                        "{\"id\":1,\"title\":\"安全生产\",\"end_date\":\"12-20\"}"}};
        // Builds the tabs JSON array, putting a comma before every entry but the first; each
        // app_rule targets group 3001.
        StringBuilder tabs = new StringBuilder();
        for (String[] list : lists) {
            tabs.append(tabs.length() == 0 ? "" : ",").append("{\"title\":\"").append(list[0])
                    .append("\",\"app_rule\":\"scydcaibei://").append(list[1]).append("?group_id=3001\"}");
            // Every list's answer is registered before the group opens, so each tab finds its
            // answer ready.
            server.answer(list[2], "{\"code\":200,\"data\":{\"list\":[" + list[4] + "]}}");
        }
        // A plain member sees these six tabs, in table order.
        Activity group = enterGroup("\"is_manager\":0,\"tabs\":[" + tabs + "]");
        for (String[] list : lists) {
            Steps.tap(group.getWindow().getDecorView(), list[0]);
            Activity shown = AppStart.launch(Steps.next(group));
            // Any recorded request to the path may match; the query is compared as an exact
            // string, so parameter order matters, and the sign and task rows expect cgroup first
            // and page last.
            assertTrue(list[1], Steps.waitUntil(() -> Steps.requests(server, list[2]).stream().anyMatch(sent -> list[3].equals(sent.query))));
            // The row's title must render, and the opened screen must also show the tab's title.
            assertNotNull(list[1], Steps.waitForText(shown, "安全生产"));
            assertTrue(list[1], Steps.texts(shown.getWindow().getDecorView()).contains(list[0]));
        }
    }

    /** A course the user manages is deleted from the 我的 page, after the confirm. */
    @Test
    public void myPageDeletesACourse() throws Exception {
        // An empty answer for the default course list means the course can only appear on the 我的
        // page.
        server.answer("/cgroup/courses.json", "{\"code\":200,\"data\":{\"list\":[]}}");
        server.answer("/cgroup/can-manage-courses.json", "{\"code\":200,\"data\":{\"list\":[{\"course_id\":\"c2\","
                + "\"title\":\"消防演练\",\"cover\":\"\",\"cover_thumb\":\"\",\"teacher_name\":\"王老师\"}]}}");
        server.answer("/cgroup/delete-course.json", "{\"code\":200,\"data\":{}}");
        Activity group = enterGroup("\"is_manager\":1,\"tabs\":[{\"title\":\"全部课程\",\"app_rule\":\"scydcaibei://tg_course_list?group_id=3001\"}]");
        Steps.tap(group.getWindow().getDecorView(), "全部课程");
        Activity courses = AppStart.launch(Steps.next(group));
        Steps.tap(courses.getWindow().getDecorView(), "我的");
        // The manageable course appears once the 我的 page has loaded.
        assertNotNull(Steps.waitForText(courses, "消防演练"));
        Steps.tap(courses.getWindow().getDecorView(), "删除");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The body pairs course id c2 under courses with the group.
        assertEquals("courses=c2&cgroup=3001", Steps.decoded(Steps.waitForRequest(server, "/cgroup/delete-course.json")));
        // The row is gone once the delete answer arrives.
        assertTrue(Steps.waitUntil(() -> Steps.find(courses.getWindow().getDecorView(), "消防演练") == null));
    }
}
