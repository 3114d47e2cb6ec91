package com.callato.caibeitv.jobs.course;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.database.model.CourseInfoBean;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** C2: open a course, join it, like, collect, share, comment. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {
    static final String CATALOG = "{\"code\":200,\"message\":\"\",\"data\":{\"enable_learn_auth\":%d,\"course\":"
            + "{\"course_id\":\"301\",\"title\":\"安全生产\",\"current_price\":%d,\"can_join\":true,\"isneedjoin\":true,"
            + "\"_show_comments\":true,\"_need_to_buy\":%d,\"classes\":["
            + "{\"type\":1,\"title\":\"第一章\"},"
            + "{\"type\":2,\"data_type\":1,\"class_id\":\"3011\",\"title\":\"第一节 视频\",\"is_need_tobuy\":true,\"is_free\":true},"
            + "{\"type\":2,\"data_type\":2,\"class_id\":\"3012\",\"title\":\"第二节 图文\",\"is_need_tobuy\":true}]}}}";

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Start.server();
        Start.logIn();
    }

    static CourseDetailActivity open(ApiServer server, int price, int learnAuth) throws Exception {
        server.answer("/v1/course.json", String.format(CATALOG, learnAuth, price, 1));
        CourseInfoBean bean = new CourseInfoBean();
        bean.course_id = "301";
        bean.title = "安全生产";
        bean.current_price = price;
        bean._show_comments = true;
        bean.imageCover = "http://127.0.0.1/cover.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class);
        intent.putExtra(CourseDetailActivity.EXTRA_COURSE_INFO, bean);
        intent.putExtra(CourseDetailActivity.EXTRA_COURSE_TYPE, "0");
        CourseDetailActivity activity = Start.launch(intent);
        assertNotNull(Start.waitFor(server, "/v1/course.json"));
        return activity;
    }

    @Test
    public void joinFreeCourse() throws Exception {
        CourseDetailActivity activity = open(server, 0, 0);
        TextView join = activity.findViewById(R.id.tv_join_course);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_bottom).getVisibility());
        assertEquals("参与", join.getText().toString());

        server.answer("/v2/buy.json", "{\"code\":200,\"message\":\"\",\"data\":{\"current_price\":0,\"order_code\":\"\"}}");
        server.answer("/caibei-app-study/joinLearningTasks", "{\"code\":200,\"message\":\"\",\"data\":null}");
        server.answer("/v1/course.json", String.format(CATALOG, 0, 0, 0));
        join.performClick();
        ApiServer.Request buy = Start.waitFor(server, "/v2/buy.json");
        assertNotNull(buy);
        assertTrue(buy.body, buy.body.contains("course=301"));
        assertEquals(View.GONE, activity.findViewById(R.id.view_bottom).getVisibility());
        assertEquals("开始学习", ((TextView) activity.findViewById(R.id.tv_start)).getText().toString());
    }
}
