/*
 * Base RecyclerView holder for catalog rows; bindData does nothing here, and subclasses override
 * it to render the entry at a position.
 */
package com.callato.caibeitv.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.callato.caibeitv.entity.CatalogListBean;

import java.util.List;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bindData(List<CatalogListBean> datas, int position) {

    }
}
