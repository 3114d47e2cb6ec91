/*
 * Serializable, cloneable tree node whose children list holds nodes of its own type and is null
 * until set, so a walk over the tree must check it before iterating.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A project category; childLabel, when set, is shown instead of label.
 */
public class ProjectClassifyBean implements Serializable, Cloneable {
    public String id;
    public String label;
    public String childLabel;
    public ArrayList<ProjectClassifyBean> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getChildLabel() {
        return childLabel;
    }

    public void setChildLabel(String childLabel) {
        this.childLabel = childLabel;
    }

    public ArrayList<ProjectClassifyBean> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<ProjectClassifyBean> children) {
        this.children = children;
    }

    /**
     * super.clone makes a shallow copy: the clone has its own field slots but shares the children
     * list, so adding a child through either copy changes both. The catch cannot run while the
     * class implements Cloneable, hence the AssertionError.
     */
    @Override
    public ProjectClassifyBean clone() {
        try {
            return (ProjectClassifyBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
