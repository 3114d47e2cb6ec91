/*
 * Handles the result of a question-bank request started from a course catalog entry. In every case
 * the waiting dialog is dismissed first. A completed bank opens the back-cover screen, and an
 * unfinished one opens the cover screen. A failure shows the server's message in a dialog.
 */
package com.callato.caibeitv.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.callato.caibeitv.activity.QuestionBankBackCoverActivity
import com.callato.caibeitv.activity.QuestionBankCoverActivity
import com.callato.caibeitv.entity.CatalogListBean
import com.callato.caibeitv.entity.QuestionBankBean
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.network.request.QuestionBankRequest as BankRequest

/**
 * 课程目录里的试题：取题库后，已完成的打开封底，未完成的打开封面继续作答
 */
class QuestionBankRequest(private val dialog: Dialog, private val context: Context,
                          private val catalog: CatalogListBean, classId: String) : BankRequest(classId) {

    override fun onGetSuc(bean: QuestionBankBean) {
        dialog.dismiss()
        if (bean.isComplete) {
            QuestionBankBackCoverActivity.start(context, bean)
        } else {
            QuestionBankCoverActivity.launchWithBank(context, bean)
        }
    }

    override fun onGetFailure(msg: String) {
        dialog.dismiss()
        // The cast requires the context passed in to be an Activity.
        DialogUtils.showMessage(context as Activity, msg)
    }
}
