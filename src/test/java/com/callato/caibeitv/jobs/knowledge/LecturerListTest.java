/*
 * Drives the company teacher list and the teacher pages end to end against the test server. Each
 * test registers canned JSON answers with server.answer, opens a screen by its app link or start
 * method, then checks the texts shown and the queries the server recorded. The server and app
 * fields are inherited from CompanyUserJob. Answers for a later screen are registered before the
 * tap that opens it, so that screen's first request already finds them. The app link opens
 * TeacherDetailActivityNew, while the last test starts the older TeacherDetailActivity directly.
 */
package com.callato.caibeitv.jobs.knowledge;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.TeacherDetailActivity;
import com.callato.caibeitv.activity.TeacherDetailActivityNew;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The company's teachers are listed; a tap opens the teacher's own page by its rule, with the teacher's courses and comments. */
@RunWith(RobolectricTestRunner.class)
public class LecturerListTest extends CompanyUserJob {
    @Test
    public void listsTeachersAndOpensOne() throws Exception {
        // One teacher whose app_rule links to teacher_detail with id t1. courses_total arrives as
        // the string "4" and is expected as 课程数：4. The job name under _company_user and the desc
        // under _company_teacher are expected on the row too.
        server.answer("/v2/company-teachers.json", "{\"code\":200,\"data\":{\"page_size\":10,\"teachers\":[{\"teacher_id\":\"t1\","
                + "\"name\":\"王老师\",\"app_rule\":\"scydcaibei://teacher_detail?id=t1\",\"avatar\":\"\",\"avatar_thumb\":\"\","
                + "\"_company_teacher\":{\"desc\":\"安全培训\",\"courses_total\":\"4\"},\"_company_user\":{\"job\":{\"name\":\"讲师\"}}}]}}");
        // The list fills in only after its request answers, so the test polls the window texts
        // until the name appears rather than reading them at once.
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
        // The list's first request asks for the first page and nothing else.
        assertEquals("page=1", first.query);

        // duration_count 600 is expected as 授课时长10分钟, so the page turns seconds into minutes (600
        // / 60 = 10). play_count 1200 is shown as is, and the test expects 讲师能力 with show_ability
        // set to 1.
        server.answer("/teacher/home.json", "{\"code\":200,\"data\":{\"name\":\"王老师\",\"avatar\":\"\",\"introduce\":\"十年消防培训\","
                + "\"level\":{\"title\":\"金牌讲师\"},\"play_count\":1200,\"duration_count\":600,\"like_count\":8,\"show_ability\":1}}");
        server.answer("/studies/teacher-list.json", "{\"code\":200,\"data\":{\"list\":[{\"title\":\"消防安全\",\"link\":\"\","
                + "\"describe\":\"防火要点\",\"cover\":{\"display\":1},\"teacher\":{\"name\":\"王老师\"},\"status\":{\"name\":\"3人学习\",\"display\":1},\"price\":{}}]}}");
        // The review tab's answer, with one comment whose user nickname is checked once that tab
        // opens.
        server.answer("/teacher/course-comments.json", "{\"code\":200,\"message\":\"\",\"data\":{\"page_size\":10,\"list\":[{\"comment_id\":\"c1\","
                + "\"content\":\"讲得清楚\",\"user\":{\"user_id\":\"u2\",\"nickname\":\"李四\",\"avatar\":\"\",\"avatar_thumb\":\"\"},"
                + "\"course\":{\"course_id\":\"k1\",\"title\":\"消防安全\",\"_app_rule\":\"\"},\"class\":{}}]}}");
        // The rows sit inside the pull-to-refresh wrapper. Clicking the first child follows that
        // teacher's app_rule.
        RecyclerView rows = ((PullToRefreshRecyclerView) list.findViewById(R.id.recycler_view)).getRefreshableView();
        rows.getChildAt(0).performClick();
        // Steps.next takes the intent the list started, and AppStart.launch builds the activity
        // from it. That activity must be the newer teacher page.
        Activity teacher = AppStart.launch(Steps.next(list));
        assertEquals(TeacherDetailActivityNew.class, teacher.getClass());
        // The id from app_rule reaches the home request as teacher=t1.
        assertEquals("teacher=t1", Steps.first(server, "/teacher/home.json").query);
        // The course title comes from the second request, so waiting for it means both the header
        // and the course list have answered before the texts are read.
        assertNotNull(Steps.waitForText(teacher, "消防安全"));
        texts = Steps.texts(Steps.root(teacher));
        assertTrue(texts, texts.contains("王老师") && texts.contains("金牌讲师") && texts.contains("3人学习") && texts.contains("防火要点")
                && texts.contains("1200") && texts.contains("授课时长10分钟") && texts.contains("讲师能力"));
        assertEquals("teacher=t1&page=1", Steps.first(server, "/studies/teacher-list.json").query);

        Steps.tap(Steps.root(teacher), "讲师评价");
        assertNotNull(Steps.waitForText(teacher, "讲得清楚"));
        // The review tab is pager index 2, the third page.
        assertEquals(2, ((ViewPager) teacher.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(Steps.texts(Steps.root(teacher)).contains("李四"));
        // The comments request names the same teacher and starts at page 1.
        assertEquals("teacher=t1&page=1", Steps.first(server, "/teacher/course-comments.json").query);
    }

    /** Teacher info without a level is reported, not left loading. */
    @Test
    public void teacherInfoWithoutLevelIsReported() throws Exception {
        // An answer with a name but no level object.
        server.answer("/teacher/home.json", "{\"code\":200,\"data\":{\"name\":\"王老师\"}}");
        // The test expects the link to give no activity, a toast reading get_msg_error, and the
        // latest dialog closed.
        assertNull(Steps.linked("scydcaibei://teacher_detail?id=t1"));
        assertEquals(app.getString(R.string.get_msg_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A teacher's introduction of five lines, tapped, unfolds to show all five. */
    @Test
    public void unfoldsALongIntroduction() throws Exception {
        // Five lines joined by escaped newlines, giving the text view five lines to unfold.
        server.answer("/teacher/home.json", "{\"code\":200,\"data\":{\"name\":\"王老师\",\"level\":{},\"introduce\":\"一\\n二\\n三\\n四\\n五\"}}");
        Activity teacher = Steps.byLink("scydcaibei://teacher_detail?id=t1");
        android.widget.TextView intro = teacher.findViewById(R.id.txt_introduce);
        intro.performClick();
        // Lets 500 ms pass before measuring, so the height read is the one after the tap's change.
        Steps.settle(500);
        // Unfolded, the view must be at least five line heights tall.
        assertTrue(intro.getHeight() >= 5 * intro.getLineHeight());
    }

    /** A teacher without company-teacher or company-user data is still listed. */
    @Test
    public void listsTeacherWithoutCompanyData() throws Exception {
        // No _company_teacher or _company_user objects and an empty app_rule. Only the name is
        // checked.
        server.answer("/v2/company-teachers.json", "{\"code\":200,\"data\":{\"page_size\":10,\"teachers\":[{\"teacher_id\":\"t2\","
                + "\"name\":\"赵老师\",\"app_rule\":\"\",\"avatar\":\"\",\"avatar_thumb\":\"\"}]}}");
        final Activity list = Steps.byLink("scydcaibei://enterprise_starlecturer");
        assertTrue(Steps.waitUntil(() -> Steps.texts(list.getWindow().getDecorView()).contains("赵老师")));
    }

    /** The teacher page of the older kind shows a course's description also where the course hides its price. */
    @Test
    public void olderTeacherPageShowsDescriptionWithoutPrice() throws Exception {
        // The older page reads teacher-detail.json, with the teacher nested under data.teacher and
        // an empty level.
        server.answer("/teacher/teacher-detail.json", "{\"code\":200,\"data\":{\"teacher\":{\"teacher_id\":\"t1\",\"name\":\"王老师\",\"level\":{}}}}");
        // cover, teacher, status and price are all empty objects, so the description is the only
        // extra text the course row has to show.
        server.answer("/studies/teacher-list.json", "{\"code\":200,\"data\":{\"list\":[{\"title\":\"消防安全\",\"link\":\"\",\"describe\":\"防火要点\","
                + "\"cover\":{},\"teacher\":{},\"status\":{},\"price\":{}}]}}");
        // A plain activity set up only as the context for showActivity. The intent it started is
        // then taken from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TeacherDetailActivity.showActivity(host, "t1");
        Activity teacher = AppStart.launch(Steps.next(host));
        assertNotNull(Steps.waitForText(teacher, "消防安全"));
        assertTrue(Steps.texts(Steps.root(teacher)).contains("防火要点"));
    }
}
