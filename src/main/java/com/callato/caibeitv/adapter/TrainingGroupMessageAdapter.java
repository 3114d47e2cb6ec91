/*
 * Turns a list of training-group chat messages into RecyclerView rows. The layout side, left or
 * right, depends on whether the sender is the logged-in user, and the holder class depends on the
 * message type. getItemViewType adds MAX_CHAT_ID_OFFSET to the raw type for the user's own
 * messages. onCreateViewHolder maps that number to one of five holder classes, and
 * onBindViewHolder passes each row's bean to that holder's bind. The holders share the adapter's
 * message list, item listener, select-mode flag, group id, one media player and the playing
 * position, so voice rows coordinate playback through the adapter. A retry tap resends a message
 * through TGChartMgr, which happens only after setGroupId has set a non-empty id.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.database.model.TrainingGroupBean;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.ui.view.CircleImageView;
import com.callato.caibeitv.ui.view.ImageTextMixView;
import com.callato.caibeitv.ui.view.ShapeImageView;
import com.callato.caibeitv.ui.view.SpannableTextView;
import com.callato.caibeitv.utils.DeviceInfoUtil;
import com.callato.caibeitv.utils.Md5Util;
import com.callato.caibeitv.utils.OKHttpDownloadUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.microclass.MicroClassChatMgr;
import com.callato.caibeitv.utils.traininggroup.TGChartMgr;
import com.callato.caibeitv.utils.voice.UserMediaPlayer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Holders write state such as isPlaying, isRead and status back into the beans held by the list,
 * and persist them with DatabaseHelper.
 */
