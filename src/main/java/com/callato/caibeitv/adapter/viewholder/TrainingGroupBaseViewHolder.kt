/*
 * Binds one training-group chat row: an optional send time, avatar, name, description, and a
 * status area that shows a spinner while sending or a resend button after a failed send. bindView
 * fills views cached once in init. The resend click marks the bean as sending and hands it to the
 * overridable reSend hook. showLoadStatu repeats the same visibility switch without rebinding any
 * data.
 */
package com.callato.caibeitv.adapter.viewholder

import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import com.gartaria.caibeitv.R
import com.callato.caibeitv.database.model.TrainingGroupBean
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.ui.view.CircleImageView

import java.text.SimpleDateFormat
import java.util.Date

abstract class TrainingGroupBaseViewHolder(itemView: View) : TrainingGroupBaseHolder(itemView) {
    var aurora_tv_msgitem_date: TextView
    var aurora_iv_msgitem_avatar: CircleImageView
    var aurora_tv_msgitem_receiver_display_name: TextView
    var aurora_tv_msgitem_receiver_display_des: TextView
    var layout_status: View
    var aurora_pb_msgitem_sending: ProgressBar
    var aurora_ib_msgitem_resend: ImageButton

    /**
     * Views are looked up once per holder and reused on every bind; each cast fails at
     * construction if the layout lacks the id or uses a different widget type.
     */
    init {
        aurora_tv_msgitem_date                  = itemView.findViewById(R.id.aurora_tv_msgitem_date) as TextView
        aurora_iv_msgitem_avatar                = itemView.findViewById(R.id.aurora_iv_msgitem_avatar) as com.callato.caibeitv.ui.view.CircleImageView
        aurora_tv_msgitem_receiver_display_name = itemView.findViewById(R.id.aurora_tv_msgitem_receiver_display_name) as TextView
        aurora_tv_msgitem_receiver_display_des  = itemView.findViewById(R.id.aurora_tv_msgitem_receiver_display_des) as TextView
        layout_status                           = itemView.findViewById(R.id.layout_status)
        aurora_ib_msgitem_resend                = itemView.findViewById(R.id.aurora_ib_msgitem_resend) as ImageButton
        aurora_pb_msgitem_sending               = itemView.findViewById(R.id.aurora_pb_msgitem_sending) as ProgressBar
    }

    override fun bindView(bean: TrainingGroupBean, need_showtime: Boolean, position: Int) {
        if (need_showtime) {
            // Date reads sendtime as epoch milliseconds, and the pattern uses the device's default
            // locale and time zone, so a send at 14:07 on 5 March shows as 03-05 14:07.
            val sendDate = Date(bean.sendtime)
            aurora_tv_msgitem_date.text = SimpleDateFormat("MM-dd HH:mm").format(sendDate)
            aurora_tv_msgitem_date.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so rows without a timestamp leave no blank header space.
            aurora_tv_msgitem_date.visibility = View.GONE
        }
        aurora_iv_msgitem_avatar.displayUrl(bean.user_head, R.mipmap.ic_teacher_head)
        aurora_tv_msgitem_receiver_display_name.text = bean.name
        aurora_tv_msgitem_receiver_display_des.text = bean.user_des
        // 1: sending, 2: send failed (offer resend), anything else hides the status area
        when (bean.status) {
            1 -> {
                layout_status.visibility = View.VISIBLE
                aurora_pb_msgitem_sending.visibility = View.VISIBLE
                aurora_ib_msgitem_resend.visibility = View.GONE
            }
            2 -> {
                layout_status.visibility = View.VISIBLE
                aurora_pb_msgitem_sending.visibility = View.GONE
                aurora_ib_msgitem_resend.visibility = View.VISIBLE
                // The listener is attached only in the failed state; it sets the bean to sending
                // before calling reSend, so a rebind during the retry shows the spinner instead of
                // the resend button.
                aurora_ib_msgitem_resend.setOnClickListener {
                    aurora_pb_msgitem_sending.visibility = View.VISIBLE
                    aurora_ib_msgitem_resend.visibility = View.GONE
                    bean.status = 1
                    reSend(bean, position)
                }
            }
            else -> {
                layout_status.visibility = View.GONE
            }
        }
    }

    /**
     * Does nothing by default; subclasses override it to retry the send for this bean and adapter
     * position.
     */
    open fun reSend(bean: TrainingGroupBean, position: Int) {

    }

    /**
     * Uses the same status-to-visibility mapping as bindView but attaches no click listener, so it
     * can refresh a row's indicator without rebinding its data.
     */
    fun showLoadStatu(status: Int) {
        when (status) {
            1 -> {
                layout_status.visibility = View.VISIBLE
                aurora_pb_msgitem_sending.visibility = View.VISIBLE
                aurora_ib_msgitem_resend.visibility = View.GONE
            }
            2 -> {
                layout_status.visibility = View.VISIBLE
                aurora_pb_msgitem_sending.visibility = View.GONE
                aurora_ib_msgitem_resend.visibility = View.VISIBLE
            }
            else -> {
                layout_status.visibility = View.GONE
            }
        }
    }
}
