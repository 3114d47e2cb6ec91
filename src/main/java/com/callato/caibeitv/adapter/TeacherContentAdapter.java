/*
 * Lists teacher entries, each with an icon and a title. Tapping an entry hands its link to
 * Utils.processUrlJump, and a toast with app_need_update appears when that returns false. For
 * three specific titles, the tap also sends an EventTracker event. The adapter has no external
 * listener; all click handling happens inside the holder.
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
import com.callato.caibeitv.entity.TeacherContentBean;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.List;

public class TeacherContentAdapter extends RecyclerView.Adapter<TeacherContentAdapter.TeacherContentAdapterHolder> {

    private final Context context;
    private final List<TeacherContentBean> items;

    public TeacherContentAdapter(Context context, List<TeacherContentBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TeacherContentAdapterHolder holder, int position) {
        // Binding is delegated to the holder, which reads context and items from the outer
        // adapter.
        holder.bind(items.get(position));
    }

    @Override
    @NonNull
    public TeacherContentAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_content_two, parent, false);
        return new TeacherContentAdapterHolder(view);
    }

    public class TeacherContentAdapterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView iconView;
        private final TextView titleView;

        public TeacherContentAdapterHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            LinearLayout content = (LinearLayout) view.findViewById(R.id.ll_content);
            content.setOnClickListener(this);
        }

        public void bind(TeacherContentBean bean) {
            // Shows btn_not_loaded_icon until the icon has loaded.
            Glide.with(context).load(bean.getIcon()).placeholder(R.mipmap.btn_not_loaded_icon).into(iconView);
            titleView.setText(bean.getTitle());
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_content:
                    // The bean is looked up by the layout position at tap time, not by the
                    // position captured when the row was bound.
                    TeacherContentBean bean = items.get(getLayoutPosition());
                    // A false return means the link was not handled, and the user is then told
                    // that an app update is needed.
                    if (!Utils.processUrlJump(context, bean.getLink())) {
                        ToastUtils.showSingletonToast(R.string.app_need_update);
                    }

                    //根据标题锁定指定页面添加埋点
                    String title = bean.title;
                    // This runs whatever the jump returned. Only the titles for teaching
                    // management, making a course on the phone and applying for a live stream send
                    // an event; other titles send nothing. The title must be non-null, because
                    // switching on a null String throws NullPointerException.
                    switch (title) {
                        case "授课管理":
                            EventTracker.create("101500010015").send();
                            break;
                        case "手机做课":
                            EventTracker.create("101500010022").send();
                            break;
                        case "申请直播":
                            EventTracker.create("101500010023").send();
                            break;
                    }
                    break;
            }
        }
    }
}
