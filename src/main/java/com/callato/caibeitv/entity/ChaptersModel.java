/*
 * Serializable chapter or knowledge-point node whose fields carry the tree-view node annotations,
 * with its children held in a list of the same type.
 */
package com.callato.caibeitv.entity;

import com.callato.caibeitv.extra.treeview.node.NodeIdField;
import com.callato.caibeitv.extra.treeview.node.NodeNameField;
import com.callato.caibeitv.extra.treeview.node.NodeLabelField;
import com.callato.caibeitv.extra.treeview.node.NodeTypeField;
import com.callato.caibeitv.extra.treeview.node.NodeParentField;
import com.callato.caibeitv.extra.treeview.node.NodeChildrenField;

import java.io.Serializable;
import java.util.List;

public class ChaptersModel implements Serializable {

    public String _link;
    public String kbId;

    @NodeIdField
    public String id;

    @NodeNameField
    public String name;

    @NodeLabelField
    public String label; // TreeNode name

    /**
     * The type annotation sits on level, not on the type field below.
     */
    @NodeTypeField
    public int level; //树的层级

    @NodeParentField
    public String parentId;

    /**
     * Has no initialiser, so it is null until assigned.
     */
    @NodeChildrenField
    public List<ChaptersModel> child;

    public int type; //　区分知识点与章节


}
