/*
 * Binds a list of answers to RecyclerView rows. Each row shows the author's avatar, name, teacher
 * badge, date, first content entry and like count, plus a nested list of the comments the bean
 * carries. Tapping the content opens the question detail screen. Tapping the like count posts a
 * toggle request and, when a new count comes back, updates the bean and redraws that row. Voice
 * comments share one adapter-wide player, and playingIcon and playingContent point at the clip
 * currently animating so that starting another clip or finishing one can restore its icon and
 * clear its playing flag.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.QuestionDetailActivity;
import com.callato.caibeitv.entity.ProjectAnswerBean;
import com.callato.caibeitv.entity.ProjectAnswerCommentBean;
import com.callato.caibeitv.entity.ProjectAnswerContentBean;
import com.callato.caibeitv.entity.TeacherBean;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.ToggleLikeRequest;
import com.callato.caibeitv.ui.view.CircleImageView;
import com.callato.caibeitv.ui.view.RoundBackgroundSpan;
import com.callato.caibeitv.ui.view.nestview.NestBaseAdapter;
import com.callato.caibeitv.ui.view.nestview.NestFullListView;
import com.callato.caibeitv.ui.view.nestview.NestViewHolder;
import com.callato.caibeitv.utils.voice.UserMediaPlayer;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 项目答案列表适配器
 */

public class ProjectAnswerAdapter extends RecyclerView.Adapter<ProjectAnswerAdapter.MyHolder> {

    private Context context;
    private List<ProjectAnswerBean> answers;

    /**
     * 音频播放器
     */
    private UserMediaPlayer mediaPlayer;
    /**
     * Icon and content bean of the clip now playing. startPlaying sets both together and
     * resetPlayingState clears both together, so they are either both null or both set.
     */
    private ImageView playingIcon;
    private ProjectAnswerContentBean playingContent;

    public ProjectAnswerAdapter(Context context, List<ProjectAnswerBean> answers) {
        this.context = context;
        this.answers = answers;
    }

