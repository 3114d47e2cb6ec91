/*
 * Holder for a catalog section header row; it finds the catalog_title view once when constructed
 * and, on each bind, shows the title field of the entry at the given index.
 */
package com.callato.caibeitv.viewholder;

import android.view.View;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CatalogListBean;

import java.util.List;

public class CataLogTitleHolder extends BaseViewHolder {
    private View rootView;
    public TextView titleView;

    public CataLogTitleHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        titleView = rootView.findViewById(R.id.catalog_title);
    }

    @Override
    public void bindData(List<CatalogListBean> datas, int index) {
        titleView.setText(datas.get(index).title);
    }
}
