/*
 * Checks the camera branch of the ID card photo on ZIMFacadeActivity: tapping the card face opens
 * a sheet, 拍照 starts an ACTION_IMAGE_CAPTURE request, and the test plays the camera by writing a
 * JPEG through the content Uri it was given before answering. A written photo must be uploaded to
 * /v1/upload-file.json and hide the face placeholder; a cancelled capture or an OK with nothing
 * written must upload nothing. setUp logs in and grants camera and storage permissions, so no
 * permission prompt gets in the way.
 */
package com.callato.caibeitv.jobs.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.ZIMFacadeActivity;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ID card photo taken with the camera ("拍照") instead of picked from the gallery. */
@RunWith(RobolectricTestRunner.class)
public class IdentityCameraTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        // Upload reply with a picture address; the tests check only the request body.
        server.answer("/v1/upload-file.json", "{\"code\":200,\"message\":\"ok\",\"data\":"
                + "{\"thumb_url\":\"t.jpg\",\"url\":\"https://img.service.example/card.jpg\"}}");
        AppStart.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps the card's front, picks "拍照" in the sheet and gives the camera's Intent. */
    private static Intent openCamera(Activity zim) {
        zim.findViewById(R.id.view_card_face).performClick();
        Steps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        // The capture is started for a result, so its Intent is read from the for-result queue.
        return shadowOf(zim).getNextStartedActivityForResult().intent;
    }

    @Test
    public void theCameraPhotoOfTheCardIsUploaded() throws Exception {
        Activity zim = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), ZIMFacadeActivity.class));
        Intent camera = openCamera(zim);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A content Uri, which the test writes through the activity's ContentResolver as a camera
        // app would.
        assertEquals("content", output.getScheme());
        // The camera writes its photo through the Uri it was handed, and answers OK with no data.
        OutputStream out = zim.getContentResolver().openOutputStream(output);
        // A 64x40 bitmap saved as JPEG at quality 90 gives a small, valid photo.
        Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(zim).receiveResult(camera, Activity.RESULT_OK, null);

        // The face placeholder turns INVISIBLE once the photo is taken in.
        assertTrue(Steps.waitUntil(() -> zim.findViewById(R.id.img_card_face_bg).getVisibility() == View.INVISIBLE));
        ApiServer.Request upload = Steps.last(server, "/v1/upload-file.json");
        // The upload is marked as an ID card photo by idcard in its body.
        assertTrue(upload.body, upload.body.contains("idcard"));
    }

    @Test
    public void aCameraThatSavedNothingOrWasCancelledUploadsNothing() throws Exception {
        Activity zim = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), ZIMFacadeActivity.class));
        // A cancelled capture is expected to show no toast.
        shadowOf(zim).receiveResult(openCamera(zim), Activity.RESULT_CANCELED, null);
        Steps.settle(500);
        // OK, but this second capture's Uri was never written, which brings up the invalid-path
        // toast.
        shadowOf(zim).receiveResult(openCamera(zim), Activity.RESULT_OK, null);
        Steps.settle(500);
        assertEquals(zim.getString(R.string.invaledate_path), ShadowToast.getTextOfLatestToast());
        // A single toast in all shows the cancel stayed silent.
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(Steps.sent(server, "/v1/upload-file.json"));
        assertEquals(View.VISIBLE, zim.findViewById(R.id.img_card_face_bg).getVisibility());
    }
}
