package com.callato.caibeitv.jobs.course;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.CategoryDetailActivity;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** C1: the company's course categories, hot ones on top, each opening its courses. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends CompanyUserJob {
    @Test
    public void browseCategories() throws Exception {
        server.answer("/v2/course-hot-categories.json", "{\"code\":200,\"message\":\"\",\"data\":{\"categories\":["
                + "{\"c_category_id\":\"41\",\"name\":\"消防\",\"icon\":\"\"}]}}");
        server.answer("/v2/course-categories.json", "{\"code\":200,\"message\":\"\",\"data\":{\"categories\":["
                + "{\"c_category_id\":\"40\",\"name\":\"安全\",\"icon\":\"\",\"course_count\":3,\"_items\":["
                + "{\"c_category_id\":\"41\",\"name\":\"消防\",\"icon\":\"\",\"course_count\":\"2\"}]}]}}");
        Activity activity = Steps.byLink("scydcaibei://category_list?type=2");
        ApiServer.Request list = Steps.waitForRequest(server, "/v2/course-categories.json");
        assertTrue(list.query, list.query.contains("owner_type=2"));
        assertNotNull(Steps.waitForRequest(server, "/v2/course-hot-categories.json"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_hot_category).getVisibility());
        ListView categories = activity.findViewById(R.id.list_view);
        assertEquals(1, categories.getAdapter().getCount());

        View row = categories.getAdapter().getView(0, null, categories);
        assertTrue(Steps.shownTexts(row).contains("安全"));
        row.findViewById(R.id.title_view).performClick();
        Intent next = AppStart.waitForNext(activity);
        assertEquals(CategoryDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("40", next.getStringExtra("category_id"));
    }
}
