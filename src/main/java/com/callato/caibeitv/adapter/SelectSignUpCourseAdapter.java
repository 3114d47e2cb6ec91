/*
 * Lists courses the user can sign up for, each showing a cover, a title, a struck-through price
 * and a day count, and passes taps on a row's content area to an OnItemClickListener along with
 * the row position. MyHolder wires the click once when it is created, and onBindViewHolder calls
 * MyHolder.bind to fill the row for each position.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.SelectSignUpCourseBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class SelectSignUpCourseAdapter extends RecyclerView.Adapter<SelectSignUpCourseAdapter.MyHolder> {

    private Context context;
    private List<SelectSignUpCourseBean> courses;
    /**
     * Optional; it can be set after holders exist because onClick reads it at tap time.
     */
    private OnItemClickListener itemClickListener;

    public SelectSignUpCourseAdapter(Context context, List<SelectSignUpCourseBean> courses) {
        this.context = context;
        this.courses = courses;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_select_sign_up_course, parent, false);
        return new MyHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.bind(courses.get(position));
    }

    /**
     * 项目点击监听器
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * RecyclerView 数据绑定ViewHolder
     */
    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView coverView;
        private TextView titleView;
        private TextView priceView;
        private TextView timeView;

        public MyHolder(View itemView) {
            super(itemView);
            LinearLayout contentLayout = itemView.findViewById(R.id.ll_content);
            coverView = itemView.findViewById(R.id.iv_course_cover);
            titleView = itemView.findViewById(R.id.tv_course_title);
            priceView = itemView.findViewById(R.id.tv_course_price);
            timeView = itemView.findViewById(R.id.tv_course_sign_up_time);
            contentLayout.setOnClickListener(this);
        }

        /**
         * 数据绑定
         */
        public void bind(SelectSignUpCourseBean courseModel) {
            // Glide loads the cover asynchronously into coverView and shows bg_card_img while the
            // load runs.
            Glide.with(context)
                    .load(courseModel.getCover())
                    .placeholder(R.mipmap.bg_card_img)
                    .into(coverView);
            titleView.setText(courseModel.getTitle());
            // The price is joined to the ¥ sign by string concatenation, so a price of 99 shows as
            // ¥99.
            priceView.setText("¥" + courseModel.getPrice());
            priceView.getPaint().setAntiAlias(true);//抗锯齿
            // setFlags replaces the whole flag set, which is why ANTI_ALIAS_FLAG is given again
            // next to the strike-through flag.
            priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // punch is shown as a count followed by the day unit; for example, 21 shows as 21天.
            timeView.setText(courseModel.getPunch() + "天");
        }

        /**
         * 条目点击事件
         */
        @Override
        public void onClick(View view) {
            // getLayoutPosition is read when the tap happens, so the reported index matches the
            // row's current place in the list.
            if (view.getId() == R.id.ll_content && itemClickListener != null) {
                itemClickListener.onItemClick(view, getLayoutPosition());
            }
        }
    }
}
