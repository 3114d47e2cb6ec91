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
 * X1: the certificate screens' image uploads. A picked image is shown and then sent to the image
 * cloud with the upload token of /qiniu-upload-token.json, whose token list the app decrypts
 * (decode/JniWapper, "cuptea"). A list it can't decrypt (sent in plain text here) is refused:
 * without a token the cloud refuses the upload, the screen says so and the form is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateImageUploadTest extends CompanyUserJob {
    private static final String TOKEN = "/qiniu-upload-token.json";

    @Before
    public void grantCameraAndStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.answer(TOKEN, Steps.PLAIN_TOKEN_LIST);
    }

    /** Taps view, picks "from the album" in the sheet and hands the picker's answer back with one image. */
    private Intent pickFromAlbum(Activity screen, View view, String image) throws Exception {
        view.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        Steps.clickable(sheet.getWindow().getDecorView(), "从相册选择").performClick();
        Intent picker = Steps.next(screen);
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(image);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));
        return picker;
    }

    @Test
    public void anOutsideCertificatesPickedImageIsShownAndItsUploadStopsWithoutAToken() throws Exception {
        server.answer("/certificate/list.json", "{\"code\":200,\"data\":{\"list\":[{\"id\":\"n1\",\"name\":\"电工证\"}]}}");
        UploadCertificateActivity.Companion.showActivity(app);
        Activity upload = AppStart.launch(shadowOf(app).getNextStartedActivity());
        upload.findViewById(R.id.tv_select_certificate).performClick();
        Intent nameIntent = Steps.next(upload);
        Activity names = AppStart.launch(nameIntent);
        Steps.waitUntil(() -> Steps.find(names.getWindow().getDecorView(), "电工证") != null);
        Steps.clickable(names.getWindow().getDecorView(), "电工证").performClick();
        shadowOf(upload).receiveResult(nameIntent, shadowOf(names).getResultCode(), shadowOf(names).getResultIntent());
        ((EditText) upload.findViewById(R.id.et_certificate_number)).setText("NO.9");
        upload.findViewById(R.id.rb_period_status_yes).performClick();

        RecyclerView grid = upload.findViewById(R.id.rv_certificate_image);
        pickFromAlbum(upload, grid.getChildAt(0).findViewById(R.id.iv_certificate), Steps.picture("cert.png").getAbsolutePath());
        Steps.settle(300);
        assertEquals("the picked image and the add cell", 2, grid.getAdapter().getItemCount());

        assertTrue("the screen asked for the upload token", Steps.waitUntil(() -> Steps.requests(server, TOKEN).size() > 0));
        Steps.settle(300);
        int asked = Steps.requests(server, TOKEN).size();
        upload.findViewById(R.id.tv_upload_certificate).performClick();
        assertTrue(Steps.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Steps.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("上传失败")));
        assertTrue("a refused upload asks for a new token", Steps.waitUntil(() -> Steps.requests(server, TOKEN).size() > asked));
        assertFalse(Steps.sent(server, "/certificate/upload.json"));
    }

    @Test
    public void applyingForACertificationStopsAtTheIdCardPhotosUpload() throws Exception {
        server.answer("/major/certificate-detail.json", "{\"code\":200,\"data\":{\"status\":1}}");
        ProfessionCertificationActivity.showActivity(app, "m1");
        assertTrue(Steps.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertTrue(Steps.last(server, "/major/certificate-detail.json").query.contains("major=m1"));
        Activity apply = AppStart.launch(shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, apply.findViewById(R.id.view_1).getVisibility());

        pickFromAlbum(apply, apply.findViewById(R.id.view_card_face), Steps.picture("face.png").getAbsolutePath());
        Intent crop = Steps.next(apply);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop tool writes its output where the app asked, then answers OK.
        File cropped = new File(UriUtils.getPath(app, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            out.write(new byte[]{1, 2, 3});
        }
        int asked = Steps.requests(server, TOKEN).size();
        shadowOf(apply).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(Steps.waitUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue("a refused upload asks for a new token", Steps.waitUntil(() -> Steps.requests(server, TOKEN).size() > asked));

        apply.findViewById(R.id.txt_next).performClick();
        assertEquals("请上传身份证正面", ShadowToast.getTextOfLatestToast());
        Steps.settle(300);
        assertFalse(Steps.sent(server, "/ocr/idcard/parse.json"));
    }
}
