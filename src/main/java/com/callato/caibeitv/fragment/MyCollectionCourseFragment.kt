package com.callato.caibeitv.fragment

import android.app.Activity
import android.view.View
import com.callato.caibeitv.database.model.CourseInfoBean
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
                    { },
                    {
                        //取消收藏课件服务器
                        removeFromMyFavorites()
                        //隐藏本条目
                        holder.itemView.visibility = View.GONE
                    })

            // Returning true consumes the long press, so the row's ordinary click does not also
            // fire after the confirmation dialog opens.
            return true
        }
    }
}
