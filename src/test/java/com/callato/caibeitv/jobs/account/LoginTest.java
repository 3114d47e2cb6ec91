/*
 * Robolectric tests that drive the app's login screens against a stub ApiServer, which answers
 * request paths with canned JSON and records each request. For every route the tests check three
 * things: which activity is started next, what UserAccout holds afterwards, and which paths and
 * form fields went out. The routes are phone code, account and password, staff number, a token
 * link opened on the launch screen, and the company picker. setUp answers the whole post-login
 * chain. Each test then calls profile() with the companies it needs before tapping login, and
 * sometimes re-answers a path to turn a success into a failure or back.
 */
package com.callato.caibeitv.jobs.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.BindPhoneActivity;
import com.callato.caibeitv.activity.LoginActivityNew;
import com.callato.caibeitv.entity.EventBusBean;
import com.callato.caibeitv.activity.MainActivity;
import com.callato.caibeitv.activity.SelectCompanyActivity;
import com.callato.caibeitv.activity.SplashActivity;
import com.callato.caibeitv.activity.ZhejiangNewLoginActivity;
import com.callato.caibeitv.entity.SplashADBean;
import com.callato.caibeitv.network.request.SplashAdRequest;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.utils.CacheData;
import com.callato.caibeitv.utils.PreferenceUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.gartaria.caibeitv.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in from the flavour's login screen, and the post-login chain. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The single %s receives the comma-joined company objects, so the number of COMPANY strings
     * passed sets how many companies the app sees; two give "_companies":[{...},{...}], none gives
     * an empty array.
     */
    static final String PROFILE = "{\"code\":200,\"message\":\"ok\",\"data\":{\"profile\":{\"user_id\":\"10001\","
            + "\"nickname\":\"Li\",\"avatar\":\"\",\"avatar_thumb\":\"\",\"status\":1,\"bonus_points\":{\"enable\":0},"
            + "\"_companies\":[%s]}}}";
    /**
     * The three %s are filled in order as id, name and abbreviation; format(COMPANY, "20001", ...)
     * yields the company_id that the first test expects back from UserAccout.getCompanyId().
     */
    static final String COMPANY = "{\"company_id\":\"%s\",\"name\":\"%s\",\"abbreviation\":\"%s\"}";

    /**
     * Started anew in setUp for each test; Steps.paths, first, last and requests() all read what
     * this instance recorded.
     */
    private ApiServer server;

    /** Stands for MainActivity's EventBus subscription: keeps the login events posted. */
    public static class LoginEvents {
        /**
         * Holds every EventBusBean received while the instance is registered, whatever its flags;
         * the test reads it only after unregistering.
         */
        final List<EventBusBean> posted = new ArrayList<>();

        @Subscribe
        public void onEvent(EventBusBean bean) {
            posted.add(bean);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Base answers come from the start file; a later answer for the same path takes over,
        // which the wrong-code and wrong-password tests rely on.
        server = AppStart.startServer("start/answers.json");
        answerLoginChain(server);
    }

    /** The login and the post-login chain's paths answered for a company user. */
    static void answerLoginChain(ApiServer server) {
        // The token t1 given here is what the happy-path tests expect from UserAccout.getToken()
        // after login.
        server.answer("/v1/login.json", "{\"code\":200,\"message\":\"ok\",\"data\":{\"secret\":\"s1\",\"token\":\"t1\"}}");
        server.answer("/v1/login-pin.json", "{\"code\":200,\"message\":\"ok\"}");
        server.answer("/user/home-page.json", "{\"code\":200,\"message\":\"ok\",\"data\":{}}");
        // The name in this answer matches the company name in the profile fixtures, so the
        // getCompanyName assertions pass whichever of the two the app stores.
        server.answer("/v1/company.json", "{\"code\":200,\"message\":\"ok\",\"data\":{\"company\":{\"name\":\"Acme Ltd\","
                + "\"abbreviation\":\"Acme\",\"avatar_thumb\":\"\",\"_learn_user_total\":\"5\",\"new_background\":\"\","
                + "\"show_discovery\":1},\"config\":{\"watermark\":{\"enable\":0}}}}");
        server.answer("/make-course/can-create-types.json", "{\"code\":200,\"message\":\"ok\",\"data\":{\"company\":1}}");
        server.answer("/company/home-pages-select.json", "{\"code\":200,\"message\":\"ok\",\"data\":{\"link\":\"\"}}");
    }

    static void profile(ApiServer server, String... companies) {
        // With no companies the join gives an empty string and so an empty "_companies" array; the
        // answer must be set before login, as the chain requests this path.
        server.answer("/v3/my/profile.json", String.format(PROFILE, String.join(",", companies)));
    }

    static Activity loginScreen() throws Exception {
        // The agreement box is ticked here, so every test logging in through this screen starts
        // with it checked.
        Activity login = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), ZhejiangNewLoginActivity.class));
        ((CheckBox) login.findViewById(R.id.cb_user_agreement)).setChecked(true);
        return login;
    }

    /**
     * The two fields are filled whatever login mode is active, so the same helper sends account
     * and password, or company and staff number, once the matching mode has been tapped.
     */
    static void phoneLogin(Activity login, String phone, String code) {
        ((TextView) login.findViewById(R.id.phone_num)).setText(phone);
        ((TextView) login.findViewById(R.id.phone_code)).setText(code);
        try {
            Thread.sleep(600); // a user's pause: taps closer than 500 ms to the last one are dropped
        } catch (InterruptedException e) {
            // An interrupted pause fails the test instead of going on with a tap that could be
            // dropped.
            throw new AssertionError(e);
        }
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void phoneAndCodeLogInRunsTheChainAndOpensMain() throws Exception {
        // A single company, so login is expected to go straight to MainActivity instead of the
        // picker.
        profile(server, String.format(COMPANY, "20001", "Acme Ltd", "Acme"));
        LoginEvents events = new LoginEvents();
        // Registered before any tap, so an event posted during the login chain is caught.
        EventBus.getDefault().register(events);
        Activity login = loginScreen();
        ((TextView) login.findViewById(R.id.phone_num)).setText("13800000000");
        // Asking for a code with the phone filled in is what puts /v1/login-pin.json among the
        // paths checked below.
        login.findViewById(R.id.btn_code).performClick();
        phoneLogin(login, "13800000000", "1234");

        Intent next = AppStart.waitForNext(login);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("t1", UserAccout.getToken());
        assertEquals("20001", UserAccout.getCompanyId());
        assertEquals("Acme Ltd", UserAccout.getUserInfo().getCompanyName());
        // Unregistered before reading, so the list stops changing and the default bus is left
        // without this subscriber for later tests.
        EventBus.getDefault().unregister(events);
        // The OR over all posted beans passes if at least one reports login success, whatever the
        // others say.
        boolean loginSuccess = false;
        for (EventBusBean bean : events.posted) {
            loginSuccess |= bean.isLoginSuccess();
        }
        assertTrue(loginSuccess);
        List<String> paths = Steps.paths(server);
        // containsAll checks only presence, not order or repeats, so extra requests from the start
        // file do not break this.
        assertTrue(paths.toString(), paths.containsAll(java.util.Arrays.asList("/v1/login-pin.json", "/v1/login.json",
                "/user/home-page.json", "/v3/my/profile.json", "/v1/company.json", "/company/home-pages-select.json")));
        ApiServer.Request sent = Steps.first(server, "/v1/login.json");
        // type=1 marks this phone-and-code login; the account test expects type=5 and the token
        // link type=4.
        assertTrue(sent.toString(), sent.body.contains("mobile=13800000000") && sent.body.contains("pin_code=1234")
                && sent.body.contains("type=1"));
    }

    @Test
    public void emptyPhoneAndWrongCodeAreShownAndKeepTheUserOut() throws Exception {
        Activity login = loginScreen();
        // Both fields empty: the check fails on the phone first, so only the first error line is
        // asserted.
        phoneLogin(login, "", "");
        TextView firstError = login.findViewById(R.id.tv_error_tips_1);
        assertEquals(login.getString(R.string.phone_not_null), firstError.getText().toString());
        // The wait gives any background work time to run, so the empty request list below shows
        // nothing was sent.
        AppStart.waitForNext(login);
        assertTrue(server.requests().isEmpty());

        // Replaces the success answer from setUp, so the next login is refused with this message.
        server.answer("/v1/login.json", "{\"code\":400,\"message\":\"wrong code\"}");
        phoneLogin(login, "13800000000", "9999");
        // A null result means no activity was started after the refused login.
        assertEquals(null, AppStart.waitForNext(login));
        assertEquals("wrong code", ((TextView) login.findViewById(R.id.tv_error_tips_2)).getText().toString());
        // Exactly one request: the code button was never tapped, so no pin request went out, and
        // the refused login stopped the chain.
        assertEquals(java.util.Collections.singletonList("/v1/login.json"), Steps.paths(server));
    }

    @Test
    public void accountAndPasswordGoOutEncryptedAndAWrongPasswordIsRefused() throws Exception {
        profile(server, String.format(COMPANY, "20001", "Acme Ltd", "Acme"));
        // The first attempt is refused; the chain is answered again before the second.
        server.answer("/v1/login.json", "{\"code\":400,\"message\":\"wrong password\"}");
        Activity login = loginScreen();
        Thread.sleep(600); // a user's pause: taps closer than 500 ms to the last one are dropped
        // Switches the screen to account mode; the pause keeps this tap from being dropped after
        // the agreement tick.
        login.findViewById(R.id.login_accout).performClick();
        phoneLogin(login, "lilei", "bad-pass");
        // waitUntil polls until the server's message shows in the second error line or gives
        // false.
        assertTrue(Steps.waitUntil(() -> "wrong password".equals(Steps.text(login, R.id.tv_error_tips_2))));

        // Restores the success answer for /v1/login.json and the rest of the chain.
        answerLoginChain(server);
        phoneLogin(login, "lilei", "secret-1");
        Intent next = AppStart.waitForNext(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("t1", UserAccout.getToken());
        ApiServer.Request sent = Steps.last(server, "/v1/login.json");
        // The plain password must be absent from the raw body, though Steps.sentKey below recovers
        // it along with the account.
        assertTrue(sent.body, sent.body.contains("type=5") && !sent.body.contains("secret-1"));
        assertEquals("lilei", Steps.sentKey(sent).getString("account"));
        assertEquals("secret-1", Steps.sentKey(sent).getString("password"));
    }

    @Test
    public void moreThanOneCompanyOpensTheCompanyPicker() throws Exception {
        // Two companies, so login should stop at the picker rather than enter MainActivity.
        profile(server, String.format(COMPANY, "20001", "Acme Ltd", "Acme"), String.format(COMPANY, "20002", "Beta Co", "Beta"));
        Activity login = loginScreen();
        phoneLogin(login, "13800000000", "1234");
        Intent next = AppStart.waitForNext(login);
        assertEquals(SelectCompanyActivity.class.getName(), next.getComponent().getClassName());
        // The picker receives both companies as a serializable list under company_list.
        assertEquals(2, ((java.util.List<?>) next.getSerializableExtra("company_list")).size());
    }

    /** Backing out of the company picker gives the login screen back, with no half-done login kept. */
    @Test
    public void backingOutOfTheCompanyPickerFreesTheLoginScreen() throws Exception {
        profile(server, String.format(COMPANY, "20001", "Acme Ltd", "Acme"), String.format(COMPANY, "20002", "Beta Co", "Beta"));
        // Runs the same cancel path on LoginActivityNew, launched directly instead of through
        // loginScreen, so the agreement box is not ticked here.
        cancelTheCompanyPicker(AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivityNew.class)));
    }

    /** The same on the flavour's own login screen. */
    @Test
    public void cancellingTheCompanyPickerLeavesTheLoginUsable() throws Exception {
        profile(server, String.format(COMPANY, "20001", "Acme Ltd", "Acme"), String.format(COMPANY, "20002", "Beta Co", "Beta"));
        cancelTheCompanyPicker(loginScreen());
    }

    /** Logs in as a user of two companies, backs out of the picker and checks the screen is free again. */
    private void cancelTheCompanyPicker(Activity login) throws Exception {
        phoneLogin(login, "13800000000", "1234");
        Intent picker = AppStart.waitForNext(login);
        assertEquals(SelectCompanyActivity.class.getName(), picker.getComponent().getClassName());
        // Hands the login screen a cancelled result, as if the user backed out of the picker.
        shadowOf(login).receiveResult(picker, Activity.RESULT_CANCELED, null);
        // Login must be tappable again and the token emptied, so the t1 from the half-done login
        // is not kept.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        assertEquals("", UserAccout.getToken());
    }

    @Test
    public void staffIdLooksUpThePhoneAndOpensBindPhone() throws Exception {
        // The staff-number lookup answers with a masked and an encrypted phone; login then goes to
        // BindPhoneActivity instead of MainActivity.
        server.answer("/get-user-mobile.json", "{\"code\":200,\"message\":\"ok\",\"data\":{\"encrypt_mobile\":\"enc\","
                + "\"safe_mobile\":\"138****0000\",\"mobile_country_code\":\"86\"}}");
        Activity login = loginScreen();
        Thread.sleep(600); // a user's pause: taps closer than 500 ms to the last one are dropped
        login.findViewById(R.id.login_staff_id).performClick();
        // In staff mode the first field carries the company code and the second the staff number,
        // as the query checked below shows.
        phoneLogin(login, "acme", "E007");
        Intent next = AppStart.waitForNext(login);
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        // The lookup must be the first recorded request, sent as a query string with
        // type=employee_number.
        assertEquals("type=employee_number&company=acme&employee_number=E007", server.requests().get(0).query);
    }

    @Test
    public void tokenLinkLogsInFromTheLaunchScreen() throws Exception {
        profile(server, String.format(COMPANY, "20001", "Acme Ltd", "Acme"));
        // This login answer carries company_id along with token t2, and the token differs from t1
        // so the assertion shows this answer was used.
        server.answer("/v1/login.json", "{\"code\":200,\"message\":\"ok\",\"data\":{\"secret\":\"s2\",\"token\":\"t2\",\"company_id\":\"20001\"}}");
        // Set before launch, as also done in the ad test, so the launch screen goes on to handle
        // the link.
        PreferenceUtils.sharePreference().setBoolean("private_policy_data", true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("scydcaibei://auth_login?token=pc-token"));
        link.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity splash = AppStart.launch(link);
        Intent next = AppStart.waitForNext(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("t2", UserAccout.getToken());
        assertEquals("Acme Ltd", UserAccout.getUserInfo().getCompanyName());
        ApiServer.Request sent = Steps.first(server, "/v1/login.json");
        // The link's token goes out in the login form with type=4.
        assertTrue(sent.toString(), sent.body.contains("token=pc-token") && sent.body.contains("type=4"));
    }

    /** Skipping the cached launch ad enters the app once; the timed entry does not follow. */
    @Test
    public void skippingTheLaunchAdEntersOnce() throws Exception {
        AppStart.logIn();
        PreferenceUtils.sharePreference().setBoolean("private_policy_data", true);
        SplashADBean ad = new SplashADBean();
        ad.image = "ad.png";
        ad.can_skip = true;
        // A one-second ad that ends 600 seconds from now; end_time is in seconds, hence the
        // division by 1000.
        ad.duration = 1;
        ad.end_time = System.currentTimeMillis() / 1000 + 600;
        // Cached under the request's key, so the launch screen finds the ad without a network
        // answer.
        CacheData.saveSerializableObject(SplashAdRequest.CACHE_KEY, ad);
        Activity splash = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        splash.findViewById(R.id.tv_count_time).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Waiting two seconds outlasts the one-second duration, so a timed entry would have
        // started by now; null means none did.
        Steps.settle(2000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
