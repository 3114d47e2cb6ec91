/*
 * Builds the enterprise-number login screen and pauses it twice: a bare pause must show the
 * covered-screen toast, while a pause right after a home-key broadcast must add none, so the total
 * toast count stays at one.
 */
package com.callato.caibeitv.jobs.account;

import android.content.Intent;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.CompanyNumLoginActivity;
import com.callato.caibeitv.jobs.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The enterprise-number login warns when something else covers it, not when the user presses home. */
@RunWith(RobolectricTestRunner.class)
public class SecureLoginTest {
    /**
     * Exact text of the covered-screen toast.
     */
    private static final String COVERED = "您的登陆界面被覆盖，请确认登陆环境是否安全";

    @Test
    public void aCoveredLoginScreenWarnsButTheHomeKeyDoesNot() throws Exception {
        AppStart.startServer("start/answers.json");
        ActivityController<CompanyNumLoginActivity> screen = Robolectric.buildActivity(CompanyNumLoginActivity.class).setup();
        // A pause with no home-key broadcast before it counts as being covered.
        screen.pause();
        assertEquals(COVERED, ShadowToast.getTextOfLatestToast());

        screen.resume();
        // The "reason" extra set to "homekey" marks this close-system-dialogs broadcast as a
        // home-key press; settle lets the screen receive it before the next pause.
        screen.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        Steps.settle(200);
        screen.pause();
        // One toast in total: the first pause's, and nothing from the second.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
