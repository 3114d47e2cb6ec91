/*
 * Shows one private chat as a list, oldest message at the top, and loads it from the RongIM client
 * a page at a time. onCreate reads the Conversation from the intent, clears its unread status and
 * builds the views. initViews then fetches the newest page, and each pull from the top fetches the
 * page older than the first message held. Both loaders, the push handler and the adapter share the
 * one messages list. It is kept in ascending received-time order: older pages are prepended at
 * index 0 and new pushes are appended at the end. The event bus is registered only between onStart
 * and onStop.
 */
package com.callato.caibeitv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.callato.caibeitv.adapter.MessageDetailListAdapter;
import com.callato.caibeitv.entity.ReceivePushEvent;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.fragment.MessageFragment;
import com.callato.caibeitv.push.RongCustomMessage;
import com.gartaria.caibeitv.R;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageDetailListActivity extends BaseActivity {

    /**
     * Read from the intent in onCreate before initViews runs; the loaders, the push handler,
     * onStop and getTargetId all use its target id.
     */
    private Conversation conversation;
    /**
     * Intent extra key shared by start, which writes the conversation, and onCreate, which reads
     * it back.
     */
    private static final String EXTRA_MESSAGE_LIST_BEAN = "messageListBean";

    /**
     * Messages requested per page. A reply shorter than this is taken to mean no older history
     * remains, so pulling is turned off.
     */
    private static final int PAGE_SIZE = 20;
    private PullToRefreshRecyclerView pullToRefreshList;
    /**
     * Handed to the adapter by reference in initViews, so each change here is followed by the
     * matching notify call. Index 0 is the oldest message held.
     */
    private List<Message> messages = new ArrayList<>();
    private MessageDetailListAdapter adapter;


    private TextView titleView;

    /**
     * Fetches up to PAGE_SIZE messages older than the first held message and prepends them. With
     * an empty list there is no message id to page from, so nothing is requested.
     */
    private void loadMoreMessages() {
        if(messages != null && messages.size() > 0){
            // The oldest held message's id is the anchor, so each pull asks for the page that
            // comes before everything already shown.
            final int messageId = messages.get(0).getMessageId();
            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE,
                    conversation.getTargetId(),
                    messageId,
                    PAGE_SIZE, new RongIMClient.ResultCallback<List<Message>>() {
                        @Override
                        public void onSuccess(List<Message> messages) {
                            // This check runs before the null check below, so a null reply leaves
                            // pulling on.
                            if(messages != null && messages.size() < PAGE_SIZE){
                                pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
                            }else {
                                pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            // Only a non-null reply changes the list; the refresh indicator is
                            // completed afterwards either way.
                            if(messages != null){
                                if(messages.size() < PAGE_SIZE){
                                    pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
                                }else {
                                    pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                                // The page is sorted ascending before insertion so the whole list
                                // stays ordered. For example, received times 300, 100, 200 become
                                // 100, 200, 300 and land ahead of the message at index 0.
                                Collections.sort(messages, new Comparator<Message>() {
                                    @Override
                                    public int compare(Message lhs, Message rhs) {
                                        if(lhs.getReceivedTime() > rhs.getReceivedTime())
                                            return 1;
                                        return -1;
                                    }
                                });
                                // Prepending shifts every held row down. Notifying a range at 0 of
                                // the page's size marks exactly the new rows, e.g. 20 new rows in
                                // front of 20 old ones gives 40.
                                MessageDetailListActivity.this.messages.addAll(0, messages);
                                adapter.notifyItemRangeInserted(0, messages.size());
                            }
                            // Both this success path and onError stop the pull indicator.
                            pullToRefreshList.onRefreshComplete();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                            pullToRefreshList.onRefreshComplete();
                        }
                    });
        }
    }

    /**
     * Builds the screen from the conversation. It sets the title to the latest message sender's
     * name, adds a badge for custom messages, wires the list to its adapter, then starts the first
     * history load.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(conversation.getLatestMessage().getUserInfo().getName());
        MessageContent messageContent = conversation.getLatestMessage();
        // Only a RongCustomMessage carries verify_type. A value of 1 selects one right-hand badge
        // and 2 another; any other value or message type leaves the title plain.
        if (messageContent instanceof RongCustomMessage) {
            RongCustomMessage rongCustomMessage = (RongCustomMessage) messageContent;
            if (rongCustomMessage.verify_type == 1) {
                setRightDrawable(titleView, R.mipmap.icon_message_company);
            } else if (rongCustomMessage.verify_type == 2) {
                setRightDrawable(titleView, R.mipmap.icon_verify_lager);

            }
        }
        pullToRefreshList= (PullToRefreshRecyclerView) findViewById(R.id.list_message);
        adapter = new MessageDetailListAdapter(this, messages, conversation);
        pullToRefreshList.getRefreshableView().setAdapter(adapter);
        // Starts disabled so no pull can call loadMoreMessages while the list is still empty;
        // loadHistoryMessages turns pulling on after a full page.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadMoreMessages();
            }
        });
        loadHistoryMessages();
        // The load returns through a callback, so this call only scrolls if the list already holds
        // items; loadHistoryMessages scrolls again once its page arrives.
        scrollToBottom();
    }

    /**
     * Fetches the newest page by passing -1 instead of a held message id, appends it, re-sorts the
     * whole list and jumps to the last row.
     */
    private void loadHistoryMessages() {

        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE,
                conversation.getTargetId(),
                -1,
                PAGE_SIZE, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if(messages != null){
                            // A full page of exactly 20 enables pull-to-load. A reply of 19 or
                            // fewer means the whole history fits, so pulling stays off.
                            if(messages.size() < PAGE_SIZE){
                                pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
                            }else {
                                pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            MessageDetailListActivity.this.messages.addAll(messages);
                            // Sorting the whole list rather than just the reply keeps any pushed
                            // messages already appended in received-time order with the page.
                            Collections.sort(MessageDetailListActivity.this.messages, new Comparator<Message>() {
                                @Override
                                public int compare(Message lhs, Message rhs) {
                                    if(lhs.getReceivedTime() > rhs.getReceivedTime())
                                        return 1;
                                    return -1;
                                }
                            });
                            // A full refresh is used because the sort may have moved any row.
                            adapter.notifyDataSetChanged();
                            scrollToBottom();
                        }
                    }

                    // Errors are ignored: the list stays as it was and pulling keeps its initial
                    // disabled mode.
                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
    }



    /**
     * The size check avoids asking for position -1 when the list is empty.
     */
    private void scrollToBottom() {
        if(messages.size() > 0){
            pullToRefreshList.getRefreshableView().scrollToPosition(messages.size() - 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail_list);
        Intent intent = getIntent();
        // The Conversation arrives as a Parcelable under the key that start writes.
        conversation = intent.getParcelableExtra(EXTRA_MESSAGE_LIST_BEAN);
        // Marks the conversation read on entry; neither callback acts on the result.
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversation.getConversationType(),
                conversation.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
        // Runs after conversation is set, because it reads the target id and the latest message.
        initViews();
    }


    // Called when a ReceivePushEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ReceivePushEvent event) {
        // Only pushes for this chat's target id are added to the list, but every push, matching or
        // not, sets MessageFragment.needRefresh.
        if (event.mBean.getTargetId().equals(conversation.getTargetId())) {
            // The subscriber already runs on the main thread, so runOnUiThread executes the block
            // at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The push goes at the end, the newest position, and is announced as a single
                    // row inserted at size - 1.
                    messages.add(event.mBean);
                    adapter.notifyItemInserted(messages.size() - 1);
                    scrollToBottom();
                }
            });
        }
        MessageFragment.needRefresh = true;
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so pushes are delivered here only while the
        // activity is started.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Clearing unread status again on stop also covers messages that arrived while the screen
        // was open.
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversation.getConversationType(),
                conversation.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
    }

    /**
     * Returns the open chat's target id; it relies on conversation having been set in onCreate.
     */
    public String getTargetId() {
        return conversation.getTargetId();
    }

    /**
     * Packs the conversation into the intent under the key that onCreate reads back.
     */
    public static void start(Context context, Conversation conversation) {
        Intent intent = new Intent(context, MessageDetailListActivity.class);
        intent.putExtra(EXTRA_MESSAGE_LIST_BEAN, conversation);
        context.startActivity(intent);
    }


    /**
     * Puts res to the right of the text. Compound drawables need explicit bounds, so the
     * drawable's minimum size is used, and the left, top and bottom slots are cleared.
     */
    public void setRightDrawable(TextView textView, int res) {
        Drawable rightDrawable = ContextCompat.getDrawable(this, res);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, rightDrawable, null);
    }
}
