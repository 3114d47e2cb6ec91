/*
 * Shows a flat list of CompanyItemInfo as pages of eight. Each outer row inflates a layout holding
 * an inner RecyclerView, and binding hands that row its slice of the list, which
 * FootprintContentAdapter then renders item by item.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.database.model.CompanyItemInfo;

import java.util.List;

/**
 * 我的足迹主容器Adapter
 */
public class FootprintAdapter extends RecyclerView.Adapter<FootprintAdapter.FootprintHolder> {

	private final Context context;
	private final List<CompanyItemInfo> items;

	public FootprintAdapter(Context context, List<CompanyItemInfo> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemCount() {
		int pageSize = 8;
		// The count is rounded up so a partial last page still gets a row: 17 items give 17 / 8 =
		// 2.125, so 3 rows, and an empty list gives 0.
		double pageCount = items.size() * 1.0 / pageSize;
		return Double.valueOf(Math.ceil(pageCount)).intValue();
	}

	@Override
	public void onBindViewHolder(@NonNull FootprintHolder holder, int position) {
		int pageSize = 8;
		// The end is clamped to the list size, so row 2 of 17 items binds subList(16, 17), which
		// is a view backed by items rather than a copy.
		int end = Math.min((position + 1) * pageSize, items.size());
		holder.bindContents(items.subList(position * pageSize, end));
	}

	@Override
	@NonNull
	public FootprintHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_my_footprint, parent, false);
		return new FootprintHolder(view);
	}

	public class FootprintHolder extends RecyclerView.ViewHolder {

		private RecyclerView contentView;

		public FootprintHolder(View itemView) {
			super(itemView);
			contentView = (RecyclerView) itemView.findViewById(R.id.rv_footprint_content);
		}

		public void bindContents(List<CompanyItemInfo> items) {
			if (items != null && items.size()  > 0) {
				contentView.setAdapter(new FootprintContentAdapter(context, items));
			}
		}
	}
}
