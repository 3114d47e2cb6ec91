/*
 * Shows the details of one assignment. A companion launcher fetches the task over HTTP, then opens
 * this screen or a custom-template screen, passing the parsed bean, the task id and the group id
 * as intent extras. onCreate reads those extras, uses the bean's status to choose the unsubmitted
 * or submitted layout, fills the shared content list that the recycler adapter wraps, and shows
 * any examined feedback (text, stars, voice clips). Voice rows in both lists share one media
 * player and one playingBean; a clip is played from a cache file named by the MD5 of its URL, or
 * downloaded there first, and every start, stop or completion redraws both lists.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gyf.barlibrary.ImmersionBar
import com.gartaria.caibeitv.R
import com.callato.caibeitv.MainApplication
import com.callato.caibeitv.adapter.TaskDetailsContentAdapter
import com.callato.caibeitv.entity.DataBean
import com.callato.caibeitv.entity.EventBusBean
import com.callato.caibeitv.entity.ImageTypeBean
import com.callato.caibeitv.entity.PhotoBean
import com.callato.caibeitv.entity.TaskContentBean
import com.callato.caibeitv.entity.TaskDetailsBean
import com.callato.caibeitv.entity.TaskMaterialBean
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.extra.stats.EventStatistics
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.ui.view.nestview.NestBaseAdapter
import com.callato.caibeitv.ui.view.nestview.NestViewHolder
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.DisplayUtil
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.Md5Util
import com.callato.caibeitv.utils.OKHttpDownloadUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.voice.UserMediaPlayer

import com.bumptech.glide.Glide

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_task_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 作业详情
 */
class TaskDetailsActivity : BaseActivity(), View.OnClickListener {
    /**
     * Built once in initData, wrapping mTaskContentDatas after a setup method has filled it. Later
     * refreshes only call notifyDataSetChanged, so the adapter must keep the same list instance.
     */
    private var taskDetailsContentAdapter: TaskDetailsContentAdapter? = null
    private var taskDetailsBean: TaskDetailsBean? = null
    /**
     * The item whose clip was last prepared and started. It is set in the prepared listener and
     * cleared on completion. Before another clip starts, this item is marked as not playing, and
     * onPause uses it to stop playback.
     */
    private var playingBean: TaskContentBean? = null
    /**
     * One player serves both the content list and the examined-records list, so loading a new clip
     * replaces the previous one because playVoicePrepare resets the player first.
     */
    private val mediaPlayer = UserMediaPlayer()
    /**
     * Backing list of the content adapter. It holds either the task material (task view) or the
     * submitted record data (submitted view).
     */
    private var mTaskContentDatas: ArrayList<TaskContentBean> = ArrayList()
    //作业id
    private var taskId = ""
    /**
     * Group id from the intent extras. It is forwarded to analytics, DoTaskActivity and
     * TaskDataActivity.
     */
    private var cgroupId = ""

    /**
     * Voice feedback items that setExaminedData builds from type-3 examined entries. They are
     * rendered by refreshExaminedRecords.
     */
    private val mExaminedRecrds = ArrayList<TaskContentBean>()

