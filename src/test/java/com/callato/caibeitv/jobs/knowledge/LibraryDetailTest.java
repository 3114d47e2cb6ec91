/*
 * Exercises the knowledge base detail screen, opened by deep link for kb1, over a stubbed server
 * seeded from a fixture. The first test checks the load order of detail, chapters, contributors
 * and dynamics, the chapter tree, opening the reader on a chapter, and collecting. The second
 * checks joining a priced base versus a free one through the buy endpoint. The third checks the
 * comment permission, the refusal of empty text, and posting. Each test overrides single endpoints
 * with answer before opening, because the screen reads them while it loads.
 */
package com.callato.caibeitv.jobs.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.KbCommentActivity;
import com.callato.caibeitv.activity.LibReaderActivity;
import com.callato.caibeitv.activity.PayActivity;

import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A knowledge base's detail loads its chapters (shown as the tree, a chapter opens the reader), contributors, dynamics and comments; the user collects it. */
@RunWith(RobolectricTestRunner.class)
public class LibraryDetailTest {
    /**
     * Recreated in setUp for each test, so answers given in one test do not carry into another.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("jobs/knowledge/library.json");
        AppStart.logIn();
    }

    @Test
    public void detailLoadsAndCollects() throws Exception {
        final Activity detail = Steps.byLink("scydcaibei://enterprise_knowledgebasedetails?id=kb1");
        // Waiting for the comments request first means loading has reached that point before the
        // other checks read the recorded paths.
        assertTrue(Steps.waitUntil(() -> Steps.paths(server).contains("/kb/get-comments.json")));
        assertTrue(Steps.waitUntil(() -> "安全生产手册".contentEquals(((TextView) detail.findViewById(R.id.title_text)).getText())));
        // The exact text is compared, including the two spaces between the count and the word.
        assertEquals("3  知识", ((TextView) detail.findViewById(R.id.record_text)).getText().toString());
        List<String> paths = Steps.paths(server);
        // Chains first-occurrence indexes: detail before chapters, chapters before contributors,
        // contributors before dynamics. A missing path gives -1 and fails the check.
        assertTrue(paths.toString(), paths.indexOf("/kb/detail.json") < paths.indexOf("/kb/chapters.json")
                && paths.indexOf("/kb/chapters.json") < paths.indexOf("/kb/contributors.json")
                && paths.indexOf("/kb/contributors.json") < paths.indexOf("/kb/dynamics.json"));

        View tree = detail.findViewById(R.id.tree_recycler_view);
        // The visible rows must be exactly these two titles in this order, with nothing else
        // shown.
        assertTrue(Steps.waitUntil(() -> Steps.shownTexts(tree).equals(Arrays.asList("第一章 总则", "第二章 用电"))));
        // The click goes to the row holding the title, not to the text view itself.
        Steps.rowOf(Steps.find(tree, "第二章 用电")).performClick();
        Intent reader = Steps.next(detail);
        assertEquals(LibReaderActivity.class.getName(), reader.getComponent().getClassName());
        // The reader receives the clicked chapter's id, c2, as its chapter extra.
        assertEquals("c2", reader.getStringExtra(LibReaderActivity.CHAPTER_ID));

        detail.findViewById(R.id.view_collection).performClick();
        assertTrue(Steps.waitUntil(() -> Steps.paths(server).contains("/collection.json")));
        ApiServer.Request collect = Steps.last(server, "/collection.json");
        // The collect request names kb1 as target with target_type 4; the un-collect in
        // LibraryShareTest uses the same pair.
        assertTrue(collect.body, collect.body.contains("target=kb1") && collect.body.contains("target_type=4"));
    }

    /** A priced knowledge base (type 9) goes to payment with the server's order; a free one is joined at once. */
    @Test
    public void pricedJoinGoesToPaymentFreeJoinJoins() throws Exception {
        // need_to_buy plus show_price make the join button read as a purchase and show
        // current_price's text exactly as given.
        server.answer("/kb/detail.json", "{\"code\":200,\"data\":{\"kb\":{\"id\":\"kb1\",\"title\":\"安全生产手册\","
                + "\"purchase\":{\"good_id\":\"kb1\",\"need_to_join\":1,\"need_to_buy\":1,\"show_price\":1,"
                + "\"current_price\":{\"price\":\"¥9.90\",\"color\":\"#ff3300\"}}}}}");
        // A non-zero price with an order code sends the user to payment, and the order code o-77
        // must reach PayActivity's extras.
        server.answer("/v2/buy.json", "{\"code\":200,\"data\":{\"current_price\":990,\"order_code\":\"o-77\",\"detail\":\"手册\"}}");
        final Activity detail = open();
        assertEquals(detail.getString(R.string.buy_project), ((TextView) detail.findViewById(R.id.tv_join_study)).getText().toString());
        assertEquals("¥9.90", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());

        detail.findViewById(R.id.tv_join_study).performClick();
        Intent pay = AppStart.waitForNext(detail);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getExtras().toString(), pay.getExtras().toString().contains("o-77"));
        ApiServer.Request buy = Steps.last(server, "/v2/buy.json");
        assertTrue(buy.body, buy.body.contains("type=9") && buy.body.contains("kb=kb1"));
        // After handing off to payment the purchase bar stays shown, because nothing has been paid
        // yet.
        assertTrue(detail.findViewById(R.id.ll_purchase).isShown());

