/*
 * Shows a station's staff list under a header row: items whose getType() is 1 use a header layout
 * with a member count, station name, no-data panel and search box, and all other types use a row
 * with avatar and name. getItemViewType returns the bean's type directly, so onCreateViewHolder
 * and onBindViewHolder must agree on treating 1 as the header and everything else as a member row,
 * or the casts in onBindViewHolder fail. The header's search box reports its text to a single
 * OnSearchListener, which the caller sets through setOnItemClickListener.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.StationUserBean;
import com.callato.caibeitv.ui.view.CircleImageView;
import com.callato.caibeitv.ui.view.SearchView;
import com.callato.caibeitv.utils.ToastUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class StationPersonnelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<StationUserBean> users;

    public StationPersonnelAdapter(Context context, List<StationUserBean> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own type value doubles as the view type, so RecyclerView pools headers and
        // member rows separately and does not hand a member holder to a type-1 item.
        return users.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StationUserBean bean = users.get(position);
        switch (bean.getType()) {
            case 1:
                HeadViewHolder hholder = (HeadViewHolder) holder;
                hholder.countView.setText(bean.getCountText());
                hholder.stationView.setText(bean.getName());
                // The no-data panel lives inside the header and follows isHasData; both branches
                // set it so a rebound header always reflects the current bean.
                if (bean.isHasData()) {
                    hholder.noDataLayout.setVisibility(View.GONE);
                } else {
                    hholder.noDataLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                MyViewHolder vholder = (MyViewHolder) holder;
                vholder.nameView.setText(bean.getName());
                // Glide shows ic_teacher_head while the avatar loads and ties the request to the
                // target view, so a load started for a recycled row's earlier avatar is replaced
                // by this one.
                Glide.with(context).load(bean.getAvatar()).asBitmap().placeholder(R.mipmap.ic_teacher_head).into(vholder.avatarView);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                View headView = LayoutInflater.from(context).inflate(R.layout.view_head_station_personnel, parent, false);
                return new HeadViewHolder(headView);
            default:
                View view = LayoutInflater.from(context).inflate(R.layout.item_station_personnel, parent, false);
                return new MyViewHolder(view);
        }
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {

        private TextView countView;
        private TextView stationView;
        private ImageView clearView;
        private LinearLayout noDataLayout;

        public HeadViewHolder(View itemView) {
            super(itemView);
            countView = (TextView) itemView.findViewById(R.id.tv_user_count);
            stationView = (TextView) itemView.findViewById(R.id.tv_station);
            clearView = (ImageView) itemView.findViewById(R.id.iv_clear);
            noDataLayout = (LinearLayout) itemView.findViewById(R.id.ll_show_no_data);
            final SearchView searchView = (SearchView) itemView.findViewById(R.id.et_search);
            // Each edit reports the trimmed text straight away, including an empty string when the
            // field is emptied, so searching runs as the user types. The clear icon is visible
            // only while the trimmed text is non-empty; for example typing three spaces reports an
            // empty string and keeps the icon hidden.
            searchView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String content = searchView.getText().toString().trim();
                    if (onItemClickListener != null) {
                        onItemClickListener.onSearch(content);
                    }
                    if (TextUtils.isEmpty(content)) {
                        clearView.setVisibility(View.INVISIBLE);
                    } else {
                        clearView.setVisibility(View.VISIBLE);
                    }
                }
            });
            searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Pressing the keyboard's search action repeats the search for non-empty text,
                    // but for blank text it shows a toast prompt instead of calling the listener.
                    // Returning false lets the default editor action handling run as well.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String content = searchView.getText().toString().trim();
                        if (TextUtils.isEmpty(content)) {
                            ToastUtils.showToast("请输入搜索内容");
                        } else {
                            if (onItemClickListener != null) {
                                onItemClickListener.onSearch(content);
                            }
                        }
                    }
                    return false;
                }
            });
            // Emptying the field fires afterTextChanged, which reports an empty search and hides
            // the clear icon, so no listener call is needed here.
            clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchView.setText("");
                }
            });
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatarView;
        private TextView nameView;

        public MyViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Sets the OnSearchListener that the header's search box calls; the field is read on every
     * text change and search action, so a listener set after the header is bound still receives
     * later searches.
     */
    public void setOnItemClickListener(OnSearchListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnSearchListener onItemClickListener;

    public interface OnSearchListener {

        void onSearch(String content);
    }
}
