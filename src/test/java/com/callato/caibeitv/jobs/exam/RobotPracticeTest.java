/*
 * Drives robot practice through a stub server: the scene's result list, one result page,
 * restarting practice on two questions, and submitting each spoken answer. A practice screen is
 * reached either by deep link and clicks or by RobotTrainingActivity.startScene from a bare host
 * activity. QCloudRecognizeBaseAsyncTask.setTextForTest fixes what recognition returns for each
 * press of the record button made by speak(), and null means nothing is recognised. tearDown sets
 * it back to null so one test's text does not reach the next.
 */
package com.callato.caibeitv.jobs.exam;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Steps;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.callato.caibeitv.activity.RobotTrainingActivity;
import com.callato.caibeitv.activity.RobotTrainingResultActivity;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;
import com.tencent.cloud.qcloudasrsdk.network.QCloudRecognizeBaseAsyncTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A scene's practice results, its result page, practising again with a spoken answer, and the new result. */
@RunWith(RobolectricTestRunner.class)
public class RobotPracticeTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        // The list entry's score 85 is the text the test waits for and clicks.
        server.answer("/api/practice/result-list.json", "{\"code\":200,\"data\":{\"list\":[{\"id\":\"res1\",\"duration\":\"30\",\"score\":\"85\",\"created_at\":\"2026-12-01\"}]}}");
        // can_start_play 1 lets the result page offer a restart.
        server.answer("/api/practice/result.json", "{\"code\":200,\"data\":{\"id\":\"s1\",\"user_name\":\"张三\",\"score\":\"85\",\"duration\":\"30\",\"surplus_num\":\"2\","
                + "\"can_see_score\":1,\"can_start_play\":1,\"is_reader\":1}}");
        server.answer("/api/practice/materials.json", "{\"code\":200,\"data\":{\"list\":[{\"id\":\"q1\",\"question\":\"请介绍这款产品\"},"
                + "{\"id\":\"q2\",\"question\":\"它适合哪些客户\"}]}}");
        // Every submit gets result id res2 and 90 out of 100, shown as "90/100"; res2 is then the
        // id the final result fetch must use.
        server.answer("/api/practice/submit.json", "{\"code\":200,\"data\":{\"id\":\"res2\",\"score\":\"90\",\"total_score\":\"100\",\"keywords\":[{\"answer_text\":\"安全可靠\"}]}}");
    }

    @After
    public void tearDown() throws Exception {
        QCloudRecognizeBaseAsyncTask.setTextForTest(null);
    }

    /** From the result list to a new practice of two questions: each spoken answer is recognised, submitted and scored. */
    @Test
    public void practiseAgainWithVoiceAnswer() throws Exception {
        // The deep link opens the result list for scene s1.
        Activity list = Steps.byLink("scydcaibei://robot_result_list?scene_id=s1");
        assertTrue(Steps.waitUntil(() -> Steps.find(list.getWindow().getDecorView(), "85") != null));
        Steps.clickable(list.getWindow().getDecorView(), "85").performClick();
        Activity resultPage = AppStart.launch(Steps.next(list));
        assertTrue(resultPage instanceof RobotTrainingResultActivity);
        assertEquals("张三", ((TextView) resultPage.findViewById(R.id.tv_name)).getText().toString());

        resultPage.findViewById(R.id.bt_restart).performClick();
        Activity practice = AppStart.launch(Steps.next(resultPage));
        assertTrue(practice instanceof RobotTrainingActivity);
        assertEquals("请介绍这款产品", ((TextView) practice.findViewById(R.id.tv_question)).getText().toString());

        QCloudRecognizeBaseAsyncTask.setTextForTest("这款产品安全可靠");
        speak(practice);
        TextView score = practice.findViewById(R.id.tv_score);
        assertTrue(Steps.waitUntil(() -> "90/100".equals(score.getText().toString())));
        // The body may hold the recognised text either percent-encoded or as plain text, so either
        // form passes.
        assertTrue(Steps.last(server, "/api/practice/submit.json").body.contains("%E8%BF%99%E6%AC%BE")
                || Steps.last(server, "/api/practice/submit.json").body.contains("这款产品安全可靠"));

        practice.findViewById(R.id.tv_next).performClick();
        assertEquals("它适合哪些客户", ((TextView) practice.findViewById(R.id.tv_question)).getText().toString());
        speak(practice);
        // The second submit must name q2, proving the answer went with the question that is now
        // shown.
        assertTrue(Steps.waitUntil(() -> Steps.last(server, "/api/practice/submit.json").body.contains("q2")));
        assertTrue(Steps.waitUntil(() -> "90/100".equals(score.getText().toString())));
        practice.findViewById(R.id.tv_next).performClick();
        // Moving on after the last question starts the result screen, which fetches the result by
        // the submitted id.
        Steps.next(practice);
        assertTrue(Steps.last(server, "/api/practice/result.json").query.contains("id=res2"));
    }

    /** Nothing recognised: the user is told to record again, the record button comes back and nothing is submitted. */
    @Test
    public void unrecognisedAnswerAsksToRecordAgain() throws Exception {
        // A plain host activity is enough to call startScene, whose started intent is then
        // launched.
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        RobotTrainingActivity.startScene(host, "s1", null);
        Activity practice = AppStart.launch(Steps.next(host));
        QCloudRecognizeBaseAsyncTask.setTextForTest(null);
        speak(practice);
        assertTrue(Steps.waitUntil(() -> "处理失败，请重新录音".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(practice.findViewById(R.id.tv_record).isEnabled());
        assertEquals(View.GONE, practice.findViewById(R.id.tv_next).getVisibility());
        // Every request recorded is checked, so a submit sent at any point fails the test.
        for (ApiServer.Request request : server.requests()) {
            assertFalse(request.path.equals("/api/practice/submit.json"));
        }
    }

    /**
     * Sends a down at event time 0 and an up at 1000 at (0,0), which is a one-second hold on the
     * record button.
     */
    private static void speak(Activity practice) {
        View record = practice.findViewById(R.id.tv_record);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
