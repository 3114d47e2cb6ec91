/*
 * Walks from an own course's editor into the audio recorder and back, with a stubbed server and
 * the main looper's clock driving the recorder's timer. setUp logs in, agrees to the privacy
 * terms, answers the teacher check as a company teacher, and grants recording and storage
 * permissions. The editor is launched directly with course and chapter beans. The recorder's
 * intent is captured and launched, and its result is handed back to the editor by hand so the new
 * lesson shows there.
 */
package com.callato.caibeitv.jobs.knowledge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.AudioCourseRecordActivity;
import com.callato.caibeitv.activity.CreateCourseActivity;
import com.callato.caibeitv.entity.MakeClassBean;
import com.callato.caibeitv.entity.MakeCourseInfoBean;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording an audio lesson for an own course: the recorder counts the seconds, refuses a take
 * under five seconds and a lesson without a title; the recording then goes to the upload service
 * and the lesson, with its address, to the course.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioLessonTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        Steps.agreePrivacy();
        // The default answer says the user is a company teacher, and its name is what the
        // recorder's cover shows; the second test overrides this answer.
        server.answer("/company/teachers/me.json", "{\"code\":200,\"data\":{\"is\":1,\"teacher\":{\"name\":\"王老师\",\"avatar_thumb\":\"\"}}}");
        // Granted up front so the recorder can start without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void recordsALessonThatJoinsTheCourse() throws Exception {
        Activity edit = ownCourse();
        edit.findViewById(R.id.tv_add_class).performClick();
        Intent next = Steps.next(edit);
        assertEquals(AudioCourseRecordActivity.class.getName(), next.getComponent().getClassName());
        // The recorder receives the id of the chapter built in ownCourse.
        assertEquals("k1", next.getStringExtra("class_id"));

        Activity recorder = AppStart.launch(next);
        assertEquals("王老师", ((TextView) recorder.findViewById(R.id.cover_name)).getText().toString());
        // The record button toggles: the first click starts recording, and the next pauses and
        // shows the finish panel.
        recorder.findViewById(R.id.img_recode).performClick();
        assertEquals("正在录音", ((TextView) recorder.findViewById(R.id.tv_record_tips)).getText().toString());
        record(3);
        recorder.findViewById(R.id.img_recode).performClick();
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.layout_finish).getVisibility());
        recorder.findViewById(R.id.img_finish).performClick();
        // Three seconds is under the five-second minimum, so finishing is refused.
        assertEquals("录音时长过短", ShadowToast.getTextOfLatestToast());

        // Resuming adds three more seconds to the first three, so the six seconds in total pass
        // the minimum.
        recorder.findViewById(R.id.img_recode).performClick();
        record(3);
        recorder.findViewById(R.id.img_finish).performClick();
        assertEquals("录音完成", ((TextView) recorder.findViewById(R.id.tv_record_tips)).getText().toString());
        EditText title = (EditText) recorder.findViewById(R.id.et_title);
        // Finishing without a title marks the title field; String.valueOf turns a missing error
        // into "null", so the comparison fails instead of throwing.
        assertEquals(recorder.getString(R.string.title_not_empty), String.valueOf(title.getError()));

        // Stubbed only now, so nothing earlier could have created the lesson.
        server.answer("/make-course/create-class.json", "{\"code\":200,\"message\":\"\",\"data\":{\"class\":{\"class_id\":\"k7\"}}}");
        title.setText("插座的安全");
        recorder.findViewById(R.id.img_finish).performClick();
        assertTrue(Steps.waitUntil(recorder::isFinishing));
        String body = Steps.decoded(Steps.last(server, "/make-course/create-class.json"));
        // The body is checked after decoding; the recording's upload address sits in it
        // JSON-escaped, with a backslash before each slash.
        assertTrue(body, body.contains("title=插座的安全") && body.contains("https:\\/\\/media.service.example\\/android\\/voice\\/"));
        // Robolectric does not pass the recorder's result to the editor, so it is delivered here
        // with the recorder's own result code and intent.
        shadowOf(edit).receiveResult(next, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        assertTrue(Steps.texts(edit.findViewById(R.id.ll_course_classes)).contains("插座的安全"));
    }

    /** Someone the server does not know as a company teacher gets no recorder. */
    @Test
    public void onlyACompanyTeacherRecords() throws Exception {
        // An is value of 0 overrides the setUp answer for this test only.
        server.answer("/company/teachers/me.json", "{\"code\":200,\"data\":{\"is\":0}}");
        Activity edit = ownCourse();
        edit.findViewById(R.id.tv_add_class).performClick();
        // The refusal comes only after the teacher check's response, hence the wait.
        assertTrue(Steps.waitUntil(() -> "不是企业讲师".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertEquals(null, shadowOf(edit).getNextStartedActivity());
    }

    /** An own course with its first chapter, open for editing. */
    private static Activity ownCourse() throws Exception {
        // Course c1 with a cover and one chapter, k1, whose id the recorder must receive.
        MakeCourseInfoBean course = new MakeCourseInfoBean();
        course.courseId = "c1";
        course.title = "安全用电";
        course.cover = "http://img.example/c1.png";
        MakeClassBean chapter = new MakeClassBean();
        chapter.classId = "k1";
        chapter.name = "第一章";
        ArrayList<MakeClassBean> classes = new ArrayList<>();
        classes.add(chapter);
        return AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), CreateCourseActivity.class)
                .putExtra("course_info_bean", course).putExtra("course_class_data", classes));
    }

    /** Runs the recorder's one-second ticks. */
    private static void record(int seconds) {
        // Idles one second per tick plus 100 ms so the tick due exactly at the last second runs;
        // for 3 seconds the looper idles for 3100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L + 100));
    }
}
