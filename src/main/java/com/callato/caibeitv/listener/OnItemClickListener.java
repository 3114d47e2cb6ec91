/*
 * One method receives the clicked view and its position in the list.
 */
package com.callato.caibeitv.listener;

import android.view.View;

/**
 * 列表条目点击
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
