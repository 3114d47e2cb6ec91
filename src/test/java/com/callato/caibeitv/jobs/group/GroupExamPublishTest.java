package com.callato.caibeitv.jobs.group;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.TGAddExamActivity;
import com.callato.caibeitv.activity.TgQuestionCollectionListActivity;
import com.callato.caibeitv.entity.TgQuestionCollectionBean;
import com.callato.caibeitv.jobs.Steps;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * G3: the group admin's exam form refuses what it checks: no title, no cover, a pass mark above
 * the chosen paper's total. (Publishing itself needs the cover uploaded: see GroupChatMediaTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class GroupExamPublishTest extends GroupSteps {
    @Test
    public void examFormRefusesWhatItChecks() throws Exception {
        Activity group = enterGroup("\"is_manager\":1,\"can_add_exam\":1");
        pickFromPanel(group, "考试");
        Activity form = AppStart.launch(Steps.next(group));
        assertTrue(form instanceof TGAddExamActivity);
        Steps.tap(form.getWindow().getDecorView(), "上传封面");
        assertEquals("the cover area asks for the camera and pictures", 101, shadowOf(form).getLastRequestedPermission().requestCode);

        form.findViewById(R.id.txt_apply).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_title)).setText("期中考试");
        form.findViewById(R.id.txt_apply).performClick();
        assertEquals(form.getString(R.string.no_cover_tips), ShadowToast.getTextOfLatestToast());

        EditText pass = form.findViewById(R.id.et_score);
        assertFalse(pass.isEnabled());
        form.findViewById(R.id.view_select).performClick();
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
        pass.setText("120");
        assertEquals("合格分数不能大于总分数", ShadowToast.getTextOfLatestToast());
        assertEquals("", pass.getText().toString());
        assertFalse(Steps.sent(server, "/exam/create.json"));
    }
}
