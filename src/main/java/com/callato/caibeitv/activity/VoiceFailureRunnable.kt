/*
 * Runs on the UI thread after a recognition failure. It shows a long retry toast, then closes the
 * loading dialog and calls the retry listener when they are non-null.
 */
package com.callato.caibeitv.activity

import com.callato.caibeitv.utils.ToastUtils

internal class VoiceFailureRunnable(
        private val listener: VoiceRecognizeListener
) : Runnable {
    override fun run() {
        ToastUtils.showSingleLongToast("处理失败，请重新录音")
        listener.activity.loadingDialog?.dismiss()
        listener.activity.retryListener?.onRetry()
    }
}
