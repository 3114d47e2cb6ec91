/*
 * Plays one video, given as a path or URL in the intent, over a cover image that is hidden once a
 * video source is set or the player reports it is prepared. Paths starting with "http" are first
 * downloaded into a cache directory, named by the URL's MD5, and then played from that file. Other
 * paths are played directly. A handler loop refreshes the seek bar and time labels about once a
 * second, but only while the control panel is shown and the user is not dragging. Tapping the
 * touch overlay shows or hides the panel and starts or stops that loop.
 */
package com.callato.caibeitv.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.SeekBar
import com.easefun.polyvsdk.video.PolyvVideoViewListenerEvent
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2
import com.gartaria.caibeitv.R
import com.callato.caibeitv.MainApplication
import com.callato.caibeitv.image.displayUrlAutoSize
import com.callato.caibeitv.utils.Md5Util
import com.callato.caibeitv.utils.OKHttpDownloadUtils
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_tg_video_play.*
import java.io.File
import java.util.Locale

class TGVideoPlayActivity : BaseActivity() {

    companion object Launcher {

        private val VIDEO_PATH = "video_path"
        private val PIC_PATH = "pic_path"

        /**
         * 启动视频播放
         */
        @JvmStatic
        fun start(context: Context, path: String, imagePath: String, anchor: View?) {
            // The extra keys must match the ones onCreate reads back.
            val intent = Intent(context, TGVideoPlayActivity::class.java)
            intent.putExtra(VIDEO_PATH, path)
            intent.putExtra(PIC_PATH, imagePath)
            context.startActivity(intent)
        }
    }

