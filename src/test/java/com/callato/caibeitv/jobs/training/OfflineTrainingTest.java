/*
 * Walks the training flow on the stub server: the list opened by link, the detail screen, location
 * check-in and the feedback questionnaire, plus enrolling in a company activity and the refused
 * cases. TRAIN holds the shared JSON fields of training 501, detail() wraps them with the two
 * button flags, and the detail answer is swapped mid-test to move the screen from check-in to
 * feedback. LocationClient.setPositionForTest sets the reported position, which decides whether
 * check-in is in range. detail() is also used by ScanCheckInTest.
 */
package com.callato.caibeitv.jobs.training;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.baidu.location.LocationClient;
import com.callato.caibeitv.activity.CheckInDetailActivity;
import com.callato.caibeitv.activity.TrainingDetailActivity;
import com.callato.caibeitv.activity.TrainingFeedBackActivity;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The training list, a training's detail, location check-in and the feedback questionnaire. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTrainingTest {
    /**
     * The check-in point is latitude 30.0, longitude 120.0 with validity_distance 500; the tests
     * place the device position near it or far from it.
     */
    static final String TRAIN = "\"train_id\":\"501\",\"title\":\"消防培训\",\"teacher\":\"赵老师\",\"introduction\":\"灭火器使用\",\"address\":\"一号楼\","
            + "\"start_time\":\"1765000000\",\"end_time\":\"1765100000\",\"cover\":\"\",\"cover_thumb\":\"\",\"_ended\":\"0\",\"_signed\":\"0\",\"_feedback\":\"0\","
            + "\"_must_learn\":\"0\",\"_icon\":\"2\",\"join_mode\":2,\"need_location\":1,\"latitude\":30.0,\"longitude\":120.0,\"validity_distance\":500";
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        // Location permission is granted for every test, since check-in reads the device position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Default detail answer: sign button shown, feedback button hidden, as detail("1", "0").
        server.answer("/v2/trains-detail.json", detail("1", "0"));
    }

    static String detail(String showSign, String showFeedback) {
        // showSign and showFeedback fill _show_sign_button and _show_feedback_button; for example
        // detail("0", "1") gives a training that hides check-in and offers feedback.
        return "{\"code\":200,\"data\":{\"train\":{" + TRAIN + ",\"_show_sign_button\":\"" + showSign + "\",\"_show_feedback_button\":\"" + showFeedback + "\"}}}";
    }

    /**
     * Waits until the detail screen's bottom button reads 定位签到, clicks it, presses the negative
     * button of the dialog that appears, and launches the activity that was started next, the
     * check-in screen.
     */
    static Activity openCheckIn(Activity detail) throws Exception {
        TextView bottom = detail.findViewById(R.id.bottom_text);
        assertTrue(Steps.waitUntil(() -> "定位签到".equals(bottom.getText().toString())));
        bottom.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        return AppStart.launch(Steps.next(detail));
    }

    @Test
    public void browseCheckInByLocationAndGiveFeedback() throws Exception {
        server.answer("/v2/trains-need-learn.json", "{\"code\":200,\"data\":{\"page_size\":10,\"trains\":[]}}");
        server.answer("/v2/trains.json", "{\"code\":200,\"data\":{\"page_size\":10,\"trains\":[{" + TRAIN + ",\"_show_sign_button\":\"1\",\"_show_feedback_button\":\"0\"}]}}");
        server.answer("/activity/company-list.json", "{\"code\":200,\"data\":{\"page_size\":10,\"list\":[]}}");
        server.answer("/v2/trains-sign.json", "{\"code\":200,\"data\":{}}");
        server.answer("/v2/trains-feedback-questions.json", "{\"code\":200,\"data\":{\"questions\":[{\"id\":\"f1\",\"title\":\"有何建议\",\"desc\":\"\",\"type\":\"text\",\"is_score\":\"0\",\"required\":\"1\"}]}}");
        server.answer("/v2/trains-feedback.json", "{\"code\":200,\"data\":{}}");
        // Position 30.0005, 120.0 is 0.0005 degrees of latitude north of the point, about 55 m,
        // inside the 500 range.
        LocationClient.setPositionForTest(30.0005, 120.0);

        Activity list = Steps.byLink("scydcaibei://enterprise_trainingactivities");
        // The list item is found by its teacher line exactly as rendered, with two spaces after
        // the colon.
        assertTrue(Steps.waitUntil(() -> Steps.find(list.getWindow().getDecorView(), "培训讲师:  赵老师") != null));
        Steps.clickable(list.getWindow().getDecorView(), "培训讲师:  赵老师").performClick();
        // Steps.next yields the intent the list started; launching it by hand is how these tests
        // follow navigation.
        Activity detail = AppStart.launch(Steps.next(list));
        assertTrue(detail instanceof TrainingDetailActivity);

        Activity checkIn = openCheckIn(detail);
        assertTrue(checkIn instanceof CheckInDetailActivity);
        TextView confirm = checkIn.findViewById(R.id.bottom_text);
        assertTrue(Steps.waitUntil(() -> "确认签到".equals(confirm.getText().toString())));
        assertEquals("一号楼", ((TextView) checkIn.findViewById(R.id.check_in_address)).getText().toString());
        confirm.performClick();
        // Success is shown as a dialog; the sign request is read once that dialog is showing.
        assertTrue(Steps.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        ApiServer.Request sign = Steps.last(server, "/v2/trains-sign.json");
        // The sign body carries the training id and the reported latitude 30.0005.
        assertTrue(sign.body, sign.body.contains("train=501") && sign.body.contains("sign_latitude=30.0005"));

        // Swapped before leaving check-in, so the detail screen that opens next shows the feedback
        // button instead of check-in.
        server.answer("/v2/trains-detail.json", detail("0", "1"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Pressing the success dialog's negative button starts a new detail screen, launched here.
        Activity signedDetail = AppStart.launch(Steps.next(checkIn));
        TextView feedbackButton = signedDetail.findViewById(R.id.bottom_text);
        assertEquals(signedDetail.getString(R.string.write_feedback), feedbackButton.getText().toString());
        feedbackButton.performClick();
        Activity feedback = AppStart.launch(Steps.next(signedDetail));
        assertTrue(feedback instanceof TrainingFeedBackActivity);
        RecyclerView questions = feedback.findViewById(R.id.recycler_view);
        // Questions load asynchronously; the test waits until the first row is bound before typing
        // into it.
        assertTrue(Steps.waitUntil(() -> questions.getChildCount() > 0));
        ((EditText) questions.getChildAt(0).findViewById(R.id.edit_text)).setText("多些实操");
        feedback.findViewById(R.id.txt_submit).performClick();
        assertTrue(Steps.waitUntil(() -> "培训反馈成功".equals(ShadowToast.getTextOfLatestToast())));
        // The feedback body must name training 501.
        assertTrue(Steps.last(server, "/v2/trains-feedback.json").body.contains("501"));
    }

    /** Enrolling in a company activity: the sign-up is sent and the button then says the user is enrolled. */
    @Test
    public void enrolInActivity() throws Exception {
        server.answer("/activity/detail.json", "{\"code\":200,\"data\":{\"activity\":{\"id\":\"601\",\"title\":\"读书会\",\"_status\":2,\"_signed\":0}}}");
        server.answer("/activity/submit.json", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        // The bean from training() is reused with id 601 and type 2, matching the activity answer
        // above.
        com.callato.caibeitv.entity.TrainingBean activity = training();
        activity.trainingId = "601";
        activity.type = 2;
        Activity detail = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), TrainingDetailActivity.class)
                .putExtra("data", activity).putExtra("is_fetch_data", true));
        TextView bottom = detail.findViewById(R.id.bottom_text);
        // Waits for the button to read activity_check before clicking it.
        assertTrue(Steps.waitUntil(() -> detail.getString(R.string.activity_check).equals(bottom.getText().toString())));
        bottom.performClick();
        // After submission the button text turns to apply_suc_tips and a dialog shows apply_suc.
        assertTrue(Steps.waitUntil(() -> detail.getString(R.string.apply_suc_tips).equals(bottom.getText().toString())));
        assertTrue(Steps.last(server, "/activity/submit.json").body.contains("activity=601"));
        assertTrue(Steps.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(detail.getString(R.string.apply_suc)));
    }

    /** Out of the check-in range the button stays off; an empty questionnaire is not sent. */
    @Test
    public void outOfRangeAndEmptyFeedbackAreRefused() throws Exception {
        // Latitude 30.1 is 0.1 degrees, about 11 km, north of the point, far outside the 500
        // range.
        LocationClient.setPositionForTest(30.1, 120.0);
        Activity detail = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), TrainingDetailActivity.class)
                .putExtra("data", training()).putExtra("is_fetch_data", true));
        Activity checkIn = openCheckIn(detail);
        TextView confirm = checkIn.findViewById(R.id.bottom_text);
        // Out of range the button reads 未进入签到范围 and is disabled.
        assertTrue(Steps.waitUntil(() -> "未进入签到范围".equals(confirm.getText().toString())));
        assertFalse(confirm.isEnabled());

        // One required text question; submitting it blank is refused with a toast.
        server.answer("/v2/trains-feedback-questions.json", "{\"code\":200,\"data\":{\"questions\":[{\"id\":\"f1\",\"title\":\"有何建议\",\"desc\":\"\",\"type\":\"text\",\"is_score\":\"0\",\"required\":\"1\"}]}}");
        Activity feedback = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), TrainingFeedBackActivity.class).putExtra("data", training()));
        RecyclerView questions = feedback.findViewById(R.id.recycler_view);
        assertTrue(Steps.waitUntil(() -> questions.getChildCount() > 0));
        feedback.findViewById(R.id.txt_submit).performClick();
        assertEquals("一个也没填", ShadowToast.getTextOfLatestToast());
        // Neither a sign request nor a feedback request appears among everything the server
        // received.
        for (ApiServer.Request request : server.requests()) {
            assertFalse(request.path.equals("/v2/trains-sign.json") || request.path.equals("/v2/trains-feedback.json"));
        }
    }

    /** A text answer typed and then cleared counts as unanswered: the questionnaire is not sent. */
    @Test
    public void clearedFeedbackAnswerIsNotSent() throws Exception {
        server.answer("/v2/trains-feedback-questions.json", "{\"code\":200,\"data\":{\"questions\":[{\"id\":\"f1\",\"title\":\"有何建议\",\"desc\":\"\",\"type\":\"text\",\"is_score\":\"0\",\"required\":\"1\"}]}}");
        Activity feedback = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), TrainingFeedBackActivity.class).putExtra("data", training()));
        RecyclerView questions = feedback.findViewById(R.id.recycler_view);
        assertTrue(Steps.waitUntil(() -> questions.getChildCount() > 0));
        EditText answer = questions.getChildAt(0).findViewById(R.id.edit_text);
        answer.setText("多些实操");
        // Typed and then cleared, so an earlier non-empty value must not count as an answer.
        answer.setText("");
        feedback.findViewById(R.id.txt_submit).performClick();
        assertEquals("一个也没填", ShadowToast.getTextOfLatestToast());
        assertFalse(Steps.sent(server, "/v2/trains-feedback.json"));
    }

    /**
     * Bean for training 501 with an empty trainingType; every other field keeps its default.
     */
    static com.callato.caibeitv.entity.TrainingBean training() {
        com.callato.caibeitv.entity.TrainingBean training = new com.callato.caibeitv.entity.TrainingBean();
        training.trainingId = "501";
        training.trainingType = "";
        return training;
    }

}
