/*
 * Shows purchased courses as one card each in a RecyclerView, with a single layout and holder.
 * onBindViewHolder hands the bean at each position to MyHolder.bind. bind fills the trade time
 * and, from the nested trade data, the image, type description, title, content and current price.
 * Taps on the card's content area go to an optional listener with the row's layout position.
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

/**
 * 已购课程的适配器
 */
public class PurchasedCourseAdapter extends
        RecyclerView.Adapter<PurchasedCourseAdapter.MyHolder> {

    private Context context;

    /**
     * Held by reference, not copied; the caller must notify the adapter after changing it.
     */
    private List<MySoldCourseBean> courses;

    /**
     * Optional; onClick checks for null, so taps before one is set do nothing.
     */
    private PurchasedCourseClickListener itemClickListener;

    public PurchasedCourseAdapter(Context context, List<MySoldCourseBean> courses) {
        this.context = context;
        this.courses = courses;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    public void setOnItemClickListener(PurchasedCourseClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        MySoldCourseBean bean = courses.get(position);
        holder.bind(bean);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_sold_course, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tradeTime;
        private ImageView courseImage;
        private TextView tradeName;
        private TextView courseName;
        private TextView courseIntro;
        private TextView coursePrice;

        public MyHolder(View itemView) {
            super(itemView);
            // Needed only to attach the click handler, so it is a local rather than a field.
            LinearLayout contentLayout = itemView.findViewById(R.id.ll_content);
            tradeTime = itemView.findViewById(R.id.tv_trade_time);
            courseImage = itemView.findViewById(R.id.iv_course);
            tradeName = itemView.findViewById(R.id.tv_trade_name);
            courseName = itemView.findViewById(R.id.tv_course_name);
            courseIntro = itemView.findViewById(R.id.tv_course_intro);
            coursePrice = itemView.findViewById(R.id.tv_course_price);

            contentLayout.setOnClickListener(this);
        }

        public void bind(MySoldCourseBean bean) {
            // The trade time is set even when the trade data is missing.
            tradeTime.setText(bean.getTrade_time());
            SoldCourseTradeBean tradeBean = bean.getTrade_data();
            // With no trade data the image and text are reset, so a recycled row shows nothing of
            // the previous course.
            if (tradeBean != null){
                Glide.with(context).load(tradeBean.getImg_url())
                        .placeholder(R.mipmap.bg_card_img).into(courseImage);
                // A null or empty type description hides the view; otherwise it is shown again,
                // undoing a hide left from a recycled row.
                if (TextUtils.isEmpty(tradeBean.getType_desc())){
                    tradeName.setVisibility(View.GONE);
                }else {
                    tradeName.setVisibility(View.VISIBLE);
                    tradeName.setText(tradeBean.getType_desc());
                }
                courseName.setText(tradeBean.getTitle());
                courseIntro.setText(tradeBean.getContent());
                coursePrice.setText(tradeBean.getCurrent_price());
            } else {
                // Starting a new Glide load into the same view cancels the earlier one, so the
                // previous bean's cover is not left showing.
                Glide.with(context).load((String) null)
                        .placeholder(R.mipmap.bg_card_img).into(courseImage);
                tradeName.setVisibility(View.GONE);
                courseName.setText("");
                courseIntro.setText("");
                coursePrice.setText("");
            }
        }

        @Override
        public void onClick(View v) {
            // The layout position is what the listener receives; it indexes courses as the list is
            // currently laid out.
            if (v.getId() == R.id.ll_content){
                if (itemClickListener != null){
                    itemClickListener.onItemClick(v, getLayoutPosition());
                }
            }
        }
    }

    /**
     * Receives the tapped view and its layout position in courses.
     */
    public interface PurchasedCourseClickListener{
        void onItemClick(View view, int position);
    }
}
