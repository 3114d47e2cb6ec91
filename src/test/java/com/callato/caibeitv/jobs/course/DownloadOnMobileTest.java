/*
 * Checks the two gates that stand before a lesson download when the active network is mobile. The
 * net_download preference, when off, yields a refusal dialog; when on, a confirmation dialog
 * appears instead. Only after confirming is the lesson detail request sent, and the test answers
 * it with code 404 to see the server's message shown in a new dialog. setUp logs in and reports a
 * connected LTE network through the Robolectric ConnectivityManager shadow before any screen
 * starts.
 */
package com.callato.caibeitv.jobs.course;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.utils.PreferenceUtils;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On a mobile network a lesson downloads only when mobile downloads are allowed, and after a
 * confirmation; a lesson the server cannot give is told in a message.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadOnMobileTest {
    /**
     * Started fresh for each test by setUp and shared with catalog().
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as connected mobile LTE; this is the connection type the
        // download clicks below see.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Opens course 301 with a catalogue of one chapter header and one picture-text lesson (class
     * 3012), switches to the second page and returns its list once both rows are laid out, so row
     * index 1 is the lesson.
     */
    private RecyclerView catalog() throws Exception {
        CourseDetailActivity activity = CourseDetailTest.launch(server, "{\"code\":200,\"message\":\"\",\"data\":{\"enable_learn_auth\":0,\"course\":"
                + "{\"course_id\":\"301\",\"title\":\"安全生产\",\"current_price\":0,\"can_join\":true,\"isneedjoin\":true,"
                + "\"_show_comments\":true,\"_need_to_buy\":0,\"classes\":[{\"type\":1,\"title\":\"第一章\"},"
                + "{\"type\":2,\"data_type\":2,\"class_id\":\"3012\",\"title\":\"第二节 图文\"}]}}}");
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The pager has no adapter until the course answer is handled, so setCurrentItem before
        // that would have nothing to switch to.
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/v1/course.json") && pager.getAdapter() != null));
        pager.setCurrentItem(1);
        // A one-slot array lets the polling lambda hand the found list out, since a lambda can
        // capture only effectively final locals.
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(Steps.waitUntil(() -> {
            // The page fragment may have no view yet while it is being created; returning null
            // keeps the poll going.
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
            list[0] = page == null ? null : page.findViewById(R.id.id_stickynavlayout_innerscrollview);
            return list[0] != null && list[0].getChildCount() == 2;
        }));
        return list[0];
    }

    @Test
    public void mobileDownloadNeedsTheSettingThenAConfirmation() throws Exception {
        RecyclerView catalog = catalog();
        Context app = RuntimeEnvironment.getApplication();
        catalog.getChildAt(1).findViewById(R.id.img_download).performClick();
        Steps.settle(300);
        // With the setting off, the click shows the net_not_open dialog and sends no detail
        // request.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(Steps.texts(refused.getWindow().getDecorView()).contains(app.getString(R.string.net_not_open)));
        assertFalse(Steps.sent(server, "/materials/detail/v2.json"));
        refused.dismiss();

        // The setting that allows mobile downloads (its screen is not in the tree) is on.
        PreferenceUtils.sharePreference().setBoolean("net_download", true);
        catalog.getChildAt(1).findViewById(R.id.img_download).performClick();
        Steps.settle(300);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // A new dialog, not the refused one, must carry the net_is_4g warning, and still no
        // request goes out before the user confirms.
        assertNotSame(refused, confirm);
        assertTrue(Steps.texts(confirm.getWindow().getDecorView()).contains(app.getString(R.string.net_is_4g)));
        assertFalse(Steps.sent(server, "/materials/detail/v2.json"));
        // Registered before the confirm click, so the first detail request gets a 404 whose
        // message the screen must show.
        server.answer("/materials/detail/v2.json", "{\"code\":404,\"message\":\"课时已下架\",\"data\":null}");
        Steps.clickable(confirm.getWindow().getDecorView(), app.getString(R.string.dialog_confirm)).performClick();
        // Waits for a dialog other than the confirmation that carries the server's message text.
        assertTrue(Steps.waitUntil(() -> ShadowDialog.getLatestDialog() != confirm
                && Steps.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("课时已下架")));
        // The request names the clicked lesson's class id.
        assertTrue(Steps.last(server, "/materials/detail/v2.json").query.contains("class=3012"));
    }
}
