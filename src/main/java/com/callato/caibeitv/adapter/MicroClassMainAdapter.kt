/*
 * Shows a classroom message list in which each message's type picks its row layout, and plays
 * voice messages through one shared player. A voice clip starts in startPlayVoice, which either
 * plays the cached file through playVoice or downloads it first through loadVoiceFile and
 * VoiceDownloadListener. When a clip ends, playNextVoice looks further down the list for the next
 * voice message and starts it. The index of the playing row lives in MicroClassVoiceHolder's
 * static playing position, where -1 means nothing is playing, and every playback method reads or
 * changes it.
 */
package com.callato.caibeitv.adapter

import android.media.AudioManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.MainApplication
import com.callato.caibeitv.adapter.viewholder.MicroClassBaseHolder
import com.callato.caibeitv.adapter.viewholder.MicroClassEndHolder
import com.callato.caibeitv.adapter.viewholder.MicroClassNotDefHolder
import com.callato.caibeitv.adapter.viewholder.MicroClassPicHolder
import com.callato.caibeitv.adapter.viewholder.MicroClassTextHolder
import com.callato.caibeitv.adapter.viewholder.MicroClassTipsHolder
import com.callato.caibeitv.adapter.viewholder.MicroClassVoiceHolder
import com.callato.caibeitv.database.model.MicroClassBean
import com.callato.caibeitv.orm.DatabaseHelper
import com.callato.caibeitv.utils.Md5Util
import com.callato.caibeitv.utils.OKHttpDownloadUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.voice.UserMediaPlayer
import java.io.File
import java.io.IOException

/**
 * tv_message_new is shown while auto-play runs a clip whose row is not laid out, and hidden
 * otherwise; recycle_view is used to find on-screen holders and to post work to its thread.
 */
