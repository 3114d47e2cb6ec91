package com.callato.caibeitv.adapter.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View

import com.callato.caibeitv.adapter.MicroClassMainAdapter
import com.callato.caibeitv.database.model.MicroClassBean

/**
 * Base of every micro-class message row: the adapter sets the listener, then binds the bean.
 */
abstract class MicroClassBaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Null until the adapter calls setListener. Subclasses must allow for null before using it.
     */
    var listener: MicroClassMainAdapter.MessageClickListener? = null
        private set

    fun setListener(listener: MicroClassMainAdapter.MessageClickListener?) {
        this.listener = listener
    }

    /**
     * Holders are reused for other beans, so implementations set every view they own on each call.
     */
    abstract fun bindView(bean: MicroClassBean, needShowtime: Boolean, position: Int)
}
