/*
 * Robolectric test of the feedback screen's success path, run as the inherited company-user job.
 * The stub server is told to answer the feedback call with code 200, text is typed and submitted,
 * and the test waits for the confirmation dialog. It then checks the encoded content in the
 * recorded request and presses the dialog's negative button to see the screen finish.
 */
package com.callato.caibeitv.jobs.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.FeedBackActivity;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user writes feedback and submits it; the server's answer is shown. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends CompanyUserJob {
    @Test
    public void submitsFeedbackAndClosesAfterConfirm() throws Exception {
        // The answer is registered before launch so it is already in place when the submit request
        // goes out.
        server.answer("/v1/feedback.json", "{\"code\":200,\"message\":\"ok\"}");
        Activity activity = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
        ((EditText) activity.findViewById(R.id.et_feedback)).setText("播放卡顿");
        activity.findViewById(R.id.btn_submit).performClick();
        AlertDialog dialog = waitForDialog();

        assertEquals(activity.getString(R.string.submit_suc), shadowOf(dialog).getMessage().toString());
        ApiServer.Request request = Steps.first(server, "/v1/feedback.json");
        assertEquals("/v1/feedback.json", request.path);
        // The typed text is matched in its URL-encoded UTF-8 form and searched in body plus query,
        // so the test passes whether it travels as form body or query string.
        assertTrue(request.body + request.query, (request.body + request.query).contains("content=%E6%92%AD%E6%94%BE%E5%8D%A1%E9%A1%BF"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work posted by the button click, after which the
        // activity is expected to be finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Polls up to 80 times, idling the main looper and then sleeping 100 ms each round, so the
     * request has about eight seconds to come back; it returns the latest alert dialog only once
     * it is showing, and throws AssertionError when the rounds run out.
     */
    private static AlertDialog waitForDialog() throws InterruptedException {
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog");
    }
}
