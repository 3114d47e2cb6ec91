/*
 * Builds a vertical LinearLayout with one inflated row per item of the adapter's list, all at once
 * and without recycling. Each row is bound through the adapter's onBind with a new NestViewHolder.
 * The click listener is attached while the rows are made, so setting the listener later rebuilds
 * every row. Changes to the list only appear after setAdapter is called again.
 */
package com.callato.caibeitv.ui.view.nestview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A list for use inside another scrolling list: it lays out every row at once, one under the
 * other, and never scrolls by itself.
 */
public class NestFullListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(NestFullListView parent, View view, int position);
    }

    private NestBaseAdapter adapter;
    private OnItemClickListener onItemClickListener;

    public NestFullListView(Context context) {
        this(context, null);
    }

    public NestFullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public NestBaseAdapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(NestBaseAdapter adapter) {
        this.adapter = adapter;
        // Old rows are removed first, so calling this again with the same adapter rebuilds rather
        // than appends. A null adapter or list leaves the view empty.
        removeAllViews();
        if (adapter == null || adapter.getDatas() == null) {
            return;
        }
        List datas = adapter.getDatas();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < datas.size(); i++) {
            // A final copy of i for the inner class, so each row's click reports its own index.
            final int position = i;
            // Inflated with this as parent so the row gets this layout's params, but not attached;
            // addView below attaches it after binding.
            View row = inflater.inflate(adapter.getLayoutId(), this, false);
            adapter.onBind(i, datas.get(i), new NestViewHolder(row));
            if (onItemClickListener != null) {
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(NestFullListView.this, v, position);
                    }
                });
            }
            // Rows are added in list order, so child index equals item position.
            addView(row);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // Rows already made are made again, so that they take the listener too.
        if (getChildCount() > 0) {
            setAdapter(adapter);
        }
    }
}
