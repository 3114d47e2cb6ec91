/*
 * Base holder that gives the tree rows shared helpers for visibility, text and depth indentation.
 */
package com.callato.caibeitv.extra.treeview.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.callato.caibeitv.utils.DeviceInfoUtil;

public class TreeBaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * The 40 default is always replaced in the constructor by what DeviceInfoUtil.dip2px returns
     * for 20.0F.
     */
    private int indentWidth = 40;

    protected TreeBaseViewHolder(View itemView) {
        super(itemView);
        this.indentWidth = DeviceInfoUtil.dip2px(itemView.getContext(), 20.0F);
    }


    protected void setVisible(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    protected void setText(TextView view, String text) {
        view.setText(text);
    }

    /**
     * Example: level 2 gives leftMargin = 2 × indentWidth. setLayoutParams is called again so that
     * the changed margin is applied.
     */
    protected void setIndent(View itemView, int level) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        layoutParams.leftMargin = this.indentWidth * level;
        itemView.setLayoutParams(layoutParams);
    }
}
