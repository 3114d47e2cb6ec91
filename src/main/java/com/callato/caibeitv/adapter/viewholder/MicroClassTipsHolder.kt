package com.callato.caibeitv.adapter.viewholder

import android.view.View
import android.widget.TextView

import com.gartaria.caibeitv.R
import com.callato.caibeitv.database.model.MicroClassBean

/**
 * 提示消息: the message text shown as a centred tip line.
 */
class MicroClassTipsHolder(itemView: View) : MicroClassBaseHolder(itemView) {
    val tv_tips = itemView.findViewById(R.id.tv_tips) as TextView

    override fun bindView(bean: MicroClassBean, needShowtime: Boolean, position: Int) {
        // Only the content is shown. needShowtime and position are not used here.
        tv_tips.text = bean.content
    }
}
