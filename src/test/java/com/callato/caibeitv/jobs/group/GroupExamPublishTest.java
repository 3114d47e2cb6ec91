package com.callato.caibeitv.jobs.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.activity.TGAddExamActivity;
import com.callato.caibeitv.activity.TgQuestionCollectionListActivity;
import com.callato.caibeitv.activity.TrainingGroupMainActivity;
import com.callato.caibeitv.entity.TgQuestionCollectionBean;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * G3: the group admin's exam form refuses what it checks: no title, no cover, a pass mark above
 * the chosen paper's total. (Publishing itself needs the cover uploaded, whose upload token only
 * the app's own native library decrypts: see GroupChatMediaTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class GroupExamPublishTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        MainApplication.getInstance().initThirdPartySdks();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void examFormRefusesWhatItChecks() throws Exception {
        server.answer("/cgroup/detail.json", "{\"code\":200,\"data\":{\"rolename\":\"学员\",\"username\":\"公司\",\"cgroup\":"
                + "{\"id\":\"3001\",\"title\":\"新员工培训班\",\"im_group\":\"im3001\",\"member_count\":2,\"is_manager\":1,\"can_add_exam\":1}}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TrainingGroupMainActivity.showActivity(host, "3001", 0);
        Activity group = AppStart.launch(Steps.next(host));
        group.findViewById(R.id.iv_other_message).performClick();
        Steps.settle(200);
        Steps.clickable(group.getWindow().getDecorView(), "考试").performClick();
        Activity form = AppStart.launch(Steps.next(group));
        assertTrue(form instanceof TGAddExamActivity);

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
