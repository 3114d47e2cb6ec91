/*
 * Covers the certificate screens of a logged-in company user: the list of the user's certificates
 * and a certificate's detail, the form for uploading an outside certificate, and a project's
 * certificate page. Answers are stubbed on the inherited server before each screen is opened,
 * activities are started through their static helpers and picked up with Steps.launchStarted, and
 * each test checks the requests sent as well as what is shown. The upload test walks the form's
 * checks in their order: certificate name, then number, then image.
 */
package com.callato.caibeitv.jobs.project;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.MyCertificateDetailActivity;
import com.callato.caibeitv.activity.MyCertificateListActivity;
import com.callato.caibeitv.activity.ProjectCertificateActivity;
import com.callato.caibeitv.activity.SelectCertificateNameActivity;
import com.callato.caibeitv.activity.UploadCertificateActivity;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My certificates: the list and a certificate's detail, uploading an outside one, a project's certificate. */
@RunWith(RobolectricTestRunner.class)
public class MyCertificateTest extends CompanyUserJob {
    @Test
    public void myCertificatesListOpensACertificatesDetail() throws Exception {
        // The detail answer for c1 is stubbed up front because clicking the row fetches it before
        // the detail activity starts.
        server.answer("/certificate/my.json", "{\"code\":200,\"data\":{\"list\":[{\"id\":\"c1\",\"name\":\"叉车证\",\"date\":\"2026-01-01\",\"source\":\"上传\",\"status\":2}]}}");
        server.answer("/certificate/detail.json", "{\"code\":200,\"data\":{\"certificate\":{\"id\":\"c1\",\"name\":\"叉车证\",\"code\":\"NO.123\",\"status\":1,\"avatar\":[]}}}");
        MyCertificateListActivity.start(RuntimeEnvironment.getApplication());
        Activity list = Steps.launchStarted();
        TextView name = Steps.waitForText(list, "叉车证");
        // The failure message lists every request the server received, to show what the list
        // actually asked for.
        assertNotNull("my certificates list shows the certificate " + server.requests(), name);
        assertTrue(Steps.first(server, "/certificate/my.json").query.contains("page=1"));
        ((android.view.View) name.getParent()).performClick();
        Intent next = AppStart.waitForNext(list);
        assertTrue(Steps.first(server, "/certificate/detail.json").query.contains("id=c1"));
        assertEquals(MyCertificateDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = AppStart.launch(next);
        assertNotNull(Steps.waitForText(detail, "叉车证"));
    }

    @Test
    public void uploadingAnOutsideCertificateAsksForEachMissingPartBeforeSending() throws Exception {
        UploadCertificateActivity.Companion.showActivity(RuntimeEnvironment.getApplication());
        Activity upload = Steps.launchStarted();
        // With nothing filled in, the first check asks for a certificate to be chosen.
        upload.findViewById(R.id.tv_upload_certificate).performClick();
        assertEquals("请先选择证书", ShadowToast.getTextOfLatestToast());

        // One selectable name, n1, for the picker screen.
        server.answer("/certificate/list.json", "{\"code\":200,\"data\":{\"list\":[{\"id\":\"n1\",\"name\":\"电工证\"}]}}");
        upload.findViewById(R.id.tv_select_certificate).performClick();
        Intent pickIntent = AppStart.waitForNext(upload);
        assertEquals(SelectCertificateNameActivity.class.getName(), pickIntent.getComponent().getClassName());
        Activity pick = AppStart.launch(pickIntent);
        ((android.view.View) Steps.waitForText(pick, "电工证").getParent()).performClick();
        assertTrue(pick.isFinishing());
        // Robolectric does not hand a finished activity's result back to the caller, so the
        // picker's result code and intent are passed to the upload screen by hand.
        shadowOf(upload).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("电工证", ((TextView) upload.findViewById(R.id.tv_select_certificate)).getText().toString());

        // With the name set, the next check asks for the certificate number.
        upload.findViewById(R.id.tv_upload_certificate).performClick();
        assertEquals("请填写证书编号", ShadowToast.getTextOfLatestToast());
        ((EditText) upload.findViewById(R.id.et_certificate_number)).setText("NO.9");
        // The number is filled and the period radio set, so the remaining check asks for the
        // certificate image.
        upload.findViewById(R.id.rb_period_status_yes).performClick();
        upload.findViewById(R.id.tv_upload_certificate).performClick();
        assertEquals("请先上传证书图片", ShadowToast.getTextOfLatestToast());
        assertFalse(Steps.sent(server, "/certificate/upload.json"));
    }

    @Test
    public void aProjectsCertificateShowsItsConditionsAndStatus() throws Exception {
        // Status 0 titled "未获得" and one incomplete condition; conditions are numbered from 1,
        // giving "1、完成全部课程".
        server.answer("/studies/certificate.json", "{\"code\":200,\"data\":{\"blocks\":{\"title\":\"安全生产\"},\"certificate\":{\"image\":\"\","
                + "\"certificate_status\":{\"title\":\"未获得\",\"status\":0,\"color\":\"#ff0000\",\"bg_color\":\"#ffffff\"},"
                + "\"condition\":[{\"title\":\"完成全部课程\",\"is_complete\":0}]}}}");
        ProjectCertificateActivity.showActivity(RuntimeEnvironment.getApplication(), "p1");
        // The helper fetches the certificate before starting the activity, so the test waits for
        // the start, then checks project=p1.
        Steps.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(Steps.first(server, "/studies/certificate.json").query.contains("project=p1"));
        Activity certificate = Steps.launchStarted();
        assertEquals("未获得", ((TextView) certificate.findViewById(R.id.tv_status)).getText().toString());
        assertNotNull(Steps.waitForText(certificate, "1、完成全部课程"));
        // The save button stays hidden while the certificate is not obtained.
        assertEquals(android.view.View.GONE, certificate.findViewById(R.id.tv_save_certificate).getVisibility());
    }
}
