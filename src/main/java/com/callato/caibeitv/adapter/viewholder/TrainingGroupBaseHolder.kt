package com.callato.caibeitv.adapter.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View

import com.callato.caibeitv.adapter.TrainingGroupAdapter
import com.callato.caibeitv.database.model.TrainingGroupBean

/**
 * Base of every training-group chat row: the adapter binds the click listener first, then the bean.
 */
abstract class TrainingGroupBaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Null until bindClickListener is called. Subclasses must allow for null before calling it.
     */
    var clickListener: TrainingGroupAdapter.MessageClickListener? = null

    fun bindClickListener(listener: TrainingGroupAdapter.MessageClickListener?) {
        clickListener = listener
    }

    /**
     * Holders are reused, so implementations set every view they own on each call.
     */
    abstract fun bindView(bean: TrainingGroupBean, need_showtime: Boolean, position: Int)
}
