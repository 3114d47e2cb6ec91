/*
 * Stacks gift banners, each keyed by a uuid built from sender and gift, and keeps each on screen
 * for a delay driven by Handler messages. addGift merges counts into a banner already shown or
 * already waiting. It shows a new banner while fewer than five children exist and otherwise queues
 * it in giftQueues. When a banner's message fires, onGiftTimeout slides it up and puts it in the
 * reuse pool read by obtainGiftView. It then shows the next waiting gift and recomputes the delay,
 * which shrinks as the queue grows.
 */
package com.callato.caibeitv.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.Gift;
import com.callato.caibeitv.utils.live.NumAnim;

import com.bumptech.glide.Glide;

import java.util.LinkedList;
import java.util.List;

/**
 * 礼物动画View容器
 */
public class LiveShowGiftView extends LinearLayout {
    private ObjectAnimator outAnimator;
    private TranslateAnimation inAnimation;
    private NumAnim numAnim;

    /**
     * 回收礼物View
     */
    private List<View> recycledViews = new LinkedList<>();
    /**
     * 等待播放礼物队列
     */
    private SparseArray<Gift> giftQueues = new SparseArray<>();
    /**
     * 正在显示礼物队列
     */
    private SparseArray<Gift> giftQueueShowing = new SparseArray<>();

    /**
     * 延时基数
     */
    private int delayTimeBase = 3000;
    /**
     * 当前延时
     */
    private int delayTimeCurrent = delayTimeBase;
    /**
     * Each message's what is a gift uuid, so a banner's timeout can be found and removed by that
     * uuid.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int uuid = msg.what;
            onGiftTimeout(uuid);
        }
    };

    /**
     * 设置是否是竖屏
     *
     * @param isPortrait
     */
    public void setisPortrait(boolean isPortrait) {
        // Only the base changes here; delayTimeCurrent picks it up the next time addGift queues a
        // gift or a timeout recalculates it.
        if (isPortrait) {
            delayTimeBase = 3000;
        } else {
            delayTimeBase = 2000;
        }
    }

