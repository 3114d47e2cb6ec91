package com.callato.caibeitv.jobs.knowledge;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.TeacherDetailActivity;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** R1: the company's teachers are listed; a tap opens the teacher's own page by its rule, with the teacher's courses. */
@RunWith(RobolectricTestRunner.class)
public class LecturerListTest extends CompanyUserJob {
    @Test
    public void listsTeachersAndOpensOne() throws Exception {
        server.answer("/v2/company-teachers.json", "{\"code\":200,\"data\":{\"page_size\":10,\"teachers\":[{\"teacher_id\":\"t1\","
                + "\"name\":\"王老师\",\"app_rule\":\"scydcaibei://teacher_detail?id=t1\",\"avatar\":\"\",\"avatar_thumb\":\"\","
                + "\"_company_teacher\":{\"desc\":\"安全培训\",\"courses_total\":\"4\"},\"_company_user\":{\"job\":{\"name\":\"讲师\"}}}]}}");
        final Activity list = Steps.byLink("scydcaibei://enterprise_starlecturer");
        assertTrue(Steps.waitUntil(() -> Steps.texts(list.getWindow().getDecorView()).contains("王老师")));
        String texts = Steps.texts(list.getWindow().getDecorView());
        assertTrue(texts, texts.contains("课程数：4") && texts.contains("讲师") && texts.contains("安全培训"));
        // The page's own start event may reach the server first.
        ApiServer.Request first = null;
        for (ApiServer.Request request : server.requests()) {
            if (first == null && request.path.equals("/v2/company-teachers.json")) {
                first = request;
            }
        }
        assertEquals("page=1", first.query);

        server.answer("/teacher/teacher-detail.json", "{\"code\":200,\"data\":{\"teacher\":{\"teacher_id\":\"t1\",\"name\":\"王老师\","
                + "\"avatar_thumb\":\"\",\"introduce\":\"十年消防培训\",\"level\":{\"title\":\"金牌讲师\"}}}}");
        server.answer("/studies/teacher-list.json", "{\"code\":200,\"data\":{\"list\":[{\"title\":\"消防安全\",\"link\":\"\","
                + "\"cover\":{\"display\":1},\"teacher\":{\"name\":\"王老师\"},\"status\":{\"name\":\"3人学习\",\"display\":1},\"price\":{}}]}}");
        RecyclerView rows = ((PullToRefreshRecyclerView) list.findViewById(R.id.recycler_view)).getRefreshableView();
        rows.getChildAt(0).performClick();
        Activity teacher = AppStart.launch(Steps.next(list));
        assertEquals(TeacherDetailActivity.class, teacher.getClass());
        assertEquals("teacher=t1", Steps.first(server, "/teacher/teacher-detail.json").query);
        assertNotNull(Steps.waitForText(teacher, "消防安全"));
        texts = Steps.texts(Steps.root(teacher));
        assertTrue(texts, texts.contains("王老师") && texts.contains("金牌讲师") && texts.contains("3人学习"));
        assertEquals("teacher=t1&page=1", Steps.first(server, "/studies/teacher-list.json").query);
    }
}
