/*
 * Builds the common shell of a card page hosted by CardActivity. onViewCreated reads a
 * CardListBean and a position label from the arguments and uses the bean's flags to show or hide
 * the contents, share and start-measure buttons. A tap on the main view toggles the title bar and
 * the host's audio and comment views. Start-measure pauses audio, grows a colour reveal from the
 * button and, when the reveal ends, opens MeasureActivity for a result. onActivityResult shrinks
 * the reveal and, on RESULT_OK, moves the host to the next page, while a force flag makes the
 * button pulse until onDestroy.
 */
package com.callato.caibeitv.fragment.card;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.callato.caibeitv.activity.CardActivity;
import com.callato.caibeitv.activity.MeasureActivity;
import com.callato.caibeitv.entity.CapurePicInfo;
import com.callato.caibeitv.entity.CardListBean;
import com.callato.caibeitv.extra.reveallayout.RevealColorView;
import com.callato.caibeitv.utils.ToastUtils;
import com.gartaria.caibeitv.R;

public abstract class BaseCardFragment extends BaseSharedFragment {
    /**
     * The argument keys read in onViewCreated; whoever creates the fragment must put the bean and
     * the label under these names.
     */
    protected static final String CARD_BEAN_KEY = "card_bean";
    protected static final String POSITION_KEY = "position";
    /**
     * Request code for a normal measure; REQUEST_CODE_FORCE is used instead when the bean's force
     * flag is 1, and onActivityResult branches on the two.
     */
    private static final int REQUEST_CODE_MEASURE = 1002;
    /**
     * Public title bar that bindToggleClick slides in and out; onViewCreated starts it GONE.
     */
    public View titleLayout;
    private static final int REQUEST_CODE_FORCE = 1001;
    private String position;
    private TextView positionText;
    protected View dividerView;
    private View mainView;
    private ImageView shareImage;
    private ImageView selectImage;
    protected CardListBean cardBean;
    /**
     * True while the title bar and the host overlays are shown; onViewCreated resets it to false
     * to match the GONE title bar.
     */
    public boolean expanded = false;
    /**
     * Colour that collapseReveal shrinks the overlay with. It is protected, so a subclass that
     * sets it after onViewCreated changes that colour.
     */
    protected int revealColor;
    private RevealColorView revealView;
    protected View startMeasureView;
    protected CardActivity cardActivity;

