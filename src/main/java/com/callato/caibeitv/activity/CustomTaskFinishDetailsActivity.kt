/*
 * Shows the details of one finished custom-course task. It reads a TaskFinishBean, a task id and a
 * group id from the launching intent, fills the header, lists the submitted content in a
 * RecyclerView and, when review data exists, shows the teacher's text, star score and voice
 * replies. onCreate calls initView, initData and initEvent in that order, so the layout manager
 * exists before the adapter is attached and the adapter exists before its listener is set. Voice
 * replies share one UserMediaPlayer and the playingBean field; a tap plays a cached file or
 * downloads it first, and the record list is redrawn when playback starts and ends. The review
 * button opens TaskReviewActivity for a result, and a successful result closes this screen after a
 * blocking dialog.
 */
package com.callato.caibeitv.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.AudioManager
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.gyf.barlibrary.ImmersionBar
import com.gartaria.caibeitv.R
import com.callato.caibeitv.MainApplication
import com.callato.caibeitv.adapter.CustomTaskDetailsContentAdapter
import com.callato.caibeitv.entity.ImageTypeBean
import com.callato.caibeitv.entity.TaskContentBean
import com.callato.caibeitv.entity.TaskFinishBean
import com.callato.caibeitv.entity.TaskFinishDetailBean
import com.callato.caibeitv.entity.TaskMaterialBean
import com.callato.caibeitv.ui.view.CircleImageView
import com.callato.caibeitv.ui.view.RatingBar
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.ui.view.nestview.NestBaseAdapter
import com.callato.caibeitv.ui.view.nestview.NestViewHolder
import com.callato.caibeitv.utils.DisplayUtil
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.Md5Util
import com.callato.caibeitv.utils.OKHttpDownloadUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.voice.UserMediaPlayer

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_custom_task_finish_details.*

import java.io.File
import java.io.IOException

/**
 * Description：自制课程任务完成的详情界面
 */
class CustomTaskFinishDetailsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set from the intent in initData and stays null until then.
     */
    private var finishBean: TaskFinishBean? = null
    /**
     * Created once over contentDatas, so setSubmitData must refill that same list in place rather
     * than replacing it.
     */
    private var contentAdapter: CustomTaskDetailsContentAdapter? = null
    //正在播放的内容
    private var playingBean: TaskContentBean? = null

    /**
     * The launching intent must use these exact extra keys.
     */
    private val taskFinishBeanKey = "TaskFinishBean"
    private val taskIdKey = "task_id"
    private val cgroupIdKey = "cgroup_id"

    private var taskId: String = ""
    private var cgroupId: String = ""
    private var contentDatas: ArrayList<TaskContentBean> = ArrayList()
    /**
     * Voice replies built from type-3 review items; the nested record list reads this list on
     * every rebuild.
     */
    private val examinedRecords: ArrayList<TaskContentBean> = ArrayList()
    /**
     * A single player serves every voice reply, so starting one reply replaces whatever was loaded
     * before.
     */
    private val mediaPlayer: UserMediaPlayer = UserMediaPlayer()
    /**
     * Request code passed to TaskReviewActivity and matched again in onActivityResult.
     */
    val REVIEW_SUCCESS_RESULT = 99

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_task_finish_details)
        initView()
        initData()
        initEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
        // Releases the player so audio does not keep playing after the screen is gone.
        clearVoice()
    }

    /**
     * Detaches the progress bar, then stops, releases and clears the player; any exception is
     * printed and ignored so teardown continues.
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

    /**
     * 初始化数据
     */
    private fun initData() {
        // The non-null cast requires the extra to be present; if it is missing, the cast throws.
        finishBean = intent.getSerializableExtra(taskFinishBeanKey) as TaskFinishBean
        // The id extras must be present because they are assigned to non-null String fields.
        taskId = intent.getStringExtra(taskIdKey)
        cgroupId = intent.getStringExtra(cgroupIdKey)

        finishBean?.let {
            // For a job_title of "Reading", the title reads "Reading详情".
            findViewById<TextView>(R.id.tv_title).text = "${it.job_title}详情"
            findViewById<TextView>(R.id.tv_task_status).text = it.exam_type
            val needExamined = it.needExamined
            // Fills contentDatas before the adapter is created below, so the first bind already
            // sees the submitted items.
            setSubmitData(it.item)
            val examinedData = it.item?.examined_data

            // The review section is shown only when the examined list is non-empty; a null or
            // empty list hides it.
            if (examinedData != null && examinedData.size > 0) {
                findViewById<LinearLayout>(R.id.ll_examined).visibility = View.VISIBLE
                setExaminedData(examinedData)
            } else {
                findViewById<LinearLayout>(R.id.ll_examined).visibility = View.GONE
            }

            // Only a value of 1 shows the review button and gives the content list a 300dp minimum
            // height; any other value hides the button.
            if (needExamined == 1) {
                findViewById<Button>(R.id.bt_perusal).visibility = View.VISIBLE
                //设置内容列表的最小高度
                findViewById<RecyclerView>(R.id.rv_task_content).minimumHeight = DisplayUtil.dip2px(this, 300f)
            } else {
                findViewById<Button>(R.id.bt_perusal).visibility = View.GONE
            }
        }

        // The guard keeps a single adapter bound to contentDatas.
        if (contentAdapter == null) {
            contentAdapter = CustomTaskDetailsContentAdapter(this, contentDatas)
            rv_task_content.adapter = contentAdapter
        }
    }

    /**
     * 初始化事件
     */
    private fun initEvent() {
        iv_back.setOnClickListener(this)
        bt_perusal.setOnClickListener(this)

        contentAdapter?.let {
            it.setOnItemClickListener(object : CustomTaskDetailsContentAdapter.CustomTaskDetailsItemClickListener {
                override fun onPhotoClick(view: View?, pos: Int, imgPos: Int) {
                    // pos indexes contentDatas, the same list the adapter displays.
                    val bean = contentDatas[pos]
                    val images = bean.images

                    // Every image of the tapped item goes into the viewer, with the url used for
                    // both fields and zero sizes; imgPos chooses the image shown first.
                    if (images != null && images.size > 0) {
                        val imageTypeBean = ImageTypeBean()
                        for (item in images) {
                            imageTypeBean.imageList.add(ImageTypeBean.ImageTypeItemBean(item.url, item.url, 0, 0))
                        }

                        ShowBigImageViewActivity.start(this@CustomTaskFinishDetailsActivity, imageTypeBean, imgPos)
                    }
                }
            })
        }
    }

    /**
     * 初始化View
     */
    private fun initView() {
        // The layout manager is set here before initData attaches the adapter.
        findViewById<RecyclerView>(R.id.rv_task_content).layoutManager = LinearLayoutManager(this)
        //初始化状态栏
        ImmersionBar.with(this).titleBar(findViewById<RelativeLayout>(R.id.rl_titl)).init()
    }

    /**
     * 设置批阅数据
     */
    private fun setExaminedData(examinedData: ArrayList<TaskMaterialBean>) {
        // Type 1 sets the text, with the last one winning; type 3 adds a voice reply; type 4 sets
        // the star score; any other type is ignored.
        for (item in examinedData) {
            if (item.type == 1) {
                //文本内容
                findViewById<TextView>(R.id.tv_examined_content).text = item.text
            } else if (item.type == 3) {
                // Wrapping the voice in a TaskContentBean gives it the isPlaying and localUrl
                // fields that the player code uses.
                val temp = TaskContentBean().apply {
                    this.voice = item.voice
                    this.duration = item.duration
                }
                examinedRecords.add(temp)
            } else if (item.type == 4) { //设置老师的评星情况
                findViewById<RatingBar>(R.id.rb_rating).setStar(item.score)
            }
        }
        // Builds the record views once the loop has collected all voice replies.
        setExaminedRecordData()
    }

    /**
     * 设置批阅回复内容的录音
     */
    private fun setExaminedRecordData() {
        // Clears and rebuilds every record row from examinedRecords; the play and stop paths call
        // this again to refresh the icons.
        nflv_examined_record.removeAllViews()
        nflv_examined_record.setAdapter(object : NestBaseAdapter<TaskContentBean>(R.layout.item_task_examined_record, examinedRecords) {
            override fun onBind(position: Int, bean: TaskContentBean, holder: NestViewHolder) {
                //批阅录音
                val tv_task_examined_record = holder.getView(R.id.tv_task_examined_record) as TextView
                val img_play = holder.getView(R.id.img_play) as ImageView
                val tv_duration = holder.getView(R.id.tv_duration) as TextView

                if (bean.duration == null) {
                    tv_duration.text = ""
                } else {
                    // The duration is truncated, so 12.7 is shown as 12”.
                    tv_duration.text = "${bean.duration!!.toInt()}”"
                }

                // Expects the layout's play icon to be an AnimationDrawable; a stopped row resets
                // to frame 0 and then to the static left_voice image.
                val animation = img_play.drawable as AnimationDrawable
                if (bean.isPlaying) {
                    animation.start()
                } else {
                    animation.stop()
                    animation.selectDrawable(0)
                    img_play.setImageDrawable(null)
                    img_play.setImageResource(R.drawable.left_voice)
                }

                // Each row gets its own listener holding that row's bean.
                tv_task_examined_record.setOnClickListener(RecordClickListener(bean))
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the OK result and the matching request code are needed before the dialog is shown.
        if (resultCode == Activity.RESULT_OK && requestCode == REVIEW_SUCCESS_RESULT) {
            // The dialog button finishes this screen.
            DialogUtils.showBlockingMessage(this, "批阅完成", DialogInterface.OnClickListener { dialog, _ ->
                this@CustomTaskFinishDetailsActivity.finish()
            })
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.bt_perusal -> {
                // Passes the finished item's id, which may be null, together with the group id
                // from the intent.
                TaskReviewActivity.startForResult(this, finishBean?.item?.id, cgroupId, REVIEW_SUCCESS_RESULT)
            }
        }
    }

    /**
     * 设置提交内容数据
     */
    private fun setSubmitData(bean: TaskFinishDetailBean?) {
        //提交者用户信息
        val user = bean?.user

        //提交人姓名
        findViewById<TextView>(R.id.tv_name).text = user?.name
        //设置老师的头像
        Glide.with(this).load(user?.avatar)
                .asBitmap().placeholder(R.mipmap.ic_teacher_head)
                .into(findViewById<CircleImageView>(R.id.iv_teacher_icon))
        //提交时间
        findViewById<TextView>(R.id.tv_task_time).text = user?.job_at

        val submitData = bean?.data
        // A null or empty submission leaves contentDatas unchanged.
        if (submitData != null && submitData.size > 0) {
            contentDatas.clear()
            contentDatas.addAll(submitData)
        }

    }

    /**
     * 录音点击事件的监听
     */
    private inner class RecordClickListener(private val recordBean: TaskContentBean) : View.OnClickListener {

        override fun onClick(view: View) {
            when (view.id) {
                R.id.tv_task_examined_record -> {
                    // Tapping a reply that is playing stops it and redraws; tapping any other
                    // reply starts it.
                    if (recordBean.isPlaying) {
                        recordBean.isPlaying = false
                        //暂停录音播放
                        stopVoice()
                        setExaminedRecordData()
                        contentAdapter?.notifyDataSetChanged()
                    } else {
                        // Clears the previous reply's flag; the views are redrawn once the new
                        // reply is prepared.
                        playingBean?.let {
                            it.isPlaying = false
                        }
                        //开始录音准备
                        playVoicePrepare(recordBean)
                    }
                }
            }
        }
    }

    /**
     * 停止语音朗读
     */
    private fun stopVoice() {
        try {
            if (mediaPlayer != null) {
                // The player is reset only while it is playing, but the progress set is cleared
                // either way; an IllegalStateException is printed and ignored.
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.reset()
                }
            }
            mediaPlayer.clearProgressSet()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * 播放录音准备，这里需要先判断本地是否已经存在改音频文件
     */
    private fun playVoicePrepare(bean: TaskContentBean) {
        // The cache file is the voice cache directory plus the MD5 of the voice URL, so the same
        // URL always maps to the same file and is downloaded only once.
        val voiceLocalUrl = MainApplication.getInstance().voiceCacheDir + File.separator + Md5Util.MD5(bean.voice)
        bean.localUrl = voiceLocalUrl
        val voiceLocalFile = File(bean.localUrl)

        //判断本地是否存在该文件
        if (voiceLocalFile.exists()) {
            playVoice(bean)
        } else {
            //否则开始下载语音
            LogUtils.e("@@@","@@::22222")
            // A missing file is downloaded first and played from onDownloadSuccess.
            downloadVoiceFile(bean)
        }
    }

    /**
     * 下载音频文件
     */
    private fun downloadVoiceFile(bean: TaskContentBean) {
        // An empty voice URL shows a toast and nothing is downloaded.
        if (TextUtils.isEmpty(bean.voice)) {
            ToastUtils.showSingletonToast("无效的音频地址")
            return
        }

        //开启下载音频
        OKHttpDownloadUtils.get().download(bean.voice, MainApplication.getInstance().voiceCacheDir, Md5Util.MD5(bean.voice), object : OKHttpDownloadUtils.OnDownloadListener {
            // If the screen is finishing, nothing plays; otherwise this rebuilds the same cache
            // path as playVoicePrepare before playing.
            override fun onDownloadSuccess() {
                LogUtils.e("@@@","@@::333333333333")
                if (this@CustomTaskFinishDetailsActivity.isFinishing) return
                //下载完成后就播放
                bean.localUrl = MainApplication.getInstance().voiceCacheDir + File.separator + Md5Util.MD5(bean.voice)
                playVoice(bean)
            }

            override fun onDownloading(progress: Int) {
            }

            override fun onDownloadFailed() {
                // A download cancelled by leaving the screen ends here too, with nothing to tell.
                if (this@CustomTaskFinishDetailsActivity.isFinishing) return
                // The toast is posted to the UI thread.
                this@CustomTaskFinishDetailsActivity.runOnUiThread {
                    ToastUtils.showSingletonToast("音频加载失败")
                }
            }

            // Reports that the screen is finishing so the download utility can treat the download
            // as cancelled.
            override fun isCancel(): Boolean {
                return this@CustomTaskFinishDetailsActivity.isFinishing
            }
        })
    }

    /**
     * 播放声音
     */
    private fun playVoice(bean: TaskContentBean) {
        try {
            // Resetting first lets the shared player accept a new data source whatever it played
            // before.
            mediaPlayer.reset()
            //设置音频文件
            mediaPlayer.setDataSource(bean.localUrl)
            //使用音乐音频流
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // Once prepared, playback starts, this bean becomes playingBean, and both lists are
            // redrawn so the animation starts.
            mediaPlayer.setOnPreparedListener { player ->
                bean.isPlaying = true
                player.start()
                playingBean = bean
                setExaminedRecordData()
                contentAdapter?.notifyDataSetChanged()
            }
            // On completion the player is reset, the flag and playingBean are cleared, and the
            // views are redrawn back to the static icon.
            mediaPlayer.setOnCompletionListener { player ->
                player.reset()
                bean.isPlaying = false
                mediaPlayer.let {
                    it.clearProgressSet()
                }
                playingBean = null

                setExaminedRecordData()
                contentAdapter?.notifyDataSetChanged()
            }
            // The listeners are registered before prepare() is called; an IOException is printed
            // and leaves the bean marked as not playing.
            mediaPlayer.prepare()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

}
