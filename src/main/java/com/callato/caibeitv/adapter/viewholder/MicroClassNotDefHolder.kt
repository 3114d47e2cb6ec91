/*
 * Binds a row for content with no dedicated layout: its bindView ignores the bean and the time
 * flag and only reports taps, with the row's position, to the listener.
 */
package com.callato.caibeitv.adapter.viewholder

import android.view.View
import com.callato.caibeitv.database.model.MicroClassBean

class MicroClassNotDefHolder(itemView: View) : MicroClassBaseHolder(itemView) {
    override fun bindView(bean: MicroClassBean, needShowtime: Boolean, position: Int) {
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With no listener set, a tap does nothing.
                val itemListener = listener
                if (itemListener != null) {
                    itemListener.onPositionClick(position)
                }
            }
        })
    }
}
