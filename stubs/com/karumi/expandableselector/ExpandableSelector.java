// Stand-in for Karumi's ExpandableSelector: a column of image buttons of which only the first shows
// while collapsed; tapping it opens the column, and a tap on an item of the open column goes to the
// OnExpandableItemClickListener.
package com.karumi.expandableselector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ExpandableSelector extends LinearLayout {
    private final List<ExpandableItem> items = new ArrayList<>();
    private boolean expanded;
    private ExpandableSelectorListener listener;
    private OnExpandableItemClickListener clickListener;

    public ExpandableSelector(Context context) {
        this(context, null);
    }

    public ExpandableSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void showExpandableItems(List<ExpandableItem> expandableItems) {
        items.clear();
        items.addAll(expandableItems);
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            ImageButton button = new ImageButton(getContext());
            button.setBackground(null);
            button.setImageResource(items.get(i).getResourceId());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!expanded && index == 0) {
                        expand();
                    } else if (clickListener != null) {
                        clickListener.onExpandableItemClickListener(index, v);
                    }
                }
            });
            addView(button);
        }
        showItems();
    }

    public void updateExpandableItem(int index, ExpandableItem item) {
        items.set(index, item);
        View view = getChildAt(index);
        if (view instanceof ImageButton) {
            ((ImageButton) view).setImageResource(item.getResourceId());
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Unlike Karumi's selector, which animates its buttons open and closed, this stub changes
     * their visibility at once, so onExpand and onExpanded (and onCollapse and onCollapsed) fire
     * one right after the other.
     */
    public void expand() {
        if (listener != null) {
            listener.onExpand();
        }
        expanded = true;
        showItems();
        if (listener != null) {
            listener.onExpanded();
        }
    }

    public void collapse() {
        if (listener != null) {
            listener.onCollapse();
        }
        expanded = false;
        showItems();
        if (listener != null) {
            listener.onCollapsed();
        }
    }

    public void setExpandableSelectorListener(ExpandableSelectorListener listener) {
        this.listener = listener;
    }

    public void setOnExpandableItemClickListener(OnExpandableItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void showItems() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expanded || i == 0 ? VISIBLE : GONE);
        }
    }
}
