/*
 * Lists skills as rows that each show a whole-number score and a title, with a top line drawn
 * above the first row and a separator line on every other row. Row content is filled directly in
 * onBindViewHolder. The holder only looks up views and forwards taps on the row body to an
 * OnItemClickListener together with the current position.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.SkillContentBean;

import java.util.List;

public class SkillContentAdapter extends RecyclerView.Adapter<SkillContentAdapter.MyViewHolder> {

    private Context context;
    private List<SkillContentBean> skills;
    private OnItemClickListener itemClickListener;

    public SkillContentAdapter(Context context, List<SkillContentBean> skills) {
        this.context = context;
        this.skills = skills;
    }

    @Override
    public int getItemCount() {
        return skills.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SkillContentBean skillContentBean = skills.get(position);
        // The (int) cast drops the fraction, so a score of 4.8 shows as 4. Joining it with ""
        // makes it text, so setText(CharSequence) is used rather than setText(int), which would
        // read the number as a string resource id.
        holder.levelView.setText("" + (int) skillContentBean.getScore());
        holder.nameView.setText(skillContentBean.getTitle());
        // The first row shows the top line and keeps lineView's space with INVISIBLE. Other rows
        // show lineView and drop topLineView with GONE. Both views are set in each branch so
        // recycled holders get the right lines.
        if (position == 0) {
            holder.lineView.setVisibility(View.INVISIBLE);
            holder.topLineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.topLineView.setVisibility(View.GONE);
        }
    }

    /**
     * 项目点击监听器
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_skill_content, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * RecyclerView 数据绑定ViewHolder
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View topLineView;
        private View lineView;
        private TextView levelView;
        private TextView nameView;

        public MyViewHolder(View itemView) {
            super(itemView);
            RelativeLayout contentLayout = itemView.findViewById(R.id.rl_content);
            topLineView = itemView.findViewById(R.id.v_top_line);
            lineView = itemView.findViewById(R.id.v_line);
            levelView = itemView.findViewById(R.id.tv_skill_level);
            nameView = itemView.findViewById(R.id.tv_skill_name);
            contentLayout.setOnClickListener(this);
        }


        /**
         * 条目点击事件
         */
        @Override
        public void onClick(View view) {
            // The id check limits the callback to the row body, and a null listener makes taps do
            // nothing.
            if (view.getId() == R.id.rl_content && itemClickListener != null) {
                itemClickListener.onItemClick(view, getLayoutPosition());
            }
        }
    }
}
