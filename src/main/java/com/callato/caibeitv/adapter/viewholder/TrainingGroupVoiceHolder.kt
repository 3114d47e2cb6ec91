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
import com.callato.caibeitv.adapter.TrainingGroupAdapter
import com.callato.caibeitv.database.model.TrainingGroupBean
import com.callato.caibeitv.orm.DatabaseHelper
import com.callato.caibeitv.utils.DeviceInfoUtil
import com.callato.caibeitv.utils.Md5Util
import com.callato.caibeitv.utils.OKHttpDownloadUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.microclass.MicroClassChatMgr
import com.callato.caibeitv.utils.traininggroup.TGChartMgr
import com.callato.caibeitv.utils.voice.UserMediaPlayer
import com.gartaria.caibeitv.R
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class TrainingGroupVoiceHolder(itemView: View, adapter: TrainingGroupAdapter) : TrainingGroupBaseViewHolder(itemView) {
    private var mMediaPlayer: UserMediaPlayer? = null
    val VOICE_MAX_LENGHT = 180
    private var maxwidth = 250
    private var mAdapter: TrainingGroupAdapter? = adapter
    val layout_voice: RelativeLayout = itemView.findViewById(R.id.layout_voice)
    val img_play: ImageView = itemView.findViewById(R.id.img_play)
    val tv_duration: TextView = itemView.findViewById(R.id.tv_duration)
    val pb_progress: SeekBar = itemView.findViewById(R.id.pb_progress)
    val img_unread: ImageView = itemView.findViewById(R.id.img_unread)
    private var mainView: LinearLayout = itemView.findViewById(R.id.main_voice_view)

    private var perSecond = 0f

    companion object {
        /**
         * This is shared by every voice holder, and -1 means nothing is playing. playVoice uses it
         * to clear the previously playing row.
         */
        var currentPlayingPosition = -1
    }

    init {
        // Both widths are in px. With VOICE_MAX_LENGHT 180, perSecond is 163dp spread over 59
        // steps, so each second of voice adds about 2.76dp of bubble width.
        maxwidth = DeviceInfoUtil.dip2px(itemView.context, 250f)
        val minWidth = DeviceInfoUtil.dip2px(itemView.context, 163f)
        //一秒钟多少长度
        perSecond = minWidth.toFloat() / (VOICE_MAX_LENGHT / 3 - 1).toFloat()
    }

    fun stopVoice() {
        try {
            // This is cleared before stopping so the same row can be started again, since
            // playVoice ignores the position currently held here.
            currentPlayingPosition = -1
            if (mMediaPlayer != null) {
                if (mMediaPlayer?.isPlaying!!) {
                    mMediaPlayer?.reset()
                }
            }
            mMediaPlayer?.clearProgressSet()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun setMediaPlayer(mediaPlayer: UserMediaPlayer) {
        this.mMediaPlayer = mediaPlayer
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
    }

    override fun bindView(bean: TrainingGroupBean, need_showtime: Boolean, position: Int) {
        super.bindView(bean, need_showtime, position)
        pb_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // The progress bar is detached while the user drags, so playback updates cannot
                // move the thumb under the finger. It is reattached when the drag ends.
                mMediaPlayer?.setProgressBar(null)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                mMediaPlayer?.setProgressBar(pb_progress)
                if (mMediaPlayer != null) {
                    if (mMediaPlayer?.isPlaying!!) {
                        // The SeekBar position is scaled to player time, for example 50 of max 100
                        // on an 8000 duration seeks to 4000. The multiplication runs before the
                        // division so integer math keeps precision.
                        val progress = (seekBar!!.progress * mMediaPlayer?.duration!! / seekBar.max)
                        mMediaPlayer?.seekTo(progress)
                    }
                }
            }
        })
        if (bean.isPlaying) {
            pb_progress.progress = 0
            pb_progress.visibility = View.VISIBLE
            img_play.isSelected = true
            mMediaPlayer?.setProgressBar(pb_progress)
        } else {
            pb_progress.visibility = View.INVISIBLE
            img_play.isSelected = false
        }
        // The unread marker never shows for teachers.
        if (!mAdapter!!.isteacher) {
            if (bean.isRead)
                img_unread.visibility = View.GONE
            else
                img_unread.visibility = View.VISIBLE
        } else {
            img_unread.visibility = View.GONE
        }

        val layoutWidth: Int
        val duration = bean.duration
        // Voices of 60 seconds or more get maxwidth. One second gets the layout's minimum width.
        // Anything else grows from that minimum, for example 30 seconds adds 30 * perSecond.
        if (duration >= VOICE_MAX_LENGHT / 3) {
            layoutWidth = maxwidth
        } else if (duration == 1) {
            layoutWidth = layout_voice.minimumWidth
        } else {
            layoutWidth = layout_voice.minimumWidth + (perSecond * bean.duration).toInt()
        }
        layout_voice.layoutParams.width = layoutWidth

        tv_duration.text = "${bean.duration}“"



        itemView.setOnClickListener {
            clickListener?.onPositionClick(position)
        }

        img_play.setOnClickListener {
            if (!bean.isPlaying)
                playVoice(bean, position)
            else {
                MicroClassMainAdapter.autoPlay = false
                bean.isPlaying = false
                img_play.isSelected = false
                pb_progress.visibility = View.INVISIBLE
                stopVoice()
            }
        }
        // A tap on the bubble behaves like the play button. A long press goes to the click
        // listener and consumes the event.
        layout_voice.setOnClickListener { img_play.performClick() }
        layout_voice.setOnLongClickListener {
            clickListener?.onViewClick(it, position)
            return@setOnLongClickListener true
        }
    }

    fun playVoice(bean: TrainingGroupBean, position: Int) {
        // A second play on the row already playing is ignored, so playback is not restarted.
        if (currentPlayingPosition == position)
            return
        bean.isPlaying = true
        img_play.setSelected(true)
        bean.isRead = true
        img_unread.visibility = View.GONE
        // The read flag is saved before playback starts, so it stays set even if loading fails.
        DatabaseHelper.save(bean)
        val list = mAdapter?.list
        // The bounds check guards against the list having shrunk since the old position was
        // stored.
        if (list != null && currentPlayingPosition >= 0 && currentPlayingPosition < list.size) {
            list[currentPlayingPosition].isPlaying = false
            mAdapter?.notifyItemChanged(currentPlayingPosition)
        }
        currentPlayingPosition = position
        if (TextUtils.isEmpty(bean.localUrl)) {
            // The cache file is named by the MD5 of the url, so the same url always maps to the
            // same file. loadVoiceFile downloads under that same name.
            bean.localUrl = MainApplication.getInstance().voiceCacheDir + Md5Util.MD5(bean.url)
        }
        val file = File(bean.localUrl)
        if (file.exists()) {
            startPlayVoice(bean)
        } else {
            loadVoiceFile(bean)
        }
    }

    override fun reSend(bean: TrainingGroupBean, position: Int) {
        // Only teachers resend. On status 1 or 3 the bean is saved with status 2. Posting to
        // img_play runs the update on the UI thread.
        if (mAdapter!!.isteacher) {
            super.reSend(bean, position)
            TGChartMgr.get().sendTGVoiceMessage(bean, mAdapter!!.mGroupId, object : MicroClassChatMgr.sendMessageStatusListener {
                override fun onSendFinish(key: String, status: Int) {
                    if (img_play != null)
                        img_play.post {
                            if (status == 1 || status == 3) {
                                bean.status = 2
                                DatabaseHelper.save(bean)
                                mAdapter?.notifyDataSetChanged()
                            }
                        }
                }

                override fun onProgress(key: String, progress: Double) {}
            }, 0)
        }
    }

    fun startPlayVoice(bean: TrainingGroupBean) {
        var fis: FileInputStream? = null
        try {
            // The player is shared and may still hold a previous source, so it is reset before a
            // new data source is set.
            mMediaPlayer?.reset()
            fis = FileInputStream(bean.localUrl)
            mMediaPlayer?.setDataSource(fis.fd)
            mMediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mMediaPlayer?.setOnPreparedListener { mp ->
                run {
                    pb_progress.visibility = View.VISIBLE
                    bean.isPlaying = true
                    mp.start()
                    mMediaPlayer?.setProgressBar(pb_progress)
                }
            }
            mMediaPlayer?.setOnCompletionListener { mp ->
                run {
                    mp.reset()
                    pb_progress.progress = 0
                    pb_progress.visibility = View.INVISIBLE
                    bean.isPlaying = false
                    img_play.isSelected = false
                    // Freeing the shared position lets any row, including this one, start playing
                    // next.
                    currentPlayingPosition = -1
                    mMediaPlayer?.clearProgressSet()
                }
            }
            mMediaPlayer?.prepare()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                // The stream is closed whether or not preparation throws.
                fis?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun loadVoiceFile(bean: TrainingGroupBean) {
        if (TextUtils.isEmpty(bean.url)) {
            ToastUtils.showSingletonToast("无效的音频地址")
            bean.isPlaying = false
            img_play.isSelected = false
            return
        }
        OKHttpDownloadUtils.get().download(bean.url, MainApplication.getInstance().voiceCacheDir, Md5Util.MD5(bean.url), VoiceDownloadListener(this, bean))
    }

    /**
     * Every callback posts its work through the play button's view, so UI changes run on the main
     * thread. isCancel always returns false, so the download is never cancelled from here.
     */
    class VoiceDownloadListener(private val holder: TrainingGroupVoiceHolder, private val bean: TrainingGroupBean) : OKHttpDownloadUtils.OnDownloadListener {
        override fun onDownloadSuccess() {
            bean.localUrl = MainApplication.getInstance().voiceCacheDir + "/" + Md5Util.MD5(bean.url)
            DatabaseHelper.save(bean)
            holder.img_play.post(DownloadSuccessTask(this))
        }

        class DownloadSuccessTask : Runnable {
            private val listener: VoiceDownloadListener

            constructor(listener: VoiceDownloadListener) {
                this.listener = listener
            }

            override fun run() {
                listener.holder.startPlayVoice(listener.bean)
                listener.holder.showLoadStatu(0)
            }
        }

        override fun onDownloading(progress: Int) {
            holder.img_play.post(DownloadProgressTask(this))
        }

        class DownloadProgressTask : Runnable {
            private val listener: VoiceDownloadListener

            constructor(listener: VoiceDownloadListener) {
                this.listener = listener
            }

            override fun run() {
                listener.holder.showLoadStatu(1)
            }
        }

        override fun isCancel(): Boolean {
            return false
        }

        override fun onDownloadFailed() {
            holder.img_play.post(DownloadFailedTask(this))
        }

        class DownloadFailedTask : Runnable {
            private val listener: VoiceDownloadListener

            constructor(listener: VoiceDownloadListener) {
                this.listener = listener
            }

            /**
             * stopVoice resets the shared position, so the user can tap play again to retry after
             * a failure.
             */
            override fun run() {
                ToastUtils.showSingletonToast("音频加载失败")
                listener.bean.isPlaying = false
                listener.holder.img_play.setSelected(false)
                listener.holder.stopVoice()
            }

        }
    }
}
