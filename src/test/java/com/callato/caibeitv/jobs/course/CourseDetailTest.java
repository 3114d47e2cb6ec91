/*
 * Drives the course detail screen for course 301: joining, liking, collecting, sharing,
 * commenting, liking a comment, the learn-code check and a closed course. CATALOG is the catalogue
 * answer, formatted by open, which then launches the screen with a course bean and waits for the
 * catalogue request. launch and openLesson let other tests open the screen or one lesson, and
 * catalog switches to the catalogue tab and returns its list. Rows of that list follow the classes
 * array: row 0 is the chapter header, and rows 1 to 4 are lessons 3011 to 3014.
 */
package com.callato.caibeitv.jobs.course;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.database.model.CourseInfoBean;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.utils.Utils;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Open a course, join it, like, collect, share, comment. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest extends CompanyUserJob {
    /**
     * The format arguments are learnAuth, price, needToBuy, needToBuy == 1 and canJoin. The plain
     * %d's take arguments 1, 2 and 3 in order, because the explicitly indexed %5$b and %4$b do not
     * move that count. For example, open(server, 0, 0, 1) gives enable_learn_auth 0, current_price
     * 0, can_join true, _need_to_buy 1, and lesson 3012 is_need_tobuy true.
     */
    static final String CATALOG = "{\"code\":200,\"message\":\"\",\"data\":{\"enable_learn_auth\":%d,\"course\":"
            + "{\"course_id\":\"301\",\"title\":\"安全生产\",\"current_price\":%d,\"can_join\":%5$b,\"isneedjoin\":true,"
            + "\"_show_comments\":true,\"_need_to_buy\":%d,\"classes\":["
            + "{\"type\":1,\"title\":\"第一章\"},"
            + "{\"type\":2,\"data_type\":1,\"class_id\":\"3011\",\"title\":\"第一节 视频\",\"is_need_tobuy\":true,\"is_free\":true},"
            + "{\"type\":2,\"data_type\":2,\"class_id\":\"3012\",\"title\":\"第二节 图文\",\"is_need_tobuy\":%4$b},"
            + "{\"type\":2,\"data_type\":5,\"class_id\":\"3013\",\"title\":\"第三节 音频\"},"
            + "{\"type\":2,\"data_type\":6,\"class_id\":\"3014\",\"title\":\"第四节 手机课堂\"}]}}}";

    static final String OK = "{\"code\":200,\"message\":\"\",\"data\":{}}";

    /**
     * The short form uses no project and lets the user join.
     */
    static CourseDetailActivity open(ApiServer server, int price, int learnAuth, int needToBuy) throws Exception {
        return open(server, price, learnAuth, needToBuy, null, true);
    }

    static CourseDetailActivity open(ApiServer server, int price, int learnAuth, int needToBuy, String projectId,
            boolean canJoin) throws Exception {
        // The argument order must match the indexes in CATALOG; needToBuy feeds both _need_to_buy
        // and lesson 3012's is_need_tobuy.
        server.answer("/v1/course.json", String.format(CATALOG, learnAuth, price, needToBuy, needToBuy == 1, canJoin));
        CourseInfoBean bean = new CourseInfoBean();
        bean.course_id = "301";
        bean.title = "安全生产";
        bean.current_price = price;
        bean._show_comments = true;
        bean.imageCover = "http://127.0.0.1/cover.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class);
        intent.putExtra(CourseDetailActivity.EXTRA_COURSE_INFO, bean);
        intent.putExtra(CourseDetailActivity.EXTRA_COURSE_TYPE, "0");
        intent.putExtra("project_id", projectId);
        // stage_asset_id is "a-1" only when a project id is given; otherwise both extras are null.
        intent.putExtra("stage_asset_id", projectId == null ? null : "a-1");
        CourseDetailActivity activity = (CourseDetailActivity) AppStart.launch(intent);
        // Waiting for the catalogue request means callers start once the screen has asked for its
        // data.
        assertNotNull(Steps.waitForRequest(server, "/v1/course.json"));
        return activity;
    }

    /** Course 301's detail screen as a course list opens it, its catalogue answered with courseJson (the request not waited for). */
    static CourseDetailActivity launch(ApiServer server, String courseJson) throws Exception {
        server.answer("/v1/course.json", courseJson);
        CourseInfoBean bean = new CourseInfoBean();
        bean.course_id = "301";
        bean.title = "安全生产";
        bean.imageCover = "http://127.0.0.1/cover.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class);
        intent.putExtra(CourseDetailActivity.EXTRA_COURSE_INFO, bean);
        intent.putExtra(CourseDetailActivity.EXTRA_COURSE_TYPE, "0");
        return (CourseDetailActivity) AppStart.launch(intent);
    }

    /** Taps the catalogue's row, whose lesson is answered with lessonJson, and gives the app's request for the lesson. */
    static ApiServer.Request openLesson(ApiServer server, CourseDetailActivity detail, int row, String lessonJson) throws InterruptedException {
        server.answer("/materials/detail/v2.json", lessonJson);
        // getChildAt counts the list's laid-out children, so row 2 here is lesson 3012, below the
        // chapter header.
        catalog(detail).getChildAt(row).performClick();
        return Steps.waitForRequest(server, "/materials/detail/v2.json");
    }

    /** The catalogue list of the course's catalogue tab. */
    static RecyclerView catalog(CourseDetailActivity activity) throws InterruptedException {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Selects tab 1 and settles so the catalogue fragment has a view to search.
        pager.setCurrentItem(1);
        Steps.settle(300);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
    }

    @Test
    public void joinFreeCourse() throws Exception {
        // Price 0 with needToBuy 1 shows the bottom bar with the join button labelled 参与.
        CourseDetailActivity activity = open(server, 0, 0, 1);
        TextView join = activity.findViewById(R.id.tv_join_course);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_bottom).getVisibility());
        assertEquals("参与", join.getText().toString());

        server.answer("/v2/buy.json", "{\"code\":200,\"message\":\"\",\"data\":{\"current_price\":0,\"order_code\":\"\"}}");
        server.answer("/caibei-app-study/joinLearningTasks", "{\"code\":200,\"message\":\"\",\"data\":null}");
        // The catalogue answer switches to needToBuy 0, so a catalogue request after joining finds
        // nothing left to buy.
        server.answer("/v1/course.json", String.format(CATALOG, 0, 0, 0, false, true));
        join.performClick();
        ApiServer.Request buy = Steps.waitForRequest(server, "/v2/buy.json");
        assertNotNull(buy);
        assertTrue(buy.body, buy.body.contains("course=301"));
        // After the join, the bottom bar is hidden and ll_last shows, while the play button stays
        // hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.view_bottom).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_last).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_play).getVisibility());
    }

    @Test
    public void likeCollectShareAndComment() throws Exception {
        CourseDetailActivity activity = open(server, 0, 0, 0);
        server.answer("/v2/course-like.json", OK);
        server.answer("/collection.json", OK);
        server.answer("/v1/course-comment.json", "{\"code\":200,\"message\":\"\",\"data\":{\"comment\":{\"comment_id\":\"c1\","
                + "\"content\":\"讲得好\",\"user\":{\"user_id\":\"10001\",\"nickname\":\"张三\",\"avatar\":\"\",\"avatar_thumb\":\"\"},"
                + "\"course\":{\"course_id\":\"301\",\"title\":\"安全生产\"},\"class\":{}}}}");
        ViewPager pager = activity.findViewById(R.id.viewpager);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();

        pager.setCurrentItem(0);
        Steps.settle(200);
        View summary = tabs.getItem(0).getView();
        summary.findViewById(R.id.ic_praise).performClick();
        ApiServer.Request like = Steps.waitForRequest(server, "/v2/course-like.json");
        assertTrue(like.body, like.body.contains("course=301"));
        // The like raises the shown count to 1.
        assertEquals("1", ((TextView) summary.findViewById(R.id.praise_num)).getText().toString());

        activity.findViewById(R.id.img_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.tv_collection).performClick();
        ApiServer.Request collect = Steps.waitForRequest(server, "/collection.json");
        // Collecting a course sends the course as target with target_type=1.
        assertTrue(collect.body, collect.body.contains("target=301") && collect.body.contains("target_type=1"));
        more.findViewById(R.id.tv_share_weixin).performClick();
        Steps.settle(200);
        // Sharing to WeChat ends in the cancel-share toast in this test.
        assertEquals(activity.getString(R.string.cancel_share), ShadowToast.getTextOfLatestToast());

        pager.setCurrentItem(2);
        Steps.settle(200);
        activity.findViewById(R.id.view_comment).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        comment.findViewById(R.id.send_txt).performClick();
        // An empty comment is refused with a toast; the second press, with text filled in, sends
        // it.
        assertEquals(activity.getString(R.string.comment_not_null), ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.content_edit)).setText("讲得好");
        comment.findViewById(R.id.send_txt).performClick();
        ApiServer.Request sent = Steps.waitForRequest(server, "/v1/course-comment.json");
        assertTrue(sent.body, sent.body.contains("course=301"));
        assertEquals(activity.getString(R.string.comment_submit_suc), ShadowToast.getTextOfLatestToast());
    }

    /** A course opened by its link (QR code, collection, web page) shows its like count and learn state once its catalogue answers. */
    @Test
    public void linkOpenedCourseShowsItsState() throws Exception {
        // Adds a cover to the course and a like_count of 7 next to the first class entry's title;
        // the screen must show 7 once this answer arrives.
        server.answer("/v1/course.json", String.format(CATALOG, 0, 0, 0, false, true)
                .replace("\"title\":\"安全生产\"", "\"cover\":\"http://127.0.0.1/cover.png\",\"title\":\"安全生产\"")
                .replace("\"title\":\"第一章\"", "\"title\":\"第一章\",\"like_count\":7"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // processUrlJump returns true for the course link; Steps.next takes the intent it started
        // from the plain activity.
        assertTrue(Utils.processUrlJump(from, "scydcaibei://courses?id=301"));
        Activity detail = AppStart.launch(Steps.next(from));
        assertTrue(Steps.waitUntil(() -> "7".contentEquals(((TextView) detail.findViewById(R.id.praise_num)).getText())));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_last).getVisibility());
    }

    /** Another user's comment in the comments tab is liked through the course's comment like. */
    @Test
    public void likingACourseComment() throws Exception {
        server.answer("/v1/get-course-comments.json", "{\"code\":200,\"message\":\"\",\"data\":{\"page_size\":20,\"list\":["
                + "{\"comment_id\":\"c9\",\"content\":\"很实用\",\"like_total\":2,\"user\":{\"user_id\":\"10002\",\"nickname\":\"李四\","
                + "\"avatar\":\"\",\"avatar_thumb\":\"\"},\"course\":{\"course_id\":\"301\",\"_app_rule\":\"\"},\"class\":{}}]}}");
        // The comment starts at 2 likes, and the like answer sets it to 3; the shown count must
        // follow the answer.
        server.answer("/course/like-comment.json", "{\"code\":200,\"message\":\"\",\"data\":{\"like_total\":3}}");
        ViewPager pager = open(server, 0, 0, 0).findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        Steps.settle(200);
        View comments = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
        assertTrue(Steps.waitUntil(() -> Steps.find(comments, "很实用") != null));
        // rowOf climbs from the matched text to its list row, so its like view and count are read
        // from the same comment.
        View row = Steps.rowOf(Steps.find(comments, "很实用"));
        row.findViewById(R.id.view_zan).performClick();
        String like = Steps.waitForRequest(server, "/course/like-comment.json").body;
        assertTrue(like, like.contains("course=301") && like.contains("comment=c9"));
        assertTrue(Steps.waitUntil(() -> "3".contentEquals(((TextView) row.findViewById(R.id.txt_zan_num)).getText())));
    }

    @Test
    public void learnAuthCodeMustBeRight() throws Exception {
        // Learn code required (learnAuth 1) under project p-8; row 1 is lesson 3011.
        CourseDetailActivity activity = open(server, 0, 1, 0, "p-8", true);
        server.answer("/user/profile.json", "{\"code\":200,\"message\":\"\",\"data\":{\"mobile\":\"138****0000\"}}");
        server.answer("/learn-auth/pin-code/send.json", OK);
        // success 0 marks the entered code as wrong.
        server.answer("/learn-auth/pin-code/validate.json", "{\"code\":200,\"message\":\"\",\"data\":{\"success\":0}}");
        catalog(activity).getChildAt(1).performClick();
        assertNotNull(Steps.waitForRequest(server, "/user/profile.json"));
        Dialog check = ShadowDialog.getLatestDialog();
        check.findViewById(R.id.btn_code).performClick();
        ApiServer.Request send = Steps.waitForRequest(server, "/learn-auth/pin-code/send.json");
        // The pin code request targets the project id p-8.
        assertTrue(send.body, send.body.contains("target=p-8"));
        ((EditText) check.findViewById(R.id.phone_code)).setText("0000");
        check.findViewById(R.id.btn_confirm).performClick();
        assertNotNull(Steps.waitForRequest(server, "/learn-auth/pin-code/validate.json"));
        assertEquals(activity.getString(R.string.pin_code_error),
                ((TextView) check.findViewById(R.id.tv_tips)).getText().toString());
        // A wrong code shows the error tip and starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void closedCourseAsksForManager() throws Exception {
        // Price 990, needToBuy 1 and canJoin false make the join button read can_not_buy.
        CourseDetailActivity activity = open(server, 990, 0, 1, null, false);
        assertEquals(activity.getString(R.string.can_not_buy),
                ((TextView) activity.findViewById(R.id.tv_join_course)).getText().toString());
        // Row 2 is lesson 3012, which must be bought here; tapping it asks the user to contact a
        // manager instead of loading the lesson.
        catalog(activity).getChildAt(2).performClick();
        Steps.settle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Steps.shownTexts(dialog.getWindow().getDecorView())
                .contains(activity.getString(R.string.pls_contact_manager_for_permission_buy)));
        // No request of the whole test may ask for the lesson's materials.
        for (ApiServer.Request request : server.requests()) {
            assertTrue(request.path, !request.path.equals("/materials/detail/v2.json"));
        }
    }
}
