/*
 * Walks an admin from an exam's member list through one member's result to grading that member's
 * paper and saving the grading. Every server answer is built from the JSON constants and helpers
 * at the bottom of the class. PAPER holds two subjective questions worth 10 and 5 points, MEMBER
 * holds a result whose tagged fields all reuse TAG, and member and question build the list rows.
 * The test checks each request's query or body, along with the toasts that guard the save: a
 * missing score, a score above the question's points, and questions still unscored.
 */
package com.callato.caibeitv.jobs.group;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.TrainingGroupExamDataActivity;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.gartaria.caibeitv.R;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group admin opens a member of an exam's data, grades the member's exam paper (its subjective questions) and saves the grading. */
@RunWith(RobolectricTestRunner.class)
public class GroupExamGradingTest extends CompanyUserJob {
    /**
     * A single section with two type 4 questions: q1 is worth 10 and answered 注意防火, q2 is worth 5
     * and answered 保持畅通.
     */
    private static final String PAPER = "{\"code\":200,\"data\":{\"list\":[{\"title\":\"主观题\",\"questions\":["
            + question("q1", "10", "谈谈安全生产", "注意防火") + "," + question("q2", "5", "说说消防通道", "保持畅通") + "]}]}}";
    /**
     * One title and color pair, reused for every tagged field of MEMBER and for each member row's
     * status.
     */
    private static final String TAG = "{\"title\":\"待批阅\",\"color\":\"#333333\"}";
    /**
     * A result that carries can_examination 1, after which the test opens grading from
     * txt_examination.
     */
    private static final String MEMBER = "{\"code\":200,\"data\":{\"user\":{\"nickname\":\"学员乙\",\"avatar\":\"\",\"avatar_thumb\":\"\"},"
            + "\"status_string\":" + TAG + ",\"score\":" + TAG + ",\"is_qualified_string\":" + TAG + ",\"prevention_cheat\":{\"status_string\":" + TAG + "},"
            + "\"exception\":{\"status_string\":" + TAG + "},\"start_date\":" + TAG + ",\"submit_date\":" + TAG + ",\"duration_string\":" + TAG + ","
            + "\"departments\":[],\"mobile\":" + TAG + ",\"can_examination\":1}}";
    /** From the exam's member rows to a member's result and its grading; each question needs a score no higher than its own, all
     * must be scored before the grading is saved. */
    @Test
    public void adminGradesAPaper() throws Exception {
        // Two members with 学员丙 listed first; tapping 学员乙 must ask for user 10002, which shows the
        // row maps to its own id.
        server.answer("/exam/members.json", "{\"code\":200,\"data\":{\"status_options\":[],\"list\":[" + member("10003", "学员丙") + ","
                + member("10002", "学员乙") + "]}}");
        server.answer("/exam/user-test-results.json", MEMBER);
        server.answer("/exam/user-test-detail.json", PAPER);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The start intent is read back from the bare host and launched through AppStart.
        TrainingGroupExamDataActivity.start(host, "3001", "e4");
        Activity members = AppStart.launch(Steps.next(host));
        Steps.waitForText(members, "学员乙");
        Steps.tap(Steps.root(members), "学员乙");
        Activity result = AppStart.launch(Steps.next(members));
        assertEquals("exam=e4&user=10002", Steps.last(server, "/exam/user-test-results.json").query);
        result.findViewById(R.id.txt_examination).performClick();
        Activity paper = AppStart.launch(Steps.next(result));
        RecyclerView questions = paper.findViewById(R.id.recycler_view);
        // Both question rows must be laid out before their score fields are read.
        assertTrue(Steps.waitUntil(() -> questions.getChildCount() == 2));
        // Opening the paper for grading adds is_examination_operation=1 to the detail query.
        assertEquals("exam=e4&user=10002&is_examination_operation=1", Steps.last(server, "/exam/user-test-detail.json").query);
        String shown = Steps.texts(paper.getWindow().getDecorView());
        assertTrue(shown, shown.contains("批阅试卷") && shown.contains("保存批阅") && shown.contains("注意防火") && shown.contains("保持畅通"));

        View save = paper.findViewById(R.id.txt_bottom);
        // Saving before any score is entered toasts 请填写批阅分数.
        save.performClick();
        assertEquals("请填写批阅分数", ShadowToast.getTextOfLatestToast());
        EditText first = questions.getChildAt(0).findViewById(R.id.et_examination_score);
        // 12 is above q1's 10 points, so the field is cleared as soon as the text changes and a
        // toast explains why.
        first.setText("12");
        assertEquals("批阅分数不能大于该题分数", ShadowToast.getTextOfLatestToast());
        assertEquals("", first.getText().toString());
        // 8 fits within 10, but q2 is still unscored, so the save is refused and no examination
        // request goes out.
        first.setText("8");
        save.performClick();
        assertEquals("还有未批阅题目", ShadowToast.getTextOfLatestToast());
        assertFalse(Steps.sent(server, "/exam/examination.json"));

        ((EditText) questions.getChildAt(1).findViewById(R.id.et_examination_score)).setText("4");
        // A recycled row (the one holding q1's 8) rebound to another question keeps q1's score.
        questions.getAdapter().onBindViewHolder(questions.getChildViewHolder(questions.getChildAt(0)), 1);
        // The save's answer marks the paper as graded with 12分, which is 8 + 4.
        server.answer("/exam/examination.json", "{\"code\":200,\"data\":{\"status_string\":{\"title\":\"已批阅\",\"color\":\"#333333\"},"
                + "\"score\":{\"title\":\"12分\",\"color\":\"#333333\"},\"is_qualified_string\":{\"title\":\"合格\",\"color\":\"#333333\"}}}");
        save.performClick();
        // A successful save finishes the paper screen.
        assertTrue(Steps.waitUntil(paper::isFinishing));
        // The form body is URL-decoded before matching. Each score goes out as id and score JSON
        // with string values, and q1 must still read 8 after the rebind.
        String body = URLDecoder.decode(Steps.last(server, "/exam/examination.json").body, "UTF-8");
        assertTrue(body, body.contains("exam=e4") && body.contains("user=10002")
                && body.contains("{\"id\":\"q1\",\"score\":\"8\"}") && body.contains("{\"id\":\"q2\",\"score\":\"4\"}"));
        assertEquals(Activity.RESULT_OK, shadowOf(paper).getResultCode());
    }

    /**
     * One members-list row with a user id and nickname, score 0, blank avatars and the TAG status.
     */
    private static String member(String id, String name) {
        return "{\"user\":\"" + id + "\",\"score\":\"0\",\"user_avatar\":\"\",\"user_avatar_thumb\":\"\",\"user_nickname\":\"" + name
                + "\",\"status_string\":" + TAG + "}";
    }

    /**
     * One type 4 question row: id fills class_material_id, user_score is 0, is_read is 0 and the
     * description is 待批阅.
     */
    private static String question(String id, String score, String title, String answer) {
        return "{\"class_material_id\":\"" + id + "\",\"type\":4,\"score\":\"" + score + "\",\"title\":\"" + title + "\",\"parse\":\"\","
                + "\"options\":[],\"answers\":[],\"user_answers\":\"" + answer + "\",\"user_score\":\"0\",\"is_read\":0,"
                + "\"examination_desc\":{\"title\":\"待批阅\"},\"image\":\"\"}";
    }
}
