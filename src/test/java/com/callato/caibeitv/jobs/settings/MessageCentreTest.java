/*
 * Robolectric tests, run as the inherited company-user job, of the message centre (MsgListAct) and
 * a category's message list (MessageListActivity). Answers are registered on the stub server
 * before each screen launches. The first test goes from the category summary through read-all and
 * a tap on the category to its list, where it deletes the second item. The second test feeds an
 * empty list and then a list holding an app link. Results are read from the screen's text and from
 * the requests the server recorded.
 */
package com.callato.caibeitv.jobs.settings;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.MessageListActivity;
import com.callato.caibeitv.activity.MsgListAct;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre shows each category; read-all; a category's list; delete a message. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest extends CompanyUserJob {
    @Test
    public void categoriesReadAllListAndDelete() throws Exception {
        // The index answer has one top module and one sub module of messageType 3 with 2 unread;
        // that sub module's latest message title is what the centre must show.
        server.answer("/caibei-app-message/message/index", "{\"code\":200,\"data\":{\"hasUnread\":1,\"topModuleList\":[{\"messageType\":0,\"messageTypeText\":\"我的消息\"}],"
                + "\"subModuleList\":[{\"messageType\":3,\"messageTypeText\":\"考试\",\"unreadNum\":2,\"time\":\"10:00\","
                + "\"messageVo\":{\"id\":\"m1\",\"messageTitle\":\"期末考试\",\"content\":\"明天开考\"}}]}}");
        server.answer("/caibei-app-message/message/read-all", "{\"code\":200,\"data\":\"\"}");
        final Activity centre = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), MsgListAct.class));
        assertTrue(Steps.waitUntil(() -> Steps.texts(centre.getWindow().getDecorView()).contains("期末考试")));
        assertTrue(Steps.texts(centre.getWindow().getDecorView()).contains("考试"));

        centre.findViewById(R.id.tv_read_all_message).performClick();
        // For read-all only the request path is checked; nothing on screen is expected to change.
        assertTrue(Steps.waitUntil(() -> Steps.paths(server).toString().contains("/read-all")));

        // Tapping the title starts the category list; the started intent is captured rather than
        // run, so the list's answers can still be registered before it is launched.
        Steps.tap(centre.getWindow().getDecorView(), "期末考试");
        Intent list = shadowOf(centre).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), list.getComponent().getClassName());

        server.answer("/caibei-app-message/message/get-message-page", "{\"code\":200,\"data\":{\"list\":["
                + "{\"id\":\"m1\",\"template\":3,\"messageTitle\":\"期末考试\",\"content\":\"明天开考\"},"
                + "{\"id\":\"m2\",\"template\":6,\"messageTitle\":\"补考通知\",\"content\":\"下周补考\"}]}}");
        server.answer("/caibei-app-message/message/remove-message", "{\"code\":200,\"data\":\"\"}");
        final Activity messages = AppStart.launch(list);
        assertTrue(Steps.waitUntil(() -> Steps.texts(messages.getWindow().getDecorView()).contains("补考通知")));
        assertTrue(Steps.texts(messages.getWindow().getDecorView()).contains("考试"));
        ApiServer.Request page = Steps.first(server, "/caibei-app-message/message/get-message-page");
        // The list is fetched for the tapped category's messageType 3, starting at page 1.
        assertTrue(page.body, page.body.contains("messageType=3") && page.body.contains("page=1"));

        final RecyclerView items = ((PullToRefreshRecyclerView) messages.findViewById(R.id.ptrv_content)).getRefreshableView();
        // Child 1 is the second row, m2; its delete icon must send that id and shrink the adapter
        // from 2 items to 1, leaving m1's title on screen.
        items.getChildAt(1).findViewById(R.id.iv_message_deleted).performClick();
        assertTrue(Steps.waitUntil(() -> items.getAdapter().getItemCount() == 1));
        assertTrue(Steps.first(server, "/caibei-app-message/message/remove-message").body.contains("id=m2"));
        assertTrue(Steps.texts(messages.getWindow().getDecorView()).contains("期末考试"));
    }

    /** An empty category shows the no-data view; the apply-teacher message link closes the list. */
    @Test
    public void emptyCategoryAndApplyTeacherLink() throws Exception {
        server.answer("/caibei-app-message/message/get-message-page", "{\"code\":200,\"data\":{\"list\":[]}}");
        // listIntent gives category type 9; its empty list must show the no-data view and hide the
        // refreshable list.
        final Activity empty = AppStart.launch(listIntent());
        assertTrue(Steps.waitUntil(() -> Steps.paths(server).toString().contains("get-message-page")));
        assertTrue(Steps.waitUntil(() -> empty.findViewById(R.id.ll_show_no_data).isShown()));
        assertTrue(!empty.findViewById(R.id.ptrv_content).isShown());

        server.answer("/caibei-app-message/message/get-message-page", "{\"code\":200,\"data\":{\"list\":["
                + "{\"id\":\"m9\",\"messageTitle\":\"申请成为讲师\",\"link\":\"scydcaibei://apply_teacher\"}]}}");
        final Activity messages = AppStart.launch(listIntent());
        assertTrue(Steps.waitUntil(() -> Steps.texts(messages.getWindow().getDecorView()).contains("申请成为讲师")));
        Steps.tap(messages.getWindow().getDecorView(), "申请成为讲师");
        // The check follows the tap directly, so closing on the apply-teacher link must happen
        // within the tap.
        assertTrue(messages.isFinishing());
    }

    /**
     * Builds the list intent for category type 9 titled 其他; both launches in the second test use
     * it.
     */
    private static Intent listIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class)
                .putExtra("message_title", "其他").putExtra("message_type", 9);
    }
}