public class TrainingGroupMessageAdapter extends
        RecyclerView.Adapter<TrainingGroupMessageAdapter.BaseHolder> {

    /**
     * Added to the raw type of the current user's own messages so each side gets distinct view
     * types. It must stay larger than every raw type used below (the highest is 1002), or an
     * own-message number could equal another sender's type.
     */
    private static final int MAX_CHAT_ID_OFFSET = 100000;
    private Context context;
    /**
     * Backing list shared with the holders, which read neighbours from it and change entries
     * during playback. The adapter keeps the caller's list itself, so changes made there must be
     * followed by a notify call.
     */
    private List<TrainingGroupBean> messages;
    /**
     * May be null; every holder checks it before calling.
     */
    private OnItemActionListener itemListener;
    /**
     * When true, voice rows hide the unread marker, and resend is allowed in the task,
     * picture/video and voice holders. Text resend ignores this flag.
     */
    private boolean selectMode = false;

    /**
     * Empty until setGroupId is called; every resend path returns without sending while it is
     * empty.
     */
    private String groupId = "";

    /**
     * One player for the whole adapter, so each voice row reuses the instance another row may be
     * using; playLocalFile resets it before loading a new file.
     */
    private UserMediaPlayer mediaPlayer = new UserMediaPlayer();
    /**
     * The playing row's position, shared by every voice holder like mediaPlayer; -1 means
     * nothing is playing.
     */
    private int playingPosition = -1;

    /**
     * The list must not be null, since getItemCount reads its size.
     */
    public TrainingGroupMessageAdapter(Context context, List<TrainingGroupBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getItemViewType(int position) {
        TrainingGroupBean model = messages.get(position);

        // The sender comparison needs a non-empty user_id; a blank user_id always falls through to
        // the other-sender type.
        if (!TextUtils.isEmpty(model.user_id)
                && model.user_id.equals(UserAccout.getUserInfo().getUserId())) {
            // Example: a voice message of type 4 sent by the current user becomes 100004, which
            // onCreateViewHolder maps to the right-hand voice layout. From anyone else it stays 4
            // and gets the left-hand layout.
            return model.type + MAX_CHAT_ID_OFFSET;
        }

        return model.type;
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnItemClickListener(OnItemActionListener listener) {
        this.itemListener = listener;
    }

    /**
     * Only stores the flag; rows already on screen reflect it after they are rebound.
     */
    public void setSelectMode(boolean editMode) {
        this.selectMode = editMode;
    }

    /**
     * Chooses layout and holder only from the number getItemViewType produced. Raw values get the
     * left-hand layouts, and the same values plus the offset get the right-hand ones.
     */
    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1
                || viewType == 2) {
            // Types 1 and 2 share the text layout; TextMessageHolder decides between plain text
            // and the @-prefixed form at bind time.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_training_group_text_message_left, parent, false);
            return new TextMessageHolder(view);
        } else if (viewType == 3
                || viewType == 5) {
            // Types 3 and 5 share one layout, and the holder shows the play icon only for 5.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_training_group_picture_video_message_left, parent, false);
            return new PictureAndVideoHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_training_group_voice_message_left, parent, false);
            return new VoiceHolder(view);

        } else if (viewType == 104
                || viewType == 101
                || viewType == 105
                || viewType == 106
                || viewType == 108

                || viewType == 103
                || viewType == 107
                || viewType == 109

        ) {
            // All task-style types use one layout, and TaskHolder picks the label, icon and button
            // for each type during bind.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_training_group_task_message_left, parent, false);
            return new TaskHolder(view);

        } else if (viewType == 1 + MAX_CHAT_ID_OFFSET
                || viewType == 2 + MAX_CHAT_ID_OFFSET) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_training_group_text_message_right, parent, false);
            return new TextMessageHolder(view);
        } else if (viewType == 3 + MAX_CHAT_ID_OFFSET
                || viewType == 5 + MAX_CHAT_ID_OFFSET) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_training_group_picture_video_message_right, parent, false);
            return new PictureAndVideoHolder(view);
        } else if (viewType == 4 + MAX_CHAT_ID_OFFSET) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_training_group_voice_message_right, parent, false);
            return new VoiceHolder(view);
        } else if (viewType == 104 + MAX_CHAT_ID_OFFSET
                || viewType == 101 + MAX_CHAT_ID_OFFSET
                || viewType == 105 + MAX_CHAT_ID_OFFSET
                || viewType == 106 + MAX_CHAT_ID_OFFSET
                || viewType == 108 + MAX_CHAT_ID_OFFSET

                || viewType == 103 + MAX_CHAT_ID_OFFSET
                || viewType == 107 + MAX_CHAT_ID_OFFSET
                || viewType == 109 + MAX_CHAT_ID_OFFSET

        ) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_training_group_task_message_right, parent, false);
            return new TaskHolder(view);

        } else if (viewType == 1001
                || viewType == 1002
                || viewType == 1001 + MAX_CHAT_ID_OFFSET
                || viewType == 1002 + MAX_CHAT_ID_OFFSET
        ) {
            // Types 1001 and 1002 use the same notice layout for both senders. OtherMessageHolder
            // binds only a tip text, with no time header, avatar or send status.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_training_group_other_message, parent, false);
            return new OtherMessageHolder(view);
        } else {
            // Any unrecognised type, for example 7 or 100007, falls back to the notice layout,
            // whose bind then shows the micro_class_need_update string.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_training_group_other_message, parent, false);
            return new OtherMessageHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // Each holder's bind sets the views it uses from the bean, because RecyclerView reuses
        // holders across positions.
        holder.bind(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * The value is read when a retry happens, not at bind time, so it must be set before any retry
     * can send.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Every position passed to these callbacks comes from getLayoutPosition() of the holder that
     * received the event.
     */
    public interface OnItemActionListener {
        /**
         * 整个Item的点击事件
         *
         * @param view     点击的控件
         * @param position 点击控件所在的Item的position
         */
        void onItemClick(View view, int position);

        /**
         * 整个Item的长按事件
         *
         * @param view     长按的控件
         * @param position 长按控件所在的Item的position
         */
        void onItemLongClick(View view, int position);

        /**
         * Item内部Button的点击事件
         *
         * @param view     点击的控件
         * @param position 点击控件所在的Item的position
         */
        void onButtonClick(View view, int position);

    }

    /**
     * Common base for all rows, so onBindViewHolder can call bind without knowing the concrete
     * holder.
     */
    public abstract class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(TrainingGroupBean model);
    }

    /**
     * Adds the parts shared by chat bubbles: time header, avatar, name, role, send-status spinner
     * and retry button. Every layout used by its subclasses must contain these ids, since they are
     * looked up and the retry button gets a listener unconditionally.
     */
    public abstract class BaseViewHolder extends BaseHolder implements
            View.OnClickListener, View.OnLongClickListener {

        private TextView timeText;
        private CircleImageView avatar;
        private TextView nameText;
        private TextView roleText;
        protected ProgressBar loadingBar;
        protected ImageButton retryButton;

        public BaseViewHolder(View itemView) {
            super(itemView);

            timeText = (TextView) itemView.findViewById(R.id.tv_message_time);
            avatar = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            roleText = (TextView) itemView.findViewById(R.id.tv_role);
            retryButton = (ImageButton) itemView.findViewById(R.id.ib_message_retry);
            loadingBar = (ProgressBar) itemView.findViewById(R.id.pb_message_loading);

            // Subclasses that override onClick call super.onClick first, so this retry handling
            // still runs.
            retryButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ib_message_retry:
                    // Reads the bean by the current layout position at tap time, not a bean
                    // captured at bind.
                    TrainingGroupBean model = messages.get(getLayoutPosition());
                    resend(model);
                    break;
                default:
                    break;
            }
        }

        /**
         * Each subtype sends through a different TGChartMgr call and applies its own guard on
         * groupId and selectMode.
         */
        protected abstract void resend(TrainingGroupBean model);

        @Override
        public void bind(TrainingGroupBean model) {
            if (getLayoutPosition() == 0) {
                timeText.setVisibility(View.VISIBLE);
                // sendtime is read as epoch milliseconds, and a new SimpleDateFormat is built on
                // each bind.
                timeText.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(model.sendtime)));
            } else {
                // Reads the previous entry of the shared list, so this depends on the list and the
                // layout positions being in step.
                long lastTime = messages.get(getLayoutPosition() - 1).sendtime;
                long curTime = model.sendtime;

                // The time shows only when the previous message's time exceeds this one's by more
                // than 300000 ms. For example, previous 1000000 and current 600000 give 400000, so
                // the time appears. If the current message is later, the difference is negative
                // and the header is hidden.
                if (lastTime - curTime > 5 * 60 * 1000) {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(model.sendtime)));
                } else {
                    timeText.setVisibility(View.GONE);
                }
            }

            // Glide loads the avatar as a bitmap at high priority, showing the teacher-head
            // placeholder until it arrives.
            Glide.with(context).load(model.user_head).asBitmap().placeholder(R.mipmap.ic_teacher_head).priority(Priority.HIGH).into(avatar);
            nameText.setText(model.name);
            roleText.setText(model.user_des);

            // Status values other than 1 and 2, including 0, fall to the last branch and hide both
            // indicators.
            int status = model.status;
            if (status == 1) {
                //发送中
                retryButton.setVisibility(View.INVISIBLE);
                loadingBar.setVisibility(View.VISIBLE);
            } else if (status == 2) {
                //发送失败
                retryButton.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.INVISIBLE);
            } else {
                //发送成功
                retryButton.setVisibility(View.INVISIBLE);
                loadingBar.setVisibility(View.INVISIBLE);
            }
        }

    }

    public class TextMessageHolder extends BaseViewHolder {

        private ImageTextMixView contentView;

        public TextMessageHolder(View itemView) {
            super(itemView);

            contentView = (ImageTextMixView) itemView.findViewById(R.id.tv_message_content);

            FrameLayout container = (FrameLayout) itemView.findViewById(R.id.fl_text_message);
            // Long-press is attached to the bubble container rather than the whole row, and
            // onLongClick checks for this id.
            container.setOnLongClickListener(this);
        }

        @Override
        public void bind(TrainingGroupBean model) {
            super.bind(model);
            // Type 2 gets a quiz icon and an @askName prefix, separated from the content by two
            // spaces. Other types clear the image so a reused holder does not keep it.
            if (model.type == 2) {
                contentView.setImageDrawable(R.mipmap.news_ico_quiz);
                contentView.setText("@" + model.askName + "  " + model.content);
            } else {
                contentView.clearImage();
                contentView.setText(model.content);
            }
        }

        @Override
        protected void resend(final TrainingGroupBean model) {
            if (!TextUtils.isEmpty(groupId)) {
                // This path needs only a non-empty groupId, while the other holders' resend also
                // requires selectMode; no status listener is passed here.
                TGChartMgr.get().sendTGMessage(model, groupId, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (view.getId() == R.id.fl_text_message) {
                if (itemListener != null) {
                    itemListener.onItemLongClick(view, getLayoutPosition());
                }
            }
            // Returns true so the long-press is consumed whether or not a listener exists.
            return true;
        }
    }

    public class OtherMessageHolder extends BaseHolder {

        private TextView tipText;

        public OtherMessageHolder(View itemView) {
            super(itemView);

            tipText = (TextView) itemView.findViewById(R.id.tv_message_tips);
        }

        @Override
        public void bind(TrainingGroupBean model) {
            // The text comes from kick_user_name for 1001, from content for 1002, and from a
            // string resource for anything else.
            switch (model.type) {
                case 1001:
                    tipText.setText(model.kick_user_name + " 已被移出培训班");
                    break;
                case 1002:
                    tipText.setText(model.content);
                    break;

                default:
                    tipText.setText(context.getString(R.string.micro_class_need_update));
                    break;
            }
        }
    }

    /**
     * Rows for the task-style types. Each is drawn as a label with an inline icon, optional start
     * and end times, an optional picture and a gradient action button.
     */
    public class TaskHolder extends BaseViewHolder {

        private SpannableTextView contentText;
        private TextView startTimeText, endTimeText;
        private LinearLayout addressLayout;
        private ImageView addressIcon;
        private TextView addressText;
        private ImageView taskPicture;

        private TextView actionButton;

        public TaskHolder(View itemView) {
            super(itemView);

            contentText = (SpannableTextView) itemView.findViewById(R.id.tv_content);
            startTimeText = (TextView) itemView.findViewById(R.id.tv_content_start_time);
            endTimeText = (TextView) itemView.findViewById(R.id.tv_content_end_time);
            addressLayout = (LinearLayout) itemView.findViewById(R.id.ll_address);
            addressIcon = (ImageView) itemView.findViewById(R.id.iv_address_icon);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
            taskPicture = (ImageView) itemView.findViewById(R.id.iv_task_pic);
            actionButton = (TextView) itemView.findViewById(R.id.tv_button);
            LinearLayout contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_task_message);

            // Taps on the action button reach onButtonClick through onClick; long-presses come
            // from the content area.
            actionButton.setOnClickListener(this);
            contentLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Runs the base retry handling first; a tap on the action button passes through it and
            // is handled below.
            super.onClick(view);
            switch (view.getId()) {
                case R.id.tv_button:
                    if (itemListener != null) {
                        itemListener.onButtonClick(view, getLayoutPosition());
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        protected void resend(TrainingGroupBean model) {
            // Sends only when a group id is set and select mode is on.
            if (!TextUtils.isEmpty(groupId) && selectMode) {
                TGChartMgr.get().sendTGMessage(model, groupId, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (view.getId() == R.id.ll_task_message) {
                if (itemListener != null) {
                    itemListener.onItemLongClick(view, getLayoutPosition());
                }
            }
            return true;
        }

        @Override
        public void bind(TrainingGroupBean model) {
            super.bind(model);

            // The address row and text colour are reset before the switch, because only some types
            // change them and holders are reused.
            addressLayout.setVisibility(View.GONE);
            contentText.setTextColor(ContextCompat.getColor(context, R.color.black_1));
            switch (model.type) {
                case 104://签到
                    // The drawable's resource id is concatenated as its decimal value between
                    // SpannableTextView.prefix and suffix, followed by two spaces and the title.
                    // The same pattern builds every label below.
                    contentText.setText(SpannableTextView.prefix
                            + R.mipmap.x_msg_tag_sign
                            + SpannableTextView.suffix
                            + "  "
                            + model.content_title);
                    // Only this type shows the address row, and only its text, without the icon;
                    // an empty content_sub hides the text as well.
                    addressLayout.setVisibility(View.VISIBLE);
                    addressIcon.setVisibility(View.GONE);
                    addressText.setText(model.content_sub);
                    if (TextUtils.isEmpty(model.content_sub)) {
                        addressText.setVisibility(View.GONE);
                    } else {
                        addressText.setVisibility(View.VISIBLE);
                    }

                    actionButton
                            .setBackground(createButtonBackground("#28D0D1", "#3AE2CC"));
                    actionButton.setText(R.string.sign);
                    actionButton.setVisibility(View.VISIBLE);
                    break;
                case 105://抢答
                    StringBuilder builder = new StringBuilder();

                    // With no title, a fixed fallback label is shown in the app_1 colour; the next
                    // bind resets the colour to black_1.
                    if (TextUtils.isEmpty(model.content_title)) {
                        contentText.setText(builder.append(SpannableTextView.prefix)
                                .append(R.mipmap.x_course_icon)
                                .append(SpannableTextView.suffix)
                                .append("  ")
                                .toString() + "[语音]");
                        contentText.setTextColor(ContextCompat.getColor(context, R.color.app_1));
                    } else {
                        contentText.setText(builder.append(SpannableTextView.prefix)
                                .append(R.mipmap.x_course_icon)
                                .append(SpannableTextView.suffix)
                                .append("  ")
                                .toString() + model.content_title);
                    }
                    actionButton
                            .setBackground(createButtonBackground("#FFCC00", "#FFDC50"));
                    actionButton.setText(R.string.answer);
                    actionButton.setVisibility(View.VISIBLE);
                    break;
                case 101://投票
                    contentText.setText(SpannableTextView.prefix
                            + R.mipmap.x_msg_tag_vote
                            + SpannableTextView.suffix
                            + "  "
                            + model.content_title);

                    actionButton
                            .setBackground(createButtonBackground("#ffab6a", "#ffb87d"));
                    actionButton.setText(R.string.vote);
                    actionButton.setVisibility(View.VISIBLE);
                    addressLayout.setVisibility(View.GONE);
                    break;
                case 108://课件
                    contentText
                            .setText(SpannableTextView.prefix
                                    + R.mipmap.x_msg_tag_courseware
                                    + SpannableTextView.suffix
                                    + "  "
                                    + model.content_title);
                    actionButton
                            .setBackground(createButtonBackground("#26dfa9", "#24edb3"));
                    actionButton.setText(R.string.tg_join_course);
                    actionButton.setVisibility(View.VISIBLE);
                    addressLayout.setVisibility(View.GONE);
                    break;
                case 106://直播
                    contentText
                            .setText(SpannableTextView.prefix
                                    + R.mipmap.x_msg_tag_live
                                    + SpannableTextView.suffix
                                    + "  "
                                    + model.content_title);
                    actionButton
                            .setBackground(createButtonBackground("#27e2f9", "#3ee9fe"));
                    actionButton.setText(R.string.tg_join_live);
                    actionButton.setVisibility(View.VISIBLE);
                    addressLayout.setVisibility(View.GONE);
                    break;

                case 109://调查问卷
                    contentText
                            .setText(SpannableTextView.prefix
                                    + R.mipmap.x_msg_tag_questionnaire
                                    + SpannableTextView.suffix
                                    + "  "
                                    +model.content_title);
                    actionButton.setBackground(
                            createButtonBackground("#27e2f9", "#3ee9fe"));
                    actionButton.setText(R.string.tg_join_question);
                    actionButton.setVisibility(View.VISIBLE);
                    addressLayout.setVisibility(View.GONE);
                    break;

                case 103://作业
                    contentText
                            .setText(SpannableTextView.prefix
                                    + R.mipmap.x_msg_tag_homework
                                    + SpannableTextView.suffix
                                    + "  "
                                    + model.content_title);
                    actionButton.setBackground(
                            createButtonBackground("#f36c6c", "#ee8378"));
                    actionButton.setText(R.string.work_go_finish);
                    actionButton.setVisibility(View.VISIBLE);
                    addressLayout.setVisibility(View.GONE);
                    break;

                case 107://考试
                    contentText
                            .setText(SpannableTextView.prefix
                                    + R.mipmap.x_msg_tag_exam
                                    + SpannableTextView.suffix
                                    + "  "
                                    + model.content_title);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText(R.string.tg_join_exam);
                    actionButton
                            .setBackground(createButtonBackground("#fc696e", "#ff787c"));
                    break;
            }

            // Start and end times are shown as given in the bean and hidden when empty.
            if (TextUtils.isEmpty(model.start_time)) {
                startTimeText.setVisibility(View.GONE);
            } else {
                startTimeText.setVisibility(View.VISIBLE);
                startTimeText.setText(model.start_time);
            }

            if (TextUtils.isEmpty(model.end_time)) {
                endTimeText.setVisibility(View.GONE);
            } else {
                endTimeText.setVisibility(View.VISIBLE);
                endTimeText.setText(model.end_time);
            }

            // The picture loads only when notice_image is set; dontAnimate turns off Glide's fade
            // when a reused view gets a new image.
            if (TextUtils.isEmpty(model.notice_image)) {
                taskPicture.setVisibility(View.GONE);
            } else {
                taskPicture.setVisibility(View.VISIBLE);
                Glide.with(context).load(model.notice_image).placeholder(R.mipmap.bg_default_subject).dontAnimate().into(taskPicture);
            }

            // These two checks run after the switch, so they replace the per-type text and
            // background. When both is_end and finish_status are 1, the later check wins and the
            // finished text is shown.
            if (model.is_end == 1) {
                actionButton.setText(R.string.tg_join_end);
                actionButton
                        .setBackground(createButtonBackground("#d3d3d3", "#d3d3d3"));
            }

            if (model.finish_status == 1) {
                actionButton.setText(R.string.test_finish);
                actionButton
                    .setBackground(createButtonBackground("#d3d3d3", "#d3d3d3"));
            }
        }

        /**
         * Builds a new left-to-right, two-colour gradient on each call. setCornerRadius takes
         * pixels, so the corner is 5 px at every density. Color.parseColor throws
         * IllegalArgumentException for a malformed string.
         */
        private Drawable createButtonBackground(String start, String end) {
            GradientDrawable gradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(start),
                    Color.parseColor(end)});
            gradientDrawable.setCornerRadius(5);
            return gradientDrawable;
        }
    }

    public class PictureAndVideoHolder extends BaseViewHolder {

        private ImageView videoPlayIcon;
        private ShapeImageView pictureView;

        public PictureAndVideoHolder(View itemView) {
            super(itemView);
            pictureView = (ShapeImageView) itemView.findViewById(R.id.siv_pic);
            videoPlayIcon = (ImageView) itemView.findViewById(R.id.iv_play_icon);

            FrameLayout imageMessage = (FrameLayout) itemView.findViewById(R.id.fl_image_message);
            // Tap and long-press are attached to the picture frame; the tap reaches the listener
            // as onItemClick.
            imageMessage.setOnClickListener(this);
            imageMessage.setOnLongClickListener(this);
        }

        /**
         * Fits the bean's stored size within the view's max width or max height while keeping the
         * aspect ratio. Wider-than-tall images are limited by width: max width 600 and an image of
         * 1200x800 give 600x400. Others, square ones included, are limited by height: max height
         * 800 and 500x1000 give 400x800. Images below the limit keep their size, and zero width
         * and height give 0x0.
         */
        private void resizeImage(TrainingGroupBean model) {
            int imageWidth = model.image_width;
            int imageHeight = model.image_height;
            int currentWidth = 0;
            int currentHeight = 0;
            if (imageWidth > imageHeight) {
                if (imageWidth < pictureView.getMaxWidth()) {
                    currentWidth = model.image_width;
                    currentHeight = model.image_height;
                } else {
                    currentWidth = pictureView.getMaxWidth();
                    currentHeight = Math.round(
                            pictureView.getMaxWidth()
                                    / (model.image_width * 1.0F) * model.image_height);
                }
            } else {
                if (imageHeight < pictureView.getMaxHeight()) {
                    currentWidth = model.image_width;
                    currentHeight = model.image_height;
                } else {
                    currentHeight = pictureView.getMaxHeight();
                    currentWidth = Math.round(
                            pictureView.getMaxHeight()
                                    / (model.image_height * 1.0F) * model.image_width);
                }
            }
            // The existing params object is changed in place rather than set again through
            // setLayoutParams.
            ViewGroup.LayoutParams params = pictureView.getLayoutParams();
            params.width = currentWidth;
            params.height = currentHeight;
        }

        @Override
        protected void resend(final TrainingGroupBean model) {
            // Needs both a group id and select mode, and handles only types 3 and 5.
            if (!TextUtils.isEmpty(groupId) && selectMode) {
                if (model.type == 3) {
                    TGChartMgr.get()
                            .sendTGImageMessage(model, groupId, new MicroClassChatMgr.sendMessageStatusListener() {
                                @Override
                                public void onProgress(@NotNull String id, double progress) {

                                }

                                @Override
                                public void onSendFinish(@NotNull String id, final int status) {
                                    // post runs the state change on the main thread, whichever
                                    // thread delivers the callback.
                                    videoPlayIcon.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A finish status of 1 or 3 marks the bean as failed
                                            // (2), so the redraw shows the retry button. Any other
                                            // status leaves the bean unchanged here.
                                            if (status == 1 || status == 3) {
                                                model.status = 2;
                                                notifyItemChanged(getLayoutPosition());
                                                DatabaseHelper.save(model);
                                            }
                                        }
                                    });
                                }
                            }, getLayoutPosition());
                } else if (model.type == 5) {
                    // Unlike the image call, the video call takes no position argument.
                    TGChartMgr.get()
                            .sendTGVideoMessage(model, groupId, new MicroClassChatMgr.sendMessageStatusListener() {
                                @Override
                                public void onProgress(@NotNull String id, double progress) {

                                }

                                @Override
                                public void onSendFinish(@NotNull String id, final int status) {
                                    videoPlayIcon.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (status == 1 || status == 3) {
                                                model.status = 2;
                                                notifyItemChanged(getLayoutPosition());
                                                DatabaseHelper.save(model);
                                            }
                                        }
                                    });
                                }
                            });
                }
            }
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            switch (view.getId()) {
                case R.id.fl_image_message:
                    if (itemListener != null) {
                        itemListener.onItemClick(view, getLayoutPosition());
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (view.getId() == R.id.fl_image_message) {
                if (itemListener != null) {
                    itemListener.onItemLongClick(view, getLayoutPosition());
                }
            }
            return true;
        }

        @Override
        public void bind(TrainingGroupBean model) {
            super.bind(model);
            resizeImage(model);
            // A local path, when present, is used instead of the remote url.
            if (!TextUtils.isEmpty(model.localUrl)) {
                Glide.with(context).load(model.localUrl).placeholder(R.mipmap.bg_default_all_course).dontAnimate().into(pictureView);
            } else {
                Glide.with(context).load(model.url).placeholder(R.mipmap.bg_default_all_course).dontAnimate().into(pictureView);
            }
            if (model.type == 5) {
                videoPlayIcon.setVisibility(View.VISIBLE);
            } else {
                videoPlayIcon.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Voice message rows. All instances share the adapter's mediaPlayer and playingPosition, so
     * starting one row resets the player and clears the isPlaying flag of the row that was
     * playing.
     */
    public class VoiceHolder extends BaseViewHolder {

        ImageView playIcon;
        private RelativeLayout voiceLayout;
        private SeekBar progressBar;
        private TextView durationText;
        private ImageView statusIcon;
        private float pixelsPerSecond;
        private int maxVoiceWidth;

        public VoiceHolder(View itemView) {
            super(itemView);
            // Runs for each created holder, setting the stream type again on the single shared
            // player.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Bubble width used for messages of 60 seconds or more.
            maxVoiceWidth = DeviceInfoUtil.dip2px(context, 250);
            // Width added per second of audio: the pixel value returned for 163 dp, spread over 59
            // seconds. If that value is 489, each second adds about 8.29 px.
            pixelsPerSecond = DeviceInfoUtil.dip2px(context, 163) / (float) 59;

            voiceLayout = (RelativeLayout) itemView.findViewById(R.id.rl_voice);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_voice_play);
            durationText = (TextView) itemView.findViewById(R.id.tv_voice_duration);
            progressBar = (SeekBar) itemView.findViewById(R.id.sb_progress);

            voiceLayout.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View view) {
            if (view.getId() == R.id.rl_voice) {
                if (itemListener != null) {
                    itemListener.onItemLongClick(view, getLayoutPosition());
                }
            }
            return true;
        }

        /**
         * Fetches the voice file into the cache directory, named by the MD5 of its url, and plays
         * it on success. With an empty url it shows a toast and resets the play state without
         * downloading.
         */
        private void downloadVoice(final TrainingGroupBean model) {
            if (TextUtils.isEmpty(model.url)) {
                ToastUtils.showSingletonToast("无效的音频地址");
                model.isPlaying = false;
                playIcon.setSelected(false);
                return;
            }
            OKHttpDownloadUtils.get().download(model.url,
                    MainApplication.getInstance().getVoiceCacheDir(), Md5Util.MD5(model.url),
                    new OKHttpDownloadUtils.OnDownloadListener() {
                        @Override
                        public boolean isCancel() {
                            // Returning false means this side never cancels the download.
                            return false;
                        }

                        @Override
                        public void onDownloadSuccess() {
                            // The path is stored and saved before playback, so the next tap finds
                            // the file and skips the download.
                            model.localUrl = MainApplication.getInstance().getVoiceCacheDir() + "/" + Md5Util.MD5(model.url);
                            DatabaseHelper.save(model);
                            playIcon.post(new Runnable() {
                                @Override
                                public void run() {
                                    playLocalFile(model);
                                    retryButton.setVisibility(View.GONE);
                                    loadingBar.setVisibility(View.GONE);
                                }
                            });
                        }

                        @Override
                        public void onDownloading(final int progress) {
                            // Each progress callback only keeps the spinner visible and the retry
                            // button hidden.
                            playIcon.post(new Runnable() {
                                @Override
                                public void run() {
                                    retryButton.setVisibility(View.GONE);
                                    loadingBar.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                        @Override
                        public void onDownloadFailed() {
                            playIcon.post(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure the row's play state is cleared, and stopPlayback
                                    // resets playingPosition and the shared player.
                                    ToastUtils.showSingletonToast("音频加载失败");
                                    model.isPlaying = false;
                                    playIcon.setSelected(false);
                                    stopPlayback();
                                }
                            });

                        }
                    });
        }

        @Override
        protected void resend(final TrainingGroupBean model) {
            // Needs both a group id and select mode.
            if (!TextUtils.isEmpty(groupId) && selectMode) {
                TGChartMgr.get().sendTGVoiceMessage(model,
                        groupId,
                        new MicroClassChatMgr.sendMessageStatusListener() {
                            @Override
                            public void onProgress(@NotNull String id, double progress) {

                            }

                            @Override
                            public void onSendFinish(@NotNull String id, final int status) {
                                playIcon.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A status of 1 or 3 marks the bean as failed (2); it is
                                        // saved before the row is redrawn.
                                        if (status == 1 || status == 3) {
                                            model.status = 2;
                                            DatabaseHelper.save(model);
                                            notifyItemChanged(getLayoutPosition());
                                        }
                                    }
                                });
                            }
                        }, getLayoutPosition());
            }
        }

        @Override
        public void bind(final TrainingGroupBean model) {
            super.bind(model);

            // 播放进度拖动 Listener
            progressBar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        // The seek listener is replaced on every bind, so dragging acts on this
                        // row's bar and the shared player.
                        @Override
                        public void onStopTrackingTouch(SeekBar seekbar) {
                            // Reattaches the bar that was detached when the drag began, then seeks
                            // only if the player is running.
                            mediaPlayer.setProgressBar(progressBar);
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                int progress = seekbar.getProgress();
                                int duration = mediaPlayer.getDuration();
                                int max = seekbar.getMax();
                                // Maps the bar position to milliseconds: progress 50 of max 100 on
                                // a 30000 ms clip seeks to 15000.
                                mediaPlayer.seekTo(progress * duration / max);
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            // Detaches the bar from the player while the user drags it.
                            mediaPlayer.setProgressBar(null);
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        }
                    });
            // A row rebound while playing restarts its bar at 0 and reattaches it to the player;
            // otherwise the bar is hidden.
            if (model.isPlaying) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                playIcon.setSelected(true);
                mediaPlayer.setProgressBar(progressBar);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                playIcon.setSelected(false);
            }

            // The unread marker is hidden in select mode and for messages already read.
            if (selectMode) {
                statusIcon.setVisibility(View.GONE);
            } else {
                if (model.isRead) {
                    statusIcon.setVisibility(View.GONE);
                } else {
                    statusIcon.setVisibility(View.VISIBLE);
                }
            }


            int voiceDuration;
            // The bubble width grows with duration. 60 s or more uses the maximum, exactly 1 s
            // uses the layout's minimum width, and anything else adds pixelsPerSecond times the
            // seconds to the minimum. At 8.29 px per second, 10 s adds 83 px, and 0 s adds
            // nothing.
            if (model.duration >= 60) {
                voiceDuration = maxVoiceWidth;
            } else if (model.duration == 1) {
                voiceDuration = voiceLayout.getMinimumWidth();
            } else {
                voiceDuration = voiceLayout.getMinimumWidth() + Math.round(pixelsPerSecond * model.duration);
            }

            ViewGroup.LayoutParams layoutParams = voiceLayout.getLayoutParams();
            layoutParams.width = voiceDuration;

            durationText.setText(model.duration + "“");

            // A new click listener on each bind captures this row's bean; each tap toggles between
            // starting and stopping.
            playIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!model.isPlaying) {
                        startPlay(model, getLayoutPosition());
                    } else {
                        model.isPlaying = false;
                        playIcon.setSelected(false);
                        progressBar.setVisibility(View.INVISIBLE);
                        stopPlayback();
                    }
                }
            });

            voiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the bubble reuse the play button's handler.
                    playIcon.performClick();
                }
            });
        }

        /**
         * 本地文件播放
         */
        final void playLocalFile(final TrainingGroupBean model) {
            // Resets the shared player, loads the file by descriptor and prepares it
            // synchronously. The listeners are set before prepare, so they are in place when the
            // player is ready. An IOException, such as for a missing file, is only logged.
            FileInputStream fis = null;
            try {
                // reset returns the player to the idle state that setDataSource requires, whatever
                // state the previous row left it in.
                mediaPlayer.reset();
                fis = new FileInputStream(model.localUrl);
                mediaPlayer.setDataSource(fis.getFD());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                //prepare加载
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        progressBar.setVisibility(View.VISIBLE);
                        model.isPlaying = true;
                        mp.start();
                        mediaPlayer.setProgressBar(progressBar);
                    }
                });


                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Resets the player, clears and hides the bar, and sets playingPosition to
                        // -1 so the same row can be started again.
                        mp.reset();
                        progressBar.setProgress(0);
                        progressBar.setVisibility(View.INVISIBLE);
                        model.isPlaying = false;

                        playIcon.setSelected(false);

                        playingPosition = -1;

                        mediaPlayer.clearProgressSet();
                    }
                });
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        // Closing here is allowed because MediaPlayer lets the caller close the
                        // descriptor once setDataSource has returned.
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Marks the bean as playing and read, saves it, and moves the shared playingPosition from
         * the previous row to this one. It then plays the cached file, or downloads it first.
         */
        private void startPlay(TrainingGroupBean model, int position) {
            // A second tap on the row already playing is ignored.
            if (playingPosition == position) {// 正在播放的位置和将要播放的位置相同
                return;
            }

            model.isPlaying = true;
            playIcon.setSelected(true);

            model.isRead = true;
            statusIcon.setVisibility(View.GONE);

            DatabaseHelper.save(model);
            // The previous row's bean is cleared and rebound so its icon and bar reset; the bounds
            // check covers -1 and a list that has since shrunk.
            if (messages != null && playingPosition >= 0 && playingPosition < messages.size()) {
                messages.get(playingPosition).isPlaying = false;
                notifyItemChanged(playingPosition);
            }
            playingPosition = position;

            // When no local path is recorded, one is built from the voice cache directory and the
            // MD5 of url before checking whether the file exists.
            if (TextUtils.isEmpty(model.localUrl)) {
                model.localUrl = MainApplication.getInstance().getVoiceCacheDir()
                        + Md5Util.MD5(model.url);
            }

            if (new File(model.localUrl).exists()) {
                playLocalFile(model);
            } else {
                downloadVoice(model);
            }

        }
        /**
         * Clears playingPosition, resets the shared player if it is running, and clears its
         * progress set; an IllegalStateException from the player is logged rather than thrown.
         */
        final void stopPlayback() {
            try {
                playingPosition = -1;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.reset();
                }
                mediaPlayer.clearProgressSet();
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }
    }

}
