/*
 * Drives homework in a training group. An admin picks a template in IssueTaskActivity, fills
 * CommonTaskActivity with text, a voice clip and a deadline, and sends it, after which the card
 * shows in the group. Other tests cover an empty form, a failed voice upload, a group without
 * templates, and opening a member's work from TaskDataActivity. A last test checks that
 * TaskActivity's page view can be made again while the old one is still attached. GroupSteps
 * supplies enterGroup, pickFromPanel, addHomeworkVoice and the server. TEMPLATES answers the
 * template list with the single template t1 in the three tests that pick it.
 */
package com.callato.caibeitv.jobs.group;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Microphone;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.CommonTaskActivity;
import com.callato.caibeitv.activity.IssueTaskActivity;
import com.callato.caibeitv.activity.TaskActivity;
import com.callato.caibeitv.activity.TaskDataActivity;
import com.gartaria.caibeitv.R;
import com.qiniu.android.storage.UploadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group admin assigns homework from a template, with a voice clip (uploaded); the card reaches the group. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public class GroupHomeworkTest extends GroupSteps {
    /**
     * One template, t1, of template_type 1 with max_img 3 and max_str 500; its name and desc are
     * the texts the screens show.
     */
    private static final String TEMPLATES = "{\"code\":200,\"data\":{\"page\":1,\"list\":["
            + "{\"id\":\"t1\",\"name\":\"读书笔记\",\"icon\":\"i.png\",\"desc\":\"写下读后感\",\"template_type\":1,\"max_img\":3,\"max_str\":500}]}}";
    @Test
    public void adminAssignsHomeworkFromTemplate() throws Exception {
        Activity group = enterGroup("\"is_manager\":1,\"can_add_job\":1");
        server.answer("/cgroup/job-tpl.json", TEMPLATES);
        // The 作业 panel entry asks for page 1 of the group's templates before the template screen
        // starts.
        pickFromPanel(group, "作业");
        Steps.waitForRequests(server, "/cgroup/job-tpl.json", 1);
        assertEquals("cgroup=3001&page=1", Steps.requests(server, "/cgroup/job-tpl.json").get(0).query);
        Activity templates = AppStart.launch(AppStart.waitForNext(group));
        assertTrue(templates instanceof IssueTaskActivity);
        Steps.tap(templates.getWindow().getDecorView(), "读书笔记");
        Activity form = AppStart.launch(AppStart.waitForNext(templates));
        assertTrue(form instanceof CommonTaskActivity);
        assertTrue(Steps.texts(form.getWindow().getDecorView()).contains("写下读后感"));

        // The first row of rv_task_content holds the homework's text field.
        EditText text = ((RecyclerView) form.findViewById(R.id.rv_task_content)).getChildAt(0).findViewById(R.id.et_input_content);
        text.setText("读完第一章，写三百字");
        // The permissions are granted before the voice clip is added, so recording and its upload
        // can go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addHomeworkVoice(form);
        // rl_submit_time opens a dialog, and after 600 ms its 确定 is tapped to set the deadline.
        form.findViewById(R.id.rl_submit_time).performClick();
        Steps.settle(600);
        Steps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The add-job answer returns job j9 titled 读书笔记, which is what the group card then shows.
        server.answer("/cgroup/add-job.json", "{\"code\":200,\"data\":{\"job_item\":{\"id\":\"j9\",\"title\":\"读书笔记\"}}}");
        form.findViewById(R.id.tv_issue_task).performClick();
        Steps.waitForRequests(server, "/cgroup/add-job.json", 1);
        // The body is decoded so that the written text and the uploaded voice address can be
        // matched as plain strings.
        String body = Steps.decoded(Steps.requests(server, "/cgroup/add-job.json").get(0));
        assertTrue(body, body.contains("cgroup=3001") && body.contains("template=t1") && body.contains("读完第一章，写三百字")
                && body.contains("\"voice\":\"https://media.service.example/android/voice/"));
        // Sending closes both the form and the template screen, and the group then shows the new
        // card with its 去完成 action.
        assertTrue(form.isFinishing());
        assertTrue(templates.isFinishing());
        assertTrue(Steps.texts(group.getWindow().getDecorView()).contains("读书笔记"));
        assertTrue(Steps.texts(group.getWindow().getDecorView()).contains("去完成"));
    }

    /** Homework with nothing written is not sent. */
    @Test
    public void emptyHomeworkIsNotSent() throws Exception {
        Activity group = enterGroup("\"is_manager\":1,\"can_add_job\":1");
        server.answer("/cgroup/job-tpl.json", TEMPLATES);
        // Here the template screen is started directly, without going through the panel.
        IssueTaskActivity.showActivity(group, "3001");
        Steps.waitForRequests(server, "/cgroup/job-tpl.json", 1);
        Activity templates = AppStart.launch(AppStart.waitForNext(group));
        Steps.tap(templates.getWindow().getDecorView(), "读书笔记");
        Activity form = AppStart.launch(AppStart.waitForNext(templates));
        // Nothing was written, so the send is refused with a toast and no add-job request is
        // recorded.
        form.findViewById(R.id.tv_issue_task).performClick();
        Steps.settle(600);
        assertEquals("请输入作业内容", ShadowToast.getTextOfLatestToast());
        assertTrue(Steps.requests(server, "/cgroup/add-job.json").isEmpty());
    }

    /** A voice clip whose upload fails asks to upload again or delete it, with no spinner left over the form. */
    @Test
    public void aFailedVoiceUploadLeavesNoSpinner() throws Exception {
        server.answer("/cgroup/job-tpl.json", TEMPLATES);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IssueTaskActivity.showActivity(host, "3001");
        Activity templates = AppStart.launch(AppStart.waitForNext(host));
        Steps.tap(templates.getWindow().getDecorView(), "读书笔记");
        Activity form = AppStart.launch(AppStart.waitForNext(templates));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The next upload fails with 500, so addHomeworkVoice ends on the failure dialog.
        UploadManager.failNextForTest(500);
        addHomeworkVoice(form);
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("音频上传失败！", Steps.message(failed));
        // After the negative button is pressed, no dialog may still be showing, and that includes
        // any progress spinner.
        failed.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Steps.settle(200);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** A group with no templates set up gets an empty template list. */
    @Test
    public void noTemplatesOpenAnEmptyList() throws Exception {
        // Data without a list must still open the screen, with zero items.
        server.answer("/cgroup/job-tpl.json", "{\"code\":200,\"data\":{}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IssueTaskActivity.showActivity(host, "3001");
        Activity templates = AppStart.launch(AppStart.waitForNext(host));
        assertEquals(0, ((RecyclerView) templates.findViewById(R.id.rv_task_template)).getAdapter().getItemCount());
    }

    /** The homework's results: a submitted member's row opens their work for review. */
    @Test
    public void aSubmittedRowOpensForReview() throws Exception {
        // Two result rows with status 1 and status 2; tapping 学员丙, whose status is 2, must request
        // job-read for user u2.
        server.answer("/cgroup/job-results.json", "{\"code\":200,\"data\":{\"list\":[{\"status\":1,\"user\":{\"id\":\"u1\",\"nickname\":\"学员乙\"}},"
                + "{\"status\":2,\"user\":{\"id\":\"u2\",\"nickname\":\"学员丙\"}}]}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // TaskDataActivity's showActivity is reached through its Kotlin companion object.
        TaskDataActivity.Companion.showActivity(host, "j9", "3001");
        Activity results = AppStart.launch(AppStart.waitForNext(host));
        Steps.tap(results.getWindow().getDecorView(), "学员丙");
        assertTrue(Steps.waitForRequest(server, "/cgroup/job-read.json").query.contains("user=u2"));
    }

    /** A task list page whose view is made again while its old view still sits in the pager (as a page animation leaves it) comes back free to be added. */
    @Test
    public void aTaskPageMadeAgainComesBackOutOfItsOldPager() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TaskActivity.start(host, "3001");
        FragmentActivity tasks = (FragmentActivity) AppStart.launch(AppStart.waitForNext(host));
        // The first fragment held by the task screen's fragment manager, whose view sits in the
        // pager.
        Fragment page = tasks.getSupportFragmentManager().getFragments().get(0);
        View old = page.getView();
        assertNotNull(old.getParent());
        // The view is made again with the old view's parent as the container, and the new view
        // must come back unattached so the pager can add it.
        View again = page.onCreateView(page.getLayoutInflater(), (ViewGroup) old.getParent(), null);
        assertNull(again.getParent());
    }
}
