/*
 * Handles the send result of the one picture message whose bean is given at construction.
 * onSendFinish wraps the status in a Runnable posted on the fragment's recycler view, so the bean,
 * adapter and database save are handled on that view's thread. Progress reports are ignored.
 */
package com.callato.caibeitv.fragment

import android.support.v7.widget.RecyclerView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.orm.DatabaseHelper
import com.callato.caibeitv.database.model.TrainingGroupBean
import com.callato.caibeitv.utils.microclass.MicroClassChatMgr

class PicSendListener(private val fragment: TrainingGroupMainFragment, private val bean: TrainingGroupBean) : MicroClassChatMgr.sendMessageStatusListener {


    /**
     * key is never read, so any finish callback updates the bean bound to this listener.
     */
    override fun onSendFinish(key: String, status: Int) {

        // If the fragment has no view or the layout lacks recycler_view, nothing is posted and the
        // result is dropped.
        fragment.view?.findViewById<RecyclerView>(R.id.recycler_view)?.post(PicSendStatusTask(this, status))
    }

    override fun onProgress(key: String, percent: Double) {

    }


    private class PicSendStatusTask(val listener: PicSendListener, val status: Int) : Runnable {
        override fun run() {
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
