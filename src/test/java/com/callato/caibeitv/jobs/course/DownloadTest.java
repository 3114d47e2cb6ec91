package com.callato.caibeitv.jobs.course;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.activity.DownLoadListActivity;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C6: download a lesson of the catalogue over WiFi and find it in the download list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void downloadLessonThenList() throws Exception {
        CourseDetailActivity detail = CourseDetailTest.open(server, 0, 0, 0);
        server.answer("/materials/detail/v2.json", CardTest.CARD);
        RecyclerView catalog = CourseDetailTest.catalog(detail);
        catalog.getChildAt(2).findViewById(R.id.img_download).performClick();
        ApiServer.Request card = Steps.waitForRequest(server, "/materials/detail/v2.json");
        assertTrue(card.query, card.query.contains("class=3012"));
        Steps.settle(500);
        assertEquals(detail.getString(R.string.add_download_list), ShadowToast.getTextOfLatestToast());

        DownLoadListActivity list = (DownLoadListActivity) AppStart.launch(new Intent(detail, DownLoadListActivity.class));
        Steps.settle(300);
        assertTrue(Steps.shownTexts(list.getWindow().getDecorView()).contains("第二节 图文"));
    }

    @Test
    public void learnAuthCourseCannotDownload() throws Exception {
        CourseDetailActivity detail = CourseDetailTest.open(server, 0, 1, 0);
        RecyclerView catalog = CourseDetailTest.catalog(detail);
        catalog.getChildAt(2).findViewById(R.id.img_download).performClick();
        Steps.settle(300);
        assertEquals(detail.getString(R.string.can_not_download), ShadowToast.getTextOfLatestToast());
        for (ApiServer.Request request : server.requests()) {
            assertTrue(request.path, !request.path.contains("materials"));
        }
    }
}