        // The same button, now answered with price 0, joins directly: the purchase bar goes GONE
        // and a success toast shows, with no payment screen.
        server.answer("/v2/buy.json", "{\"code\":200,\"data\":{\"current_price\":0}}");
        detail.findViewById(R.id.tv_join_study).performClick();
        assertTrue(Steps.waitUntil(() -> detail.findViewById(R.id.ll_purchase).getVisibility() == View.GONE));
        assertEquals(detail.getString(R.string.join_study_success), ShadowToast.getTextOfLatestToast());
    }

    /** Commenting needs the server's can_comment; an empty comment is refused; a sent one opens the comments. */
    @Test
    public void commentNeedsPermissionAndText() throws Exception {
        // With _can_comment 0, tapping the comment button only produces the refusal toast.
        server.answer("/kb/detail.json", "{\"code\":200,\"data\":{\"kb\":{\"id\":\"kb1\",\"title\":\"安全生产手册\",\"_can_comment\":0}}}");
        Activity closed = open();
        closed.findViewById(R.id.submit_comment).performClick();
        assertEquals("该知识库不允许评论", ShadowToast.getTextOfLatestToast());

        // Re-stubbed before a second open, so the new activity reads the new permission together
        // with a comment answer.
        server.answer("/kb/detail.json", "{\"code\":200,\"data\":{\"kb\":{\"id\":\"kb1\",\"title\":\"安全生产手册\",\"_can_comment\":1}}}");
        server.answer("/kb/comment.json", "{\"code\":200,\"data\":{\"comment\":{\"id\":\"m1\",\"kb\":\"kb1\",\"user\":{\"user_id\":\"10001\","
                + "\"nickname\":\"张三\",\"avatar\":\"\",\"avatar_thumb\":\"\"},\"company\":\"20001\",\"content\":\"很实用\",\"target_type\":1,"
                + "\"target\":{\"title\":\"安全生产手册\"},\"like_total\":0,\"_liked\":0,\"_created_date\":\"刚刚\"}}}");
        final Activity open = open();
        open.findViewById(R.id.submit_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.send_txt).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // Empty text is refused locally and no comment request is sent.
        assertTrue(!Steps.paths(server).contains("/kb/comment.json"));

        ((EditText) dialog.findViewById(R.id.content_edit)).setText("很实用");
        dialog.findViewById(R.id.send_txt).performClick();
        Intent comments = AppStart.waitForNext(open);
        assertEquals(KbCommentActivity.class.getName(), comments.getComponent().getClassName());
        ApiServer.Request sent = Steps.last(server, "/kb/comment.json");
        // content= only checks that the field is present, since its value is URL-encoded.
        assertTrue(sent.body, sent.body.contains("kb=kb1") && sent.body.contains("target_type=1") && sent.body.contains("content="));
    }

    /**
     * Returns once the title from the detail response is shown, so the screen has applied that
     * response.
     */
    private Activity open() throws Exception {
        final Activity detail = Steps.byLink("scydcaibei://enterprise_knowledgebasedetails?id=kb1");
        assertTrue(Steps.waitUntil(() -> "安全生产手册".contentEquals(((TextView) detail.findViewById(R.id.title_text)).getText())));
        return detail;
    }
}
