/*
 * Tests asking questions in a group, by typed text and by recorded voice, and reading a question's
 * answers. Each test enters group 3001 as a member allowed to ask, opens the ask screen, and
 * queues the comment answer before sending. It then checks the decoded request body and whether
 * the ask screen closed. The voice tests first grant recording and storage permissions and rely on
 * the Microphone shadow registered on the class. sendVoice in the shared steps records the clip
 * and taps send.
 */
package com.callato.caibeitv.jobs.group;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Microphone;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.TrainingGroupQuestionActivity;
import com.callato.caibeitv.activity.TrainingGroupSendMessageActivity;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ask the group a question (in words, by voice) and see its answers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public class GroupQuestionTest extends GroupSteps {
    @Test
    public void asksQuestionAndSeesAnswers() throws Exception {
        // can_ask_questions 1 is the flag these tests give to let the member ask.
        Activity group = enterGroup("\"is_manager\":0,\"show_discuss_area\":1,\"can_ask_questions\":1");
        pickFromPanel(group, "问答");
        Activity ask = AppStart.launch(AppStart.waitForNext(group));
        assertTrue(ask instanceof TrainingGroupSendMessageActivity);
        assertTrue(Steps.texts(ask.getWindow().getDecorView()).contains("提问"));

        // The returned comment's id q7 is what the later answers request must carry as question.
        server.answer("/cgroup/comment.json", "{\"code\":200,\"data\":{\"comment\":{\"id\":\"q7\",\"user\":{\"name\":\"学员甲\"},"
                + "\"content\":[{\"type\":1,\"text\":\"考试范围是什么？\"}]}}}");
        ((EditText) ask.findViewById(R.id.edit_comment_input)).setText("考试范围是什么？");
        ask.findViewById(R.id.layout_send).performClick();
        Steps.waitForRequests(server, "/cgroup/comment.json", 1);
        ApiServer.Request sent = Steps.requests(server, "/cgroup/comment.json").get(0);
        // A POST whose decoded form body holds the group, content type 1 for text, and the typed
        // text.
        assertEquals("POST", sent.method);
        String body = Steps.decoded(sent);
        assertTrue(body, body.contains("cgroup=3001") && body.contains("content_type=1") && body.contains("text=考试范围是什么？"));
        // A successful send closes the ask screen, and the new question appears on the group
        // screen.
        assertTrue(ask.isFinishing());

        assertTrue(Steps.texts(group.getWindow().getDecorView()).contains("考试范围是什么？"));
        // One answer under question q7; the answers screen must show both the question and the
        // reply.
        server.answer("/cgroup/question-comments.json", "{\"code\":200,\"data\":{\"can_reply_video\":0,"
                + "\"question\":{\"id\":\"q7\",\"created_date\":\"2026-12-13\",\"user\":{\"name\":\"学员甲\"},\"content\":[{\"type\":1,\"text\":\"考试范围是什么？\"}]},"
                + "\"list\":[{\"id\":\"c1\",\"created_date\":\"2026-12-13\",\"user\":{\"name\":\"讲师乙\"},\"content\":[{\"type\":1,\"text\":\"第一到三章\"}]}]}}");
        Steps.tap(group.getWindow().getDecorView(), "去答题");
        Activity answers = AppStart.launch(AppStart.waitForNext(group));
        assertTrue(answers instanceof TrainingGroupQuestionActivity);
        Steps.waitForRequests(server, "/cgroup/question-comments.json", 1);
        // Exact query order: group, question id, return_question=1, then page 1.
        assertEquals("cgroup=3001&question=q7&return_question=1&page=1", Steps.requests(server, "/cgroup/question-comments.json").get(0).query);
        assertTrue(Steps.texts(answers.getWindow().getDecorView()).contains("考试范围是什么？"));
        assertTrue(Steps.texts(answers.getWindow().getDecorView()).contains("讲师乙"));
        assertTrue(Steps.texts(answers.getWindow().getDecorView()).contains("第一到三章"));
    }

    /** An empty question is refused on the spot; a refused one keeps the screen open with the server's word. */
    @Test
    public void emptyOrRefusedQuestionStaysOnScreen() throws Exception {
        Activity group = enterGroup("\"is_manager\":0,\"show_discuss_area\":1,\"can_ask_questions\":1");
        // The ask screen is started directly, skipping the panel.
        TrainingGroupSendMessageActivity.start(group, "3001", true);
        Activity ask = AppStart.launch(AppStart.waitForNext(group));
        // Nothing has been typed, so the screen refuses locally with a toast and sends no request.
        ask.findViewById(R.id.layout_send).performClick();
        Steps.settle(600);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(Steps.requests(server, "/cgroup/comment.json").isEmpty());

        // A 403 answer carries a message; the screen shows that message as a toast and stays open.
        server.answer("/cgroup/comment.json", "{\"code\":403,\"message\":\"你已被禁言\"}");
        ((EditText) ask.findViewById(R.id.edit_comment_input)).setText("还有名额吗");
        ask.findViewById(R.id.layout_send).performClick();
        Steps.waitForRequests(server, "/cgroup/comment.json", 1);
        assertEquals("你已被禁言", ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isFinishing());
    }

    /** A question asked by voice: the recording is uploaded and the question carries its address. */
    @Test
    public void asksByVoice() throws Exception {
        // Permissions are granted before any screen starts, so recording is not blocked by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity group = enterGroup("\"is_manager\":0,\"show_discuss_area\":1,\"can_ask_questions\":1");
        TrainingGroupSendMessageActivity.start(group, "3001", true);
        Activity ask = AppStart.launch(AppStart.waitForNext(group));
        // The answer is queued before sendVoice, because sendVoice taps send as its last step.
        server.answer("/cgroup/comment.json", "{\"code\":200,\"data\":{\"comment\":{\"id\":\"q8\",\"user\":{\"name\":\"学员甲\"},\"content\":[{\"type\":2}]}}}");
        sendVoice(ask);
        String body = Steps.decoded(Steps.waitForRequest(server, "/cgroup/comment.json"));
        // Content type 2 marks a voice question, and video_url must point at the uploaded
        // recording's location.
        assertTrue(body, body.contains("content_type=2") && body.contains("video_url=https://media.service.example/android/voice/"));
        assertTrue(ask.isFinishing());
    }

    /** The group's question list through its link: "+" opens the ask panel, a question by voice is uploaded and listed. */
    @Test
    public void asksByVoiceFromTheQuestionList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        enterGroup("\"is_manager\":0,\"show_discuss_area\":1,\"can_ask_questions\":1");
        server.answer("/cgroup/questions.json", "{\"code\":200,\"data\":{\"list\":[]}}");
        // The question list is opened through its app link; the empty questions answer above
        // serves its first load.
        Activity list = Steps.byLink("scydcaibei://tg_question_list?group_id=3001");
        server.answer("/cgroup/comment.json", "{\"code\":200,\"data\":{\"comment\":{\"id\":\"q9\",\"user\":{\"name\":\"学员甲\"},\"content\":[{\"type\":2}]}}}");
        // The add button must be visible on screen, not only present in the layout, before it is
        // clicked.
        assertTrue(list.findViewById(R.id.img_add).isShown());
        list.findViewById(R.id.img_add).performClick();
        Steps.settle(300);
        sendVoice(list);
        String body = Steps.decoded(Steps.waitForRequest(server, "/cgroup/comment.json"));
        assertTrue(body, body.contains("cgroup=3001") && body.contains("content_type=2") && body.contains("video_url=https://media.service.example/android/voice/"));
        // The list's next load gets the new voice question, whose entry the list labels with a
        // voice marker rather than text.
        server.answer("/cgroup/questions.json", "{\"code\":200,\"data\":{\"list\":[{\"id\":\"q9\",\"comment_count\":\"0\",\"like_count\":\"0\","
                + "\"user\":{\"name\":\"学员甲\",\"avatar\":\"\",\"avatar_thumb\":\"\"},\"content\":[{\"type\":2,\"duration\":\"1\",\"url\":\"v.mp3\"}]}]}}");
        Steps.waitForText(list, "[语音]");
        // After sending, the ask panel's text input is no longer shown.
        assertFalse(list.findViewById(R.id.edit_comment_input).isShown());
    }
}
