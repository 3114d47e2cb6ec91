/*
 * Adapter reports clicked data first, then onSelectionChanged after redrawing.
 */
package com.callato.caibeitv.extra.treeview.listener;

/**
 * 节点选中或取消时回调
 */
public interface OnItemClickListener<T> {

    void onItemClick(T item);

    /**
     * 当节点状态改变后调用此方法
     */
    void onSelectionChanged();
}