    /**
     * Reports the page stay with the group id and job id attached. It is skipped when the page
     * name or page id is empty.
     */
    override fun reportPageStay() {
        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(pageId)) {
            val map = HashMap<String, String>()
            map["tg_id"] = cgroupId
            map["job_id"] = taskId
            EventStatistics.getInstance().reportEvent(pageName, pageId, startTime, endTime, map)
        }
    }

    /**
     * Click handler created for each examined-voice row. It toggles that row exactly as onRowClick
     * toggles a content row.
     */
    private inner class ExaminedRecordClickListener(private val mTaskContentBean: TaskContentBean) : View.OnClickListener {

        override fun onClick(v: View) {
            when (v.id) {
                // Tapping a row that is playing stops the player and redraws both lists, so its
                // animation returns to the static icon.
                R.id.tv_task_examined_record -> if (mTaskContentBean.isPlaying) {
                    mTaskContentBean.isPlaying = false
                    clearVoice()
                    refreshExaminedRecords()
                    taskDetailsContentAdapter?.notifyDataSetChanged()
                } else {
                    // This only clears the previous item's flag. The player itself is reset by
                    // playVoicePrepare before it loads the new clip.
                    playingBean?.apply {
                        isPlaying = false
                    }
                    playVoice(mTaskContentBean)
                }
            }
        }
    }

    /**
     * Order matters here. initData fills the list and creates the adapter, and initEvent then
     * attaches the item listener to that adapter. If initEvent ran first,
     * taskDetailsContentAdapter would still be null and no row clicks would be handled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_details)
        addWatermark()
        initRecyclerView()
        initData()
        initEvent()
    }

    private fun initRecyclerView() {

        rv_task_content.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Removes the existing child views, then sets a new adapter over mExaminedRecrds. Every call
     * therefore redraws all rows using the current isPlaying flags.
     */
    private fun refreshExaminedRecords() {
        nflv_examined_record.removeAllViews()
        nflv_examined_record.setAdapter(object : NestBaseAdapter<TaskContentBean>(R.layout.item_task_examined_record, mExaminedRecrds) {
            override fun onBind(position: Int, bean: TaskContentBean, holder: NestViewHolder) {
                val tvRecord = holder.getView(R.id.tv_task_examined_record) as TextView
                val imgPlay = holder.getView(R.id.img_play) as ImageView
                val tvDuration = holder.getView(R.id.tv_duration) as TextView
                // A null duration shows an empty label. Otherwise the value is converted with
                // toInt() and a trailing ” mark is added, so a duration converting to 12 shows as
                // 12”.
                val duration = bean.duration
                if (duration == null)
                    tvDuration.text = ""
                else
                    tvDuration.text = duration.toInt().toString() + "”"
                // Expects the play icon's drawable to be an AnimationDrawable. A playing row runs
                // the animation; a stopped row goes back to frame 0 and has left_voice set again.
                val drawable = imgPlay.drawable as AnimationDrawable
                if (bean.isPlaying) {
                    drawable.start()
                } else {
                    drawable.stop()
                    drawable.selectDrawable(0)
                    imgPlay.setImageDrawable(null)
                    imgPlay.setImageResource(R.drawable.left_voice)
                }
                // A fresh listener on each bind ties the click to this row's bean.
                tvRecord.setOnClickListener(ExaminedRecordClickListener(bean))
            }
        })
    }

    /**
     * Task-view layout: a transparent title bar over a shaded background, the teacher's avatar and
     * name, the deadline, and the task material as the list content.
     */
    private fun setupTaskView() {
        ImmersionBar.with(this).titleBar(rl_titl).init()
        ll_bg.setBackgroundResource(R.drawable.shade_shape)
        rl_titl.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        tv_title.setTextColor(ContextCompat.getColor(this, R.color.white))
        iv_back.setImageResource(R.mipmap.ic_back_white)
        val linearParams = ll_content.layoutParams as LinearLayout.LayoutParams
        // Converts a 15dp margin to pixels and applies it to all four sides of the content card.
        val dimension = DisplayUtil.dip2px(this, 15.0f)
        linearParams.setMargins(dimension, dimension, dimension, dimension)
        ll_content.layoutParams = linearParams
        tv_task_time.visibility = View.VISIBLE
        tv_task_status.visibility = View.GONE
        ll_examined.visibility = View.GONE
        tv_commit_time.visibility = View.GONE
        val teacher = taskDetailsBean?.teacher
        Glide.with(this).load(teacher?.avatar).asBitmap().placeholder(R.mipmap.ic_teacher_head).into(iv_teacher_icon)
        tv_name.text = teacher?.name
        // Appends the "submit before" suffix to end_date. If end_date is null, Kotlin's nullable
        // string plus renders it as the text "null".
        tv_task_time.text = taskDetailsBean?.end_date + " 前提交"
        // The material replaces the list only when it is non-empty. A null or empty material list
        // leaves mTaskContentDatas unchanged, which is empty on first load.
        taskDetailsBean?.material?.let {
            if (it.size > 0) {
                mTaskContentDatas.clear()
                mTaskContentDatas.addAll(it)
            }
        }
    }

    /**
     * Submitted-view layout: the user's avatar and name, a fixed "submitted" status, the submit
     * time, the submitted record as list content, and the feedback block.
     */
    private fun setupSubmittedView() {
        tv_task_time.visibility = View.GONE
        tv_task_status.visibility = View.VISIBLE
        tv_commit_time.visibility = View.VISIBLE
        val user = taskDetailsBean?.user
        Glide.with(this).load(user?.avatar).asBitmap().placeholder(R.mipmap.ic_teacher_head).into(iv_teacher_icon)
        tv_name.text = user?.name
        tv_task_status.text = "已提交"
        tv_commit_time.text = user?.job_at
        val data = taskDetailsBean?.record?.data
        val examinedData = taskDetailsBean?.examined_data
        if (data != null && data.size > 0) {
            mTaskContentDatas.clear()
            mTaskContentDatas.addAll(data)
        }
        // Only the first examined entry decides visibility. The block shows only when that entry's
        // type is above 0, even if later entries have other types.
        if (examinedData != null
                && examinedData.size > 0
                && examinedData[0].type > 0) {
            ll_examined.visibility = View.VISIBLE
            setExaminedData(examinedData)
        } else {
            ll_examined.visibility = View.GONE
        }
    }

    /**
     * Stops playback without releasing the player, so it can be reused for the next clip. reset is
     * called only while playing, and an IllegalStateException from the player is printed and
     * ignored.
     */
    private fun clearVoice() {
        try {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.reset()
            }
            mediaPlayer.clearProgressSet()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the three extras written by showActivity. The cast expects the TASK_DETAILS_BEAN extra
     * to be present.
     */
    private fun initData() {
        taskDetailsBean = intent.getSerializableExtra(TASK_DETAILS_BEAN) as TaskDetailsBean
        taskId = intent.getStringExtra(TASK_ID)
        cgroupId = intent.getStringExtra(CGROUP_ID)
        taskDetailsBean?.let {
            // The overall-preview button is visible only when examination and is_manager are both
            // exactly 1; a null in either field hides it.
            if (it.examination != null && it.examination == 1) {
                if (taskDetailsBean?.is_manager != null && taskDetailsBean?.is_manager == 1) {
                    bt_perusal.visibility = View.VISIBLE
                } else {
                    bt_perusal.visibility = View.GONE
                }
            } else {
                bt_perusal.visibility = View.GONE
            }
            // Status selects the layout. 1 always uses the submitted view. 2 uses the submitted
            // view if record data exists, otherwise the task view. 3 uses the task view. Any other
            // status runs neither setup method and leaves the list empty.
            when (taskDetailsBean?.status) {
                1 -> { //已提交
                    bt_do_task.visibility = View.GONE
                    setupSubmittedView()
                }
                2 -> {
                    bt_do_task.visibility = View.GONE
                    val list: ArrayList<TaskContentBean>? = taskDetailsBean?.record?.data
                    if (list != null && list.size > 0) {
                        setupSubmittedView()
                    } else {
                        setupTaskView()
                    }
                }
                3 -> { //未提交
                    // For status 3, the do-task button is hidden only when can_job is exactly 0. A
                    // null can_job still shows the button.
                    if (taskDetailsBean?.can_job != 0) {
                        bt_do_task.visibility = View.VISIBLE
                        // Gives the list a minimum height of 300dp while the do-task button is
                        // shown.
                        rv_task_content.minimumHeight = DisplayUtil.dip2px(this, 300f)
                    } else {
                        bt_do_task.visibility = View.GONE
                    }
                    setupTaskView()
                }
            }
        }
        // Created after the setup methods have run, so the adapter starts with the already-filled
        // list.
        if (taskDetailsContentAdapter == null) {
            taskDetailsContentAdapter = TaskDetailsContentAdapter(this, mTaskContentDatas)
            rv_task_content.adapter = taskDetailsContentAdapter
        }

    }

    private fun initEvent() {
        iv_back.setOnClickListener(this)
        bt_do_task.setOnClickListener(this)
        bt_perusal.setOnClickListener(this)
        taskDetailsContentAdapter?.also {
            it.setOnItemClickListener(object : TaskDetailsContentAdapter.DetailsItemClickListener {
                override fun onPhotoClick(view: View?, position: Int, photoIndex: Int) {
                    // Puts every image of the tapped row into one gallery, in order, and opens it
                    // at photoIndex. A row whose images are null or empty does nothing.
                    val images: List<PhotoBean>? = mTaskContentDatas[position].images
                    images?.let {
                        if (it.size > 0) {
                            val imageTypeBean = ImageTypeBean()
                            for (image in it) {
                                val url = image.url
                                val imageTypeItemBean = ImageTypeBean.ImageTypeItemBean(image.url, url, 0, 0)
                                imageTypeBean.imageList.add(imageTypeItemBean)
                            }
                            ShowBigImageViewActivity.showActivity(this@TaskDetailsActivity, imageTypeBean, photoIndex)
                        }
                    }
                }

                // Same play/stop toggle as ExaminedRecordClickListener, but applied to content
                // rows selected by adapter position.
                override fun onRowClick(view: View?, position: Int) {
                    val bean = mTaskContentDatas[position]
                    if (bean.isPlaying) {
                        bean.isPlaying = false
                        clearVoice()
                        refreshExaminedRecords()
                        taskDetailsContentAdapter?.notifyDataSetChanged()
                    } else {
                        playingBean?.apply {
                            isPlaying = false
                        }
                        playVoice(bean)
                    }
                }
            })
        }
    }

    /**
     * Back closes the screen. Do-task and overall-preview open their screens with the task id and
     * group id taken from the intent.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> finish()
            R.id.bt_do_task -> {
                DoTaskActivity.start(this, taskId, cgroupId, taskDetailsBean)//作业
            }
            R.id.bt_perusal -> {
                TaskDataActivity.showActivity(this, taskId, cgroupId)//整体预览
            }
            else -> {
            }
        }
    }

    /**
     * stopVoice releases the player, so nothing may use mediaPlayer after this point.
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
     * 提交作业成功
     * @param busBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(busBean: EventBusBean) {
        // After a successful submission elsewhere, the do-task button is disabled, relabelled
        // "submitted" and given a grey background. Any other event is ignored.
        if (busBean.isSubmitTaskSuccess) {
            bt_do_task.isEnabled = false
            bt_do_task.text = "已提交"
            bt_do_task.setBackgroundResource(R.drawable.shape_task_grey_bg)
        }
    }

    /**
     * When the screen leaves the foreground, the current clip is stopped and both lists are
     * redrawn, so no row keeps animating. Nothing happens if no clip is playing.
     */
    override fun onPause() {
        super.onPause()
        playingBean?.let {
            it.isPlaying = false
            clearVoice()
            refreshExaminedRecords()
            taskDetailsContentAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The isRegistered check prevents double registration when the activity restarts.
     * Unregistering happens only in onDestroy, so events are also delivered while the activity is
     * stopped.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    companion object {

        /**
         * Extra keys shared by the launches of this screen and of CustomTaskDetailsActivity.
         */
        private val TASK_DETAILS_BEAN = "TaskDetailsBean"
        private val TASK_ID = "task_id"
        private val CGROUP_ID = "cgroup_id"

        /**
         * 跳转到作业
         * @param mContext
         */
        @JvmStatic
        fun showActivity(mContext: Context, task_id: String, cgroup_id: String) {
            // The progress dialog stays up until the request succeeds or fails; each callback
            // dismisses it before doing anything else.
            val dialog = DialogUtils.createProgressDialog(mContext)
            dialog.show()
            // The GET request carries the group id as cgroup and the task id as job_item.
            val url = Constant.URL_GET_PRACTICAL_TASK_DETAIL + "?cgroup=" + cgroup_id + "&job_item=" + task_id
            HttpManager.getInstance().get(object : JsonCallback(url, null) {
                override fun onFailure(errorCode: Int, msg: String?) {
                    dialog.dismiss()
                    ToastUtils.getToast(msg).show()
                }

                override fun onSucceed(data: String?) {
                    dialog.dismiss()
                    // Parses the response as DataBean<TaskDetailsBean>. A missing item shows a
                    // data-error toast.
                    val localDataBean = JSON.parseObject(data, object : TypeReference<DataBean<TaskDetailsBean>>() {}) as DataBean<TaskDetailsBean>
                    if (localDataBean != null) {
                        val bean = localDataBean.item
                        if (bean != null) {
                            // template_type 1 opens this screen and 2 opens
                            // CustomTaskDetailsActivity, both with the same three extras. Any
                            // other value opens nothing.
                            when (bean.template_type) {
                                1 -> {
                                    val intent = Intent(mContext, TaskDetailsActivity::class.java)
                                    intent.putExtra(TASK_DETAILS_BEAN, bean)
                                    intent.putExtra(TASK_ID, task_id)
                                    intent.putExtra(CGROUP_ID, cgroup_id)
                                    mContext.startActivity(intent)
                                }
                                2 -> {
                                    val customIntent = Intent(mContext, CustomTaskDetailsActivity::class.java)
                                    customIntent.putExtra(TASK_DETAILS_BEAN, bean)
                                    customIntent.putExtra(TASK_ID, task_id)
                                    customIntent.putExtra(CGROUP_ID, cgroup_id)
                                    mContext.startActivity(customIntent)
                                }
                                else -> {
                                }
                            }//普通模板
                            //定制模板
                        } else {
                            ToastUtils.showToast("数据异常")
                        }
                    } else {
                        ToastUtils.showToast("数据异常")
                    }
                }
            })
        }
    }

    /*
    * 停止播放音频
    * */
    fun stopVoice() {
        // Called from onDestroy. It detaches the progress bar, stops and releases the player, and
        // prints any exception instead of throwing it.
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
     * Handles examined entries by type. Type 1 sets the feedback text, and the last such entry
     * wins. Type 3 appends a voice item with its URL and duration. Type 4 sets the star rating.
     * Other types are skipped, and both lists are redrawn at the end.
     */
    private fun setExaminedData(data: ArrayList<TaskMaterialBean>) {
        for (bean in data) {
            if (bean.type == 1) {
                tv_examined_content.text = bean.text
            } else if (bean.type == 3) {
                val content = TaskContentBean().apply {
                    voice = bean.voice
                    duration = bean.duration
                }
                mExaminedRecrds.add(content)
            } else if (bean.type == 4) {
                rb_rating.setStar(bean.score)
            }
        }
        refreshExaminedRecords()
    }

    private fun playVoice(bean: TaskContentBean) {
        // The cache path is the voice cache directory plus the MD5 of the voice URL. The same URL
        // always maps to the same file, so a clip is downloaded once and played from disk
        // afterwards.
        bean.localUrl = MainApplication.getInstance().getVoiceCacheDir() + File.separator + Md5Util.MD5(bean.voice)
        val file = File(bean.localUrl)
        if (file.exists()) {
            LogUtils.e("@@@", "@@::111111111111::" + bean.localUrl)
            playVoicePrepare(bean)
        } else {
            LogUtils.e("@@@", "@@::22222")
            downloadVoiceFile(bean)
        }
    }

    /**
     * An empty voice URL shows an "invalid audio address" toast and returns. Otherwise the clip is
     * saved under the same MD5 name that playVoice checks for.
     */
    private fun downloadVoiceFile(bean: TaskContentBean) {
        if (TextUtils.isEmpty(bean.voice)) {
            ToastUtils.showSingletonToast("无效的音频地址")
            return
        }
        OKHttpDownloadUtils.get().download(bean.voice, MainApplication.getInstance().getVoiceCacheDir(), Md5Util.MD5(bean.voice), object : OKHttpDownloadUtils.OnDownloadListener {
            override fun onDownloadSuccess() {
                LogUtils.e("@@@", "@@::333333333333")
                // This success callback is wrapped in runOnUiThread like the failure toast, so
                // playVoicePrepare and the list refreshes run on the main thread, and only while
                // the screen is still open.
                bean.localUrl = MainApplication.getInstance().getVoiceCacheDir() + File.separator + Md5Util.MD5(bean.voice)
                runOnUiThread { if (!isFinishing) playVoicePrepare(bean) }
            }

            override fun onDownloading(progress: Int) {

            }

            // A failed download only shows a toast. The bean's playing flag and playingBean are
            // left as they were.
            override fun onDownloadFailed() {
                runOnUiThread { ToastUtils.showSingletonToast("音频加载失败") }
            }

            // Returning false means the download is never cancelled from here.
            override fun isCancel(): Boolean {
                return false
            }
        })
    }

    /**
     * reset clears the previously loaded clip before the new source is set.
     */
    private fun playVoicePrepare(bean: TaskContentBean) {

        LogUtils.e("@@@", "@@::4444444444444444444")
        try {
            mediaPlayer.reset()
            mediaPlayer.setDataSource(bean.localUrl)
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // Playback starts, the bean is marked as playing and recorded as playingBean only
            // here, so a clip that never becomes prepared leaves every row stopped.
            mediaPlayer.setOnPreparedListener(MediaPlayer.OnPreparedListener { mediaPlayer ->
                bean.isPlaying = true
                mediaPlayer.start()
                LogUtils.e("@@@", "@@::55555555555555")
                playingBean = bean
                refreshExaminedRecords()
                taskDetailsContentAdapter?.notifyDataSetChanged()
            })
            // When a clip finishes, the player is reset for reuse, the flag and playingBean are
            // cleared, and both lists are redrawn so the row shows its static icon.
            mediaPlayer.setOnCompletionListener { player ->
                player.reset()
                bean.isPlaying = false
                LogUtils.e("@@@", "@@::666666666")
                mediaPlayer.clearProgressSet()
                playingBean = null
                refreshExaminedRecords()
                taskDetailsContentAdapter?.notifyDataSetChanged()
            }
            mediaPlayer.prepare()
        } catch (e1: IOException) {
            LogUtils.e("@@@", "@@::777777777777777")

            e1.printStackTrace()
        }

    }


}
