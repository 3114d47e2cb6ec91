// Stand-in for Karumi's ExpandableSelectorListener: told when an ExpandableSelector opens and closes.
package com.karumi.expandableselector;

public interface ExpandableSelectorListener {
    void onCollapse();

    void onExpand();

    void onCollapsed();

    void onExpanded();
}
