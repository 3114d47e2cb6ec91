package com.callato.caibeitv.fragment

import android.app.Dialog
import com.callato.caibeitv.entity.TGQuestionnairesBean
import com.callato.caibeitv.network.request.ExamReleaseCallback
import com.callato.caibeitv.utils.ToastUtils

/**
 * Description 试卷数据提交
 */
class ExamSubmitCallback(private val dialog: Dialog, private val bean: TGQuestionnairesBean, examId: String) : ExamReleaseCallback(examId) {
    /**
     * 发送成功
     */
    override fun onSubmitSuc() {
        // The dialog is dismissed on both success and failure so it never stays open.
        dialog.dismiss()
        ToastUtils.showSingletonToast("发送成功")
        // Only success marks the bean sent. A failed send can be retried.
        bean.isSend = true
    }

    /**
     * 发送失败
     */
    override fun onSubmitfail(msg: String) {
        dialog.dismiss()
        // The failure message is shown as given by the callback.
        ToastUtils.showToast(msg)
    }

}
