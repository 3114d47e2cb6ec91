/*
 * Covers the practical assessment screens from both sides. The detail answer's identity field
 * picks the examinee view (1) or the examiner view (2). Later steps re-answer or add server routes
 * before the tap that sends their request. The first test answers the detail path twice, so the
 * reload after sign-in reads a result instead of the step list. The last test opens the scoring
 * screen directly and reads the submitted form body.
 */
package com.callato.caibeitv.jobs.project;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.TrainingTestDetailActivityNew;
import com.callato.caibeitv.activity.TrainingTestExamActivity;
import com.callato.caibeitv.activity.WebActivity;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Practical-training assessment: the examinee signs in and sees the result; the examiner scores. */
@RunWith(RobolectricTestRunner.class)
public class PracticalAssessmentTest extends CompanyUserJob {
    /**
     * The detail request's path, answered twice in the first test.
     */
    private static final String DETAIL_PATH = "/caibei-app-course/practical/v1/detail";
    /**
     * Starts the detail page from the application context with from type project and target t1,
     * then launches the activity that start produced.
     */
    private Activity open() throws Exception {
        TrainingTestDetailActivityNew.startDetail(RuntimeEnvironment.getApplication(), "project", "t1");
        return Steps.launchStarted();
    }

    @Test
    public void examineeSignsInThenSeesThePassedResult() throws Exception {
        // Examinee view with one progress step whose button is active and is shown by its name.
        server.answer(DETAIL_PATH, "{\"code\":200,\"data\":{\"title\":\"叉车实操\",\"identity\":1,\"status\":2,"
                + "\"progressInfoList\":[{\"title\":\"签到\",\"introduce\":\"到场签到\",\"button\":{\"name\":\"确认签到\",\"type\":1,\"status\":1}}]}}");
        server.answer("/caibei-app-course/practical/sign.json", "{\"code\":200,\"data\":{}}");
        Activity detail = open();
        TextView sign = Steps.waitForText(detail, "确认签到");
        assertNotNull("the examinee's step shows its sign-in button", sign);
        // The target id given to startDetail is sent as target=t1.
        assertTrue(Steps.first(server, DETAIL_PATH).query.contains("target=t1"));

        // Registered before the click so that the reload after signing in gets status 3,
        // qualifyStatus 1, score 92 and no steps.
        server.answer(DETAIL_PATH, "{\"code\":200,\"data\":{\"title\":\"叉车实操\",\"identity\":1,\"status\":3,"
                + "\"qualifyStatus\":1,\"score\":\"92\",\"progressInfoList\":[]}}");
        sign.performClick();
        // The result block turns visible only after the sign request and the reload have both
        // answered.
        Steps.waitUntil(() -> detail.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE);
        ApiServer.Request sent = Steps.first(server, "/caibei-app-course/practical/sign.json");
        // The sign request is a form post. Its body carries the target and the from type that were
        // passed to startDetail.
        assertTrue(sent.body, sent.body.contains("target=t1") && sent.body.contains("from_type=project"));
        assertEquals("92", ((TextView) detail.findViewById(R.id.tv_score_result)).getText().toString());
        // With a result shown, the sign-again entry stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_ret_sign).getVisibility());
    }

    @Test
    public void examinerPicksAWaitingMemberAndOpensTheGradingPage() throws Exception {
        // Examiner view. waitExamCount 1 is expected in the tab label as 待考(1).
        server.answer(DETAIL_PATH, "{\"code\":200,\"data\":{\"title\":\"叉车实操\",\"identity\":2,\"status\":2,"
                + "\"waitExamCount\":1,\"waitVerifyCount\":0,\"completeCount\":0}}");
        server.answer("/caibei-app-course/practical/v1/members", "{\"code\":200,\"data\":{\"recordList\":"
                + "[{\"userId\":\"u7\",\"name\":\"王五\",\"mobile\":\"138\",\"score\":\"0\"}]}}");
        // The tap sends an arrange request for the picked member, so its answer is registered
        // first.
        server.answer("/practical/arrange.json", "{\"code\":200,\"data\":{}}");
        Activity detail = open();
        TextView score = Steps.waitForText(detail, "去打分");
        assertNotNull("the waiting member shows a scoring button", score);
        assertNotNull(Steps.find(detail.getWindow().getDecorView(), "待考(1)"));
        score.performClick();
        // Waits for the intent the tap starts.
        Intent grade = AppStart.waitForNext(detail);
        ApiServer.Request arrange = Steps.first(server, "/practical/arrange.json");
        assertTrue(arrange.body, arrange.body.contains("user=u7") && arrange.body.contains("target=t1"));
        assertEquals(WebActivity.class.getName(), grade.getComponent().getClassName());
        // The grading page is a web page whose URL names the picked member as uid=u7.
        assertTrue(grade.getStringExtra("url"), grade.getStringExtra("url").contains("/training_grade?")
                && grade.getStringExtra("url").contains("uid=u7"));
    }

    /** The examiner types a score, clears it again and submits: the item goes as ungraded (0), not with the cleared score. */
    @Test
    public void examinerClearsAScoreAndSubmits() throws Exception {
        // One material holding one item worth up to 10 points.
        server.answer("/practical/materials.json", "{\"code\":200,\"data\":{\"can_examination\":1,\"record\":{},\"materials\":[{\"id\":\"m1\","
                + "\"title\":\"叉车\",\"items\":[{\"id\":\"i1\",\"title\":\"检查\",\"type\":1,\"score\":10,\"score_standard\":\"\"}]}]}}");
        server.answer("/practical/examination.json", "{\"code\":200,\"data\":{}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TrainingTestExamActivity.showActivity(host, "project", "t1", "u7");
        Activity exam = AppStart.launch(Steps.next(host));
        EditText score = exam.findViewById(R.id.et_score);
        // Typing 8 and then clearing it must not leave 8 as the item's score.
        score.setText("8");
        score.setText("");
        exam.findViewById(R.id.tv_submit).performClick();
        // Submitting first asks for confirmation. The positive button sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The body is URL-encoded form data. Decoded, it must carry the item's score as 0, and 8.0
        // (the typed value as a decimal) must not appear.
        String body = URLDecoder.decode(Steps.waitForRequest(server, "/practical/examination.json").body, "UTF-8");
        assertTrue(body, body.contains("\"score\":0") && !body.contains("8.0"));
    }
}
