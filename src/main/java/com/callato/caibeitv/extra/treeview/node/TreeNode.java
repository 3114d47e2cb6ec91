/*
 * Holds one tree row: ids and display text, a parent link and child list, checked and expanded
 * state, a level, integer type, order and flag, and a generic payload. It is a plain mutable
 * holder with no logic of its own; parent and children are separate fields, so callers that build
 * a tree set both sides themselves.
 */
package com.callato.caibeitv.extra.treeview.node;

import java.util.List;

/**
 * 树节点数据结构
 */
public class TreeNode<T> {

    /**
     * Type values are also used as RecyclerView view types; they must stay distinct.
     */
    public final static int TYPE_LEAF = 0;
    public final static int TYPE_NODE = 1;
    public final static int TYPE_PARENT_LEAF = 2;
    public final static int TYPE_PARENT_NODE = 3;
    public final static int TYPE_THREE_LEVEL = 4;

    private String id;
    private String label;
    private String name;
    private String path;
    private TreeNode<T> parent;
    /**
     * Null until setChildren is called, so a node built only through the constructor reports null
     * children, not an empty list.
     */
    private List<TreeNode<T>> children;
    /**
     * Starts false, so a fresh node is unchecked.
     */
    private boolean checked;
    /**
     * Nodes start expanded, so a fresh tree shows every level.
     */
    private boolean expanded = true;
    /**
     * Level drives the row indent: indent width times level.
     */
    private int level;
    private int order;
    private int flag;
    /**
     * Defaults to 0, which equals TYPE_LEAF until setType is called.
     */
    private int type;
    private T data;

    /**
     * Sets only id, path and name; label, parent, children and data stay null, and level, order,
     * flag and type stay 0.
     */
    public TreeNode(String id, String path, String name) {
        this.id = id;
        this.path = path;
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getOrder() {
        return order;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public TreeNode<T> getParent() {
        return parent;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Only stores the link; it does not add this node to the parent's children list.
     */
    public void setParent(TreeNode<T> parent) {
        this.parent = parent;
    }

    public List<TreeNode<T>> getChildren() {
        return children;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Keeps the given list itself, so later changes to that list show through getChildren.
     */
    public void setChildren(List<TreeNode<T>> children) {
        this.children = children;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public T getData() {
        return data;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
