/*
 * Shows one choice question as a RecyclerView list built from questionBankBean.data, where each
 * entry's type picks a title, option or parse row. showStatus switches between two modes. In
 * answering mode, taps flip the option beans' isSelected flags and report a page status to
 * pageListener. In review mode, the adapter constructor first writes isRight, isChoice and isError
 * onto the same option beans from the answer key and the user's stored answer, and binding only
 * paints those flags. onViewCreated calls setupViews, which attaches the adapter and, for exam
 * review, finds the stored answer that drives the title row's score badge.
 */
package com.callato.caibeitv.fragment.questionbank;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callato.caibeitv.activity.QuestionBankActivity;
import com.callato.caibeitv.entity.AnswerBean;
import com.callato.caibeitv.entity.AnswerListBean;
import com.callato.caibeitv.entity.ExamItemBean;
import com.callato.caibeitv.entity.QuestionBankListBean;
import com.callato.caibeitv.entity.QuestionBean;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.ui.view.AutoScaleWidthImageView;
import com.callato.caibeitv.ui.view.ImageTextMixView;
import com.callato.caibeitv.ui.view.QuillView;
import com.callato.caibeitv.ui.view.SpannableTextView;

import com.bumptech.glide.Glide;

/**
 * questionType 2 is handled as multi-select and every other type as single-select; the same value
 * picks the type icon on the title row.
 */
public class QuestionBankChoiceFragment extends BaseQuestionBankFragment {
    /**
     * Row kinds that getItemViewType returns from each entry's type; onCreateViewHolder inflates
     * one layout per kind and returns null for any other value.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_QUESTION = 1;
    public static final int TYPE_PARSE = 2;
    /**
     * Set by setupViews only in exam review (showStatus with a non-null examItem), to the first
     * stored answer whose answerId matches the question id ignoring case; the title row reads it
     * together with hasUserAnswer to choose the score badge.
     */
    AnswerListBean userAnswer = null;
    boolean hasUserAnswer = false;
    private RecyclerView recyclerView;
    private TextView scoreStateView;

    /**
     * Attaches the layout manager and a new ChoiceAdapter, then looks up the user's answer. The
     * lookup runs after setAdapter, but RecyclerView binds rows on a later layout pass, so the
     * title row already sees these fields filled. The adapter constructor does not read them.
     * Assumes answer and its answerList are present whenever showStatus is set with an exam item.
     */
    private void setupViews() {
        scoreStateView = (TextView) getView().findViewById(com.gartaria.caibeitv.R.id.score_state);
        recyclerView = (RecyclerView) getView().findViewById(com.gartaria.caibeitv.R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new ChoiceAdapter());
        if (showStatus && examItem != null) {
            // Stops at the first match; with no match hasUserAnswer stays false and the title row
            // shows the unanswered label.
            for (int i = 0; i < answer.answerList.size(); i++) {
                if (answer.answerList.get(i).answerId.equalsIgnoreCase(questionBankBean.questionId)) {
                    userAnswer = answer.answerList.get(i);
                    hasUserAnswer = true;
                    break;
                }
            }
        }
    }

    /**
     * Inflates without attaching to the container; the fragment manager attaches the view, and
     * setupViews finds its children later.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.gartaria.caibeitv.R.layout.fragment_question_bank_choice, container, false);
    }

    /**
     * getView() in setupViews is only non-null once onCreateView has returned, which is why setup
     * happens here and not earlier.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    /**
     * Review factory: stores every input in the arguments under the keys position, bean, size,
     * answer, SHOW_STATUS and EXAMITEMBEAN, with the beans put as Serializable.
     */
    public static QuestionBankChoiceFragment newInstance(int position, QuestionBankListBean bean, AnswerBean answer, int size, boolean showStatus, ExamItemBean examitemBean) {
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putSerializable("bean", bean);
        b.putInt("size", size);
        b.putSerializable("answer", answer);
        b.putBoolean("SHOW_STATUS", showStatus);
        b.putSerializable("EXAMITEMBEAN", examitemBean);

        QuestionBankChoiceFragment qbf = new QuestionBankChoiceFragment();
        qbf.setArguments(b);
        return qbf;
    }

