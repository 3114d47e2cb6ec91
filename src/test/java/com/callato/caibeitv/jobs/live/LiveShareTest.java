/*
 * Drives the teacher's side of a running live through Robolectric. Each test logs in as the
 * teacher, opens live 501 through the link route, enters the push screen with publisher() and then
 * works its "more" menu with menu(). The @Before method here stubs the publishing endpoints on the
 * server that LiveSteps.setUp starts and grants permissions; JUnit 4 runs a superclass's @Before
 * first, so the server exists by then. Picture sharing reads a fake media-store provider that
 * gallery() registers, and card sharing reads stubbed course and material answers. The tests then
 * check which share events reached the server and which push-screen views are shown, hidden or
 * removed.
 */
package com.callato.caibeitv.jobs.live;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.CardActivity;
import com.callato.caibeitv.jobs.Steps;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** During the push the teacher shares pictures from the gallery or a course card, then stops sharing. */
@RunWith(RobolectricTestRunner.class)
public class LiveShareTest extends LiveSteps {
    /**
     * Unlike ROOM in LiveSteps, this answer is complete, names user 10001 and sets is_teacher to 1
     * with status 2; publisher() waits for the detail screen built from it to show the entry label
     * before tapping play.
     */
    static final String TEACHER = "{\"code\":200,\"data\":{\"room\":{\"id\":\"501\",\"user\":\"10001\",\"title\":\"安全生产直播\","
            + "\"chat_room\":\"room-501\",\"teacher\":{\"teacher_id\":\"7\",\"name\":\"王老师\"},\"company\":{\"abbreviation\":\"财贝\"},"
            + "\"_status_label\":{\"title\":\"直播中\",\"background_color\":\"#FF0000\"},\"type\":1,\"push_platform\":2,"
            + "\"watch_count\":12,\"person\":100,\"_status\":2,\"is_teacher\":1}}}";

    public LiveShareTest() {
        // Passes the teacher's name and avatar up, so setUp logs in as this user rather than the
        // default learner.
        super("王老师", "http://127.0.0.1/t.png");
    }

    @Before
    public void answerThePublishing() {
        // Answered here because publisher() opens the detail through detailByLink, which stubs no
        // detail page of its own.
        server.answer("/live/detail-page.json", TEACHER);
        server.answer("/live/get-push-url.json", "{\"code\":200,\"data\":{\"push_url\":\"rtmp://push/501\"}}");
        server.answer("/live/start-push-event.json", "{\"code\":200}");
        server.answer("/live/start-share-image-event.json", "{\"code\":200}");
        server.answer("/live/end-share-image-event.json", "{\"code\":200}");
        // Granted on the application's shadow before any activity starts, so the app's checks for
        // camera, microphone and storage succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void sharePictures() throws Exception {
        // Two gallery rows, which is why the grid's adapter count is awaited as 2 below.
        gallery("board.png", "plan.png");
        Activity publisher = publisher();
        menu(publisher, 1);
        GridView grid = (GridView) publisher.findViewById(R.id.child_grid);
        assertTrue(Steps.waitUntil(() -> grid.getAdapter().getCount() == 2));
        // Robolectric does not lay out a GridView's children by itself; without this,
        // getChildAt(0) would be null.
        shadowOf(grid).populateItems();
        grid.getChildAt(0).performClick();
        TextView complete = (TextView) publisher.findViewById(R.id.complete);
        // One picture ticked, so the label ends with the ticked count over 10.
        assertTrue(complete.getText().toString().endsWith("(1/10)"));
        complete.performClick();
        Steps.settle(200);
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/live/start-share-image-event.json")));
        // The event must carry the room id 501 taken from TEACHER.
        assertTrue(Steps.last(server, "/live/start-share-image-event.json").body.contains("501"));
        // Sharing swaps the camera-switch button for the exit-share control, and the picker grid
        // is removed from the window.
        assertEquals(View.VISIBLE, publisher.findViewById(R.id.view_exit_share).getVisibility());
        assertEquals(View.GONE, publisher.findViewById(R.id.img_switch_cam).getVisibility());
        assertTrue(publisher.findViewById(R.id.child_grid) == null);

        // While sharing, the menu refuses the other shares; stopping gives the camera back.
        menu(publisher, 2);
        // Item 2 would start card sharing; while pictures are shared the screen answers with this
        // toast instead.
        assertEquals("当前状态不能执行该操作", ShadowToast.getTextOfLatestToast());
        publisher.findViewById(R.id.view_exit_share).performClick();
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/live/end-share-image-event.json")));
        assertEquals(View.GONE, publisher.findViewById(R.id.view_exit_share).getVisibility());
        assertEquals(View.VISIBLE, publisher.findViewById(R.id.img_switch_cam).getVisibility());
    }

