// Stand-in for Karumi's ExpandableItem: one button of an ExpandableSelector, shown by its image resource.
package com.karumi.expandableselector;

public class ExpandableItem {
    private int resourceId;

    public ExpandableItem() {
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }
}
