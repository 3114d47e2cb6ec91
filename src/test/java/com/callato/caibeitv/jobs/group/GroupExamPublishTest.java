/*
 * Exercises the group admin's exam and questionnaire forms. The first test walks the exam form's
 * checks in the order it applies them (title, then cover, then pass mark against the chosen
 * paper's total) and shows that nothing was posted. The second test fills both forms through
 * publish, which uploads an album picture as the cover, moves the end time a year later, feeds
 * back a chosen paper and, for the exam only, a pass mark, then returns the decoded create
 * request. Answers for both create paths are registered before either form opens.
 */
package com.callato.caibeitv.jobs.group;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.TGAddExamActivity;
import com.callato.caibeitv.activity.TGAddQuestionnairesActivity;
import com.callato.caibeitv.activity.TgQuestionCollectionListActivity;
import com.callato.caibeitv.entity.TgQuestionCollectionBean;
import com.callato.caibeitv.jobs.Steps;
import com.gartaria.caibeitv.R;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The group admin's exam form refuses what it checks: no title, no cover, a pass mark above
 * the chosen paper's total; an exam and a questionnaire go out with their uploaded covers.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupExamPublishTest extends GroupSteps {
    @Test
    public void examFormRefusesWhatItChecks() throws Exception {
        Activity group = enterGroup("\"is_manager\":1,\"can_add_exam\":1");
        pickFromPanel(group, "考试");
        Activity form = AppStart.launch(Steps.next(group));
        assertTrue(form instanceof TGAddExamActivity);
        // No permissions are granted in this test, so tapping the cover area requests them with
        // request code 101 instead of opening a picker.
        Steps.tap(form.getWindow().getDecorView(), "上传封面");
        assertEquals("the cover area asks for the camera and pictures", 101, shadowOf(form).getLastRequestedPermission().requestCode);

        // An empty title is reported first; the missing cover is only reported once a title is
        // present.
        form.findViewById(R.id.txt_apply).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_title)).setText("期中考试");
        form.findViewById(R.id.txt_apply).performClick();
        assertEquals(form.getString(R.string.no_cover_tips), ShadowToast.getTextOfLatestToast());

        EditText pass = form.findViewById(R.id.et_score);
        // The pass mark stays disabled until a paper is chosen, because it is checked against that
        // paper's total.
        assertFalse(pass.isEnabled());
        form.findViewById(R.id.view_select).performClick();
        // Choosing a paper opens the collection list, whose answer is simulated with a bean under
        // the request_bean key.
        Intent choose = Steps.next(form);
        assertEquals(TgQuestionCollectionListActivity.class.getName(), choose.getComponent().getClassName());
        TgQuestionCollectionBean paper = new TgQuestionCollectionBean();
        paper.id = "p1";
        paper.title = "安全知识卷";
        paper.questionCount = "20";
        paper.totalScore = "100";
        shadowOf(form).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("request_bean", paper));
        assertEquals("安全知识卷", ((TextView) form.findViewById(R.id.tv_select)).getText().toString());
        assertTrue(pass.isEnabled());
        // 120 exceeds the paper's total of 100, so typing it shows the toast and empties the
        // field.
        pass.setText("120");
        assertEquals("合格分数不能大于总分数", ShadowToast.getTextOfLatestToast());
        assertEquals("", pass.getText().toString());
        // Shows that the refused form never reached the create path.
        assertFalse(Steps.sent(server, "/exam/create.json"));
    }

    /** An exam and a questionnaire published with a cover: each cover is uploaded and its address sent with the form. */
    @Test
    public void examAndQuestionnaireGoOutWithTheirUploadedCovers() throws Exception {
        // Camera and storage permissions are granted so the cover area opens its chooser dialog
        // instead of requesting permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity group = enterGroup("\"is_manager\":1,\"can_add_exam\":1,\"can_add_questionnaire\":1");
        server.answer("/exam/create.json", "{\"code\":200,\"data\":{\"exam\":{\"id\":\"e1\"}}}");
        server.answer("/exam/create-questionnaire.json", "{\"code\":200,\"data\":{\"exam\":{\"id\":\"q1\"}}}");
        TGAddExamActivity.start(group, "3001");
        String exam = publish(AppStart.launch(Steps.next(group)), "/exam/create.json");
        // The exam body carries the uploaded cover address and the pass mark of 60 typed in
        // publish.
        assertTrue(exam, exam.contains("cover=https://media.service.example/android/image/") && exam.contains("qualified_score=60"));
        TGAddQuestionnairesActivity.start(group, "3001");
        String questionnaire = publish(AppStart.launch(Steps.next(group)), "/exam/create-questionnaire.json");
        // A questionnaire has no pass mark, so only its cover address is checked.
        assertTrue(questionnaire, questionnaire.contains("cover=https://media.service.example/android/image/"));
    }

    /** Fills the exam or questionnaire form (a cover from the album, title, summary, a year's time, paper, pass mark) and sends it. */
    private String publish(Activity form, String path) throws Exception {
        form.findViewById(R.id.layout_image).performClick();
        // Picks the album option of the chooser dialog; the album's answer is then given as a
        // Matisse selection path.
        Steps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        Intent album = Steps.next(form);
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MatisseActivity.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Collections.singletonList(Steps.picture("cover.png").getPath()))));
        // The upload runs after the selection; the success dialog is dismissed so that later
        // latest-dialog lookups reach the time pickers.
        assertTrue(Steps.waitUntil(() -> form.getString(R.string.upload_image_suc).equals(Steps.message(ShadowDialog.getLatestDialog()))));
        ShadowDialog.getLatestDialog().dismiss();
        Steps.type(form, R.id.et_title, "安全月");
        Steps.type(form, R.id.et_summary, "全员参加");
        form.findViewById(R.id.view_start_time).performClick();
        Steps.settle(300);
        // The start picker is confirmed unchanged.
        Steps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        form.findViewById(R.id.view_end_time).performClick();
        Steps.settle(300);
        NumberPicker year = Steps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class);
        // The end picker's first wheel moves up by one, a year on from the start, so the end falls
        // after the start.
        year.setValue(year.getValue() + 1);
        Steps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        form.findViewById(R.id.view_select).performClick();
        TgQuestionCollectionBean paper = new TgQuestionCollectionBean();
        paper.id = "p1";
        paper.title = "安全知识卷";
        paper.totalScore = "100";
        // Answers whatever intent the select click fired with a paper whose total is 100.
        shadowOf(form).receiveResult(Steps.next(form), Activity.RESULT_OK, new Intent().putExtra("request_bean", paper));
        // Only the exam form has a pass-mark field; 60 stays within the paper's total of 100.
        if (form instanceof TGAddExamActivity) {
            Steps.type(form, R.id.et_score, "60");
        }
        form.findViewById(R.id.txt_apply).performClick();
        // The form finishes once the create answer arrives, and then the last request to the given
        // path is decoded and returned.
        assertTrue(Steps.waitUntil(form::isFinishing));
        return Steps.decoded(Steps.last(server, path));
    }
}
