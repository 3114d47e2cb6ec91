/*
 * Arrow-click callbacks; the adapter answers by toggling the node and rebuilding rows.
 */
package com.callato.caibeitv.extra.treeview.listener;

import com.callato.caibeitv.extra.treeview.node.TreeNode;

/**
 * 节点展开折叠监听
 */
public interface OnNodeToggleListener {

    void onNodeExpand(TreeNode node, int position);

    void onNodeCollapse(TreeNode node, int position);
}
