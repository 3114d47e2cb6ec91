/*
 * Tests a group admin's learning statistics screen, which openStudy reaches through the group's
 * 学习统计 tab and which lists ASSETS: an exam, a document and a questionnaire. From the exam's row,
 * the admin confirms and sends the results, then opens the exam's data. A questionnaire's row
 * opens its completion status, the per-question analysis and the full answers of a fill-in
 * question. A non-exam row refuses to send. A final test builds NestFullListView on its own to
 * check that a click listener set after the adapter still reaches the rows.
 */
package com.callato.caibeitv.jobs.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.TrainingGroupExamDataActivity;
import com.callato.caibeitv.ui.view.nestview.NestBaseAdapter;
import com.callato.caibeitv.ui.view.nestview.NestFullListView;
import com.callato.caibeitv.ui.view.nestview.NestViewHolder;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A group admin's learning statistics: the group's items, an exam's results sent and its data opened, a questionnaire's answers to a question. */
@RunWith(RobolectricTestRunner.class)
public class GroupStudyDataTest extends GroupSteps {
    /**
     * Three assets: the type 2 exam e4 may release and read data, type 4 d2 may only release, and
     * the type 3 questionnaire q2 may only read data.
     */
    private static final String ASSETS = "{\"code\":200,\"data\":{\"title\":\"学习统计\",\"page\":1,\"tabs\":[],\"list\":["
            + "{\"type\":2,\"title\":\"期中考试\",\"asset_id\":\"e4\",\"can_release_exam\":1,\"can_read_data\":1},"
            + "{\"type\":4,\"title\":\"消防手册\",\"asset_id\":\"d2\",\"can_release_exam\":1},"
            + "{\"type\":3,\"title\":\"满意度问卷\",\"asset_id\":\"q2\",\"can_read_data\":1}]}}";
    @Test
    public void adminSendsExamResultsAndOpensItsData() throws Exception {
        Activity study = openStudy();
        // The first list request carries type=0, filter_type=1 taken from the tab's rule, and page
        // 1.
        assertEquals("cgroup=3001&type=0&filter_type=1&page=1", Steps.requests(server, "/cgroup/asset-list.json").get(0).query);
        assertTrue(Steps.texts(study.getWindow().getDecorView()).contains("学习统计"));
        assertTrue(Steps.texts(study.getWindow().getDecorView()).contains("消防手册"));

        // rowOf climbs from the 期中考试 text to its row, so the buttons used below belong to that
        // row.
        View exam = Steps.rowOf(Steps.find(study.getWindow().getDecorView(), "期中考试"));
        server.answer("/exam/release.json", "{\"code\":200,\"data\":{}}");
        // fl_send_result asks for confirmation, and the dialog's positive button gives it.
        exam.findViewById(R.id.fl_send_result).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Steps.settle(600);
        Steps.waitForRequests(server, "/exam/release.json", 1);
        // The release body is exactly exam=e4, the asset's id.
        assertEquals("exam=e4", Steps.decoded(Steps.requests(server, "/exam/release.json").get(0)));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // The same row's fl_data must start TrainingGroupExamDataActivity.
        exam.findViewById(R.id.fl_data).performClick();
        Intent next = AppStart.waitForNext(study);
        assertEquals(TrainingGroupExamDataActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A questionnaire's data: the overall completion, the analysis's results per question, a fill-in question's 查看更多 opens all its answers. */
    @Test
    public void questionnaireDataShowsItsResultsAndOpensTheAnswersOfAQuestion() throws Exception {
        Activity study = openStudy();
        // The status answer has 3 complete, 1 unfinished, a ratio of 75% and an empty list, so no
        // 未提交 row may show.
        server.answer("/exam/questionnaire-status.json", "{\"code\":200,\"data\":{\"overview_data\":{\"complete_count\":\"3\","
                + "\"unfinished_count\":\"1\",\"complete_ratio\":\"75%\"},\"list\":[]}}");
        // A type 1 question whose two options render as 满意 75% and 不满意 25% from their tatio
        // shares, and a type 2 question m7 with has_more 1 and one sample answer, which is where
        // 查看更多 appears.
        server.answer("/exam/questionnaire-results.json", "{\"code\":200,\"data\":{\"list\":["
                + "{\"type\":1,\"title\":\"总体满意吗\",\"material\":\"m8\",\"options\":[{\"color\":\"#f00\",\"title\":\"满意\",\"tatio\":\"75%\",\"count\":3},"
                + "{\"color\":\"#00f\",\"title\":\"不满意\",\"tatio\":\"25%\",\"count\":1}]},"
                + "{\"type\":2,\"title\":\"改进建议\",\"material\":\"m7\",\"has_more\":1,\"options\":[\"多些案例\"]}]}}");
        // The full answer list with two entries, served to the screen that 查看更多 opens.
        server.answer("/exam/questionnaire-results-options.json", "{\"code\":200,\"data\":{\"list\":[\"多些案例\",\"课时再短些\"]}}");
        Steps.rowOf(Steps.find(study.getWindow().getDecorView(), "满意度问卷")).findViewById(R.id.fl_data).performClick();
        Activity data = AppStart.launch(Steps.next(study));
        // The counts are shown with two spaces between 完成 3 and 未完成 1.
        assertNotNull(Steps.waitForText(data, "完成 3  未完成 1"));
        assertTrue(Steps.texts(data.getWindow().getDecorView()).contains("完成率 75%"));
        assertFalse(Steps.texts(data.getWindow().getDecorView()).contains("未提交"));
        // Tapping the 数据分析 tab loads the results per question.
        Steps.tap(data.getWindow().getDecorView(), "数据分析");
        assertNotNull(Steps.waitForText(data, "满意 75%\n不满意 25%"));
        assertNotNull(Steps.find(data.getWindow().getDecorView(), "多些案例"));
        Steps.waitForText(data, "查看更多").performClick();
        Activity answers = AppStart.launch(Steps.next(data));
        // The answers request names the group, questionnaire q2, the question's material m7, and
        // page 1.
        assertEquals("cgroup=3001&questionnaire=q2&material=m7&page=1",
                Steps.waitForRequest(server, "/exam/questionnaire-results-options.json").query);
        assertNotNull(Steps.waitForText(answers, "课时再短些"));
        assertTrue(Steps.texts(answers.getWindow().getDecorView()).contains("改进建议"));
    }

    /** Only an exam's results can be sent; for anything else the user is told to update the app. */
    @Test
    public void onlyExamResultsAreSent() throws Exception {
        Activity study = openStudy();
        // d2 is type 4, so its send button toasts app_need_update and no release request is made.
        Steps.rowOf(Steps.find(study.getWindow().getDecorView(), "消防手册")).findViewById(R.id.fl_send_result).performClick();
        Steps.settle(600);
        assertEquals(study.getString(R.string.app_need_update), ShadowToast.getTextOfLatestToast());
        assertTrue(Steps.requests(server, "/exam/release.json").isEmpty());
    }

    /** A task's description lines answer taps also when the click listener is given after the lines. */
    @Test
    public void describeLinesTakeALaterClickListener() {
        // The list is built straight on the application context with a two-item adapter whose
        // onBind does nothing, so only the click wiring is exercised.
        NestFullListView lines = new NestFullListView(RuntimeEnvironment.getApplication());
        lines.setAdapter(new NestBaseAdapter<String>(R.layout.item_training_group_study_task_describe, Arrays.asList("a", "b")) {
            @Override
            public void onBind(int position, String item, NestViewHolder holder) {
            }
        });
        int[] tapped = {-1};
        // The listener is set after the adapter has made the rows; tapping the second row must
        // store position 1 in the array cell.
        lines.setOnItemClickListener((parent, view, position) -> tapped[0] = position);
        lines.getChildAt(1).performClick();
        assertEquals(1, tapped[0]);
    }

    /** The group's learning statistics, opened by its admin from the group screen's tab. */
    private Activity openStudy() throws Exception {
        // Manager flags plus a single tab whose app_rule opens the study screen for group 3001
        // with filter_type 1.
        Activity group = enterGroup("\"is_manager\":1,\"can_read_exam_data\":1,\"tabs\":[{\"title\":\"学习统计\","
                + "\"app_rule\":\"scydcaibei://tg_study_detail?group_id=3001&filter_type=1\"}]");
        server.answer("/cgroup/asset-list.json", ASSETS);
        Steps.tap(group.getWindow().getDecorView(), "学习统计");
        // Tapping the tab requests the asset list; the wait and the 600 ms settle let the launched
        // screen show its rows before tests read them.
        Steps.waitForRequests(server, "/cgroup/asset-list.json", 1);
        Activity study = AppStart.launch(AppStart.waitForNext(group));
        Steps.settle(600);
        return study;
    }
}