    /**
     * Abstract hook that each concrete card must implement; nothing in this class calls it.
     */
    public abstract void releaseContent();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            cardBean = (CardListBean) bundle.getSerializable(CARD_BEAN_KEY);
            position = bundle.getString(POSITION_KEY);
        }
        // The leading 00 is the alpha byte, so the default colour is fully transparent.
        revealColor = Color.parseColor("#00000000");
        titleLayout = getView().findViewById(R.id.layout_title);
        titleLayout.setVisibility(View.GONE);
        selectImage = (ImageView) getView().findViewById(R.id.img_show_select);
        selectImage.setVisibility(View.VISIBLE);
        selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contents panel opens only once the bean allows it; otherwise a toast asks
                // the user to finish one full pass first.
                if (cardBean.isShowSelect) {
                    cardActivity.toggleSelectPanel();
                } else {
                    ToastUtils.showToast("请先完整学习一遍才可使用目录~");
                }
            }
        });
        if (cardBean.isLib) {
            selectImage.setVisibility(View.GONE);
        }
        expanded = false;
        // The reveal overlay comes from the host activity's layout, not this fragment's, so it can
        // cover the whole page.
        revealView = (RevealColorView) getActivity().findViewById(R.id.reveal);
        mainView = getView().findViewById(R.id.main_view);
        bindToggleClick(mainView);
        positionText = (TextView) getView().findViewById(R.id.position_txt);
        positionText.setText(position);

        shareImage = (ImageView) getView().findViewById(R.id.img_share);
        if (cardBean.isShare) {
            shareImage.setVisibility(View.VISIBLE);
        } else {
            shareImage.setVisibility(View.GONE);
        }

        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCard();
            }
        });

        dividerView = getView().findViewById(R.id.divider_view);

        startMeasureView = getView().findViewById(R.id.view_start_measure);
        startMeasureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Audio is paused before the reveal starts, so it does not keep playing under
                // MeasureActivity.
                cardActivity.pauseAudio();
                revealAndOpenMeasure(v);
            }
        });
        // Forced cards get the endless pulse on the start-measure button.
        if (cardBean.force == 1) {
            startPulseAnimation(startMeasureView);
        }
        if (cardBean.isTest) {
            startMeasureView.setVisibility(View.VISIBLE);
        } else {
            startMeasureView.setVisibility(View.GONE);
        }

        // The picture details and ids are handed to BaseSharedFragment for the share image and the
        // share report; the bean id is passed as the asset id.
        CapurePicInfo picInfo = new CapurePicInfo();
        picInfo.teacher_head = cardBean.teacherAvatar;
        picInfo.teacher_from = cardBean.teacherFrom;
        picInfo.teacher_name = cardBean.teacherName;
        picInfo.title = cardBean.classTitle;
        setPicInfo(picInfo);
        setCourseInfo(cardBean.courseId, cardBean.classId, cardBean.id);
    }

    private ValueAnimator pulseAnimator;

    /**
     * Stops any earlier pulse first, so only one animator drives the view. With the
     * PingPongEvaluator, 1.0f is the base and 0.3f the amplitude, so the scale goes 1.0 → 1.3 →
     * 1.0 every 1200 ms and repeats forever.
     */
    private void startPulseAnimation(final View target) {
        stopPulse();
        pulseAnimator = ValueAnimator.ofObject(new PingPongEvaluator(), 1.0f, 0.3f );
        pulseAnimator.setDuration(1200);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                // Although the variable is named alpha, the value sets scaleX and scaleY.
                float alpha = (Float) animation.getAnimatedValue();
                target.setScaleX(alpha);
                target.setScaleY(alpha);
            }
        });
        pulseAnimator.setupEndValues();
        pulseAnimator.setInterpolator(new DecelerateInterpolator());
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.start();
    }

    /**
     * Does nothing when no pulse is running. It nulls the field, so startPulseAnimation and
     * onDestroy can both call it.
     */
    public void stopPulse(){
        if (pulseAnimator != null) {
            pulseAnimator.end();
            pulseAnimator.cancel();
            pulseAnimator.removeAllUpdateListeners();
            pulseAnimator = null;
        }
    }

    /**
     * Set by revealAndOpenMeasure and read by collapseReveal, so the circle shrinks back to the
     * point it grew from.
     */
    private Point revealCenter;
    private void revealAndOpenMeasure(final View target) {
        final int callBackColor = Color.parseColor("#4DB6AC");
        revealCenter = getRelativeCenter(revealView,target);
        // The circle starts at half the button's height and fills with callBackColor over 370 ms,
        // centred on the button within the overlay.
        revealView.reveal(revealCenter.x, revealCenter.y,
                callBackColor, target.getHeight() / 2, 370, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // MeasureActivity is launched only in onAnimationEnd, after the reveal has
                        // finished.
                        Intent intent = new Intent(getActivity(), MeasureActivity.class);
                        // With overridePendingTransition(0, 0) below, the reveal is the only
                        // visible transition.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // 传递评测卡片的数据过去
                        intent.putExtra("card_list_bean", cardBean);
                        // From a course the flag is always false; otherwise it copies the host's
                        // projectMode.
                        if (cardActivity.fromCourse) {
                            intent.putExtra("is_project", false);
                        } else {
                            intent.putExtra("is_project", cardActivity.projectMode);
                        }
                        intent.putExtra("asset_id", cardActivity.stageAssetId);
                        // The request code records whether this was a forced measure, so
                        // onActivityResult knows whether to skip the forced page.
                        if (cardBean.force == 1) {
                            startActivityForResult(intent, REQUEST_CODE_FORCE);
                        } else {
                            startActivityForResult(intent, REQUEST_CODE_MEASURE);
                        }
                        getActivity().overridePendingTransition(0, 0);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
    }

    /**
     * Shrinks the reveal circle back to revealCenter. The 100 ms delay gives the returning
     * activity time to show before the animation starts. revealCenter is null if no reveal ran
     * first; the overlay's own centre is used then.
     */
    private void collapseReveal() {
        revealView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (revealCenter == null) {
                    revealCenter = new Point(revealView.getWidth() / 2, revealView.getHeight() / 2);
                }
                revealView.hide(revealCenter.x, revealCenter.y,
                        revealColor,
                        0, 320, null);
            }
        }, 100);
    }


    /**
     * Each tap flips expanded. From collapsed, it slides the title down and shows the audio bar
     * only if the host's own cardBean has audio, and the comment view only if canComment. From
     * expanded, it slides the title up and hides both regardless of those flags.
     */
    public void bindToggleClick(View target) {
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    slideUp(titleLayout);
                    hideView(cardActivity.commentView);
                    hideView(cardActivity.audioLayout);
                } else {
                    slideDown(titleLayout);
                    if (cardActivity.cardBean.isHasAudio) {
                        showView(cardActivity.audioLayout);
                    }
                    if (cardActivity.canComment) {
                        showView(cardActivity.commentView);
                    }
                }
                expanded = !expanded;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, including cancels, so the overlay is always shrunk on return.
        collapseReveal();
        // Only RESULT_OK has further effects; other result codes just collapse the reveal.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // 评测强制跳转，并跳转到下一题
                    case REQUEST_CODE_FORCE:
                        // On a forced pass the host skips the forced page. force is then cleared
                        // on this bean, so a later launch from this card uses REQUEST_CODE_MEASURE
                        // and the host scrolls on.
                        if (activity instanceof CardActivity){
                            ((CardActivity)activity).skipForcePage();
                        }
                        cardBean.force = 0;
                        if (activity instanceof CardActivity){
                            ((CardActivity)activity).scrollToNextPage();
                        }
                        break;
                    // A normal measure that returns OK advances one page.
                    case REQUEST_CODE_MEASURE:
                        if (activity instanceof CardActivity){
                            ((CardActivity)activity).scrollToNextPage();
                        }
                }
                break;
        }
    }

    public void onBackClick(View view) {
        getActivity().finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // cardActivity stays null when the host is another activity type.
        if (getActivity() instanceof CardActivity) {
            cardActivity = (CardActivity)getActivity();
        }
    }

    /**
     * 卡片对用户可见时，activity调用此方法
     */
    public void onCardShow() {

    }

    /**
     * 卡片对用户不可见时，activity调用此方法
     */
    public void onCardHide() {

    }

    /**
     * 卡片全部初始化完成，activity调用此方法
     */
    public void onCardReady() {

    }

    /**
     * Empty hook like those above; subclasses override only what they need.
     */
    public void onCardPause() {

    }

    public CardListBean getCardBean() {
        return cardBean;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the infinite pulse, whose listener holds the button, when the fragment is
        // destroyed.
        stopPulse();
    }

    private static String formatDuration(int ms) {
        int s = ms % 3600;
        int m = s / 60;
        s = ms % 60;
        return String.format("%02d\'%02d\"", m, s);
    }

    /**
     * Both locations are in screen coordinates, so subtracting gives the son's centre inside the
     * parent. For example, a parent at (0,100) and an 80×60 son at (40,300) give (40+40, 200+30) =
     * (80,230).
     */
    private Point getRelativeCenter(View parent, View son) {
        int[] parentLocation = new int[2];
        parent.getLocationOnScreen(parentLocation);

        int[] sonLocation = new int[2];
        son.getLocationOnScreen(sonLocation);

        sonLocation[0] = (sonLocation[0] - parentLocation[0] + son.getWidth() / 2);
        sonLocation[1] = (sonLocation[1] - parentLocation[1] + son.getHeight() / 2);
        return new Point(sonLocation[0], sonLocation[1]);
    }

    /**
     * Treats endValue as an amplitude, not a target. With 1.0 and 0.3, fraction 0.25 gives
     * 1.0+0.15 = 1.15, fraction 0.5 gives 1.3 and fraction 0.75 gives 1.3−0.15 = 1.15, so both
     * ends return 1.0 and repeats join smoothly.
     */
    class PingPongEvaluator implements TypeEvaluator<Float> {
        @Override
        public Float evaluate(float fraction, Float startValue, Float endValue) {
            float result;
            if (fraction < 0.5f) {
                result = (startValue + (2 * endValue * fraction));
            } else {
                result = (startValue + endValue - (2 * endValue * (fraction - 0.5f)));
            }
            return result;
        }
    }
}
