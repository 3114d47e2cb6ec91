/*
 * Drives the comment list screen against a stubbed API server, whose `server` field is inherited
 * from CompanyUserJob. The comments endpoint returns one comment with two likes, and the like
 * endpoint returns a total of "3". The test launches the screen for knowledge base kb1 and checks
 * that the comment text and its author appear. It then taps the like control and checks both the
 * new count and the form body of the like request.
 */
package com.callato.caibeitv.jobs.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.KbCommentActivity;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A knowledge base's comments are listed; the user likes one. */
@RunWith(RobolectricTestRunner.class)
public class KbCommentTest extends CompanyUserJob {
    @Test
    public void listsCommentsAndLikesOne() throws Exception {
        server.answer("/kb/get-comments.json", "{\"code\":200,\"data\":{\"page_size\":10,\"comment_total\":1,\"list\":[{\"id\":\"m1\",\"kb\":\"kb1\","
                + "\"_kb_title\":\"安全生产手册\",\"user\":{\"user_id\":\"u2\",\"nickname\":\"李工\",\"avatar\":\"\",\"avatar_thumb\":\"\"},\"company\":\"20001\","
                + "\"content\":\"第三章很实用\",\"target_type\":1,\"target\":{\"title\":\"安全生产手册\"},\"like_total\":2,\"_liked\":0,\"_created_date\":\"昨天\"}]}}");
        // The like total comes back as the string "3", and that string is what the count view must
        // show after the tap.
        server.answer("/kb/like.json", "{\"code\":200,\"data\":{\"like_total\":\"3\"}}");
        final Activity comments = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), KbCommentActivity.class)
                .putExtra("library_id", "kb1").putExtra("target_type", 1).putExtra("target_id", "kb1")
                .putExtra("target_title", "安全生产手册").putExtra("class_id", "").putExtra("can_comment", true));
        assertTrue(Steps.waitUntil(() -> Steps.texts(comments.getWindow().getDecorView()).contains("第三章很实用")));
        assertTrue(Steps.texts(comments.getWindow().getDecorView()).contains("李工"));

        final TextView likes = (TextView) comments.findViewById(R.id.txt_zan_num);
        // The starting count matches like_total 2 from the stubbed list, so a later "3" can only
        // come from the like response.
        assertEquals("2", likes.getText().toString());
        comments.findViewById(R.id.view_zan).performClick();
        assertTrue(Steps.waitUntil(() -> "3".contentEquals(likes.getText())));
        ApiServer.Request like = null;
        // Walks every recorded request and keeps the last one sent to the like path, so a repeated
        // like would be the one checked.
        for (ApiServer.Request request : server.requests()) {
            like = "/kb/like.json".equals(request.path) ? request : like;
        }
        // In the form body, kb is the knowledge base, while target is the comment id m1 rather
        // than the knowledge base. The body is passed as the failure message.
        assertTrue(like.body, like.body.contains("kb=kb1") && like.body.contains("target=m1"));
    }
}
