/*
 * Checks the course category screens reached by app links. The category list requests the full
 * tree and the hot categories, shows one row per top category, and opens a category's courses with
 * its id. A message's link then opens the category courses screen, the course list and the course
 * catalogues in turn, and each screen's request query and shown texts are checked. The stub server
 * and logged-in user come from CompanyUserJob.
 */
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

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The company's course categories, hot ones on top, each opening its courses; the other catalogue screens by their links. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends CompanyUserJob {
    @Test
    public void browseCategories() throws Exception {
        // One hot category, 消防 (41), which makes the hot section visible.
        server.answer("/v2/course-hot-categories.json", "{\"code\":200,\"message\":\"\",\"data\":{\"categories\":["
                + "{\"c_category_id\":\"41\",\"name\":\"消防\",\"icon\":\"\"}]}}");
        // Top category 40 has course_count as a number, and its sub-category 41 has it as the
        // string "2"; both forms are in the answer.
        server.answer("/v2/course-categories.json", "{\"code\":200,\"message\":\"\",\"data\":{\"categories\":["
                + "{\"c_category_id\":\"40\",\"name\":\"安全\",\"icon\":\"\",\"course_count\":3,\"_items\":["
                + "{\"c_category_id\":\"41\",\"name\":\"消防\",\"icon\":\"\",\"course_count\":\"2\"}]}]}}");
        Activity activity = Steps.byLink("scydcaibei://category_list?type=2");
        ApiServer.Request list = Steps.waitForRequest(server, "/v2/course-categories.json");
        // Link type=2 is sent as owner_type=2.
        assertTrue(list.query, list.query.contains("owner_type=2"));
        assertNotNull(Steps.waitForRequest(server, "/v2/course-hot-categories.json"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_hot_category).getVisibility());
        ListView categories = activity.findViewById(R.id.list_view);
        // Only the top category is a row, so the count is 1 even with a sub-category inside it.
        assertEquals(1, categories.getAdapter().getCount());

        // A null convertView makes the adapter build a new row to read and click.
        View row = categories.getAdapter().getView(0, null, categories);
        assertTrue(Steps.shownTexts(row).contains("安全"));
        row.findViewById(R.id.title_view).performClick();
        Intent next = AppStart.waitForNext(activity);
        assertEquals(CategoryDetailActivity.class.getName(), next.getComponent().getClassName());
        // The category id goes to the next screen as the string "40".
        assertEquals("40", next.getStringExtra("category_id"));
    }

    /** A category without sub-categories is listed too. */
    @Test
    public void categoryWithoutSubCategories() throws Exception {
        server.answer("/v2/course-categories.json", "{\"code\":200,\"message\":\"\",\"data\":{\"categories\":["
                + "{\"c_category_id\":\"50\",\"name\":\"法规\",\"icon\":\"\"}]}}");
        ListView categories = Steps.byLink("scydcaibei://category_list?type=2").findViewById(R.id.list_view);
        // Nothing waits for the request here, so the test polls until the adapter holds the one
        // row.
        assertTrue(Steps.waitUntil(() -> categories.getAdapter().getCount() == 1));
    }

    /** Messages' links open a category's courses with its sub-categories, the course list under its category's name, and the course catalogues. */
    @Test
    public void catalogueScreensOpenFromMessages() throws Exception {
        // A tree of 40 with child 41, and a path to 40; the screen shows both titles along with
        // the course.
        server.answer("/company/category-shortcuts.json", "{\"code\":200,\"data\":{\"layout\":3,\"tree\":[{\"id\":\"40\","
                + "\"title\":\"安全\",\"items\":[{\"id\":\"41\",\"title\":\"消防\"}]}],\"path\":[{\"id\":\"40\",\"title\":\"安全\"}]}}");
        server.answer("/v2/company-courses.json", "{\"code\":200,\"data\":{\"courses\":[{\"course_id\":\"301\",\"title\":\"消防演练\"}]}}");
        // fromMessage delivers a message with this title and link and gives the intent that
        // opening it starts.
        Activity category = AppStart.launch(Steps.fromMessage(server, "安全课程上新", "scydcaibei://course_category?category_id=40&category_name=安全"));
        assertTrue(Steps.waitUntil(() -> Steps.shownTexts(Steps.root(category)).containsAll(Arrays.asList("安全", "消防", "消防演练"))));
        assertTrue(Steps.first(server, "/v2/company-courses.json").query.contains("category=40"));

        // The course list answer sets no courses, so 消防演练 must come from the course answer set
        // earlier, which is still in place.
        server.answer("/caibei-app-course/v3/course-categories.json", "{\"code\":200,\"data\":{\"curCategorieName\":\"安全生产\",\"categories\":[]}}");
        Activity list = AppStart.launch(Steps.fromMessage(server, "安全课程", "scydcaibei://course_list?category_id=40&category_name=安全"));
        assertTrue(Steps.waitUntil(() -> Steps.shownTexts(Steps.root(list)).containsAll(Arrays.asList("安全生产", "消防演练"))));
        // The link's category_id is sent as parent=40 for the course list and as category=40 for
        // the courses.
        assertTrue(Steps.first(server, "/caibei-app-course/v3/course-categories.json").query.contains("parent=40"));

        server.answer("/course/catalogs.json", "{\"code\":200,\"data\":{\"list\":[{\"name\":\"理财\",\"c_category_id\":\"71\","
                + "\"courses\":[{\"course_id\":\"c1\",\"title\":\"基金入门\",\"cover_thumb\":\"\",\"play_count\":\"5\"}]}]}}");
        // The title 金融 comes from the link, and 理财 and 基金入门 come from the catalogs answer;
        // category_id 7 is sent as category=7.
        Activity catalogs = AppStart.launch(Steps.fromMessage(server, "金融课程目录", "scydcaibei://course_catalogs?category_id=7&title=金融&parent_id=1"));
        assertTrue(Steps.waitUntil(() -> Steps.shownTexts(Steps.root(catalogs)).containsAll(Arrays.asList("金融", "理财", "基金入门"))));
        assertTrue(Steps.first(server, "/course/catalogs.json").query.contains("category=7"));
    }
}
