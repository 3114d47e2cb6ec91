/*
 * Opens lessons of two kinds from a course detail screen under Robolectric, passing each lesson
 * card's JSON answer to CourseDetailTest.openLesson, which returns the recorded card request. An
 * audio lesson leaves the detail screen for CardAudioActivity, and that screen must show the
 * lesson's title. A phone-class lesson stays in the detail screen and plays in its play view. That
 * view's watch time must grow, and after stopping it must grow again once its play button is
 * tapped. The server inherited from CompanyUserJob records every request, so each card's query can
 * be checked.
 */
package com.callato.caibeitv.jobs.course;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.CardAudioActivity;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.ui.view.PhoneClassPlayView;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Audio and phone-class lessons of the catalogue. */
@RunWith(RobolectricTestRunner.class)
public class LessonKindsTest extends CompanyUserJob {
    @Test
    public void audioLessonOpensItsPlayer() throws Exception {
        CourseDetailActivity detail = CourseDetailTest.open(server, 0, 0, 0);
        // The card answer for this lesson has a single material with an mp3 url and a 60 second
        // duration, which makes it an audio card.
        ApiServer.Request card = CourseDetailTest.openLesson(server, detail, 3, "{\"code\":200,\"message\":\"\",\"data\":{\"class\":{\"class_id\":\"3013\","
                + "\"title\":\"第三节 音频\",\"_material_collection\":{\"material_count\":1,\"_show_cover\":\"0\","
                + "\"class_material_collection_id\":\"78\",\"_materials\":[{\"class_material_id\":\"781\",\"sort\":1,"
                + "\"_material_desc\":\"\",\"_material_page_desc\":\"1/1\",\"data\":{\"url\":\"http://127.0.0.1/a.mp3\",\"duration\":60}}]}}}}");
        // The card is asked for by class id 3013, and the message argument prints the whole query
        // if the check fails.
        assertTrue(card.query, card.query.contains("class=3013"));
        // An audio lesson leaves the detail screen, so the next started intent must point at
        // CardAudioActivity.
        Intent next = AppStart.waitForNext(detail);
        assertEquals(CardAudioActivity.class.getName(), next.getComponent().getClassName());
        CardAudioActivity audio = (CardAudioActivity) AppStart.launch(next);
        // Settling for 300 ms lets the launched screen load its card before its texts are read.
        Steps.settle(300);
        assertTrue(Steps.shownTexts(audio.getWindow().getDecorView()).contains("第三节 音频"));
    }

    @Test
    public void phoneClassPlaysInTheCourse() throws Exception {
        // Every media source reports 60000 ms with no preparation delay, so ShadowMediaPlayer can
        // prepare the phone-class audio and its position can advance.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        CourseDetailActivity detail = CourseDetailTest.open(server, 0, 0, 0);
        ApiServer.Request card = CourseDetailTest.openLesson(server, detail, 4, "{\"code\":200,\"message\":\"\",\"data\":{\"class\":{\"class_id\":\"3014\","
                + "\"title\":\"第四节 手机课堂\",\"course_id\":\"301\",\"_material_collection\":{\"_materials\":[{\"data\":{"
                + "\"duration\":60,\"images\":[{\"original\":{\"url\":\"http://127.0.0.1/p1.png\",\"width\":10,\"height\":10}}],"
                + "\"audios\":[{\"url\":\"http://127.0.0.1/p.mp3\",\"filesize\":10}],\"actions\":[{\"time\":0,\"position\":0}]}}]}}}}");
        assertTrue(card.query, card.query.contains("class=3014"));
        // A phone class plays inside the detail screen: its play_layout becomes visible instead of
        // a new activity starting.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.play_layout).getVisibility());
        PhoneClassPlayView play = detail.findViewById(R.id.play_view);
        // A watch time above zero shows that playback has started.
        assertTrue(Steps.waitUntil(() -> play.getWatchTime() > 0));
        // Stopped, the class plays again from its play button.
        play.stop();
        // The watch time at the stop is kept, so the replay must go past it rather than merely be
        // non-zero.
        int heard = play.getWatchTime();
        ((ViewGroup) play.getChildAt(1)).getChildAt(0).performClick();
        // Growth beyond the stopped value shows that the click on the play button restarted
        // playback.
        assertTrue(Steps.waitUntil(() -> play.getWatchTime() > heard));
    }
}
