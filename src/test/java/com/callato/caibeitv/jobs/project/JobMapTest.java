package com.callato.caibeitv.jobs.project;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.JobMapCourseListActivity;
import com.callato.caibeitv.activity.JobMapExamListActivity;
import com.callato.caibeitv.activity.JobMapProjectListActivity;
import com.callato.caibeitv.activity.JobMapTrainListActivity;
import com.callato.caibeitv.activity.SkillModelActivity;
import com.callato.caibeitv.activity.StationPersonnelActivity;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P4: the job learning map: a department's jobs with their levels and demands, skill model, staff, the job's courses. */
@RunWith(RobolectricTestRunner.class)
public class JobMapTest extends CompanyUserJob {
    @Test
    public void aJobShowsItsLevelsAndDemands() throws Exception {
        server.answer("/jmap/department/index.json", "{\"code\":200,\"data\":{\"title\":\"生产部\",\"items\":[],"
                + "\"jobs\":[{\"id\":\"j1\",\"title\":\"叉车司机\",\"select\":1}]}}");
        server.answer("/jmap/job-profile.json", "{\"code\":200,\"data\":{\"list\":[{\"id\":\"l1\",\"title\":\"初级\",\"on_guard\":1,"
                + "\"items\":[{\"title\":\"必修课程\",\"link\":\"scydcaibei://learningprogram_list\"}]}]}}");
        Activity map = Steps.byLink("scydcaibei://station_map");
        assertEquals("生产部", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(Steps.waitForText(map, "叉车司机"));
        TextView demand = Steps.waitForText(map, "必修课程");
        assertNotNull("the job's level shows its demands", demand);
        assertNotNull(Steps.find(map.getWindow().getDecorView(), "初级"));
        assertTrue(Steps.first(server, "/jmap/job-profile.json").query.contains("job=j1"));
        ((android.view.View) demand.getParent()).performClick();
        assertEquals("a demand opens its link", "com.callato.caibeitv.activity.ProjectListActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theJobsSkillModelStaffAndCourses() throws Exception {
        server.answer("/jmap/skills.json", "{\"code\":200,\"data\":{\"page_title\":\"叉车司机技能\",\"max_score\":100,"
                + "\"list\":[{\"title\":\"安全操作\",\"introduce\":\"规范\",\"score\":80}]}}");
        SkillModelActivity.showActivity(RuntimeEnvironment.getApplication(), "j1");
        Activity skills = Steps.nextScreen(server, "/jmap/skills.json");
        assertEquals("叉车司机技能", ((TextView) skills.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(Steps.waitForText(skills, "安全操作"));

        server.answer("/jmap/users.json", "{\"code\":200,\"data\":{\"page_title\":\"在岗人员\",\"list\":[{\"name\":\"李四\"}]}}");
        StationPersonnelActivity.Companion.showActivity(RuntimeEnvironment.getApplication(), "j1");
        Activity staff = Steps.nextScreen(server, "/jmap/users.json");
        assertNotNull(Steps.waitForText(staff, "李四"));

        server.answer("/jmap/courses.json", "{\"code\":200,\"data\":{\"page_title\":\"岗位课程\",\"list\":[{\"id\":\"c1\",\"title\":\"叉车入门\"}]}}");
        JobMapCourseListActivity.start(RuntimeEnvironment.getApplication(), "j1");
        Activity courses = Steps.launchStarted();
        assertNotNull(Steps.waitForText(courses, "叉车入门"));
        assertTrue(Steps.first(server, "/jmap/courses.json").query.contains("job=j1&page=1"));
    }

    @Test
    public void departmentsAndTheJobsExamsTrainingsAndProjectsListTheirItems() throws Exception {
        server.answer("/jmap/department/index.json", "{\"code\":200,\"data\":{\"title\":\"生产部\",\"jobs\":[{\"id\":\"j1\",\"title\":\"叉车司机\",\"select\":1}],"
                + "\"items\":[{\"id\":\"d1\",\"title\":\"质检部\"},{\"id\":\"d2\",\"title\":\"仓储部\"}]}}");
        Activity map = Steps.byLink("scydcaibei://station_map");
        Steps.settle(300);
        map.findViewById(R.id.ll_title).performClick();
        View picker = shadowOf(app).getLatestPopupWindow().getContentView();
        Steps.tap(picker, "仓储部");
        picker.findViewById(R.id.tv_sure).performClick();
        assertTrue(Steps.waitForRequest(server, "/jmap/jobs-list.json").query.contains("department_id=d2"));

        String page = "{\"code\":200,\"data\":{\"on_guard\":%d,\"process\":{},\"list\":[{\"id\":\"1\",\"title\":\"%s一\"},{\"id\":\"2\",\"title\":\"%<s二\"}]}}";
        server.answer("/jmap/exams.json", String.format(page, 0, "考试"));
        JobMapExamListActivity.start(app, "j1");
        assertNotNull(Steps.waitForText(Steps.launchStarted(), "考试二"));
        server.answer("/jmap/trains.json", String.format(page, 1, "培训"));
        JobMapTrainListActivity.launch(app, "j1");
        assertNotNull(Steps.waitForText(Steps.launchStarted(), "培训二"));
        server.answer("/jmap/projects.json", String.format(page, 1, "项目"));
        JobMapProjectListActivity.start(app, "j1");
        Activity projects = Steps.launchStarted();
        assertNotNull(Steps.waitForText(projects, "项目二"));
        Steps.tap(Steps.root(projects), "项目二");
        assertTrue(Steps.waitForRequest(server, "/studies/detail.json").query.contains("project=2"));
    }
}
