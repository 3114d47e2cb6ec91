/*
 * Shows a check-in prompt that can't be cancelled, with a countdown, and posts the user's answer
 * to the server. The countdown starts in init from the given number of seconds. If it runs out,
 * the dialog rewrites its text, hides the timer and switches the submitted type from 0 to 1. The
 * confirm button posts the current type and the token through HttpManager, then closes the dialog.
 * SubmitCallback shows a toast with the failure message, or a success toast for a completed
 * check-in.
 */
package com.callato.caibeitv.ui.view.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.iwgang.countdownview.CountdownView
import com.gartaria.caibeitv.R
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.DeviceInfoUtil
import com.callato.caibeitv.utils.ToastUtils

class LiveCheckDialog(context: Context, val time: Long, val token: String) : BaseDialog(context) {

    private var type: Int = 0 //0 签到、1不签到
    private var listener: OnTimeEndListener? = null

    init {
        setContentView(R.layout.dialog_live_check_dilaog_view)
        // The window is centred with 25dp of padding on each side, so the wrapped content stays
        // clear of the screen edges.
        window!!.decorView.setPadding(DeviceInfoUtil.dip2px(context, 25f), 0, DeviceInfoUtil.dip2px(context, 25f), 0)
        val attributes = window.attributes
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.gravity = Gravity.CENTER
        window.attributes = attributes
        // Back presses and outside touches do not close the dialog, so the user leaves through the
        // confirm button, which submits a result first.
        setCancelable(false)

        findViewById<TextView>(R.id.txt_confirm).setOnClickListener({
            submitCheckResult(type)
            dismiss()
        })
        // time is in seconds and the countdown takes milliseconds, so 30 becomes 30000.
        findViewById<CountdownView>(R.id.time_view).start(time * 1000)
        findViewById<CountdownView>(R.id.time_view).setOnCountdownEndListener {
            findViewById<TextView>(R.id.txt_content)?.setText(findViewById<TextView>(R.id.txt_content)?.context?.getString(R.string.live_check_time_out))
            findViewById<TextView>(R.id.txt_confirm)?.setText(findViewById<TextView>(R.id.txt_content)?.context?.getString(R.string.close_check))
            findViewById<LinearLayout>(R.id.layout_time)?.visibility = View.INVISIBLE
            // After the timeout, the confirm click submits 1 instead of the initial 0.
            type = 1
            listener?.onTimeEnd()
        }
    }

    interface OnTimeEndListener {
        fun onTimeEnd()
    }



    override fun dismiss() {
        // Clearing the listener and stopping the countdown keeps a later countdown end from
        // calling onTimeEnd or changing a closed dialog.
        listener = null
        findViewById<CountdownView>(R.id.time_view).stop()
        super.dismiss()
    }

    private fun submitCheckResult(checkType: Int) {
        var url = Constant.URL_SEND_LIVE_CHECK_FINISH
        val params = RequestParams()
        params.put("token", token)
        params.put("type", checkType)

        HttpManager.getInstance().post(SubmitCallback(checkType, url, params, url, params))
    }


    /**
     * Reports the outcome of one submission and keeps the check type so it can tell which success
     * message applies.
     */
    class SubmitCallback : JsonCallback {

        private val checkType: Int
        private val url: String
        private val params: RequestParams

        constructor(checkType: Int, url: String, params: RequestParams, callbackUrl: String, callbackParams: RequestParams) : super(callbackUrl, callbackParams) {
            this.checkType = checkType
            this.url = url
            this.params = params
        }

        override fun onFailure(code: Int, message: String?) {
            ToastUtils.showSingletonToast(message)
        }

        override fun onSucceed(result: String?) {
            // Only a type 0 submission shows the success toast, so closing after a timeout
            // succeeds silently, while failures always show the server message.
            if (checkType == 0) {
                ToastUtils.showSingletonToast(R.string.study_check_suc)
            }
        }

    }

}
