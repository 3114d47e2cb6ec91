/*
 * Walks real-name verification through ZIMFacadeActivity, which MainActivity opens when
 * isNeedIdentity answers true, and through the identity_verify link's pager screen. Photos come in
 * through pickPhoto, which answers the gallery request with a file path in the form the Matisse
 * picker returns; the server then parses the card, binds the name and number, and runs the face
 * check. The face check reply is set to fail, so the forced test ends on 认证失败 with
 * ZIMFacadeActivity.verified false. Other tests cover a submitted card shown with a masked number
 * and the logout that leaving the screen brings.
 */
package com.callato.caibeitv.jobs.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.MainActivity;
import com.callato.caibeitv.activity.ZIMFacadeActivity;
import com.callato.caibeitv.activity.ZhejiangNewLoginActivity;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.utils.UserAccout;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Real-name verification forced from MainActivity: ID card photos, OCR, name and number, then
 * the face check, whose stand-in does not pass by itself; leaving logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityTest {
    /**
     * Reply template whose %s takes each endpoint's data object.
     */
    private static final String OK = "{\"code\":200,\"message\":\"ok\",\"data\":%s}";
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        // needIdentity true is what makes MainActivity open the verification screen.
        server.answer("/caibei-app-user/isNeedIdentity.json", String.format(OK, "{\"needIdentity\":true}"));
        server.answer("/v1/upload-file.json", String.format(OK, "{\"thumb_url\":\"t.jpg\",\"url\":\"https://img.service.example/card.jpg\"}"));
        // OCR reply whose name and 18-digit number later fill the form and the bind request.
        server.answer("/ocr/idcard/parse.json", String.format(OK, "{\"attributes\":{\"name\":\"Li Lei\",\"num\":\"330100199001011234\"}}"));
        server.answer("/ocr/idcard/bind.json", String.format(OK, "{}"));
        server.answer("/caibei-app-operation/zmop/initFaceVerify.json", String.format(OK, "{\"certifyId\":\"cert-1\"}"));
        // passed false, so the face check fails in every test of this class.
        server.answer("/caibei-app-operation/zmop/describeFaceVerify.json", String.format(OK, "{\"passed\":false,\"message\":\"face not matched\"}"));
        server.answer("/v1/logout.json", String.format(OK, "{}"));
        AppStart.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps a card side, picks "从相册选择" in the sheet, and answers the gallery with a small photo. */
    private void pickPhoto(Activity zim, int side) throws Exception {
        zim.findViewById(side).performClick();
        Steps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        Intent gallery = shadowOf(zim).getNextStartedActivityForResult().intent;
        // One file per side id, so the face and back photos don't overwrite each other.
        File file = new File(zim.getCacheDir(), "card" + side + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The gallery result carries a list of paths under Matisse's EXTRA_RESULT_SELECTION_PATH,
        // here holding one.
        Intent picked = new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH,
                new ArrayList<>(Collections.singletonList(file.getPath())));
        shadowOf(zim).receiveResult(gallery, Activity.RESULT_OK, picked);
        // Gives the upload time to finish before the next step.
        Steps.settle(2000);
    }

    @Test
    public void theForcedVerificationRunsToTheFaceCheckWhichDoesNotPassByItself() throws Exception {
        Activity main = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Intent forced = AppStart.waitForNext(main);
        assertEquals(ZIMFacadeActivity.class.getName(), forced.getComponent().getClassName());
        Activity zim = AppStart.launch(forced);
        TextView button = zim.findViewById(R.id.bottom_text);

        button.performClick();
        // Pressing on before any photo is refused by toast.
        assertEquals("请上传身份证正面", ShadowToast.getTextOfLatestToast());
        pickPhoto(zim, R.id.view_card_face);
        pickPhoto(zim, R.id.view_card_back);
        // With both photos in, the button parses them and moves to step 2 with the read name
        // filled in.
        button.performClick();
        Steps.settle(1500);
        assertEquals(View.VISIBLE, zim.findViewById(R.id.view_step_2).getVisibility());
        assertEquals("Li Lei", ((TextView) zim.findViewById(R.id.edit_name)).getText().toString());

        ((TextView) zim.findViewById(R.id.edit_num)).setText("33010119900101");
        button.performClick();
        assertEquals("请输入正确的身份证号码！", ShadowToast.getTextOfLatestToast());
        ((TextView) zim.findViewById(R.id.edit_num)).setText("330100199001011234");
        button.performClick();
        Steps.settle(1500);
        assertEquals(View.VISIBLE, zim.findViewById(R.id.view_step_3).getVisibility());

        // Step 3 starts the face check: init gives certifyId cert-1 and describe answers not
        // passed.
        button.performClick();
        Steps.settle(2500);
        assertEquals("认证失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ZIMFacadeActivity.verified);
        // The screen stays open after the failed check.
        assertFalse(zim.isFinishing());
        assertTrue(Steps.paths(server).toString(), Steps.paths(server).containsAll(java.util.Arrays.asList(
                "/v1/upload-file.json", "/ocr/idcard/parse.json", "/ocr/idcard/bind.json",
                "/caibei-app-operation/zmop/initFaceVerify.json", "/caibei-app-operation/zmop/describeFaceVerify.json")));
        ApiServer.Request bind = Steps.first(server, "/ocr/idcard/bind.json");
        assertTrue(bind.body, bind.body.contains("num=330100199001011234"));
    }

    /** The Mine tab's 身份认证 link: both ID photos uploaded, their addresses sent for parsing, the read name and number bound. */
    @Test
    public void theIdentityLinkUploadsBothIdPhotosAndBindsTheReadCard() throws Exception {
        // status 0 means no card submitted yet, so the pager starts on its first page.
        server.answer("/user/my-id-card.json", String.format(OK, "{\"status\":0}"));
        Steps.agreePrivacy();
        Activity verify = Steps.byLink("scydcaibei://identity_verify");
        ViewPager pager = verify.findViewById(R.id.fragment_container);
        pager.getChildAt(0).findViewById(R.id.tv_next).performClick();
        assertEquals(1, pager.getCurrentItem());
        pickPhoto(verify, R.id.view_card_face);
        pickPhoto(verify, R.id.view_card_back);
        ((View) verify.findViewById(R.id.view_card_face).getParent()).findViewById(R.id.tv_next).performClick();
        // Steps.decoded makes the form body readable; both addresses are under
        // media.service.example/android/image/, which differs from the address in the
        // /v1/upload-file.json reply.
        String parse = Steps.decoded(Steps.waitForRequest(server, "/ocr/idcard/parse.json"));
        assertTrue(parse, parse.contains("face_url=https://media.service.example/android/image/")
                && parse.contains("back_url=https://media.service.example/android/image/"));
        assertEquals(2, pager.getCurrentItem());

        verify.findViewById(R.id.tv_submit).performClick();
        String bind = Steps.decoded(Steps.waitForRequest(server, "/ocr/idcard/bind.json"));
        // The bound values are the ones OCR read, number before name.
        assertTrue(bind, bind.contains("num=330100199001011234&name=Li Lei"));
        assertEquals("已提交认证", Steps.text(verify, R.id.tv_flag));
    }

    /** A submitted verification whose card comes without its number shows the name and masks the number. */
    @Test
    public void aSubmittedCardWithoutItsNumberShowsItMasked() throws Exception {
        // status 1 with a card that has a name but no number.
        server.answer("/user/my-id-card.json", String.format(OK, "{\"status\":1,\"id_card\":{\"name\":\"Li Lei\"}}"));
        Steps.agreePrivacy();
        Activity verify = Steps.byLink("scydcaibei://identity_verify");
        assertEquals("已提交认证", Steps.text(verify, R.id.tv_flag));
        assertEquals("Li Lei", Steps.text(verify, R.id.et_name));
        assertEquals("***", Steps.text(verify, R.id.et_number));
    }

    @Test
    public void leavingTheVerificationLogsOut() throws Exception {
        Activity zim = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), ZIMFacadeActivity.class));
        // Back on the verification screen logs out and returns to the login screen.
        zim.onBackPressed();
        Intent next = AppStart.waitForNext(zim);
        assertEquals(ZhejiangNewLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UserAccout.isLogin());
        // The logout request may go out after the screen change, so it is waited for.
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/v1/logout.json")));
    }
}