    /**
     * Sharing a course card: the teacher picks a course, one of its lessons, and the lesson's card
     * opens in share mode, which turns the push into a screen push; leaving the card ends it.
     */
    @Test
    public void shareCourseCard() throws Exception {
        // One course, 301, which the picker list must show by its title.
        server.answer("/live-anchor/courses.json", "{\"code\":200,\"data\":{\"page_size\":10,\"list\":[{\"course_id\":\"301\",\"title\":\"安全生产\"}]}}");
        // The course holds a type-1 heading and a type-2 lesson with class_id 3012; only the
        // lesson is expected as a row in the lesson list.
        server.answer("/v1/course.json", "{\"code\":200,\"message\":\"\",\"data\":{\"enable_learn_auth\":0,\"course\":{\"course_id\":\"301\",\"title\":\"安全生产\",\"_need_to_buy\":0,"
                + "\"classes\":[{\"type\":1,\"title\":\"第一章\"},{\"type\":2,\"data_type\":2,\"class_id\":\"3012\",\"title\":\"第二节 图文\"}]}}}");
        // The material detail for class 3012: one material of type 4, the body of the card that
        // opens.
        server.answer("/materials/detail/v2.json", "{\"code\":200,\"message\":\"\",\"data\":{\"material_is_complete\":1,\"class\":{"
                + "\"class_id\":\"3012\",\"title\":\"第二节 图文\",\"_material_collection\":{\"material_count\":1,"
                + "\"_show_cover\":\"0\",\"class_material_collection_id\":\"77\",\"type_data\":{},"
                + "\"teacher\":{\"teacher_id\":\"9\",\"name\":\"王老师\",\"avatar\":\"\",\"avatar_thumb\":\"\"},"
                + "\"_materials\":[{\"class_material_id\":\"771\",\"sort\":1,\"_material_desc\":\"\",\"_material_page_desc\":\"1/1\","
                + "\"data\":{\"type\":4,\"title\":\"防火须知\",\"text\":\"离开时关闭电源\"}}]}}}}");
        // Card sharing reports through the screen-share events, not the image-share ones stubbed
        // in @Before.
        server.answer("/live/start-share-screen-event.json", "{\"code\":200}");
        server.answer("/live/end-share-screen-event.json", "{\"code\":200}");
        server.answer("/v1/upload-data.json", "{\"code\":200,\"message\":\"\",\"data\":null}");
        Activity publisher = publisher();
        menu(publisher, 2);
        View courses = publisher.findViewById(R.id.recycle_item);
        assertTrue(Steps.waitUntil(() -> Steps.find(courses, "安全生产") != null));
        Steps.clickable(courses, "安全生产").performClick();
        View lessons = publisher.findViewById(R.id.recycle_view);
        assertTrue(Steps.waitUntil(() -> Steps.find(lessons, "第二节 图文") != null));
        assertTrue(Steps.find(lessons, "第一章") == null);
        Steps.clickable(lessons, "第二节 图文").performClick();
        publisher.findViewById(R.id.btn_join).performClick();
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/materials/detail/v2.json")));
        assertTrue(Steps.last(server, "/materials/detail/v2.json").query.contains("3012"));
        // A one-element array lets the lambda below store the intent it finds, since a captured
        // local must be effectively final.
        ShadowActivity.IntentForResult[] card = new ShadowActivity.IntentForResult[1];
        // Robolectric keeps the screens every open activity starts in one list, newest first.
        assertTrue(Steps.waitUntil(() -> {
            // Each call removes the entry it returns, so the loop empties the queue and keeps the
            // last CardActivity intent met; a later poll sees only what was started since.
            for (ShadowActivity.IntentForResult started; (started = shadowOf(publisher).getNextStartedActivityForResult()) != null; ) {
                if (CardActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                    card[0] = started;
                }
            }
            return card[0] != null;
        }));
        // Once the card is started, the course picker is no longer in the push screen.
        assertTrue(publisher.findViewById(R.id.recycle_item) == null);

        // Robolectric only records started activities, so the card is launched by hand from the
        // recorded intent.
        Activity shown = AppStart.launch(card[0].intent);
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/live/start-share-screen-event.json")));
        shown.finish();
        // Feeds the card's result code back to the push screen, matched by the intent it started;
        // this return is what must end the screen share.
        shadowOf(publisher).receiveResult(card[0].intent, shadowOf(shown).getResultCode(), null);
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/live/end-share-screen-event.json")));
    }

