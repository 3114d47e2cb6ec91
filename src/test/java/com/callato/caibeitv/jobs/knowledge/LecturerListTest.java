package com.callato.caibeitv.jobs.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.WebActivity;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** R1: the company's teachers are listed; a tap opens the teacher's page by its rule. */
@RunWith(RobolectricTestRunner.class)
public class LecturerListTest extends CompanyUserJob {
    @Test
    public void listsTeachersAndOpensOne() throws Exception {
        server.answer("/v2/company-teachers.json", "{\"code\":200,\"data\":{\"page_size\":10,\"teachers\":[{\"teacher_id\":\"t1\","
                + "\"name\":\"王老师\",\"app_rule\":\"https://h5.example/teacher?id=t1\",\"avatar\":\"\",\"avatar_thumb\":\"\","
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

        RecyclerView rows = ((PullToRefreshRecyclerView) list.findViewById(R.id.recycler_view)).getRefreshableView();
        rows.getChildAt(0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getExtras().toString(), next.getExtras().toString().contains("https://h5.example/teacher?id=t1"));
    }
}
