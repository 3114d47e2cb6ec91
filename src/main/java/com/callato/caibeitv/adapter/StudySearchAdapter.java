/*
 * Shows study search results, each row holding a cover image, a title with the search keywords
 * colored, a learner count and a price or free label. bind takes the StudySearchDataBean inside
 * each StudySearchBean together with that bean's keyword list; when the data is null the row's
 * views are left as they were. Taps on the ll_content layout go to an optional OnItemClickListener
 * with the row position.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.StudySearchBean;
import com.callato.caibeitv.entity.StudySearchDataBean;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.List;

public class StudySearchAdapter extends RecyclerView.Adapter<StudySearchAdapter.MyHolder> {

    private Context context;
    private List<StudySearchBean> items;

    public StudySearchAdapter(Context context, List<StudySearchBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        StudySearchBean item = items.get(position);
        holder.bind(item);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_study_search, parent, false);
        MyHolder holder = new MyHolder(itemView);
        return holder;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView coverView;
        private TextView titleView;
        private TextView countView;
        private TextView freeView;

        public MyHolder(View itemView) {
            super(itemView);
            LinearLayout contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            countView = (TextView) itemView.findViewById(R.id.tv_study_count);
            freeView = (TextView) itemView.findViewById(R.id.tv_free);
            contentLayout.setOnClickListener(this);
        }

        public void bind(StudySearchBean bean) {
            StudySearchDataBean dataBean = bean.getData();
            List<String> words = bean.getKeywords();
            if (dataBean != null) {
                // centerCrop fills the cover view, bg_card_img shows while loading, and crossFade
                // animates the swap to the loaded image.
                Glide.with(context).load(dataBean.getCover_thumb()).centerCrop().placeholder(R.mipmap.bg_card_img).crossFade().into(coverView);
                // Keywords are matched against the title ignoring case, and only the first
                // occurrence of each keyword is colored opaque red. Example: title "Java Basics"
                // with keywords ["java"] finds index 0 and end 4 and colors "Java"; a keyword
                // absent from the title adds no span.
                if (words != null && words.size() > 0) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(dataBean.getTitle());
                    for (int i = 0; i < words.size(); i++) {
                        String w = words.get(i);
                        if (dataBean.getTitle().toLowerCase().contains(w.toLowerCase())) {
                            int start = dataBean.getTitle().toLowerCase().indexOf(w.toLowerCase());
                            int end = start + w.length();
                            ForegroundColorSpan span = new ForegroundColorSpan(0xffff0000);
                            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text
                            // inserted at either edge of the span.
                            builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    titleView.setText(builder);
                } else {
                    titleView.setText(dataBean.getTitle());
                }
                countView.setText(dataBean.getPlay_count() + "人已学过");
                // A price of exactly 0 shows the free label with the view enabled; any other price
                // shows ¥ plus the value formatted by Utils.formatPrice with the view disabled,
                // letting the layout style the two states differently.
                if (dataBean.getCurrent_price() == 0) {
                    freeView.setText(R.string.free);
                    freeView.setEnabled(true);
                } else {
                    freeView.setText("¥" + Utils.formatPrice(dataBean.getCurrent_price()));
                    freeView.setEnabled(false);
                }

                // Independently of the price text, a nonzero hide-price flag removes the label
                // from the layout altogether.
                if (dataBean.get_hide_price() == 0) {
                    freeView.setVisibility(View.VISIBLE);
                } else {
                    freeView.setVisibility(View.GONE);
                }
            }


        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_content:
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(v, getLayoutPosition());
                    break;
            }
        }
    }
}
