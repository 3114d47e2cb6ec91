/*
 * Takes an exam as a user does, checks in before one by location or scanned code, and runs the
 * identity check, all against a stub server from CompanyUserJob. paper() registers answers for the
 * list, detail, start, paper, submit and result, then walks from the list deep link through
 * detail, the confirmation dialog and the cover to the paper screen. submit() confirms and opens
 * the result. The answering tests vary the paper by rewriting PAPER with String.replace. The
 * check-in and identity tests instead build ExaminationDetailActivity from ExamResultTest.detailOf
 * and feed activity results back by hand.
 */
package com.callato.caibeitv.jobs.exam;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.callato.caibeitv.activity.ExaminationDetailActivity;
import com.callato.caibeitv.activity.ExamResultActivity;
import com.callato.caibeitv.activity.QuestionBankActivity;
import com.callato.caibeitv.activity.QuestionBankCoverActivity;
import com.callato.caibeitv.utils.UriUtils;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exam list, an exam's detail, its status check, the paper's cover, answering (a written answer with a photo) and submitting. */
@RunWith(RobolectricTestRunner.class)
public class TakeExamTest extends CompanyUserJob {
    /**
     * One exam with join_mode 0, served by both the list answer and the detail answer.
     */
    static final String EXAM = "{\"id\":\"301\",\"type\":\"2\",\"title\":\"安全考试\",\"introduction\":\"闭卷作答\",\"join_mode\":0}";
    /**
     * One single-choice material, m1, with options 11 and 12. Tests rewrite it with replace, and a
     * fragment that does not match exactly leaves the paper unchanged without any error.
     */
    static final String PAPER = "{\"code\":200,\"data\":{\"exam_key\":\"k-301\",\"exam\":{\"title\":\"安全考试\","
            + "\"_material_collection\":{\"class_material_collection_id\":\"c1\",\"teacher\":{\"teacher_id\":\"t1\",\"name\":\"王老师\",\"avatar\":\"\",\"avatar_thumb\":\"\"},"
            + "\"type_data\":{\"type\":3,\"duration\":600,\"desc\":\"一道题\",\"show_true_answer\":1},"
            + "\"_materials\":[{\"class_material_id\":\"m1\",\"data\":{\"type\":1,\"title\":\"1+1=?\",\"data\":[{\"id\":11,\"title\":\"2\"},{\"id\":12,\"title\":\"3\"}]}}]}}}}";
    @Test
    public void takeExamFromListToSubmit() throws Exception {
        Activity paper = paper(PAPER);
        Steps.waitUntil(() -> Steps.find(paper.getWindow().getDecorView(), "2") != null);
        // The option with text "2" has id 11, so the submitted answer must be [11].
        Steps.clickable(paper.getWindow().getDecorView(), "2").performClick();
        Activity result = submit(paper);
        assertTrue(result instanceof ExamResultActivity);
        assertEquals("100", ((TextView) result.findViewById(R.id.tv_exam_result)).getText().toString());
        String answers = Steps.decoded(Steps.last(server, "/exams/submit-answers/v2.json"));
        assertTrue(answers, answers.contains("exam_key=k-301") && answers.contains("\"answer\":[11]") && answers.matches("(?s).*duration=[0-9]+.*"));
        // The first attempt's paper request carries again=0.
        assertEquals("exam=301&type=exam&again=0", Steps.last(server, "/materials/detail/v2.json").query);
    }

