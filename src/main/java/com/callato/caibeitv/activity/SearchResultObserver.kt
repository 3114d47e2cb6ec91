/*
 * Switches between a RecyclerView and an empty-state TextView whenever the adapter reports a full
 * data change. It reads a shared boolean reference and the list backing the adapter.
 */
package com.callato.caibeitv.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import kotlin.jvm.internal.Ref

class SearchResultObserver(
        private val flag: Ref.BooleanRef,
        private val recyclerView: RecyclerView,
        private val emptyView: TextView,
        private val list: ArrayList<*>
) : RecyclerView.AdapterDataObserver() {

    override fun onChanged() {
        super.onChanged()
        // A set flag forces the list to show even when it is empty. For example, a true flag with
        // size 0 still hides the empty view.
        if (flag.element) {
            recyclerView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        } else if (list.size == 0) {
            recyclerView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }
}
