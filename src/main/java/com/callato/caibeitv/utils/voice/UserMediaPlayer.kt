/*
 * Adds to MediaPlayer a once-per-second refresh of an optional ProgressBar, driven by message 100
 * on a Handler that keeps rescheduling itself.
 */
package com.callato.caibeitv.utils.voice

import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.widget.ProgressBar

/**
 * 当前音乐的播放对象
 */
class UserMediaPlayer : MediaPlayer() {
    private var seekbar: ProgressBar? = null
    private var userDuration = 0
    fun clearProgressSet() {
        handler.removeMessages(100)
    }


    fun setProgressBar(bar: ProgressBar?) {
        seekbar = bar
        if (seekbar != null) {
            handler.sendEmptyMessageDelayed(100, 1000)
        }
    }

    private val handler = object : Handler() {
        override fun dispatchMessage(msg: Message?) {
            super.dispatchMessage(msg)
            if (seekbar != null && isPlaying) {
                // Progress is a percentage: 45000 ms into a 180000 ms track gives 45000 * 100 /
                // 180000 = 25.
                seekbar!!.progress = currentPosition * 100 / duration
            }
            // The message is reposted even while paused; only clearProgressSet removes it.
            sendEmptyMessageDelayed(100, 1000)
        }
    }
}
