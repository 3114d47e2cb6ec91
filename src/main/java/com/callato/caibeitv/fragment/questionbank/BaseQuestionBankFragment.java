/*
 * Base page for one question in a question bank or exam pager. onCreate unpacks the page's
 * arguments and works out hasAnswer (an answer was supplied) and isLast (this is the final page);
 * it also takes the activity as an AnswerStateListener when the activity implements one.
 * onViewCreated wires the header. The directory button and the next/submit button call into
 * QuestionBankActivity, and when the exam sets a minimum duration the submit button stays disabled
 * while a one-second countdown runs. Subclasses register QuillViews through addQuill; they are
 * paused when the page becomes invisible and on destroy.
 */
package com.callato.caibeitv.fragment.questionbank;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.QuestionBankActivity;
import com.callato.caibeitv.entity.AnswerBean;
import com.callato.caibeitv.entity.ExamItemBean;
import com.callato.caibeitv.entity.QuestionBankListBean;
import com.callato.caibeitv.fragment.BaseFragment;
import com.callato.caibeitv.ui.view.QuillView;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题库 Fragment
 *
 */
public class BaseQuestionBankFragment extends BaseFragment {
    /**
     * 题目页数
     */
    protected static final String KEY_POSITION = "position";

    /**
     * 包含全部题目的实体
     */
    protected static final String KEY_BEAN = "bean";

    /**
     * 答案
     */
    protected static final String KEY_ANSWER = "answer";

    /**
     * 题目数量
     */
    protected static final String KEY_SIZE = "size";

    /**
     * 显示状态
     */
    protected static final String KEY_SHOW_STATUS = "SHOW_STATUS";

    /**
     * 拍照按钮是否可用
     */
    protected static final String KEY_TAKE_PHOTO_ENABLE = "take_photo_enable";

    /**
     * 考试内容
     */
    protected static final String KEY_EXAM_ITEM_BEAN = "EXAMITEMBEAN";

    /**
     * 题目位置
     */
    protected int position;

    /**
     * 问题库包含全部问题
     */
    protected QuestionBankListBean questionBankBean;

    /**
     * 答案
     */
    protected AnswerBean answer;

    /**
     * 问题数量
     */
    protected int size;

    /**
     * Stays null when the host activity does not implement AnswerStateListener, so callers must
     * check it before use.
     */
    protected AnswerStateListener pageListener;

    /**
     * 考试内容
     */
    protected ExamItemBean examItem;

    /**
     * 第一次 加载
     */
    private boolean firstLoad = true;

    /**
     * 是否最后一题
     */
    protected boolean isLast = false;

    /**
     * 是否有答案
     */
    protected boolean hasAnswer = false;

    /**
     * 显示状态 标志
     */
    protected boolean showStatus = false;

    /**
     * 主要功能： 拍照按钮是否可用 标志
     */
    protected boolean takePhotoEnable = false;

    /**
     * 标题布局
     */
    private View titleLayout;

    /**
     * 题目进度 文本
     */
    protected TextView positionText;

    /**
     * 目录显示
     */
    protected ImageView directoryView;

    /**
     * 后退显示
     */
    protected ImageView backView;

    /**
     * 下一步 按钮
     */
    protected TextView nextView;

    /**
     * 规定 提交答案倒计时
     */
    protected TextView shortTimeTips;

    /**
     * 考试最短时长提示
     */
    private TextView examTimeTips;

    /**
     * QuillView 列表
     */
    private List<QuillView> quillViews = new ArrayList<>();

    /**
     * 答题状态监听
     */
    public interface AnswerStateListener {
        /**
         * @param position
         * @param answerSize
         */
        void onPositionChanged(int position, int answerSize);

        /**
         * @param position
         * @param state 1: answered, 3: required but empty, 0: empty
         */
        void onAnswerStateChanged(int position, int state);
    }

    /**
     * 添加 QuillView
     *
     * @param quillView
     */
    public void addQuill(QuillView quillView) {
        // The registered views are paused in setUserVisibleHint and onDestroy; the list is cleared
        // only in onDestroy.
        quillViews.add(quillView);
    }

