/*
 * Shows chat messages in a RecyclerView laid out in reverse, so adapter position 0, the newest
 * message, sits at the bottom. Attaching a MsgListAdapter installs that reversed layout manager
 * and hands it to the adapter. It also passes on the sender-name setting and adds a scroll
 * listener. The listener reports reaching the newest message and asks the adapter for older
 * messages once the oldest row comes into view. A finger touching down on the list is reported
 * before the list itself handles the touch.
 */
package com.callato.caibeitv.messages;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.callato.caibeitv.entity.IMessage;

/**
 * 聊天消息列表：最新的消息在最下方（倒序布局，位置0为最新）。
 */
public class MessageList extends RecyclerView {

    private OnBottomListener bottomListener;
    private OnListDownListener listDownListener;
    /**
     * Kept here as well as in the adapter, so an adapter attached after the setter has run still
     * receives the value in setAdapter.
     */
    private int showReceiverDisplayName;

    public interface OnBottomListener {
        /** 滑到最新消息处 */
        void onBottom();
    }

    public interface OnListDownListener {
        /** 手指按下列表 */
        void onDown();
    }

    public MessageList(Context context) {
        super(context);
    }

    public MessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <MESSAGE extends IMessage> void setAdapter(final MsgListAdapter<MESSAGE> adapter) {
        // The last argument reverses the layout: position 0 is drawn at the bottom and the list
        // opens there.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        setLayoutManager(layoutManager);
        adapter.setLayoutManager(layoutManager);
        adapter.setShowReceiverDisplayName(showReceiverDisplayName);
        super.setAdapter(adapter);
        addOnScrollListener(new OnScrollListener() {
            private boolean atEnd;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll callback while the newest row is visible, not only once
                // when it comes into view.
                if (layoutManager.findFirstVisibleItemPosition() == 0 && bottomListener != null) {
                    bottomListener.onBottom();
                }
                // atEnd holds the previous step's answer, so loadMore runs only on the step where
                // the last position becomes visible. For example, steps giving false, true, true
                // call it once; leaving and coming back calls it again.
                boolean end = layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1;
                if (end && !atEnd) {
                    adapter.loadMore();
                }
                atEnd = end;
            }
        });
    }

    public void setBottomListener(OnBottomListener listener) {
        bottomListener = listener;
    }

    public void setListDownListener(OnListDownListener listener) {
        listDownListener = listener;
    }

    /**
     * 1 显示收到的消息的发送者名字
     */
    public void setShowReceiverDisplayName(int show) {
        showReceiverDisplayName = show;
        if (getAdapter() instanceof MsgListAdapter) {
            ((MsgListAdapter<?>) getAdapter()).setShowReceiverDisplayName(show);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Only the touch-down is reported, and the parent's own result is returned, so the report
        // never takes the gesture away from scrolling.
        if (e.getAction() == MotionEvent.ACTION_DOWN && listDownListener != null) {
            listDownListener.onDown();
        }
        return super.onInterceptTouchEvent(e);
    }
}
