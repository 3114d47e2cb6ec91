package com.callato.caibeitv.ui.view.nestview;

import java.util.List;

/**
 * The rows of a NestFullListView: one row of the layout per item of the list, filled by onBind.
 */
public abstract class NestBaseAdapter<T> {

    private final int layoutId;
    private final List<T> datas;

    public NestBaseAdapter(int layoutId, List<T> datas) {
        this.layoutId = layoutId;
        // The list is held, not copied; changes show only after the next setAdapter.
        this.datas = datas;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public List<T> getDatas() {
        return datas;
    }

    public abstract void onBind(int position, T item, NestViewHolder holder);
}
