/*
 * Exercises the live application form against the stub server. setUp starts the server, logs in
 * and grants camera and storage permissions. form() starts the form from a plain host activity.
 * pickCover() taps the cover area, chooses the gallery entry of the sheet, writes a small PNG to
 * the cache directory and feeds its file URI back as the picker result, which makes the form
 * upload it. The tests cover a successful live creation, an upload the server refuses, and the
 * micro-class variant reached from the lecture hall list, checking each request body and the
 * result handed back.
 */
package com.callato.caibeitv.jobs.live;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.ApplyLiveActivity;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher applies for a live: picks a cover from the gallery (uploaded), fills the form, the server creates it. */
@RunWith(RobolectricTestRunner.class)
public class LiveCreateTest {
    /**
     * Set in setUp from the started stub; it records every request so tests can poll for them and
     * read their bodies.
     */
    ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        // Granted up front so that the picker flow in pickCover is not stopped by a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void createLiveWithCover() throws Exception {
        // The upload answer returns both a full URL and a thumbnail URL; the create request below
        // must carry them as cover and cover_thumb.
        server.answer("/v1/upload-file.json", "{\"code\":200,\"message\":\"\",\"data\":{\"thumb_url\":\"http://127.0.0.1/c_s.jpg\",\"url\":\"http://127.0.0.1/c.jpg\"}}");
        server.answer("/live/create.json", "{\"code\":200,\"message\":\"\"}");
        Activity form = form();
        pickCover(form);
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/v1/upload-file.json")));
        // The upload body names live_cover as the kind of file being sent.
        assertTrue(Steps.last(server, "/v1/upload-file.json").body.contains("live_cover"));
        // The delete icon on the cover becomes visible once the upload has succeeded, so it marks
        // that a cover is set.
        assertTrue(Steps.waitUntil(() -> form.findViewById(R.id.img_delete).getVisibility() == View.VISIBLE));
        // An alert dialog is still showing after the upload, and it is dismissed before the fields
        // are filled.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        ((EditText) form.findViewById(R.id.et_title)).setText("安全生产直播");
        ((EditText) form.findViewById(R.id.et_summary)).setText("讲安全帽的使用");
        form.findViewById(R.id.btn_apply).performClick();
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/live/create.json")));
        String body = Steps.decoded(Steps.last(server, "/live/create.json"));
        assertTrue(body, body.contains("cover=http://127.0.0.1/c.jpg") && body.contains("cover_thumb=http://127.0.0.1/c_s.jpg"));
        // The title goes out as typed, and the request also carries type=1.
        assertTrue(body, body.contains("title=安全生产直播") && body.contains("type=1"));
        assertTrue(Steps.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Steps.texts(done.getWindow().getDecorView()).contains(form.getString(R.string.apply_live_suc)));
        // The negative button of the success dialog closes the form, which finishes with RESULT_OK
        // for its caller.
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Steps.waitUntil(form::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    /** A refused upload leaves no cover: its message is shown and the form still asks for one. */
    @Test
    public void refusedUploadLeavesNoCover() throws Exception {
        // Code 400 with a message: the form must show that message in an alert and must not keep
        // the image as a cover.
        server.answer("/v1/upload-file.json", "{\"code\":400,\"message\":\"图片格式不支持\"}");
        Activity form = form();
        pickCover(form);
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/v1/upload-file.json")));
        assertTrue(Steps.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        Steps.settle(300);
        assertTrue(Steps.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("图片格式不支持"));
        // With no cover the delete icon stays INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, form.findViewById(R.id.img_delete).getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ((EditText) form.findViewById(R.id.et_title)).setText("安全生产直播");
        // With a title but no cover, applying sends nothing; the settle gives any request time to
        // appear before the negative check.
        form.findViewById(R.id.btn_apply).performClick();
        Steps.settle(300);
        assertFalse(Steps.sent(server, "/live/create.json"));
    }

    /** A teacher allowed to create micro-classes applies for one from the list; the list reloads after. */
    @Test
    public void createMicroClass() throws Exception {
        // company 1 allows the company kind of micro-class, which makes the apply entry on the
        // list visible.
        server.answer("/micro-class/can-create-types.json", "{\"code\":200,\"message\":\"\",\"data\":{\"company\":1,\"user\":0}}");
        server.answer("/micro-class/list.json", "{\"code\":200,\"data\":{\"page_size\":10,\"list\":[]}}");
        server.answer("/v1/upload-file.json", "{\"code\":200,\"message\":\"\",\"data\":{\"thumb_url\":\"http://127.0.0.1/m_s.jpg\",\"url\":\"http://127.0.0.1/m.jpg\"}}");
        server.answer("/micro-class/create.json", "{\"code\":200,\"message\":\"\",\"data\":{\"micro_class\":{\"id\":\"m9\"}}}");
        Activity list = Steps.byLink("scydcaibei://lecturehall");
        View apply = list.findViewById(R.id.tv_start_apply);
        assertTrue(Steps.waitUntil(() -> apply.getVisibility() == View.VISIBLE));
        // The list's own first load ends before the form's result can refresh it again.
        assertTrue(Steps.waitUntil(() -> !Steps.requests(server, "/micro-class/list.json").isEmpty()));
        Steps.settle(300);
        apply.performClick();
        // The list opens the form for a result; the recorded intent is launched by hand and later
        // used to deliver that result back.
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        Activity form = AppStart.launch(open.intent);
        // The same form class serves micro-classes, and its title shows which variant opened.
        assertEquals(form.getString(R.string.apply_micro_class), ((TextView) form.findViewById(R.id.title)).getText().toString());
        pickCover(form);
        assertTrue(Steps.waitUntil(() -> form.findViewById(R.id.img_delete).getVisibility() == View.VISIBLE));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ((EditText) form.findViewById(R.id.et_title)).setText("消防微课");
        EditText summary = (EditText) form.findViewById(R.id.et_summary);
        // A one-character summary is refused with the summary_limit error on the field, and
        // nothing is sent until a longer summary is entered.
        summary.setText("讲");
        form.findViewById(R.id.btn_apply).performClick();
        assertEquals(form.getString(R.string.summary_limit), String.valueOf(summary.getError()));
        summary.setText("灭火器的使用");
        form.findViewById(R.id.btn_apply).performClick();
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/micro-class/create.json")));
        String body = Steps.decoded(Steps.last(server, "/micro-class/create.json"));
        assertTrue(body, body.contains("title=消防微课") && body.contains("introduction=灭火器的使用") && body.contains("cover=http://127.0.0.1/m.jpg"));
        assertTrue(Steps.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Steps.waitUntil(form::isFinishing));
        // The count is taken before the result is delivered, so a reload shows up as a strictly
        // larger count.
        int lists = Steps.requests(server, "/micro-class/list.json").size();
        // Hands the form's result code and intent to the list as its activity result, and the wait
        // below expects this to trigger another list request.
        shadowOf(list).receiveResult(open.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(Steps.waitUntil(() -> Steps.requests(server, "/micro-class/list.json").size() > lists));
    }

    private Activity form() throws Exception {
        // A bare host activity is built only to call start() from it; the intent it records is
        // then launched as the form.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ApplyLiveActivity.start(from);
        return AppStart.launch(Steps.next(from));
    }

    /** The cover area, the sheet's gallery entry, and the picker's answer: a small image file. */
    private void pickCover(Activity form) throws Exception {
        form.findViewById(R.id.layout_image).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        Steps.clickable(sheet.getWindow().getDecorView(), "从相册选择").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A 64 by 36 solid blue bitmap, saved as PNG at quality 100, gives the upload a real,
        // small image file.
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with the file URI as data stands for the user's pick and sets off the upload.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }
}