    private void initAnimations(Context context) {
        numAnim = new NumAnim();
        inAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.gift_in);
    }

    public LiveShowGiftView(Context context) {
        super(context);
        initAnimations(context);
    }

    public LiveShowGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations(context);
    }

    public LiveShowGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public static class GiftViewHolder {
        public ImageView avatarView;
        public ImageView giftTypeView;//礼物图片
        public TextView nameView;
        public TextView giftNameView;//礼物名字
        public MagicTextView numView;//礼物数量

        public GiftViewHolder(View itemView) {
            avatarView = (ImageView) itemView.findViewById(R.id.img_avatar);
            giftTypeView = (ImageView) itemView.findViewById(R.id.gift_type);
            numView = (MagicTextView) itemView.findViewById(R.id.gift_num);
            nameView = (TextView) itemView.findViewById(R.id.name);
            giftNameView = (TextView) itemView.findViewById(R.id.gift_name);
        }

        public void bind(Gift giftSend) {

            // Images load through Glide with placeholders; if loading throws, the error is printed
            // and the name texts are still set.
            numView.setText("x" + giftSend.showNum);
            try {
                Glide.with(giftTypeView.getContext()).load(giftSend.giftIco).centerCrop().placeholder(R.mipmap.ic_gift_default).into(giftTypeView);
                Glide.with(avatarView.getContext()).load(giftSend.headUrl).asBitmap().placeholder(R.mipmap.ic_lecturer_head).into(avatarView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            nameView.setText(giftSend.sendName);
            giftNameView.setText(" 送 讲师 " + giftSend.giftName);
        }
    }

    private void showGift(Gift giftSend) {

        // The uuid is the view's plain tag, so a banner on screen is found by it; the holder sits
        // under a separate keyed tag.
        final View itemView = findViewWithTag(giftSend.uuid);
        if (itemView == null) {
            final View giftView = obtainGiftView();
            final GiftViewHolder holder = (GiftViewHolder) giftView.getTag(R.id.gift_holder_id);
            holder.bind(giftSend);

            //加入容器中
            giftView.setTag(giftSend.uuid);
            // Recycled views were left at translationY minus the container height by the exit
            // slide, so the offset is reset before reuse.
            giftView.setTranslationY(0);
            addView(giftView);

            invalidate();

            giftView.startAnimation(inAnimation);

            inAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The count animation starts only once the slide-in has ended.
                    numAnim.start(holder.numView);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            //延时删除
            mHandler.sendEmptyMessageDelayed(giftSend.uuid, delayTimeCurrent);
        } else {
            // A repeat of a banner on screen refreshes the count and replays its count animation.
            // It pushes the timeout back by removing and re-posting the uuid message.
            GiftViewHolder holder = (GiftViewHolder) itemView.getTag(R.id.gift_holder_id);
            holder.numView.setText("x" + giftSend.showNum);
            numAnim.start(holder.numView);
            //重置延时
            mHandler.removeMessages(giftSend.uuid);
            mHandler.sendEmptyMessageDelayed(giftSend.uuid, delayTimeCurrent);
        }
    }

    private View obtainGiftView() {

        View view;
        //无可回收显示View
        if (recycledViews.size() <= 0) {
            // Inflated with no parent, so layout params with a 10-pixel top margin are set by hand
            // before the view is added.
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_gift_message, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = 10;
            view.setLayoutParams(params);
            view.setTag(R.id.gift_holder_id, new GiftViewHolder(view));
        } else {
            //选取回收view
            view = recycledViews.get(0);
            // Takes the oldest pooled view. One still attached is detached first, since addView
            // rejects a child that already has a parent.
            recycledViews.remove(view);

            //如果view仍在容器当中，则移除
            if (view.getParent() != null) {
                removeView(view);
            }
        }

        return view;
    }

    private void recycleView(final View view) {
        //隐藏动画
        outAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, -getHeight());
        // Slides the banner up by the container's height over 300 ms. Both end and cancel remove
        // the view and add it to the pool, so a cancelled slide still frees it.
        outAnimator.setDuration(300);
        outAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        view.clearAnimation();

                                        //移除view，并回收
                                        removeView(view);
                                        recycledViews.add(view);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        view.clearAnimation();

                                        //移除view，并回收
                                        removeView(view);
                                        recycledViews.add(view);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                }
        );
        outAnimator.start();

    }

    /**
     * 添加显示View
     *
     * @param giftSend
     * @param isPlayed 是否已经显示过
     */
    public void addGift(Gift giftSend, boolean isPlayed) {

        //礼物唯一id(发送者id加礼物id)
        giftSend.uuid = (giftSend.sendUserId + giftSend.giftId).hashCode();
        // The uuid is the hashCode of the sender id and gift id joined as a string. Repeats of one
        // gift from one sender therefore share a banner and a queue slot.
        if (findViewWithTag(giftSend.uuid) != null) {
            //累加礼物数量
            Gift gift = giftQueueShowing.get(giftSend.uuid);
            // If the banner is on screen but not in giftQueueShowing, the added count is dropped.
            if (gift != null) {
                gift.showNum = gift.showNum + giftSend.showNum;
                //更新信息
                showGift(gift);
            }
        } else {

            // Already-played gifts skip both the five-banner limit and the waiting queue.
            if (isPlayed) {
                giftQueueShowing.put(giftSend.uuid, giftSend);
                showGift(giftSend);
                return;
            }

            Gift gift = giftQueues.get(giftSend.uuid);
            //需要相加的礼物是否在等待队列中
            if (gift != null) {
                //增加数量
                gift.showNum = gift.showNum + giftSend.showNum;

            } else {
                if (getChildCount() < 5) {
                    giftQueueShowing.put(giftSend.uuid, giftSend);
                    showGift(giftSend);
                } else {
                    int giftQueuesLength = giftQueues.size();
                    // When 100 gifts are already waiting, a new one is dropped.
                    if (giftQueuesLength < 100) {
                        //加入等待队列
                        giftQueues.put(giftSend.uuid, giftSend);

                        //等待的礼物较多时，开始加快播放
                        if (giftQueuesLength > 5) {
                            // The size is taken before the insert. With 6 already waiting and a
                            // portrait base of 3000 ms the delay becomes 1000 ms, and 4 or 5
                            // waiting give 1500 ms.
                            delayTimeCurrent = delayTimeBase / 3;
                        } else if (giftQueuesLength > 3) {
                            delayTimeCurrent = delayTimeBase / 2;
                        } else {
                            delayTimeCurrent = (delayTimeBase);
                        }
                    }
                }
            }
        }

    }


    private void onGiftTimeout(int uuid) {
        //回收View
        View view = findViewWithTag(uuid);
        // recycleView only starts the exit slide; the view leaves the container when the slide
        // ends.
        recycleView(view);
        giftQueueShowing.remove(uuid);

        //替换队列中的元素
        if (giftQueues.size() > 0) {
            //取出队列中第一个
            Gift gift = giftQueues.valueAt(0);

            // SparseArray keeps keys sorted, so valueAt(0) is the waiting gift with the smallest
            // uuid, not the earliest queued.
            if (gift != null) {
                giftQueues.removeAt(0);
                giftQueueShowing.put(gift.uuid, gift);
                // This gift is scheduled with the delay computed before the recalculation below.
                showGift(gift);
            }
        }

        //恢复正常的延时播放
        if (giftQueues.size() > 5) {
            // Recomputed from the queue size after the removal, so the delay relaxes back to the
            // base as the backlog drains.
            delayTimeCurrent = delayTimeBase / 3;
        } else if (giftQueues.size() > 3) {
            delayTimeCurrent = delayTimeBase / 2;
        } else {
            delayTimeCurrent = delayTimeBase;
        }
    }


}
