package com.callato.caibeitv.fragment

import android.content.DialogInterface
import android.view.View
import com.callato.caibeitv.entity.TGCourseBean
import com.callato.caibeitv.ui.view.dialog.DialogUtils

/**
 * Description 删除监听
 */
class DeleteClickListener(val holder: TgCourseListFragment.ViewHolder, val bean: TGCourseBean, val position: Int) : View.OnClickListener {
    /**
     * Deletion runs only from the confirm button. Cancel just closes the dialog.
     */
    override fun onClick(v: View?) {
        DialogUtils.showConfirmDialog(holder.fragment.mContext, "确定要删除吗？",
                DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() },
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()  // 删除课程
                    val courseId = bean.courseId
                    // The position is the one captured when this listener was built, so it must
                    // still match the row when the user confirms.
                    holder.delCourse(courseId, position)
                })
    }
}
