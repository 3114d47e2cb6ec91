/*
 * Covers company choice at three points: the chooser a login opens when the profile lists two
 * companies, the switcher a logged-in user reaches through SelectCompanyActivity.startLogin, and
 * the apply form that joins a company with a department found by search. Answers come from a local
 * ApiServer seeded with LoginTest's login chain and topped up per test. Results of child screens
 * are handed back by hand with receiveResult, and lists filled asynchronously are awaited by
 * idling the main Looper in short loops or with Steps.waitUntil.
 */
package com.callato.caibeitv.jobs.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.MainActivity;
import com.callato.caibeitv.activity.SelectCompanyActivity;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.utils.UserAccout;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing one of the user's companies at login, and applying to join one with a department. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        // Reuses LoginTest's answers for the whole phone-login chain, so only company-specific
        // replies are added here.
        LoginTest.answerLoginChain(server);
    }

    /**
     * Runs the work queued on the main Looper, so posted updates such as RecyclerView layout
     * happen before the test reads the views.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingTheSecondCompanyLogsIntoIt() throws Exception {
        // Builds a two-company profile from LoginTest.COMPANY, which is what makes the login stop
        // at the chooser.
        LoginTest.profile(server, String.format(LoginTest.COMPANY, "20001", "Acme Ltd", "Acme"),
                String.format(LoginTest.COMPANY, "20002", "Beta Co", "Beta"));
        Activity loginScreen = LoginTest.loginScreen();
        LoginTest.phoneLogin(loginScreen, "13800000000", "1234");
        // Waits for the login screen to start its next screen, here the chooser.
        Intent pick = AppStart.waitForNext(loginScreen);

        Activity picker = AppStart.launch(pick);
        RecyclerView list = picker.findViewById(R.id.recycle_view);
        // Before the looper is idled the RecyclerView has no child views to read.
        idle();
        // Rows follow the profile's order, so row 1 is the second company, 20002.
        assertEquals("Beta Co", ((TextView) list.getChildAt(1).findViewById(R.id.tv_company_name)).getText().toString());
        list.getChildAt(1).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not carry results between activities by itself, so the chooser's result
        // is passed back to the login screen here.
        shadowOf(loginScreen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Intent next = AppStart.waitForNext(loginScreen);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20002", UserAccout.getCompanyId());
        assertTrue(server.requests().toString(), Steps.sent(server, "/v1/company.json"));
        // Every company request, not just the last, must ask for 20002, so no request for the
        // first company went out.
        for (ApiServer.Request request : server.requests()) {
            if (request.path.equals("/v1/company.json")) {
                assertEquals("company=20002", request.query);
            }
        }
    }

    /** A message's 更换单位 opens the switcher (startLogin); a tap on the other company switches the login to it. */
    @Test
    public void switchingToTheOtherCompanyLogsIntoIt() throws Exception {
        // The switcher's list comes from this /my-companies.json reply with two companies.
        server.answer("/my-companies.json", "{\"code\":200,\"message\":\"ok\",\"data\":{\"list\":["
                + "{\"company_id\":\"20001\",\"name\":\"Acme Ltd\",\"abbreviation\":\"Acme\",\"avatar_thumb\":\"\",\"avatar\":\"\"},"
                + "{\"company_id\":\"20002\",\"name\":\"Beta Co\",\"abbreviation\":\"Beta\",\"avatar_thumb\":\"\",\"avatar\":\"\"}]}}");
        AppStart.logIn();
        // A bare Activity serves as the caller that startLogin starts the switcher from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SelectCompanyActivity.startLogin(from);
        Activity switcher = AppStart.launch(Steps.next(from));
        RecyclerView list = switcher.findViewById(R.id.recycle_view);
        // The list fills asynchronously, so the test waits until both rows exist.
        assertTrue(Steps.waitUntil(() -> list.getChildCount() == 2));
        list.getChildAt(1).performClick();

        assertEquals(MainActivity.class.getName(), Steps.next(switcher).getComponent().getClassName());
        assertEquals("20002", UserAccout.getCompanyId());
        assertEquals("company=20002", Steps.last(server, "/v1/company.json").query);
    }

    @Test
    public void joiningACompanyWithADepartmentSendsTheApplication() throws Exception {
        server.answer("/user/apply.json", "{\"code\":200,\"message\":\"ok\",\"data\":{\"company_certification\":{}}}");
        server.answer("/company/search-group.json", "{\"code\":200,\"message\":\"ok\",\"data\":{\"list\":"
                + "[{\"name\":\"Sales\",\"group_id\":\"31\"},{\"name\":\"Safety\",\"group_id\":\"32\"}]}}");
        server.answer("/user/add-apply.json", "{\"code\":200,\"message\":\"ok\",\"data\":{\"company_certification\":"
                + "{\"id\":\"9\",\"company_name\":\"Beta Co\",\"company\":\"20002\",\"real_name\":\"Li Lei\","
                + "\"department\":\"Safety\",\"audit_status\":1}}}");
        AppStart.logIn();
        // Opens the switcher with an empty company list, only to reach its add button.
        Activity switcher = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), SelectCompanyActivity.class)
                .putExtra(SelectCompanyActivity.EXTRA_COMPANY_LIST, new java.util.ArrayList<>()));
        switcher.findViewById(R.id.img_add).performClick();
        Activity apply = AppStart.launch(AppStart.waitForNext(switcher));

        ((TextView) apply.findViewById(R.id.et_company_name)).setText("Beta Co");
        // With only the company name filled, the form refuses with the all-fields toast.
        apply.findViewById(R.id.btn_apply).performClick();
        assertEquals("所有项目都必须填写！", ShadowToast.getTextOfLatestToast());
        ((TextView) apply.findViewById(R.id.et_company_id)).setText("20002");
        ((TextView) apply.findViewById(R.id.et_user_name)).setText("Li Lei");
        // The department field opens a search screen rather than taking typed text.
        apply.findViewById(R.id.et_company_apartment).performClick();
        Intent search = shadowOf(apply).getNextStartedActivity();
        Activity department = AppStart.launch(search);
        ((TextView) department.findViewById(R.id.edit_search)).setText("Sa");
        ListView rows = department.findViewById(R.id.list_view);
        // Polls up to 80 times, 100 ms apart (about 8 s), idling the looper each time, until both
        // matches for Sa are listed.
        for (int i = 0; i < 80 && rows.getAdapter().getCount() < 2; i++) {
            idle();
            Thread.sleep(100);
        }
        // Row 1 is Safety, group 32.
        shadowOf(rows).performItemClick(1);
        shadowOf(apply).receiveResult(search, shadowOf(department).getResultCode(), shadowOf(department).getResultIntent());
        assertEquals("Safety", ((TextView) apply.findViewById(R.id.et_company_apartment)).getText().toString());

        apply.findViewById(R.id.btn_apply).performClick();
        TextView status = apply.findViewById(R.id.tv_apply_course);
        // Same polling, for the status text the add-apply reply produces.
        for (int i = 0; i < 80 && !"审核中,请耐心等待".contentEquals(status.getText()); i++) {
            idle();
            Thread.sleep(100);
        }
        assertEquals("审核中,请耐心等待", status.getText().toString());
        assertFalse(apply.findViewById(R.id.btn_apply).isEnabled());
        ApiServer.Request sent = Steps.first(server, "/user/add-apply.json");
        // The department is sent by its id 32 with group_search_type=id, not by name.
        assertTrue(sent.body, sent.body.contains("company=20002") && sent.body.contains("group=32")
                && sent.body.contains("group_search_type=id"));
        assertEquals("company=20002&keyword=Sa", Steps.first(server, "/company/search-group.json").query);
    }
}
