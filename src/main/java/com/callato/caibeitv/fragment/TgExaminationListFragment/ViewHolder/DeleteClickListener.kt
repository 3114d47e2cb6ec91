package com.callato.caibeitv.fragment

import android.content.DialogInterface
import android.view.View
import com.callato.caibeitv.entity.TGQuestionnairesBean
import com.callato.caibeitv.ui.view.dialog.DialogUtils

/**
 * Description 删除试卷监听
 */
class ExamDeleteClickListener(private val holder: TgExaminationListFragment.ViewHolder,
                              private val bean: TGQuestionnairesBean,
                              private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Deletion runs only after confirmation. The negative button just dismisses.
        DialogUtils.showConfirmDialog(holder.fragment.mContext, "确定要删除吗？",
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    // The exam id must be non-null by confirm time, or the !! throws here.
                    holder.delExamPaper(bean.id!!, position)
                })
    }

}
