package com.callato.caibeitv.jobs.live;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.utils.Utils;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L3: during the push the teacher shares pictures from the gallery, then stops sharing. */
@RunWith(RobolectricTestRunner.class)
public class LiveShareTest {
    static final String TEACHER = "{\"code\":200,\"data\":{\"room\":{\"id\":\"501\",\"user\":\"10001\",\"title\":\"安全生产直播\","
            + "\"chat_room\":\"room-501\",\"teacher\":{\"teacher_id\":\"7\",\"name\":\"王老师\"},\"company\":{\"abbreviation\":\"财贝\"},"
            + "\"_status_label\":{\"title\":\"直播中\",\"background_color\":\"#FF0000\"},\"type\":1,\"push_platform\":2,"
            + "\"watch_count\":12,\"person\":100,\"_status\":2,\"is_teacher\":1}}}";
    ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        MainApplication.getInstance().initThirdPartySdks();
        MainApplication.getInstance().bindAlias("10001", "10001");
        server.answer("/live/detail-page.json", TEACHER);
        server.answer("/live/get-push-url.json", "{\"code\":200,\"data\":{\"push_url\":\"rtmp://push/501\"}}");
        server.answer("/live/start-push-event.json", "{\"code\":200}");
        server.answer("/live/start-share-image-event.json", "{\"code\":200}");
        server.answer("/live/end-share-image-event.json", "{\"code\":200}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void sharePictures() throws Exception {
        gallery("board.png", "plan.png");
        Activity publisher = publisher();
        menu(publisher, 1);
        GridView grid = (GridView) publisher.findViewById(R.id.child_grid);
        assertTrue(Steps.waitUntil(() -> grid.getAdapter().getCount() == 2));
        shadowOf(grid).populateItems();
        grid.getChildAt(0).performClick();
        TextView complete = (TextView) publisher.findViewById(R.id.complete);
        assertTrue(complete.getText().toString().endsWith("(1/10)"));
        complete.performClick();
        Steps.settle(200);
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/live/start-share-image-event.json")));
        assertTrue(Steps.last(server, "/live/start-share-image-event.json").body.contains("501"));
        assertEquals(View.VISIBLE, publisher.findViewById(R.id.view_exit_share).getVisibility());
        assertEquals(View.GONE, publisher.findViewById(R.id.img_switch_cam).getVisibility());
        assertTrue(publisher.findViewById(R.id.child_grid) == null);

        // While sharing, the menu refuses the other shares; stopping gives the camera back.
        menu(publisher, 2);
        assertEquals("当前状态不能执行该操作", ShadowToast.getTextOfLatestToast());
        publisher.findViewById(R.id.view_exit_share).performClick();
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/live/end-share-image-event.json")));
        assertEquals(View.GONE, publisher.findViewById(R.id.view_exit_share).getVisibility());
        assertEquals(View.VISIBLE, publisher.findViewById(R.id.img_switch_cam).getVisibility());
    }

    /** "Done" with nothing ticked shares nothing. */
    @Test
    public void nothingTickedSharesNothing() throws Exception {
        gallery("board.png");
        Activity publisher = publisher();
        menu(publisher, 1);
        GridView grid = (GridView) publisher.findViewById(R.id.child_grid);
        assertTrue(Steps.waitUntil(() -> grid.getAdapter().getCount() == 1));
        publisher.findViewById(R.id.complete).performClick();
        Steps.settle(300);
        assertFalse(Steps.sent(server, "/live/start-share-image-event.json"));
        assertEquals(View.GONE, publisher.findViewById(R.id.view_exit_share).getVisibility());
    }

    private Activity publisher() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Utils.processUrlJump(from, "scydcaibei://live?id=501"));
        Activity detail = AppStart.launch(Steps.next(from));
        assertTrue(Steps.waitUntil(() -> "进入直播".equals(((TextView) detail.findViewById(R.id.tv_status)).getText().toString())));
        detail.findViewById(R.id.btn_play).performClick();
        Activity publisher = AppStart.launch(Steps.next(detail));
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/live/start-push-event.json")));
        return publisher;
    }

    /** Opens the "more" menu and taps its item (1 pictures, 2 course cards, 3 link-mic). */
    private static void menu(Activity publisher, int item) {
        ViewGroup more = (ViewGroup) publisher.findViewById(R.id.expand_more);
        more.getChildAt(0).performClick();
        more.getChildAt(item).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The device's gallery, as the media store lists it: small image files. */
    private static void gallery(String... names) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME});
        int id = 1;
        for (String name : names) {
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            rows.addRow(new Object[]{id++, file.getPath(), file.length(), name});
        }
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY).get().rows = rows;
    }

    /** The media store's image list. */
    public static class Gallery extends ContentProvider {
        Cursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? rows : null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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
