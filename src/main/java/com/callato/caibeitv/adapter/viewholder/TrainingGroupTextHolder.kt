/*
 * Shows one text message in the training group chat list. Type 2 messages are shown as a quiz,
 * with an icon and the asker's name before the content. Long press and item click report the
 * position to the shared click listener. Resending passes the bean back to TGChartMgr, but only
 * when the adapter is in teacher mode.
 */
package com.callato.caibeitv.adapter.viewholder

import android.view.View
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.TrainingGroupAdapter
import com.callato.caibeitv.database.model.TrainingGroupBean
import com.callato.caibeitv.ui.view.ImageTextMixView
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.traininggroup.TGChartMgr

class TrainingGroupTextHolder(itemView: View, adapter: TrainingGroupAdapter) : TrainingGroupBaseViewHolder(itemView) {

    var mAdapter: TrainingGroupAdapter? = adapter

    var aurora_tv_msgitem_message: ImageTextMixView = itemView.findViewById<View>(R.id.aurora_tv_msgitem_message) as ImageTextMixView

    init {
        // Text is capped at 80% of the screen width; for example, a 1080 pixel screen gives 864.
        aurora_tv_msgitem_message.maxWidth = (Constant.SCREEN_WIDTH.toFloat() * 0.8f).toInt()
    }

    override fun bindView(bean: TrainingGroupBean, needShowTime: Boolean, position: Int) {
        super.bindView(bean, needShowTime, position)

        if (bean.type == 2) {
            aurora_tv_msgitem_message.setImageDrawable(R.mipmap.news_ico_quiz)
            // For example, askName "Li" and content "why?" show as "@Li  why?", with two spaces
            // between.
            aurora_tv_msgitem_message.setText("@" + bean.askName + "  " + bean.content)
        } else {
            // Clearing the icon stops a recycled view from keeping the quiz icon from an earlier
            // type 2 bind.
            aurora_tv_msgitem_message.clearImage()
            aurora_tv_msgitem_message.setText(bean.content)
        }

        itemView.setOnClickListener { clickListener?.onPositionClick(position) }

        aurora_tv_msgitem_message.setOnLongClickListener {
            clickListener?.onViewClick(aurora_tv_msgitem_message, position)
            true
        }
    }

    override fun reSend(bean: TrainingGroupBean, position: Int) {
        // The !! throws if the adapter was cleared.
        if (mAdapter!!.isteacher) {
            TGChartMgr.get().sendTGMessage(bean, mAdapter!!.mGroupId, 0)
        }
    }

}
