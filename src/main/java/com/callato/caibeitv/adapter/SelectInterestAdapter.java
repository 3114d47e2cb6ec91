/*
 * Shows a list of interest groups, each with a title and a wrapping row of tag chips, and keeps
 * one adapter-wide list of the tags the user picks across all groups. onBindViewHolder hands each
 * group to MyHolder.bind, which rebuilds the chip row and gives every chip its own
 * TagClickListener. Each click toggles that tag in selectedTags, writes the choice into the tag's
 * is_chosen flag and the chip's selected state, and then reports the new count to the
 * OnItemClickListener. bind only reads is_chosen and never adds to selectedTags, so the list holds
 * only tags clicked through this adapter; callers read it with getSelectedTags.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.SelectInterestBean;
import com.callato.caibeitv.entity.SelectInterestTagBean;
import com.callato.caibeitv.utils.DeviceInfoUtil;
import com.callato.caibeitv.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectInterestAdapter extends RecyclerView.Adapter<SelectInterestAdapter.MyHolder> {

    private Context context;
    private List<SelectInterestBean> interests;
    private OnItemClickListener itemClickListener;
    /**
     * Shared by every holder and listener, and capped at 6 entries by TagClickListener; contains
     * and remove match through SelectInterestTagBean's equals.
     */
    private List<SelectInterestTagBean> selectedTags = new ArrayList<>();

    public SelectInterestAdapter(Context context, List<SelectInterestBean> interests) {
        this.context = context;
        this.interests = interests;
    }

    @Override
    public int getItemCount() {
        return interests.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_select_interest, parent, false);
        return new MyHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.bind(interests.get(position));
    }

    /**
     * Hands out the live field rather than a copy, so later clicks change the list the caller
     * holds.
     */
    public List<SelectInterestTagBean> getSelectedTags() {
        return selectedTags;
    }

    /**
     * 项目点击监听器
     */
    public interface OnItemClickListener {
        /**
         * tagCount is the size of selectedTags after the click was handled, including a click that
         * was refused at the cap.
         */
        void onItemClick(int tagCount);
    }

    /**
     * 用于选中标签的监听器
     */
    public class TagClickListener implements View.OnClickListener {
        private SelectInterestTagBean tag;

        public TagClickListener(SelectInterestTagBean tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View v) {
            // Three cases: a tag already picked is deselected; with 6 picked, a new tag is refused
            // with a toast and nothing changes; otherwise the tag is added. For example, tapping a
            // seventh tag leaves the count at 6.
            if (selectedTags.contains(tag)) {
                selectedTags.remove(tag);
                tag.setIs_chosen(0);
                v.setSelected(false);
            } else if (selectedTags.size() >= 6) {
                ToastUtils.showToast("最多选择6个兴趣标签");
            } else {
                selectedTags.add(tag);
                tag.setIs_chosen(1);
                v.setSelected(true);
            }
            // The listener runs on every click, refused ones too, so it always receives the
            // current count.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(selectedTags.size());
            }
        }
    }

    /**
     * RecyclerView 数据绑定ViewHolder
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private FlexboxLayout tagLayout;

        public MyHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_interest_trade);
            tagLayout = itemView.findViewById(R.id.fl_interest_tag);
        }

        /**
         * 数据绑定
         */
        public void bind(SelectInterestBean interestModel) {
            titleView.setText(interestModel.getTitle());
            List<SelectInterestTagBean> tags = interestModel.getItems();
            // Clearing first matters because holders are recycled; without removeAllViews a reused
            // row would keep the previous group's chips next to the new ones.
            if (tags != null && tags.size() > 0) {
                tagLayout.removeAllViews();
                tagLayout.setVisibility(View.VISIBLE);
                for (SelectInterestTagBean tag : tags) {
                    // Inflated without a parent, so the chip's size and margins come from lp below
                    // and not from the layout file's root.
                    TextView tagView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_interest_tag, null);
                    tagView.setText(tag.getTitle());
                    // Selection is restored from is_chosen, which TagClickListener keeps up to
                    // date, so rows that scroll back into view show earlier picks.
                    tagView.setSelected(tag.getIs_chosen() == 1);
                    FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                            FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                    // 10dp converted to pixels and applied to the top, right and bottom with a
                    // left of 0, so chips are spaced only on their right side.
                    int margin = DeviceInfoUtil.dip2px(context, 10.0F);
                    lp.setMargins(0, margin, margin, margin);
                    tagView.setOnClickListener(new TagClickListener(tag));
                    tagLayout.addView(tagView, lp);
                }
            } else {
                // A null or empty tag list hides the row entirely, and the old chips are still
                // removed.
                tagLayout.removeAllViews();
                tagLayout.setVisibility(View.GONE);
            }

        }
    }
}
