/*
 * Holder for a category header: three lists of CourseCategoryLabelBean named tree, path and
 * adjacent_tree, and two int settings, layout and show_icon. Getters return the stored references;
 * each list is null until set and each int defaults to 0.
 */
package com.callato.caibeitv.entity;

import java.util.List;

public class CourseCategoryHeadDataBean {
    /**
     * Label beans nest through their own items lists, so each of these lists can carry whole
     * subtrees.
     */
    private List<CourseCategoryLabelBean> adjacent_tree;
    private int layout;
    private List<CourseCategoryLabelBean> path;
    private int show_icon;
    private List<CourseCategoryLabelBean> tree;

    public List<CourseCategoryLabelBean> getAdjacent_tree() {
        return adjacent_tree;
    }

    public int getLayout() {
        return layout;
    }

    public List<CourseCategoryLabelBean> getPath() {
        return path;
    }

    public int getShow_icon() {
        return show_icon;
    }

    public List<CourseCategoryLabelBean> getTree() {
        return tree;
    }

    public void setAdjacent_tree(List<CourseCategoryLabelBean> adjacent_tree) {
        this.adjacent_tree = adjacent_tree;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setPath(List<CourseCategoryLabelBean> path) {
        this.path = path;
    }

    public void setShow_icon(int show_icon) {
        this.show_icon = show_icon;
    }

    public void setTree(List<CourseCategoryLabelBean> tree) {
        this.tree = tree;
    }
}
