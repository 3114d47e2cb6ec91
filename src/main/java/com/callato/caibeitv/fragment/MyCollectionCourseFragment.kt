package com.callato.caibeitv.fragment

import android.app.Activity
import android.view.View
import com.callato.caibeitv.database.model.CourseInfoBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.CancelCollection
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.ui.view.dialog.DialogUtils

class MyCollectionCourseFragment {
    /**
     * 允许长按，取消收藏课件
     */
    private inner class CollectionLongClickListener constructor(private val holder: FavoriteViewHolder, private val bean: CourseInfoBean) : View.OnLongClickListener {

        override fun onLongClick(view: View): Boolean {
            // The first callback does nothing, so dismissing the dialog keeps the course; the row
            // is hidden only after the removal call, not removed from the adapter data.
            DialogUtils.showConfirmDialog(holder.itemView?.context as Activity?,
                    "是否取消收藏?",
                    { _, _ -> },
                    { _, _ ->
                        //取消收藏课件服务器
                        removeFromMyFavorites()
                        //隐藏本条目
                        holder.itemView.visibility = View.GONE
                    })

            // Returning true consumes the long press, so the row's ordinary click does not also
            // fire after the confirmation dialog opens.
            return true
        }

        /**
         * 取消收藏课件：CancelCollection (targetType 1 = course), as the course detail screen does.
         */
        private fun removeFromMyFavorites() {
            HttpManager.getInstance().post(object : CancelCollection(bean.course_id, 1) {
                override fun onSubmitSuc() {
                    bean.isCollection = false
                }

                override fun onSubmitFail(msg: String) {
                    ToastUtils.showToast(msg)
                }
            })
        }
    }
}