    /** An exam that takes photos: a written answer goes in with the camera's photo, uploaded, as its picture. */
    @Test
    public void aWrittenAnswerGoesInWithItsUploadedPhoto() throws Exception {
        // The camera and storage permissions are granted up front, so taking the photo needs no
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Steps.agreePrivacy();
        // Enables photo taking for the exam and turns m1 into a type 4 written question.
        Activity paper = paper(PAPER.replace("\"title\":\"安全考试\",\"_material", "\"title\":\"安全考试\",\"take_photo_enable\":1,\"_material")
                .replace("{\"type\":1,\"title\":\"1+1=?\"", "{\"type\":4,\"title\":\"灭火器怎么用？\""));
        Steps.settle(300);
        paper.findViewById(R.id.fl_add_photograph).performClick();
        // Choosing to take a photo in the picker dialog starts a capture intent that carries its
        // output Uri.
        Steps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        Intent camera = Steps.next(paper);
        // Copies a picture to the file behind that output Uri, as a camera would, before reporting
        // RESULT_OK.
        Files.copy(Steps.picture("answer.png").toPath(), Paths.get(UriUtils.getPath(paper, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))),
                StandardCopyOption.REPLACE_EXISTING);
        shadowOf(paper).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(Steps.waitUntil(() -> paper.findViewById(R.id.ll_picture).getVisibility() == View.VISIBLE));
        Steps.type(paper, R.id.answer_edit, "拔掉保险销");
        submit(paper);
        String answers = Steps.decoded(Steps.last(server, "/exams/submit-answers/v2.json"));
        // The written text and the uploaded picture's address must both be in the submitted
        // answer.
        assertTrue(answers, answers.contains("\"answer\":\"拔掉保险销\"")
                && answers.contains("\"answer_picture\":\"https://media.service.example/android/image/"));
    }

    /** A video in a question's rich title, played to its end, offers its play button again. */
    @Test
    public void aTitleVideoCanBePlayedAgainAfterItsEnd() throws Exception {
        // The rich title is a JSON string holding escaped JSON, so quotes are escaped for Java,
        // then for the outer JSON.
        Activity paper = paper(PAPER.replace("\"title\":\"1+1=?\"", "\"is_rich_text\":1,\"title\":\"[{\\\"insert\\\":{\\\"video\\\":\\\"v.mp4\\\"}}]\""));
        assertTrue(Steps.waitUntil(() -> Steps.find(Steps.root(paper), android.widget.VideoView.class) != null));
        android.widget.VideoView video = Steps.find(Steps.root(paper), android.widget.VideoView.class);
        // The play button is taken to be the second child of the video's parent.
        View play = ((android.view.ViewGroup) video.getParent()).getChildAt(1);
        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
        // Calling the completion listener directly stands for the video reaching its end.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, play.getVisibility());
    }

    /** The exam of the paper opened from the exam list, its detail, start and cover, as a user goes. */
    private Activity paper(String paper) throws Exception {
        // Answers are registered before the list deep link so that every screen on the way gets
        // them when it opens.
        server.answer("/exams/v1.json", "{\"code\":200,\"data\":{\"list\":[" + EXAM + "]}}");
        server.answer("/exams/detail/v1.json", "{\"code\":200,\"data\":{\"exam\":" + EXAM + "}}");
        server.answer("/exams/start/v1.json", "{\"code\":200,\"data\":{\"exam_status\":1}}");
        server.answer("/materials/detail/v2.json", paper);
        server.answer("/exams/submit-answers/v2.json", "{\"code\":200,\"data\":{\"is_over\":1}}");
        server.answer("/caibei-app-course/exam/result/result", "{\"code\":200,\"data\":{\"examId\":\"301\",\"examName\":\"安全考试\",\"showScore\":1,\"isRead\":1,\"score\":\"100\"}}");

        Activity list = Steps.byLink("scydcaibei://enterprise_examquestionnaire");
        assertTrue(Steps.waitUntil(() -> Steps.texts(list.getWindow().getDecorView()).contains("安全考试")));
        Steps.clickable(list.getWindow().getDecorView(), "安全考试").performClick();
        Intent detailIntent = Steps.next(list);
        assertEquals(ExaminationDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        Activity detail = AppStart.launch(detailIntent);
        TextView bottom = detail.findViewById(R.id.bottom_text);
        assertEquals("开始", bottom.getText().toString());
        bottom.performClick();
        // The wait checks that the confirmation dialog is showing and has its confirm view, so a
        // different dialog showing earlier does not count.
        assertTrue(Steps.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        Intent coverIntent = Steps.next(detail);
        assertEquals(QuestionBankCoverActivity.class.getName(), coverIntent.getComponent().getClassName());

        Activity cover = AppStart.launch(coverIntent);
        // The cover counts the paper's single material.
        assertTrue(Steps.texts(cover.getWindow().getDecorView()).contains("共1题"));
        cover.findViewById(R.id.tv_start).performClick();
        Activity paperScreen = AppStart.launch(Steps.next(cover));
        assertTrue(paperScreen instanceof QuestionBankActivity);
        return paperScreen;
    }

    /** Submits the paper, confirmed, and opens the result screen the app starts. */
    private static Activity submit(Activity paper) throws Exception {
        // Finds the submit control by its text, then confirms the AlertDialog that follows with
        // its positive button.
        Steps.find(paper.getWindow().getDecorView(), "提交").performClick();
        Steps.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return AppStart.launch(Steps.next(paper));
    }

    /**
     * Check-in before the exam: by location (signed in as an exam, then the exam's status is asked),
     * and a scanned code of another exam, which is refused.
     */
    @Test
    public void checkInBeforeExam() throws Exception {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CAMERA);
        // Latitude 30.0005 is 0.0005° north of the exam's 30.0, roughly 55 m (0.0005 × about 111
        // km), which is inside validity_distance 300.
        com.baidu.location.LocationClient.setPositionForTest(30.0005, 120.0);
        server.answer("/v1/sign.json", "{\"code\":200,\"data\":{}}");
        server.answer("/exams/start/v1.json", "{\"code\":200,\"data\":{\"exam_status\":3}}");
        org.robolectric.android.controller.ActivityController<ExaminationDetailActivity> controller = org.robolectric.Robolectric.buildActivity(
                ExaminationDetailActivity.class, ExamResultTest.detailOf("{\"id\":\"301\",\"type\":\"2\",\"title\":\"安全考试\",\"join_mode\":2,"
                        + "\"address\":\"二号楼\",\"latitude\":30.0,\"longitude\":120.0,\"validity_distance\":300}")).setup();
        ExaminationDetailActivity detail = controller.get();
        TextView bottom = detail.findViewById(R.id.bottom_text);
        // join_mode 2 with an address and coordinates gives the location check-in label.
        assertEquals("定位考试", bottom.getText().toString());
        bottom.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult checkInIntent = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivityForResult();
        Activity checkIn = AppStart.launch(checkInIntent.intent);
        TextView confirm = checkIn.findViewById(R.id.bottom_text);
        assertTrue(Steps.waitUntil(() -> "确认签到".equals(confirm.getText().toString())));
        confirm.performClick();
        assertTrue(Steps.waitUntil(checkIn::isFinishing));
        String sign = Steps.decoded(Steps.last(server, "/v1/sign.json"));
        assertTrue(sign, sign.contains("type=exam") && sign.contains("id=301") && sign.contains("address=二号楼"));
        // The check-in screen's result code and intent are handed back to the detail screen by
        // hand; only then must it ask for the exam's status.
        org.robolectric.Shadows.shadowOf(detail).receiveResult(checkInIntent.intent, org.robolectric.Shadows.shadowOf(checkIn).getResultCode(),
                org.robolectric.Shadows.shadowOf(checkIn).getResultIntent());
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/exams/start/v1.json")));

        // The server is cleared before the scan case, whose last check expects no start request
        // after this point.
        server.clear();
        ExaminationDetailActivity scanned = org.robolectric.Robolectric.buildActivity(ExaminationDetailActivity.class,
                ExamResultTest.detailOf("{\"id\":\"301\",\"type\":\"2\",\"title\":\"安全考试\",\"join_mode\":1}")).setup().get();
        scanned.findViewById(R.id.bottom_text).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = org.robolectric.Shadows.shadowOf(scanned).getNextStartedActivityForResult();
        // The scanned id 999 is not this exam's 301, so the scan is refused with a toast and the
        // exam is not started.
        org.robolectric.Shadows.shadowOf(scanned).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("id", "999"));
        assertEquals("不是本场考试二维码", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Steps.settle(500);
        assertTrue(!Steps.sent(server, "/exams/start/v1.json"));
    }

    /**
     * Identity checks before the exam: the face check (real-person SDK) does not pass by itself,
     * and where the server allows no face check the user is offered manual review instead.
     */
    @Test
    public void identityCheckDoesNotPassByItself() throws Exception {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // The start answer leads the detail screen to the OCR step that faceStep expects.
        server.answer("/exams/start/v1.json", "{\"code\":200,\"data\":{\"exam_status\":2,\"step\":3}}");
        server.answer("/zmop/face-bizno.json", "{\"code\":200,\"data\":{\"token\":\"BZ1\",\"status\":1,\"continue_auth\":1}}");
        Activity face = faceStep();
        face.findViewById(R.id.bottom_text).performClick();
        assertTrue(Steps.waitUntil(() -> "已取消验证".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        // The face token request names the exam as its target, and no verify-status request may
        // follow a cancelled check.
        assertEquals("type=exam&target=301", Steps.last(server, "/zmop/face-bizno.json").query);
        assertTrue(!Steps.sent(server, "/zmop/face-verify-status.json"));

        // With continue_auth 0, the server's message is shown in a dialog instead of a face check.
        server.answer("/zmop/face-bizno.json", "{\"code\":200,\"data\":{\"token\":\"BZ2\",\"status\":0,\"continue_auth\":0,\"message\":\"请人工审核\"}}");
        Activity manual = faceStep();
        manual.findViewById(R.id.bottom_text).performClick();
        assertTrue(Steps.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请人工审核"));
    }

    /**
     * Opens a detail screen with examSense 0, clicks its button, asserts that the started intent
     * targets OCRActivity, and launches it.
     */
    private static Activity faceStep() throws Exception {
        Activity detail = AppStart.launch(ExamResultTest.detailOf("{\"id\":\"301\",\"type\":\"2\",\"title\":\"安全考试\",\"join_mode\":0,\"examSense\":0}"));
        detail.findViewById(R.id.bottom_text).performClick();
        Intent ocr = Steps.next(detail);
        assertEquals(com.callato.caibeitv.activity.OCRActivity.class.getName(), ocr.getComponent().getClassName());
        return AppStart.launch(ocr);
    }
}
