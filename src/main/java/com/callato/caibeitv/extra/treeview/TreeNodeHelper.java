/*
 * Turns annotated data objects into linked TreeNode trees by reflection, then runs check, uncheck,
 * expand, collapse and search operations over them. toTreeNodes builds each object with buildNode,
 * which recurses into its children field, and then linkTreeNodes sets parent links and levels,
 * which uncheckParents relies on. applyCheckState spreads one node's check change according to the
 * TreeRecyclerView mode constants.
 */
package com.callato.caibeitv.extra.treeview;

import android.text.TextUtils;

import com.callato.caibeitv.extra.treeview.node.NodeChildrenField;
import com.callato.caibeitv.extra.treeview.node.NodeIdField;
import com.callato.caibeitv.extra.treeview.node.NodeLabelField;
import com.callato.caibeitv.extra.treeview.node.NodeNameField;
import com.callato.caibeitv.extra.treeview.node.NodeParentField;
import com.callato.caibeitv.extra.treeview.node.NodeTypeField;
import com.callato.caibeitv.extra.treeview.node.TreeNode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TreeNodeHelper {

    public static <T> void expandNode(TreeNode<T> node) {
        if (node == null) return;
        node.setExpanded(true);
    }


    /**
     * Collects checked nodes only: the node itself if checked, then its checked descendants
     * depth-first. Null gives an empty list.
     */
    public static <T> List<TreeNode<T>> collectCheckedNodes(TreeNode<T> node) {
        List<TreeNode<T>> checkedNodes = new ArrayList<>();
        if(node==null){
            return checkedNodes;
        }
        if(node.isChecked()){
            checkedNodes.add(node);
        }
        if (node.getChildren() != null) {
            for (TreeNode<T> child : node.getChildren()) {
                // Recursion continues under unchecked nodes too, so a checked grandchild of an
                // unchecked node is still collected.
                checkedNodes.addAll(collectCheckedNodes(child));
            }
        }
        return checkedNodes;
    }

    /**
     * Unlike expandNode, this clears the flag on the node and every descendant, so expanding the
     * node again later shows its children collapsed.
     */
    public static <T> void collapseNode(TreeNode<T> node) {
        if(node==null){
            return;
        }
        node.setExpanded(false);
        if (node.getChildren() != null) {
            for (int j = 0; j < node.getChildren().size(); j++) {
                collapseNode(node.getChildren().get(j));
            }
        }
    }

    private static <T> void uncheckChildren(TreeNode<T> node) {
        if (node.getChildren() != null) {
            for (TreeNode<T> child : node.getChildren()) {
                child.setChecked(false);
                uncheckChildren(child);
            }
        }
    }

    /**
     * Follows parent links set by linkTreeNodes up to the root, clearing each ancestor but not the
     * node itself.
     */
    private static <T> void uncheckParents(TreeNode<T> node) {
        if (node.getParent() != null) {
            node.getParent().setChecked(false);
            uncheckParents(node.getParent());
        }
    }

    /**
     * Matches by id only among the entries of the given list, without descending into children,
     * and id must be non-null because equals is called on it. Other mode values change nothing.
     */
    public static <T> void applyCheckState(String id, boolean isChecked, int mode, List<TreeNode<T>> nodes) {
        switch (mode) {
            case TreeRecyclerView.MODE_SINGLE: // 单选/父子级互斥
                // Unchecking in single mode does nothing, so a checked node is never cleared
                // through this path; checking marks the matching entry and clears every other list
                // entry.
                if (isChecked) {
                    for (TreeNode<T> info : nodes) {
                        if (id.equals(info.getId())) {
                            info.setChecked(true);
                        } else {
                            info.setChecked(false);
                        }
                    }
                }
                break;
            case TreeRecyclerView.MODE_SELF: // 多选/父子级不互斥
                for (TreeNode<T> info : nodes) {
                    if (id.equals(info.getId())) {
                        info.setChecked(isChecked);
                    }
                }
                break;
            // Checking clears all ancestors and descendants: with list [A, B] where B is A's
            // child, checking B leaves B checked and A unchecked. Unchecking clears only the
            // matching node.
            case TreeRecyclerView.MODE_CASCADE: // 多选/父子级互斥
                for (TreeNode<T> info : nodes) {
                    if (id.equals(info.getId())) {
                        info.setChecked(isChecked);
                        if (isChecked) {
                            uncheckParents(info);
                            uncheckChildren(info);
                        }
                    }
                }
                break;
            case TreeRecyclerView.MODE_NONE:
                break;
        }
    }

    /**
     * Only entries whose getPath() is "0" are reset to root, with no parent and level 1; other
     * top-level entries keep their level. Children get their parent's level plus one before
     * recursing, so levels run 1, 2, 3 down a branch.
     */
    private static <T> void linkTreeNodes(List<TreeNode<T>> list) {
        if (list == null) {
            return;
        }
        for (TreeNode<T> item : list) {
            if (item.getPath().equals("0")) {
                item.setParent(null);
                item.setLevel(1);
            }

            // 为子节点绑定父节点并分级
            if (item.getChildren() != null) {
                for (TreeNode<T> children : item.getChildren()) {
                    children.setParent(item);
                    children.setLevel(item.getLevel() + 1); // 设置等级
                }
                // 继续处理子节点
                linkTreeNodes(item.getChildren());
            }
        }
    }

    /**
     * A null or empty ids list clears every node at every depth; otherwise only nodes whose id is
     * in ids are cleared, also at every depth.
     */
    public static <T> void uncheckNodes(List<String> ids, List<TreeNode<T>> nodeList) {
        for (TreeNode<T> node : nodeList) {
            if (ids == null || ids.size() == 0) {
                node.setChecked(false);
            } else if (ids.contains(node.getId())) {
                node.setChecked(false);
            }
            if (node.getChildren() != null) {
                uncheckNodes(ids, node.getChildren());
            }
        }
    }

    /**
     * A null or empty dataList yields an empty list; objects that buildNode rejects are dropped
     * with their whole subtree, and reflection errors propagate.
     */
    public static <T> ArrayList<TreeNode<T>> toTreeNodes(List<T> dataList) throws IllegalAccessException, IllegalArgumentException {
        ArrayList<TreeNode<T>> list = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            for (T t : dataList) {
                TreeNode<T> node = buildNode(t);
                if (node != null) {
                    list.add(node);
                }
            }
        }
        linkTreeNodes(list);
        return list;
    }

    /**
     * Depth-first in list order: a node is tested before its children, the first match wins, and
     * null means no match.
     */
    public static <T> TreeNode<T> findNodeById(String id, List<TreeNode<T>> nodes) {
        for (TreeNode<T> node : nodes) {
            if (node.getId().equals(id)) {
                return node;
            }
            if (node.getChildren() != null) {
                TreeNode<T> found = findNodeById(id, node.getChildren());
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    public static <T> TreeNode<T> buildNode(T genericsObj) throws IllegalAccessException, IllegalArgumentException {

        if (genericsObj == null) {
            return null;
        }

        // getDeclaredFields reads only fields declared on the object's own class, so annotated
        // fields inherited from a superclass are not seen.
        Field[] fields = genericsObj.getClass().getDeclaredFields();

        String label = "";
        String pid = "";
        String id = "";
        String path = "";
        List<T> childrenList = null;
        int type = 1;
        for (Field f : fields) {
            if (f.getAnnotation(NodeNameField.class) != null) {
                f.setAccessible(true);
                label = (String) f.get(genericsObj);
            }
            if (f.getAnnotation(NodeIdField.class) != null) {
                f.setAccessible(true);
                id = (String) f.get(genericsObj);
            }
            if (f.getAnnotation(NodeParentField.class) != null) {
                f.setAccessible(true);
                pid = (String) f.get(genericsObj);
            }
            if (f.getAnnotation(NodeLabelField.class) != null) {
                f.setAccessible(true);
                path = (String) f.get(genericsObj);
            }
            if (f.getAnnotation(NodeChildrenField.class) != null) {
                f.setAccessible(true);
                childrenList = (List<T>) f.get(genericsObj);
            }
            if (f.getAnnotation(NodeTypeField.class) != null) {
                f.setAccessible(true);
                type = (int) f.get(genericsObj);
            }
        }

        // TextUtils.isEmpty is true for null or empty text, so an object lacking a name or parent
        // id yields null and its children are lost; an empty id is accepted.
        if (TextUtils.isEmpty(label) || TextUtils.isEmpty(pid)) {
            return null;
        }

        TreeNode<T> node = new TreeNode<>(id, pid, label);

        // The branch depends on the raw children list, not on how many children survive: if every
        // child is rejected, the node gets an empty list but still a non-leaf type.
        if (childrenList != null && childrenList.size() > 0) {
            ArrayList<TreeNode<T>> children = new ArrayList<>();
            for (T child : childrenList) {
                TreeNode<T> childNode = buildNode(child);
                if (childNode != null) {
                    children.add(childNode);
                }
            }
            node.setChildren(children);

            if (id.equals("0")) {
                node.setType(TreeNode.TYPE_PARENT_NODE);
            } else if (type == 3) {
                node.setType(TreeNode.TYPE_THREE_LEVEL);
            } else {
                node.setType(TreeNode.TYPE_NODE);
            }
        } else {
            // Leaves get null children, which every recursive helper here treats as no children.
            node.setChildren(null);
            if (id.equals("0")) {
                node.setType(TreeNode.TYPE_PARENT_LEAF);
            } else if (type == 3) {
                node.setType(TreeNode.TYPE_THREE_LEVEL);
            } else {
                node.setType(TreeNode.TYPE_LEAF);
            }
        }
        node.setLabel(path);
        node.setData(genericsObj);
        return node;
    }

}
