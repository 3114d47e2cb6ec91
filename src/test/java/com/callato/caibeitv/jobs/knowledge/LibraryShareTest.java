/*
 * Opens the detail of a knowledge base that the stubbed server marks as collected, then works its
 * "more" sheet. The first test shares to WeChat, which answers as cancelled: a report naming the
 * kind, the id and the channel is still uploaded. It then un-collects through the sheet, which
 * posts to the uncollection endpoint and flips both the icon and the sheet label back. The second
 * test has the server refuse the un-collect and checks the icon stays collected and a second tap
 * does not send a collect request.
 */
package com.callato.caibeitv.jobs.knowledge;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From a collected knowledge base's sheet the user shares (the share service answers cancelled) and un-collects it. */
@RunWith(RobolectricTestRunner.class)
public class LibraryShareTest {
    /**
     * Assigned in setUp for each test.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("jobs/knowledge/library.json");
        AppStart.logIn();
        // _is_collection 1 makes the screen start as collected; this detail answer applies to both
        // tests.
        server.answer("/kb/detail.json", "{\"code\":200,\"data\":{\"kb\":{\"id\":\"kb1\",\"title\":\"安全生产手册\",\"_is_collection\":1,"
                + "\"_link\":\"https://kb.example/kb1\"}}}");
    }

    @Test
    public void shareCancelledThenUncollect() throws Exception {
        final Activity detail = open();
        ImageView icon = (ImageView) detail.findViewById(R.id.img_collection);
        // The icon is identified by the resource its drawable was created from, read through the
        // Robolectric shadow.
        assertEquals(R.mipmap.bottom_button_collected, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Each call to sheet taps "more" again and takes the latest dialog, so every sheet
        // reflects the current collected state.
        Dialog sheet = sheet(detail);
        assertEquals(detail.getString(R.string.views_collected), ((TextView) sheet.findViewById(R.id.tv_collection)).getText().toString());
        sheet.findViewById(R.id.tv_share_weixin).performClick();
        assertEquals(detail.getString(R.string.cancel_share), ShadowToast.getTextOfLatestToast());
        // A share that ends as cancelled still uploads a report containing share_article, kb1 and
        // wechat.
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/v1/upload-data.json")));
        String report = Steps.last(server, "/v1/upload-data.json").body;
        assertTrue(report, report.contains("share_article") && report.contains("kb1") && report.contains("wechat"));

        server.answer("/uncollection.json", "{\"code\":200,\"message\":\"ok\"}");
        sheet = sheet(detail);
        sheet.findViewById(R.id.tv_collection).performClick();
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/uncollection.json")));
        String body = Steps.last(server, "/uncollection.json").body;
        assertTrue(body, body.contains("target=kb1") && body.contains("target_type=4"));
        // The icon switches to the uncollected resource only after the server answers ok.
        assertTrue(Steps.waitUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.bottom_button_collection));
        // A freshly opened sheet now labels the action as collect.
        assertEquals(detail.getString(R.string.views_collect), ((TextView) sheet(detail).findViewById(R.id.tv_collection)).getText().toString());
    }

    /** An un-collect the server refuses leaves the knowledge base collected, so the next tap tries to un-collect again. */
    @Test
    public void refusedUncollectStaysCollected() throws Exception {
        server.answer("/uncollection.json", "{\"code\":500,\"message\":\"稍后再试\"}");
        final Activity detail = open();
        detail.findViewById(R.id.view_collection).performClick();
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/uncollection.json")));
        // settle leaves time for the refused response to be handled before the test checks that
        // nothing changed.
        Steps.settle(500);
        assertEquals(R.mipmap.bottom_button_collected,
                shadowOf(((ImageView) detail.findViewById(R.id.img_collection)).getDrawable()).getCreatedFromResId());
        detail.findViewById(R.id.view_collection).performClick();
        Steps.settle(500);
        // No collect request is sent: the screen still counts the base as collected, so the second
        // tap tries to un-collect again.
        assertTrue(!Steps.sent(server, "/collection.json"));
    }

    private Activity open() throws Exception {
        final Activity detail = Steps.byLink("scydcaibei://enterprise_knowledgebasedetails?id=kb1");
        assertTrue(Steps.waitUntil(() -> "安全生产手册".contentEquals(((TextView) detail.findViewById(R.id.title_text)).getText())));
        return detail;
    }

    /**
     * Opens the sheet by tapping the more icon, takes the most recently created dialog, and
     * asserts that it is showing.
     */
    private static Dialog sheet(Activity detail) {
        detail.findViewById(R.id.img_more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }
}
