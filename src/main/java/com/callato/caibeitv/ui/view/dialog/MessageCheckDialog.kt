/*
 * Asks the user to confirm an action with a phone code before calling back the listener.
 * startCheck is the public entry: it loads the user profile, shows the phone number, and only then
 * builds and shows the dialog. The code button starts a countdown that reposts mCountDown on the
 * button every second and also requests a code for projectId. A failed request or failed
 * validation stops the countdown and re-enables the button. Confirm posts the typed code, and a
 * positive "success" field dismisses the dialog and calls onCheckSuccess.
 */
package com.callato.caibeitv.ui.view.dialog

import android.app.Activity
import android.app.Dialog
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.UserInfoBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import org.json.JSONObject

class MessageCheckDialog(val activity: Activity,
                         val projectId: String,
                         val listener: MessageCheckListener) {

    /**
     * Null until showDialog runs while the activity is not finishing; every use goes through ?. so
     * those calls do nothing before then.
     */
    private var dialog: AlertDialog? = null

    /**
     * Seconds left in the resend countdown; set back to 59 on each code-button click and lowered
     * by mCountDown.
     */
    private var count = 59

    /**
     * One progress dialog shared by the profile load and the code validation.
     */
    private val progressDialog = DialogUtils.createProgressDialog(activity)

    /**
     * Inflated once here so init can bind the child views before any dialog exists; this same view
     * is later given to the AlertDialog builder.
     */
    private val view : View = LayoutInflater.from(activity).inflate(R.layout.dialog_message_check, null)
    private val phoneNumView : TextView
    private val phoneCodeInput : EditText
    private val codeButton : Button
    private val tipsView : TextView
    private val cancelButton : Button
    private val confirmButton : Button

    init {
        phoneNumView = view.findViewById(R.id.phone_num)
        phoneCodeInput = view.findViewById(R.id.phone_code)
        codeButton = view.findViewById(R.id.btn_code)
        tipsView = view.findViewById(R.id.tv_tips)
        cancelButton = view.findViewById(R.id.btn_cancel)
        confirmButton = view.findViewById(R.id.btn_confirm)

        // 默认隐藏提示语
        tipsView.visibility = View.GONE

        // Any edit to the code hides the error tip left by a failed send or validation.
        phoneCodeInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tipsView.visibility = View.GONE
            }
        })
    }


    /**
     * Each run lowers count first and then shows it. From 59 the button reads 59 at the click,
     * then 58 down to 1 one second apart. When count reaches 0 the label goes back to the get-code
     * text and the button is re-enabled, with no repost.
     */
    val mCountDown: Runnable = object : Runnable {
        override fun run() {
            --count
            codeButton.text = activity.getString(R.string.resend_cound, count)
            if (count > 0) {
                startCountDown()
            } else {
                codeButton.setText(R.string.get_phone_code)
                codeButton.isEnabled = true
            }
        }
    }

    /**
     * Wires the buttons and shows the dialog; it is called only after a successful profile load.
     */
    private fun showDialog() {
        val builder = AlertDialog.Builder(activity)
        builder.setView(view)
        // Disabling the button blocks a second request while the countdown runs; the label is set
        // at once because the first tick comes a second later.
        codeButton.setOnClickListener {
            it.isEnabled = false
            count = 59
            (it as Button).text = it.context.getString(R.string.resend_cound, count)
            startCountDown()
            sendMessageCode()
        }

        // If the activity is finishing, no dialog is created, dialog stays null and the dismiss
        // listener below is not attached.
        if (!activity.isFinishing) {
            dialog = builder.create()
            cancelButton.setOnClickListener {
                dialog?.dismiss()
            }
            dialog?.show()
        }

        // Dismissing removes pending countdown posts, so mCountDown stops updating the button once
        // the dialog is gone.
        dialog?.setOnDismissListener({
            codeButton.removeCallbacks(mCountDown)
        })

        confirmButton.setOnClickListener {
            // 提交验证码
            validateCode()
        }
    }

    /**
     * On success the mobile number is formatted into the phone label before showDialog; on failure
     * only a toast appears and the dialog never opens.
     */
    private fun loadUserPhone() {
        progressDialog.show()
        val url = Constant.URL_GET_USER_INFO_PROFILE
        HttpManager.getInstance().get(object : JsonCallback(url, null) {
            override fun onSucceed(response: String?) {
                progressDialog.dismiss()
                val bean = JSON.parseObject(response, UserInfoBean::class.java)
                phoneNumView.text = activity.getString(R.string.study_check_before_phone_num, bean.mobile)
                // 展示弹窗
                showDialog()
            }

            override fun onFailure(code: Int, message: String?) {
                progressDialog.dismiss()
                ToastUtils.getToast(message).show()
            }
        })
    }

    private fun sendMessageCode() {
        val url = Constant.URL_SEND_AUTH_PIN_CODE
        val params = RequestParams()
        params.put("type", 1)
        params.put("target", projectId)
        HttpManager.getInstance().post(object : JsonCallback(url, params) {
            // A successful send changes nothing; the countdown started by the click keeps running.
            override fun onSucceed(response: String?) {
                // 发送成功
            }

            // A failed send shows the server message and undoes the click: the pending tick is
            // removed, the label is reset and the button is enabled.
            override fun onFailure(code: Int, message: String?) {
                // 发送失败
                tipsView.text = message
                tipsView.visibility = View.VISIBLE
                // 移除倒计时任务
                codeButton.removeCallbacks(mCountDown)
                codeButton.setText(R.string.get_phone_code)
                codeButton.isEnabled = true
            }
        })
    }

    /**
     * Posts mCountDown on the button's queue one second ahead; each run reposts itself while count
     * > 0.
     */
    private fun startCountDown() {
        codeButton.postDelayed(mCountDown, 1000)
    }

    private fun validateCode() {
        // Blank input stops here with a toast and sends no request.
        if (null == phoneCodeInput.text || phoneCodeInput.text.isNullOrBlank()) {
            ToastUtils.showSingleLongToast(R.string.input_phone_code)
            return
        }

        val url = Constant.URL_SEND_AUTH_PIN_CODE_VALIDATE
        val params = RequestParams()
        params.put("pin_code", phoneCodeInput.text.toString())
        HttpManager.getInstance().post(object : JsonCallback(url, params) {
            // The response is parsed as JSON; optInt yields 0 when "success" is missing, and 0
            // counts as a wrong code.
            override fun onSucceed(response: String?) {
                progressDialog.dismiss()
                val ret = JSONObject(response)
                val success = ret.optInt("success")
                if (success > 0) {
                    progressDialog.dismiss()
                    dialog?.dismiss()
                    listener.onCheckSuccess()
                } else {
                    // A wrong code keeps the dialog open and leaves the countdown running.
                    tipsView.text = context.getString(R.string.pin_code_error)
                    tipsView.visibility = View.VISIBLE
                }
            }

            // Same reset as a failed send, plus hiding the progress dialog.
            override fun onFailure(code: Int, message: String?) {
                progressDialog.dismiss()
                tipsView.text = message
                tipsView.visibility = View.VISIBLE
                // 移除倒计时任务
                codeButton.removeCallbacks(mCountDown)
                codeButton.setText(R.string.get_phone_code)
                codeButton.isEnabled = true
            }
        })
        // Progress is shown after the request is issued; both callbacks dismiss it.
        progressDialog.show()

    }


    /**
     * Only public entry point; the dialog appears only once the profile request succeeds.
     */
    fun startCheck() {
        loadUserPhone()
    }
}
