/*
 * Robolectric tests of the agreement screen, reached in two ways. The about screen's link yields
 * an intent that is captured and relaunched, so the page loads into the screen's WebView.
 * UserAgreementActivity.start is given a path that the screen hands on as an ACTION_VIEW intent,
 * while its WebView loads nothing. setUp starts the stub server from its answers file and logs in
 * before each test.
 */
package com.callato.caibeitv.jobs.settings;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.AboutActivity;
import com.callato.caibeitv.activity.UserAgreementActivity;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The user agreement opened from the about screen shows in the app's web view; an agreement given as a file goes to a viewer app. */
@RunWith(RobolectricTestRunner.class)
public class AgreementPageTest {

    @Before
    public void setUp() throws Exception {
        AppStart.startServer("start/answers.json");
        AppStart.logIn();
    }

    @Test
    public void agreementLoadsInTheWebView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity about = AppStart.launch(new Intent(app, AboutActivity.class));
        about.findViewById(R.id.tv_user_agreement).performClick();
        // The click only records the intent; launching it in the next step is what creates the
        // agreement screen, so the URL it loads can be compared with the extra it was given.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity agreement = AppStart.launch(intent);
        WebView page = agreement.findViewById(R.id.webview);
        assertEquals(intent.getStringExtra(UserAgreementActivity.EXTRA_URL), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void fileAgreementOpensInAViewer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserAgreementActivity.start("docs.example/terms.pdf");
        Activity agreement = AppStart.launch(shadowOf(app).getNextStartedActivity());
        Intent viewer = shadowOf(agreement).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("http://docs.example/terms.pdf", viewer.getDataString());
        assertEquals(null, shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
