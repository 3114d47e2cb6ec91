/*
 * Binds a fallback row that shows no data and only passes its adapter position to the click
 * listener, when one is set.
 */
package com.callato.caibeitv.adapter.viewholder

import android.view.View

import com.callato.caibeitv.database.model.TrainingGroupBean

class TrainingGroupNotDefHolder(itemView: View) : TrainingGroupBaseHolder(itemView) {
    override fun bindView(bean: TrainingGroupBean, need_showtime: Boolean, position: Int) {
        itemView.setOnClickListener {
            clickListener?.onPositionClick(position)
        }
    }
}
