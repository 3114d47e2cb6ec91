/*
 * Opens a job's skill model through StationModelActivity.showActivity, which fetches
 * jmap/job-content.json with the job id and type before the activity starts, then checks the title
 * and the three pages of a NoScrollViewPager. The status switch moves the pager one page on per
 * click and goes from the last page back to the first.
 */
package com.callato.caibeitv.jobs.project;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.StationModelActivity;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.ui.view.NoScrollViewPager;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A job's skill model: the job's content loaded into three pages (figure naming the job, skills,
 * explanations) that the status button cycles through (JobMapTest opens it from the job map's row).
 */
@RunWith(RobolectricTestRunner.class)
public class StationModelTest extends CompanyUserJob {
    @Test
    public void theJobsModelOpensOnItsFigureAndTheButtonCyclesItsThreePages() throws Exception {
        // page_title fills the title bar, the job title the figure page, and each list entry's
        // title, score and introduce the skills and explanations pages.
        server.answer("/jmap/job-content.json", "{\"code\":200,\"data\":{\"page_title\":\"叉车司机模型\",\"max_score\":100,"
                + "\"job\":{\"title\":\"叉车司机\"},\"list\":[{\"title\":\"安全操作\",\"introduce\":\"规范驾驶\",\"score\":80}]}}");
        // The query carries job_id=j1 then type=2 from these two arguments.
        StationModelActivity.showActivity(app, "j1", "2");
        assertTrue(Steps.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertTrue(Steps.last(server, "/jmap/job-content.json").query.contains("job_id=j1&type=2"));
        Activity model = AppStart.launch(shadowOf(app).getNextStartedActivity());
        assertEquals("叉车司机模型", ((TextView) model.findViewById(R.id.tv_title)).getText().toString());
        View root = model.getWindow().getDecorView();
        NoScrollViewPager pages = model.findViewById(R.id.vp_content);
        // Each click on this view moves the pager one page on: 0 to 1 to 2 and back to 0.
        View next = model.findViewById(R.id.iv_status_switch);
        assertEquals("the figure first", 0, pages.getCurrentItem());
        assertTrue("the figure names the job", Steps.waitUntil(() -> Steps.find(root, "叉车司机") != null));
        next.performClick();
        assertEquals(1, pages.getCurrentItem());
        // The skills page shows the entry's title and its score, 80.
        assertTrue("the skills page lists the skill and its score", Steps.waitUntil(() -> Steps.find(root, "安全操作") != null
                && Steps.find(root, "80") != null));
        next.performClick();
        assertEquals(2, pages.getCurrentItem());
        assertTrue("the explanations page explains it", Steps.waitUntil(() -> Steps.find(root, "规范驾驶") != null));
        // The third click wraps from the last page back to the figure.
        next.performClick();
        assertEquals("the third page leads back to the figure", 0, pages.getCurrentItem());
    }
}
