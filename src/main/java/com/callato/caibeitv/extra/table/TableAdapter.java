/*
 * Abstract contract for a table's content: row and column counts, a view type per position, an
 * optional column span, and creation and binding of RecyclerView view holders addressed by row and
 * column.
 */
package com.callato.caibeitv.extra.table;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class TableAdapter {

    /**
     * 内容的行数
     *
     */
    public abstract int getRowCount();

    /**
     * 列数
     *
     */
    public abstract int getColumnCount();

    /**
     * item的类型
     *
     */
    public abstract int getItemType(int position);

    /**
     * item所占的列数
     *
     */
    public int getItemSpan(int position, int spanCount){
        // Returns 0 unless overridden; spanCount is ignored here.
        return 0;
    }

    /**
     *  创建item
     *
     */
    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

    /**
     * 绑定数据
     *
     */
    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, int row, int col);
}