    /**
     * 动画 隐藏
     *
     * @param hiddenView
     */
    public void hideWithAnimation(final View hiddenView) {
        // Slides the view up by its own height over 300 ms. A view that has not been laid out has
        // height 0, so it would not move before it is hidden.
        ObjectAnimator animator = ObjectAnimator.ofFloat(hiddenView, "translationY", 0, -hiddenView.getHeight());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The view ends up invisible whether the slide finishes or is cancelled.
                hiddenView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                hiddenView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * 动画 显示
     *
     * @param showView
     */
    public void showWithAnimation(final View showView) {
        // This mirrors hideWithAnimation: the view starts one height above its place and slides
        // down to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(showView, "translationY", -showView.getHeight(),0);
        animator.addListener(new Animator.AnimatorListener() {// 添加监听器

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The view is made visible at the start of the slide so the whole motion can be
                // seen.
                showView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.setDuration(300);//这里的时间单位为毫秒
        animator.start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only position has a fallback for missing arguments; the reads after it assume arguments
        // were set.
        position = getArguments() != null ? getArguments()
                .getInt(KEY_POSITION) : 0;
        questionBankBean = (QuestionBankListBean) getArguments()
                .getSerializable(KEY_BEAN);
        size = getArguments().getInt(KEY_SIZE);
        answer = (AnswerBean) getArguments().getSerializable(KEY_ANSWER);
        showStatus = getArguments().getBoolean(KEY_SHOW_STATUS);
        takePhotoEnable = getArguments().getBoolean(KEY_TAKE_PHOTO_ENABLE);
        examItem = (ExamItemBean) getArguments().getSerializable(KEY_EXAM_ITEM_BEAN);
        // Supplying an answer turns on hasAnswer. This hides the next button, swaps the back icon,
        // and lets the last page finish without submitting.
        if (answer != null) {
            hasAnswer = true;
        }
        // Positions count from 0, so with size 10 the page at position 9 is the last one.
        if (position + 1 == size) {
            isLast = true;
        }

        if (getActivity() instanceof AnswerStateListener) {
            pageListener = (AnswerStateListener) getActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each QuillView is told to pause before the list is emptied, so none is left playing
        // after the fragment is destroyed.
        if (quillViews != null) {
            for (int i = 0; i < quillViews.size(); i++) {
                quillViews.get(i).pauseIfPlaying(true);
            }
        }
        quillViews.clear();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        directoryView = (ImageView) getView().findViewById(R.id.img_directory);
        directoryView.setOnClickListener(new View.OnClickListener() {//目录监听
            @Override
            public void onClick(View view) {
                ((QuestionBankActivity) getActivity()).clickDirectory(view);
            }
        });
        nextView = (TextView) getView().findViewById(R.id.next_view);
        shortTimeTips = (TextView) getView().findViewById(R.id.tv_short_time_tips);
        nextView.setOnClickListener(new View.OnClickListener() {//下一步监听
            @Override
            public void onClick(View view) {
                // On the last page, the button either closes the activity (when an answer exists)
                // or asks for confirmation before submitting; on any other page it moves to
                // position + 1.
                if (isLast) {// 是最后一个问题
                    if (hasAnswer) {//有答案,直接结束
                        getActivity().finish();
                    } else {//没答案
                        // The first listener does nothing. Only the second one submits the exam,
                        // passing 1 to submitExam.
                        DialogUtils.showConfirmDialog(getActivity(), "确定提交结果吗?", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // An exception from submitExam is printed rather than thrown, so
                                // the dialog click never crashes the page.
                                try {
                                    ((QuestionBankActivity) getActivity()).submitExam(1);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    ((QuestionBankActivity) getActivity()).goToPage(position + 1);
                }
            }
        });
        positionText = (TextView) getView().findViewById(R.id.position_txt);
        titleLayout = getView().findViewById(R.id.layout_title);
        backView = (ImageView) getView().findViewById(R.id.img_back);
        // The back-icon change and the hidden next button apply only when an answer already
        // exists.
        if (hasAnswer) {//有答案情况下,不显示下一题按钮且修改返回按钮图标
            backView.setImageResource(R.mipmap.ic_card_cover_back);
            nextView.setVisibility(View.GONE);
        }
        // On the last page the next button becomes a white-text "提交" button with the login button
        // background.
        if (isLast) {//最后一题
            nextView.setText("提交");
            nextView.setBackgroundResource(R.drawable.btn_login);
            nextView.setTextColor(Color.parseColor("#FFFFFF"));
        }
        examTimeTips = (TextView) getView().findViewById(R.id.exam_time_tips);
        // examItem must be non-null whenever there is no answer, since its fields are read here.
        if (!hasAnswer && examItem.is_short_duration) {//没有答案且规定了做题时间
            examTimeTips.setText(getString(R.string.exam_min_time_tips, examItem.short_duration));
            examTimeTips.setVisibility(View.VISIBLE);
            // The countdown runs only on the last page while the activity still reports time
            // remaining. The button stays disabled until countdownTask sees the remaining time
            // reach 0.
            if (isLast && ((QuestionBankActivity) getActivity()).getShortDurationRemaining() > 0) {//是最后一题
                nextView.setEnabled(false);
                shortTimeTips.setVisibility(View.VISIBLE);
                shortTimeTips.post(countdownTask);
            }
        } else {
            examTimeTips.setVisibility(View.GONE);
        }
        // The page is shown counting from 1; for example, position 0 of 10 reads "1/10".
        String str = (position + 1) + "/" + size;
        positionText.setText(str);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every registered QuillView gets pauseIfPlaying(true) when the page stops being visible
        // to the user, and false when it becomes visible.
        if (quillViews != null) {
            for (int i = 0; i < quillViews.size(); i++) {
                quillViews.get(i).pauseIfPlaying(!isVisibleToUser);
            }
        }
    }

    /**
     * 规定时间要求
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            try {
                // The remaining seconds are split into zero-padded minutes and seconds. For
                // example, 125 becomes minute 2 and sec 5, shown as "02" and "05".
                int remaining = ((QuestionBankActivity) getActivity()).getShortDurationRemaining();
                int minute = remaining / 60;
                int sec = remaining % 60;
                shortTimeTips.setText(getString(R.string.submit_time_tips, minute < 10 ? "0" + minute : "" + minute, sec < 10 ? "0" + sec : "" + sec));
                // The task reposts itself every 1000 ms while time remains. At 0 it hides the tip
                // and re-enables the next button.
                if (remaining > 0) {
                    shortTimeTips.postDelayed(this, 1000);
                } else {
                    shortTimeTips.setVisibility(View.GONE);
                    nextView.setEnabled(true);
                }
            } catch (Exception e) {
                // Any exception here, such as one raised when the activity has gone away, is
                // printed and stops the countdown chain, because nothing reposts the task.
                e.printStackTrace();
            }
        }
    };
}
