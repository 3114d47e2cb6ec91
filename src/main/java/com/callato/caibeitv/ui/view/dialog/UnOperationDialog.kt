/*
 * Shows a full-screen notice with a countdown that starts at the given number of seconds. If the
 * countdown runs out while the notice is open, the end listener is called. Tapping the confirm
 * text or anywhere on the root frame dismisses it. Dismissing clears the listener and stops the
 * countdown, so a closed notice never reports the end.
 */
package com.callato.caibeitv.ui.view.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import cn.iwgang.countdownview.CountdownView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.utils.DeviceInfoUtil

class UnOperationDialog(context: Context, val time: Long) : BaseDialog(context) {

    private var listener: OnTimeEndListener? = null

    init {
        setContentView(R.layout.dialog_no_operation_view)
        // 25dp left and right padding on the decor view keeps the content off the screen sides
        // while the window fills the screen.
        window!!.decorView.setPadding(DeviceInfoUtil.dip2px(context, 25f), 0, DeviceInfoUtil.dip2px(context, 25f), 0)

        val layoutParams = window!!.attributes
        layoutParams.width =  WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.gravity = Gravity.CENTER
        window!!.attributes = layoutParams

        findViewById<TextView>(R.id.txt_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        // time is in seconds, the countdown runs in milliseconds
        findViewById<CountdownView>(R.id.time_view).start(time * 1000)
        // The listener field is read only when the countdown ends, so setOnTimeEndListener can be
        // called after construction.
        findViewById<CountdownView>(R.id.time_view).setOnCountdownEndListener(object : CountdownView.OnCountdownEndListener {
            override fun onEnd(cv: CountdownView?) {
                listener?.onTimeEnd()
            }
        })

        // The root frame covers the whole window, so a tap anywhere outside other clickable views
        // closes it.
        findViewById<FrameLayout>(R.id.main_view).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    override fun dismiss() {
        // Clearing the listener before stopping makes sure a late end event calls nothing.
        listener = null
        findViewById<CountdownView>(R.id.time_view).stop()
        super.dismiss()
    }

    fun setOnTimeEndListener(l: OnTimeEndListener) {
        this.listener = l
    }

    interface OnTimeEndListener {
        fun onTimeEnd()
    }

}
