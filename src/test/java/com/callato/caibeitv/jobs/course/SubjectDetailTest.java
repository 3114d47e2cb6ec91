/*
 * Opens the topic screen for topic 55 with a one-course list answer and checks its header text,
 * the join button and what joining does. A buy answer with price 0 sends type=2 for the topic and
 * hides the join button. A non-zero price with an order code leads to PayActivity carrying those
 * values. Setting _need_to_buy to 0 hides the join button from the start, and a half-black,
 * half-white cover file must come out blurred in the background image.
 */
package com.callato.caibeitv.jobs.course;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.PayActivity;
import com.callato.caibeitv.activity.SubjectDetailActivity;
import com.callato.caibeitv.entity.SubjectBean;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A topic of the catalogue, its courses, joining it (price 0) or going to pay. */
@RunWith(RobolectricTestRunner.class)
public class SubjectDetailTest extends CompanyUserJob {
    /**
     * One course with _need_to_buy as the string "1"; boughtTopicOffersNoJoin swaps that field to
     * "0" by text replacement, so its exact spelling here must stay.
     */
    private static final String COURSES = "{\"code\":200,\"message\":\"\",\"data\":{\"page_size\":1,\"courses\":[{"
            + "\"course_id\":\"301\",\"title\":\"安全生产\",\"introduction\":\"入门\",\"crowd\":\"全员\","
            + "\"teacher\":{\"name\":\"王老师\",\"teacher_id\":\"9\",\"avatar\":\"\",\"avatar_thumb\":\"\"},"
            + "\"original_price\":0,\"current_price\":0,\"cover\":\"\",\"cover_thumb\":\"\",\"play_count\":5,"
            + "\"data_type\":\"1\",\"first_class_size\":1,\"like_count\":2,\"_can_share\":\"1\",\"_need_to_buy\":\"1\","
            + "\"class_count\":3}]}}";

    private SubjectDetailActivity open(String cover) throws Exception {
        return open(cover, COURSES);
    }

    /**
     * Registers the course list answer before launch, builds the topic bean, and returns only
     * after the list request for topic 55 was sent.
     */
    private SubjectDetailActivity open(String cover, String courses) throws Exception {
        server.answer("/v2/courses.json", courses);
        SubjectBean subject = new SubjectBean();
        subject.id = "55";
        subject.title = "安全专题";
        // session 3 and playCount 12 produce the header text checked as 第3期 12人已学过.
        subject.session = "3";
        subject.playCount = "12";
        subject.cover = cover;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectDetailActivity.class);
        intent.putExtra(SubjectDetailActivity.EXTRA_SUBJECT_DATA, subject);
        SubjectDetailActivity activity = (SubjectDetailActivity) AppStart.launch(intent);
        ApiServer.Request list = Steps.waitForRequest(server, "/v2/courses.json");
        assertNotNull(list);
        assertTrue(list.query, list.query.contains("topic=55"));
        return activity;
    }

    @Test
    public void joinFreeTopic() throws Exception {
        SubjectDetailActivity activity = open(null);
        RecyclerView recycler = activity.findViewById(R.id.recycler_view);
        // One course in the answer gives one adapter item.
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertEquals("第3期 12人已学过", ((TextView) activity.findViewById(R.id.count_text)).getText().toString());
        View join = activity.findViewById(R.id.view_add);
        assertEquals(View.VISIBLE, join.getVisibility());

        // Price 0 with an empty order code is the free-join answer.
        server.answer("/v2/buy.json", "{\"code\":200,\"message\":\"\",\"data\":{\"current_price\":0,\"order_code\":\"\"}}");
        join.performClick();
        ApiServer.Request buy = Steps.waitForRequest(server, "/v2/buy.json");
        // The buy form names the topic and type 2.
        assertTrue(buy.body, buy.body.contains("topic=55") && buy.body.contains("type=2"));
        // After the free join, the button is gone.
        assertEquals(View.GONE, join.getVisibility());
    }

    /** A topic whose courses are all bought already offers no join. */
    @Test
    public void boughtTopicOffersNoJoin() throws Exception {
        SubjectDetailActivity activity = open(null, COURSES.replace("\"_need_to_buy\":\"1\"", "\"_need_to_buy\":\"0\""));
        assertTrue(Steps.waitUntil(() -> activity.findViewById(R.id.view_add).getVisibility() == View.GONE));
    }

    @Test
    public void paidTopicGoesToPay() throws Exception {
        SubjectDetailActivity activity = open(null);
        server.answer("/v2/buy.json", "{\"code\":200,\"message\":\"\",\"data\":{\"current_price\":990,\"order_code\":\"OC-9\","
                + "\"_subject\":\"安全专题\",\"_detail\":\"专题\"}}");
        activity.findViewById(R.id.view_add).performClick();
        // waitForNext waits for the started intent instead of reading it once.
        Intent next = AppStart.waitForNext(activity);
        assertNotNull(next);
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("OC-9", next.getStringExtra(PayActivity.EXTRA_ORDER_ID));
        // The order code and price 990 from the buy answer are passed on as extras.
        assertEquals(990, next.getIntExtra(PayActivity.EXTRA_PRICE, 0));
    }

    @Test
    public void coverIsShownBlurred() throws Exception {
        // A 60x40 image whose left 30 columns are black and right 30 white, so a sharp edge runs
        // down column 30.
        Bitmap edge = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60 * 40; i++) {
            // i % 60 is the column and i / 60 the row; for example i = 95 is column 35, row 1,
            // which is white.
            edge.setPixel(i % 60, i / 60, i % 60 < 30 ? Color.BLACK : Color.WHITE);
        }
        // Written as a PNG to the cache directory and passed to the screen as a file path.
        File cover = new File(RuntimeEnvironment.getApplication().getCacheDir(), "edge.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            edge.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView background = open(cover.getPath()).findViewById(R.id.bg_img);
        // Glide fades from the placeholder to the picture it transformed.
        assertTrue(Steps.waitUntil(() -> background.getDrawable() instanceof TransitionDrawable));
        // Layer 1 of the transition holds the final picture, and layer 0 the placeholder.
        Bitmap shown = ((GlideBitmapDrawable) ((TransitionDrawable) background.getDrawable()).getDrawable(1)).getBitmap();
        // The source pixel at column 30, row 20 is white (red 255), so a value strictly between
        // 0x40 and 0xc0 shows black mixed in across the edge.
        int grey = Color.red(shown.getPixel(30, 20));
        assertTrue("edge " + grey, grey > 0x40 && grey < 0xc0);
    }
}