    /**
     * Answering factory: it writes no answer and no SHOW_STATUS key, so the arguments hold only
     * position, bean, size and the exam item.
     */
    public static QuestionBankChoiceFragment newInstance(int position, QuestionBankListBean bean, int size, ExamItemBean examItemBean) {
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putSerializable("bean", bean);
        b.putInt("size", size);
        b.putSerializable("EXAMITEMBEAN", examItemBean);

        QuestionBankChoiceFragment qbf = new QuestionBankChoiceFragment();
        qbf.setArguments(b);
        return qbf;
    }

    /**
     * Binds every row of the question list, and its click handlers keep the option beans'
     * selection flags and the page's answer status in step.
     */
    private class ChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * 选中条目位置
         */
        private int selectedPosition = -1;

        private OnItemClickListener listener;

        /**
         * The stored answer for this question, found with a case-sensitive equals on the question
         * id, while setupViews ignores case; it stays null when showStatus is off or nothing
         * matches.
         */
        private AnswerListBean currentAnswer;

        /**
         * Works out all row state once, before any binding. It restores selectedPosition and, in
         * review mode, marks the shared option beans. Flags are only ever set to true here, never
         * cleared, so building a second adapter over the same beans keeps earlier marks.
         */
        public ChoiceAdapter() {
            // Scans every row, and the last one flagged isSelected wins, so with several picks
            // (multi-select) selectedPosition holds the highest index; it stays -1 when nothing is
            // picked.
            for (int i = 0; i < questionBankBean.data.size(); i++) {
                if (questionBankBean.data.get(i).isSelected) {
                    selectedPosition = i;
                }
            }

            // In answering mode no review flags are computed, and binding relies only on
            // isSelected.
            if (!showStatus) {
                return;
            }

            // Assumes answer and its answerList are present whenever showStatus is set.
            for (int i = 0; i < answer.answerList.size(); i++) {
                if (questionBankBean.questionId
                        .equals(answer.answerList.get(i).answerId)) {
                    currentAnswer = answer.answerList.get(i);
                    break;
                }
            }

            // 标记正确答案
            for (int i = 0; i < questionBankBean.data.size(); i++) {
                // An option is right when its id equals any id in the answer key. This runs
                // regardless of isShowAnswer, and with an empty key nothing is marked.
                for (int j = 0; j < questionBankBean.answers.size(); j++) {
                    if (questionBankBean.data.get(i).id == questionBankBean.answers.get(j)) {
                        questionBankBean.data.get(i).isRight = true;
                    }
                }
            }
            // Example: options 10, 11 and 12 with key [11]. A stored answer of [12] with
            // isShowAnswer true marks 11 isRight and 12 isError. A stored answer of [11] gives 11
            // both isRight and isChoice. A stored answer of [12] with isShowAnswer false gives 12
            // only isChoice, while 11 still gets isRight.
            if (currentAnswer != null) {
                for (int i = 0; i < questionBankBean.data.size(); i++) {
                    for (int j = 0; j < currentAnswer.answers.size(); j++) {
                        if (questionBankBean.data.get(i).id == currentAnswer.answers.get(j)) {
                            // 用户选中了该选项，显示答案时区分对错
                            if (questionBankBean.answers.size() != 0 && questionBankBean.isShowAnswer) {
                                if (!questionBankBean.data.get(i).isRight) {
                                    questionBankBean.data.get(i).isError = true;
                                } else {
                                    questionBankBean.data.get(i).isChoice = true;
                                }
                            } else {
                                questionBankBean.data.get(i).isChoice = true;
                            }
                        }
                    }
                }
            }

        }

        /**
         * A null data list gives an empty list instead of a crash.
         */
        @Override
        public int getItemCount() {
            return questionBankBean.data == null ? 0 : questionBankBean.data.size();
        }

        /**
         * Each entry's own type picks its layout, so data mixes title, option and parse entries in
         * display order.
         */
        @Override
        public int getItemViewType(int position) {
            return questionBankBean.data.get(position).type;
        }

