/*
 * Lists sold-course records in a RecyclerView, each showing a trade time above a course card built
 * from the record's nested trade data. onCreateViewHolder inflates a row and the holder caches its
 * views. onBindViewHolder passes the record to bind, which fills or clears the card. Only the row
 * container is clickable: the holder forwards the tapped view and its layout position to an
 * optional listener set through setOnItemClickListener, and does nothing if none is set.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.MySoldCourseBean;
import com.callato.caibeitv.entity.SoldCourseTradeBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class MySoldCourseAdapter extends RecyclerView.Adapter<MySoldCourseAdapter.MyHolder> {

    private Context                  context;
    private List<MySoldCourseBean>   items;
    /**
     * Optional and null until setOnItemClickListener is called. It may be replaced or cleared at
     * any time, since onClick reads it on each tap.
     */
    private OnItemClickListener listener;

    public MySoldCourseAdapter(Context context, List<MySoldCourseBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        MySoldCourseBean bean = items.get(position);
        holder.bind(bean);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_sold_course, parent, false);
        return new MyHolder(view);
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView  tradeTimeView;
        private ImageView courseImage;
        private TextView  tradeNameView;
        private TextView  courseNameView;
        private TextView  courseIntroView;
        private TextView  coursePriceView;

        public MyHolder(View itemView) {
            super(itemView);
            // The content layout is only needed to register the click listener, so it is kept as a
            // local rather than a field.
            LinearLayout contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            tradeTimeView = (TextView) itemView.findViewById(R.id.tv_trade_time);
            courseImage = (ImageView) itemView.findViewById(R.id.iv_course);
            tradeNameView = (TextView) itemView.findViewById(R.id.tv_trade_name);
            courseNameView = (TextView) itemView.findViewById(R.id.tv_course_name);
            courseIntroView = (TextView) itemView.findViewById(R.id.tv_course_intro);
            coursePriceView = (TextView) itemView.findViewById(R.id.tv_course_price);
            contentLayout.setOnClickListener(this);
        }

        public void bind(MySoldCourseBean bean) {
            tradeTimeView.setText(bean.getTrade_time());
            SoldCourseTradeBean trade_data = bean.getTrade_data();
            // Without trade data the course fields are reset, so a recycled holder shows nothing
            // from an earlier record.
            if (trade_data != null) {
                // Loading into the same ImageView on a rebind replaces Glide's earlier request for
                // that view, so a recycled row does not end up with the previous record's image.
                Glide.with(context).load(trade_data.getImg_url()).placeholder(R.mipmap.bg_card_img).into(courseImage);
                // An empty or null type description hides the label outright rather than leaving a
                // blank gap. VISIBLE is set again in the other branch because a recycled holder
                // may have hidden it.
                if (TextUtils.isEmpty(trade_data.getType_desc())) {
                    tradeNameView.setVisibility(View.GONE);
                } else {
                    tradeNameView.setVisibility(View.VISIBLE);
                    tradeNameView.setText(trade_data.getType_desc());
                }
                courseNameView.setText(trade_data.getTitle());
                courseIntroView.setText(trade_data.getContent());
                coursePriceView.setText(trade_data.getCurrent_price());
            } else {
                Glide.with(context).load((String) null).placeholder(R.mipmap.bg_card_img).into(courseImage);
                tradeNameView.setVisibility(View.GONE);
                courseNameView.setText("");
                courseIntroView.setText("");
                coursePriceView.setText("");
            }
        }

        @Override
        public void onClick(View v) {
            // The id check keeps the listener limited to the content layout, the only view this
            // holder registered.
            if (v.getId() == R.id.ll_content) {
                if (listener != null) {
                    listener.onItemClick(v, getLayoutPosition());
                }
            }
        }
    }

    /**
     * The position is the holder's layout position at tap time, an index into the list passed to
     * the constructor.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
