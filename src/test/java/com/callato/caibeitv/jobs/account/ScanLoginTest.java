/*
 * Drives the scanner screen through login QR codes and checks what reaches the stub server and
 * what the user sees. Each test feeds scanned text straight to handleResult, follows the started
 * intent to the confirm screen, and presses confirm or cancel. The assertions read the server's
 * recorded requests in order: an optional decode, then the token check, then the confirm call. The
 * helpers are static so other tests can reuse the scanner launch, the fake scan and the toast
 * wait.
 */
package com.callato.caibeitv.jobs.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.CheckInScannerActivity;
import com.callato.caibeitv.activity.LoginScannerActivity;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.utils.UserAccout;
import com.gartaria.caibeitv.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Approving a PC login by scanning its QR code; the scanner hands its read text to handleResult. */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginTest {
    /**
     * Stub server started fresh in setUp; its requests() list, in arrival order, is what every
     * test asserts on.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        // Both login calls answer code 200 by default; a test can set a path's answer again to
        // change it, as the refused-token case does.
        server.answer("/v2/check-login-token.json", "{\"code\":200,\"message\":\"ok\"}");
        server.answer("/v2/confirm-login.json", "{\"code\":200,\"message\":\"ok\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
    }

    /** The scanner screen, its camera permission asked for (and granted in setUp). */
    static CheckInScannerActivity scanner(Intent intent) throws Exception {
        CheckInScannerActivity scanner = (CheckInScannerActivity) AppStart.launch(intent);
        // getNextStartedActivity removes the intent it returns, so this check also consumes the
        // permission request and waitForNext later sees the scanner's own next intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(scanner).getNextStartedActivity().getAction());
        return scanner;
    }

    static Result scanned(String text) {
        // Only the text and the QR_CODE format are set; the raw bytes and result points are null.
        return new Result(text, null, null, BarcodeFormat.QR_CODE);
    }

    /** Lets the OkHttp thread answer and the main looper run until the toast shows. */
    static String waitForToast() throws InterruptedException {
        // At most 80 rounds, each advancing the main looper 100 ms and sleeping 100 ms of real
        // time for the HTTP thread. It stops at the first toast of any kind, so an earlier toast
        // ends it at once, and it returns null if none ever shows.
        for (int i = 0; i < 80 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void scanningAPcLoginCodeAndConfirmingApprovesIt() throws Exception {
        server.answer("/v4/qr-decode.json", "{\"code\":200,\"message\":\"ok\",\"data\":{\"type\":\"login\",\"token\":\"pc-77\"}}");
        AppStart.logIn();
        CheckInScannerActivity scanner = scanner(new Intent(RuntimeEnvironment.getApplication(), CheckInScannerActivity.class));
        scanner.handleResult(scanned("https://trainapp.example/x/abc"));
        Intent confirm = AppStart.waitForNext(scanner);
        // The decode answer's type "login" with token pc-77 leads to the login confirm screen.
        assertEquals(LoginScannerActivity.class.getName(), confirm.getComponent().getClassName());

        Activity confirmScreen = AppStart.launch(confirm);
        confirmScreen.findViewById(R.id.confirm_btn).performClick();
        assertEquals("登录成功", waitForToast());
        assertTrue(confirmScreen.isFinishing());
        assertEquals(Arrays.asList("/v4/qr-decode.json", "/v2/check-login-token.json", "/v2/confirm-login.json"),
                Steps.paths(server));
        // Request 1 is the token check, carrying the token pc-77 from the decode answer; request 2
        // is the confirm call with confirm=1.
        assertTrue(server.requests().get(1).body, server.requests().get(1).body.contains("token=pc-77"));
        assertTrue(server.requests().get(2).body, server.requests().get(2).body.contains("confirm=1"));
    }

    @Test
    public void theAppsOwnQrCodeIsReadOnTheDeviceAndCancellingRefuses() throws Exception {
        AppStart.logIn();
        String payload = Base64.encodeToString("{\"type\":\"login\",\"token\":\"pc-88\"}".getBytes("UTF-8"), Base64.NO_WRAP);
        Intent check = new Intent(RuntimeEnvironment.getApplication(), CheckInScannerActivity.class).putExtra("is_check", true);
        CheckInScannerActivity scanner = scanner(check);
        scanner.handleResult(scanned("https://a.trainapp.example/qr/" + payload));
        Activity confirmScreen = AppStart.launch(AppStart.waitForNext(scanner));
        confirmScreen.findViewById(R.id.cancel_btn).performClick();
        assertEquals("取消登录", waitForToast());
        // No qr-decode request: the Base64 JSON after "/qr/" is read on the device, and only the
        // check and the refusal are sent.
        assertEquals(Arrays.asList("/v2/check-login-token.json", "/v2/confirm-login.json"), Steps.paths(server));
        assertTrue(server.requests().get(0).body, server.requests().get(0).body.contains("token=pc-88"));
        // Cancelling still sends the confirm call, with confirm=0.
        assertTrue(server.requests().get(1).body, server.requests().get(1).body.contains("confirm=0"));
    }

    @Test
    public void aDeviceNotLoggedInAndARefusedTokenApproveNothing() throws Exception {
        UserAccout.clearLogInfo();
        String payload = Base64.encodeToString("{\"type\":\"login\",\"token\":\"pc-99\"}".getBytes("UTF-8"), Base64.NO_WRAP);
        Intent check = new Intent(RuntimeEnvironment.getApplication(), CheckInScannerActivity.class).putExtra("is_check", true);
        CheckInScannerActivity scanner = scanner(check);
        scanner.handleResult(scanned("https://trainapp.example/qr/" + payload));
        assertEquals("未在此设备上登陆，请登录后尝试。", waitForToast());
        // Logged out, the scan stops before any request is made.
        assertEquals(Collections.emptyList(), server.requests());

        AppStart.logIn();
        // Without this reset, waitForToast would return the first toast at once.
        ShadowToast.reset();
        // A code 400 answer's message becomes the toast text.
        server.answer("/v2/check-login-token.json", "{\"code\":400,\"message\":\"二维码已过期\"}");
        scanner.handleResult(scanned("https://trainapp.example/qr/" + payload));
        assertEquals("二维码已过期", waitForToast());
        assertTrue(scanner.isFinishing());
        // The refused token finishes the scanner without starting the confirm screen.
        assertEquals(null, shadowOf(scanner).getNextStartedActivity());
        // The whole test makes one request, because the logged-out attempt sent none.
        assertEquals(Collections.singletonList("/v2/check-login-token.json"), Steps.paths(server));
    }
}
