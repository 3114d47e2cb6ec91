/*
 * Handles the send result of the one video message whose bean is given at construction. The finish
 * callback defers its work to a Runnable posted on the fragment's recycler view, which updates the
 * bean, refreshes the adapter and saves. Progress callbacks do nothing.
 */
package com.callato.caibeitv.fragment

import android.support.v7.widget.RecyclerView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.orm.DatabaseHelper
import com.callato.caibeitv.database.model.TrainingGroupBean
import com.callato.caibeitv.utils.microclass.MicroClassChatMgr

class VideoSendListener(private val fragment: TrainingGroupMainFragment, private val bean: TrainingGroupBean) : MicroClassChatMgr.sendMessageStatusListener {


    /**
     * key is ignored, so this listener updates its own bean whatever key is reported.
     */
    override fun onSendFinish(key: String, status: Int) {

        // If the fragment view or recycler_view is missing, the task is never posted and the
        // status is lost.
        fragment.view?.findViewById<RecyclerView>(R.id.recycler_view)?.post(VideoSendStatusTask(this, status))
    }

    override fun onProgress(key: String, percent: Double) {

    }


    private class VideoSendStatusTask(val listener: VideoSendListener, val status: Int) : Runnable {
        override fun run() {
            // Any status other than 1 or 3 leaves the bean, list and database unchanged.
            when (status) {
            // 回调状态为 1 或 3 时，把消息状态置为 2 并保存
                1, 3 -> {
                    listener.bean.status = 2
                    listener.fragment.adapter?.notifyDataSetChanged()
                    DatabaseHelper.save(listener.bean)
                }
            }
        }

    }
}
