/*
 * Covers a training group's chat screen from entering group 3001 onwards. A test sends and
 * receives text through RongIMClient's group conversation im3001, parcels a message, and opens the
 * group detail and its paged member list. Other tests check the refusals for a closed discussion,
 * blank text and an unknown group. Each test either starts from GroupSteps.enterGroup, with flags
 * spliced into the group detail answer, or launches an unknown group id from a bare host activity.
 * Outcomes are read from the IM history, the texts shown in the window and the latest toast.
 * Idling the main looper between steps lets posted UI work run before each assertion.
 */
package com.callato.caibeitv.jobs.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.EditText;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.GroupUserListActivity;
import com.callato.caibeitv.activity.TrainingGroupDetailActivity;
import com.callato.caibeitv.activity.TrainingGroupMainActivity;
import com.callato.caibeitv.push.TrainingGroupMessage;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Enter a training group, chat in it over the IM stand-in, see its members. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest extends GroupSteps {
    @Test
    public void entersGroupChatsAndSeesMembers() throws Exception {
        Activity group = enterGroup("\"is_manager\":0,\"show_discuss_area\":1,\"can_delete_member\":0");
        // The first detail request carries only the group id.
        assertEquals("cgroup=3001", Steps.first(server, "/cgroup/detail.json").query);

        // The history size before sending lets the test require exactly one new message.
        int before = history("im3001").size();
        // The nanoTime suffix makes the text unique, so the frequency check cannot match an
        // earlier message.
        String hello = "大家好" + System.nanoTime();
        EditText input = group.findViewById(R.id.et_input_content);
        // The input is focused both as a view and in the shadow activity, so the activity reports
        // it as its current focus when the send runs.
        input.requestFocus();
        shadowOf(group).setCurrentFocus(input);
        input.setText(hello);
        group.findViewById(R.id.tv_send_message).performClick();
        // Running the posted work of the send makes the new row and the cleared input visible
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The sent text must appear exactly once; a duplicated row would give a count of 2.
        assertEquals(1, Collections.frequency(Steps.shownTexts(group.getWindow().getDecorView()), hello));
        assertEquals("", input.getText().toString());
        List<Message> sent = history("im3001");
        // The history lists the newest message first, so index 0 holds the message just sent.
        assertEquals(before + 1, sent.size());
        // The encoded content bytes are read as UTF-8 JSON and searched for the text.
        assertTrue(new String(sent.get(0).getContent().encode(), StandardCharsets.UTF_8).contains(hello));

        // A type 1 message from user 10002; both its content and its sender's name must be
        // rendered.
        String json = "{\"type\":1,\"content\":\"欢迎新同学\",\"user\":{\"id\":\"10002\",\"name\":\"班主任\",\"portrait\":\"head.png\"}}";
        RongIMClient.getInstance().receiveForTest(Conversation.ConversationType.GROUP, "im3001", "10002",
                new TrainingGroupMessage(json.getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = Steps.shownTexts(group.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("欢迎新同学"));
        assertTrue(texts.contains("班主任"));
        // A message handed on in a parcel keeps its target type.
        Parcel parcel = Parcel.obtain();
        // A type 103 message with targetType "7" is written to the parcel, the parcel is rewound
        // to position 0, and the message is read back through CREATOR.
        new TrainingGroupMessage("{\"type\":103,\"targetType\":\"7\"}".getBytes(StandardCharsets.UTF_8)).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("7", TrainingGroupMessage.CREATOR.createFromParcel(parcel).messageBean.targetType);

        // img_info opens TrainingGroupDetailActivity, which must show the group's name 新员工培训班.
        group.findViewById(R.id.img_info).performClick();
        Activity detail = AppStart.launch(AppStart.waitForNext(group));
        assertTrue(detail instanceof TrainingGroupDetailActivity);
        assertTrue(Steps.shownTexts(detail.getWindow().getDecorView()).contains("新员工培训班"));
        detail.findViewById(R.id.view_member).performClick();
        Intent next = AppStart.waitForNext(detail);
        // The page 1 answer holds two members, 班主任 and 学员甲, each with a tag icon.
        server.answer("/cgroup/members.json", "{\"code\":200,\"data\":{\"tag\":\"t1\",\"list\":["
                + "{\"user\":\"10002\",\"nickname\":\"班主任\",\"nickname_first_pinyin\":\"B\",\"icon\":{\"title\":\"管理员\",\"color\":\"#ff0000\"}},"
                + "{\"user\":\"10001\",\"nickname\":\"学员甲\",\"nickname_first_pinyin\":\"X\",\"icon\":{\"title\":\"学员\",\"color\":\"#00aa00\"}}]}}");
        // The stand-in answers a path, not a page: page 2, asked for from page 1's answer on the main
        // looper, is to find the empty page. The screen is created (asking for page 1) and, while the
        // looper stands, the answer changes once page 1 is asked for; then the screen is shown and the
        // looper runs until the pages' answers are on it, however late they come.
        ActivityController<GroupUserListActivity> controller = Robolectric.buildActivity(GroupUserListActivity.class, next).create();
        // For up to eight seconds, the loop polls every 20 ms until the new screen's first member
        // request reaches the server.
        long end = System.currentTimeMillis() + 8000;
        while (Steps.requests(server, "/cgroup/members.json").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The 150 ms pause gives page 1's request time to be answered with the two members before
        // the answer is swapped.
        Thread.sleep(150);
        // Every later request, page 2 included, gets an empty list, so only the two members ever
        // show.
        server.answer("/cgroup/members.json", "{\"code\":200,\"data\":{\"list\":[]}}");
        // The rest of the lifecycle runs only after the swap, once the looper can deliver the
        // answers.
        Activity members = controller.start().postCreate(null).resume().visible().get();
        Steps.waitUntil(() -> Steps.shownTexts(members.getWindow().getDecorView()).contains("学员甲"));
        texts = Steps.shownTexts(members.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("班主任"));
        assertTrue(texts.contains("学员甲"));
        // Requests are recorded in order: page 1 first, then page 2, both for group 3001.
        assertEquals("cgroup=3001&page=1", Steps.requests(server, "/cgroup/members.json").get(0).query);
        assertEquals("cgroup=3001&page=2", Steps.requests(server, "/cgroup/members.json").get(1).query);
    }

    /** Members may not chat where the admin keeps the discussion closed; empty text is not sent. */
    @Test
    public void closedDiscussionAndEmptyTextSendNothing() throws Exception {
        // A non-manager with show_discuss_area 0 gets an input that cannot take focus and shows a
        // hint.
        Activity group = enterGroup("\"is_manager\":0,\"show_discuss_area\":0");
        int before = history("im3001").size();
        EditText input = group.findViewById(R.id.et_input_content);
        assertFalse(input.isFocusable());
        assertEquals("管理员未开启讨论...", input.getHint().toString());
        // Spaces alone count as empty text: a toast asks for content and the history size stays
        // the same.
        input.setText("   ");
        group.findViewById(R.id.tv_send_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, history("im3001").size());
    }

    /** A group that cannot be had leaves the user where they were, told why. */
    @Test
    public void unknownGroupIsNotEntered() throws Exception {
        // The detail answer is code 404 with a message, and that message must reach the user as a
        // toast.
        server.answer("/cgroup/detail.json", "{\"code\":404,\"message\":\"培训班不存在\"}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The group is launched by id 3999 from a bare host activity, and nothing may be started
        // on that host.
        TrainingGroupMainActivity.showActivity(host, "3999", 0);
        // The screen is checked only after the detail request has been made.
        Steps.waitForRequests(server, "/cgroup/detail.json", 1);
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        assertEquals("培训班不存在", ShadowToast.getTextOfLatestToast());
    }
}
