/*
 * Runs when a video send finishes. For status 1 or 3 it sets the bean's status to 2, refreshes the
 * list and saves the bean.
 */
package com.callato.caibeitv.activity

import com.callato.caibeitv.orm.DatabaseHelper

internal class VideoSendFinishRunnable(private val listener: VideoSendListener, private val status: Int) : Runnable {
    override fun run() {
        if (status == 1 || status == 3){
            listener.bean.status = 2
            listener.activity.refreshAdapter()
            DatabaseHelper.update(listener.bean)
        }
    }
}
