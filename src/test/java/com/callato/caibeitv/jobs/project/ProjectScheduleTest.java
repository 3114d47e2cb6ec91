/*
 * Checks the project detail screen's schedule line, stage list and task rows against canned
 * answers for studies/detail.json. openProject registers the detail answer and starts
 * ProjectDetailActivity. It then waits for the intent that start produces once the answer arrives,
 * launches it, and waits for a given task title. Tests then tap rows and read the next started
 * intent, the latest dialog or toast, or follow-up requests for the video key and the certificate.
 * TASKS mixes an open video task, two locked tasks of different lock kinds and a certification
 * task with an app link.
 */
package com.callato.caibeitv.jobs.project;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.ProfessionCertificationActivity;
import com.callato.caibeitv.activity.ProjectDetailActivity;
import com.callato.caibeitv.activity.VideoActivity;
import com.callato.caibeitv.decode.JniWapper;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A joined project's schedule: the task to go on with and the task list, open and locked tasks, the certification entry. */
@RunWith(RobolectricTestRunner.class)
public class ProjectScheduleTest extends CompanyUserJob {
    /**
     * a1 is an unlocked video (type 2, material_type 1). a2 is a locked exam with unlockedType 4,
     * and a3 is locked with no unlockedType. a4 is an unlocked type 12 task whose link opens the
     * project certificate. The tests show that a2 and a3 lead to different lock messages.
     */
    private static final String TASKS = "[{\"id\":\"a1\",\"title\":\"叉车入门\",\"asset\":\"v1\",\"link\":\"\",\"type\":2,\"material_type\":1,\"unlocked\":1,\"_number\":\"1\"},"
            + "{\"id\":\"a2\",\"title\":\"叉车考试\",\"type\":4,\"asset\":\"e2\",\"unlocked\":0,\"unlockedType\":4,\"_number\":\"2\"},"
            + "{\"id\":\"a3\",\"title\":\"实操考核\",\"type\":3,\"unlocked\":0,\"_number\":\"3\"},"
            + "{\"id\":\"a4\",\"title\":\"项目认证\",\"type\":12,\"asset\":\"\",\"link\":\"scydcaibei://project_info?project_id=p1&type=1\",\"unlocked\":1,\"_number\":\"4\"}]";

    /** Opens the project as the list does (the detail request, then the screen on its answer). */
    private Activity openProject(String schedule) throws Exception {
        // Waits for 实操考核, the third task, so the stage's tasks are on screen before a test taps
        // them.
        return openProject(schedule, "[{\"id\":\"g1\",\"title\":\"第一阶段\",\"items\":" + TASKS + "}]", "实操考核");
    }

    /** The detail answer with these stages (assets); the screen once it shows shown. */
    private Activity openProject(String schedule, String assets, String shown) throws Exception {
        server.answer("/studies/detail.json", detail(schedule, assets));
        ProjectDetailActivity.showActivity(app, "p1", 0);
        // Polls the application's started activities, because the screen's intent only appears
        // after the detail request returns. That request must name project p1.
        assertTrue(Steps.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertTrue(Steps.last(server, "/studies/detail.json").query.contains("project=p1"));
        // getNextStartedActivity removes the intent that peekNextStartedActivity only looked at,
        // and launch builds the screen from it.
        Activity detail = AppStart.launch(shadowOf(app).getNextStartedActivity());
        // The result of this wait is not asserted. The caller's own checks fail if the text never
        // shows.
        Steps.waitUntil(() -> Steps.find(detail.getWindow().getDecorView(), shown) != null);
        return detail;
    }

    /**
     * is_apply 1 and need_to_join 0 make the project a joined one. schedule is pasted in raw, so
     * passing "null" gives no schedule object.
     */
    private static String detail(String schedule, String assets) {
        return "{\"code\":200,\"data\":{\"is_apply\":1,"
                + "\"project\":{\"id\":\"p1\",\"name\":\"安全生产\",\"name_desc\":\"进行中\",\"cover\":\"\",\"complete_rate\":0.5},"
                + "\"purchase\":{\"good_id\":\"p1\",\"need_to_join\":0},\"schedule\":" + schedule + ","
                + "\"assets\":" + assets + "}}";
    }

    /**
     * Returns the latest dialog's texts only while it is showing, and an empty string otherwise,
     * so an assertion message can always be built.
     */
    private String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? Steps.texts(dialog.getWindow().getDecorView()) : "";
    }

