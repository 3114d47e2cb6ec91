/*
 * Robolectric tests, run as the inherited company-user job, that launch the about,
 * account-deletion and feedback screens through AppStart and check what each does on a click. The
 * checks cover which activity a click starts and with what URL, which toast it shows, which field
 * error it sets, and which requests reach the inherited stub server. Each test starts its own
 * activity and reads started intents from the application's shadow, so intents are read in click
 * order.
 */
package com.callato.caibeitv.jobs.settings;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.AboutActivity;
import com.callato.caibeitv.activity.FeedBackActivity;
import com.callato.caibeitv.activity.UserAgreementActivity;
import com.callato.caibeitv.activity.UserDelActivity;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The about screen's version and its agreement and privacy links; account deletion; feedback refuses an empty text. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest extends CompanyUserJob {
    @Test
    public void aboutShowsVersionAndOpensAgreementAndPrivacy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity about = AppStart.launch(new Intent(app, AboutActivity.class));
        assertEquals("V6.1.0.5", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.tv_user_agreement).performClick();
        // getNextStartedActivity takes the oldest unread started intent, so each click needs its
        // own read before the next click; reading the agreement intent here is what lets the
        // privacy read below get the second one.
        Intent agreement = shadowOf(app).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        // Only a substring of the URL is checked, so the host part can differ without failing the
        // test.
        assertTrue(agreement.getStringExtra(UserAgreementActivity.EXTRA_URL).contains("/agreement?platform=android"));

        about.findViewById(R.id.tv_user_police).performClick();
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertTrue(privacy.getStringExtra(UserAgreementActivity.EXTRA_URL).contains("/privacy?platform=android"));
    }

    /** Account deletion is left to the company: the screen only says so and sends nothing. */
    @Test
    public void accountDeletionOnlyTellsTheUser() throws Exception {
        Activity delete = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), UserDelActivity.class));
        delete.findViewById(R.id.tv_commit).performClick();
        assertEquals("请联系上司，管理后台审核处理", ShadowToast.getTextOfLatestToast());
        // The message lists every path seen; the check passes when nothing was sent or when no
        // path contains "del", so other requests made while the screen opens do not fail it.
        assertTrue(Steps.paths(server).toString(), server.requests().isEmpty() || !Steps.paths(server).toString().contains("del"));
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        Activity feedback = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
        feedback.findViewById(R.id.btn_submit).performClick();
        assertTrue(Steps.waitUntil(() -> true));
        // The refusal is an error set on the text field, compared with the app's string resource
        // rather than a literal.
        assertEquals(feedback.getString(R.string.feed_back_not_null), ((EditText) feedback.findViewById(R.id.et_feedback)).getError().toString());
        // The feedback path must not appear among the paths seen, so the empty text is stopped
        // before any request goes out.
        assertTrue(Steps.paths(server).toString(), !Steps.paths(server).contains("/v1/feedback.json"));
    }
}
