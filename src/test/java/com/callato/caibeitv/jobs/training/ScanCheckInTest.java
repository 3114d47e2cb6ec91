/*
 * Tests CheckInScannerActivity by calling handleResult with zxing Result objects instead of using
 * the camera, against a stub server that decodes codes at /v4/qr-decode.json. For exam check-in,
 * the exam detail screen starts the scanner for a result, the scanner signs in and finishes, and
 * its result is handed back to the detail screen with receiveResult, which then asks for the exam
 * status. Other tests check the toasts for codes without check-in, and app codes whose payload is
 * base64 JSON placed after /qr/ in the code's address.
 */
package com.callato.caibeitv.jobs.training;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.CheckInScannerActivity;
import com.callato.caibeitv.activity.ExaminationDetailActivity;
import com.callato.caibeitv.entity.ExamItemBean;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a QR code: the exam check-in it carries, and the other actions the server gives for a code. */
@RunWith(RobolectricTestRunner.class)
public class ScanCheckInTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        // Camera permission is granted so the scanner screen can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** An exam taken by scanning: the scanner signs in with the code's token and hands the exam id back; the exam's status is then asked. */
    @Test
    public void scanToCheckInForExam() throws Exception {
        // The decode answer carries a sign block of type exam, id 301 and qr_token qt-9, which the
        // scanner forwards to /v1/sign.json.
        server.answer("/v4/qr-decode.json", "{\"code\":200,\"message\":\"\",\"data\":{\"type\":\"app_sign\",\"status\":0,\"url\":\"scydcaibei://exams?id=301\","
                + "\"sign\":{\"enable\":1,\"type\":\"exam\",\"id\":\"301\",\"qr_token\":\"qt-9\"}}}");
        server.answer("/v1/sign.json", "{\"code\":200,\"data\":{}}");
        server.answer("/exams/start/v1.json", "{\"code\":200,\"data\":{\"exam_status\":3}}");
        // The exam bean is parsed with fastjson from the same kind of fields the server sends.
        ExamItemBean exam = com.alibaba.fastjson.JSON.parseObject("{\"id\":\"301\",\"type\":\"2\",\"title\":\"安全考试\",\"join_mode\":1}", ExamItemBean.class);
        // Built through an ActivityController so that this instance can later receive the
        // scanner's result through its shadow.
        ActivityController<ExaminationDetailActivity> detailController = org.robolectric.Robolectric.buildActivity(ExaminationDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExaminationDetailActivity.class).putExtra("ExamItemBean", exam)).setup();
        ExaminationDetailActivity detail = detailController.get();
        TextView bottom = detail.findViewById(R.id.bottom_text);
        assertEquals("扫码考试", bottom.getText().toString());
        bottom.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(CheckInScannerActivity.class.getName(), scan.intent.getComponent().getClassName());

        CheckInScannerActivity scanner = (CheckInScannerActivity) AppStart.launch(scan.intent);
        // The scanned text goes into the decode request, whose body is checked below for abc.
        scanner.handleResult(new Result("https://qr.example/s/abc", null, null, BarcodeFormat.QR_CODE));
        assertTrue(Steps.waitUntil(scanner::isFinishing));
        assertTrue(Steps.last(server, "/v4/qr-decode.json").body.contains("abc"));
        String sign = Steps.last(server, "/v1/sign.json").body;
        assertTrue(sign, sign.contains("type=exam") && sign.contains("id=301") && sign.contains("qr_token=qt-9"));

        // Hands the scanner's result code and intent to the detail screen, as the system would
        // after the scanner finishes.
        shadowOf(detail).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/exams/start/v1.json")));
        // An exam_status of 3 ends in a dialog that shows manual_check_ing.
        assertTrue(Steps.waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && Steps.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(detail.getString(R.string.manual_check_ing))));
    }

    /** Codes that carry no check-in: a text is shown, an unsafe link is not opened, a code the server refuses tells why; the scanner stays open. */
    @Test
    public void otherCodesShowTheirMessageAndScanAgain() throws Exception {
        CheckInScannerActivity scanner = (CheckInScannerActivity) AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), CheckInScannerActivity.class));
        // Each case pairs a decode answer with the toast it must produce: a text code, an unsafe
        // link with its reminder, and a 400 reply with its message.
        String[][] cases = {
                {"{\"code\":200,\"message\":\"\",\"data\":{\"type\":\"text\",\"text\":\"会议室A\"}}", "会议室A"},
                {"{\"code\":200,\"message\":\"\",\"data\":{\"type\":\"url\",\"is_safe\":0,\"url\":\"http://bad.example\",\"reminder\":\"链接不安全\"}}", "链接不安全"},
                {"{\"code\":400,\"message\":\"二维码已过期\"}", "二维码已过期"},
        };
        for (String[] c : cases) {
            // Replaced before each scan, so each scan sees only its own case.
            server.answer("/v4/qr-decode.json", c[0]);
            scanner.handleResult(new Result("code", null, null, BarcodeFormat.QR_CODE));
            // The expected text doubles as the failure message, naming the case that failed.
            assertTrue(c[1], Steps.waitUntil(() -> c[1].equals(ShadowToast.getTextOfLatestToast())));
        }
        // After all three cases the scanner is still open and no sign request was sent.
        assertFalse(scanner.isFinishing());
        assertTrue(!Steps.sent(server, "/v1/sign.json"));
    }

    /** A training's own code, read on the device: the training is fetched by the code's id and its check-in page opens. */
    @Test
    public void trainingCodeOpensItsCheckIn() throws Exception {
        server.answer("/v2/trains-detail.json", OfflineTrainingTest.detail("1", "0"));
        // A bare Activity hosts startForCheck so the intent it starts can be read from it.
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        CheckInScannerActivity.startForCheck(host, true);
        CheckInScannerActivity scanner = (CheckInScannerActivity) AppStart.launch(Steps.next(host));
        // The payload is the JSON with type train and train 501 in base64 without line breaks,
        // placed after /qr/.
        String payload = android.util.Base64.encodeToString("{\"type\":\"train\",\"train\":\"501\"}".getBytes("UTF-8"), android.util.Base64.NO_WRAP);
        scanner.handleResult(new Result("https://a.trainapp.example/qr/" + payload, null, null, BarcodeFormat.QR_CODE));
        Intent checkIn = Steps.next(scanner);
        assertEquals(com.callato.caibeitv.activity.CheckInDetailActivity.class.getName(), checkIn.getComponent().getClassName());
        // The training id from the payload becomes the detail query train=501.
        assertEquals("train=501", Steps.last(server, "/v2/trains-detail.json").query);
        // The scanner finishes once it has opened check-in.
        assertTrue(scanner.isFinishing());
    }

    /** An app code that is not readable, or of a kind this build does not know, is refused and scanning goes on. */
    @Test
    public void anUnreadableOrUnknownAppCodeIsRefused() throws Exception {
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        CheckInScannerActivity.startForCheck(host, true);
        CheckInScannerActivity scanner = (CheckInScannerActivity) AppStart.launch(Steps.next(host));
        // A well-formed payload whose type, vote, is not one the scanner handles.
        String unknown = android.util.Base64.encodeToString("{\"type\":\"vote\",\"vote\":\"7\"}".getBytes("UTF-8"), android.util.Base64.NO_WRAP);
        // The first code is not a readable payload; the second is the vote payload; both must give
        // 不支持该内容.
        for (String code : new String[]{"==", unknown}) {
            // Toasts are reset each round so the check cannot pass on the previous round's toast.
            ShadowToast.reset();
            scanner.handleResult(new Result("https://a.trainapp.example/qr/" + code, null, null, BarcodeFormat.QR_CODE));
            assertTrue(code, Steps.waitUntil(() -> "不支持该内容".equals(ShadowToast.getTextOfLatestToast())));
        }
        // Refused codes leave the scanner open for further scanning.
        assertFalse(scanner.isFinishing());
    }
}
