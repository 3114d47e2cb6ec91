/*
 * Renders one page of CompanyItemInfo entries as icon-and-title cells inside the inner list built
 * by FootprintAdapter. Binding loads the icon with Glide behind a placeholder and sets the title.
 * Tapping a cell's content area opens the entry's link through Utils.processUrlJump and shows an
 * update toast when that call returns false. It then sends a tracking event picked by the entry's
 * title.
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
import com.callato.caibeitv.database.model.CompanyItemInfo;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 我的足迹内容Adapter
 */
public class FootprintContentAdapter extends RecyclerView.Adapter<FootprintContentAdapter.FootprintContentHolder> {

	private final Context context;
	private final List<CompanyItemInfo> items;
	int itemCount;

	public FootprintContentAdapter(Context context, List<CompanyItemInfo> items) {
		super();
		this.context = context;
		this.items = items;
		// The count is fixed here from the list passed in, so a null list gives zero rows and
		// later changes to the list's size do not change it.
		itemCount = this.items == null? 0 :items.size();
	}

	@Override
	public int getItemCount() {
		return itemCount;
	}

	@Override
	public void onBindViewHolder(@NonNull FootprintContentHolder holder, int position) {
		holder.bindInfo(items.get(position));
	}

	@Override
	@NonNull
	public FootprintContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_my_content, parent, false);
		return new FootprintContentHolder(view);
	}

	public class FootprintContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

		private final ImageView iconView;
		private final TextView titleView;

		public FootprintContentHolder(View itemView) {
			super(itemView);
			iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
			LinearLayout content = (LinearLayout) itemView.findViewById(R.id.ll_content);
			// Only the ll_content area is wired to this holder, so onClick receives that id alone.
			content.setOnClickListener(this);
		}

		public void bindInfo(CompanyItemInfo info) {
			Glide.with(context).load(info.icon).placeholder(R.mipmap.btn_not_loaded_icon).into(iconView);
			titleView.setText(info.title);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_content:
					// The entry is looked up by the holder's current layout position, so the click
					// acts on whatever row this holder is showing now.
					CompanyItemInfo info = items.get(getLayoutPosition());
					if(!Utils.processUrlJump(context,info.link)){
						ToastUtils.showSingletonToast( R.string.app_need_update);
					}
					// The tracking event depends only on the title text. A title outside these
					// seven cases sends nothing, and the event is sent whether or not the jump
					// succeeded.
					switch (info.title){
						case "我的课程":
							EventTracker.create("101500010008").send();
							break;
						case "直播":
							EventTracker.create("101500010009").send();
							break;
						case "考试问卷":
							EventTracker.create("101500010010").send();
							break;
						case "培训活动":
							EventTracker.create("101500010011").send();
							break;
						case "学习项目":
							EventTracker.create("101500010012").send();
							break;
						case "培训班":
							EventTracker.create("101500010013").send();
							break;
						case "知识库":
							EventTracker.create("101500010014").send();
							break;
					}
					break;
			}
		}
	}
}
