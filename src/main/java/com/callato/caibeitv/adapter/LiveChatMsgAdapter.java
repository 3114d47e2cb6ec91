/*
 * Binds live chat messages into a RecyclerView using the same row layout and much the same text
 * styling as IMChatMsgListAdapter, including its TYPE_TEXT_RECV constant, but with no fading or
 * height handling. The message list is shared with the caller, so additions made there appear once
 * the caller notifies the adapter.
 */
package com.callato.caibeitv.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.IMChatEntity;
import com.callato.caibeitv.utils.Utils;

import java.util.List;

public class LiveChatMsgAdapter extends RecyclerView.Adapter<LiveChatMsgAdapter.ViewHolder> {

    /**
     * Shared with the caller rather than copied; positions index straight into it.
     */
    private List<IMChatEntity> messages = null;
    private static final int ANIMATORDURING = 8000;// 8秒
    private static final int MAXANIMATORCOUNT = 8;
    private static final int MAXITEMCOUNT = 50;
    private static final int MAXLISTVIEWHEIGHT = 450;
    private static final int ITEM_COUNT = 7;

    public LiveChatMsgAdapter(List<IMChatEntity> entities) {
        this.messages = entities;
    }

    /**
     * Keeps at most MAXITEMCOUNT messages by removing from the front, so the oldest go first and
     * the caller's list shrinks as well.
     */
    private void trimMessages() {
        while (messages.size() > MAXITEMCOUNT) {
            messages.remove(0);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        IMChatEntity entity = messages.get(position);
        // Received-type messages show their content alone, bold in a fixed accent colour; others
        // are prefixed with the sender name and two spaces.
        if (entity.getType() == IMChatMsgListAdapter.TYPE_TEXT_RECV) {
            SpannableString spanString = new SpannableString(entity.getContent());
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spanString.setSpan(styleSpan, 0, entity.getContent().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.messageText.setTextColor(Color.parseColor("#F96929"));
            holder.messageText.setText(spanString);
        } else {
            SpannableString spanString = new SpannableString(entity.getSendName() + ":  " + entity.getContent());
            // Send types 3 and 1 colour the whole line; other types tint only the name span and
            // leave the rest white.
            if (entity.getSendType() == 3) {
                holder.messageText.setTextColor(Utils.color(R.color.app_1));
            } else if (entity.getSendType() == 1) {
                holder.messageText.setTextColor(Color.parseColor("#F1D475"));
            } else {
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#dddddd")), 0, entity.getSendName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.messageText.setTextColor(Color.parseColor("#FFFFFF"));
            }

            holder.messageText.setText(spanString);
        }
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets the RecyclerView's layout
        // params.
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_msg, parent, false);

        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView messageText;

        public ViewHolder(final View itemView) {
            super(itemView);

            messageText = itemView.findViewById(R.id.sendcontext);
        }
    }
}
