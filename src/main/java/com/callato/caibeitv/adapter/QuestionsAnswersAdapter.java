/*
 * Feeds a RecyclerView of question comments, each shown either as a text question or as a voice
 * question, depending on the type of the comment's first content item. Both holder kinds fill the
 * same parts: the asker's avatar and nickname, the first content item of the first answer (as text
 * or as a voice clip), the source the comment was cited from, and the answer and like counts.
 * Playback state is read from each content bean's isPlaying flag, so the play icon animation only
 * changes when that flag is updated and the row is bound again. Taps are passed on to a
 * QuestionClickListener with the row's layout position; the adapter itself plays nothing.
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
import com.callato.caibeitv.entity.MyAnswerBean;
import com.callato.caibeitv.entity.MyCommentBean;
import com.callato.caibeitv.entity.MyCommentCitedFromBean;
import com.callato.caibeitv.entity.MyCommentContentBean;
import com.callato.caibeitv.entity.MyCommentSubCitedFromBean;
import com.callato.caibeitv.entity.MyCommentUser;
import com.callato.caibeitv.ui.view.CircleImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Every comment must have a non-empty content list, because getItemViewType, onBindViewHolder and
 * both holders read element 0 of it.
 */
public class QuestionsAnswersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    /**
     * Held by reference, not copied, so the caller's later edits show up once the caller notifies
     * the adapter.
     */
    private List<MyCommentBean> commentBeans;
    /**
     * Optional. While it is null, taps are ignored. Holders read it at click time, so it can be
     * set after rows are already bound.
     */
    private QuestionClickListener listener;

    public QuestionsAnswersAdapter(Context context, List<MyCommentBean> beans) {
        this.context = context;
        this.commentBeans = beans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 1 gets the text layout; every other value, including 0 or unknown types, gets
        // the voice layout.
        if (1 == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_questions_answers_text, parent, false);
            return new TextHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_questions_answers_voice, parent, false);
            return new VoiceHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Repeats the test from getItemViewType so that the cast matches the holder created for
        // this row. If the two tests drift apart, the cast throws.
        if (commentBeans.get(position).getContent().get(0).getType() == 1) {
            TextHolder textHolder = (TextHolder) holder;
            textHolder.bind(commentBeans.get(position));
        } else {
            VoiceHolder voiceHolder = (VoiceHolder) holder;
            voiceHolder.bind(commentBeans.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a comment whose first content item has type 1 yields view type 1 and a
        // TextHolder, while type 2 yields a VoiceHolder.
        return commentBeans.get(position).getContent().get(0).getType();
    }

    @Override
    public int getItemCount() {
        return commentBeans.size();
    }

    public void setOnItemClickListener(QuestionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Row for a text question. It can still show a voice clip when the first answer is audio.
     */
    public class TextHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout contentLayout;
        private CircleImageView userHead;
        private TextView username;
        private TextView commentContent;
        private LinearLayout answerContent;
        private RelativeLayout voiceLayout;
        private ImageView playIcon;
        private TextView duration;
        private TextView answerText;
        private TextView commentFrom;
        private ImageView commentIcon;
        private TextView commentCourse;
        private TextView answerCount;
        private TextView likeCount;

        public TextHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            userHead = (CircleImageView) itemView.findViewById(R.id.riv_user_head);
            username = (TextView) itemView.findViewById(R.id.tv_username);
            commentContent = (TextView) itemView.findViewById(R.id.tv_comment_content);
            answerContent = (LinearLayout) itemView.findViewById(R.id.ll_answer_content);
            voiceLayout = (RelativeLayout) itemView.findViewById(R.id.rl_voice);
            playIcon = (ImageView) itemView.findViewById(R.id.img_play);
            duration = (TextView) itemView.findViewById(R.id.tv_duration);
            answerText = (TextView) itemView.findViewById(R.id.tv_answer_text);
            commentFrom = (TextView) itemView.findViewById(R.id.tv_comment_from);
            commentIcon = (ImageView) itemView.findViewById(R.id.iv_comment_icon);
            commentCourse = (TextView) itemView.findViewById(R.id.tv_comment_course);
            answerCount = (TextView) itemView.findViewById(R.id.tv_my_answer_count);
            likeCount = (TextView) itemView.findViewById(R.id.tv_my_like_count);
            // Only the content area and the answer voice area respond to taps, and both route
            // through onClick below.
            contentLayout.setOnClickListener(this);
            voiceLayout.setOnClickListener(this);
        }

        /**
         * Fills the row from one comment. The user block and the cited-from block are written only
         * when those objects are non-null, while the answer area and counts are set on every bind.
         */
        public void bind(MyCommentBean bean) {

            MyCommentUser user = bean.getUser();
            if (null != user) {
                Glide.with(userHead.getContext())
                        .load(user.getAvatar_thumb()).asBitmap().placeholder(R.mipmap.ic_teacher_head)
                        .into(userHead);
                username.setText(user.getNickname());
            }
            // The question text is the first content item's text; this holder is only chosen when
            // that item has type 1.
            commentContent.setText(bean.getContent().get(0).getText());
            ArrayList<MyAnswerBean> answerBeans = bean.getComments();

            // Only the first answer is shown. The answer area is hidden when there are no answers
            // or when the first answer has no content items.
            if (answerBeans == null || answerBeans.size() == 0) {
                answerContent.setVisibility(View.GONE);
            } else {
                ArrayList<MyCommentContentBean> content = answerBeans.get(0).getContent();
                if (content != null && content.size() > 0) {
                    answerContent.setVisibility(View.VISIBLE);
                    bindContent(content.get(0));
                } else {
                    answerContent.setVisibility(View.GONE);
                }
            }

            // Shows the source icon and title. The prefixed sub-source line appears only when a
            // sub-source exists and its title is non-empty; otherwise it is hidden.
            MyCommentCitedFromBean citedFrom = bean.getCited_from();
            if (citedFrom != null) {
                Glide.with(commentIcon.getContext())
                        .load(citedFrom.getIcon())
                        .into(commentIcon);
                commentCourse.setText(citedFrom.getTitle());
                MyCommentSubCitedFromBean subCitedFrom = citedFrom.getSub_cited_from();
                if (subCitedFrom != null && !TextUtils.isEmpty(subCitedFrom.getTitle())) {
                    commentFrom.setVisibility(View.VISIBLE);
                    commentFrom.setText("引自   " + subCitedFrom.getTitle());
                } else {
                    commentFrom.setVisibility(View.GONE);
                }
            }

            // Each count is concatenated with a fixed label suffix, so a count of 3 shows as the
            // digit 3 followed by the label.
            answerCount.setText(bean.getComment_count() + "条回答");
            likeCount.setText(bean.getLike_count() + "赞");
        }


        @Override
        public void onClick(View view) {
            if (listener != null) {
                int id = view.getId();
                if (id == R.id.ll_content) {
                    // getLayoutPosition is read at tap time, so the position reported matches the
                    // row's current place in the layout.
                    listener.onContentClick(view, getLayoutPosition());
                } else if (id == R.id.rl_voice) {
                    // The play icon, not the tapped layout, is handed to the listener together
                    // with the position.
                    listener.onAnswerVoiceClick(playIcon, getLayoutPosition());
                }
            }
        }

        /**
         * A type 1 answer shows its text and hides the voice block. Any other type shows the voice
         * block with its duration, and the animation runs only while the bean is marked as
         * playing.
         */
        private void bindContent(MyCommentContentBean bean) {
            if (bean.getType() == 1) {
                voiceLayout.setVisibility(View.GONE);
                answerText.setVisibility(View.VISIBLE);
                answerText.setText(bean.getText());
            } else {
                voiceLayout.setVisibility(View.VISIBLE);
                answerText.setVisibility(View.GONE);
                duration.setText(bean.getDuration() + "”");
                // The cast requires the icon's drawable to be an AnimationDrawable. Later binds
                // cast whatever resource was set last, so both the layout's icon and
                // R.drawable.left_voice must be frame animations.
                AnimationDrawable animationDrawable = (AnimationDrawable) playIcon.getDrawable();
                if (bean.isPlaying()) {
                    animationDrawable.start();
                } else {
                    // Stopping alone would freeze the current frame. Selecting frame 0, clearing
                    // the drawable and setting the resource again returns the icon to its idle
                    // image.
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                    playIcon.setImageDrawable(null);
                    playIcon.setImageResource(R.drawable.left_voice);
                }
            }
        }
    }

    /**
     * Row for a voice question. It adds the question's own play icon and duration above the same
     * answer, citation and count parts as TextHolder.
     */
    public class VoiceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout contentLayout;
        private CircleImageView userHead;
        private TextView username;
        private ImageView questionPlayIcon;
        private TextView questionDuration;
        private LinearLayout answerContent;
        private RelativeLayout voiceLayout;
        private ImageView answerPlayIcon;
        private TextView answerDuration;
        private TextView answerText;
        private TextView commentFrom;
        private ImageView commentIcon;
        private TextView commentCourse;
        private TextView answerCount;
        private TextView likeCount;

        public VoiceHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            userHead = (CircleImageView) itemView.findViewById(R.id.riv_user_head);
            username = (TextView) itemView.findViewById(R.id.tv_username);
            // Kept local because only its taps matter, and onClick identifies it by id.
            RelativeLayout questionVoiceLayout = (RelativeLayout) itemView.findViewById(R.id.rl_question_voice);
            questionPlayIcon = (ImageView) itemView.findViewById(R.id.img_question_play);
            questionDuration = (TextView) itemView.findViewById(R.id.tv_question_duration);
            answerContent = (LinearLayout) itemView.findViewById(R.id.ll_answer_content);
            voiceLayout = (RelativeLayout) itemView.findViewById(R.id.rl_voice);
            answerPlayIcon = (ImageView) itemView.findViewById(R.id.img_play);
            answerDuration = (TextView) itemView.findViewById(R.id.tv_duration);
            answerText = (TextView) itemView.findViewById(R.id.tv_answer_text);
            commentFrom = (TextView) itemView.findViewById(R.id.tv_comment_from);
            commentIcon = (ImageView) itemView.findViewById(R.id.iv_comment_icon);
            commentCourse = (TextView) itemView.findViewById(R.id.tv_comment_course);
            answerCount = (TextView) itemView.findViewById(R.id.tv_my_answer_count);
            likeCount = (TextView) itemView.findViewById(R.id.tv_my_like_count);
            // Three tap targets: the content area, the question clip and the answer clip.
            contentLayout.setOnClickListener(this);
            questionVoiceLayout.setOnClickListener(this);
            voiceLayout.setOnClickListener(this);
        }

        public void bind(MyCommentBean bean) {

            MyCommentUser user = bean.getUser();
            if (null != user) {
                Glide.with(userHead.getContext())
                        .load(user.getAvatar_thumb()).asBitmap().placeholder(R.mipmap.ic_teacher_head)
                        .into(userHead);
                username.setText(user.getNickname());
            }

            // Same start/stop rule as bindContent, applied to the question's own clip from the
            // first content item. The same AnimationDrawable cast requirement holds for
            // questionPlayIcon.
            AnimationDrawable animationDrawable = (AnimationDrawable) questionPlayIcon.getDrawable();
            if (bean.getContent().get(0).isPlaying()) {
                animationDrawable.start();
            } else {
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
                questionPlayIcon.setImageDrawable(null);
                questionPlayIcon.setImageResource(R.drawable.left_voice);
            }

            // The duration is shown as its raw value followed by a closing quotation mark, so 15
            // becomes 15”.
            String duration = bean.getContent().get(0).getDuration() + "”";
            questionDuration.setText(duration);

            ArrayList<MyAnswerBean> answerBeans = bean.getComments();

            if (answerBeans == null || answerBeans.size() == 0) {
                answerContent.setVisibility(View.GONE);
            } else {
                ArrayList<MyCommentContentBean> content = answerBeans.get(0).getContent();
                if (content != null && content.size() > 0) {
                    answerContent.setVisibility(View.VISIBLE);
                    bindContent(content.get(0));
                } else {
                    answerContent.setVisibility(View.GONE);
                }
            }

            MyCommentCitedFromBean citedFrom = bean.getCited_from();
            if (citedFrom != null) {
                Glide.with(commentIcon.getContext())
                        .load(citedFrom.getIcon())
                        .into(commentIcon);
                commentCourse.setText(citedFrom.getTitle());
                MyCommentSubCitedFromBean subCitedFrom = citedFrom.getSub_cited_from();
                if (subCitedFrom != null && !TextUtils.isEmpty(subCitedFrom.getTitle())) {
                    commentFrom.setVisibility(View.VISIBLE);
                    commentFrom.setText("引自   " + subCitedFrom.getTitle());
                } else {
                    commentFrom.setVisibility(View.GONE);
                }
            }

            answerCount.setText(bean.getComment_count() + "条回答");
            likeCount.setText(bean.getLike_count() + "赞");
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                int id = view.getId();
                if (id == R.id.ll_content) {
                    listener.onContentClick(view, getLayoutPosition());
                } else if (id == R.id.rl_question_voice) {
                    listener.onQuestionVoiceClick(questionPlayIcon, getLayoutPosition());
                } else if (id == R.id.rl_voice) {
                    listener.onAnswerVoiceClick(answerPlayIcon, getLayoutPosition());
                }
            }
        }

        /**
         * Same logic as TextHolder.bindContent, but on this holder's answer views. A change to one
         * should be matched in the other so both row kinds behave alike.
         */
        private void bindContent(MyCommentContentBean bean) {
            if (bean.getType() == 1) {
                voiceLayout.setVisibility(View.GONE);
                answerText.setVisibility(View.VISIBLE);
                answerText.setText(bean.getText());
            } else {
                voiceLayout.setVisibility(View.VISIBLE);
                answerText.setVisibility(View.GONE);
                answerDuration.setText(bean.getDuration() + "”");
                AnimationDrawable animationDrawable = (AnimationDrawable) answerPlayIcon.getDrawable();
                if (bean.isPlaying()) {
                    animationDrawable.start();
                } else {
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                    answerPlayIcon.setImageDrawable(null);
                    answerPlayIcon.setImageResource(R.drawable.left_voice);
                }
            }
        }
    }

    /**
     * Receives taps with the layout position at tap time. The two voice callbacks get the
     * ImageView whose drawable animates for that clip.
     */
    public interface QuestionClickListener {
        void onContentClick(View view, int position);

        void onQuestionVoiceClick(ImageView playIcon, int position);

        void onAnswerVoiceClick(ImageView playIcon, int position);
    }
}
