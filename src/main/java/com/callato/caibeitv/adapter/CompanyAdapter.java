/*
 * Shows a list of CompanyRecommendBean groups as rows, each with a category title, a "more" link
 * and up to four course tiles. The constructor starts a background thread that inflates three row
 * views into a queue ahead of time. getView takes views from that queue before inflating any
 * itself, and caches every child lookup in a GridHolder stored as the view's tag. initGridData
 * sets which tiles show based on the course count and fills each shown tile through
 * initPositionData. A tile click opens the course detail; if the course was flagged new, the flag
 * is cleared and the whole list is redrawn so the badge goes away.
 */
package com.callato.caibeitv.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callato.caibeitv.activity.CategoryDetailActivity;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.entity.CompanyRecommendBean;
import com.callato.caibeitv.entity.CourseBean;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.Utils;
import com.gartaria.caibeitv.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class CompanyAdapter extends BaseAdapter {

    /**
     * The constructor replaces this initializer with the caller's list itself, not a copy, so
     * later changes to that list show up after the next notifyDataSetChanged.
     */
    private List<CompanyRecommendBean> mData = new ArrayList<>();
    /**
     * Used for inflating rows and for launching activities; the tile click listener casts it to
     * Activity, so it must be an Activity for tile clicks to work.
     */
    private Context mContext;
    /**
     * Hands pre-inflated rows from the preload thread to the UI thread. The capacity is six and
     * preLoadView adds only three, so add never runs into the bound.
     */
    private LinkedBlockingQueue<View> viewList = new LinkedBlockingQueue<>(6);

    public CompanyAdapter(Context context, List<CompanyRecommendBean> data) {
        mContext = context;
        mData = data;
        // The preload runs alongside the first getView calls. If the queue is still empty when a
        // row is needed, getView inflates one itself.
        preLoadView();
    }

    private void preLoadView() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Three rows are prepared; each is taken from the queue once, and any row needed
                // after that is inflated on demand in getView.
                for (int i = 0; i < 3; i++) {
                    // A null root means the layout's own root layout params are not applied, which
                    // matches the on-demand inflation in getView.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_company_view, null);
                    viewList.add(view);
                }
            }
        }.start();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CompanyRecommendBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when mData is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GridHolder holder;

        if (convertView == null) {
            long logviewtime = System.currentTimeMillis();
            // Each queued view is used once only. After three fresh rows the queue is empty and
            // every new row is inflated here.
            if (viewList.size() > 0) {
                convertView = viewList.poll();
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_company_view, null);
            }
            LogUtils.d("UI", " LayoutInflater UseTime :" + (logviewtime - System.currentTimeMillis()));

            long loginitview = System.currentTimeMillis();
            holder = new GridHolder();
            holder.categoryTitle = (TextView) convertView.findViewById(R.id.title_txt);
            holder.moreText = (TextView) convertView.findViewById(R.id.more_txt);
            // Resolves all four tiles' children once per inflated row; the holder stored as the
            // tag lets recycled rows skip findViewById.
            initGridView(holder, convertView);
            convertView.setTag(holder);
            LogUtils.d("UI", " initView UseTime :" + (loginitview - System.currentTimeMillis()));
        } else {
            holder = (GridHolder) convertView.getTag();
        }

        final CompanyRecommendBean recommend = getItem(position);

        holder.categoryTitle.setText(recommend.categoryName);

        // Set again on every bind so the listener uses this position's recommend rather than the
        // one the recycled view was first bound to.
        holder.moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryDetailActivity.launchWithSubClass(mContext, "from_company_type", recommend.categoryId, recommend.categoryName,recommend.hascChild);
            }
        });

        long loginitdata = System.currentTimeMillis();
        // Runs for recycled rows too, because tile visibility and listeners must be reset for each
        // new course list.
        initGridData(holder, recommend.courseBeanList);
        LogUtils.d("UI", " initGridData UseTime :" + (loginitdata - System.currentTimeMillis()));

        return convertView;
    }

    /**
     * Fills up to four tiles from courses. Only the first four are used; a longer list shows the
     * same as four. An empty list hides all four tiles. The course list must not be null.
     */
    private void initGridData(GridHolder holder, final List<CourseBean> courses) {
        // INVISIBLE keeps a tile's space in the layout while GONE removes it. With three courses
        // the fourth slot keeps its space; with one course the second slot keeps its space; with
        // two courses slots three and four are dropped.
        if (courses.size() >= 4) {
            holder.container1.setVisibility(View.VISIBLE);
            holder.container2.setVisibility(View.VISIBLE);
            holder.container3.setVisibility(View.VISIBLE);
            holder.container4.setVisibility(View.VISIBLE);
            initPositionData(holder.cover1, holder.videoTitle1, holder.playTimes1, holder.duration1, holder.playIcon1, holder.isNewText1, courses.get(0));
            initPositionData(holder.cover2, holder.videoTitle2, holder.playTimes2, holder.duration2, holder.playIcon2, holder.isNewText2, courses.get(1));
            initPositionData(holder.cover3, holder.videoTitle3, holder.playTimes3, holder.duration3, holder.playIcon3, holder.isNewText3, courses.get(2));
            initPositionData(holder.cover4, holder.videoTitle4, holder.playTimes4, holder.duration4, holder.playIcon4, holder.isNewText4, courses.get(3));
        } else if (courses.size() == 3) {
            holder.container1.setVisibility(View.VISIBLE);
            holder.container2.setVisibility(View.VISIBLE);
            holder.container3.setVisibility(View.VISIBLE);
            holder.container4.setVisibility(View.INVISIBLE);
            initPositionData(holder.cover1, holder.videoTitle1, holder.playTimes1, holder.duration1, holder.playIcon1, holder.isNewText1, courses.get(0));
            initPositionData(holder.cover2, holder.videoTitle2, holder.playTimes2, holder.duration2, holder.playIcon2, holder.isNewText2, courses.get(1));
            initPositionData(holder.cover3, holder.videoTitle3, holder.playTimes3, holder.duration3, holder.playIcon3, holder.isNewText3, courses.get(2));
        } else if (courses.size() == 2) {
            holder.container1.setVisibility(View.VISIBLE);
            holder.container2.setVisibility(View.VISIBLE);
            holder.container3.setVisibility(View.GONE);
            holder.container4.setVisibility(View.GONE);
            initPositionData(holder.cover1, holder.videoTitle1, holder.playTimes1, holder.duration1, holder.playIcon1, holder.isNewText1, courses.get(0));
            initPositionData(holder.cover2, holder.videoTitle2, holder.playTimes2, holder.duration2, holder.playIcon2, holder.isNewText2, courses.get(1));
        } else if (courses.size() == 1) {
            holder.container1.setVisibility(View.VISIBLE);
            holder.container2.setVisibility(View.INVISIBLE);
            holder.container3.setVisibility(View.GONE);
            holder.container4.setVisibility(View.GONE);
            initPositionData(holder.cover1, holder.videoTitle1, holder.playTimes1, holder.duration1, holder.playIcon1, holder.isNewText1, courses.get(0));
        } else {
            holder.container1.setVisibility(View.GONE);
            holder.container2.setVisibility(View.GONE);
            holder.container3.setVisibility(View.GONE);
            holder.container4.setVisibility(View.GONE);
        }

        // One listener is shared by all four tiles. It maps container ids view_1..view_4 to
        // courses indices 0..3 and reads the course from this row's list when the click happens.
        View.OnClickListener ClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.view_1) {
                    CourseBean bean = courses.get(0);
                    // Opens the detail screen before the new flag is cleared. The flag is cleared
                    // on the shared bean itself, so the next rebind hides the badge.
                    CourseDetailActivity.launch((Activity) mContext, CourseBean.ChangeTo(bean), "2");
                    if (bean.is_new) {
                        bean.is_new = false;
                        // Redraws every row, not just this one, because a BaseAdapter has no way
                        // to refresh a single item.
                        notifyDataSetChanged();
                    }
                } else if (v.getId() == R.id.view_2) {
                    CourseBean bean = courses.get(1);
                    CourseDetailActivity.launch((Activity) mContext, CourseBean.ChangeTo(bean), "2");
                    if (bean.is_new) {
                        bean.is_new = false;
                        notifyDataSetChanged();
                    }
                } else if (v.getId() == R.id.view_3) {
                    CourseBean bean = courses.get(2);
                    CourseDetailActivity.launch((Activity) mContext, CourseBean.ChangeTo(bean), "2");
                    if (bean.is_new) {
                        bean.is_new = false;
                        notifyDataSetChanged();
                    }
                } else if (v.getId() == R.id.view_4) {
                    CourseBean bean = courses.get(3);
                    CourseDetailActivity.launch((Activity) mContext, CourseBean.ChangeTo(bean), "2");
                    if (bean.is_new) {
                        bean.is_new = false;
                        notifyDataSetChanged();
                    }
                }
            }
        };
        // Listeners are reattached on every bind so a recycled row's tiles point at this row's
        // course list.
        holder.container1.setOnClickListener(ClickListener);
        holder.container2.setOnClickListener(ClickListener);
        holder.container3.setOnClickListener(ClickListener);
        holder.container4.setOnClickListener(ClickListener);
    }

    /**
     * Fills one tile from a single bean. Every visible field is set each time because the views
     * are recycled from other rows.
     */
    private void initPositionData(ImageView cover, TextView title, TextView playTimes, TextView duration, ImageView
            playIcon, TextView isNew, CourseBean bean) {
        // Shows the image_bg colour while the cover loads, then fades the loaded image in,
        // center-cropped.
        Glide.with(cover.getContext())
                .load(bean.cover)
                .centerCrop()
                .crossFade()
                .placeholder(R.color.image_bg)
                .into(cover);
        title.setText(bean.title);
        // Appends the fixed suffix 人观看 ("people watched") to the raw play count.
        playTimes.setText(bean.playCount + "人观看");
        if (bean.is_new) {
            isNew.setVisibility(View.VISIBLE);
        } else {
            isNew.setVisibility(View.GONE);
        }
        // The duration view's tag records which type's icons were last applied. The drawable
        // lookup runs only when the type changes, so a tile rebound with the same type only
        // updates its text. A type other than "1" or "2" leaves the text, icons and tag as they
        // were.
        if ("1".equals(bean.type)) {
            if (!"1".equals(duration.getTag())) {
                Drawable drawable = ContextCompat.getDrawable(duration.getContext(), R.mipmap.video_icon);
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                duration.setCompoundDrawables(drawable, null, null, null);
                playIcon.setImageResource(R.mipmap.btn_play);
                duration.setTag("1");
            }

            // Type "1" shows size formatted by Utils.formatVideoLength; type "2" below shows the
            // raw number.
            duration.setText(Utils.formatVideoLength(bean.size));
        } else if ("2".equals(bean.type)) {
            if (!"2".equals(duration.getTag())) {
                Drawable drawable = ContextCompat.getDrawable(duration.getContext(), R.mipmap.page_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                duration.setCompoundDrawables(drawable, null, null, null);
                playIcon.setImageResource(R.mipmap.btn_page_icon);
                duration.setTag("2");
            }
            duration.setText(bean.size + "");
        }
    }

    /**
     * The numeric suffix on each id is the tile slot, matching containers view_1..view_4 and
     * courses indices 0..3.
     */
    private void initGridView(GridHolder holder, View view) {
        holder.container1 = view.findViewById(R.id.view_1);
        holder.container2 = view.findViewById(R.id.view_2);
        holder.container3 = view.findViewById(R.id.view_3);
        holder.container4 = view.findViewById(R.id.view_4);
        holder.cover1 = (ImageView) view.findViewById(R.id.img_video_image_1);
        holder.cover2 = (ImageView) view.findViewById(R.id.img_video_image_2);
        holder.cover3 = (ImageView) view.findViewById(R.id.img_video_image_3);
        holder.cover4 = (ImageView) view.findViewById(R.id.img_video_image_4);
        holder.videoTitle1 = (TextView) view.findViewById(R.id.tv_video_title_1);
        holder.videoTitle2 = (TextView) view.findViewById(R.id.tv_video_title_2);
        holder.videoTitle3 = (TextView) view.findViewById(R.id.tv_video_title_3);
        holder.videoTitle4 = (TextView) view.findViewById(R.id.tv_video_title_4);
        holder.playTimes1 = (TextView) view.findViewById(R.id.tv_play_times_1);
        holder.playTimes2 = (TextView) view.findViewById(R.id.tv_play_times_2);
        holder.playTimes3 = (TextView) view.findViewById(R.id.tv_play_times_3);
        holder.playTimes4 = (TextView) view.findViewById(R.id.tv_play_times_4);
        holder.duration1 = (TextView) view.findViewById(R.id.tv_video_time_1);
        holder.duration2 = (TextView) view.findViewById(R.id.tv_video_time_2);
        holder.duration3 = (TextView) view.findViewById(R.id.tv_video_time_3);
        holder.duration4 = (TextView) view.findViewById(R.id.tv_video_time_4);
        holder.playIcon1 = (ImageView) view.findViewById(R.id.img_play_icon_1);
        holder.playIcon2 = (ImageView) view.findViewById(R.id.img_play_icon_2);
        holder.playIcon3 = (ImageView) view.findViewById(R.id.img_play_icon_3);
        holder.playIcon4 = (ImageView) view.findViewById(R.id.img_play_icon_4);
        holder.isNewText1 = (TextView) view.findViewById(R.id.tv_is_new_1);
        holder.isNewText2 = (TextView) view.findViewById(R.id.tv_is_new_2);
        holder.isNewText3 = (TextView) view.findViewById(R.id.tv_is_new_3);
        holder.isNewText4 = (TextView) view.findViewById(R.id.tv_is_new_4);
    }

    /**
     * Stored as each row view's tag. The fields numbered 1 to 4 hold the children of tile slot n,
     * which shows courses.get(n - 1).
     */
    private static class GridHolder {
        View container1, container2, container3, container4;
        ImageView cover1, cover2, cover3, cover4;
        TextView videoTitle1, videoTitle2, videoTitle3, videoTitle4;
        TextView playTimes1, playTimes2, playTimes3, playTimes4;
        TextView duration1, duration2, duration3, duration4;
        ImageView playIcon1, playIcon2, playIcon3, playIcon4;
        TextView isNewText1, isNewText2, isNewText3, isNewText4;

        TextView categoryTitle;//分类标题
        TextView moreText;//查看更多
    }
}
