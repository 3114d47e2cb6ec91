/*
 * Lets the user change their password. The save button calls dealWithData, which checks the three
 * inputs and puts the old and new password into one JSON object. It passes that object through
 * JniWapper.encrypt and hands the result to modifyPassword. modifyPassword posts it as the single
 * "key" parameter, shows a progress dialog while the request runs and closes the screen on
 * success.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.gartaria.caibeitv.R
import com.callato.caibeitv.decode.JniWapper
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_modify_password.*

/**
 * Description: 修改密码
 *
 */

class ModifyPasswordActivity : BaseOneActivity(), View.OnClickListener {

    // Created on the first save and reused on later attempts; both request callbacks dismiss it.
    private var progressDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_password)
        initView()
        initEvent()
    }

    private fun initView() {
        statusBar.statusBarDarkFont(true)
                .titleBar(tb_title)
                .init()
    }

    private fun initEvent() {
        iv_back.setOnClickListener(this)
        btn_save.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> finish()
            R.id.btn_save -> {
                dealWithData()
            }
        }
    }

    // The checks run in order and stop at the first failure, so only one toast appears. For
    // example, an old password " abc12 " trims to 5 characters and fails before the new passwords
    // are checked. Because of the trim, surrounding spaces are neither counted nor sent.
    private fun dealWithData() {
        val oldPassword = et_old_password.text.toString().trim()
        val newPassword1 = et_new_password1.text.toString().trim()
        val newPassword2 = et_new_password2.text.toString().trim()
        if (oldPassword.length < 6) {
            ToastUtils.showToast("旧密码至少是6位")
            return
        }
        if (newPassword1.length < 6) {
            ToastUtils.showToast("新密码至少是6位")
            return
        }
        if (newPassword1 != newPassword2) {
            ToastUtils.showToast("两次输入的新密码不一致")
            return
        }
        // Neither password is sent as its own form field; both go only inside the encrypted
        // string.
        val entity = JSONObject()
        entity["password"] = oldPassword
        entity["new_password"] = newPassword1
        val key = JniWapper.encrypt(entity.toJSONString())
        modifyPassword(key)
    }

    /**
     * 修改密码
     */
    private fun modifyPassword(key: String) {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()
        val url = Constant.URL_POST_CHANGE_PASSWORD
        val builder = UrlParamsRequest()
        builder.put("key", key)
        HttpManager.getInstance().post(object : JsonCallback(url, builder) {
            // On success the dialog closes, a toast shows and the activity finishes. On failure
            // the dialog closes and the server message is shown, leaving the inputs in place for
            // another try.
            override fun onSucceed(response: String?) {
                progressDialog?.dismiss()
                ToastUtils.showToast("密码修改成功")
                finish()
            }

            override fun onFailure(code: Int, message: String?) {
                progressDialog?.dismiss()
                ToastUtils.getToast(message).show()
            }
        })
    }

    companion object {
        /**
         * No extras are needed, since this screen reads nothing from its intent.
         */
        fun start(context: Context) {
            val intent = Intent(context, ModifyPasswordActivity::class.java)
            context.startActivity(intent)
        }
    }
}
