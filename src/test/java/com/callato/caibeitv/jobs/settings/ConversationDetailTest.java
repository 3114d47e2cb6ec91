/*
 * Covers the IM conversation screens using messages fed through the IM client's test receive path.
 * receive builds a JSON card payload and delivers it as a private message. open goes through the
 * conversation list to the detail page. Card taps are checked against the server's can-click
 * answer. setUp starts a server from start/answers.json for each test, logs in and connects IM.
 * Senders are short ids that name maps to display names.
 */
package com.callato.caibeitv.jobs.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.MessageDetailListActivity;
import com.callato.caibeitv.activity.WebActivity;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.push.RongCustomMessage;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A conversation opened from the IM conversation list shows its messages and takes new ones; a message card's link is checked with the server first. */
@RunWith(RobolectricTestRunner.class)
public class ConversationDetailTest {
    /**
     * Started anew for each test by setUp.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        // As after the user agreed to the privacy policy and MainActivity's IM token request answered.
        Steps.connectIm();
    }

    @Test
    public void openedConversationShowsItsMessagesAndNewOnes() throws Exception {
        // Both messages arrive before the conversation is opened, so the page has to load earlier
        // messages as well as live ones.
        receive("hr", "d1", "安全月活动", "");
        receive("hr", "d2", "课程已更新", "");
        Activity chat = open("hr");
        // The title is the sender's name from the payload, 人事部 for hr.
        assertEquals("人事部", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(Steps.waitUntil(() -> Steps.texts(chat.getWindow().getDecorView()).contains("课程已更新")));
        assertTrue(Steps.texts(chat.getWindow().getDecorView()).contains("安全月活动"));

        // A message that arrives while the page is open is added live, bringing the list to three
        // items.
        receive("hr", "d3", "明天考试", "");
        assertTrue(Steps.waitUntil(() -> Steps.texts(chat.getWindow().getDecorView()).contains("明天考试")));
        assertEquals(3, rows(chat).getAdapter().getItemCount());

        // A refresh that ends at once, before the header has moved: the header goes out of sight again.
        PullToRefreshRecyclerView list = chat.findViewById(R.id.list_message);
        // The listener completes the refresh inside its own callback, so the header has no time to
        // move.
        list.setOnRefreshListener(refreshView -> refreshView.onRefreshComplete());
        list.setRefreshing();
        Steps.settle(600);
        // A scrollY of 0 means the header is hidden again.
        assertEquals(0, list.getScrollY());
    }

    /** The server says whether a card's link may be opened: status 0 only shows its tip, status 6 opens the link. */
    @Test
    public void cardLinkFollowsTheServersAnswer() throws Exception {
        // The card's link points at the test server's own base URL plus study.
        String link = server.getBaseUrl() + "study";
        receive("ops", "c1", "直播预告", link);
        Activity chat = open("ops");
        assertTrue(Steps.waitUntil(() -> Steps.texts(chat.getWindow().getDecorView()).contains("直播预告")));

        // Status 0 with a message: the tap must show that message in a dialog.
        server.answer("/im/can-click-message.json", "{\"code\":200,\"message\":\"\",\"data\":{\"status\":0,\"message\":\"该课程已下架\"}}");
        rows(chat).getChildAt(0).findViewById(R.id.cardView).performClick();
        assertTrue(Steps.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && Steps.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该课程已下架")));
        // The check request carries the URL-encoded link, and the sender id as sessionid.
        assertEquals("link=" + URLEncoder.encode(link, "utf-8") + "&sessionid=ops", Steps.last(server, "/im/can-click-message.json").query);
        // Status 0 starts no page.
        assertEquals(null, shadowOf(chat).getNextStartedActivity());

        // Status 6: the same tap now opens the link in WebActivity.
        server.answer("/im/can-click-message.json", "{\"code\":200,\"message\":\"\",\"data\":{\"status\":6,\"message\":\"\"}}");
        rows(chat).getChildAt(0).findViewById(R.id.cardView).performClick();
        Intent web = Steps.next(chat);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.toUri(0), web.toUri(0).contains("study"));
    }

    /** A long press on a conversation asks first; confirmed, the conversation leaves the list and IM. */
    @Test
    public void longPressDeletesConversation() throws Exception {
        // qa maps to 质检部.
        receive("qa", "q1", "抽检结果", "");
        Activity list = Steps.byLink("scydcaibei://conversation_list");
        RecyclerView conversations = list.findViewById(R.id.list_message);
        assertTrue(Steps.waitUntil(() -> Steps.find(conversations, "质检部") != null));
        // The row count before the delete, compared after the confirm.
        int shown = conversations.getAdapter().getItemCount();
        Steps.clickable(conversations, "质检部").performLongClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Steps.texts(ask.getWindow().getDecorView()).contains("质检部"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the adapter has one row fewer.
        assertTrue(Steps.waitUntil(() -> conversations.getAdapter().getItemCount() == shown - 1));

        // A freshly opened list must not show the conversation either, so it was removed from IM
        // and not only from the first list's adapter.
        Activity again = Steps.byLink("scydcaibei://conversation_list");
        Steps.settle(300);
        assertEquals(null, Steps.find(again.findViewById(R.id.list_message), "质检部"));
    }

    /** The IM conversation list, then a tap on the sender's row. */
    private Activity open(String sender) throws Exception {
        Activity list = Steps.byLink("scydcaibei://conversation_list");
        RecyclerView conversations = list.findViewById(R.id.list_message);
        // The list fills in asynchronously, so the test waits for the sender's row before tapping
        // it.
        assertTrue(Steps.waitUntil(() -> Steps.find(conversations, name(sender)) != null));
        Steps.clickable(conversations, name(sender)).performClick();
        // The tap must start MessageDetailListActivity, and that intent is launched as the chat
        // screen.
        Intent detail = Steps.next(list);
        assertEquals(MessageDetailListActivity.class.getName(), detail.getComponent().getClassName());
        return AppStart.launch(detail);
    }

    /**
     * The rows live in the RecyclerView inside the pull-to-refresh view.
     */
    private static RecyclerView rows(Activity chat) {
        return ((PullToRefreshRecyclerView) chat.findViewById(R.id.list_message)).getRefreshableView();
    }

    /**
     * hr and qa have their own names. Every other id, ops included, becomes 运营部.
     */
    private static String name(String sender) {
        return "hr".equals(sender) ? "人事部" : "qa".equals(sender) ? "质检部" : "运营部";
    }

    private static void receive(String sender, String id, String title, String link) {
        // The user id is the sender and the user name comes from name. tar_link_v2 carries the
        // card link and is empty for plain messages. Titles and links are pasted in unescaped, so
        // they must not contain quotes.
        String payload = "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"content\":\"详情\",\"tar_link_v2\":\"" + link + "\","
                + "\"user\":{\"id\":\"" + sender + "\",\"name\":\"" + name(sender) + "\",\"company_id\":\"20001\"}}";
        // Delivered as a private conversation whose target id and sender id are both the sender,
        // with the payload as UTF-8 bytes.
        RongIMClient.getInstance().receiveForTest(Conversation.ConversationType.PRIVATE, sender, sender,
                new RongCustomMessage(payload.getBytes(StandardCharsets.UTF_8)));
    }
}
