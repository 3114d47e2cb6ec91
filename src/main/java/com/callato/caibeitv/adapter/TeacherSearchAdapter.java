/*
 * Lists teacher search results, each with an avatar, a name and an introduction. Every search
 * keyword found in the name is coloured red. Tapping a row's content area reports its layout
 * position to the SearchClickListener.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.TeacherSearchBean;
import com.callato.caibeitv.entity.TeacherSearchDataBean;
import com.callato.caibeitv.ui.view.CircleImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class TeacherSearchAdapter extends RecyclerView.Adapter<TeacherSearchAdapter.MyHolder> {
    private Context context;
    private List<TeacherSearchBean> items;
    /**
     * Stays null until setOnItemClickListener is called; taps are dropped while it is null.
     */
    private SearchClickListener listener;

    public TeacherSearchAdapter(Context context, List<TeacherSearchBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(SearchClickListener listener) {
        this.listener = listener;
    }

    public interface SearchClickListener {

        void onItemClick(View view, int position);

    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        TeacherSearchBean bean = items.get(position);

        holder.bind(bean);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_teacher_search, parent, false);
        return new MyHolder(view);
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CircleImageView avatarView;
        private TextView nameText;
        private TextView introText;

        public MyHolder(View v) {
            super(v);

            LinearLayout contentLayout = (LinearLayout) v.findViewById(R.id.ll_content);
            avatarView = (CircleImageView) v.findViewById(R.id.iv_head);
            nameText = (TextView) v.findViewById(R.id.tv_name);
            introText = (TextView) v.findViewById(R.id.tv_introduce);

            contentLayout.setOnClickListener(this);
        }

        public void bind(TeacherSearchBean bean) {
            TeacherSearchDataBean data = bean.getData();
            List<String> keywords = bean.getKeywords();

            // When data is null, no view is set, and the holder keeps whatever an earlier bind
            // left in it.
            if (data != null) {
                // Loads the avatar as a bitmap, with ic_lecturer_head as the placeholder.
                Glide.with(context).load(data.getAvatar_thumb()).asBitmap().placeholder(R.mipmap.ic_lecturer_head).into(avatarView);

                // With no keywords, the name is shown as plain text.
                if (keywords != null && keywords.size() > 0) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(data.getName());

                    // Matching is case-insensitive, and only the first occurrence of each keyword
                    // is coloured. For the name "Ann Anderson" and the key "an", indexOf in "ann
                    // anderson" gives 0 and the end is 2, so only the leading "An" turns red.
                    for (int i = 0; i < keywords.size(); i++) {
                        String key = keywords.get(i);

                        if (data.getName().toLowerCase().contains(key.toLowerCase())) {
                            int start = data.getName().toLowerCase().indexOf(key.toLowerCase());
                            int end = start + key.length();
                            // SPAN_EXCLUSIVE_EXCLUSIVE: text inserted at either edge is not coloured.
                            ssb.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    nameText.setText(ssb);
                } else {
                    nameText.setText(data.getName());
                }

                // The introduction is set whether or not any keyword matched.
                introText.setText(data.getIntroduce());
            }
        }

        @Override
        public void onClick(View v) {
            // Only taps on the content layout are forwarded, with the layout position read at
            // click time.
            if (v.getId() == R.id.ll_content) {
                if (listener != null) {
                    listener.onItemClick(v, getLayoutPosition());
                }
            }
        }

    }
}
