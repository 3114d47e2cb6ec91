/*
 * Covers a group homework round trip with the Microphone shadow installed for voice recording. The
 * member test pushes a homework card into the group's IM conversation, follows it to the detail
 * and work screens, shows that an empty submission is refused, then adds text, a cropped album
 * picture and a voice clip, and checks the submitted body. Each upload's answer is registered
 * before the step that triggers it. The admin test opens a member's submission, passes it with a
 * score and a comment, and feeds the review screen's result back so the submission screen reports
 * the review.
 */
package com.callato.caibeitv.jobs.group;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.DoTaskActivity;
import com.callato.caibeitv.activity.TaskDetailsActivity;
import com.callato.caibeitv.activity.TaskFinishDetailsActivity;
import com.callato.caibeitv.activity.TaskReviewActivity;
import com.callato.caibeitv.jobs.Microphone;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.push.TrainingGroupMessage;
import com.callato.caibeitv.utils.UriUtils;
import com.gartaria.caibeitv.R;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member does the group's homework from its card and hands it in; the admin reviews a submission. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public class GroupHomeworkDoTest extends GroupSteps {
    /** Homework with nothing written is not handed in; written, with a picture and a voice clip (uploaded), it is. */
    @Test
    public void memberDoesHomeworkFromTheCard() throws Exception {
        // is_manager 0 makes this user a plain member; the homework arrives as an incoming message
        // rather than from the panel.
        Activity group = enterGroup("\"is_manager\":0,\"show_discuss_area\":1");
        // A type 103 card whose link names group 3001 and job 9; those ids reappear in the detail
        // and submit requests.
        String card = "{\"type\":103,\"text_title\":\"你有一个作业需要完成\",\"content_title\":\"读书笔记\",\"link\":\"scydcaibei://tg_job?group_id=3001&job_id=9\","
                + "\"user\":{\"id\":\"10002\",\"name\":\"班主任\",\"portrait\":\"head.png\"}}";
        // Injected through the IM client's test hook into the group conversation im3001, as if
        // sent by user 10002.
        RongIMClient.getInstance().receiveForTest(Conversation.ConversationType.GROUP, "im3001", "10002",
                new TrainingGroupMessage(card.getBytes(StandardCharsets.UTF_8)));
        assertTrue(Steps.waitUntil(() -> Steps.find(Steps.root(group), "去完成") != null));
        // Answered before the tap, since opening the card leads to this detail request, whose
        // query is checked below.
        server.answer("/cgroup/job-detail.json", "{\"code\":200,\"data\":{\"item\":{\"id\":9,\"title\":\"读书笔记\",\"template_type\":1,"
                + "\"end_date\":\"12-20\",\"status\":3,\"can_job\":1,\"max_str\":500,\"max_img\":3,\"teacher\":{\"name\":\"班主任\"},"
                + "\"material\":[{\"type\":1,\"text\":\"写下读后感\"}]}}}");
        Steps.clickable(Steps.root(group), "去完成").performClick();
        Activity detail = AppStart.launch(Steps.next(group));
        assertTrue(detail instanceof TaskDetailsActivity);
        assertEquals("cgroup=3001&job_item=9", Steps.last(server, "/cgroup/job-detail.json").query);
        // Lets the detail content render before its texts are read.
        Steps.settle(200);
        String shown = Steps.texts(Steps.root(detail));
        // The deadline is shown as the end date followed by 前提交.
        assertTrue(shown, shown.contains("写下读后感") && shown.contains("12-20 前提交"));

        detail.findViewById(R.id.bt_do_task).performClick();
        Activity work = AppStart.launch(Steps.next(detail));
        assertTrue(work instanceof DoTaskActivity);
        // Submitting with no text shows a toast and records no submit request.
        work.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入作业内容", ShadowToast.getTextOfLatestToast());
        assertFalse(Steps.sent(server, "/cgroup/job-submit.json"));

        // After settling, the first child of the content list holds the text input.
        Steps.settle(200);
        RecyclerView blocks = work.findViewById(R.id.rv_task_content);
        ((EditText) blocks.getChildAt(0).findViewById(R.id.et_input_content)).setText("读完第一章，很有收获");
        // Permissions are granted only after the empty-submit check and cover camera, microphone
        // and storage for the picture and voice steps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        work.findViewById(R.id.ll_picture).performClick();
        // Opens the album option of the picture chooser; its result is given as a Matisse
        // selection path.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        Intent album = Steps.next(work);
        shadowOf(work).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MatisseActivity.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Collections.singletonList(Steps.picture("note.png").getPath()))));
        // Picking leads to a crop intent; the cropped file is written where its EXTRA_OUTPUT
        // points, so the crop result finds an image there.
        Intent crop = Steps.next(work);
        Files.copy(Steps.picture("cropped.png").toPath(), Paths.get(UriUtils.getPath(work, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))),
                StandardCopyOption.REPLACE_EXISTING);
        // Answered before the crop result is delivered, since that result starts the upload; the
        // returned url must reappear in the submit body.
        server.answer("/v1/upload-file.json", "{\"code\":200,\"message\":\"\",\"data\":{\"thumb_url\":\"\",\"url\":\"https://img.service.example/note.jpg\"}}");
        shadowOf(work).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/v1/upload-file.json")));

        // The voice clip added here is expected under voice in the body as an uploaded address.
        addHomeworkVoice(work);
        server.answer("/cgroup/job-submit.json", "{\"code\":200,\"data\":{}}");
        work.findViewById(R.id.tv_submit).performClick();
        // Waits for both the request and the success AlertDialog, which follows the server's
        // answer.
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/cgroup/job-submit.json") && ShadowDialog.getLatestDialog() instanceof AlertDialog));
        String body = Steps.decoded(Steps.last(server, "/cgroup/job-submit.json"));
        // The body holds group 3001, job 9, the typed text as JSON, the picture's uploaded url and
        // the voice address.
        assertTrue(body, body.contains("cgroup=3001") && body.contains("job_item=9") && body.contains("\"text\":\"读完第一章，很有收获\"")
                && body.contains("https://img.service.example/note.jpg") && body.contains("\"voice\":\"https://media.service.example/android/voice/"));
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Steps.texts(done.getWindow().getDecorView()).contains("提交成功"));
        // The dialog's negative button closes the work screen.
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Steps.waitUntil(work::isFinishing));
    }

    /** The admin opens a member's submission, passes it with a score and a comment, and is told it is reviewed. */
    @Test
    public void adminReviewsASubmission() throws Exception {
        // Manager with the add-job flag, so the submission opens with review rights.
        Activity group = enterGroup("\"is_manager\":1,\"can_add_job\":1");
        // A submission that needs examination and is labelled as awaiting review, so the review
        // button is expected to be visible.
        server.answer("/cgroup/job-read.json", "{\"code\":200,\"data\":{\"template_type\":1,\"needExamined\":1,\"exam_type\":\"待批阅\","
                + "\"item\":{\"id\":\"r5\",\"user\":{\"name\":\"学员乙\",\"job_at\":\"12-13 09:30\"},\"data\":[{\"type\":1,\"text\":\"读完第一章\"}]}}}");
        // Job 9, group 3001 and member 10002 become job_item, cgroup and user in the read query.
        TaskFinishDetailsActivity.Launcher.showActivity(group, "9", "3001", "10002");
        Activity submission = AppStart.launch(Steps.next(group));
        assertEquals("cgroup=3001&job_item=9&user=10002", Steps.last(server, "/cgroup/job-read.json").query);
        // Lets the submission render before its texts and the review button are checked.
        Steps.settle(200);
        String shown = Steps.texts(Steps.root(submission));
        assertTrue(shown, shown.contains("学员乙") && shown.contains("读完第一章") && shown.contains("待批阅"));
        assertEquals(View.VISIBLE, submission.findViewById(R.id.bt_perusal).getVisibility());

        submission.findViewById(R.id.bt_perusal).performClick();
        // The open intent is kept so the review screen's result can later be returned to the
        // submission screen.
        Intent open = Steps.next(submission);
        Activity review = AppStart.launch(open);
        assertTrue(review instanceof TaskReviewActivity);
        ((EditText) review.findViewById(R.id.et_score)).setText("90");
        ((EditText) review.findViewById(R.id.et_comment)).setText("写得好");
        server.answer("/cgroup/job-examined.json", "{\"code\":200,\"data\":{}}");
        // Passing posts status=1 along with the score, the comment, the submission id r5 and the
        // group.
        review.findViewById(R.id.tv_pass).performClick();
        assertTrue(Steps.waitUntil(review::isFinishing));
        String body = Steps.decoded(Steps.last(server, "/cgroup/job-examined.json"));
        assertTrue(body, body.contains("item=r5") && body.contains("cgroup=3001") && body.contains("status=1")
                && body.contains("score=90") && body.contains("comment=写得好"));
        // Hands the review screen's result back through the kept intent; the submission screen
        // then shows the 批阅完成 dialog.
        shadowOf(submission).receiveResult(open, shadowOf(review).getResultCode(), shadowOf(review).getResultIntent());
        Steps.settle(200);
        assertTrue(Steps.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("批阅完成"));
    }
}