        /**
         * Dispatches on the holder class. Option rows read the flags the constructor prepared
         * (review) or isSelected (answering), while title and parse rows read the fragment's
         * question bean and exam item.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof QuestionViewHolder) {
                final QuestionBean bean = questionBankBean.data.get(position);

                QuestionViewHolder questionViewHolder = ((QuestionViewHolder) holder);
                questionViewHolder.questionText.setText(bean.questionTxt);

                // Every bind sets the card's visibility explicitly, so a recycled holder never
                // keeps another option's image card.
                if (!TextUtils.isEmpty(bean.image_url)) {
                    questionViewHolder.questionCardView.setVisibility(View.VISIBLE);
                    Glide.with(activity)
                            .load(bean.image_url)
                            .placeholder(com.gartaria.caibeitv.R.mipmap.bg_default_all_course)
                            .into(questionViewHolder.coverImage);
                } else {
                    questionViewHolder.questionCardView.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(bean.questionTxt)) {
                    questionViewHolder.questionText.setVisibility(View.GONE);
                } else {
                    questionViewHolder.questionText.setVisibility(View.VISIBLE);
                }

                // Review painting, where no click handler is installed. Right options always get
                // the right background and white text, plus the tick icon only when the user chose
                // them. A wrong chosen option gets the cross icon and the error background. A
                // non-right option with isChoice (no verdict shown) gets the selected background.
                // Everything else is normal with #333333 text.
                if (showStatus) {
                    if (bean.isRight) {
                        if (bean.isChoice) {
                            questionViewHolder.questionText.setImageDrawable(com.gartaria.caibeitv.R.mipmap.icon_right_answer);
                            questionViewHolder.questionText.setVisibility(View.VISIBLE);
                        } else {
                            questionViewHolder.questionText.clearImage();
                        }
                        questionViewHolder.itemView.setBackgroundResource(com.gartaria.caibeitv.R.drawable.shape_question_right);
                        questionViewHolder.questionText.setTextColor(0xFFFFFFFF);
                    } else {
                        if (bean.isChoice) {
                            questionViewHolder.itemView.setBackgroundResource(com.gartaria.caibeitv.R.drawable.shape_question_selected);
                            questionViewHolder.questionText.setTextColor(0xFFFFFFFF);
                        } else if (bean.isError) {
                            questionViewHolder.questionText.setImageDrawable(com.gartaria.caibeitv.R.mipmap.icon_wrong_answer);
                            questionViewHolder.questionText.setVisibility(View.VISIBLE);
                            questionViewHolder.itemView.setBackgroundResource(com.gartaria.caibeitv.R.drawable.shape_question_error);
                            questionViewHolder.questionText.setTextColor(0xFFFFFFFF);
                        } else {
                            questionViewHolder.questionText.clearImage();
                            questionViewHolder.itemView.setBackgroundResource(com.gartaria.caibeitv.R.drawable.shape_question_normal);
                            questionViewHolder.questionText.setTextColor(Color.parseColor("#333333"));
                        }
                    }
                } else {
                    // Answering mode paints only isSelected; each notifyItemChanged rebinds the
                    // row, so its colours follow the new flag and a fresh listener is installed.
                    if (bean.isSelected) {
                        questionViewHolder.itemView.setBackgroundResource(com.gartaria.caibeitv.R.drawable.shape_question_selected);
                        questionViewHolder.questionText.setTextColor(0xFFFFFFFF);
                    } else {
                        questionViewHolder.itemView.setBackgroundResource(com.gartaria.caibeitv.R.drawable.shape_question_normal);
                        questionViewHolder.questionText.setTextColor(Color.parseColor("#333333"));
                    }
                    // The handler captures this bind's bean and position, and it reads and writes
                    // the same bean objects the adapter binds from.
                    questionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Multi-select: a tap toggles only this option, then a full scan sets
                            // the status sent to pageListener. The status is 1 if any option is
                            // selected, otherwise 3 for a mustAnswer question and 0 for an
                            // optional one. Example: clearing the only pick of a required question
                            // reports 3.
                            if (getFragment().questionBankBean.questionType == 2) {
                                if (!bean.isSelected) {
                                    bean.isSelected = true;
                                    notifyItemChanged(position);
                                } else {
                                    bean.isSelected = false;
                                    notifyItemChanged(position);
                                }
                                boolean hasSelected = false;
                                for (int i = 0; i < questionBankBean.data.size(); i++) {
                                    if (questionBankBean.data.get(i).isSelected) {
                                        hasSelected = true;
                                        break;
                                    }
                                }
                                BaseQuestionBankFragment fragment = QuestionBankChoiceFragment.this;
                                if (fragment.pageListener != null) {
                                    // This is the fragment's position field, not the row position,
                                    // so the listener learns which question changed.
                                    int currentItem = fragment.position;
                                    int status;
                                    if (hasSelected) {
                                        status = 1;
                                    } else {
                                        if (fragment.questionBankBean.mustAnswer) {
                                            status = 3;
                                        } else {
                                            status = 0;
                                        }
                                    }
                                    fragment.pageListener.onAnswerStateChanged(currentItem, status);
                                }
                            } else {
                                // Single-select: tapping the row that is already selected does
                                // nothing, so an answer can be changed but not withdrawn; any
                                // other tap reports status 1.
                                if (selectedPosition != position) {
                                    // -1 means nothing was picked yet, so there is no earlier row
                                    // to clear and redraw.
                                    if (selectedPosition != -1) {
                                        getFragment().questionBankBean.data.get(selectedPosition).isSelected = false;
                                        notifyItemChanged(selectedPosition);
                                    }
                                    selectedPosition = position;
                                    bean.isSelected = true;
                                    notifyItemChanged(selectedPosition);

                                    BaseQuestionBankFragment fragment = QuestionBankChoiceFragment.this;
                                    if (fragment.pageListener != null) {
                                        int currentItem = fragment.position;
                                        int status = 1;
                                        fragment.pageListener.onAnswerStateChanged(currentItem, status);
                                    }
                                }
                            }
                        }
                    });
                }
            } else if (holder instanceof TitleViewHolder) {
                final TitleViewHolder titleViewHolder = ((TitleViewHolder) holder);
                // The question image is loaded only when questionImg is non-empty.
                if (!TextUtils.isEmpty(questionBankBean.questionImg)) {
                    titleViewHolder.questionImage.setVisibility(View.VISIBLE);
                    Glide.with(activity)
                            .load(questionBankBean.questionImg)
                            .placeholder(com.gartaria.caibeitv.R.color.image_bg)
                            .into(titleViewHolder.questionImage);
                }

                // Exam review only. A marked answer (isRead) shows the score plus 分 in green if
                // is_visible, else hides the badge. An unmarked answer shows un_check in yellow,
                // and no matching answer shows un_answer in red. Example: score 5, isRead and
                // is_visible give "5分" in green.
                if (showStatus && examItem != null) {
                    titleViewHolder.scoreStateText.setVisibility(View.VISIBLE);
                    if (hasUserAnswer) {
                        if (userAnswer != null) {
                            if (userAnswer.isRead) {
                                if (examItem.is_visible) {
                                    titleViewHolder.scoreStateText.setText(userAnswer.score + "分");
                                    titleViewHolder.scoreStateText.setTextColor(ContextCompat.getColor(activity, com.gartaria.caibeitv.R.color.green_1));
                                } else {
                                    titleViewHolder.scoreStateText.setVisibility(View.GONE);
                                }
                            } else {
                                titleViewHolder.scoreStateText.setText(com.gartaria.caibeitv.R.string.un_check);
                                titleViewHolder.scoreStateText.setTextColor(ContextCompat.getColor(activity, com.gartaria.caibeitv.R.color.yellows_1));
                            }
                        } else {
                            titleViewHolder.scoreStateText.setVisibility(View.GONE);
                        }
                    } else {
                        titleViewHolder.scoreStateText.setText(com.gartaria.caibeitv.R.string.un_answer);
                        titleViewHolder.scoreStateText.setTextColor(ContextCompat.getColor(activity, com.gartaria.caibeitv.R.color.red_1));
                    }
                } else {
                    titleViewHolder.scoreStateText.setVisibility(View.GONE);
                }

                // Hidden on every bind so a recycled holder drops the multi-select tip; only case
                // 2 with is_multiple_choice_score turns it back on.
                titleViewHolder.tipsText.setVisibility(View.GONE);
                // Builds the title text, carrying each icon inside it as a drawable resource id
                // wrapped in SpannableTextView's start and end tag constants.
                StringBuilder stringBuilder = new StringBuilder();

                // Types outside 1 to 3 get no type icon but still get the space that follows.
                switch (questionBankBean.questionType) {
                    case 1:
                        stringBuilder.append(SpannableTextView.IMAGE_TAG_START).append(com.gartaria.caibeitv.R.mipmap.icon_subject_radio).append(SpannableTextView.IMAGE_TAG_END);
                        break;
                    case 2:
                        stringBuilder.append(SpannableTextView.IMAGE_TAG_START).append(com.gartaria.caibeitv.R.mipmap.icon_subject_multi).append(SpannableTextView.IMAGE_TAG_END);
                        // examItem may be null here, so it is checked before its flags are read.
                        // The same applies to is_visible further down.
                        if (examItem != null && examItem.is_multiple_choice_score) {
                            titleViewHolder.tipsText.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        stringBuilder.append(SpannableTextView.IMAGE_TAG_START).append(com.gartaria.caibeitv.R.mipmap.icon_subject_judge).append(SpannableTextView.IMAGE_TAG_END);
                        break;
                }
                stringBuilder.append(" ");

                // A required question adds the must-answer icon right after the type icon.
                if (questionBankBean.mustAnswer) {
                    stringBuilder.append(SpannableTextView.IMAGE_TAG_START).append(com.gartaria.caibeitv.R.mipmap.icon_must_answer).append(SpannableTextView.IMAGE_TAG_END);
                    stringBuilder.append(" ");
                }
                // Plain titles are appended to the builder. Rich titles go to the QuillView as a
                // JSON string and are registered through addQuill and the host's bindRichText; the
                // cast means the host must be a QuestionBankActivity.
                if (!questionBankBean.is_rich_text) {
                    stringBuilder.append(questionBankBean.questionTitle);
                    titleViewHolder.titleQuillView.setVisibility(View.GONE);
                } else {
                    titleViewHolder.titleQuillView.setVisibility(View.VISIBLE);
                    titleViewHolder.titleQuillView.setJsonString(questionBankBean.questionTitle);
                    addQuill(titleViewHolder.titleQuillView);
                    ((QuestionBankActivity) getActivity()).bindRichText(titleViewHolder.titleQuillView);
                }

                // Example: score "5" on a visible exam appends a space and "[5分]" in small grey
                // HTML-style markup. With no examItem, is_visible false or an empty score, the
                // score is left out.
                if (!TextUtils.isEmpty(questionBankBean.score) && examItem != null && examItem.is_visible) {
                    stringBuilder.append(" ");
                    stringBuilder.append("<small><font color='#999999'>[" + questionBankBean.score + "分]</font></small>");
                }

                titleViewHolder.titleText.setText(stringBuilder);

                // In rich mode the builder holds only icons and the score, not the title; it
                // becomes the QuillView's fallback text while titleText is hidden.
                if (questionBankBean.is_rich_text) {
                    titleViewHolder.titleText.setVisibility(View.GONE);
                    titleViewHolder.titleQuillView.setFallbackText(stringBuilder.toString());
                } else {
                    titleViewHolder.titleText.setVisibility(View.VISIBLE);
                }
            } else if (holder instanceof ParseViewHolder) {
                ParseViewHolder parseViewHolder = ((ParseViewHolder) holder);
                // The parse row has content only in review. Rich parses go to the QuillView,
                // registered the same way as the title's, and plain ones go to parseText; the view
                // that is not used is hidden.
                if (showStatus) {
                    parseViewHolder.parseMainView.setVisibility(View.VISIBLE);
                    parseViewHolder.parseText.setVisibility(View.VISIBLE);
                    if (questionBankBean.is_rich_text) {
                        parseViewHolder.parseText.setVisibility(View.GONE);
                        parseViewHolder.parseQuillView.setVisibility(View.VISIBLE);
                        parseViewHolder.parseQuillView.setJsonString(questionBankBean.parse);
                        addQuill(parseViewHolder.parseQuillView);
                        ((QuestionBankActivity) getActivity()).bindRichText(parseViewHolder.parseQuillView);
                    } else {
                        parseViewHolder.parseText.setVisibility(View.VISIBLE);
                        parseViewHolder.parseQuillView.setVisibility(View.GONE);
                        parseViewHolder.parseText.setText(questionBankBean.parse);
                    }
                } else {
                    // Outside review all three views are hidden, so answering shows no parse.
                    parseViewHolder.parseMainView.setVisibility(View.GONE);
                    parseViewHolder.parseText.setVisibility(View.GONE);
                    parseViewHolder.parseQuillView.setVisibility(View.GONE);
                }
            }
        }


        /**
         * Each kind inflates its own row layout without attaching it; the holder caches the child
         * views once per inflation.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(com.gartaria.caibeitv.R.layout.item_question_bank_title, parent, false);
                return new TitleViewHolder(view);
            } else if (viewType == TYPE_QUESTION) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(com.gartaria.caibeitv.R.layout.item_question_bank_view, parent, false);
                return new QuestionViewHolder(view);
            } else if (viewType == TYPE_PARSE) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(com.gartaria.caibeitv.R.layout.item_question_parse_view, parent, false);
                return new ParseViewHolder(view);
            }

            return null;
        }

        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * Gives the anonymous click listener a typed handle on the enclosing fragment; it is the
         * same instance as QuestionBankChoiceFragment.this.
         */
        final QuestionBankChoiceFragment getFragment() {
            return QuestionBankChoiceFragment.this;
        }
    }

    /**
     * Title row views: the score badge here is part of the row layout, separate from the
     * fragment's own score_state view.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {

        private ImageView questionImage;
        private SpannableTextView titleText;
        private QuillView titleQuillView;
        private TextView tipsText;
        private TextView scoreStateText;


        public TitleViewHolder(View itemView) {
            super(itemView);
            questionImage = (ImageView) itemView.findViewById(com.gartaria.caibeitv.R.id.img_question);
            titleText = (SpannableTextView) itemView.findViewById(com.gartaria.caibeitv.R.id.txt_title);
            tipsText = (TextView) itemView.findViewById(com.gartaria.caibeitv.R.id.tips);
            titleQuillView = (QuillView) itemView.findViewById(com.gartaria.caibeitv.R.id.quill_view);
            scoreStateText = (TextView) itemView.findViewById(com.gartaria.caibeitv.R.id.score_state);
        }

    }

    /**
     * Option row views: the image-text label that takes the tick or cross icon, and the card that
     * wraps an optional option image.
     */
    private class QuestionViewHolder extends RecyclerView.ViewHolder {

        private ImageTextMixView questionText;
        private AutoScaleWidthImageView coverImage;
        private CardView questionCardView;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            questionText = (ImageTextMixView) itemView.findViewById(com.gartaria.caibeitv.R.id.txt_question);
            coverImage = (AutoScaleWidthImageView) itemView.findViewById(com.gartaria.caibeitv.R.id.img_cover);
            questionCardView = (CardView) itemView.findViewById(com.gartaria.caibeitv.R.id.cardView);
        }

    }

    /**
     * Parse row views: main_view is toggled as a whole in onBindViewHolder, alongside the plain
     * text and QuillView choices.
     */
    private class ParseViewHolder extends RecyclerView.ViewHolder {

        private TextView parseText;
        private View parseMainView;
        private QuillView parseQuillView;

        public ParseViewHolder(View itemView) {
            super(itemView);
            parseText = (TextView) itemView.findViewById(com.gartaria.caibeitv.R.id.txt_parse);
            parseMainView = itemView.findViewById(com.gartaria.caibeitv.R.id.main_view);
            parseQuillView = (QuillView) itemView.findViewById(com.gartaria.caibeitv.R.id.quill_view);
        }

    }
}