    /** "Done" with nothing ticked shares nothing. */
    @Test
    public void nothingTickedSharesNothing() throws Exception {
        // One row, so the adapter count awaited below is 1.
        gallery("board.png");
        Activity publisher = publisher();
        menu(publisher, 1);
        GridView grid = (GridView) publisher.findViewById(R.id.child_grid);
        assertTrue(Steps.waitUntil(() -> grid.getAdapter().getCount() == 1));
        // Nothing is ticked before Done.
        publisher.findViewById(R.id.complete).performClick();
        Steps.settle(300);
        assertFalse(Steps.sent(server, "/live/start-share-image-event.json"));
        // The share controls never appeared, since no share began.
        assertEquals(View.GONE, publisher.findViewById(R.id.view_exit_share).getVisibility());
    }

    /**
     * Shared by every test: opens live 501, waits for the entry label, taps play, launches the
     * activity the detail started, and returns it once the start-push event has reached the
     * server.
     */
    private Activity publisher() throws Exception {
        Activity detail = detailByLink("501");
        assertTrue(Steps.waitUntil(() -> "进入直播".equals(((TextView) detail.findViewById(R.id.tv_status)).getText().toString())));
        detail.findViewById(R.id.btn_play).performClick();
        Activity publisher = AppStart.launch(Steps.next(detail));
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/live/start-push-event.json")));
        return publisher;
    }

    /** Opens the "more" menu and taps its item (1 pictures, 2 course cards, 3 link-mic). */
    private static void menu(Activity publisher, int item) {
        // Child 0 opens the menu; the item index counts from 1 after it, as listed above.
        ViewGroup more = (ViewGroup) publisher.findViewById(R.id.expand_more);
        more.getChildAt(0).performClick();
        more.getChildAt(item).performClick();
        // Runs the work the taps posted to the main looper before the caller inspects the screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The device's gallery, as the media store lists it: small image files. */
    private static void gallery(String... names) throws Exception {
        // The DCIM directory under the cache dir is made before any picture is written into it.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME});
        // Row ids start at 1 and rise with each name, in the order given.
        int id = 1;
        for (String name : names) {
            File file = Steps.picture("DCIM/" + name);
            rows.addRow(new Object[]{id++, file.getPath(), file.length(), name});
        }
        // Registered under MediaStore.AUTHORITY, so media-store queries made through the content
        // resolver reach Gallery; rows is set after creation.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY).get().rows = rows;
    }

    /** The media store's image list. */
    public static class Gallery extends ContentProvider {
        /**
         * Null until gallery() sets it.
         */
        Cursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the external images URI returns rows; any other URI gets null.
            return uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? rows : null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are ignored: insert gives no URI, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
