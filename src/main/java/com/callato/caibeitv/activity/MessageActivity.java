/*
 * Shows the user's private RongIM conversations that have a latest message, with an empty view
 * when there are none. The conversations list is handed to the adapter once and refilled in place
 * by loadConversations, whose results arrive in an async callback. A reload happens on create, on
 * any ReceivePushEvent while the activity is resumed, and on resume when the static needsRefresh
 * flag is set. EventBus registration is tied to onResume and onPause, so push events are only
 * handled while the activity is in front.
 */
package com.callato.caibeitv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.adapter.MessageListAdapter;
import com.callato.caibeitv.entity.ReceivePushEvent;
import com.callato.caibeitv.push.PushNotifier;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.push.RongPushClient;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p/>
 * Description：消息
 */
public class MessageActivity extends BaseActivity {

    private RecyclerView messageList;
    private MessageListAdapter messageAdapter;
    /**
     * The adapter keeps this same instance. It is cleared and refilled but never reassigned, so
     * notifyDataSetChanged is enough to show new data.
     */
    private List<Conversation> conversations = new LinkedList<>();
    private View emptyView;
    /**
     * Static, so it can be read and set without an instance. onResume reloads when it is true, and
     * both onCreate and onResume reset it to false.
     */
    public static boolean needsRefresh;

    /**
     * Keeps the empty view in step with every full change, insert or removal in the adapter.
     */
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    /**
     * Shows either the list or the empty view, never both. Both views have to be bound before this
     * runs.
     */
    private void updateEmptyView() {
        if (messageAdapter.getItemCount() > 0) {
            messageList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            messageList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks RongIM for PRIVATE conversations asynchronously. On success the list is replaced; on
     * error it is left as it was. onLoaded runs right after the request is issued, not when
     * results arrive.
     */
    private void loadConversations() {
        Conversation.ConversationType[] conversationTypes = {
                Conversation.ConversationType.PRIVATE
        };
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversationList) {
                conversations.clear();
                if (conversationList != null) {
                    for (int i = 0; i < conversationList.size(); i++) {
                        Conversation conversation = conversationList.get(i);
                        //去掉最新消息不存在的会话
                        if (conversation.getLatestMessage() != null) {
                            conversations.add(conversation);
                        }
                    }
                }
                // notifyDataSetChanged also reaches adapterObserver once it is registered. The
                // direct call still covers the case where it is not.
                messageAdapter.notifyDataSetChanged();
                updateEmptyView();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        }, conversationTypes);
        onLoaded();
    }

    private void initViews() {
        messageList = (RecyclerView) findViewById(R.id.list_message);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new MessageListAdapter(this, conversations);
        messageList.setAdapter(messageAdapter);
        loadConversations();
        // emptyView is bound after the load has started. The load's own updateEmptyView call needs
        // it, which it gets once the callback fires.
        emptyView = findViewById(R.id.view_no_data);
        messageAdapter.registerAdapterDataObserver(adapterObserver);
        updateEmptyView();
    }

    private void reloadConversations() {
        loadConversations();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Clears RongIM push notifications each time the screen is opened.
        RongPushClient.clearAllPushNotifications(this);
        initViews();
        needsRefresh = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageAdapter != null) {
            messageAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
    }

    /**
     * Runs on the main thread, so it can touch the list and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceivePushEvent event) {
        reloadConversations();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so the subscription exists only while
        // resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the app's own push notifications on every resume, then picks up any refresh that
        // was requested while the activity was away.
        PushNotifier.cancelNotifications();
        EventBus.getDefault().register(this);
        if (needsRefresh) {
            reloadConversations();
            needsRefresh = false;
        }
    }


    public static void start(Context context) {
        context.startActivity(new Intent(context, MessageActivity.class));
    }

    private void onLoaded() {
    }

}
