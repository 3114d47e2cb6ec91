/*
 * Shows one voice message row in the micro class list and plays its audio through a
 * UserMediaPlayer that must be supplied with setMediaPlayer, because every player call is
 * null-safe and does nothing before that. Tapping play runs startPlayVoice, which marks the
 * message read, stops the row that was playing before and records the new position. It then plays
 * the cached file at once or downloads it first and plays it from VoiceDownloadListener. All
 * holders share one playing position in the companion object, which bindView, stopVoice and the
 * completion callback read and reset. When playback ends, the adapter is asked to play the next
 * voice.
 */
package com.callato.caibeitv.adapter.viewholder

import android.media.AudioManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.callato.caibeitv.MainApplication
import com.callato.caibeitv.adapter.MicroClassMainAdapter
import com.callato.caibeitv.database.model.MicroClassBean
import com.callato.caibeitv.extra.stats.EventStatistics
import com.callato.caibeitv.orm.DatabaseHelper
import com.callato.caibeitv.utils.DeviceInfoUtil
import com.callato.caibeitv.utils.Md5Util
import com.callato.caibeitv.utils.OKHttpDownloadUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.microclass.MicroClassChatMgr
import com.callato.caibeitv.utils.voice.UserMediaPlayer
import com.gartaria.caibeitv.R
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class MicroClassVoiceHolder (
        itemView: View, adapter: MicroClassMainAdapter) : MicroClassBaseViewHolder(itemView) {
    val VOICE_MAX_LENGHT = 180
    val layout_voice: RelativeLayout
    val img_play: ImageView
    val tv_duration: TextView
    val pb_progress: SeekBar
    /**
     * Starts at 250, but init replaces it with 250 dp converted to pixels, which is the width used
     * for clips of 60 seconds or more.
     */
    private var maxwidth: Int = 250
    private var mAdapter: MicroClassMainAdapter? = null
    private var mMediaPlayer: UserMediaPlayer? = null

    val img_unread: ImageView

    private var mainView: LinearLayout
    /**
     * Pixels added per second of duration: 163 dp spread over 59 steps, so at a density of 2 this
     * is 326 / 59, about 5.5 px.
     */
    private var perSecond: Float = 0.toFloat()

    init {

        layout_voice = itemView.findViewById<View>(R.id.layout_voice) as RelativeLayout
        img_play = itemView.findViewById<View>(R.id.img_play) as ImageView
        tv_duration = itemView.findViewById<View>(R.id.tv_duration) as TextView
        pb_progress = itemView.findViewById<View>(R.id.pb_progress) as SeekBar
        maxwidth = DeviceInfoUtil.dip2px(itemView.context, 250f)
        img_unread = itemView.findViewById<View>(R.id.img_unread) as ImageView
        mainView = itemView.findViewById<View>(R.id.main_voice_view) as LinearLayout
        perSecond = DeviceInfoUtil.dip2px(itemView.context, 163f) / 59f
        mAdapter = adapter
    }

    /**
     * Clears the shared position first, so no holder still treats its row as playing. The player
     * is reset only when it is actually playing, and an IllegalStateException from the player is
     * printed instead of thrown.
     */
    fun stopVoice() {
        try {
            setPlayingPosition(-1)
            if (mMediaPlayer != null && mMediaPlayer!!.isPlaying) {
                mMediaPlayer?.reset()
            }
            mMediaPlayer?.clearProgressSet()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

    }

    /**
     * 播放语音
     */
    fun playVoice(bean: MicroClassBean) {
        // The stream is only needed to hand a file descriptor to the player, and it is closed in
        // finally once prepare() has returned or failed.
        var `in`: FileInputStream? = null
        try {
            mMediaPlayer?.reset()
            `in` = FileInputStream(bean.localUrl)
            mMediaPlayer?.setDataSource(`in`.fd)
            mMediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // The progress bar appears and the bean is flagged as playing only when the player
            // reports it is prepared, just before start().
            mMediaPlayer?.setOnPreparedListener { mp ->
                pb_progress.visibility = View.VISIBLE
                bean.isPlaying = true
                mp.start()
                mMediaPlayer?.setProgressBar(pb_progress)
            }
            // The finished index is read before the shared position is reset to -1, because
            // playNextVoice needs it to choose what follows.
            mMediaPlayer?.setOnCompletionListener { mp ->
                mp.reset()
                pb_progress.progress = 0
                pb_progress.visibility = View.INVISIBLE
                bean.isPlaying = false
                img_play.setSelected(false)
                val finishedPosition = getPlayingPosition()
                setPlayingPosition(-1)
                mMediaPlayer?.clearProgressSet()
                mAdapter?.playNextVoice(finishedPosition)
            }
            // Only IOException is caught, for example when the local file cannot be opened;
            // nothing plays then and isPlaying keeps its earlier value, while other exceptions
            // propagate to the caller.
            mMediaPlayer?.prepare()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                if (`in` != null)
                    `in`.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    fun setMediaPlayer(mediaPlayer: UserMediaPlayer) {
        mMediaPlayer = mediaPlayer
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
    }

    /**
     * Listeners are set again on every bind because a recycled holder must capture the current
     * bean and position.
     */
    override fun bindView(bean: MicroClassBean, need_showtime: Boolean, position: Int) {
        super.bindView(bean, need_showtime, position)
        pb_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            // Detaching the bar while the user drags it keeps the player from moving the thumb
            // under the finger.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                mMediaPlayer?.setProgressBar(null)
            }

            // Maps the thumb back to a time: with a duration of 30000 ms, progress 50 and max 100,
            // the seek goes to 15000 ms.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                mMediaPlayer?.setProgressBar(pb_progress)
                if (mMediaPlayer != null && mMediaPlayer!!.isPlaying) {
                    val progress = seekBar!!.progress
                    val duration = mMediaPlayer!!.duration
                    val max = seekBar.max
                    mMediaPlayer?.seekTo(duration * progress / max)
                }
            }
        })

        // A row rebound while its bean is playing reattaches the bar to the player, so progress
        // continues on the new view.
        if (bean.isPlaying) {
            pb_progress.progress = 0
            pb_progress.visibility = View.VISIBLE
            img_play.setSelected(true)
            mMediaPlayer?.setProgressBar(pb_progress)
        } else {
            pb_progress.visibility = View.INVISIBLE
            img_play.setSelected(false)
        }

        // The unread dot is shown only for unread messages and only when the adapter is not in
        // teacher mode.
        if (!mAdapter!!.isteacher) {
            if (bean.isRead) {
                img_unread.visibility = View.GONE
            } else {
                img_unread.visibility = View.VISIBLE
            }
        } else {
            img_unread.visibility = View.GONE
        }

        // Width grows with duration. With minimumWidth 100 and about 5.5 px per second, a
        // 10-second clip gets 100 + 55 = 155, a 1-second clip gets 100 and 60 seconds or more gets
        // maxwidth.
        var width: Int = if (bean.duration >= 60) {
            maxwidth
        } else if (bean.duration == 1) {
            layout_voice.minimumWidth
        } else {
            layout_voice.minimumWidth + (perSecond * bean.duration).toInt()
        }

        layout_voice.layoutParams.width = width
        tv_duration.text = bean.duration.toString() + "\u201c"
        itemView.setOnClickListener {
            val listener = this.listener
            listener?.onPositionClick(position)
        }
        // Starting playback also logs a listen event keyed by micro_class_id. Stopping turns off
        // the adapter-wide autoPlay flag that startPlayVoice turns on.
        img_play.setOnClickListener {
            if (!bean.isPlaying) {
                startPlayVoice(bean, position)
                val map = HashMap<String, String>()
                map["micro_class_id"] = bean.micro_class_id
                EventStatistics.getInstance()
                    .logEvent("13000000", "lecturehall_listen", System.currentTimeMillis(),
                            0L, map)
            } else {
                MicroClassMainAdapter.autoPlay = false
                bean.isPlaying = false
                img_play.setSelected(false)
                stopVoice()
            }
        }

        // Returning true consumes the long press so it does not also act as a click.
        layout_voice.setOnLongClickListener {
            val listener = this.listener
            listener?.onViewClick(it, position)
            true
        }

    }

    /**
     * 点击语音开始播放
     * @param bean
     * @param position
     */
    fun startPlayVoice(bean: MicroClassBean, position: Int) {
        // A second tap on the row that is already playing does nothing.
        if (getPlayingPosition() == position) {
            return
        }
        MicroClassMainAdapter.autoPlay = true
        bean.isPlaying = true
        img_play.setSelected(true)
        // 标记语音为已读
        bean.isRead = true
        img_unread.visibility = View.GONE
        DatabaseHelper.save(bean)
        // The previous row is updated before setPlayingPosition overwrites the shared index,
        // because afterwards the old index would be lost. Its bean is cleared and redrawn only
        // when the index lies within the list.
        val dataList:List<MicroClassBean>? = mAdapter?.list
        // 停止上一条语音
        if (dataList != null && getPlayingPosition() >= 0 && getPlayingPosition() < dataList.size) {
            dataList.get(getPlayingPosition()).isPlaying = false
            mAdapter?.notifyItemChanged(getPlayingPosition())
        }
        // 保存当前播放的位置
        setPlayingPosition(position)
        // An empty localUrl is filled as the cache directory plus the MD5 of the remote url, the
        // same path the download writes to.
        if (TextUtils.isEmpty(bean.localUrl)) {
            bean.localUrl = MainApplication.getInstance().voiceCacheDir + "/" + Md5Util.MD5(bean.url)
        }
        if (File(bean.localUrl).exists()) {
            playVoice(bean)
        } else {
            loadVoiceFile(bean)
        }
    }

    /**
     * Only the teacher resends; for other users the call is ignored.
     */
    override fun resend(bean: MicroClassBean, position: Int) {
        if (mAdapter!!.isteacher) {
            super.resend(bean, position)
            MicroClassChatMgr.get().sendVoiceMessage(bean, mAdapter!!.roomId,
                    ResendStatusListener(bean, position), position)
        }
    }

    /**
     * 加载语音文件
     * @param bean
     */
    fun loadVoiceFile(bean: MicroClassBean) {
        // An empty url ends the attempt at once: the play state is cleared and a toast is shown.
        if (TextUtils.isEmpty(bean.url)) {
            ToastUtils.showSingletonToast("无效的音频地址")
            bean.isPlaying = false
            img_play.setSelected(false)
            return
        }
        OKHttpDownloadUtils.get().download(bean.url, MainApplication.getInstance().voiceCacheDir, Md5Util.MD5(bean.url), VoiceDownloadListener(bean))
    }

    /**
     * Download callbacks post their UI work to img_play, so it runs on that view's UI thread.
     */
    private inner class VoiceDownloadListener : OKHttpDownloadUtils.OnDownloadListener {
        private var bean: MicroClassBean? = null

        constructor(bean: MicroClassBean) {
            this.bean = bean
        }

        override fun onDownloadSuccess() {
            // Uses the same cache path formula as startPlayVoice, so a later tap finds the file
            // and skips the download.
            bean!!.localUrl = MainApplication.getInstance().voiceCacheDir + "/" + Md5Util.MD5(bean!!.url)
            DatabaseHelper.save(bean)
            img_play.post {
                playVoice(bean!!)
                showStatus(0)
            }
        }

        override fun onDownloading(progress: Int) {
            img_play.post { showStatus(1) }
        }

        /**
         * A failed download clears the bean's play state and calls stopVoice, which resets the
         * shared position.
         */
        override fun onDownloadFailed() {
            img_play.post {
                ToastUtils.showSingletonToast("音频加载失败")
                bean!!.isPlaying = false
                img_play.setSelected(false)
                stopVoice()
            }
        }

        /**
         * This listener never cancels the download.
         */
        override fun isCancel(): Boolean {
            return false
        }
    }

    private inner class ResendStatusListener : MicroClassChatMgr.sendMessageStatusListener {
        private var position: Int = 0
        private var bean: MicroClassBean? = null

        constructor(bean: MicroClassBean, position: Int) {
            this.bean = bean
            this.position = position
        }

        /**
         * A status of 1 or 3 sets the bean's status to 2, then redraws and saves the row; any
         * other status changes nothing.
         */
        override fun onSendFinish(key: String, status: Int) {
            itemView.post {
                if (status == 1 || status == 3) {
                    bean!!.status = 2
                    mAdapter?.notifyItemChanged(position)
                    DatabaseHelper.save(bean)
                }

            }
        }

        override fun onProgress(key: String, percent: Double) {

        }
    }

    companion object {
        /**
         * Kept in the companion object, so one value serves every holder of this class; -1 means
         * no voice is playing.
         */
        private var playingPosition = -1

        fun getPlayingPosition(): Int {
            return playingPosition
        }

        fun setPlayingPosition(playingPosition: Int) {
            this.playingPosition = playingPosition
        }
    }
}
