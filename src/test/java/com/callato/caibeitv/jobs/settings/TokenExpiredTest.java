/*
 * Robolectric tests of the app's reaction to a response body with code 401. setUp starts the stub
 * server and makes the has-unread call answer 401. With a login, MainActivity must show an
 * AlertDialog carrying the server's message, and its negative button must log out, start the login
 * screen and finish MainActivity. Without a login, the test also makes the IM token call answer
 * 401 and expects no alert, with MainActivity left running.
 */
package com.callato.caibeitv.jobs.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.MainActivity;
import com.callato.caibeitv.activity.ZhejiangNewLoginActivity;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.utils.UserAccout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server says the login is no longer valid (code 401): the app tells the user, logs out and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class TokenExpiredTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        // Logging in is left to each test, so this one answer serves both the logged-in and the
        // logged-out case.
        server.answer("/caibei-app-message/message/has-unread", "{\"code\":401,\"message\":\"账号已在其他设备登录\"}");
    }

    @Test
    public void invalidTokenLogsOutToLogin() throws Exception {
        AppStart.logIn();
        final Activity main = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The support-library AlertDialog is required, so any other kind of dialog that happens to
        // be latest does not satisfy the wait.
        assertTrue(Steps.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's text is the server's message field, passed through unchanged.
        assertEquals("账号已在其他设备登录", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(Steps.sent(server, "/caibei-app-message/message/has-unread"));

        // The logout, the login screen and the finish are all checked only after this press.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent login = Steps.next(main);
        assertEquals(ZhejiangNewLoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(UserAccout.isLogin());
        assertTrue(main.isFinishing());
    }

    /** Without a login the same answer brings up nothing. */
    @Test
    public void invalidTokenWithoutLoginShowsNothing() throws Exception {
        // The token call gets the 401 here and is checked as sent below, so a 401 is known to have
        // come back while nothing was shown.
        server.answer("/v2/im/token.json", "{\"code\":401,\"message\":\"账号已在其他设备登录\"}");
        final Activity main = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Steps.settle(1500);
        assertTrue(Steps.sent(server, "/v2/im/token.json"));
        // Passes when the latest dialog is absent or of another kind; only an AlertDialog counts
        // as the logout prompt.
        assertNull(ShadowDialog.getLatestDialog() instanceof AlertDialog ? ShadowDialog.getLatestDialog() : null);
        assertFalse(main.isFinishing());
    }
}
