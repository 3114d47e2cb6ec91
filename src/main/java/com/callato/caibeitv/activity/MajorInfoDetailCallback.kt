/*
 * Handles the result of a major-introduction request for the id passed to the base callback:
 * either outcome dismisses the given dialog, then success opens the detail screen with the
 * returned bean and failure shows the reason as a toast.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import com.callato.caibeitv.entity.MajorIntroduceBean
import com.callato.caibeitv.network.request.MajorIntroduceCallback
import com.callato.caibeitv.utils.ToastUtils

/**
 * 获取专业介绍接口回调
 * @property dialog Dialog
 * @property context Context
 * @property name String
 */
class MajorInfoDetailCallback(private val dialog: Dialog, private val context: Context, private val name: String,majorId: String) :
    MajorIntroduceCallback(majorId) {

    override fun onGetMajor(bean: MajorIntroduceBean) {
        // The dialog is closed before the detail screen opens, so it does not stay up once the
        // result has arrived.
        dialog.dismiss()
        MajorInfoDetailActivity.start(context, bean)
    }

    override fun onGetFailure(reason: String?) {
        dialog.dismiss()
        // The reason is handed to the toast as received, including when it is null.
        ToastUtils.showToast(reason)
    }
}
