package com.callato.caibeitv.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of the favourite courses list (MyCollectionCourseFragment); its long press offers to
 * remove the course from the favourites.
 */
public class FavoriteViewHolder extends RecyclerView.ViewHolder {

    /**
     * Holds the row view only; it looks up no child views.
     */
    public FavoriteViewHolder(View itemView) {
        super(itemView);
    }
}