    @Test
    public void theScheduleAndOpenTasksOpenTheirContent() throws Exception {
        // The schedule's title and learn_status_title are joined into one line. id a1 and asset_id
        // v1 differ so the test can tell which one the video page receives.
        Activity detail = openProject("{\"title\":\"继续学习:\",\"learn_status_title\":\"叉车入门\",\"id\":\"a1\",\"asset_id\":\"v1\",\"link\":\"\","
                + "\"asset_type\":2,\"material_type\":1,\"unlocked\":1}");
        TextView schedule = detail.findViewById(R.id.tv_schedule);
        assertEquals("继续学习:叉车入门", schedule.getText().toString());
        View root = detail.getWindow().getDecorView();
        assertNotNull("the task list shows the first stage's tasks", Steps.find(root, "叉车考试"));

        schedule.performClick();
        Intent video = Steps.next(detail);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The video page gets the task id a1, not the asset id v1, together with the project id.
        assertEquals("a1", video.getStringExtra(VideoActivity.assetIdKey));
        assertEquals("p1", video.getStringExtra("project_id"));
        // The key is sent encrypted with JniWapper.encrypt. The player ends up holding the plain
        // vid, so the page decrypts the key before playing.
        server.answer("/caibei-app-course/v1/video-key.json", "{\"code\":200,\"message\":\"\",\"data\":{\"key\":\""
                + JniWapper.encrypt("vid-1") + "\"}}");
        PolyvVideoView player = AppStart.launch(video).findViewById(R.id.videoview);
        assertTrue(Steps.waitUntil(player::isPlaying));
        // The key request names the task, the kind project and the project id.
        assertTrue(Steps.last(server, "/caibei-app-course/v1/video-key.json").query.contains("asset=a1&type=project&project=p1"));
        assertEquals("vid-1", ReflectionHelpers.getField(player, "vid"));

        // Tapping a1's row in the task list opens the same video page as the schedule line.
        Steps.clickable(root, "叉车入门").performClick();
        Intent again = Steps.next(detail);
        assertEquals(VideoActivity.class.getName(), again.getComponent().getClassName());

        // Certificate answer for the a4 task. Its progressDesc is what the certification page
        // shows in txt_introduce.
        server.answer("/studies/certificate.json", "{\"code\":200,\"data\":{\"cover\":\"\",\"columns\":{\"title\":\"安全生产认证\","
                + "\"progressDesc\":\"已完成3/4\",\"desc\":{\"text\":\"未通过\",\"completed\":0}},\"blocks\":{\"title\":\"安全员证书\","
                + "\"introduction\":\"\",\"button\":{\"link\":\"\",\"title\":\"查看证书\",\"desc\":{\"text\":\"未获得\",\"color\":\"#999999\"},\"enable\":0}}}}");
        // The task's link is the project_info app link, which opens the certification page.
        Steps.tap(root, "项目认证");
        Activity certification = AppStart.launch(Steps.next(detail));
        assertNotNull(Steps.waitForText(certification, "安全员证书"));
        assertTrue(Steps.first(server, "/studies/certificate.json").query.contains("project=p1"));
        assertEquals("已完成3/4", Steps.text(certification, R.id.txt_introduce));
    }

