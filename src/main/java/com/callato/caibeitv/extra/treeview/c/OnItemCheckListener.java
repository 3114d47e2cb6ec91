package com.callato.caibeitv.extra.treeview.c;

import com.callato.caibeitv.extra.treeview.d.TreeNode;

/**
 * Called when a row is tapped, with the check state it should take.
 */
public interface OnItemCheckListener {

    void onCheckChanged(boolean checked, int position, TreeNode node);
}
