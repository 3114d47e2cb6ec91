// Stand-in for Karumi's OnExpandableItemClickListener: told which item of an open ExpandableSelector was tapped.
package com.karumi.expandableselector;

import android.view.View;

public interface OnExpandableItemClickListener {
    void onExpandableItemClickListener(int index, View view);
}
