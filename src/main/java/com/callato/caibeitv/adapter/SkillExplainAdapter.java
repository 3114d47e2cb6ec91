/*
 * Shows a list of SkillContentBean entries in a RecyclerView, each row inflated from
 * item_skill_explain with a title and an optional introduction. onCreateViewHolder inflates a row
 * and caches its two text views in MyViewHolder, and onBindViewHolder hands the item at the
 * position to that holder's bind. The adapter keeps a reference to the caller's list, so item
 * count and binding follow whatever that list holds when the RecyclerView asks.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.SkillContentBean;

import java.util.List;

public class SkillExplainAdapter extends RecyclerView.Adapter<SkillExplainAdapter.MyViewHolder> {

    private Context context;
    private List<SkillContentBean> items;

    public SkillExplainAdapter(Context context, List<SkillContentBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SkillContentBean item = items.get(position);
        holder.bind(item);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_skill_explain, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    /**
     * Looks up the row's two text views once at creation, so rebinding during scrolling needs no
     * further findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView introduceView;
        public MyViewHolder(View itemView) {
            super(itemView);
            titleView=(TextView)itemView.findViewById(R.id.tv_title);
            introduceView=(TextView)itemView.findViewById(R.id.tv_introduce);
        }

        public void bind(SkillContentBean item){
            titleView.setText(item.getTitle());
            String introduce=item.getIntroduce();
            // Both branches set visibility because holders are recycled: a row hidden for an empty
            // or null introduction must be shown again when it is reused for an item that has one.
            if (TextUtils.isEmpty(introduce)){
                introduceView.setVisibility(View.GONE);
            }else {
                introduceView.setVisibility(View.VISIBLE);
                introduceView.setText(introduce);
            }
        }
    }
}
