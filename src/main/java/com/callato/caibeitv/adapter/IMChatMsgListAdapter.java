/*
 * Feeds a ListView of chat messages in which each of the newest rows fades out over eight seconds,
 * timed from when its message is first shown. The message list is shared with the caller, which
 * adds to it and then calls notifyDataSetChanged. That call trims the list to fifty items, sizes
 * the ListView to fit up to seven of the newest rows within 450 pixels, and scrolls to the last
 * row. Each getView call binds the text and then runs the fade bookkeeping. myArray remembers
 * which entities have been seen, mAnimatorInfoList holds their first-seen times by position, and
 * mAnimatorSetList holds the running fade animators so they can be cancelled.
 */
package com.callato.caibeitv.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.IMChatEntity;
import com.callato.caibeitv.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class IMChatMsgListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    private List<IMChatEntity> listMessage = null;
    private LayoutInflater inflater;
    private Context context;
    public static final int TYPE_TEXT_SEND = 0;
    public static final int TYPE_TEXT_RECV = 1;
    /**
     * Remaining fade time and starting alpha are both scaled from this length in milliseconds.
     */
    private static final int ANIMATORDURING = 8000;// 8秒
    /**
     * Only rows within this many positions of the end of the list are faded; older rows keep
     * whatever alpha they have.
     */
    private static final int MAXANIMATORCOUNT = 8;
    private static final int MAXITEMCOUNT = 50;
    /**
     * Upper bound in pixels for the computed list height, also used as the width limit when
     * measuring rows.
     */
    private static final int MAXLISTVIEWHEIGHT = 450;
    private static final int ITEM_COUNT = 7;
    private ListView mListView;
    /**
     * Last height computed by redrawListViewHeight; once it reaches MAXLISTVIEWHEIGHT the list is
     * no longer resized.
     */
    private int mTotalHeight;
    private LinkedList<AnimatorSet> mAnimatorSetList;
    /**
     * First-seen times, appended in the order entities are first bound and read back by list
     * position.
     */
    private LinkedList<AnimatorInfo> mAnimatorInfoList;
    private LinearLayout layout;

    /**
     * Holds the time in milliseconds at which a row's fade began, so a rebound row can resume with
     * the right remaining time.
     */
    class AnimatorInfo {
        long startTime;

        public AnimatorInfo(long startTime) {
            this.startTime = startTime;
        }

        public long getStartTime() {
            return this.startTime;
        }

        public void setStartTime(long time) {
            this.startTime = time;
        }
    }

    /**
     * Entities bound at least once, checked with contains so a start time is recorded only on the
     * first binding; capped at twice MAXITEMCOUNT.
     */
    private ArrayList<IMChatEntity> myArray = new ArrayList<>();

    /**
     * @param context  上下文
     * @param listView listview view
     * @param list_msg 消息内容
     */
    public IMChatMsgListAdapter(Context context, ListView listView, List<IMChatEntity> list_msg) {
        this.context = context;
        mListView = listView;
        inflater = LayoutInflater.from(context);
        listMessage = list_msg;
        mAnimatorSetList = new LinkedList<AnimatorSet>();
        mAnimatorInfoList = new LinkedList<AnimatorInfo>();

        // The adapter registers itself for scroll events so mScrolling can suspend fading while
        // the user drags.
        mListView.setOnScrollListener(this);
    }

    /**
     * Runs before the list refreshes. Dropping the oldest message also drops the oldest start time
     * so times stay aligned with positions. The last loop then removes times from the front until
     * there are fewer times than messages, or none; for example 50 messages with 50 times leaves
     * 49 times.
     */
    private void clearFinishItem() {
        while (listMessage.size() > MAXITEMCOUNT) {
            listMessage.remove(0);
            if (mAnimatorInfoList.size() > 0) {
                mAnimatorInfoList.remove(0);
            }
        }
        while (myArray.size() > MAXITEMCOUNT * 2) {
            myArray.remove(0);
        }
        while (mAnimatorInfoList.size() >= listMessage.size()) {
            Log.e("imchat", "clearFinishItem->error size: " + mAnimatorInfoList.size() + "/" + listMessage.size());
            if (mAnimatorInfoList.size() <= 0) {
                break;
            } else {
                mAnimatorInfoList.remove(0);
            }
        }
    }

    /**
     * Resumes a row's fade from the point its recorded start time implies. With 50 messages,
     * position 42 gives 50-1-42 = 7 and is faded, while position 41 gives 8 and is skipped. A row
     * started 2000 ms ago gets leftTime 6000 and starts at alpha 0.75; past 8000 ms it is made
     * invisible with no animator. A position with no recorded time fades in full from alpha 1.
     */
    private void continueAnimator(View item, int pos, IMChatEntity entity) {
        if (listMessage.size() - 1 - pos < MAXANIMATORCOUNT) {
            // Cancels any fade left on this recycled view from an earlier binding before a new one
            // starts.
            stopViewAnimator(item);
            long leftTime = ANIMATORDURING;
            float leftAlpha = 1;
            if (pos < mAnimatorInfoList.size()) {
                AnimatorInfo info = mAnimatorInfoList.get(pos);
                long startTime = info.getStartTime();
                leftTime = ANIMATORDURING - (System.currentTimeMillis() - startTime);
                leftAlpha = leftTime * 1f / ANIMATORDURING;// 按照时长比例确定透明度百分比

                if (leftTime < 0) {
                    item.setAlpha(0);
                    String info2 = "continueAnimator->already end animator:" + pos + "/" + entity.getContent() + "-" + leftTime;
                    return;
                }
            }
            String info = "continueAnimator->pos: " + pos + "/" + listMessage.size()
                    + ", alpha:" + leftAlpha
                    + ", dur:" + leftTime;

            playViewAnimator(item, leftAlpha, leftTime);
        } else {
            String info = "continueAnimator->ignore pos: " + pos + "/" + listMessage.size();
        }
    }

    /**
     * Starts a fade from leftAlpha to zero over leftTime ms, keeps the set for bulk cancellation,
     * and tags the view with it under tag_second so the next binding of that view can cancel it.
     */
    private void playViewAnimator(View item, float leftAlpha, long leftTime) {
        ObjectAnimator alpaAnimator = ObjectAnimator.ofFloat(item, "alpha", leftAlpha, 0);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(leftTime);
        animSet.play(alpaAnimator);
        animSet.start();
        mAnimatorSetList.add(animSet);
        item.setTag(R.id.tag_second, animSet);
    }

    /**
     * Sizes the ListView to its newest rows, bounded by MAXLISTVIEWHEIGHT. Rows are inflated fresh
     * through getView with a null convertView, so each measured row also runs the fade
     * bookkeeping. A row that pushes the sum past the limit clamps it and is not counted; with
     * 100-pixel rows the fifth row gives 500, so the height becomes 450 plus three divider
     * heights.
     */
    private void redrawListViewHeight() {
        if (listMessage.size() <= 0) {
            return;
        }
        if (mTotalHeight >= MAXLISTVIEWHEIGHT) {
            return;
        }
        int childHeight = 0;
        int totalHeight = 0;
        int tmpCount = 0;
        for (int pos = listMessage.size() - 1; pos >= 0 && tmpCount < ITEM_COUNT; pos--) {
            View child = getView(pos, null, mListView);
            // Width is limited to MAXLISTVIEWHEIGHT and height is left unconstrained, so the row
            // reports its natural height.
            child.measure(View.MeasureSpec.makeMeasureSpec(MAXLISTVIEWHEIGHT, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            childHeight = child.getMeasuredHeight();
            totalHeight += childHeight;
            if (totalHeight > MAXLISTVIEWHEIGHT) {
                totalHeight = MAXLISTVIEWHEIGHT;
                break;
            }
            tmpCount++;
        }
        mTotalHeight = totalHeight;
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        int dividerHeight = mListView.getDividerHeight();
        // Dividers are counted only between the rows that fit.
        params.height = totalHeight + (dividerHeight * (tmpCount - 1));
        mListView.setLayoutParams(params);

    }

    private void resetAlpha() {
        View child;
        for (int pos = 0; pos < mListView.getChildCount(); pos++) {
            child = mListView.getChildAt(pos);
            child.setAlpha(1);
        }
    }

    private void stopAnimator() {
        Iterator<AnimatorSet> it = mAnimatorSetList.iterator();
        AnimatorSet tmpSet;
        while (it.hasNext()) {
            tmpSet = it.next();
            tmpSet.cancel();
        }
        mAnimatorSetList.clear();
    }

    /**
     * Cancels the fade tagged on this view, if there is one, and removes it from the tracked list.
     */
    private void stopViewAnimator(View view) {
        AnimatorSet animSet = (AnimatorSet) view.getTag(R.id.tag_second);
        if (animSet != null) {
            animSet.cancel();
            mAnimatorSetList.remove(animSet);
        }
    }

    @Override
    public int getCount() {
        return listMessage.size();
    }

    @Override
    public Object getItem(int position) {
        return listMessage.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when old messages are trimmed from the front.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        if (convertView == null) {
            holder = new MessageViewHolder();
            View sendContext = LayoutInflater.from(context).inflate(R.layout.item_listview_msg, null);
            holder.messageText = (TextView) sendContext.findViewById(R.id.sendcontext);

            // The holder goes under tag_first because tag_second carries the row's animator.
            sendContext.setTag(R.id.tag_first, holder);

            convertView = sendContext;
        } else {
            holder = (MessageViewHolder) convertView.getTag(R.id.tag_first);
        }

        IMChatEntity entity = listMessage.get(position);
        // Received-type messages show only their content, bold in a fixed accent colour; other
        // messages show the sender name, two spaces, then the content.
        if (entity.getType() == TYPE_TEXT_RECV) {
            SpannableString spanString = new SpannableString(entity.getContent());
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spanString.setSpan(styleSpan, 0, entity.getContent().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.messageText.setTextColor(Color.parseColor("#F96929"));
            holder.messageText.setText(spanString);
        } else {
            SpannableString spanString = new SpannableString(entity.getSendName() + ":  " + entity.getContent());
            // Send type 3 uses the app colour and type 1 a fixed colour for the whole line; any
            // other type greys only the name and leaves the content white.
            if (entity.getSendType() == 3) {
                holder.messageText.setTextColor(Utils.color(R.color.app_1));
            } else if (entity.getSendType() == 1) {
                holder.messageText.setTextColor(Color.parseColor("#F1D475"));
            } else {
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, entity.getSendName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.messageText.setTextColor(Color.parseColor("#FFFFFF"));
            }

            holder.messageText.setText(spanString);
        }

        // Runs on every binding, recycled views included, so the fade resumes with the row's
        // remaining time after scrolling.
        playViewAnimator(convertView, position, entity);
        return convertView;
    }

    /**
     * Trimming happens before the base refresh so the ListView sees the capped count; the height
     * is recomputed afterwards.
     */
    @Override
    public void notifyDataSetChanged() {
        String info = "notifyDataSetChanged->scroll: " + mScrolling;
        clearFinishItem();
        super.notifyDataSetChanged();

        redrawListViewHeight();
        // Posted so the jump to the last row runs after the ListView has laid out the new data.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(mListView.getCount() - 1);
            }
        });
    }

    /**
     * Starts a full eight-second fade on the given row, but only if its position is not above the
     * first visible row.
     */
    public void playDisappearAnimator(int position, View item) {
        int firstVisiblePos = mListView.getFirstVisiblePosition();
        if (firstVisiblePos <= position) {
            playViewAnimator(item, 1, ANIMATORDURING);
        } else {
            String info = "playDisappearAnimator->unexpect pos: " + position + "/" + firstVisiblePos;
        }
    }

    /**
     * Restarts the fade on every attached row and resets each row's recorded start time to now. A
     * row's absolute position is the first visible position plus its child index; when no time
     * exists at that position, only an error is logged and the fade still plays.
     */
    private void playDisappearAnimator() {
        long remainTime = ANIMATORDURING;
        View child;
        AnimatorInfo info;
        for (int pos = 0; pos < mListView.getChildCount(); pos++) {
            child = mListView.getChildAt(pos);
            if (child == null) {
                String info2 = "playDisappearAnimator->view not found: " + pos + "/" + mListView.getCount();
                break;
            }
            int absPos = mListView.getFirstVisiblePosition() + pos;
            if (absPos < mAnimatorInfoList.size()) {
                info = mAnimatorInfoList.get(absPos);
                info.setStartTime(System.currentTimeMillis());
            } else {
                Log.e("imchat", "playDisappearAnimator->error: " + absPos + "/" + mAnimatorInfoList.size());
            }
            playViewAnimator(child, 1, remainTime);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Records a start time the first time an entity is bound. Times are appended but read by
     * position, so they line up with positions only when entities are first bound in list order.
     * While the user is dragging, the row is shown opaque and no fade starts.
     */
    private void playViewAnimator(View child, int pos, IMChatEntity entity) {
        if (!myArray.contains(entity)) {
            myArray.add(entity);
            mAnimatorInfoList.add(new AnimatorInfo(System.currentTimeMillis()));
        }
        if (mScrolling) {
            child.setAlpha(1);
        } else {
            continueAnimator(child, pos, entity);
        }
    }

    /**
     * True from a touch scroll until the list is idle again; a fling leaves it unchanged.
     */
    private boolean mScrolling = false;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                mScrolling = false;
                break;
            case SCROLL_STATE_FLING:
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                mScrolling = true;
                break;
            default:
                break;
        }

    }

    static class MessageViewHolder {
        public TextView messageText;
    }
}
