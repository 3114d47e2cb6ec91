/*
 * Wraps one inflated row and caches the children it looks up by id in a SparseArray, so each view
 * is found once per holder. The setters return the holder so that calls can be chained. Each one
 * casts the found view to the type it needs.
 */
package com.callato.caibeitv.ui.view.nestview;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row of a NestFullListView; keeps the views it has looked up.
 */
public class NestViewHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public NestViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // An id that is not found is cached as null, which the get above treats as absent, so
            // it is looked up again next time.
            views.put(viewId, view);
        }
        return view;
    }

    public NestViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public NestViewHolder setTextColor(int viewId, int textColor) {
        ((TextView) getView(viewId)).setTextColor(textColor);
        return this;
    }

    public NestViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }
}