    private var videoPath: String? = null
    private var mDragging: Boolean = false
    private var mDuration: Long = 0
    private var mShowing: Boolean = false
    /**
     * This is the message code for the progress-refresh tick.
     */
    private val SHOW_PROGRESS: Int = 1000
    private var imagePath: String = ""

    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SHOW_PROGRESS -> {
                    val pos: Long = setProgress()
                    if (!mDragging && mShowing) {
                        val msg: Message = obtainMessage(SHOW_PROGRESS)
                        // The delay lines the next tick up with the next whole second; for
                        // example, pos 2350 gives a delay of 650, so the next tick lands near 3000
                        // ms. While dragging, setProgress returns 0, but the loop stops anyway
                        // because of the !mDragging check. onStopTrackingTouch restarts it.
                        sendMessageDelayed(msg, (1000 - pos % 1000))
                        updatePausePlay()
                    }
                }

            }
        }
    }

    private val mSeekListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Programmatic setProgress calls from the tick also fire this callback, so only user
            // moves should seek.
            if (!fromUser) {
                return
            }
            // The seek bar works in percent of mDuration; for example, duration 200000 ms at
            // progress 25 gives 50000, shown as "00:50".
            val newposition = (mDuration * progress) / 100
            val time: String = generateTime(newposition)
            videoview?.seekTo(newposition)
            tv_play_time?.setText(time)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            mDragging = true
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // Seeks once more on release, in case the last progress callback differed from the
            // final thumb position.
            videoview?.seekTo(mDuration * seekBar.progress / 100)
            mDragging = false
            mHandler.sendEmptyMessage(SHOW_PROGRESS)
        }

    }

    private fun doPauseResume() {
        //视频暂停或播放
        if (videoview.isPlaying) {
            videoview.pause()
        } else {
            videoview.start()
        }
        //更新控制面板按钮
        updatePausePlay()
    }

    private fun initView() {
        img_cover.displayUrlAutoSize(imagePath)

        videoview.setOnPreparedListener(object : IPolyvOnPreparedListener2 {
            override fun onPrepared() {
                // 视频准备成功时，隐藏封面
                img_cover.visibility = View.GONE
            }
        })

        view_touch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Showing the panel starts the tick loop and hiding it removes pending ticks, so
                // the loop runs only while the panel is visible.
                if (view_control.visibility == View.GONE) {
                    //当前状态为隐藏
                    view_control.visibility = View.VISIBLE
                    mShowing = true
                    mHandler.sendEmptyMessage(SHOW_PROGRESS)
                } else {
                    //当前状态为显示
                    view_control.visibility = View.GONE
                    mShowing = false
                    mHandler.removeMessages(SHOW_PROGRESS)
                }
            }

        })

        mediacontroller_play_pause.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                doPauseResume()
            }

        })

        (videoview as PolyvVideoViewListenerEvent).setOnCompletionListener(object : IPolyvOnCompletionListener2 {
            override fun onCompletion() {
                img_play_icon?.visibility = View.VISIBLE
            }

        })

        img_play_icon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //点击播放按钮，播放视频
                downloadVideo(videoPath!!)
                img_play_icon.visibility = View.GONE
            }

        })

    }

    private fun setProgress(): Long {
        // While dragging, the views are left alone so the tick cannot move the thumb under the
        // user's finger.
        if (mDragging) {
            return 0
        }
        val position: Int = videoview.currentPosition
        val duration: Int = videoview.duration
        if (mediacontroller_seekbar != null) {
            if (duration > 0) {
                // Integer percent; for example, position 30000 and duration 120000 give 25. The
                // duration > 0 guard avoids dividing by zero before the video knows its length.
                val pos = position * 100 / duration
                mediacontroller_seekbar.setProgress(pos)
            }
        }
        // mDuration is only updated here, and the seek listener scales by it, so seeks rely on at
        // least one tick having run.
        mDuration = duration.toLong()
        if (tv_duration_time != null) tv_duration_time!!.setText(generateTime(mDuration))
        if (tv_play_time != null) tv_play_time!!.setText(generateTime(position.toLong()))
        // The seek listener is only attached here, so the seek bar does not seek until the first
        // tick.
        mediacontroller_seekbar.setOnSeekBarChangeListener(mSeekListener)
        return position.toLong()
    }


    private fun updatePausePlay() {
        // The play icon is hidden whenever playback is running. The panel button shows pause while
        // playing and play otherwise.
        if (videoview!!.isPlaying) {
            img_play_icon.visibility = View.GONE
            mediacontroller_play_pause.setImageResource(R.mipmap.media_pause)
        } else {
            mediacontroller_play_pause.setImageResource(R.mipmap.media_play)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tg_video_play)
        videoPath = intent.getStringExtra(VIDEO_PATH)
        // The PIC_PATH extra must be present, or the !! throws.
        imagePath = intent.getStringExtra(PIC_PATH)!!
        // A missing or empty video path closes the screen before any view or player setup.
        if (null == videoPath || videoPath!!.isEmpty()) {
            finish()
            ToastUtils.showSingletonToast("视频地址错误")
            return
        }
        initView()
        downloadVideo(videoPath!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending ticks so the handler does not touch views after the activity is gone.
        mHandler.removeMessages(SHOW_PROGRESS)
    }

    override fun onPause() {
        super.onPause()
        videoview?.pause()
    }

    override fun onResume() {
        super.onResume()
        videoview?.resume()
    }


    //时间格式化
    private fun generateTime(time: Long): String {
        // For example, 3725000 ms gives 3725 s, shown as "01:02:05", while 125000 ms gives "02:05"
        // because the hours part is omitted when it is zero.
        val totalSeconds = (time / 1000).toInt()
        val seconds: Int = totalSeconds % 60
        val minutes: Int = (totalSeconds / 60) % 60
        val hours: Int = totalSeconds / 3600

        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds)
        }
    }

    /**
     * 在播放前，动态下载视频
     */
    private fun downloadVideo(url: String) {
        // Resets the loading indicator; it is shown again only if a download starts.
        loadingprogress.visibility = View.GONE
        //视频源在缓存目录去查找文件，如果不存在则去下载
        if (url.startsWith("http")) {
            val cacheDir: String = MainApplication.getInstance().getImCacheDir() //缓存目录
            val md5: String = Md5Util.MD5(url) //以MD5作为视频文件名
            // The cache file name is the URL's MD5, so the same URL always maps to the same file.
            val file: File = File(cacheDir, md5)
            if (file.exists()) {
                videoview.setVideoPath(file.toString())
            } else {
                //显示loading
                loadingprogress.visibility = View.VISIBLE
                // The download goes to the same directory and name as the lookup above, so the
                // retry after success finds the file.
                OKHttpDownloadUtils.get().download(url, MainApplication.getInstance().getImCacheDir(), Md5Util.MD5(url), object : OKHttpDownloadUtils.OnDownloadListener {
                    override fun isCancel(): Boolean {
                        return false
                    }

                    override fun onDownloadSuccess() {
                        // post runs the block on the UI thread of the view, because these views
                        // are changed from the download callback.
                        loadingprogress.post {
                            //下载完成后重新加载，播放缓存文件
                            downloadVideo(url)

                            //隐藏loading
                            loadingprogress.visibility = View.GONE
                            img_cover.visibility = View.GONE
                        }
                    }

                    override fun onDownloading(progress: Int) {

                    }

                    override fun onDownloadFailed() {
                        loadingprogress.post {
                            // Removes any partial file so the next attempt downloads again instead
                            // of playing an incomplete file.
                            file.delete()//删除
                            ToastUtils.showSingletonToast("视频下载失败")

                            //隐藏loading
                            loadingprogress.visibility = View.GONE
                        }
                    }

                })
            }
        } else {
            // Non-http paths are treated as already local and played directly.
            videoview.setVideoPath(url)
            img_cover.visibility = View.GONE
        }
    }

}
