/*
 * Checks the own-course list and its course editor against a stubbed server. setUp logs in, agrees
 * to the privacy terms and stubs the course list with one published course, c1. The first test
 * creates a course: saving is refused until both a title and a cover are set, and the picked cover
 * is uploaded before the create request. The second test opens c1 from the list, edits its title,
 * and hands the editor's result back to the list.
 */
package com.callato.caibeitv.jobs.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.CreateCourseActivity;
import com.callato.caibeitv.activity.MyCreateCourseActivity;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.photogallery.ImageBean;
import com.callato.caibeitv.photogallery.PicSelectActivity;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A teacher's own course. A new course needs a title and a cover; the cover goes up to the
 * upload service and the course is created with its address. A course that has its cover is
 * edited and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateCourseTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        Steps.agreePrivacy();
        // The single course here is what the second test expects as the list's only row.
        server.answer("/make-course/my.json", "{\"code\":200,\"data\":{\"list\":[{\"course_id\":\"c1\",\"title\":\"安全用电\","
                + "\"cover_thumb\":\"http://img.example/c1.png\",\"_status_type\":{\"title\":\"已发布\",\"color\":\"#00aa00\"}}]}}");
    }

    @Test
    public void newCourseNeedsTitleAndUploadedCover() throws Exception {
        // The create answer brings one chapter, k9, which the editor must then list.
        server.answer("/make-course/create.json", "{\"code\":200,\"data\":{\"course\":{\"course_id\":\"c9\","
                + "\"_classes\":[{\"class_id\":\"k9\",\"title\":\"第一章\"}]}}}");
        Activity list = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), MyCreateCourseActivity.class));
        list.findViewById(R.id.tv_join).performClick();
        Intent next = Steps.next(list);
        assertEquals(CreateCourseActivity.class.getName(), next.getComponent().getClassName());
        final Activity create = AppStart.launch(next);

        ((EditText) create.findViewById(R.id.et_course_title)).setText("安全用电");
        create.findViewById(R.id.tv_course_save).performClick();
        // A title alone is refused, because a cover is also required.
        assertEquals("请填写标题并选择封面", ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.iv_course_cover).performClick();
        Intent pick = Steps.next(create);
        assertEquals(PicSelectActivity.class.getName(), pick.getComponent().getClassName());
        // Stands in for the picker: one image whose path is a local test picture, handed back as a
        // RESULT_OK result under "images".
        ArrayList<ImageBean> images = new ArrayList<>();
        ImageBean image = new ImageBean();
        image.path = Steps.picture("cover.png").getPath();
        images.add(image);
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("images", images));
        // Waits for the dialog shown while the picked cover is handled to close before saving
        // again.
        assertTrue(Steps.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));

        create.findViewById(R.id.tv_course_save).performClick();
        String body = Steps.decoded(Steps.waitForRequest(server, "/make-course/create.json"));
        // The create body carries the uploaded cover's image address rather than the local path.
        assertTrue(body, body.contains("cover=https://media.service.example/android/image/"));
        // Chapters from the create answer are drawn into the editor.
        assertTrue(Steps.texts(create.findViewById(R.id.ll_course_classes)).contains("第一章"));
    }

    @Test
    public void editsOwnCourse() throws Exception {
        // Detail for c1: one chapter, k1, holding one lesson, k2.
        server.answer("/make-course/detail.json", "{\"code\":200,\"data\":{\"course\":{\"course_id\":\"c1\",\"title\":\"安全用电\","
                + "\"categories\":\"\",\"cover\":\"http://img.example/c1.png\",\"cover_thumb\":\"http://img.example/c1s.png\",\"_categories\":[],"
                + "\"_classes\":[{\"class_id\":\"k1\",\"title\":\"第一章\",\"items\":[{\"class_id\":\"k2\",\"title\":\"插座\",\"material_collection\":{\"type\":5}}]}]}}}");
        server.answer("/make-course/edit.json", "{\"code\":200,\"message\":\"ok\"}");
        final Activity list = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), MyCreateCourseActivity.class));
        final RecyclerView rows = ((PullToRefreshRecyclerView) list.findViewById(R.id.recycler_view)).getRefreshableView();
        // The list loads asynchronously, and its one row is the single course stubbed in setUp.
        assertTrue(Steps.waitUntil(() -> rows.getChildCount() == 1));
        rows.getChildAt(0).findViewById(R.id.txt_edit).performClick();
        Intent next = Steps.next(list);
        assertEquals(CreateCourseActivity.class.getName(), next.getComponent().getClassName());
        // The list requests the course detail itself before starting the editor, keyed by course
        // id.
        assertEquals("course=c1", Steps.last(server, "/make-course/detail.json").query);

        Activity edit = AppStart.launch(next);
        EditText title = (EditText) edit.findViewById(R.id.et_course_title);
        // The editor starts filled with the course's title and with its chapters and lessons.
        assertEquals("安全用电", title.getText().toString());
        String lessons = Steps.texts(edit.findViewById(R.id.ll_course_classes));
        assertTrue(lessons, lessons.contains("第一章") && lessons.contains("插座"));

        title.setText("安全用电（新版）");
        edit.findViewById(R.id.tv_course_save).performClick();
        assertTrue(Steps.waitUntil(edit::isFinishing));
        String body = Steps.last(server, "/make-course/edit.json").body;
        // The existing cover address is sent back as it is, so a course that already has a cover
        // needs no new upload.
        assertTrue(body, body.contains("course=c1") && body.contains("cover=http"));
        // The editor's result is delivered to the list by hand; since the list stub still carries
        // the old title, the new title shown must come from that result.
        shadowOf(list).receiveResult(next, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(Steps.waitUntil(() -> Steps.texts(rows).contains("安全用电（新版）")));
    }
}