    @Test
    public void lockedTasksSayWhyAndOpenNothing() throws Exception {
        // The schedule points at a3, a locked task.
        Activity detail = openProject("{\"title\":\"继续学习:\",\"learn_status_title\":\"实操考核\",\"id\":\"a3\","
                + "\"asset_type\":3,\"unlocked\":0}");
        View root = detail.getWindow().getDecorView();
        detail.findViewById(R.id.tv_schedule).performClick();
        // A locked schedule target opens a dialog saying the task is locked instead of starting a
        // page.
        assertTrue(dialogText(), dialogText().contains("处于被锁状态"));
        ShadowDialog.getLatestDialog().dismiss();

        // a2 has unlockedType 4, and its dialog says the unlock time has not come yet.
        Steps.clickable(root, "叉车考试").performClick();
        assertTrue(dialogText(), dialogText().contains("暂未到解锁时间"));
        ShadowDialog.getLatestDialog().dismiss();

        // a3 has no unlockedType and gets a toast asking to finish the tasks above, not a dialog.
        Steps.clickable(root, "实操考核").performClick();
        assertEquals("请完成上面任务来解锁该内容！", ShadowToast.getTextOfLatestToast());
        // After 500 ms, none of the three taps may have started an activity.
        Steps.settle(500);
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** A certificate status sent without its colour: the certificate still opens. */
    @Test
    public void certificateStatusWithoutColourShows() throws Exception {
        // The button's desc has text but no color, and the button has enable 1 with an https link.
        server.answer("/studies/certificate.json", "{\"code\":200,\"data\":{\"cover\":\"\",\"columns\":{\"title\":\"安全生产认证\","
                + "\"progressDesc\":\"已完成4/4\",\"desc\":{\"text\":\"已通过\",\"completed\":1}},\"blocks\":{\"title\":\"安全员证书\","
                + "\"introduction\":\"\",\"button\":{\"link\":\"https://h5.service.example/cert/1\",\"title\":\"查看证书\",\"desc\":{\"text\":\"已获得\"},\"enable\":1}}}}");
        // Opened straight from the project_info link that a4 carries in TASKS.
        Activity certification = Steps.byLink("scydcaibei://project_info?project_id=p1&type=1");
        assertNotNull(Steps.waitForText(certification, "已获得"));
        Steps.tap(Steps.root(certification), "查看证书");
        // An enabled button opens ProfessionCertificationActivity.
        assertEquals(ProfessionCertificationActivity.class.getName(), Steps.next(certification).getComponent().getClassName());
    }

    /** A stage of more than ten tasks pages them in tabs of five; a page picked after another scrolls the list to its tasks. */
    @Test
    public void aPickedPageTabScrollsToItsTasks() throws Exception {
        // Builds twelve tasks, t1 to t12, titled 任务1 to 任务12, with a comma before every task but
        // the first.
        StringBuilder tasks = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            tasks.append(i > 1 ? "," : "").append("{\"id\":\"t").append(i).append("\",\"title\":\"任务").append(i)
                    .append("\",\"type\":1,\"unlocked\":1,\"_number\":\"").append(i).append("\"}");
        }
        // No schedule, and a second stage with one task to tap. The test waits for the last task
        // title of the first stage.
        Activity detail = openProject("null", "[{\"id\":\"g1\",\"title\":\"第一阶段\",\"items\":[" + tasks + "]},"
                + "{\"id\":\"g2\",\"title\":\"第二阶段\",\"items\":[{\"id\":\"b1\",\"title\":\"旧课一\",\"type\":1,\"unlocked\":1,\"_number\":\"1\"}]}]", "任务12");
        // The scrolling view whose scrollY is checked.
        View container = detail.findViewById(R.id.item_detail_container);
        Steps.tap(Steps.root(detail), "第二阶段");
        Steps.settle(300);
        // Expanding the second stage must keep the scroll at 0.
        assertEquals("opening and expanding another stage scroll nothing", 0, container.getScrollY());
        // Twelve tasks in fives give tabs 1 - 5, 6 - 10 and 11 - 15. Picking 6 - 10 first makes 11
        // - 15 a page picked after another.
        Steps.tap(Steps.root(detail), "6 - 10");
        Steps.tap(Steps.root(detail), "11 - 15");
        Steps.settle(300);
        // The scroll must equal the top of the row holding 任务11, the first task of the picked
        // page.
        assertEquals("the list scrolls to tasks 11 to 15", Steps.rowOf(Steps.find(Steps.root(detail), "任务11")).getTop(), container.getScrollY());
    }

    /** A stage showing only its new tasks keeps its "show all" switch when a refresh puts it on another stage's row. */
    @Test
    public void onlyNewTasksKeepTheirShowAllSwitchAfterARefresh() throws Exception {
        // An old stage with one task, and a new stage whose first task has _is_new set and whose
        // second does not.
        String old = "{\"id\":\"g1\",\"title\":\"第一阶段\",\"items\":[{\"id\":\"b1\",\"title\":\"旧课一\",\"type\":1,\"unlocked\":1,\"_number\":\"1\"}]}";
        String fresh = "{\"id\":\"g2\",\"title\":\"第二阶段\",\"items\":[{\"id\":\"a1\",\"title\":\"新课一\",\"type\":1,\"unlocked\":1,\"_is_new\":1,\"_number\":\"1\"},"
                + "{\"id\":\"a2\",\"title\":\"旧课二\",\"type\":1,\"unlocked\":1,\"_number\":\"2\"}]}";
        // The first answer lists the old stage first.
        Activity detail = openProject("null", "[" + old + "," + fresh + "]", "旧课一");
        View root = Steps.root(detail);
        Steps.tap(root, "第二阶段");
        // Only the new task stays, and the switch back reads 显示全部.
        Steps.tap(root, "只看更新");
        assertNotNull(Steps.find(root, "显示全部"));
        assertNull("only the new task shows", Steps.find(root, "旧课二"));

        // The same stages in reverse order, so the refresh moves the filtered stage onto the row
        // the old stage had.
        server.answer("/studies/detail.json", detail("null", "[" + fresh + "," + old + "]"));
        // Counts the detail requests so far, so the wait below can tell when the refresh's request
        // has been made.
        int asked = Steps.requests(server, "/studies/detail.json").size();
        ReflectionHelpers.callInstanceMethod(detail, "onResume"); // the user comes back to the screen
        // Waits for a newer detail request and for the second stage's title to come before the
        // first in the screen text.
        assertTrue("the refreshed stages show in their new order", Steps.waitUntil(() -> Steps.requests(server, "/studies/detail.json").size() > asked
                && Steps.texts(root).indexOf("第二阶段") < Steps.texts(root).indexOf("第一阶段")));
        // After the move, the filter still hides the task that is not new, and the switch is still
        // shown.
        assertNull(Steps.find(root, "旧课二"));
        assertNotNull("the stage can still switch back to all its tasks", Steps.find(root, "显示全部"));
    }
}
