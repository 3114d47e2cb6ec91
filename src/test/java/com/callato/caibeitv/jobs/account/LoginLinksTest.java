/*
 * Tests the 注册 link of the login screen and the WeChat button of LoginActivityNew against a local
 * ApiServer. registerScreen follows the link and checks that the login screen finishes and
 * RegisterActivity opens; the tests then request a code, register, and check what UserAccout and
 * the server received. A profile with no companies lets registration finish in place, while one
 * listing a company sends the user back to the login screen with no login kept. WeChat sign-in
 * ends at a not-installed toast with nothing sent.
 */
package com.callato.caibeitv.jobs.account;

import android.app.Activity;
import android.content.Intent;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.LoginActivityNew;
import com.callato.caibeitv.activity.RegisterActivity;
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

/** The login screens' "注册" link (a new account by phone and code) and WeChat sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginLinksTest {
    /**
     * %s fills _companies: empty in setUp, one company in the second test.
     */
    private static final String PROFILE = "{\"code\":200,\"message\":\"ok\",\"data\":{\"profile\":{\"user_id\":\"10009\","
            + "\"nickname\":\"New\",\"avatar\":\"\",\"avatar_thumb\":\"\",\"status\":1,\"bonus_points\":{\"enable\":0},"
            + "\"_companies\":[%s]}}}";
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        server.answer("/v1/login-pin.json", "{\"code\":200,\"message\":\"ok\"}");
        server.answer("/v1/login.json", "{\"code\":200,\"message\":\"ok\",\"data\":{\"secret\":\"s9\",\"token\":\"t9\"}}");
        server.answer("/v3/my/profile.json", String.format(PROFILE, ""));
    }

    /** The register screen, opened from the flavour's login screen by its "注册" link. */
    private static Activity registerScreen() throws Exception {
        Activity login = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), ZhejiangNewLoginActivity.class));
        // Steps.clickable finds the clickable view showing 注册 under the window's decor view.
        Steps.clickable(login.getWindow().getDecorView(), "注册").performClick();
        Intent next = Steps.next(login);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        return AppStart.launch(next);
    }

    /**
     * Types the phone and the code into the phone_num and phone_code fields of the given screen.
     */
    private static void type(Activity screen, String phone, String code) {
        Steps.type(screen, R.id.phone_num, phone);
        Steps.type(screen, R.id.phone_code, code);
    }

    @Test
    public void theRegisterLinkSignsUpANewNumber() throws Exception {
        Activity register = registerScreen();
        // The code is left empty for now, since only the number is needed to request one.
        type(register, "13700000000", "");
        register.findViewById(R.id.btn_code).performClick();
        assertTrue(Steps.waitUntil(() -> !register.findViewById(R.id.btn_code).isEnabled()));
        // Retypes the number, now with code 2468.
        type(register, "13700000000", "2468");
        register.findViewById(R.id.btn_register).performClick();

        // With no companies, registration ends by finishing the screen; the token comes from the
        // login reply and user id 10009 from the profile.
        assertTrue(Steps.waitUntil(register::isFinishing));
        assertEquals("t9", UserAccout.getToken());
        assertEquals("10009", UserAccout.getUserInfo().getUserId());
        assertTrue(Steps.last(server, "/v1/login-pin.json").body.contains("mobile=13700000000"));
        String sent = Steps.last(server, "/v1/login.json").body;
        assertTrue(sent, sent.contains("mobile=13700000000") && sent.contains("pin_code=2468") && sent.contains("type=1"));
    }

    @Test
    public void noCodeIsRefusedAndACompanyNumberIsSentToTheLoginScreen() throws Exception {
        Activity register = registerScreen();
        type(register, "13700000000", "");
        // With an empty code the register tap shows code_error and no login request is sent.
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(register.getString(R.string.code_error), Steps.message(ShadowDialog.getLatestDialog()));
        assertFalse(Steps.sent(server, "/v1/login.json"));

        // A profile listing company 20001 turns the same registration into a return to the login
        // screen with no login kept.
        server.answer("/v3/my/profile.json", String.format(PROFILE,
                "{\"company_id\":\"20001\",\"name\":\"Acme Ltd\",\"abbreviation\":\"Acme\"}"));
        type(register, "13700000000", "2468");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(ZhejiangNewLoginActivity.class.getName(), Steps.next(register).getComponent().getClassName());
        assertFalse(UserAccout.isLogin());
    }

    @Test
    public void weChatSignInDoesNotPassByItself() throws Exception {
        Activity login = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivityNew.class));
        // No WeChat client is installed in the Robolectric environment, so the app shows its
        // install prompt.
        login.findViewById(R.id.login_wechart).performClick();
        Steps.settle(500);
        assertEquals("您还没有安装微信，请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Nothing is started and no login request or state follows the prompt.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertFalse(Steps.sent(server, "/v1/login.json"));
        assertFalse(UserAccout.isLogin());
    }
}
