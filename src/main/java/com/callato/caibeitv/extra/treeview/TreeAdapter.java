/*
 * Flattens a forest of TreeNode objects into the RecyclerView's list of rows, and keeps that list
 * in step with expand, collapse and check actions. setData stores the roots. refreshVisibleNodes
 * then walks them depth first, adding each node but descending only into expanded ones, and calls
 * notifyDataSetChanged. A view holder is picked for each row by node type. Holder clicks come back
 * through the two listener fields, which update node state through TreeNodeHelper, rebuild or
 * redraw the rows, and report to the outside OnItemClickListener.
 */
package com.callato.caibeitv.extra.treeview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.extra.treeview.listener.OnItemCheckListener;
import com.callato.caibeitv.extra.treeview.listener.OnItemClickListener;
import com.callato.caibeitv.extra.treeview.listener.OnNodeToggleListener;
import com.callato.caibeitv.extra.treeview.node.TreeNode;
import com.callato.caibeitv.extra.treeview.viewholder.TreeBaseViewHolder;
import com.callato.caibeitv.extra.treeview.viewholder.TreeLeafViewHolder;
import com.callato.caibeitv.extra.treeview.viewholder.TreeNodeViewHolder;
import com.callato.caibeitv.extra.treeview.viewholder.TreeThreeViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class TreeAdapter<T> extends RecyclerView.Adapter<TreeBaseViewHolder> {


    private Context context;
    /**
     * Passed to TreeNodeHelper.applyCheckState on each check change. MODE_NONE also stops row
     * clicks from reaching checkListener (see onBindViewHolder).
     */
    private int mode = TreeRecyclerView.MODE_SINGLE;
    /**
     * Inverse of setLocked, handed to TreeNodeViewHolder.bind for both node row types.
     */
    private boolean expandable = true;
    private OnItemClickListener itemClickListener;

    /**
     * Indexed by adapter position, so the item count, view type and binding all read it. Only
     * refreshVisibleNodes clears and refills it.
     */
    private List<TreeNode<T>> visibleNodes; //当前可见的节点集合
    private List<TreeNode<T>> rootNodes; //根节点集合

    public TreeAdapter(Context context) {
        this.context = context;
        visibleNodes = new ArrayList<>();
        rootNodes = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return visibleNodes.size();
    }

    /**
     * The node's type value doubles as the view type, so it must be one of the five TreeNode
     * constants handled in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return visibleNodes.get(position).getType();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 刷新可见节点
     */
    private void refreshVisibleNodes() {
        // With no roots, the old rows are kept and no notify happens.
        if (rootNodes == null || rootNodes.size() <= 0)
            return;

        visibleNodes.clear();

        // Example: roots A (expanded, children A1 and A2) and B (collapsed, child B1) yield the
        // rows A, A1, A2, B.
        for (TreeNode<T> node : rootNodes) {
            addVisible(node);
        }

        notifyDataSetChanged();
    }


    /**
     * 选中指定节点
     */
    public void checkNode(TreeNode node) {
        // The outside listener hears about the item before its check state changes, and
        // onSelectionChanged fires only after the redraw.
        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick(node.getData());
        }
        // Always passes checked = true, unlike the row-click path, which passes the toggled value.
        TreeNodeHelper.applyCheckState(node.getId(), true, mode, visibleNodes);
        notifyDataSetChanged();
        if (this.itemClickListener != null) {
            this.itemClickListener.onSelectionChanged();
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Walks rootNodes rather than visibleNodes, then unwraps each returned node's data in root
     * order.
     */
    public List<T> getCheckedItems() {
        List<T> checkedItems = new ArrayList<>();
        List<TreeNode> nodes = new ArrayList<>();
        for (TreeNode node : this.rootNodes) {
            nodes.addAll(TreeNodeHelper.collectCheckedNodes(node));
        }
        for (TreeNode node : nodes) {
            checkedItems.add((T) node.getData());
        }

        return checkedItems;
    }

    @Override
    public TreeBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // The parent variants reuse the node and leaf holders with their own layouts, and their
        // bind calls receive isParent = true.
        switch (viewType) {
            case TreeNode.TYPE_NODE:
                view = LayoutInflater.from(context).inflate(R.layout.listitem_tree_node, parent, false);
                return new TreeNodeViewHolder(view);
            case TreeNode.TYPE_LEAF:
                view = LayoutInflater.from(context).inflate(R.layout.listitem_tree_leaf, parent, false);
                return new TreeLeafViewHolder(view);
            case TreeNode.TYPE_THREE_LEVEL:
                view = LayoutInflater.from(context).inflate(R.layout.listitem_tree_three, parent, false);
                return new TreeThreeViewHolder(view);
            case TreeNode.TYPE_PARENT_NODE:
                view = LayoutInflater.from(context).inflate(R.layout.listitem_parent_tree_node, parent, false);
                return new TreeNodeViewHolder(view);
            case TreeNode.TYPE_PARENT_LEAF:
                view = LayoutInflater.from(context).inflate(R.layout.listitem_parent_tree_leaf, parent, false);
                return new TreeLeafViewHolder(view);
        }

        // Reached for any view type outside the five constants above.
        return null;
    }

    /**
     * Adds the node itself even when it is collapsed. Its children and their subtrees follow only
     * while each ancestor is expanded, so a parent always comes before its children.
     */
    private void addVisible(TreeNode<T> node) {
        visibleNodes.add(node);

        if (!node.isExpanded())
            return;

        if (node.getChildren() == null)
            return;

        for (TreeNode<T> childNode : node.getChildren()) {
            addVisible(childNode);
        }
    }

    /**
     * Null or empty input is ignored, leaving the previous roots and rows in place. Otherwise the
     * roots are replaced, not appended to.
     */
    public void setData(List<TreeNode<T>> list) {
        if (list == null || list.isEmpty())
            return;
        rootNodes.clear();
        rootNodes.addAll(list);
        refreshVisibleNodes();
    }

    /**
     * Takes effect only on the next bind, since no notify is issued here.
     */
    public void setLocked(boolean locked) {
        expandable = !locked;
    }

    /**
     * Hands the ids to TreeNodeHelper.uncheckNodes with the full root set, then rebuilds the rows
     * so the bound holders redraw.
     */
    public void uncheckNodes(String... ids) {
        ArrayList<String> list = new ArrayList<>();
        // Null or no ids pass an empty list to the helper.
        if (ids != null && ids.length > 0) {
            list = new ArrayList<>(Arrays.asList(ids));
        }

        TreeNodeHelper.uncheckNodes(list, rootNodes);

        refreshVisibleNodes();
    }


    @Override
    public void onBindViewHolder(TreeBaseViewHolder holder, int position) {
        // 模式 4 下条目点击不做选中处理
        OnItemCheckListener clickCheckListener = mode == TreeRecyclerView.MODE_NONE ? null : checkListener;
        // The same type picked the holder in onCreateViewHolder, so each cast matches the holder
        // created for that row.
        switch (getItemViewType(position)) {
            case TreeNode.TYPE_NODE:
                ((TreeNodeViewHolder) holder).bind(visibleNodes.get(position), position, nodeListener, clickCheckListener, expandable, false);
                break;
            case TreeNode.TYPE_LEAF:
                ((TreeLeafViewHolder) holder).bind(visibleNodes.get(position), position, clickCheckListener,false);
                break;
            case TreeNode.TYPE_THREE_LEVEL:
                ((TreeThreeViewHolder) holder).bind(visibleNodes.get(position), position, clickCheckListener);
                break;
            case TreeNode.TYPE_PARENT_NODE:
                ((TreeNodeViewHolder) holder).bind(visibleNodes.get(position), position, nodeListener, clickCheckListener, expandable, true);
                break;
            case TreeNode.TYPE_PARENT_LEAF:
                ((TreeLeafViewHolder) holder).bind(visibleNodes.get(position), position, clickCheckListener, true);
                break;
        }
    }

    /**
     * Arrow clicks land here. The node is looked up again by id in rootNodes before it is expanded
     * or collapsed, then the rows are rebuilt so its subtree appears or disappears. The position
     * argument is not used.
     */
    private OnNodeToggleListener nodeListener = new OnNodeToggleListener() {
        @Override
        public void onNodeExpand(TreeNode node, int position) {
            TreeNodeHelper.expandNode(TreeNodeHelper.findNodeById(node.getId(),rootNodes));
            refreshVisibleNodes();
        }

        @Override
        public void onNodeCollapse(TreeNode node, int position) {
            TreeNodeHelper.collapseNode(TreeNodeHelper.findNodeById(node.getId(),rootNodes));
            refreshVisibleNodes();
        }
    };
    /**
     * Row clicks land here with the toggled checked value. This path only redraws and does not
     * rebuild visibleNodes.
     */
    private OnItemCheckListener checkListener = new OnItemCheckListener() {
        @Override
        public void onCheckChanged(boolean checked, int position, TreeNode node) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(node.getData());
            }
            // Applied against visibleNodes with the current mode, the same call checkNode makes.
            TreeNodeHelper.applyCheckState(node.getId(), checked, mode, visibleNodes);
            notifyDataSetChanged();
            if (itemClickListener != null) {
                itemClickListener.onSelectionChanged();
            }
        }
    };

}
