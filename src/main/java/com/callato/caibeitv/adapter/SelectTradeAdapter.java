/*
 * Shows trades as selectable text buttons, styled as checked or unchecked from each trade's
 * is_chosen flag, and reports taps with the row position to an OnItemClickListener. A tap does not
 * change is_chosen or the styling here, so a new look appears only after the data changes and the
 * row is bound again.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.SelectTradeBean;

import java.util.List;

public class SelectTradeAdapter extends RecyclerView.Adapter<SelectTradeAdapter.MyHolder> {

    private Context context;
    private List<SelectTradeBean> trades;
    private OnItemClickListener itemClickListener;

    public SelectTradeAdapter(Context context, List<SelectTradeBean> trades) {
        this.context = context;
        this.trades = trades;
    }

    @Override
    public int getItemCount() {
        return trades.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_select_trade, parent, false);
        return new MyHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.bind(trades.get(position));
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
        private TextView tradeView;

        public MyHolder(View itemView) {
            super(itemView);
            tradeView = itemView.findViewById(R.id.tv_trade);
            // The click is wired once for each holder rather than on each bind, and the position
            // is looked up in onClick.
            tradeView.setOnClickListener(this);
        }

        /**
         * 数据绑定
         */
        public void bind(SelectTradeBean tradeModel) {
            tradeView.setText(tradeModel.getTitle());
            // Each branch sets both the background and the text colour, so a recycled view never
            // keeps the other state's look. is_chosen 1 gives the checked shape with white text;
            // any other value gives the unchecked shape with black_1.
            if (tradeModel.getIs_chosen() == 1) {
                tradeView.setBackgroundResource(R.drawable.shape_select_trade_checked);
                tradeView.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                tradeView.setBackgroundResource(R.drawable.shape_select_trade_unchecked);
                tradeView.setTextColor(ContextCompat.getColor(context, R.color.black_1));
            }
        }

        /**
         * 条目点击事件
         */
        @Override
        public void onClick(View view) {
            // The id check keeps the callback limited to the trade text view, and a null listener
            // makes taps do nothing.
            if (view.getId() == R.id.tv_trade && itemClickListener != null) {
                itemClickListener.onItemClick(view, getLayoutPosition());
            }
        }
    }
}
