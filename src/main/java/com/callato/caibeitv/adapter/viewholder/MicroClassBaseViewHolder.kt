/*
 * Binds one message row in a micro class list: an optional send-time stamp, the sender's avatar
 * with a fallback image, the sender's name, and a status area that shows a sending spinner or a
 * resend button. Each child view is looked up once in init and reused on every bind. showStatus
 * repeats bindView's status display so a row already on screen can be updated in place. resend is
 * an empty open hook that the retry button calls.
 */
package com.callato.caibeitv.adapter.viewholder

import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.database.model.MicroClassBean
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.ui.view.CircleImageView
import java.text.SimpleDateFormat
import java.util.Date

abstract class MicroClassBaseViewHolder(itemView: View) : MicroClassBaseHolder(itemView) {
    var dateView: TextView
    var avatarView: CircleImageView
    var displayNameView: TextView
    var displayDesView: TextView
    var statusLayout: View
    var resendButton: ImageButton
    var sendingProgress: ProgressBar

    override fun bindView(bean: MicroClassBean, needShowtime: Boolean, position: Int) {
        if (needShowtime) {
            // sendtime is read as milliseconds since the epoch, and the pattern has no year, so
            // two messages a year apart print the same text.
            val date: Date = Date(bean.sendtime)
            var sdf: SimpleDateFormat
            // A new formatter is built on each bind and uses the device's default locale and time
            // zone.
            sdf = SimpleDateFormat("MM-dd HH:mm")
            dateView.setText(sdf.format(date))
            dateView.setVisibility(View.VISIBLE)
        } else {
            dateView.setVisibility(View.GONE)
        }
        avatarView.displayUrl(bean.user_head, R.mipmap.ic_teacher_head)
        displayNameView.setText(bean.name)
        // 1: sending, 2: sending failed (offers a resend)
        when (bean.status) {
            1 -> {
                statusLayout.setVisibility(View.VISIBLE)
                sendingProgress.setVisibility(View.VISIBLE)
                resendButton.setVisibility(View.GONE)
            }
            2 -> {
                statusLayout.setVisibility(View.VISIBLE)
                sendingProgress.setVisibility(View.GONE)
                resendButton.setVisibility(View.VISIBLE)
                // The listener is replaced on every bind, so a recycled holder captures the bean
                // and position of its current row, not the row it showed before.
                resendButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        sendingProgress.setVisibility(View.VISIBLE)
                        resendButton.setVisibility(View.GONE)
                        // Setting status to 1 before resend means a later rebind of this row shows
                        // the spinner instead of offering resend again.
                        bean.status = 1
                        resend(bean, position)
                    }
                })
            }
            else -> {
                statusLayout.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Shows the same views as bindView for each status but sets no click listener, so the resend
     * button only acts if an earlier bindView with status 2 attached one.
     */
    fun showStatus(status: Int) {
        when (status) {
            1 -> {
                statusLayout.setVisibility(View.VISIBLE)
                sendingProgress.setVisibility(View.VISIBLE)
                resendButton.setVisibility(View.GONE)
            }
            2 -> {
                statusLayout.setVisibility(View.VISIBLE)
                sendingProgress.setVisibility(View.GONE)
                resendButton.setVisibility(View.VISIBLE)
            }
            else -> {
                statusLayout.setVisibility(View.GONE)
            }
        }
    }

    /**
     * The default does nothing, so in this class the retry tap only changes the views and the
     * bean's status.
     */
    open fun resend(msg: MicroClassBean, position: Int) {}

    init {
        // These casts throw ClassCastException if the layout's views have other types;
        // statusLayout is kept as a plain View.
        dateView = itemView.findViewById<View>(R.id.aurora_tv_msgitem_date) as TextView
        avatarView = itemView.findViewById<View>(R.id.aurora_iv_msgitem_avatar) as CircleImageView
        displayNameView = itemView.findViewById<View>(R.id.aurora_tv_msgitem_receiver_display_name) as TextView
        displayDesView = itemView.findViewById<View>(R.id.aurora_tv_msgitem_receiver_display_des) as TextView
        statusLayout = itemView.findViewById(R.id.layout_status)
        resendButton = itemView.findViewById<View>(R.id.aurora_ib_msgitem_resend) as ImageButton
        sendingProgress = itemView.findViewById<View>(R.id.aurora_pb_msgitem_sending) as ProgressBar
    }
}
