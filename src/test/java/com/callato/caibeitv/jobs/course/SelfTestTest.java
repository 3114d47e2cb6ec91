/*
 * Feeds MeasureActivity a hand-built card with one two-option question and plays it through real
 * touch events on the swipe cards. answer() waits for the top card to show an option and pauses
 * past the tap debounce. It then touches the option's centre through the activity root and returns
 * the resource id of the mark image. The tests wait for the result view, click OK and read the
 * submitted form, checking the class, the measure id and the chosen option ids as JSON.
 */
package com.callato.caibeitv.jobs.course;

import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.MeasureActivity;
import com.callato.caibeitv.entity.CardListBean;
import com.callato.caibeitv.entity.MeasureBean;
import com.callato.caibeitv.entity.MeasureOptionsBean;
import com.callato.caibeitv.extra.flingswipe.SwipeFlingAdapterView;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course self-test: answer the swipe card, see the result, submit the answers. */
@RunWith(RobolectricTestRunner.class)
public class SelfTestTest extends CompanyUserJob {
    /** The test block of a card as the catalogue's card request gives it to the card's self-test button. */
    private static CardListBean card() {
        // One question with options o1 and o2.
        MeasureBean question = new MeasureBean();
        question.id = "q1";
        question.text = "离开时要做什么";
        question.type = "100100100";
        question.optionsBeanList.add(option("o1", "关电源"));
        question.optionsBeanList.add(option("o2", "开窗"));
        CardListBean card = new CardListBean();
        // classId and measureId come back in the submitted form as class and class_material;
        // resultText is the line the result view must show.
        card.classId = "3012";
        card.measureId = "779";
        card.testTitle = "小测";
        card.resultText = "关电源才安全";
        card.measureBeanList.add(question);
        return card;
    }

    private static MeasureOptionsBean option(String id, String text) {
        MeasureOptionsBean option = new MeasureOptionsBean();
        option.id = id;
        option.text = text;
        return option;
    }

    /** Touches the option of the top card where the screen shows it, as a finger does; gives the mark (right/wrong image) the screen then shows. */
    static int answer(MeasureActivity activity, String option) throws InterruptedException {
        SwipeFlingAdapterView cards = activity.findViewById(R.id.swipe_view);
        // Cards are laid out after launch, so this waits until a top card exists and contains the
        // option text.
        assertTrue(Steps.waitUntil(() -> cards.getSelectedView() != null && Steps.find(cards.getSelectedView(), option) != null));
        Thread.sleep(600); // a user's pause: taps closer than 500 ms to the last one are dropped
        // The option's on-screen rectangle gives the point a finger would hit.
        Rect rect = new Rect();
        Steps.find(cards.getSelectedView(), option).getGlobalVisibleRect(rect);
        // The touch goes to the activity root rather than the option view, so the screen's own
        // touch handling decides what was hit.
        Steps.root(activity).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        // After a hit, the state_bg overlay must be visible at once.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.state_bg).getVisibility());
        // The drawable shadow reports which resource the mark was loaded from, so callers can
        // compare it with the right or wrong image ids.
        return shadowOf(((ImageView) activity.findViewById(R.id.state_img)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void answerThenSubmit() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeasureActivity.class);
        // The card travels in the card_list_bean extra; the second test leaves is_project out.
        intent.putExtra("card_list_bean", card());
        intent.putExtra("is_project", false);
        MeasureActivity activity = (MeasureActivity) AppStart.launch(intent);
        SwipeFlingAdapterView cards = activity.findViewById(R.id.swipe_view);
        answer(activity, "关电源");
        // The question text is still among the card texts right after the answer.
        assertTrue(Steps.texts(cards).contains("离开时要做什么"));
        View result = activity.findViewById(R.id.result_view);
        assertTrue(Steps.waitUntil(() -> result.getVisibility() == View.VISIBLE));
        // Once the only card is answered, the result view shows and the card stack is gone.
        assertEquals(View.GONE, cards.getVisibility());
        assertTrue(Steps.find(activity.getWindow().getDecorView(), "关电源才安全") != null);

        // Answered before OK is clicked, so the submit gets a success.
        server.answer("/v2/course-test.json", "{\"code\":200,\"message\":\"\",\"data\":null}");
        activity.findViewById(R.id.btn_ok).performClick();
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/v2/course-test.json")));
        // The body is form-encoded, so it is URL-decoded before the plain-text checks.
        String body = URLDecoder.decode(Steps.last(server, "/v2/course-test.json").body, "UTF-8");
        assertTrue(body, body.contains("class=3012") && body.contains("class_material=779")
                && body.contains("data=[{\"question_id\":\"q1\",\"options\":[\"o1\"]}]"));
        // A successful submit finishes the screen.
        assertTrue(Steps.waitUntil(activity::isFinishing));
    }

    /** A touch on the card beside its options answers nothing: only the option then chosen is sent. */
    @Test
    public void aTouchBesideTheOptionsSendsNoAnswer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeasureActivity.class);
        intent.putExtra("card_list_bean", card());
        MeasureActivity activity = (MeasureActivity) AppStart.launch(intent);
        SwipeFlingAdapterView cards = activity.findViewById(R.id.swipe_view);
        assertTrue(Steps.waitUntil(() -> cards.getSelectedView() != null && Steps.find(cards.getSelectedView(), "离开时要做什么") != null));
        Thread.sleep(600); // a user's pause: taps closer than 500 ms to the last one are dropped
        Rect rect = new Rect();
        // The touch lands on the question text, away from both options.
        Steps.find(cards.getSelectedView(), "离开时要做什么").getGlobalVisibleRect(rect);
        Steps.root(activity).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        // A real answer follows the stray touch; the 600 ms pause inside answer keeps it from
        // being dropped.
        answer(activity, "关电源");
        assertTrue(Steps.waitUntil(() -> activity.findViewById(R.id.result_view).getVisibility() == View.VISIBLE));

        server.answer("/v2/course-test.json", "{\"code\":200,\"message\":\"\",\"data\":null}");
        activity.findViewById(R.id.btn_ok).performClick();
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/v2/course-test.json")));
        String body = URLDecoder.decode(Steps.last(server, "/v2/course-test.json").body, "UTF-8");
        // Only o1 is sent, which proves the stray touch recorded no option.
        assertTrue(body, body.contains("data=[{\"question_id\":\"q1\",\"options\":[\"o1\"]}]"));
    }
}
