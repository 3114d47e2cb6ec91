/*
 * Asks the user to confirm the password of a given account, then exchanges that account and
 * password for a token that opens the phone-binding screen. onCreate sets up the toolbar, fills in
 * the account name from the intent, and then binds the Next button. The button puts the account
 * and password into a JSON object, encrypts it through JniWapper, and posts the result with type
 * 1. A successful response must carry a token field; the screen then passes the token on and
 * finishes.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gartaria.caibeitv.R
import com.callato.caibeitv.decode.JniWapper
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils

class UserValidationActivity : BaseOneActivity() {

    /**
     * This dialog is created on the first submit and reused for every later one, so repeated taps
     * show the same dialog instead of stacking new ones.
     */
    private var progressDialog: Dialog? = null

    /**
     * 加载账号
     */
    private fun initData() {
        val account = intent.getStringExtra(ACCOUNT_NAME)
        // If the extra is missing or empty, the name view keeps whatever text the layout gives it.
        if (!account.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_username).text = account
        }
    }

    /**
     * 绑定下一步事件
     */
    private fun initEvent() {
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            // The account is read back from the view rather than from the extra, so whatever text
            // the view shows is what gets sent.
            val account = findViewById<TextView>(R.id.tv_username).text.toString().trim()
            val password = findViewById<EditText>(R.id.et_password).text.toString().trim()
            // Both values are trimmed first, so input made only of spaces counts as empty; in that
            // case only a toast is shown and no request is sent.
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                val json = JSONObject()
                json.put("account", account)
                json.put("password", password)
                // 加密
                val key = JniWapper.encrypt(json.toJSONString())
                // 验证并获取token
                getTokenByUser(key)
            } else {
                ToastUtils.showToast("\u8d26\u53f7\u548c\u5bc6\u7801\u90fd\u4e3a\u5fc5\u586b\u9879\uff01")
            }
        }
    }

    private fun initView() {
        statusBar.statusBarDarkFont(true).titleBar(findViewById<Toolbar>(R.id.tb_title)).init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_validation)
        initView()
        initData()
        initEvent()
    }


    /**
     * 获取token
     */
    private fun getTokenByUser(key: String?) {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()
        // The encrypted string is sent in the key parameter, and type 1 goes with it on every
        // call.
        val params = UrlParamsRequest().apply {
            put("type", 1)
            put("key", key)
        }

        HttpManager.getInstance().post(object : JsonCallback(Constant.URL_GET_CHANGE_NUMBER_TOKEN, params) {
            override fun onSucceed(response: String?) {
                progressDialog?.dismiss()
                // If the response cannot be parsed, the exception is caught, an error toast is
                // shown, and the user stays on this screen so they can try again.
                try {
                    val token = JSON.parseObject(response).getString("token")
                    // 下一页
                    BindPhoneActivity.startForUserToken(this@UserValidationActivity, token)
                    // Finishing here means that pressing back on the next screen does not return
                    // to the password step.
                    finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showToast("\u6570\u636e\u9519\u8bef")
                }
            }

            // On failure the server's message is shown and the dialog is closed, which leaves the
            // button ready for another attempt.
            override fun onFailure(code: Int, msg: String?) {
                ToastUtils.showSingletonToast(msg)
                progressDialog?.dismiss()
            }
        })
    }

    companion object {

        private const val ACCOUNT_NAME = "account_name"

        fun start(context: Context, accountName: String){
            context.startActivity(Intent(context, UserValidationActivity::class.java).apply {
                putExtra(ACCOUNT_NAME, accountName)
            })
        }

    }

}
