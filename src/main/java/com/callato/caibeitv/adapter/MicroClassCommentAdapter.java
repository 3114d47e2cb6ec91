/*
 * Shows classroom chat messages in a RecyclerView, one inflated row per MCMessage, each filled by
 * a holder with the message text, an optional question icon and the sender's avatar. The adapter
 * keeps the caller's list and reads it on each bind, so the list's size and content are used as
 * they stand whenever RecyclerView asks.
 */
package com.callato.caibeitv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.MCMessage;
import com.callato.caibeitv.ui.view.CircleImageView;
import com.callato.caibeitv.ui.view.ImageTextMixView;
import com.callato.caibeitv.utils.Constant;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MicroClassCommentAdapter extends RecyclerView.Adapter<MicroClassCommentAdapter.ViewHolder> {

    /**
     * The empty list assigned here is replaced in the constructor by the caller's list, so changes
     * the caller makes show up on the next bind or notify.
     */
    private List<MCMessage> messages = new ArrayList<>();

    public MicroClassCommentAdapter(List<MCMessage> list) {
        this.messages = list;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public MicroClassCommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_micro_class_comment, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageTextMixView messageText;
        private CircleImageView avatarView;

        public ViewHolder(View itemView) {
            super(itemView);
            messageText = (ImageTextMixView) itemView.findViewById(R.id.aurora_tv_msgitem_message);
            avatarView = (CircleImageView) itemView.findViewById(R.id.aurora_iv_msgitem_avatar);
        }

        public void bind(MCMessage mcMessage) {
            // Caps the bubble at 40% of the screen width; with SCREEN_WIDTH 1080 that is (int)
            // 432.0f = 432 pixels.
            messageText.setMaxWidth((int) (Constant.SCREEN_WIDTH * 0.4f));
            if (mcMessage.isQuestion()) {
                messageText.setImageDrawable(R.mipmap.news_ico_quiz);
            } else {
                // Clearing the image is needed because holders are reused; a row that last showed
                // a question would otherwise keep its icon.
                messageText.clearImage();
            }
            messageText.setText(mcMessage.getText());
            //头像
            Glide.with(avatarView.getContext()).load(mcMessage.getFromUser().getAvatarFilePath()).dontAnimate()
                    //老师的头像默认ic_teacher_head
                    .placeholder(R.mipmap.ic_teacher_head).into(avatarView);
        }
    }
}
