/*
 * Shows the audio-load-failure toast when run after a failed download.
 */
package com.callato.caibeitv.activity

import com.callato.caibeitv.utils.ToastUtils

/**
 * 网络音频加载失败 提示
 */
internal object ToastFailRunnable : Runnable {
    override fun run() {
        ToastUtils.showSingletonToast("音频加载失败")
    }
}
