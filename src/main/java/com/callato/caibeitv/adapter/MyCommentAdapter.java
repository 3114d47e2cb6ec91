/*
 * Lists the user's comments in two row kinds, text and voice, chosen by the type of each comment's
 * first content item. getItemViewType, onCreateViewHolder and onBindViewHolder all branch on that
 * same value, which is what lets the casts to TextHolder or VoiceHolder in onBindViewHolder hold.
 * Each holder fills in the comment body, the course it was posted under with its icon, an optional
 * sub-source line, date and like count, and forwards taps on the row or on the voice area to one
 * shared listener. Voice rows start or reset their play animation from the item's playing flag, so
 * the caller toggles that flag and rebinds to animate a row.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.MyCommentBean;
import com.callato.caibeitv.entity.MyCommentCitedFromBean;
import com.callato.caibeitv.entity.MyCommentContentBean;
import com.callato.caibeitv.entity.MyCommentSubCitedFromBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class MyCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MyCommentBean> comments;

    public MyCommentAdapter(Context context, List<MyCommentBean> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads element 0 of the content list, so each comment needs at least one content item; an
        // empty list makes get(0) throw here before any row is made.
        return comments.get(position).getContent().get(0).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyCommentContentBean contentBean = comments.get(position).getContent().get(0);
        // 1 为文字评论，其余为语音评论
        if (contentBean.getType() == 1) {
            // Only the first row shows the top spacer; setting GONE on every other row undoes the
            // spacer on holders recycled from position 0.
            if (position == 0) {
                ((TextHolder) holder).spaceView.setVisibility(View.VISIBLE);
            } else {
                ((TextHolder) holder).spaceView.setVisibility(View.GONE);
            }
            ((TextHolder) holder).bind(comments.get(position));
        } else {
            if (position == 0) {
                ((VoiceHolder) holder).spaceView.setVisibility(View.VISIBLE);
            } else {
                ((VoiceHolder) holder).spaceView.setVisibility(View.GONE);
            }
            ((VoiceHolder) holder).bind(comments.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 1 means a text comment; every other value gets the voice layout, matching the else
        // branch in onBindViewHolder.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_my_comment_text, parent, false);
            holder = new TextHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_my_comment_voice, parent, false);
            holder = new VoiceHolder(view);
        }
        return holder;
    }


    /**
     * Shared by both holder kinds; while it is null, taps on rows and on voice areas do nothing.
     */
    private MyCommentItemClickListener itemClickListener;

    public interface MyCommentItemClickListener {
        void onItemClick(View view, int pos);

        /**
         * Receives the play button itself, so the listener can work with the tapped row's
         * animation drawable.
         */
        void onVoiceClick(ImageView imageView, int pos);
    }

    public void setOnItemClickListener(MyCommentItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class TextHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View spaceView;
        private TextView contentText;
        private TextView fromText;
        private ImageView iconView;
        private TextView courseText;
        private TextView timeText;
        private TextView likeText;

        public TextHolder(View itemView) {
            super(itemView);

            LinearLayout contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            spaceView = itemView.findViewById(R.id.v_space);
            contentText = (TextView) itemView.findViewById(R.id.tv_comment_content);
            fromText = (TextView) itemView.findViewById(R.id.tv_comment_from);
            iconView = (ImageView) itemView.findViewById(R.id.iv_comment_icon);
            courseText = (TextView) itemView.findViewById(R.id.tv_comment_course);
            timeText = (TextView) itemView.findViewById(R.id.tv_comment_time);
            likeText = (TextView) itemView.findViewById(R.id.tv_comment_like);

            contentLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_content) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, getLayoutPosition());
                }
            }
        }

        private void bind(MyCommentBean bean) {
            // Only the first content item's text is shown; any further items in the list are not
            // read.
            contentText.setText(bean.getContent().get(0).getText());
            MyCommentCitedFromBean cited_from = bean.getCited_from();
            // With no cited_from, the icon, course and from views are cleared so a recycled holder
            // does not keep what it last showed.
            if (cited_from != null) {
                Glide.with(context).load(cited_from.getIcon()).into(iconView);
                courseText.setText(cited_from.getTitle());
                MyCommentSubCitedFromBean sub_cited_from = cited_from.getSub_cited_from();
                // The "引自" line needs both a sub-source and a non-empty title; otherwise it is
                // hidden with GONE so the row closes up.
                if (sub_cited_from != null && !TextUtils.isEmpty(sub_cited_from.getTitle())) {
                    fromText.setVisibility(View.VISIBLE);
                    fromText.setText("引自   " + sub_cited_from.getTitle());
                } else {
                    fromText.setVisibility(View.GONE);
                }
            } else {
                // Loading a null model into the view makes Glide drop the earlier request for it,
                // so an icon from a previous row does not stay.
                Glide.with(context).load((String) null).into(iconView);
                courseText.setText("");
                fromText.setVisibility(View.GONE);
            }
            timeText.setText(bean.getCreated_date());
            likeText.setText(bean.getLike_count());
        }
    }

    private class VoiceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View spaceView;
        private ImageView playButton;
        private TextView durationText;
        private TextView fromText;
        private ImageView iconView;
        private TextView courseText;
        private TextView timeText;
        private TextView likeText;

        public VoiceHolder(View itemView) {
            super(itemView);
            LinearLayout contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            spaceView = itemView.findViewById(R.id.v_space);
            RelativeLayout voiceLayout = (RelativeLayout) itemView.findViewById(R.id.rl_voice);
            playButton = (ImageView) itemView.findViewById(R.id.img_play);
            durationText = (TextView) itemView.findViewById(R.id.tv_duration);
            fromText = (TextView) itemView.findViewById(R.id.tv_comment_from);
            iconView = (ImageView) itemView.findViewById(R.id.iv_comment_icon);
            courseText = (TextView) itemView.findViewById(R.id.tv_comment_course);
            timeText = (TextView) itemView.findViewById(R.id.tv_comment_time);
            likeText = (TextView) itemView.findViewById(R.id.tv_comment_like);

            contentLayout.setOnClickListener(this);
            voiceLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, both kinds of tap are ignored; otherwise the clicked view's id
            // picks the callback.
            if (itemClickListener != null) {
                int id = v.getId();
                if (id == R.id.ll_content) {
                    itemClickListener.onItemClick(v, getLayoutPosition());
                } else if (id == R.id.rl_voice) {
                    itemClickListener.onVoiceClick(playButton, getLayoutPosition());
                }
            }
        }

        private void bind(MyCommentBean bean) {
            // A closing quote mark follows the duration; a duration of 15 shows as 15”.
            durationText.setText(bean.getContent().get(0).getDuration() + "”");
            // Assumes the play button's current drawable is an AnimationDrawable; that same
            // drawable is started or stopped according to the item's playing flag.
            AnimationDrawable animationDrawable = (AnimationDrawable) playButton.getDrawable();
            if (bean.getContent().get(0).isPlaying()) {
                animationDrawable.start();
            } else {
                // When not playing, the animation is stopped and set back to frame 0, then the
                // image is cleared and reloaded from R.drawable.left_voice, so a recycled holder
                // does not keep a running or half-way frame.
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
                playButton.setImageDrawable(null);
                playButton.setImageResource(R.drawable.left_voice);
            }
            MyCommentCitedFromBean cited_from = bean.getCited_from();
            if (cited_from != null) {
                Glide.with(context).load(cited_from.getIcon()).into(iconView);
                courseText.setText(cited_from.getTitle());
                MyCommentSubCitedFromBean sub_cited_from = cited_from.getSub_cited_from();
                if (sub_cited_from != null && !TextUtils.isEmpty(sub_cited_from.getTitle())) {
                    fromText.setVisibility(View.VISIBLE);
                    fromText.setText("引自   " + sub_cited_from.getTitle());
                } else {
                    fromText.setVisibility(View.GONE);
                }
            } else {
                Glide.with(context).load((String) null).into(iconView);
                courseText.setText("");
                fromText.setVisibility(View.GONE);
            }
            timeText.setText(bean.getCreated_date());
            likeText.setText(bean.getLike_count());
        }
    }
}
