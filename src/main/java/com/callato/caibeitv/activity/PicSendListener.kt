/*
 * Receives send callbacks for one picture message. It moves the finish event onto the UI thread by
 * posting a PicSendFinishRunnable on the activity's content list, passing this listener's activity
 * and bean.
 */
package com.callato.caibeitv.activity

import android.support.v7.widget.RecyclerView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.database.model.TrainingGroupBean
import com.callato.caibeitv.utils.microclass.MicroClassChatMgr

class PicSendListener(val activity: TrainingGroupMainActivity, val bean: TrainingGroupBean) : MicroClassChatMgr.sendMessageStatusListener {
    override fun onSendFinish(key: String, status: Int) {
        // If the list view is missing, nothing is posted and the bean keeps its status.
        val recyclerView: RecyclerView? = activity.findViewById(R.id.rv_content)
        recyclerView?.post(PicSendFinishRunnable(this, status))
    }

    /**
     * Upload progress is ignored.
     */
    override fun onProgress(key: String, percent: Double) {
    }
}
