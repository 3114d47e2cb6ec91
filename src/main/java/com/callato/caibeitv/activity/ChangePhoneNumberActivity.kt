/*
 * Verifies the user before a bound phone number is changed, and ends by handing a change-number
 * token to ChangePhoneNumberStep2Activity. The static entry point first asks the server for the
 * bound number. If there is one, it opens this screen with the number details as extras. If not,
 * it fetches a token at once and skips this screen. On the screen the user proves identity either
 * with an SMS code sent to the bound number or, when enabled, with account name and password; both
 * paths share one progress dialog and finish this activity after launching step 2.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gartaria.caibeitv.R
import com.callato.caibeitv.decode.JniWapper
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.network.request.ChangeNumberTokenCallback
import com.callato.caibeitv.network.request.SafePhoneNumberRequest
import com.callato.caibeitv.network.request.LoginCodeRequest
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_change_phone_number.*
import kotlin.jvm.JvmStatic

class ChangePhoneNumberActivity : BaseOneActivity() {

    /**
     * Intent extra keys written by showActivity and read back in onCreate and initView, so both
     * sides must use the same constants.
     */
    companion object {
        private val AREA_CODE = "area_code"
        private val MOBILE = "mobile"
        private val ENCRYPT_MOBILE = "encrypt_mobile"
        private val ENABLE_ACCOUNT = "enable_account"
        private val ACCOUNT_NAME = "account_name"

        /**
         * A progress dialog is shown before the request and dismissed in every success and failure
         * callback of both nested requests, so it never outlives the lookup.
         */
        @JvmStatic
        fun showActivity(mContext: Context,enable_account:Int,account_name:String) {
            val progressDialog = DialogUtils.createProgressDialog(mContext)
            progressDialog.show()
            HttpManager.getInstance().get(object : SafePhoneNumberRequest() {
                override fun onGetPhoneInfo(
                    areaCode: String,
                    mobile: String,
                    haveBind: Boolean,
                    encryptMobile: String
                ) {
                    // Only a bound number needs verification here; the area code, plain and
                    // encrypted number, and the account options travel to the new activity as
                    // extras.
                    if (haveBind) {
                        progressDialog.dismiss()
                        val intent = Intent(mContext, ChangePhoneNumberActivity::class.java)
                        intent.putExtra(AREA_CODE, areaCode)
                        intent.putExtra(MOBILE, mobile)
                        intent.putExtra(ENCRYPT_MOBILE, encryptMobile)
                        intent.putExtra(ENABLE_ACCOUNT, enable_account)
                        intent.putExtra(ACCOUNT_NAME, account_name)
                        mContext.startActivity(intent)
                    } else {
                        // With no bound number, the token is requested without a pin code and step
                        // 2 opens directly from the caller's context.
                        HttpManager.getInstance()
                            .get(object :
                                ChangeNumberTokenCallback() {
                                override fun onTokenReceived(token: String) {
                                    progressDialog.dismiss()
                                    ChangePhoneNumberStep2Activity.launch(
                                        mContext,
                                        token
                                    )
                                }

                                override fun onGetFail(errMsg: String) {
                                    ToastUtils.showSingletonToast(errMsg)
                                    progressDialog.dismiss()
                                }
                            })
                    }
                }

                override fun onGetFail(errMsg: String) {
                    progressDialog.dismiss()
                    ToastUtils.showSingletonToast(errMsg)
                }
            })
        }
    }

    /**
     * Filled from intent extras in onCreate before initView reads them to fill the area-code label
     * and phone field.
     */
    private var mobile_country_code: String = ""
    private var mobile: String = ""
    private var encrypt_mobile: String = ""

    var progressDialog: Dialog? = null
    /**
     * Seconds left before another code may be requested; reset to 60 on each successful send and
     * decremented once per second by showTimeCount.
     */
    private var count = 60

    /**
     * Only checks that the phone field is not empty; the request itself sends encrypt_mobile from
     * the intent, not the field text.
     */
    private fun getCode() {
        val et_num = phone_num
        if (TextUtils.isEmpty(et_num.text.toString())) {
            DialogUtils.showMessage(this, getString(R.string.phone_num_error))
            return
        }
        val dialog = DialogUtils.createProgressDialog(this)
        dialog.show()
        // The label was set to "+" plus the country code in initView, so the prefix is included; a
        // code of 86 is sent as "+86".
        val areaCode = area_code.text.toString()
        HttpManager.getInstance().postWithContext(this,
            object : LoginCodeRequest(areaCode, encrypt_mobile, true, 2) {
                override fun onCodeSent() {
                    dialog.dismiss()
                    // Keeping the button disabled until the countdown ends stops repeated sends
                    // while a code is pending.
                    btn_code.isEnabled = false
                    count = 60
                    btn_code.text = getString(R.string.resend_cound, count)
                    showTimeCount()
                    phone_code.requestFocus()
                }

                override fun onGetFailure(errMsg: String) {
                    dialog.dismiss()
                    DialogUtils.showMessage(this@ChangePhoneNumberActivity, errMsg)
                }
            })
    }

    private fun initView() {
        // The account-and-password option appears only when the extra equals 1; a missing extra
        // defaults to 0 and hides it.
        if(intent.getIntExtra(ENABLE_ACCOUNT,0) == 1){
            fl_change_check.visibility = View.VISIBLE
        }else{
            fl_change_check.visibility = View.GONE
        }
        intent.getStringExtra((ACCOUNT_NAME)).also {
            if (it != null) {
                tv_username.text = it
            }
        }
        // The two toggles mirror each other: each hides itself, shows the other and swaps the
        // input panels, and the visibility of ll_phone_check later selects the btn_login path.
        tv_user_check.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                tv_phone_check.visibility = View.VISIBLE
                tv_user_check.visibility = View.GONE
                ll_user_check.visibility = View.VISIBLE
                ll_phone_check.visibility = View.GONE
                tv_title.text = getString(R.string.first_change_user)
            }
        })

        tv_phone_check.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                tv_phone_check.visibility = View.GONE
                tv_user_check.visibility = View.VISIBLE
                ll_user_check.visibility = View.GONE
                ll_phone_check.visibility = View.VISIBLE
                tv_title.text = getString(R.string.first_change_number)

            }
        })
        area_code.text = "+" + mobile_country_code
        phone_num.setText(mobile)
        btn_code.setOnClickListener {
            getCode()
        }
        btn_login.setOnClickListener {
           ll_phone_check.apply {
               // The visible panel decides the check: a non-empty SMS code goes to getToken,
               // otherwise the account path runs.
               if(ll_phone_check.visibility == View.VISIBLE){
                   val code =  phone_code.text
                   if(code.isNullOrEmpty()){
                       phone_code.error = getString(R.string.code_error)
                       return@setOnClickListener
                   }
                   getToken(phone_code.text.toString())
               }else{
                   // The username comes from tv_username, which initView pre-fills from the
                   // ACCOUNT_NAME extra when one is present.
                   val userName = tv_username.text.toString().trim()
                   val pwd = et_password.text.toString().trim()
                   if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)){
                       ToastUtils.showToast("账号和密码都为必填项！")
                       return@setOnClickListener
                   }
                   // Account and password are packed as JSON and encrypted through JniWapper
                   // before being sent as the "key" parameter of getTokenByUser.
                   val jsonObject = JSONObject()
                   jsonObject.put("account",userName)
                   jsonObject.put("password",pwd)
                   getTokenByUser(JniWapper.encrypt(jsonObject.toJSONString()))
               }
           }
        }
        phone_code.requestFocus()
    }

    /**
     * Each call schedules a single tick one second later and calls itself again while count stays
     * above zero; from 60 the button reads 59 after one second, and after 60 ticks its label and
     * enabled state are restored.
     */
    private fun showTimeCount() {
        btn_code.postDelayed({
            count--
            btn_code.text = getString(R.string.resend_cound, count)
            if (count > 0) {
                showTimeCount()
            } else {
                btn_code.setText(R.string.get_phone_code)
                btn_code.isEnabled = true
            }
        }, 1000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_phone_number)
        // The !! operator throws if an extra is missing; showActivity always puts all three before
        // starting this activity.
        mobile_country_code = intent.getStringExtra(AREA_CODE)!!
        mobile = intent.getStringExtra(MOBILE)!!
        encrypt_mobile = intent.getStringExtra(ENCRYPT_MOBILE)!!
        // An empty number ends the screen before initView runs, so no listeners are attached.
        if (mobile.isEmpty()) {
            ToastUtils.showSingletonToast(getString(R.string.data_error))
            hideSoftKeyboard()
            finish()
            return
        }
        initView()
        setPageInfo("15000000", "my_mobilephonenumber")
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }


    /**
     * 通过账号和密码验证身份，获取修改手机号的 token
     */
    private fun getTokenByUser(key: String) {
        // The dialog is created once and reused by both token paths, which show it before the
        // request and dismiss it in each callback.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()
        val url = Constant.URL_GET_CHANGE_NUMBER_TOKEN
        val jsonCallback =
            object : JsonCallback(url, UrlParamsRequest().apply { put("type", 1);put("key", key) }) {
                override fun onFailure(code: Int, msg: String?) {
                    ToastUtils.showSingletonToast(msg)
                    progressDialog?.dismiss()
                }

                override fun onSucceed(response: String?) {
                    progressDialog?.dismiss()
                    try {
                        // Any exception while parsing the response or starting step 2 is caught
                        // and only a toast is shown; the dialog is already dismissed by then.
                        val token = JSON.parseObject(response).getString("token")
                        hideSoftKeyboard()
                        ChangePhoneNumberStep2Activity.launch(
                            this@ChangePhoneNumberActivity,
                            token
                        )
                        // Finishing removes the verification screen, so going back from step 2
                        // does not return here.
                        finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showToast("数据错误")
                    }
                }
            }
        HttpManager.getInstance().post(jsonCallback);
    }
    /**
     * 通过手机验证码验证身份，获取修改手机号的 token
     */
    private fun getToken(pin_code: String) {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()
        val getChangeNumberTokenCallback =
            object : ChangeNumberTokenCallback(pin_code) {
                override fun onTokenReceived(token: String) {
                    progressDialog?.dismiss()
                    hideSoftKeyboard()
                    ChangePhoneNumberStep2Activity.launch(
                        this@ChangePhoneNumberActivity,
                        token
                    )
                    finish()
                }

                override fun onGetFail(errMsg: String) {
                    ToastUtils.showSingletonToast(errMsg)
                    progressDialog?.dismiss()
                }
            }
        HttpManager.getInstance().post(getChangeNumberTokenCallback)
    }

}
