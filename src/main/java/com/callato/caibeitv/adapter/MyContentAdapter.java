/*
 * Shows a list of content entries as rows of icon, title and count. A tap on a row's content
 * layout looks up the bean at the holder's layout position, hands its link to
 * Utils.processUrlJump, shows a toast when that returns false, and then sends a tracking event
 * chosen by the row's title.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.MyContentBean;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.List;

public class MyContentAdapter extends RecyclerView.Adapter<MyContentAdapter.MyContentHolder> {

    private final Context context;
    private final List<MyContentBean> contents;

    public MyContentAdapter(Context context, List<MyContentBean> contents) {
        this.context = context;
        this.contents = contents;
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyContentHolder holder, int position) {
        holder.bind(contents.get(position));
    }

    @NonNull
    @Override
    public MyContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_content_two, parent, false);
        return new MyContentHolder(view);
    }

    public class MyContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView iconView;
        private final TextView titleText;
        private final TextView numText;

        public MyContentHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            numText = (TextView) itemView.findViewById(R.id.tv_num);
            LinearLayout contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            contentLayout.setOnClickListener(this);
        }

        public void bind(MyContentBean bean) {
            // The placeholder shows while the icon loads, and Glide's into() replaces any earlier
            // request on the reused view.
            Glide.with(context).load(bean.getIcon()).placeholder(R.mipmap.btn_not_loaded_icon).into(iconView);
            titleText.setText(bean.getTitle());
            // numLabel is read as a field rather than through a getter and is shown as it is.
            numText.setText(bean.numLabel);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_content) {
                // getLayoutPosition indexes the same list bound in onBindViewHolder, so the list
                // must not change between layout and a tap without a notify.
                MyContentBean contentBean = contents.get(getLayoutPosition());
                if (!Utils.processUrlJump(context, contentBean.getLink())) {
                    // 当前App版本不支持该Url的跳转
                    ToastUtils.showSingletonToast(R.string.app_need_update);
                }
                // The event is sent whether or not the jump worked; the switch matches exact title
                // strings, and a title with no case sends no event.
                switch (contentBean.title) {
                    case "我的问答":
                        EventTracker.create("101500010019").send();
                        break;
                    case "我的下载":
                        EventTracker.create("101500010021").send();
                        break;
                    case "我的收藏":
                        EventTracker.create("101500010018").send();
                        break;
                    case "我的已购":
                        EventTracker.create("101500010017").send();
                        break;
                    case "我的评论":
                        EventTracker.create("101500010020").send();
                        break;
                    case "我的证书":
                        EventTracker.create("101500010016").send();
                        break;
                }
            }

        }
    }
}
