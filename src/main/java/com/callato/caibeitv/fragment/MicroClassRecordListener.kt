/*
 * Handles recording callbacks with toasts alone. onComplete ignores its path, duration and
 * message, and reaching the maximum duration reports a failure.
 */
package com.callato.caibeitv.fragment

import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.voice.RecordOnCompleleListener

/**
 *   录音 -> 录音回调监听
 */
 class MicroClassRecordListener internal constructor() : RecordOnCompleleListener {

    override fun onComplete(path: String?, duration: Long, message: String?) {
        ToastUtils.showSingletonToast("取消发送")
    }

    override fun onMaxDuration() {
        ToastUtils.showSingletonToast("录音失败")

    }
}
