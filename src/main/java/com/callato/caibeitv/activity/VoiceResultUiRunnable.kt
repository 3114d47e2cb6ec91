/*
 * Passes the listener's activity and updated bean to RobotTrainingActivity.handleVoiceResult once
 * posted to the UI thread.
 */
package com.callato.caibeitv.activity

internal class VoiceResultUiRunnable(private val listener: VoiceRecognizeListener) : Runnable {
    override fun run() {
        RobotTrainingActivity.handleVoiceResult(listener.activity, listener.bean)
    }
}
