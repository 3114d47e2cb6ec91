/*
 * Opens the user's course lists by deep link and checks that the second tab lists the user's
 * majors, with the count from my-list.json in its title, and that a major's row opens a web page.
 */
package com.callato.caibeitv.jobs.project;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.callato.caibeitv.activity.WebActivity;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** "my majors", the second tab of the user's course lists: the majors the user has, each opening its page. */
@RunWith(RobolectricTestRunner.class)
public class MyMajorsTest extends CompanyUserJob {
    @Test
    public void myMajorsListsTheUsersMajorsAndOpensOne() throws Exception {
        // count 1 is formatted into the tab title; _app_rule is the address the major's row opens.
        server.answer("/major/my-list.json", "{\"code\":200,\"data\":{\"count\":1,\"list\":[{\"id\":\"m1\",\"title\":\"物流管理\","
                + "\"_crowd_string\":\"仓储人员\",\"cover\":\"\",\"_app_rule\":\"https://h5.service.example/major?id=m1\"}]}}");
        Activity courses = Steps.byLink("scydcaibei://user_course");
        TabLayout tabs = courses.findViewById(R.id.tab_user_course);
        // The expected title is my_major formatted with that count of 1.
        String title = courses.getString(R.string.my_major, 1);
        assertTrue("the majors tab shows the count", Steps.waitUntil(() -> Steps.find(tabs, title) != null));
        assertTrue(Steps.last(server, "/major/my-list.json").query.contains("page=1"));

        Steps.clickable(tabs, title).performClick();
        // Clicking the majors tab moves the pager to index 1.
        assertEquals(1, ((ViewPager) courses.findViewById(R.id.viewpager)).getCurrentItem());
        View root = courses.getWindow().getDecorView();
        assertTrue(Steps.waitUntil(() -> Steps.find(root, "物流管理") != null));
        assertNotNull(Steps.find(root, "仓储人员"));
        // The row opens WebActivity, going by the major's _app_rule.
        Steps.clickable(root, "物流管理").performClick();
        Intent next = Steps.next(courses);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
    }
}
