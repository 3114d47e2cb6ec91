/*
 * Row-click callback carrying the toggled checked state, position and node.
 */
package com.callato.caibeitv.extra.treeview.listener;

import com.callato.caibeitv.extra.treeview.node.TreeNode;

public interface OnItemCheckListener {

    void onCheckChanged(boolean checked, int position, TreeNode node);
}
