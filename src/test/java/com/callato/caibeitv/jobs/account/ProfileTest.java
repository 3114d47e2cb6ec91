/*
 * Robolectric tests of profile editing and account security against a stub ApiServer, for a user
 * logged in during setUp. settings() opens the settings screen the way the Mine tab does: a bare
 * activity calls showActivity, and the intent it starts after fetching /user/profile.json is
 * launched. The tests then edit the nickname and interest tags, change or bind the phone in two
 * code steps, and change the password. They check dialogs, toasts, stored user info and the fields
 * of the requests sent. shown() idles the main looper before reading the latest dialog, so it must
 * come after the action that opens that dialog.
 */
package com.callato.caibeitv.jobs.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.ChangePhoneNumberActivity;
import com.callato.caibeitv.activity.ChangePhoneNumberStep2Activity;
import com.callato.caibeitv.activity.FocusTagActivity;
import com.callato.caibeitv.activity.ModifyPasswordActivity;
import com.callato.caibeitv.activity.UserSettingActivity;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.utils.UserAccout;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the profile (nickname, interest tags) and account security (phone in two steps, password). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Wraps an answer's data object in a success envelope; String.format(OK, "{}") gives an empty
     * data object.
     */
    private static final String OK = "{\"code\":200,\"message\":\"ok\",\"data\":%s}";
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        // enable_account 1 and is_bind_mobile 1 shape the settings screen; the bind-phone test
        // re-answers with is_bind_mobile 0.
        server.answer("/user/profile.json", String.format(OK, "{\"nickname\":\"Li Lei\",\"mobile\":\"138****0000\","
                + "\"enable_account\":1,\"account_name\":\"lilei\",\"is_bind_mobile\":1}"));
        server.answer("/v1/update-user.json", String.format(OK, "{}"));
        AppStart.logIn();
    }

    /** The settings screen as the Mine tab opens it: the profile is fetched first. */
    private Activity settings() throws Exception {
        // A plain Activity built and set up only to call showActivity from.
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        UserSettingActivity.Companion.showActivity(mine);
        // The started intent is awaited because it only comes once the profile answer is in, then
        // launched as the settings screen.
        return AppStart.launch(AppStart.waitForNext(mine));
    }

    /** The dialog shown last, with its texts. */
    private static AlertDialog shown(String text) {
        // Idles first so a dialog posted to the main looper is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The failure message is the expected text, and the dialog must both show and contain it.
        assertTrue(text, dialog.isShowing() && Steps.find(dialog.getWindow().getDecorView(), text) != null);
        return dialog;
    }

    @Test
    public void editingTheNicknameSavesItOnTheServerAndOnTheDevice() throws Exception {
        Activity settings = settings();
        settings.findViewById(R.id.pv_nickname).performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.et_username)).setText("  ");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The negative button closes the refusal dialog so the next edit starts from a clean
        // screen.
        shown(settings.getString(R.string.user_name_not_null)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        settings.findViewById(R.id.pv_nickname).performClick();
        edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.et_username)).setText("Han Mei");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the update to be answered before looking for the success dialog.
        AppStart.waitForNext(settings);
        shown(settings.getString(R.string.modify_username_suc));
        assertEquals("Han Mei", UserAccout.getUserInfo().getNickname());
        // Exactly these two paths in this order, which also proves the blank name sent nothing.
        assertEquals(Arrays.asList("/user/profile.json", "/v1/update-user.json"), Steps.paths(server));
        // The space in the new name goes out as %20 in the form body.
        assertTrue(server.requests().get(1).body, server.requests().get(1).body.contains("nickname=Han%20Mei"));
    }

    @Test
    public void changingThePhoneTakesTwoStepsWithACodeEach() throws Exception {
        server.answer("/user/my-mobile.json", String.format(OK, "{\"mobile_country_code\":\"86\",\"mobile\":\"138****0000\","
                + "\"has_bind\":1,\"encrypt_mobile\":\"enc-138\"}"));
        server.answer("/smser.json", String.format(OK, "{}"));
        server.answer("/user/change-mobile-token.json", String.format(OK, "{\"token\":\"change-1\"}"));
        server.answer("/user/change-mobile.json", String.format(OK, "{}"));
        Activity settings = settings();
        settings.findViewById(R.id.pv_modify_phone).performClick();
        Intent first = AppStart.waitForNext(settings);
        assertEquals(ChangePhoneNumberActivity.class.getName(), first.getComponent().getClassName());

        Activity step1 = AppStart.launch(first);
        // Tapping on with no code sets an error on the code field instead of sending anything.
        step1.findViewById(R.id.btn_login).performClick();
        assertEquals(step1.getString(R.string.code_error), ((EditText) step1.findViewById(R.id.phone_code)).getError().toString());
        // Asks for a code, which is where /smser.json comes from.
        step1.findViewById(R.id.btn_code).performClick();
        ((EditText) step1.findViewById(R.id.phone_code)).setText("1111");
        step1.findViewById(R.id.btn_login).performClick();
        // The first code, 1111, buys the change token; the token request's body is checked at the
        // end.
        Intent second = AppStart.waitForNext(step1);
        assertEquals(ChangePhoneNumberStep2Activity.class.getName(), second.getComponent().getClassName());

        Activity step2 = AppStart.launch(second);
        ((TextView) step2.findViewById(R.id.phone_num)).setText("13900000000");
        step2.findViewById(R.id.btn_code).performClick();
        ((TextView) step2.findViewById(R.id.phone_code)).setText("2222");
        // The second step sends the new phone with its own code and the token from step one.
        step2.findViewById(R.id.btn_login).performClick();
        AppStart.waitForNext(step2);
        // Closing the success dialog must finish step two and set the flag that makes settings
        // refresh.
        shown(step2.getString(R.string.change_number_suc)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(step2.isFinishing());
        assertTrue(UserSettingActivity.Companion.is_need_refresh());

        java.util.List<String> paths = Steps.paths(server);
        assertTrue(paths.toString(), paths.containsAll(Arrays.asList("/user/my-mobile.json", "/smser.json",
                "/user/change-mobile-token.json", "/user/change-mobile.json")));
        String change = Steps.first(server, "/user/change-mobile.json").body;
        // The change request carries the step-one token change-1, the new phone and the second
        // code.
        assertTrue(change, change.contains("token=change-1") && change.contains("mobile=13900000000") && change.contains("pin_code=2222"));
        String token = Steps.first(server, "/user/change-mobile-token.json").body;
        assertTrue(token, token.contains("pin_code=1111"));
    }

    @Test
    public void aNewPasswordGoesOutEncryptedAndClosesTheScreen() throws Exception {
        server.answer("/user/change-password.json", String.format(OK, "{}"));
        Activity settings = settings();
        settings.findViewById(R.id.pv_modify_password).performClick();
        Activity password = AppStart.launch(AppStart.waitForNext(settings));
        // Six characters for the old password, and two equal new ones, pass the screen's own
        // checks.
        Steps.type(password, R.id.et_old_password, "123456");
        Steps.type(password, R.id.et_new_password1, "abcdef");
        Steps.type(password, R.id.et_new_password2, "abcdef");
        password.findViewById(R.id.btn_save).performClick();
        // Closing the password screen is the sign of success, polled because the request is
        // answered off the main thread.
        assertTrue(Steps.waitUntil(password::isFinishing));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        ApiServer.Request sent = Steps.first(server, "/user/change-password.json");
        // The old and new passwords are read back through Steps.sentKey from the one request sent.
        assertEquals("123456", Steps.sentKey(sent).getString("password"));
        assertEquals("abcdef", Steps.sentKey(sent).getString("new_password"));
    }

    @Test
    public void thePasswordCheckGivesTheTokenToChangeOrBindThePhone() throws Exception {
        server.answer("/user/my-mobile.json", String.format(OK, "{\"mobile_country_code\":\"86\",\"mobile\":\"138****0000\","
                + "\"has_bind\":1,\"encrypt_mobile\":\"enc-138\"}"));
        server.answer("/user/change-mobile-token.json", String.format(OK, "{\"token\":\"change-1\"}"));
        Activity settings = settings();
        settings.findViewById(R.id.pv_modify_phone).performClick();
        Activity change = AppStart.launch(AppStart.waitForNext(settings));
        // Switches the change-phone screen to checking by password instead of by code.
        change.findViewById(R.id.tv_user_check).performClick();
        Steps.type(change, R.id.et_password, "secret-1");
        change.findViewById(R.id.btn_login).performClick();
        // The token from the answer is handed to the next screen under the extra "token".
        assertEquals("change-1", AppStart.waitForNext(change).getStringExtra("token"));
        ApiServer.Request sent = Steps.last(server, "/user/change-mobile-token.json");
        // The password check goes out with type=1 and the account name from the profile.
        assertTrue(sent.body, sent.body.contains("type=1"));
        assertEquals("lilei", Steps.sentKey(sent).getString("account"));
        assertEquals("secret-1", Steps.sentKey(sent).getString("password"));

        // With is_bind_mobile 0 the settings screen offers binding instead of changing, reached
        // through the same token request.
        server.answer("/user/profile.json", String.format(OK, "{\"enable_account\":1,\"account_name\":\"lilei\",\"is_bind_mobile\":0}"));
        Activity unbound = settings();
        unbound.findViewById(R.id.pv_bind_phone).performClick();
        Activity check = AppStart.launch(AppStart.waitForNext(unbound));
        Steps.type(check, R.id.et_password, "secret-2");
        check.findViewById(R.id.btn_next).performClick();
        // Here the token travels under "user_token", and the request checked is the latest one,
        // with the second password.
        assertEquals("change-1", AppStart.waitForNext(check).getStringExtra("user_token"));
        assertEquals("secret-2", Steps.sentKey(Steps.last(server, "/user/change-mobile-token.json")).getString("password"));
    }

    @Test
    public void passwordRulesAreCheckedBeforeAnythingIsSent() throws Exception {
        // Opened directly, not through settings, so no profile request is expected among the paths
        // sent.
        Activity password = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), ModifyPasswordActivity.class));
        ((TextView) password.findViewById(R.id.et_old_password)).setText("12345");
        password.findViewById(R.id.btn_save).performClick();
        assertEquals("旧密码至少是6位", ShadowToast.getTextOfLatestToast());
        ((TextView) password.findViewById(R.id.et_old_password)).setText("123456");
        ((TextView) password.findViewById(R.id.et_new_password1)).setText("abcdef");
        ((TextView) password.findViewById(R.id.et_new_password2)).setText("abcdeg");
        password.findViewById(R.id.btn_save).performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        java.util.List<String> sent = Steps.paths(server);
        sent.removeIf("/trace-log-web/data/point"::equals); // the app's usage statistics, sent on its own
        assertTrue(sent.toString(), sent.isEmpty());
    }

    @Test
    public void interestTagsAreChosenFromTheLoadedTagsAndSent() throws Exception {
        server.answer("/v3/my/set-like-course-tags.json", String.format(OK, "{}"));
        // The tag screen is first run once on its own and its next start awaited, before the one
        // opened from settings is tested.
        Activity first = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), FocusTagActivity.class));
        AppStart.waitForNext(first);
        Activity settings = settings();
        settings.findViewById(R.id.pv_interest_tag).performClick();
        Activity tags = AppStart.launch(shadowOf(settings).getNextStartedActivity());
        android.view.ViewGroup box = tags.findViewById(R.id.layout_flex_box);
        // The first chip's text is fixed, so a change in the loaded tags' order would break this
        // check.
        assertEquals("安全生产", ((TextView) box.getChildAt(0)).getText().toString());
        box.getChildAt(0).performClick();
        tags.findViewById(R.id.btn_bottom).performClick();
        AppStart.waitForNext(tags);
        shown(tags.getString(R.string.submit_suc)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the first chip is expected to store 7 as the user's liked tags after the submit
        // dialog closes.
        assertEquals("7", UserAccout.getUserInfo().getLike_course_tags());
        ApiServer.Request sent = Steps.first(server, "/v3/my/set-like-course-tags.json");
        // Only checks that 7 appears somewhere in the request's text form, not under which field.
        assertTrue(sent.toString(), sent.toString().contains("7"));
    }
}