    /**
     * Stops and frees the shared player, then nulls the field so the next playVoice builds a fresh
     * one. Exceptions are printed and swallowed, and the playing icon and flag are left as they
     * are.
     */
    private void releaseMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.clearProgressSet();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the static voice image on the previous clip's icon and clears that bean's playing
     * flag. It does nothing when no clip is marked as playing. Clearing the flag matters because
     * bind restarts the animation for any content whose flag is still true.
     */
    private void resetPlayingState() {
        if (playingIcon != null && playingContent != null) {
            playingIcon.setImageResource(R.mipmap.x_icon_phonetics03);
            playingContent.setPlaying(false);
            playingIcon = null;
            playingContent = null;
        }
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        // Only the stop call is guarded, and the player is kept, so a later playVoice reuses it
        // after a reset.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // The icon reset runs even when stop threw, so no row stays animated after this call.
            resetPlayingState();
        }
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    /**
     * Unlike stopPlayback, this frees the player itself and drops the reference.
     */
    public void releasePlayer() {
        releaseMediaPlayer();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_project_answer, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        ProjectAnswerBean bean = answers.get(position);
        holder.bind(bean);
        // Only the last row shows flagView. With three answers, position 2 shows it and positions
        // 0 and 1 hide it. Both branches set visibility because holders are recycled.
        if (position == answers.size() - 1) {
            holder.flagView.setVisibility(View.VISIBLE);
        } else {
            holder.flagView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds one answer row's views, which the constructor looks up once and bind refills on every
     * rebind.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        private LinearLayout contentLayout; // 答案内容

        private CircleImageView headImage;
        private TextView nameText;
        private TextView likeCountText;
        private TextView roleText;
        private TextView timeText;
        private TextView contentText;
        private LinearLayout commentLayout;
        private NestFullListView commentList;
        private TextView checkCommentText;
        private View flagView;

        public MyHolder(View itemView) {
            super(itemView);

            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            headImage = (CircleImageView) itemView.findViewById(R.id.riv_head);
            likeCountText = (TextView) itemView.findViewById(R.id.tv_like_count);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            roleText = (TextView) itemView.findViewById(R.id.tv_role);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.ll_comment);
            commentList = (NestFullListView) itemView.findViewById(R.id.nflv_comment);
            checkCommentText = (TextView) itemView.findViewById(R.id.tv_check_comment);
            flagView = itemView.findViewById(R.id.v_flag);

            flagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        /**
         * Refills every view of the row from bean. Each visible state is set on both branches so
         * that a recycled holder keeps nothing from the answer it showed before.
         */
        public void bind(final ProjectAnswerBean bean) {

            // Glide shows the placeholder head image until the avatar loads, and dontAnimate skips
            // the crossfade.
            Glide.with(context).load(bean.getUser().getAvatar()).dontAnimate().placeholder(R.mipmap.ic_teacher_head).into(headImage);

            nameText.setText(bean.getUser().getName());

            // The count is wrapped in parentheses, so a count of 5 shows as (5).
            likeCountText.setText("(" + bean.getLike_count() + ")");

            Drawable likeDrawable;
            // The highlighted icon and color follow the like count, not the liked flag: any answer
            // with at least one like shows the pressed icon.
            if (bean.getLike_count() > 0) {
                likeDrawable = context.getResources().getDrawable(R.mipmap.button_fabulous_pressed);
                likeCountText.setTextColor(ContextCompat.getColor(context, R.color.app_1));
            } else {
                likeDrawable = context.getResources().getDrawable(R.mipmap.button_fabulous);
                likeCountText.setTextColor(ContextCompat.getColor(context, R.color.black_3));
            }
            // setCompoundDrawables draws the drawable at its own bounds, so the bounds are first
            // set to its minimum size; with zero bounds nothing would be drawn.
            likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
            likeCountText.setCompoundDrawables(likeDrawable, null, null, null);

            if (bean.getIs_teacher() == 1) {
                roleText.setVisibility(View.VISIBLE);
            } else {
                roleText.setVisibility(View.GONE);
            }

            timeText.setText(bean.getCreated_date());

            // Only the first content entry is shown. Type 1 shows its text and any other type
            // shows a fixed placeholder label. A null or empty list clears the text so the
            // previous answer's content does not linger.
            ArrayList<ProjectAnswerContentBean> contents = bean.getContent();
            if (contents != null && contents.size() > 0) {
                ProjectAnswerContentBean contentBean = contents.get(0);
                if (contentBean.getType() == 1) {
                    contentText.setText(contentBean.getText());
                } else {
                    contentText.setText("[音频文件]");
                }
            } else {
                contentText.setText("");
            }

            // A zero count hides the whole comment block. Otherwise the preview comes from the
            // comments the bean carries, which may be fewer than the count.
            if (bean.getComment_count() == 0) {
                commentLayout.setVisibility(View.GONE);
            } else {
                commentLayout.setVisibility(View.VISIBLE);

                ArrayList<ProjectAnswerCommentBean> comments = bean.getComments();
                if (comments != null && comments.size() > 0) {
                    commentList.setVisibility(View.VISIBLE);

                    // Old rows are cleared before a new nested adapter is set, so a recycled
                    // holder does not show the previous answer's comments.
                    commentList.removeAllViews();
                    commentList.setAdapter(new NestBaseAdapter<ProjectAnswerCommentBean>(R.layout.item_project_answer_comment, comments) {
                        // Builds one comment line: a colored author prefix, then either text or a
                        // voice bar, depending on the first content entry's type.
                        @Override
                        public void onBind(int position, ProjectAnswerCommentBean commentBean, NestViewHolder viewHolder) {
                            TextView commentText = (TextView) viewHolder.getView(R.id.tv_comment_content);
                            RelativeLayout voiceLayout = (RelativeLayout) viewHolder.getView(R.id.rl_voice);
                            final ImageView voiceImage = (ImageView) viewHolder.getView(R.id.iv_voice);
                            TextView durationText = (TextView) viewHolder.getView(R.id.tv_duration);

                            int is_teacher = commentBean.getIs_teacher();
                            TeacherBean user = commentBean.getUser();
                            ArrayList<ProjectAnswerContentBean> contents = commentBean.getContent();
                            // A comment with no author or no content gets no text and keeps the
                            // views as inflated.
                            if (user == null || contents == null || contents.size() <= 0) {
                                return;
                            }

                            String name = user.getName();
                            final ProjectAnswerContentBean contentBean = contents.get(0);
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            // Teachers get the name plus a space, a rounded badge drawn at 0.9
                            // size, then a full-width colon. Others get the name followed directly
                            // by the colon.
                            if (is_teacher == 1) {
                                SpannableString nameString = new SpannableString(name + " ");
                                ForegroundColorSpan nameColor = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_2));
                                nameString.setSpan(nameColor, 0, nameString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                builder.append(nameString);

                                SpannableString roleString = new SpannableString("讲师");
                                RoundBackgroundSpan roleSpan = new RoundBackgroundSpan(ContextCompat.getColor(context, R.color.app_1), ContextCompat.getColor(context, R.color.app_1), 5);
                                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.9f);
                                roleString.setSpan(roleSpan, 0, roleString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                roleString.setSpan(sizeSpan, 0, roleString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                builder.append(roleString);

                                SpannableString finalString = new SpannableString("：");
                                finalString.setSpan(nameColor, 0, finalString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                builder.append(finalString);

                            } else {
                                SpannableString nameString = new SpannableString(name + "：");
                                ForegroundColorSpan nameColor = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_2));
                                nameString.setSpan(nameColor, 0, nameString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                builder.append(nameString);
                            }
                            // Type 1 hides the voice bar and appends the text in the content
                            // color. Type 2 shows the prefix alone plus the voice bar. Any other
                            // type shows only the prefix.
                            if (contentBean.getType() == 1) {
                                voiceLayout.setVisibility(View.GONE);
                                SpannableString spannableString = new SpannableString(contentBean.getText());
                                ForegroundColorSpan contentColor = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_1));
                                spannableString.setSpan(contentColor, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                builder.append(spannableString);
                                commentText.setText(builder);
                            } else if (contentBean.getType() == 2) {
                                commentText.setText(builder);
                                voiceLayout.setVisibility(View.VISIBLE);
                                // The duration gets a trailing double quote, so 12 becomes 12".
                                durationText.setText(contentBean.getDuration() + "\"");
                                // When the playing clip is rebound, the animation restarts on this
                                // new view and playingIcon moves to it, so a later reset targets
                                // the icon actually on screen.
                                if (contentBean.isPlaying()) {
                                    startPlaying(contentBean, voiceImage);
                                } else {
                                    voiceImage.setImageResource(R.mipmap.x_icon_phonetics03);
                                }
                                voiceLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        playVoice(contentBean, voiceImage);
                                    }
                                });
                            } else {
                                commentText.setText(builder);
                                voiceLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    commentList.setVisibility(View.GONE);
                }

                // The line for viewing all comments appears only when there are more than two. A
                // count of 5 puts 5 in its text, while counts of 1 or 2 hide it.
                if (bean.getComment_count() > 2) {
                    checkCommentText.setVisibility(View.VISIBLE);
                    checkCommentText.setText("查看" + bean.getComment_count() + "条评论");
                } else {
                    checkCommentText.setVisibility(View.GONE);
                }
            }

            // Listeners are reattached on each bind so they capture the bean currently shown in
            // this holder.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuestionDetailActivity.start(context, bean.getProject(), bean.getId(), false);
                }
            });

            likeCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This toggles the like: a liked value of 0 or less sends a like and any
                    // positive value sends an unlike. The position is read at tap time, not at
                    // bind time.
                    boolean like = bean.get_liked() <= 0;
                    likeComment(bean, getLayoutPosition(), bean.getProject(), bean.getId(), like, false);
                }
            });
        }

    }

    /**
     * Posts a toggle-like request through the shared HttpManager. On a count reply it stores the
     * new count and the liked flag in the bean and redraws the row at position; for a reply of "7"
     * after a like, like_count becomes 7 and liked becomes 1. A reply that is not an integer
     * throws inside parseInt before anything changes, and the exception is dropped.
     */
    private void likeComment(final ProjectAnswerBean bean, final int position, String project_axis, String id, final boolean like, boolean is_major) {
        ToggleLikeRequest likeRequest = new ToggleLikeRequest(project_axis, id, like, is_major) {
            @Override
            public void onGetLikeCount(@NotNull String likeCount) {
                try {
                    bean.setLike_count(Integer.parseInt(likeCount));
                    if (like) {
                        bean.set_liked(1);
                    } else {
                        bean.set_liked(0);
                    }
                    notifyItemChanged(position);
                } catch (Exception e) {
                }
            }

            @Override
            public void onGetFail(@NotNull String result) {

            }
        };
        HttpManager.getInstance().post(likeRequest);
    }


    /**
     * 音频播放
     */
    private void playVoice(final ProjectAnswerContentBean contentBean, final ImageView voiceImage) {
        // The player is created lazily and reset before setDataSource, because MediaPlayer accepts
        // a new source only in the idle state and this player may still hold the previous clip.
        // The previous clip's icon is restored first. prepareAsync returns at once, and the
        // animation and audio start only in onPrepared. Any exception is printed and the row stays
        // static.
        if (mediaPlayer == null) {
            mediaPlayer = new UserMediaPlayer();
        }
        try {
            mediaPlayer.reset();
            resetPlayingState();
            mediaPlayer.setDataSource(contentBean.getUrl());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // startPlaying runs before start so the icon and flag are already set when the
                    // audio begins.
                    startPlaying(contentBean, voiceImage);
                    mediaPlayer.start();
                }
            });
            mediaPlayer.prepareAsync(); // 准备（异步）
            // 음성 파일을 다 읽어들임
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When a clip ends on its own, its icon and playing flag are restored.
                    resetPlayingState();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records this content and icon as the current clip, swaps in the animated voice drawable and
     * starts it, then marks the bean as playing so later binds can restore the animation. It is
     * called both from onPrepared and from bind. The cast requires anim_voice to be an
     * animation-list drawable.
     */
    private void startPlaying(ProjectAnswerContentBean contentBean, ImageView voiceImage) {
        playingContent = contentBean;
        playingIcon = voiceImage;
        voiceImage.setImageResource(R.drawable.anim_voice);
        AnimationDrawable drawable = (AnimationDrawable) voiceImage.getDrawable();
        drawable.start();

        contentBean.setPlaying(true);
    }

}
