/*
 * Opens the job learning map by its link and walks from a department to a job's level, then from
 * each demand row to the screen it links to. The first test builds the level's rows and each
 * linked screen's server answer from one table. It then checks that every opened screen shows its
 * entry and asked its address with the right query. The second test checks that picking another
 * department in the title's popup asks for that department's jobs.
 */
package com.callato.caibeitv.jobs.project;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The job learning map: a department's jobs with their levels and demands, whose rows open the job's lists, skill model and staff. */
@RunWith(RobolectricTestRunner.class)
public class JobMapTest extends CompanyUserJob {
    @Test
    public void aJobShowsItsLevelsAndItsDemandsOpenTheJobsLists() throws Exception {
        // A demand row: its title, its link, the address its screen asks and what it asks with.
        String[][] demands = {{"必修课程", "job_map_course_list?job_id=j1", "/jmap/courses.json", "job=j1&page=1"},
                {"岗位考试", "job_map_exam_list?job_id=j1", "/jmap/exams.json", "job=j1&page=1"},
                {"岗位培训", "job_map_train_list?job_id=j1", "/jmap/trains.json", "job=j1&page=1"},
                {"技能模型", "station_model?job_id=j1&type=2", "/jmap/job-content.json", "job_id=j1&type=2"},
                {"在岗人员", "station_personnel?job_id=j1", "/jmap/users.json", "job=j1&page=1"},
                {"必修项目", "job_map_project_list?job_id=j1", "/jmap/projects.json", "job=j1&page=1"}};
        // Rows are joined with commas into the items array of the level's answer.
        StringBuilder rows = new StringBuilder();
        for (String[] demand : demands) {
            // Each row's link is the table's path under the scydcaibei scheme.
            rows.append(rows.length() > 0 ? "," : "").append("{\"title\":\"" + demand[0] + "\",\"link\":\"scydcaibei://" + demand[1] + "\"}");
            // One entry named after the row, under the keys each screen reads (the model's figure shows the job's title).
            server.answer(demand[2], String.format("{\"code\":200,\"data\":{\"page_title\":\"%s\",\"process\":{},\"job\":{\"title\":\"%<s一\"},"
                    + "\"list\":[{\"id\":\"1\",\"title\":\"%<s一\",\"name\":\"%<s一\"}]}}", demand[0]));
        }
        // The department lists one job, j1, with select 1, and the test checks that its profile
        // was requested with job=j1 without tapping the job.
        server.answer("/jmap/department/index.json", "{\"code\":200,\"data\":{\"title\":\"生产部\",\"items\":[],"
                + "\"jobs\":[{\"id\":\"j1\",\"title\":\"叉车司机\",\"select\":1}]}}");
        // One level, whose items are the demand rows built above.
        server.answer("/jmap/job-profile.json", "{\"code\":200,\"data\":{\"list\":[{\"id\":\"l1\",\"title\":\"初级\",\"on_guard\":1,"
                + "\"items\":[" + rows + "]}]}}");
        Activity map = Steps.byLink("scydcaibei://station_map");
        assertEquals("生产部", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(Steps.waitForText(map, "叉车司机"));
        assertNotNull("the job's level shows its demands", Steps.waitForText(map, "必修课程"));
        assertNotNull(Steps.find(map.getWindow().getDecorView(), "初级"));
        assertTrue(Steps.first(server, "/jmap/job-profile.json").query.contains("job=j1"));
        Activity list = null;
        // Each demand title is tapped on the map; the screen it opens must show the entry "title一"
        // and must have asked its address with the table's query.
        for (String[] demand : demands) {
            Steps.tap(Steps.root(map), demand[0]);
            list = AppStart.launch(Steps.next(map));
            assertNotNull(demand[1] + " shows the job's entry", Steps.waitForText(list, demand[0] + "一"));
            assertTrue(demand[1], Steps.last(server, demand[2]).query.contains(demand[3]));
        }
        // The last screen opened is the project list, and its entry leads to the study detail for
        // project 1.
        Steps.tap(Steps.root(list), "必修项目一");
        assertTrue(Steps.waitForRequest(server, "/studies/detail.json").query.contains("project=1"));
    }

    @Test
    public void aPickedDepartmentListsItsJobs() throws Exception {
        server.answer("/jmap/department/index.json", "{\"code\":200,\"data\":{\"title\":\"生产部\",\"jobs\":[{\"id\":\"j1\",\"title\":\"叉车司机\",\"select\":1}],"
                + "\"items\":[{\"id\":\"d1\",\"title\":\"质检部\"},{\"id\":\"d2\",\"title\":\"仓储部\"}]}}");
        Activity map = Steps.byLink("scydcaibei://station_map");
        Steps.settle(300);
        // Tapping the title opens a popup listing the other departments; picking the second, d2,
        // and confirming asks for its jobs.
        map.findViewById(R.id.ll_title).performClick();
        View picker = shadowOf(app).getLatestPopupWindow().getContentView();
        Steps.tap(picker, "仓储部");
        picker.findViewById(R.id.tv_sure).performClick();
        assertTrue(Steps.waitForRequest(server, "/jmap/jobs-list.json").query.contains("department_id=d2"));
    }
}
