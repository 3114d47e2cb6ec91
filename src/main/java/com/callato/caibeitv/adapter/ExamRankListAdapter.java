/*
 * Fills an exam ranking list, one row per ExamRankListBean: ranks 1 to 3 show a medal image in
 * place of the number, other ranks show the number as text, and each row loads the avatar with
 * Glide and sets name, group and score text.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.ExamRankListBean;
import com.callato.caibeitv.ui.view.CircleImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ExamRankListAdapter extends RecyclerView.Adapter<ExamRankListAdapter.ExamRankListHolder> {
    private Context context;
    private List<ExamRankListBean> rankList;

    public ExamRankListAdapter(Context context, List<ExamRankListBean> rankList) {
        this.context = context;
        this.rankList = rankList;
    }

    @Override
    public void onBindViewHolder(@NonNull ExamRankListHolder holder, int position) {
        ExamRankListBean itemBean = rankList.get(position);
        holder.bind(itemBean);
    }


    @Override
    public int getItemCount() {
        return rankList.size();
    }

    @NonNull
    @Override
    public ExamRankListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout serves all rows, since no view types are defined.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_exam_rank_list, parent, false);
        return new ExamRankListHolder(itemView);
    }

    public class ExamRankListHolder extends RecyclerView.ViewHolder {
        private TextView rankView;
        private ImageView rankIcon;
        private CircleImageView headView;
        private TextView nameView;
        private TextView deptView;
        private TextView scoreView;

        public ExamRankListHolder(View itemView) {
            super(itemView);
            this.rankView = (TextView) itemView.findViewById(R.id.tv_rank);
            this.rankIcon = (ImageView) itemView.findViewById(R.id.iv_rank);
            this.headView = (CircleImageView) itemView.findViewById(R.id.riv_user_head);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
            this.deptView = (TextView) itemView.findViewById(R.id.tv_dept);
            this.scoreView = (TextView) itemView.findViewById(R.id.tv_score);
        }

        public void bind(ExamRankListBean rankListBean) {
            int rank = rankListBean.getRank();
            // Ranks 1, 2 and 3 each map to their own medal image; for example rank 7 takes the
            // else branch and shows the text 7.
            if (rank == 1) {
                // INVISIBLE rather than GONE keeps the number view's space in the layout, so the
                // slot stays the same whether a medal or a number is shown.
                rankView.setVisibility(View.INVISIBLE);
                rankIcon.setVisibility(View.VISIBLE);
                rankIcon.setImageResource(R.mipmap.icon_exam_rank_list_1);
            } else if (rank == 2) {
                rankView.setVisibility(View.INVISIBLE);
                rankIcon.setVisibility(View.VISIBLE);
                rankIcon.setImageResource(R.mipmap.icon_exam_rank_list_2);
            } else if (rank == 3) {
                rankView.setVisibility(View.INVISIBLE);
                rankIcon.setVisibility(View.VISIBLE);
                rankIcon.setImageResource(R.mipmap.icon_exam_rank_list_3);
            } else {
                // Both views are set on every bind because holders are recycled between top-three
                // rows and other ranks.
                rankView.setVisibility(View.VISIBLE);
                rankIcon.setVisibility(View.INVISIBLE);
                rankView.setText(String.valueOf(rank));
            }

            // The placeholder image shows until the avatar has loaded; asBitmap loads it as a
            // still bitmap.
            Glide.with(headView.getContext())
                    .load(rankListBean.getAttarThumb())
                    .asBitmap()
                    .placeholder(R.mipmap.ic_teacher_head)
                    .into(headView);

            nameView.setText(rankListBean.getName());
            deptView.setText(rankListBean.getGroupsName());
            scoreView.setText(rankListBean.getScore());

        }

    }
}
