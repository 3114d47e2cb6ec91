/*
 * Receives send callbacks for one video message. It moves the finish event onto the UI thread by
 * posting a VideoSendFinishRunnable on the activity's content list, passing this listener's
 * activity and bean.
 */
package com.callato.caibeitv.activity

import android.support.v7.widget.RecyclerView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.database.model.TrainingGroupBean
import com.callato.caibeitv.utils.microclass.MicroClassChatMgr

class VideoSendListener(val activity: TrainingGroupMainActivity, val bean: TrainingGroupBean) : MicroClassChatMgr.sendMessageStatusListener {
    override fun onSendFinish(key: String, status: Int) {
        // If the list view is missing, nothing is posted and the bean keeps its status.
        val recyclerView: RecyclerView? = activity.findViewById(R.id.rv_content)
        recyclerView?.post(VideoSendFinishRunnable(this, status))
    }

    override fun onProgress(key: String, percent: Double) {
    }
}
