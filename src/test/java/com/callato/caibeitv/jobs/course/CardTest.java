/*
 * Opens a course's image-text lesson from the course detail catalogue and checks the card screen
 * and its self-test. CARD is the lesson answer: one material of class 3012 whose text the tests
 * look for on screen. TEST is a self-test fragment that cardOpensItsSelfTest formats with
 * encrypted marks and splices into that material's data. The server comes from CompanyUserJob, and
 * the course detail helpers of CourseDetailTest open the course first.
 */
package com.callato.caibeitv.jobs.course;

import android.content.Intent;
import android.view.View;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.CardActivity;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.activity.MeasureActivity;
import com.callato.caibeitv.decode.JniWapper;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.utils.Utils;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** An image-text lesson of the catalogue opens as cards; leaving it reports the study; its self-test. */
@RunWith(RobolectricTestRunner.class)
public class CardTest extends CompanyUserJob {
    /**
     * Lesson 3012 with a single material whose data has type 4 and the text 离开时关闭电源; the other
     * tests change it by string replacement.
     */
    static final String CARD = "{\"code\":200,\"message\":\"\",\"data\":{\"material_is_complete\":1,\"class\":{"
            + "\"class_id\":\"3012\",\"title\":\"第二节 图文\",\"_material_collection\":{\"material_count\":1,"
            + "\"_show_cover\":\"0\",\"class_material_collection_id\":\"77\",\"type_data\":{},"
            + "\"teacher\":{\"teacher_id\":\"9\",\"name\":\"王老师\",\"avatar\":\"\",\"avatar_thumb\":\"\"},"
            + "\"_materials\":[{\"class_material_id\":\"771\",\"sort\":1,\"_material_desc\":\"\",\"_material_page_desc\":\"1/1\","
            + "\"data\":{\"type\":4,\"title\":\"防火须知\",\"text\":\"离开时关闭电源\"}}]}}}}";

    /** A self-test of two questions; each option's mark (%1$s right, %2$s wrong) sealed as the server sends it. */
    private static final String TEST = ",\"test\":{\"_force\":0,\"result\":\"关电源才安全\",\"title\":\"小测\","
            + "\"class_material_id\":\"779\",\"questions\":[{\"id\":\"q1\",\"text\":\"离开时要做什么\",\"type\":\"100100100\","
            + "\"options\":[{\"id\":\"o1\",\"text\":\"关电源\",\"correct\":\"%1$s\"},{\"id\":\"o2\",\"text\":\"开窗\",\"correct\":\"%2$s\"}]},"
            + "{\"id\":\"q2\",\"text\":\"着火先做什么\",\"type\":\"100100100\","
            + "\"options\":[{\"id\":\"o3\",\"text\":\"报警\",\"correct\":\"%1$s\"},{\"id\":\"o4\",\"text\":\"收拾东西\",\"correct\":\"%2$s\"}]}]}";

    @Test
    public void studyTextCard() throws Exception {
        // Price 0, no learn code and nothing to buy; in the catalogue, row 0 is the chapter
        // header, so row 2 is lesson 3012.
        CourseDetailActivity detail = CourseDetailTest.open(server, 0, 0, 0);
        server.answer("/v1/upload-data.json", "{\"code\":200,\"message\":\"\",\"data\":null}");
        ApiServer.Request card = CourseDetailTest.openLesson(server, detail, 2, CARD);
        assertTrue(card.query, card.query.contains("class=3012"));
        Intent next = AppStart.waitForNext(detail);
        assertEquals(CardActivity.class.getName(), next.getComponent().getClassName());

        CardActivity activity = (CardActivity) AppStart.launch(next);
        // Lets the card's content be laid out before its texts are read.
        Steps.settle(500);
        assertTrue(Steps.shownTexts(activity.getWindow().getDecorView()).contains("离开时关闭电源"));
        // Leaving the card is what sends the study report: an upload-data call whose body names
        // class_play and class 3012.
        activity.finish();
        ApiServer.Request upload = Steps.waitForRequest(server, "/v1/upload-data.json");
        assertNotNull(upload);
        assertTrue(upload.body, upload.body.contains("class_play") && upload.body.contains("3012"));
    }

    @Test
    public void cardOpensItsSelfTest() throws Exception {
        CourseDetailActivity detail = CourseDetailTest.open(server, 0, 0, 0);
        // only the mark's last character counts: "1:0" is wrong, "0:1" right
        String marked = String.format(TEST, JniWapper.encrypt("0:1"), JniWapper.encrypt("1:0"));
        // Replaces the closing `"离开时关闭电源"}` so that TEST's fields come before the data object's
        // brace.
        server.answer("/materials/detail/v2.json", CARD.replace("\"离开时关闭电源\"}", "\"离开时关闭电源\"" + marked + "}"));
        CourseDetailTest.catalog(detail).getChildAt(2).performClick();
        CardActivity card = (CardActivity) AppStart.launch(AppStart.waitForNext(detail));
        Steps.settle(300);
        View measure = card.findViewById(R.id.view_start_measure);
        assertEquals(View.VISIBLE, measure.getVisibility());
        measure.performClick();
        Intent next = AppStart.waitForNext(card);
        assertEquals(MeasureActivity.class.getName(), next.getComponent().getClassName());

        MeasureActivity test = (MeasureActivity) AppStart.launch(next);
        Steps.settle(300);
        assertTrue(Steps.shownTexts(test.getWindow().getDecorView()).contains("小测"));
        // 1/2 shows that the first of the two questions is on screen.
        assertTrue(Steps.shownTexts(test.getWindow().getDecorView()).contains("1/2"));
        // answer returns the mark icon the tapped option shows: right for 关电源 and wrong for 收拾东西;
        // after both questions, the result view appears.
        assertEquals(R.mipmap.ic_card_choice_right, SelfTestTest.answer(test, "关电源"));
        assertEquals(R.mipmap.ic_card_choice_error, SelfTestTest.answer(test, "收拾东西"));
        assertTrue(Steps.waitUntil(() -> test.findViewById(R.id.result_view).getVisibility() == View.VISIBLE));
    }

    /** Opened with no card kept (as after the app was restarted), the screen closes instead of crashing. */
    @Test
    public void withoutAKeptCardTheScreenCloses() {
        // Stores null under card_bean; the activity is only created, not started, and must already
        // be finishing.
        Utils.saveData("card_bean", null);
        ActivityController<CardActivity> controller = Robolectric.buildActivity(CardActivity.class).create();
        assertTrue(controller.get().isFinishing());
        // Destroys the finishing activity so it does not outlive the test.
        controller.destroy();
    }

    /** An image-text card without images, in a collection without audio data, still opens. */
    @Test
    public void imageTextCardWithoutImagesOpens() throws Exception {
        CourseDetailActivity detail = CourseDetailTest.open(server, 0, 0, 0);
        // Drops the collection's type_data and changes the material's type from 4 to 1; 离开时关闭电源
        // must still show.
        CourseDetailTest.openLesson(server, detail, 2, CARD.replace("\"type_data\":{},", "").replace("\"type\":4", "\"type\":1"));
        CardActivity card = (CardActivity) AppStart.launch(AppStart.waitForNext(detail));
        Steps.settle(500);
        assertTrue(Steps.shownTexts(card.getWindow().getDecorView()).contains("离开时关闭电源"));
    }
}
