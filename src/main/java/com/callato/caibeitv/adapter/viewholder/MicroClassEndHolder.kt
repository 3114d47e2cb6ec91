/*
 * Binds a row that shows no message data: bindView ignores the bean and the time flag and makes a
 * tap anywhere on the row report its position to the listener.
 */
package com.callato.caibeitv.adapter.viewholder

import android.view.View
import com.callato.caibeitv.database.model.MicroClassBean

class MicroClassEndHolder(itemView: View) : MicroClassBaseHolder(itemView) {
    override fun bindView(bean: MicroClassBean, needShowtime: Boolean, position: Int) {
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener is read when the row is tapped, not when it is bound.
                val itemListener = listener
                if (itemListener != null) {
                    itemListener.onPositionClick(position)
                }
            }
        })
    }
}
