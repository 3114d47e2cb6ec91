/*
 * Drives the phone-binding screen under Robolectric against a local ApiServer whose answers are
 * set per path, for three ways in: a staff-ID login, a WeChat sign-in and a logged-in user's
 * token. Each test taps through the screens, waits for async work with Steps.waitUntil, then
 * checks which screen opened next, what UserAccout holds and the request bodies the server
 * recorded. setUp registers a full success chain of answers before each test; a test swaps single
 * answers with server.answer to force a refusal or a failure, and the second test relies on a
 * later answer for a path replacing an earlier one. staffIdBindScreen is shared by the first two
 * tests and returns with the send-code confirm dialog still open.
 */
package com.callato.caibeitv.jobs.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.BindPhoneActivity;
import com.callato.caibeitv.activity.MainActivity;
import com.callato.caibeitv.activity.SelectCompanyActivity;
import com.callato.caibeitv.activity.ZhejiangNewLoginActivity;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.utils.UserAccout;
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

/** Binding a phone after a staff-ID login, a WeChat sign-in or with a user token (BindPhoneActivity). */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
    /**
     * Success reply with no data, for the code-sending and pin endpoints, whose replies the tests
     * check only for success.
     */
    private static final String OK = "{\"code\":200,\"message\":\"ok\"}";
    /**
     * Login reply carrying token t1; the first test asserts UserAccout.getToken() equals t1, so
     * the two must stay in step.
     */
    private static final String LOGGED_IN = "{\"code\":200,\"message\":\"ok\",\"data\":{\"secret\":\"s1\",\"token\":\"t1\"}}";
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Loads the shared answers file first; the answers below are added on top of it.
        server = AppStart.startServer("start/answers.json");
        // The masked number 138****0000 here is what the first test expects in the confirm dialog,
        // and enc is what the app later sends back as mobile together with is_encrypt=1.
        server.answer("/get-user-mobile.json", "{\"code\":200,\"message\":\"ok\",\"data\":{\"encrypt_mobile\":\"enc\","
                + "\"safe_mobile\":\"138****0000\",\"mobile_country_code\":\"86\"}}");
        server.answer("/smser.json", OK);
        server.answer("/v1/login-pin.json", OK);
        // The staff-ID path (/login.json) and the WeChat path (/v1/login.json) both log in with
        // the same reply.
        server.answer("/login.json", LOGGED_IN);
        server.answer("/v1/login.json", LOGGED_IN);
        server.answer("/user/home-page.json", "{\"code\":200,\"message\":\"ok\",\"data\":{}}");
        // A single company 20001 in the profile lets the staff-ID and WeChat logins go straight to
        // MainActivity; the last test replaces this with two companies to bring up the chooser.
        server.answer("/v3/my/profile.json", "{\"code\":200,\"message\":\"ok\",\"data\":{\"profile\":{\"user_id\":\"10001\","
                + "\"nickname\":\"Li\",\"avatar\":\"\",\"avatar_thumb\":\"\",\"status\":1,\"bonus_points\":{\"enable\":0},"
                + "\"_companies\":[{\"company_id\":\"20001\",\"name\":\"Acme Ltd\",\"abbreviation\":\"Acme\"}]}}}");
        server.answer("/v1/company.json", "{\"code\":200,\"message\":\"ok\",\"data\":{\"company\":{\"name\":\"Acme Ltd\","
                + "\"abbreviation\":\"Acme\",\"avatar_thumb\":\"\",\"_learn_user_total\":\"5\",\"new_background\":\"\","
                + "\"show_discovery\":1},\"config\":{\"watermark\":{\"enable\":0}}}}");
        server.answer("/make-course/can-create-types.json", "{\"code\":200,\"message\":\"ok\",\"data\":{\"company\":1}}");
    }

    /** The bind screen the staff-ID login opens for enterprise 20001, staff E007. */
    private static Activity staffIdBindScreen() throws Exception {
        Activity login = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), ZhejiangNewLoginActivity.class));
        ((CheckBox) login.findViewById(R.id.cb_user_agreement)).setChecked(true);
        Thread.sleep(600); // a user's pause: taps closer than 500 ms to the last one are dropped
        // Switches the login screen to staff-ID mode, where phone_num and phone_code take the
        // enterprise number 20001 and the staff number E007 rather than a phone and a code.
        login.findViewById(R.id.login_staff_id).performClick();
        Steps.type(login, R.id.phone_num, "20001");
        Steps.type(login, R.id.phone_code, "E007");
        // Same pause before the login tap, for the same 500 ms rule.
        Thread.sleep(600);
        login.findViewById(R.id.btn_login).performClick();
        // Launches the screen the login started next, the bind screen, which shows its confirm
        // dialog once open.
        return AppStart.launch(Steps.next(login));
    }

    @Test
    public void staffIdLoginSendsTheCodeToTheFoundPhoneAndLogsIn() throws Exception {
        Activity bind = staffIdBindScreen();
        // The dialog offers to send the code to the masked number from /get-user-mobile.json;
        // confirming it sends /smser.json.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("验证码将发送到+86 138****0000，确定发送吗？", Steps.message(ask));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The code button turning disabled is the sign that the code request went through.
        assertTrue(Steps.waitUntil(() -> !bind.findViewById(R.id.btn_code).isEnabled()));
        Steps.type(bind, R.id.phone_code, "1234");
        bind.findViewById(R.id.btn_login).performClick();

        // Steps.next gives the next started Intent; token t1 comes from the LOGGED_IN reply and
        // company 20001 from the typed enterprise number.
        assertEquals(MainActivity.class.getName(), Steps.next(bind).getComponent().getClassName());
        assertEquals("t1", UserAccout.getToken());
        assertEquals("20001", UserAccout.getCompanyId());
        // Both the code and the login requests carry enc as mobile with is_encrypt=1, and the
        // login adds the typed code, company and staff number.
        String code = Steps.last(server, "/smser.json").body;
        assertTrue(code, code.contains("mobile=enc") && code.contains("is_encrypt=1") && code.contains("type=login"));
        String login = Steps.last(server, "/login.json").body;
        assertTrue(login, login.contains("mobile=enc") && login.contains("pin_code=1234") && login.contains("company=20001")
                && login.contains("employee_number=E007") && login.contains("is_encrypt=1") && login.contains("type=1"));
    }

    @Test
    public void aBindWithoutCodeOrRefusedOrCutShortKeepsTheUserOut() throws Exception {
        // First case: dismissing the dialog leaves the code field empty, so the login tap shows
        // code_error and sends no /login.json.
        Activity bind = staffIdBindScreen();
        ShadowDialog.getLatestDialog().dismiss();
        bind.findViewById(R.id.btn_login).performClick();
        assertEquals(bind.getString(R.string.code_error), Steps.message(ShadowDialog.getLatestDialog()));
        assertFalse(Steps.sent(server, "/login.json"));

        // Second case: the server refuses the code with 400, and its message is shown as-is in a
        // dialog.
        server.answer("/login.json", "{\"code\":400,\"message\":\"wrong code\"}");
        Steps.type(bind, R.id.phone_code, "9999");
        bind.findViewById(R.id.btn_login).performClick();
        assertTrue(Steps.waitUntil(() -> "wrong code".equals(Steps.message(ShadowDialog.getLatestDialog()))));

        // The bind passes but the user's page fails: the half-made login is not kept.
        server.answer("/login.json", LOGGED_IN);
        server.answer("/user/home-page.json", "{\"code\":500,\"message\":\"server busy\"}");
        // Code 9999 is still typed, so this tap reaches the server again.
        bind.findViewById(R.id.btn_login).performClick();
        assertTrue(Steps.waitUntil(() -> "server busy".equals(Steps.message(ShadowDialog.getLatestDialog()))));
        // Neither a login state nor a next screen may remain after the page failure.
        assertFalse(UserAccout.isLogin());
        assertEquals(null, shadowOf(bind).getNextStartedActivity());
    }

    @Test
    public void weChatBindSendsTheWeChatTokensWithThePhone() throws Exception {
        Activity login = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), ZhejiangNewLoginActivity.class));
        // Opens the bind screen in WeChat mode with the three tokens that the login request must
        // forward.
        BindPhoneActivity.startForWechat(login, "wx-token", "wx-access", "wx-openid");
        Activity bind = AppStart.launch(shadowOf(login).getNextStartedActivity());
        // An empty number is caught on the device: phone_num_error shows and the server has
        // recorded no request at all.
        bind.findViewById(R.id.btn_code).performClick();
        assertEquals(bind.getString(R.string.phone_num_error), Steps.message(ShadowDialog.getLatestDialog()));
        assertTrue(server.requests().isEmpty());

        Steps.type(bind, R.id.phone_num, "13800000000");
        bind.findViewById(R.id.btn_code).performClick();
        assertTrue(Steps.waitUntil(() -> !bind.findViewById(R.id.btn_code).isEnabled()));
        Steps.type(bind, R.id.phone_code, "1234");
        bind.findViewById(R.id.btn_login).performClick();

        assertEquals(MainActivity.class.getName(), Steps.next(bind).getComponent().getClassName());
        // In WeChat mode the code goes through /v1/login-pin.json instead of /smser.json, and the
        // login uses /v1/login.json with type=2.
        assertTrue(Steps.last(server, "/v1/login-pin.json").body.contains("mobile=13800000000"));
        String sent = Steps.last(server, "/v1/login.json").body;
        assertTrue(sent, sent.contains("token=wx-token") && sent.contains("access_token=wx-access")
                && sent.contains("openid=wx-openid") && sent.contains("mobile=13800000000")
                && sent.contains("pin_code=1234") && sent.contains("type=2"));
    }

    @Test
    public void aLoggedInUserBindsANewPhoneWithItsToken() throws Exception {
        // Logs in first, so the final check on token-10001 shows the bind left the existing
        // login's token in place.
        AppStart.logIn();
        server.answer("/user/change-mobile.json", OK);
        Activity login = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), ZhejiangNewLoginActivity.class));
        // Token mode, for changing the phone of a user already logged in.
        BindPhoneActivity.startForUserToken(login, "check-token");
        Activity bind = AppStart.launch(shadowOf(login).getNextStartedActivity());
        // In this mode an empty number is reported by a toast, not by a dialog as in WeChat mode.
        bind.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        Steps.type(bind, R.id.phone_num, "13900000000");
        bind.findViewById(R.id.btn_code).performClick();
        assertTrue(Steps.waitUntil(() -> !bind.findViewById(R.id.btn_code).isEnabled()));
        Steps.type(bind, R.id.phone_code, "5678");
        bind.findViewById(R.id.btn_login).performClick();

        // Success finishes the bind screen instead of opening MainActivity.
        assertTrue(Steps.waitUntil(bind::isFinishing));
        assertEquals("手机号码绑定成功", ShadowToast.getTextOfLatestToast());
        // The code request is tagged type=change_mobile, and the bind sends the check token with
        // type=1.
        assertTrue(Steps.last(server, "/smser.json").body.contains("type=change_mobile"));
        String sent = Steps.last(server, "/user/change-mobile.json").body;
        assertTrue(sent, sent.contains("mobile=13900000000") && sent.contains("pin_code=5678")
                && sent.contains("token=check-token") && sent.contains("type=1"));
        // The change-mobile reply carries no token, and the stored one is still the logged-in
        // user's.
        assertEquals("token-10001", UserAccout.getToken());
    }

    /** With two companies, backing out of the company chooser ends the spinner and keeps no half-made login. */
    @Test
    public void backingOutOfTheCompanyChooserKeepsTheUserOut() throws Exception {
        // Two companies in the profile make the WeChat login stop at SelectCompanyActivity.
        server.answer("/v3/my/profile.json", "{\"code\":200,\"message\":\"ok\",\"data\":{\"profile\":{\"user_id\":\"10001\","
                + "\"nickname\":\"Li\",\"avatar\":\"\",\"avatar_thumb\":\"\",\"status\":1,\"bonus_points\":{\"enable\":0},"
                + "\"_companies\":[{\"company_id\":\"20001\",\"name\":\"Acme Ltd\"},{\"company_id\":\"20002\",\"name\":\"Beta Ltd\"}]}}}");
        Activity login = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), ZhejiangNewLoginActivity.class));
        BindPhoneActivity.startForWechat(login, "wx-token", "wx-access", "wx-openid");
        Activity bind = AppStart.launch(shadowOf(login).getNextStartedActivity());
        Steps.type(bind, R.id.phone_num, "13800000000");
        bind.findViewById(R.id.btn_code).performClick();
        assertTrue(Steps.waitUntil(() -> !bind.findViewById(R.id.btn_code).isEnabled()));
        Steps.type(bind, R.id.phone_code, "1234");
        bind.findViewById(R.id.btn_login).performClick();

        Intent chooser = Steps.next(bind);
        assertEquals(SelectCompanyActivity.class.getName(), chooser.getComponent().getClassName());
        // Hands the bind screen a cancelled result, as when the user backs out of the chooser.
        shadowOf(bind).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        // The progress dialog must be closed and the user left logged out.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(UserAccout.isLogin());
    }
}
