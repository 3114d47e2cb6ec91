/*
 * Shows a list of entries, each a title and an icon loaded with Glide, in a RecyclerView. The
 * holder is an inner class, so it reads the adapter's context and list directly. A tap on the row
 * container looks up the tapped entry by layout position and hands its link to
 * Utils.processUrlJump. When that call returns false, an update-required toast is shown. Taps on
 * three fixed titles also send a tracking event.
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
import com.callato.caibeitv.entity.MyOtherContentBean;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 我的页面内容适配器
 *
 */
public class MyOtherContentAdapter extends RecyclerView.Adapter<MyOtherContentAdapter.MyOtherContentHolder> {

    private final Context                 context;
    /**
     * Held by reference, not copied. Callers that change the list must notify the adapter, because
     * getItemCount and onClick both read it live.
     */
    private final List<MyOtherContentBean> items;

    public MyOtherContentAdapter(Context context, List<MyOtherContentBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyOtherContentHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    @NonNull
    public MyOtherContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_other_content, parent, false);
        return new MyOtherContentHolder(view);
    }

    public class MyOtherContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView  titleView;
        private final ImageView iconView;

        public MyOtherContentHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            itemView.findViewById(R.id.rl_content).setOnClickListener(this);
        }

        public void bind(MyOtherContentBean item) {
            titleView.setText(item.getTitle());
            Glide.with(context).load(item.getIcon()).into(iconView);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_content) {
                // The bean is read at click time from the current layout position, not captured in
                // bind, so it reflects the list as it is when tapped.
                final MyOtherContentBean bean = items.get(getLayoutPosition());
                if (!Utils.processUrlJump(context, bean.getLink())) {
                    ToastUtils.showSingletonToast(R.string.app_need_update);
                }
                // The tracking event is sent whether or not the jump succeeded. A title matching
                // none of the three cases sends nothing.
                switch (bean.title) {
                    case "申请直播":
                        EventTracker.create("101500010023").send();
                        break;
                    case "身份认证":
                        EventTracker.create("101500010024").send();
                        break;
                    case "手机做课":
                        EventTracker.create("101500010022").send();
                        break;
                }
            }
        }
    }
}
