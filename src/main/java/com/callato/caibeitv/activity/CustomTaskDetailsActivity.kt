/*
 * Shows one custom task from a TaskDetailsBean passed in the launching intent, choosing by status
 * between the task materials and the submitted record, and plays back the review's voice notes.
 * Content is copied into taskContentDatas, which the list adapter shares, while voice notes go
 * into examinedRecords and are redrawn by setExaminedRecordData. Playback runs playVoice, then
 * either the cached file or a download, then preparePlayer, with playingBean marking the record
 * that is playing. EventBus is registered in onStart and unregistered in onDestroy so a successful
 * submission can update the do-task button.
 */
package com.callato.caibeitv.activity

import android.graphics.drawable.AnimationDrawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.gyf.barlibrary.ImmersionBar
import com.gartaria.caibeitv.R
import com.callato.caibeitv.MainApplication
import com.callato.caibeitv.adapter.CustomTaskDetailsContentAdapter
import com.callato.caibeitv.entity.EventBusBean
import com.callato.caibeitv.entity.ImageTypeBean
import com.callato.caibeitv.entity.TaskContentBean
import com.callato.caibeitv.entity.TaskDetailsBean
import com.callato.caibeitv.entity.TaskMaterialBean
import com.callato.caibeitv.ui.view.nestview.NestBaseAdapter
import com.callato.caibeitv.ui.view.nestview.NestViewHolder
import com.callato.caibeitv.utils.DisplayUtil
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.Md5Util
import com.callato.caibeitv.utils.OKHttpDownloadUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.voice.UserMediaPlayer

import com.bumptech.glide.Glide

import java.io.File
import java.io.IOException

import kotlinx.android.synthetic.main.activity_custom_task_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 自定义任务 任务详情
 */
class CustomTaskDetailsActivity : BaseActivity(), View.OnClickListener {
    /**
     * Created once in initData over taskContentDatas and refreshed with notifyDataSetChanged
     * whenever the play state changes.
     */
    private var contentAdapter: CustomTaskDetailsContentAdapter? = null
    /**
     * 任务详情 bean
     */
    private var taskDetailsBean: TaskDetailsBean? = null
    // 正在播放的bean
    private var playingBean: TaskContentBean? = null
    /**
     * Intent extra keys read in initData: the caller must put the bean as a Serializable and the
     * two ids as strings under these names.
     */
    private val taskDetailsBeanKey = "TaskDetailsBean"
    private val taskIdKey = "task_id"
    private val cgroupIdKey = "cgroup_id"

    /**
     * The adapter holds this list by reference, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private var taskContentDatas: ArrayList<TaskContentBean> = ArrayList()
    private var taskId = ""
    private var cgroupId = ""
    /**
     * Voice notes from the review, filled by setExaminedData and shown by setExaminedRecordData;
     * entries are appended, never replaced.
     */
    private val examinedRecords = arrayListOf<TaskContentBean>()

    /**
     * 用来播放音频文件
     */
    private val mediaPlayer = UserMediaPlayer()

    /**
     * Shows the submitted state: the submitter's avatar, name and job time, the submitted record
     * as content, and the review panel when review data exists.
     */
    private fun setTaskFinishExaminedData() {
        tv_task_time.visibility = View.GONE
        tv_task_status.visibility = View.VISIBLE
        tv_commit_time.visibility = View.VISIBLE

        Glide.with(this).load(taskDetailsBean?.user?.avatar)
                .asBitmap()
                .placeholder(R.mipmap.ic_teacher_head)
                .into(iv_teacher_icon)

        tv_name.text = taskDetailsBean?.user?.name
        tv_task_status.text = "已提交"
        tv_commit_time.text = taskDetailsBean?.user?.job_at

        // If the record has no data, taskContentDatas keeps whatever it already held.
        val taskTempContentBeans = taskDetailsBean?.record?.data
        val examinedDatas = taskDetailsBean?.examined_data
        if (taskTempContentBeans != null && !taskTempContentBeans.isEmpty()) {
            taskContentDatas.clear()
            taskContentDatas.addAll(taskTempContentBeans)
        }

        // The review panel shows only when the first review item's type is above zero; for example
        // a first item of type 1 shows it and one of type 0 hides it.
        if (examinedDatas != null && !examinedDatas.isEmpty() && examinedDatas[0].type > 0) {
            ll_examined.visibility = View.VISIBLE
            setExaminedData(examinedDatas)

        } else {
            ll_examined.visibility = View.GONE
        }
    }

