/*
 * Hosts a vertical RecyclerView filling a FrameLayout and drives it through one TreeAdapter
 * created at construction. setData converts the caller's objects into TreeNodes with
 * TreeNodeHelper, applies the selection mode, hands the nodes to the adapter and attaches the
 * adapter; the remaining public methods forward straight to that adapter.
 */
package com.callato.caibeitv.extra.treeview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.callato.caibeitv.extra.treeview.listener.OnItemClickListener;
import com.callato.caibeitv.extra.treeview.node.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class TreeRecyclerView extends FrameLayout {

    /**
     * Selection modes passed to setData; TreeNodeHelper.applyCheckState defines how each one
     * propagates a check change.
     */
    public static final int MODE_SINGLE = 1; // 单选/互斥
    public static final int MODE_SELF = 2; // 多选/父子级不互斥
    public static final int MODE_CASCADE = 3; // 多选/父子级互斥
    public static final int MODE_NONE = 4; // 只展开/

    private RecyclerView recyclerView;
    private TreeAdapter nodeAdapter;

    public TreeRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public TreeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TreeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this, so the RecyclerView and adapter exist before any setter runs.
     */
    private void initView(Context context) {
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        addView(recyclerView, params);
        nodeAdapter = new TreeAdapter<>(recyclerView.getContext());
    }

    /**
     * Conversion errors are printed and swallowed, leaving nodes as the empty list, so the view
     * shows no rows instead of failing; the adapter is set again on each call.
     */
    public <T> void setData(List<T> dataList, int mode) {
        List<TreeNode<T>> nodes = new ArrayList<>();
        try {
            nodes = TreeNodeHelper.toTreeNodes(dataList);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The mode is applied before the adapter receives the nodes.
        setMode(mode);
        nodeAdapter.setData(nodes);
        recyclerView.setAdapter(nodeAdapter);
    }

    /**
     * Values outside the four mode constants are ignored, leaving the adapter's previous mode in
     * place.
     */
    private void setMode(int mode) {
        switch (mode) {
            case MODE_SELF:
            case MODE_CASCADE:
            case MODE_NONE:
            case MODE_SINGLE:
                nodeAdapter.setMode(mode);
                break;
        }
    }

    /**
     * 获取选中的所有节点数据
     */
    public <T> List<T> getSelectedItems() {
        return nodeAdapter.getCheckedItems();
    }

    /**
     * 设置选中的节点
     */
    public void setSelectedIds(String... ids) {
        nodeAdapter.uncheckNodes(ids);

    }

    /**
     * 设置默认点击的节点,及其展开状态
     */
    public void setCheckNode(TreeNode node) {
        nodeAdapter.checkNode(node);
    }

    /**
     * 是否需要箭头
     */
    public void setNoArrow(boolean noArrow) {
        nodeAdapter.setLocked(noArrow);
    }

    /**
     * 点击监听
     */
    public void setOnNodeItemClickListener(OnItemClickListener onNodeItemClickListener) {
        nodeAdapter.setOnItemClickListener(onNodeItemClickListener);
    }

}
