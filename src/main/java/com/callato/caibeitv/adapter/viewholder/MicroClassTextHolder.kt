/*
 * Shows one text message in a micro class chat, with its width capped at 80% of the screen. A
 * question message (type 2) gets a quiz icon and an "@asker" prefix, and any other message clears
 * the icon. resend sends the text again only in teacher mode.
 */
package com.callato.caibeitv.adapter.viewholder

import android.view.View
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.MicroClassMainAdapter
import com.callato.caibeitv.database.model.MicroClassBean
import com.callato.caibeitv.ui.view.ImageTextMixView
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.microclass.MicroClassChatMgr

class MicroClassTextHolder(itemView: View, adapter: MicroClassMainAdapter) : MicroClassBaseViewHolder(itemView) {
    var mAdapter: MicroClassMainAdapter? = adapter
    var aurora_tv_msgitem_message: ImageTextMixView = itemView.findViewById<View>(R.id.aurora_tv_msgitem_message) as ImageTextMixView

    init {
        // On a 1080 px wide screen the cap is 864 px.
        aurora_tv_msgitem_message.setMaxWidth((Constant.SCREEN_WIDTH * 0.8f).toInt())
    }


    override fun bindView(bean: MicroClassBean, need_showtime: Boolean, position: Int) {
        super.bindView(bean, need_showtime, position)
        //判断 会话类型，如果为问题需要添加 @提问人 并且显示问题标志的图标
        if (bean.type == 2) {
            aurora_tv_msgitem_message.setImageDrawable(R.mipmap.news_ico_quiz)
            aurora_tv_msgitem_message.setText("@${bean.askName}  ${bean.content}")
        } else {
            // Holders are reused, so an icon left from an earlier question row must be removed.
            aurora_tv_msgitem_message.clearImage()
            aurora_tv_msgitem_message.setText(bean.content)
        }
        itemView.setOnClickListener {
            listener?.onPositionClick(position)
        }
        aurora_tv_msgitem_message.setOnLongClickListener {
            listener?.onViewClick(it, position)
            true
        }
    }

    override fun resend(bean: MicroClassBean, postion: Int) {
        // Unlike the picture holder, super.resend runs only in teacher mode. In student mode
        // nothing happens.
        if (mAdapter!!.isteacher) {
            super.resend(bean, postion)
            MicroClassChatMgr.get().sendMessage(bean, mAdapter!!.roomId, position)
        }

    }
}