    /**
     * Resets the player only while it is playing, then drops its progress setup; an
     * IllegalStateException from a player in a bad state is logged and ignored.
     */
    private fun clearVoice() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying) {
                mediaPlayer.reset()
            }
            mediaPlayer.clearProgressSet()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // The bean extra is required: the non-null cast throws if it is absent.
        taskDetailsBean = intent.getSerializableExtra(taskDetailsBeanKey) as TaskDetailsBean
        taskId = intent.getStringExtra(taskIdKey)
        cgroupId = intent.getStringExtra(cgroupIdKey)
        val status: Int? = taskDetailsBean?.status
        if (taskDetailsBean != null) {
            tv_title.text = taskDetailsBean?.title.plus("详情")
            val examination: Int? = taskDetailsBean?.examination
            // The perusal button shows only when examination is 1 and is_manager is also 1.
            if (examination != null && examination == 1) {
                val isManager: Int? = taskDetailsBean?.is_manager
                if (isManager != null && isManager == 1) {
                    bt_perusal.visibility = View.VISIBLE
                } else {
                    bt_perusal.visibility = View.GONE
                }
            } else {
                bt_perusal.visibility = View.GONE
            }

            // Status 1 shows the submitted record; 2 shows it if the record has data and otherwise
            // the materials; 3 shows the materials and the do-task button unless can_job is 0. Any
            // other status leaves the views as laid out.
            when (status) {
                1 -> {
                    bt_do_task.visibility = View.GONE
                    setTaskFinishExaminedData()

                }
                2 -> {
                    bt_do_task.visibility = View.GONE
                    val examinedDatas = taskDetailsBean?.record?.data
                    if (examinedDatas != null && examinedDatas.size > 0) {
                        setTaskFinishExaminedData()
                    } else {
                        setTaskData()
                    }
                }
                3 -> {
                    if (taskDetailsBean?.can_job == 0) {
                        bt_do_task.visibility = View.GONE
                    } else {
                        bt_do_task.visibility = View.VISIBLE
                        // Gives the content list a minimum height of 300 dp, converted to pixels
                        // for this device.
                        rv_task_content.minimumHeight = DisplayUtil.dip2px(this, 300f)
                    }

                    setTaskData()
                }
            }
        }

        // Built after the content is loaded, so the adapter starts with the filled list.
        if (contentAdapter == null) {
            contentAdapter = CustomTaskDetailsContentAdapter(this, taskContentDatas)
            rv_task_content.adapter = contentAdapter
        }

    }

    /**
     * 初始化控件事件
     */
    private fun initEvent() {
        iv_back.setOnClickListener(this)
        bt_do_task.setOnClickListener(this)
        bt_perusal.setOnClickListener(this)
        // Relies on initData having created the adapter; if it is null, the safe call skips
        // attaching the listener.
        contentAdapter?.setOnItemClickListener(object : CustomTaskDetailsContentAdapter.CustomTaskDetailsItemClickListener {
            override fun onPhotoClick(view: View?, position: Int, photoPosition: Int) {

                val contentBean = taskContentDatas[position]
                val photoList = contentBean.images
                if (photoList != null && photoList.isNotEmpty()) {
                    val imageTypeBean = ImageTypeBean()
                    // Each image's url fills both url fields of the item, with zero for the two
                    // numeric fields; photoPosition picks the image shown first.
                    photoList.mapTo(imageTypeBean.imageList) {
                        ImageTypeBean.ImageTypeItemBean(it.url, it.url, 0, 0)
                    }
                    ShowBigImageViewActivity.start(this@CustomTaskDetailsActivity, imageTypeBean, photoPosition)
                }
            }
        })
    }

    /**
     * 拿到要绘制的控件
     */
    private fun initView() {
        rv_task_content.layoutManager = LinearLayoutManager(this)
        // Pads the title bar for the immersive status bar; released in onDestroy.
        ImmersionBar.with(this).titleBar(rl_titl).init()
    }

    /**
     * Rebuilds the voice list by setting a new adapter over examinedRecords; it is called after
     * every play state change so each row redraws its animation.
     */
    private fun setExaminedRecordData() {

        nflv_examined_record.removeAllViews()
        nflv_examined_record.adapter = object : NestBaseAdapter<TaskContentBean>(R.layout.item_task_examined_record, examinedRecords) {
            override fun onBind(position: Int, item: TaskContentBean, holder: NestViewHolder) {
                val tv_task_examined_record = holder.getView(R.id.tv_task_examined_record) as TextView
                val img_play = holder.getView(R.id.img_play) as ImageView
                val tv_duration = holder.getView(R.id.tv_duration) as TextView
                if (item.duration == null) {
                    tv_duration.text = ""
                } else {
                    // Converted through its string form to an Int, so a duration of 12 shows as 12
                    // followed by a right double quotation mark.
                    tv_duration.text = item.duration.toString().toInt().toString() + "\u201d"
                }
                // The play icon must be an AnimationDrawable for this cast; a stopped row goes
                // back to its first frame and then to the static left_voice image.
                val anim = img_play.drawable as AnimationDrawable
                if (item.isPlaying) {
                    anim.start()
                } else {
                    anim.stop()
                    anim.selectDrawable(0)
                    img_play.setImageDrawable(null)
                    img_play.setImageResource(R.drawable.left_voice)
                }
                // A new listener for each bind, tied to this row's bean.
                tv_task_examined_record.setOnClickListener(ItemPlayClickListener(item))
            }

        }
    }

    /**
     * Shows the pending state: the teacher's avatar and name, the deadline, and the task materials
     * as content, with the review panel hidden.
     */
    private fun setTaskData() {
        tv_task_time.visibility = View.VISIBLE
        tv_task_status.visibility = View.GONE
        ll_examined.visibility = View.GONE
        tv_commit_time.visibility = View.GONE

        Glide.with(this).load(taskDetailsBean?.teacher?.avatar)
                .asBitmap()
                .placeholder(R.mipmap.ic_teacher_head)
                .into(iv_teacher_icon)

        tv_name.text = taskDetailsBean?.teacher?.name
        tv_task_time.text = taskDetailsBean?.end_date + " 前提交"

        // As with the record, an empty or absent materials list leaves taskContentDatas unchanged.
        val tempMaterialBeans = taskDetailsBean?.material
        if (tempMaterialBeans != null && !tempMaterialBeans.isEmpty()) {
            taskContentDatas.clear()
            taskContentDatas.addAll(tempMaterialBeans)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }

            // Passes on the same ids and bean that this activity received in its intent.
            R.id.bt_do_task -> {
                // 做任务
                DoCustomTaskActivity.start(this, taskId, cgroupId, taskDetailsBean)
            }
            // 查看任务数据
            R.id.bt_perusal -> {
                TaskDataActivity.showActivity(this, taskId, cgroupId)
            }
        }
    }

    /**
     * Order matters: initView sets the layout manager, initData fills the views and creates the
     * adapter, and initEvent then attaches listeners to that adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_task_details)
        addWatermark()
        initView()
        initData()
        initEvent()
    }

    /**
     * Undoes what onStart and initView set up, then stops and releases the player.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        ImmersionBar.with(this).destroy()
        stopVoice()

    }

    /**
     * Runs on the main thread; after a successful submission the do-task button is disabled,
     * relabelled as submitted and greyed out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventBusBean: EventBusBean) {
        if (eventBusBean.isSubmitTaskSuccess) {
            bt_do_task.isEnabled = false
            bt_do_task.text = "已提交"
            bt_do_task.setBackgroundResource(R.drawable.shape_task_grey_bg)
        }
    }

    /**
     * The check keeps a repeated onStart, such as when returning to this screen, from registering
     * twice.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Detaches the progress bar, then stops and releases the player; any exception, such as
     * stopping a player that was never prepared, is logged and ignored.
     */
    fun stopVoice() {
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
     * Sorts review items by type: 1 sets the review text, 3 adds a voice note, 4 sets the star
     * rating from score, and other types are ignored; the voice list is rebuilt once at the end.
     */
    private fun setExaminedData(examinedDatas: ArrayList<TaskMaterialBean>) {
        for (materialBean in examinedDatas) {
            when {
                materialBean.type == 1 -> tv_examined_content.text = materialBean.text
                materialBean.type == 3 -> {
                    val taskContentBean = TaskContentBean()
                    taskContentBean.voice = materialBean.voice
                    taskContentBean.duration = materialBean.duration
                    examinedRecords.add(taskContentBean)
                }
                materialBean.type == 4 -> rb_rating.setStar(materialBean.score.toFloat())
            }
        }
        setExaminedRecordData()
    }

    private fun playVoice(bean: TaskContentBean) {
        val application = MainApplication.getInstance()
        // The cache path is the voice cache directory plus the MD5 of the voice URL, so the same
        // URL always maps to the same file, which later plays reuse.
        bean.localUrl = application.getVoiceCacheDir() + File.separator + Md5Util.MD5(bean.voice)
        if (File(bean.localUrl).exists()) {
            LogUtils.e("@@@", "@@::111111111111::" + bean.localUrl)
            preparePlayer(bean)
        } else {
            LogUtils.e("@@@", "@@::22222")
            downloadVoiceFile(bean)
        }

    }

    private fun downloadVoiceFile(bean: TaskContentBean) {

        if (TextUtils.isEmpty(bean.voice)) {
            ToastUtils.showSingletonToast("无效的音频地址")
            return
        }

        // Saves the file under the same MD5 name that playVoice looks for, so the next play of
        // this URL finds it in the cache.
        OKHttpDownloadUtils.get().download(bean.voice, MainApplication.getInstance().getVoiceCacheDir(), Md5Util.MD5(bean.voice), object : OKHttpDownloadUtils.OnDownloadListener {
            // Recomputes the same path playVoice already set before preparing playback.
            override fun onDownloadSuccess() {
                LogUtils.e("@@@", "@@::333333333333")
                bean.localUrl = MainApplication.getInstance().getVoiceCacheDir() + File.separator + Md5Util.MD5(bean.voice)
                preparePlayer(bean)

            }

            override fun onDownloading(progress: Int) {

            }

            override fun onDownloadFailed() {
                // Posts the failure toast to the UI thread through the shared ToastFailRunnable.
                runOnUiThread(ToastFailRunnable)
            }

            // Never asks for the download to be cancelled.
            override fun isCancel(): Boolean {
                return false
            }
        })
    }

    /**
     * Loads the cached file into the shared player and prepares it; when prepared, the bean is
     * marked playing and becomes playingBean, when done it is cleared, and both steps refresh the
     * voice list and the content adapter.
     */
    private fun preparePlayer(bean: TaskContentBean) {
        LogUtils.e("@@@", "@@::4444444444444444444")
        try {
            // Reset first so setDataSource is allowed even if another record was loaded or
            // playing.
            mediaPlayer.reset()
            mediaPlayer.setDataSource(bean.localUrl)
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mp: MediaPlayer) {
                    bean.isPlaying = true
                    //开始播放
                    mp.start()
                    LogUtils.e("@@@", "@@::55555555555555")
                    playingBean = bean
                    setExaminedRecordData()
                    contentAdapter?.notifyDataSetChanged()
                }
            })
            mediaPlayer.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: MediaPlayer) {
                    // Reset so the player can take a new data source for the next record.
                    mp.reset()
                    bean.isPlaying = false
                    LogUtils.e("@@@", "@@::666666666")

                    mediaPlayer.clearProgressSet()
                    playingBean = null
                    setExaminedRecordData()
                    contentAdapter?.notifyDataSetChanged()
                }
            })
            // A blocking prepare; IOException and IllegalStateException are caught here.
            mediaPlayer.prepare()
        } catch (ex: IOException) {
            LogUtils.e("@@@", "@@::777777777777777")
            ex.printStackTrace()
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        }

    }

    /**
     * Toggles one row: tapping the playing row stops it, while tapping another row clears the
     * previous playingBean's flag and starts this one, which replaces the player's source.
     */
    private inner class ItemPlayClickListener(private val contentBean: TaskContentBean) : View.OnClickListener {

        override fun onClick(v: View) {

            if (v.id == R.id.tv_task_examined_record) {
                if (contentBean.isPlaying) {
                    contentBean.isPlaying = false
                    clearVoice()
                    setExaminedRecordData()
                    contentAdapter?.notifyDataSetChanged()

                } else {
                    if (playingBean != null) {
                        playingBean?.isPlaying = false
                    }
                    playVoice(contentBean)
                }
            }
        }
    }
}
