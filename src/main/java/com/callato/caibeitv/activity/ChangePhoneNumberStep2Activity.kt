/*
 * Second step of changing the account phone number: the user enters a new number and area code,
 * requests a verification code, then submits that code together with the token passed in by
 * launch. onCreate finishes at once if the token is missing; otherwise initView wires the
 * area-code picker and both buttons. getCode and showTimeCount share count: a confirmed send
 * disables the code button and starts a once-per-second countdown that re-enables it at zero. The
 * area code chosen in the country screen arrives through the shared UpdateAddressObserve listener,
 * which onDestroy removes.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.gartaria.caibeitv.R
import com.callato.caibeitv.listener.AddressListeners
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.LoginCodeRequest
import com.callato.caibeitv.network.request.PhoneChangeRequest
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.NetUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UpdateAddressObserve
import kotlinx.android.synthetic.main.activity_change_phone_number_step2.*

class ChangePhoneNumberStep2Activity: BaseOneActivity() {

  // Token read from the TOKEN extra and sent with the change request; if it is null or empty,
  // onCreate finishes before any view is wired.
  private var change_token = ""


  // Seconds left before a new code may be requested; getCode resets it to 60 on each confirmed
  // send and showTimeCount decrements it.
  private var count = 60


  private fun changeNumber() {

    // Only the code field is checked here; the area code and number fields are sent as they are.
    if (TextUtils.isEmpty(phone_code.text.toString())) {
      DialogUtils.showMessage(this@ChangePhoneNumberStep2Activity,getString(R.string.code_error))
      return
    }

    val diag = DialogUtils.createProgressDialog(this@ChangePhoneNumberStep2Activity)
    diag.show()

    // The request carries code, area code, number and token, and whichever callback fires
    // dismisses the progress dialog.
    HttpManager.getInstance().post( object: PhoneChangeRequest(
            phone_code.text.toString(),
            area_code.text.toString(),
            phone_num.text.toString(),
            change_token) {
      override fun onNumberChanged() {
        diag.dismiss()
        DialogUtils.showMessageWithListener(this@ChangePhoneNumberStep2Activity,
                getString(R.string.change_number_suc),
                DialogInterface.OnClickListener {
                  dialogInterface: DialogInterface, i: Int ->

                  /*等待刷新标志*/
                  UserSettingActivity.is_need_refresh = true

                  finish()
                })
      }

      override fun onChangeFailed(msg: String) {
        diag.dismiss()
        DialogUtils.showMessage(this@ChangePhoneNumberStep2Activity,msg)
      }

    })


  }

  private fun getCode() {
    val diag = DialogUtils.createProgressDialog(this)
    diag.show()

    HttpManager.getInstance().postWithContext(this, object: LoginCodeRequest( area_code.text.toString(),phone_num.text.toString(), false, 2) {
      override fun onCodeSent() {
        diag.dismiss()
        // The button is disabled only after the server confirms the send, so a failed request
        // leaves it usable for another try.
        btn_code.isEnabled = false
        count = 60
        // The label starts at the full count, e.g. the resend text formatted with 60, and
        // showTimeCount then lowers it each second.
        btn_code.text = getString(R.string.resend_cound, count)
        showTimeCount()

        phone_code.requestFocus()
      }

      override fun onGetFailure(msg: String) {
        diag.dismiss()
        DialogUtils.showMessage(this@ChangePhoneNumberStep2Activity,msg)
      }
    })
  }

  private fun initView() {
    area_code.text = NetUtils(this).countryCode
    area_code.setOnClickListener {
      ActCountry.start(this@ChangePhoneNumberStep2Activity)
    }
    UpdateAddressObserve.getInstance().addLoginAddressListener(object : AddressListeners.LoginAddressListener {
      override
      fun onAddressChanged(code: String) {
        // The observer passes the code without a plus sign, so one is prefixed; e.g. 86 is shown
        // as +86.
        area_code.text = "+" + code
      }
    })
    btn_code.setOnClickListener {
      getCode()
    }
    btn_login.setOnClickListener {
      changeNumber()
    }
  }

  // Counts down once per second until the code may be requested again.
  private fun showTimeCount() {
    btn_code.postDelayed({
      // Worked trace: from 60, each tick lowers count and relabels; the tick that reaches 0
      // restores the label and re-enables the button, so 60 ticks run in all.
      --count
      btn_code.text = getString(R.string.resend_cound, count)
      if (count > 0) {
        showTimeCount()
      } else {
        btn_code.setText(R.string.get_phone_code)
        btn_code.isEnabled = true
      }
    }, 1000L)

  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_change_phone_number_step2)

    change_token = intent.getStringExtra(TOKEN)

    // A missing token shows a toast and closes the screen; the return keeps initView from running.
    if (change_token.isNullOrEmpty()) {
      ToastUtils.showSingletonToast(R.string.data_error)
      finish()
      return
    }

    initView()

  }

  override fun onDestroy() {
    super.onDestroy()
    // Removes the login-address listener registered in initView.
    UpdateAddressObserve.getInstance().removeListenerLogin()

  }


  companion object {

    private val TOKEN = "token"

    /**
     * Entry point: the token is required, because onCreate closes the screen without it.
     */
    @JvmStatic fun launch(mContext: Context, token: String) {
      val intent = Intent(mContext, ChangePhoneNumberStep2Activity::class.java)
      intent.putExtra(TOKEN, token)
      mContext.startActivity(intent)
    }
  }
}