class MicroClassMainAdapter(
    val tv_message_new: TextView,
    val list: List<MicroClassBean>,
    val roomId: String,
    val isteacher: Boolean,
    val recycle_view: RecyclerView,
    val mlistener: MessageClickListener
) : RecyclerView.Adapter<MicroClassBaseHolder>() {

    interface MessageClickListener {
        fun onViewClick(view: View, position: Int)
        fun onPositionClick(position: Int)
    }

    /**
     * These values are compared directly with MicroClassBean.type, because getItemViewType returns
     * that field unchanged.
     */
    val TYPE_TEXT = 1
    val TYPE_QUESTION = 2
    val TYPE_PIC = 3
    val TYPE_VOICE = 4
    val TYPE_END = 5
    val TYPE_TIPS = 1000

    /**
     * One player serves every voice row: each voice holder is given this instance, so starting one
     * clip replaces any other.
     */
    val mediaPlayer: UserMediaPlayer = UserMediaPlayer()

    companion object {
        // 相邻两条消息发送时间间隔的阈值
        val timeGapMs = 300000
        // This lives in the companion, so switching auto-play off affects every adapter instance;
        // playNextVoice does nothing while it is false.
        var autoPlay = true
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        return list[position].type
    }

    /**
     * Any exception from the player is caught and printed, so this can be called even when the
     * player is not in a usable state.
     */
    fun clearVoice() {
        try {
            mediaPlayer.setProgressBar(null)
            mediaPlayer.stop()
            mediaPlayer.release()
            mediaPlayer.clearProgressSet()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopVoice() {
        try {
            // The position is cleared before the player is touched, so holders bound later see no
            // playing row even if reset throws.
            MicroClassVoiceHolder.setPlayingPosition(-1)
            if (mediaPlayer.isPlaying) {
                mediaPlayer.reset()
            }
            mediaPlayer.clearProgressSet()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun getItemId(position: Int): Long {
        // Item ids equal positions, so an id marks a slot in the list, not a particular message.
        return position.toLong()
    }

    override fun onBindViewHolder(holder: MicroClassBaseHolder, position: Int) {
        val data = list[position]
        var showTime = false
        // Row 0 never shows a time. For example, a previous sendtime of 1,000,000 and a current
        // one of 1,400,000 differ by 400,000, which is above 300,000, so the time is shown; a gap
        // of exactly 300,000 does not show it.
        if (position > 0) {
            val prevData = list[position - 1]
            val prevTime = prevData.sendtime
            val currentTime = data.sendtime
            if (currentTime - prevTime > timeGapMs) {
                showTime = true
            }
        }
        holder.setListener(mlistener)
        holder.bindView(data, showTime, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MicroClassBaseHolder {
        // Text and question messages share one layout; any type not matched below, such as 6,
        // falls through to the need-update holder.
        if (viewType == TYPE_TEXT || viewType == TYPE_QUESTION) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_main_receive_txt, parent, false)
            return MicroClassTextHolder(view, this)
        } else if (viewType == TYPE_PIC) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_receive_photo, parent, false)
            return MicroClassPicHolder(view, this)
        } else if (viewType == TYPE_VOICE) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_main_receive_voice, parent, false)
            val microClassVoiceHolder = MicroClassVoiceHolder(view, this)
            // Only the voice holder gets the shared player; the end, tips and fallback holders get
            // no adapter reference.
            microClassVoiceHolder.setMediaPlayer(mediaPlayer)
            return microClassVoiceHolder
        } else if (viewType == TYPE_END) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_micro_class_end, parent, false)
            return MicroClassEndHolder(view)
        } else if (viewType == TYPE_TIPS) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_micro_class_tips, parent, false)
            return MicroClassTipsHolder(view)
        }
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_micro_class_need_update, parent, false)
        return MicroClassNotDefHolder(view)
    }

    fun playNextVoice(current: Int) {
        if (!autoPlay) {
            return
        }
        // The playing position is set to the finished clip, not the next one. This keeps
        // startPlayVoice's same-position check from returning early, and it lets that method clear
        // the finished row.
        MicroClassVoiceHolder.setPlayingPosition(current)
        // 寻找下一段语音并播放;
        var nextMicroClassBean: MicroClassBean? = null
        var nextDataPosition = -1
        var i = current + 1
        // Example: if current is 3, row 4 is text and row 5 is voice, the scan stops at 5. Rows
        // that are not voice are skipped.
        while (i < list.size) {
            val data = list[i]
            if (data.type == TYPE_VOICE) {
                nextMicroClassBean = data
                nextDataPosition = i
                break
            }
            i++
        }
        if (nextDataPosition != -1) {
            val nextViewHolder =
                recycle_view.findViewHolderForAdapterPosition(nextDataPosition)
            // findViewHolderForAdapterPosition only returns holders that are laid out. An
            // on-screen row is started by clicking its own play button; an off-screen row is
            // played directly, and the banner is shown.
            if (nextViewHolder is MicroClassVoiceHolder) {
                nextViewHolder.img_play.performClick()
                tv_message_new.visibility = View.GONE
            } else {
                tv_message_new.visibility = View.VISIBLE
                startPlayVoice(nextMicroClassBean!!, nextDataPosition)
            }
        } else {
            MicroClassVoiceHolder.setPlayingPosition(-1)
            tv_message_new.visibility = View.GONE
        }
    }

    // 播放音频
    fun startPlayVoice(bean: MicroClassBean, position: Int) {
        // 如果现在播的需要播放的一致则放弃;
        if (MicroClassVoiceHolder.getPlayingPosition() == position) {
            return
        }
        bean.isPlaying = true
        bean.isRead = true
        DatabaseHelper.save(bean)
        // Messages are updated in place here, so the list and its rows share the same objects.
        val playingData = list
        // 更新原本在播的条目;
        if (MicroClassVoiceHolder.getPlayingPosition() >= 0 && MicroClassVoiceHolder.getPlayingPosition() < playingData.size) {
            playingData[MicroClassVoiceHolder.getPlayingPosition()].isPlaying =
                false
            notifyItemChanged(MicroClassVoiceHolder.getPlayingPosition())
        }
        // 更新新需要播放的条目;
        MicroClassVoiceHolder.setPlayingPosition(position)
        // The cache path is the voice cache directory plus the MD5 of the url, which is the same
        // name loadVoiceFile downloads to.
        if (TextUtils.isEmpty(bean.localUrl)) {
            bean.localUrl =
                MainApplication.getInstance().getVoiceCacheDir() + File.separator + Md5Util.MD5(bean.url)
        }
        val file = File(bean.localUrl)
        if (file.exists()) {
            playVoice(bean)
        } else {
            loadVoiceFile(bean)
        }
    }

    fun playVoice(bean: MicroClassBean) {
        try {
            // The player is reset before a new source is set, and the listeners are attached
            // before prepare is called.
            mediaPlayer.reset()
            mediaPlayer.setDataSource(bean.localUrl)
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer.setOnPreparedListener { mp ->
                bean.isPlaying = true
                mp.start()
                val currentPosition =
                    MicroClassVoiceHolder.getPlayingPosition()
                if (currentPosition < list.size) {
                    notifyItemChanged(currentPosition)
                }
                mediaPlayer.setProgressBar(null)
            }
            mediaPlayer.setOnCompletionListener { mp ->
                mp.reset()
                bean.isPlaying = false
                // The position is read before it is set to -1, so playNextVoice continues
                // searching after the clip that just ended.
                val playingPosition = MicroClassVoiceHolder.getPlayingPosition()
                if (playingPosition < list.size) {
                    notifyItemChanged(playingPosition)
                }
                MicroClassVoiceHolder.setPlayingPosition(-1)
                mediaPlayer.clearProgressSet()
                playNextVoice(playingPosition)
            }
            mediaPlayer.prepare()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun loadVoiceFile(bean: MicroClassBean) {
        // An empty url only shows a toast and clears the flag, and no download starts.
        if (TextUtils.isEmpty(bean.url)) {
            ToastUtils.showSingletonToast("无效的音频地址")
            bean.isPlaying = false
            return
        }
        OKHttpDownloadUtils.get().download(
            bean.url, MainApplication.getInstance().getVoiceCacheDir(),
            Md5Util.MD5(bean.url), VoiceDownloadListener(this, bean)
        )
    }

    private class VoiceDownloadListener : OKHttpDownloadUtils.OnDownloadListener {

        private val bean: MicroClassBean
        private val adapter: MicroClassMainAdapter

        constructor(adapter: MicroClassMainAdapter, microClassBean: MicroClassBean) {
            this.bean = microClassBean
            this.adapter = adapter
        }

        override fun onDownloading(progress: Int) {
        }

        /**
         * The path is rebuilt from the cache directory and the url's MD5 with "/" instead of
         * File.separator. The result is saved, so later runs find the file and skip the download.
         */
        override fun onDownloadSuccess() {
            val filePath =
                MainApplication.getInstance().getVoiceCacheDir() + "/" + Md5Util.MD5(
                    bean.url
                )
            bean.localUrl = filePath
            DatabaseHelper.save(bean)
            adapter.playVoice(bean)
        }

        override fun onDownloadFailed() {
            val task = DownloadFailedTask(this)
            // Posting to the RecyclerView makes the toast and the adapter updates run on that
            // view's UI thread.
            adapter.recycle_view.post(task)
        }

        override fun isCancel(): Boolean {
            // This always returns false, so the download is never cancelled through this listener.
            return false
        }

        private class DownloadFailedTask(val listener: VoiceDownloadListener) : Runnable {
            override fun run() {
                ToastUtils.showSingletonToast("音频加载失败")
                listener.bean.isPlaying = false
                // The position is read before stopVoice resets it to -1, so playNextVoice below
                // continues its search after the clip that failed.
                val failedPosition = MicroClassVoiceHolder.getPlayingPosition()
                listener.adapter.stopVoice()
                listener.adapter.playNextVoice(
                    failedPosition
                )
            }

        }
    }
}
