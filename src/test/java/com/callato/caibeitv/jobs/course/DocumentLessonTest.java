/*
 * Drives the document screen against the server inherited from CompanyUserJob through two flows.
 * In the first, a document is opened from a message link, downloaded and recorded, then opened
 * again and shown from the kept copy with no second request. In the second, a missing file ends in
 * the load-failure toast and a closed screen. Both tests count DownloadDocInfo rows before acting,
 * so they check only the change and tolerate rows left by earlier setup.
 */
package com.callato.caibeitv.jobs.course;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.LoadFileActivity;
import com.callato.caibeitv.database.model.DownloadDocInfo;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.gartaria.caibeitv.R;
import com.tencent.smtt.sdk.TbsReaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A document (a lesson, or one a message links by its address) is downloaded once, kept with its checksum, and opened in the document reader. */
@RunWith(RobolectricTestRunner.class)
public class DocumentLessonTest extends CompanyUserJob {
    /**
     * Launches LoadFileActivity directly with the address in the file_url extra; this reopens a
     * document without going through a message.
     */
    private LoadFileActivity open(String url) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadFileActivity.class);
        intent.putExtra("file_url", url);
        return (LoadFileActivity) AppStart.launch(intent);
    }

    /**
     * True only when rl_root is visible and holds exactly one child that is a TbsReaderView, so
     * any extra or different child counts as not shown.
     */
    private static boolean readerShown(LoadFileActivity activity) {
        ViewGroup root = activity.findViewById(R.id.rl_root);
        return root.getVisibility() == View.VISIBLE && root.getChildCount() == 1
                && root.getChildAt(0) instanceof TbsReaderView;
    }

    @Test
    public void downloadThenOpenFromCache() throws Exception {
        server.answer("/files/fire.pdf", "%PDF-1.4 fire");
        String url = server.getBaseUrl() + "files/fire.pdf";
        // Row count taken before the launch; the new record is then expected at index records,
        // which relies on rows coming back in insertion order.
        int records = DatabaseHelper.queryAll(DownloadDocInfo.class).size();
        LoadFileActivity first = (LoadFileActivity) AppStart.launch(Steps.fromMessage(server, "消防制度",
                "scydcaibei://document?url=" + java.net.URLEncoder.encode(url, "UTF-8")));
        assertTrue(Steps.waitUntil(() -> readerShown(first)));
        // Exactly one request shows the first open downloaded the file once.
        assertEquals(1, Steps.requests(server, "/files/fire.pdf").size());
        List<DownloadDocInfo> kept = DatabaseHelper.queryAll(DownloadDocInfo.class);
        assertEquals(records + 1, kept.size());
        assertTrue(kept.get(records).file_name, kept.get(records).file_name.endsWith(".pdf"));
        // No toast at all means no error path ran.
        assertNull(ShadowToast.getTextOfLatestToast());

        LoadFileActivity second = open(url);
        assertTrue(Steps.waitUntil(() -> readerShown(second)));
        // Still one request after the second open, so the reader was fed from the kept file rather
        // than a new download.
        assertEquals(1, Steps.requests(server, "/files/fire.pdf").size());
    }

    @Test
    public void missingDocumentClosesTheScreen() throws Exception {
        int records = DatabaseHelper.queryAll(DownloadDocInfo.class).size();
        LoadFileActivity activity = open(server.getBaseUrl() + "files/gone.pdf");
        // No answer is registered for gone.pdf, so the download fails; the screen must finish
        // itself and toast the load-failure text.
        assertTrue(Steps.waitUntil(activity::isFinishing));
        assertEquals("文件加载失败", ShadowToast.getTextOfLatestToast());
        assertTrue(Steps.sent(server, "/files/gone.pdf"));
        // A failed download leaves no record behind.
        assertEquals(records, DatabaseHelper.queryAll(DownloadDocInfo.class).size());
    }
}
