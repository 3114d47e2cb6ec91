/*
 * Checks the company-teacher application screen against stubbed apply-info and apply answers,
 * using the server inherited from CompanyUserJob. Each test stubs the info answer, launches the
 * screen, waits until the company name from that answer appears, and then drives the form.
 * audit_status in the info answer picks the button label and decides whether the form can be used:
 * 1 gives the join label, 3 the reapply label, and 2 the waiting label with the form disabled.
 */
package com.callato.caibeitv.jobs.knowledge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.ApplyCompanyTeacherActivity;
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

/** A company user applies as the company's teacher with name, introduction and the avatar on file. */
@RunWith(RobolectricTestRunner.class)
public class ApplyTeacherTest extends CompanyUserJob {
    @Test
    public void appliesAsCompanyTeacher() throws Exception {
        // audit_status 1 with both a full avatar and a thumbnail; the apply request is expected to
        // carry the full avatar, not the thumbnail.
        server.answer("/teacher/company-apply-info.json", "{\"code\":200,\"data\":{\"company\":{\"name\":\"浙江电力\",\"root_homepage\":{}},"
                + "\"company_user\":{\"name\":\"张三\"},\"avatar\":\"http://img/a.png\",\"avatar_thumb\":\"http://img/a_s.png\",\"audit_status\":1}}");
        server.answer("/teacher/company-apply.json", "{\"code\":200,\"message\":\"ok\"}");
        final Activity apply = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), ApplyCompanyTeacherActivity.class));
        // The company name appearing marks the info answer as loaded, so the label check after it
        // reads settled state.
        assertTrue(Steps.waitUntil(() -> "浙江电力".contentEquals(((TextView) apply.findViewById(R.id.tv_company_name)).getText())));
        assertEquals(apply.getString(R.string.join_teacher), ((TextView) apply.findViewById(R.id.tv_join_course)).getText().toString());

        ((EditText) apply.findViewById(R.id.tv_teacher_name)).setText("张老师");
        ((EditText) apply.findViewById(R.id.tv_teacher_introduce)).setText("十年安全培训");
        apply.findViewById(R.id.btn_apply).performClick();
        // A successful apply shows a dialog rather than a toast, and the wait covers the request
        // round trip.
        assertTrue(Steps.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(apply.getString(R.string.apply_upload_suc), shadowOf(dialog).getMessage().toString());
        ApiServer.Request sent = Steps.first(server, "/teacher/company-apply.json");
        assertEquals("/teacher/company-apply.json", sent.path);
        // The form body is URL-encoded, so the avatar's colon and slashes appear as %3A and %2F;
        // the body doubles as the assertion message so that a mismatch shows what was sent.
        assertTrue(sent.body, sent.body.contains("avatar=http%3A%2F%2Fimg%2Fa.png") && sent.body.contains("introduce="));
    }

    /** An empty name or introduction is refused before anything is sent; a pending application locks the form. */
    @Test
    public void emptyFieldsRefusedPendingLocked() throws Exception {
        // audit_status 3 and a company_user with no name, so the name field starts empty and the
        // first click trips its check.
        server.answer("/teacher/company-apply-info.json", "{\"code\":200,\"data\":{\"company\":{\"name\":\"浙江电力\",\"root_homepage\":{}},"
                + "\"company_user\":{},\"avatar\":\"http://img/a.png\",\"avatar_thumb\":\"http://img/a_s.png\",\"audit_status\":3}}");
        final Activity apply = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), ApplyCompanyTeacherActivity.class));
        assertTrue(Steps.waitUntil(() -> "浙江电力".contentEquals(((TextView) apply.findViewById(R.id.tv_company_name)).getText())));
        assertEquals(apply.getString(R.string.reapply), ((TextView) apply.findViewById(R.id.tv_join_course)).getText().toString());
        EditText name = (EditText) apply.findViewById(R.id.tv_teacher_name);
        EditText introduce = (EditText) apply.findViewById(R.id.tv_teacher_introduce);
        apply.findViewById(R.id.btn_apply).performClick();
        // Fields are checked in order: the name error shows first, and the introduction is only
        // checked once a name has been entered.
        assertEquals(apply.getString(R.string.teacher_name_not_null), name.getError().toString());
        name.setText("张老师");
        apply.findViewById(R.id.btn_apply).performClick();
        assertEquals(apply.getString(R.string.introduce_name_not_null), introduce.getError().toString());
        // Neither refused click reached the apply path.
        assertTrue(!Steps.paths(server).contains("/teacher/company-apply.json"));

        // Restubbing before a second launch makes that new screen load the pending state, while
        // the first screen stays as it was.
        server.answer("/teacher/company-apply-info.json", "{\"code\":200,\"data\":{\"company\":{\"name\":\"浙江电力\",\"root_homepage\":{}},"
                + "\"company_user\":{},\"name\":\"张老师\",\"audit_status\":2}}");
        final Activity pending = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), ApplyCompanyTeacherActivity.class));
        // Waits on the label because it only changes once the new info answer arrives; the string
        // is read through the first activity, which shares the same resources.
        assertTrue(Steps.waitUntil(() -> apply.getString(R.string.apply_wait_check).contentEquals(((TextView) pending.findViewById(R.id.tv_join_course)).getText())));
        // A pending application locks both the button and the name field.
        assertTrue(!pending.findViewById(R.id.btn_apply).isEnabled() && !pending.findViewById(R.id.tv_teacher_name).isEnabled());
    }
}
