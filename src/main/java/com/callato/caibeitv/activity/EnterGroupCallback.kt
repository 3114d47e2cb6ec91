/*
 * Handles the reply to a request for one training group's details. On failure it closes the
 * progress dialog and shows the message as a toast. On success it parses the body into a
 * TrainingGroupDetailBean, copies two of its names into shared IMConstant fields, and opens
 * TrainingGroupMainActivity with the bean and group id. The constructor stores the dialog,
 * context, group id and request code, and the callbacks read them later.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import com.alibaba.fastjson.JSON
import com.callato.caibeitv.entity.TrainingGroupDetailBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.utils.IMConstant
import com.callato.caibeitv.utils.ToastUtils

class EnterGroupCallback : JsonCallback {
    private var context: Context? = null
    private var groupId: String = ""
    private var dialog: Dialog? = null
    private var requestCode: Int = 0
    private var extra: String = ""

    constructor(dialog: Dialog, context: Context, groupId: String, code: Int, extra: String, url: String, params: RequestParams?) :
            super(url, params) {
        this.context = context
        this.groupId = groupId
        this.dialog = dialog
        this.requestCode = code
        this.extra = extra
    }

    override fun onFailure(code: Int, msg: String?) {
        dialog?.dismiss()
        ToastUtils.getToast(msg).show()
    }

    override fun onSucceed(result: String?) {
        dialog?.dismiss()
        // If the body does not parse into a bean, the result is null and the else branch shows the
        // data error toast.
        val groupBean = JSON.parseObject(result, TrainingGroupDetailBean::class.java)
        if (groupBean != null) {
            // These shared static fields are set before the new screen is launched.
            IMConstant.IM_COMPANY_NAME = groupBean.username
            IMConstant.IM_ROLE_NAME = groupBean.rolename
            val intent = Intent(context, TrainingGroupMainActivity::class.java)
            intent.putExtra("training_group_detail_bean", groupBean)
            intent.putExtra("training_group_id", groupId)
            // Only a TrainingGroupListActivity context starts the screen for a result with the
            // stored request code. Any other context uses a plain start, and a null context throws
            // at the !! below.
            if (context is TrainingGroupListActivity) {
                (context as TrainingGroupListActivity).startActivityForResult(intent, requestCode)
            } else {
                context!!.startActivity(intent)
            }
        } else {
            ToastUtils.showToast("数据错误")
        }
    }

}
