package com.callato.caibeitv.fragment

import android.content.DialogInterface
import android.view.View
import com.callato.caibeitv.entity.TGQuestionnairesBean
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.ToastUtils

/**
 * Description 发送成绩监听
 */
class SendClickListener(private val holder: TgExaminationListFragment.ViewHolder, private val bean: TGQuestionnairesBean) : View.OnClickListener {

    override fun onClick(v: View) {
        // This stops a repeat send once a send has succeeded. The flag is set only by
        // ExamSubmitCallback on success.
        if (bean.isSend) {
            ToastUtils.showSingletonToast("已发送过成绩")
            return
        }
        DialogUtils.showConfirmDialog(holder.fragment.mContext, "确定发送吗？",
                DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() },
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    // The whole bean is passed so the submit callback can mark it as sent.
                    holder.sendExamScore(bean)
                })
    }

}
