/*
 * Lists exam records, one row per ExamRecordBean, with creation time, duration and a score cell
 * whose text depends on whether scores are shown and on the record's marking state. Exception and
 * validity icons are set from the record, and a tap on the row's inner layout is passed to an
 * optional OnItemClickListener with the row's layout position.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.ExamRecordBean;
import com.callato.caibeitv.ui.view.AutoHeightImageView;

import java.util.List;

public class ExamResultAdapter extends RecyclerView.Adapter<ExamResultAdapter.ExamResultHolder> {
    private Context context;
    private List<ExamRecordBean> resultList;
    /**
     * Optional; stays null until setOnItemClickListener is called, and taps are ignored while it
     * is null.
     */
    private OnItemClickListener listener;

    public ExamResultAdapter(Context context, List<ExamRecordBean> resultList) {
        this.context = context;
        this.resultList = resultList;
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ExamResultHolder holder, int position) {
        ExamRecordBean itemBean = resultList.get(position);
        holder.bind(itemBean);
    }

    @NonNull
    @Override
    public ExamResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_exam_result, parent, false);
        return new ExamResultHolder(itemView);
    }

    public class ExamResultHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout itemLayout;
        private TextView createdAtView;
        private TextView durationView;
        private TextView scoreView;
        private AutoHeightImageView exceptionIcon;
        private AutoHeightImageView effectiveIcon;

        public ExamResultHolder(View itemView) {
            super(itemView);

            this.itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_single_exam_result);
            this.createdAtView = (TextView) itemView.findViewById(R.id.tv_created_at);
            this.durationView = (TextView) itemView.findViewById(R.id.tv_duration);
            this.scoreView = (TextView) itemView.findViewById(R.id.tv_score);
            this.exceptionIcon = (AutoHeightImageView) itemView.findViewById(R.id.iv_is_exception);
            this.effectiveIcon = (AutoHeightImageView) itemView.findViewById(R.id.iv_is_effective);

            // The click listener is on the inner layout, not itemView, so only taps on that layout
            // reach onClick.
            itemLayout.setOnClickListener(this);
        }

        public void bind(ExamRecordBean resultBean) {
            createdAtView.setText(resultBean.getCreatedAt());
            durationView.setText(resultBean.getDuration());
            // With showScore 0 only the score text is set; the marking state and both icons are
            // not looked at.
            if (resultBean.getShowScore() == 0) {
                scoreView.setText("未开启显示");
            } else {
                // isRead picks the text: 0 pending, 1 the score with a "分" suffix (score 85 gives
                // "85分"), 2 an invalid answer sheet, and any other value masks the cell as "***".
                if (resultBean.getIsRead() == 0) {
                    scoreView.setText("待批阅");
                } else if (resultBean.getIsRead() == 1) {
                    scoreView.setText(resultBean.getScore() + "分");
                } else if (resultBean.getIsRead() == 2) {
                    scoreView.setText("答卷失效");
                } else {
                    scoreView.setText("***");
                }

                // exceptionType 2 and 3 each show their own icon; 1 and any unknown value hide it.
                if (resultBean.getExceptionType() == 1) {
                    exceptionIcon.setVisibility(View.GONE);
                } else if (resultBean.getExceptionType() == 2) {
                    exceptionIcon.setVisibility(View.VISIBLE);
                    exceptionIcon.setImageResource(R.mipmap.icon_exam_result_exception2);
                } else if (resultBean.getExceptionType() == 3) {
                    exceptionIcon.setVisibility(View.VISIBLE);
                    exceptionIcon.setImageResource(R.mipmap.icon_exam_result_discard);
                } else {
                    exceptionIcon.setVisibility(View.GONE);
                }

                // Shown only when isEffective is exactly 1.
                effectiveIcon.setVisibility(resultBean.getIsEffective() == 1 ? View.VISIBLE : View.GONE);
            }

        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_single_exam_result) {
                if (listener != null) {
                    // getLayoutPosition gives the position as currently laid out, which can differ
                    // from the adapter position while updates are pending.
                    listener.onItemClick(v, getLayoutPosition());
                }
            }

        }
    }

    /**
     * Callback for row taps, with the tapped view and its layout position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
