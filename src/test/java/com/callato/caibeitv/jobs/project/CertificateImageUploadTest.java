/*
 * Covers the two certificate screens that upload picked images: the outside-certificate form and
 * the profession certification application. pickFromAlbum drives the photo sheet into the Matisse
 * picker and answers it. pickAndCrop adds the crop step that each id card side goes through. Each
 * picked image goes to the image cloud with the token the screen fetches from TOKEN, and the tests
 * check that the cloud's addresses reach the form or the id card parse request. A failing upload
 * is forced with UploadManager.failNextForTest.
 */
package com.callato.caibeitv.jobs.project;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.ProfessionCertificationActivity;
import com.callato.caibeitv.activity.UploadCertificateActivity;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.utils.UriUtils;
import com.gartaria.caibeitv.R;
import com.qiniu.android.storage.UploadManager;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The certificate screens' image uploads. A picked image is shown and then sent to the image
 * cloud with the "im" token of the list /qiniu-upload-token.json sends encrypted (the start's
 * answers); the cloud's address goes on with the form.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateImageUploadTest extends CompanyUserJob {
    /**
     * Where the screens fetch the upload token; the first test waits for this request before
     * submitting.
     */
    private static final String TOKEN = "/qiniu-upload-token.json";

    @Before
    public void grantCameraAndStorage() {
        // Camera and storage grants let the photo sheet start the picker without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps view, picks "from the album" in the sheet and hands the picker's answer back with one image. */
    private Intent pickFromAlbum(Activity screen, View view, String image) throws Exception {
        view.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The album entry is found by its text in the sheet's window, not by id.
        Steps.clickable(sheet.getWindow().getDecorView(), "从相册选择").performClick();
        Intent picker = Steps.next(screen);
        // The next started intent must be the picker, and it is returned so the caller can match
        // it.
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(image);
        // The picker's answer lists paths under EXTRA_RESULT_SELECTION_PATH, here a single one.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));
        return picker;
    }

    /** The first upload the cloud fails: the screen says so and sends nothing; tapped again, the address goes with the form. */
    @Test
    public void anOutsideCertificatesPickedImageIsUploadedAndSentWithTheForm() throws Exception {
        server.answer("/certificate/list.json", "{\"code\":200,\"data\":{\"list\":[{\"id\":\"n1\",\"name\":\"电工证\"}]}}");
        server.answer("/certificate/upload.json", "{\"code\":200,\"message\":\"ok\",\"data\":{}}");
        UploadCertificateActivity.Companion.showActivity(app);
        Activity upload = AppStart.launch(shadowOf(app).getNextStartedActivity());
        // The certificate name is chosen on a separate screen started for a result, and its result
        // code and intent are passed back to the form by hand.
        upload.findViewById(R.id.tv_select_certificate).performClick();
        Intent nameIntent = Steps.next(upload);
        Activity names = AppStart.launch(nameIntent);
        Steps.waitUntil(() -> Steps.find(names.getWindow().getDecorView(), "电工证") != null);
        Steps.clickable(names.getWindow().getDecorView(), "电工证").performClick();
        shadowOf(upload).receiveResult(nameIntent, shadowOf(names).getResultCode(), shadowOf(names).getResultIntent());
        ((EditText) upload.findViewById(R.id.et_certificate_number)).setText("NO.9");
        upload.findViewById(R.id.rb_period_status_yes).performClick();

        RecyclerView grid = upload.findViewById(R.id.rv_certificate_image);
        // The first grid cell is the add cell; after the pick the grid holds the image and the add
        // cell, two items.
        pickFromAlbum(upload, grid.getChildAt(0).findViewById(R.id.iv_certificate), Steps.picture("cert.png").getAbsolutePath());
        Steps.settle(300);
        assertEquals("the picked image and the add cell", 2, grid.getAdapter().getItemCount());

        // The token is requested once an image is shown, and the pause after it lets the answer
        // arrive before submitting.
        assertTrue("the screen asked for the upload token", Steps.waitUntil(() -> Steps.sent(server, TOKEN)));
        Steps.settle(300);
        // The next cloud upload fails with 500, so submitting shows a dialog with the failure text
        // and no form request is made.
        UploadManager.failNextForTest(500);
        upload.findViewById(R.id.tv_upload_certificate).performClick();
        assertTrue(Steps.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Steps.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("上传失败")));
        assertFalse(Steps.sent(server, "/certificate/upload.json"));

        // Dismissing the dialog and submitting again retries the upload, which now succeeds.
        ShadowDialog.getLatestDialog().dismiss();
        upload.findViewById(R.id.tv_upload_certificate).performClick();
        String form = Steps.decoded(Steps.waitForRequest(server, "/certificate/upload.json"));
        // The form carries the cloud's image address with the ?imageView2/1/w/200 suffix appended.
        assertTrue(form, form.contains("\"url\":\"https://media.service.example/android/image/")
                && form.contains("?imageView2/1/w/200\""));
        assertEquals("证书上传成功", ShadowToast.getTextOfLatestToast());
        // A successful form shows a toast and closes the screen.
        assertTrue(upload.isFinishing());
    }

    @Test
    public void applyingForACertificationUploadsBothIdCardPhotosForParsing() throws Exception {
        // Both answers are set before the screen is asked for; the parse answer supplies the name
        // the second step shows.
        server.answer("/major/certificate-detail.json", "{\"code\":200,\"data\":{\"status\":1}}");
        server.answer("/ocr/idcard/parse.json", "{\"code\":200,\"data\":{\"attributes\":{\"name\":\"李雷\",\"num\":\"330100199001011234\"}}}");
        ProfessionCertificationActivity.showActivity(app, "m1");
        // The application screen starts only after the detail request, so the test waits for a
        // started activity and checks that the request named major m1.
        assertTrue(Steps.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertTrue(Steps.last(server, "/major/certificate-detail.json").query.contains("major=m1"));
        Activity apply = AppStart.launch(shadowOf(app).getNextStartedActivity());
        // view_1 is the id card step.
        assertEquals(View.VISIBLE, apply.findViewById(R.id.view_1).getVisibility());

        pickAndCrop(apply, R.id.view_card_face, "face.png");
        // A side counts as set once its placeholder background turns INVISIBLE.
        assertTrue(Steps.waitUntil(() -> apply.findViewById(R.id.img_card_face_bg).getVisibility() == View.INVISIBLE));
        pickAndCrop(apply, R.id.view_card_back, "back.png");
        assertTrue(Steps.waitUntil(() -> apply.findViewById(R.id.img_card_back_bg).getVisibility() == View.INVISIBLE));

        apply.findViewById(R.id.txt_next).performClick();
        // Next uploads both sides and posts their cloud addresses as face_url and back_url to the
        // parse request.
        String parse = Steps.decoded(Steps.waitForRequest(server, "/ocr/idcard/parse.json"));
        assertTrue(parse, parse.contains("face_url=https://media.service.example/android/image/")
                && parse.contains("back_url=https://media.service.example/android/image/"));
        // The screen then moves to view_2, with the name filled in from the parse answer.
        assertEquals(View.VISIBLE, apply.findViewById(R.id.view_2).getVisibility());
        assertEquals("李雷", Steps.text(apply, R.id.edit_name));
    }

    /** Picks an album image for the card side and answers the crop tool, which writes its output where the app asked. */
    private void pickAndCrop(Activity apply, int side, String name) throws Exception {
        pickFromAlbum(apply, apply.findViewById(side), Steps.picture(name).getAbsolutePath());
        Intent crop = Steps.next(apply);
        // The crop is requested with the standard crop action, and its EXTRA_OUTPUT uri is where
        // the result must be written.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The uri is turned into a file path and three bytes are written there, so the output file
        // exists.
        try (FileOutputStream out = new FileOutputStream(new File(UriUtils.getPath(app, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))))) {
            out.write(new byte[]{1, 2, 3});
        }
        // No data intent comes back, so the cropped image exists only as the file at EXTRA_OUTPUT.
        shadowOf(apply).receiveResult(crop, Activity.RESULT_OK, null);
    }
}
