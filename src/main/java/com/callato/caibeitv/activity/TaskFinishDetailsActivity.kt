/*
 * Shows a submitted task with any teacher evaluation and plays the voice recordings attached to
 * either. The companion showActivity fetches the result from the server. It then opens this screen
 * or CustomTaskFinishDetailsActivity depending on template_type, passing the parsed bean and ids
 * as extras. onCreate runs initView, initData and initEvent in that order, because initEvent
 * attaches listeners to the adapter that initData creates. Both recording lists share one
 * UserMediaPlayer and the playingBean field, and player callbacks flip isPlaying and redraw both
 * lists. The review button starts TaskReviewActivity; an OK result under request code 99 shows a
 * blocking message that closes the screen.
 */
package com.callato.caibeitv.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.gyf.barlibrary.ImmersionBar
import com.gartaria.caibeitv.R
import com.callato.caibeitv.MainApplication
import com.callato.caibeitv.adapter.TaskDetailsContentAdapter
import com.callato.caibeitv.entity.ImageTypeBean
import com.callato.caibeitv.entity.TaskContentBean
import com.callato.caibeitv.entity.TaskFinishBean
import com.callato.caibeitv.entity.TaskFinishDetailBean
import com.callato.caibeitv.entity.TaskMaterialBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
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

import kotlinx.android.synthetic.main.activity_task_finish_details.*

import java.io.File
import java.io.IOException
import java.util.ArrayList

class TaskFinishDetailsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Parsed server result read from the intent in initData; the review button later sends its
     * item id.
     */
    private var taskFinishBean: TaskFinishBean? = null

    private var taskDetailsContentAdapter: TaskDetailsContentAdapter? = null

    /**
     * Bean whose recording last started; its isPlaying flag is cleared before another starts, and
     * completion sets this back to null.
     */
    private var playingBean: TaskContentBean? = null

    /**
     * Both come from intent extras in initData; cgroupId is forwarded to TaskReviewActivity.
     */
    private var taskId: String = ""
    private var cgroupId: String = ""

    /**
     * Backing list of the submission adapter; setSubmitData refills this same instance so the
     * adapter sees the new rows.
     */
    private var taskContentDatas: ArrayList<TaskContentBean> = ArrayList()
    /**
     * Evaluation recordings built from type 3 materials; setupExaminedRecords rebuilds the nested
     * list from it.
     */
    private val examinedRecords: ArrayList<TaskContentBean> = ArrayList()

    /**
     * A single player serves both lists, so starting any recording resets whatever was playing
     * before.
     */
    private val mediaPlayer: UserMediaPlayer = UserMediaPlayer()

    /**
     * Request code given to TaskReviewActivity and matched again in onActivityResult.
     */
    private val reviewSuccessResult = 99

    /**
     * 模板一 批阅完成结果的请求码
     */
    fun getReviewSuccessResult(): Int {
        return reviewSuccessResult
    }


    @SuppressLint("SetTextI18n")
    private fun setExaminedData(examinedDatas: ArrayList<TaskMaterialBean>) {
        // Materials are applied in order: a later type 1 entry overwrites the comment text, a
        // later type 4 entry overwrites the rating, each type 3 entry adds a recording, and other
        // types are ignored. Recordings are appended without clearing the list first.
        for (data in examinedDatas) {
            //评价文字
            if (data.type == 1) {
                //当作评语
                tv_examined_content.text = data.text
            } else if (data.type == 3) {
                //当作语音列表
                val record = TaskContentBean()
                record.voice = data.voice
                record.duration = data.duration
                examinedRecords.add(record)
            } else if (data.type == 4) {
                //当作评分
                rb_rating.setStar(data.score)
            }
        }
        // The recording list is redrawn once, after all entries are collected.
        setupExaminedRecords()
    }


    @SuppressLint("SetTextI18n")
    private fun setSubmitData(item: TaskFinishDetailBean?) {
        // Each step is a safe call, so a null item or user leaves the name and time text null
        // instead of throwing.
        val teacherData = item?.user
        tv_name.text = teacherData?.name
        Glide.with(this).load(teacherData?.avatar).asBitmap().placeholder((R.mipmap.ic_teacher_head)).into(iv_teacher_icon)
        tv_task_time.text = teacherData?.job_at
        val datas = item?.data
        // When the server sends no rows, the list keeps its previous contents rather than being
        // emptied.
        if (datas != null && datas.size > 0) {
            taskContentDatas.clear()
            taskContentDatas.addAll(datas)
        }


    }


    companion object Launcher {

        private const val taskFinishBeanKey = "TaskFinishBean"

        private const val taskIdKey = "task_id"

        private const val cgroupIdKey = "cgroup_id"

        /**
         * 正常任务完成
         */
        fun showActivity(mContext: Context, taskId: String, cgroupId: String, userId: String) {
            // The dialog covers the request and is dismissed first in both callbacks.
            val progressDialog = DialogUtils.createProgressDialog(mContext)
            progressDialog.show()
            // Example: cgroupId "7", taskId "3", userId "5" give the base URL followed by
            // ?cgroup=7&job_item=3&user=5; the values are inserted as-is.
            val url =
                    Constant.URL_GET_PRACTICAL_TASK_RED + "?cgroup=$cgroupId&job_item=$taskId" +
                            "&user=$userId"
            HttpManager.getInstance().get(object : JsonCallback(url, null) {
                override fun onFailure(errorNumber: Int, errorMsg: String?) {
                    progressDialog.dismiss()
                    ToastUtils.getToast(errorMsg).show()
                }


                override fun onSucceed(result: String?) {
                    progressDialog.dismiss()
                    val taskFinishBean = JSON.parseObject(result, TaskFinishBean::class.java)
                    if (taskFinishBean != null) {
                        // Type 1 opens this activity and type 2 opens
                        // CustomTaskFinishDetailsActivity with the same three extras. Any other
                        // type closes the dialog and does nothing else.
                        if (taskFinishBean.template_type == 1) {
                            //模板一
                            val intent = Intent(mContext, TaskFinishDetailsActivity::class.java)
                            intent.putExtra(taskFinishBeanKey, taskFinishBean)
                            intent.putExtra(taskIdKey, taskId)
                            intent.putExtra(cgroupIdKey, cgroupId)
                            mContext.startActivity(intent)
                        } else if (taskFinishBean.template_type == 2) {
                            //模板二
                            val intent = Intent(mContext, CustomTaskFinishDetailsActivity::class.java)
                            intent.putExtra(taskFinishBeanKey, taskFinishBean)
                            intent.putExtra(taskIdKey, taskId)
                            intent.putExtra(cgroupIdKey, cgroupId)
                            mContext.startActivity(intent)
                        }

                    } else ToastUtils.showToast("数据异常")
                }
            })
        }

    }

    private fun initEvent() {

        iv_back.setOnClickListener(this)
        bt_perusal.setOnClickListener(this)
        // The adapter is created in initData; if it were still null, the safe call would skip
        // registering these listeners.
        taskDetailsContentAdapter?.setOnItemClickListener(object : TaskDetailsContentAdapter.DetailsItemClickListener {
            override fun onPhotoClick(view: View?, position: Int, photoIndex: Int) {
                // position indexes taskContentDatas, the same list the adapter displays.
                val dataBean = taskContentDatas[position]
                val images = dataBean.images
                // Only rows with at least one image open the viewer, which starts at photoIndex.
                if (images != null && images.size > 0) {
                    val imageTypeBean = ImageTypeBean()
                    images.forEach { imageTypeBean.imageList.add(ImageTypeBean.ImageTypeItemBean(it.url, it.url, 0, 0)) }
                    ShowBigImageViewActivity.showActivity(this@TaskFinishDetailsActivity, imageTypeBean, photoIndex)
                }
            }


            override fun onRowClick(view: View?, position: Int) {
                val taskContentBean = taskContentDatas[position]
                // Tapping the playing row stops it. Tapping another row clears the previous bean's
                // flag and starts the new recording; the new flag is set only once the player is
                // prepared.
                if (taskContentBean.isPlaying) {
                    taskContentBean.isPlaying = false
                    stopVoice()
                    // Both lists are redrawn because the stopped item may appear in either one.
                    setupExaminedRecords()
                    taskDetailsContentAdapter?.notifyDataSetChanged()
                } else {
                    if (playingBean != null) {
                        playingBean!!.isPlaying = false
                    }
                    playVoicePrepare(taskContentBean)
                }
            }
        })

    }


    private fun initView() {

        rv_task_content.layoutManager = LinearLayoutManager(this)

        // Fits the title bar under the status bar; the matching destroy call is in onDestroy.
        ImmersionBar.with(this).titleBar(rl_titl).init()
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {

        // Requires the extras set by showActivity: a missing one fails the non-null cast or String
        // assignment and throws.
        taskFinishBean = intent.getSerializableExtra(taskFinishBeanKey) as TaskFinishBean
        taskId = intent.getStringExtra(taskIdKey)
        cgroupId = intent.getStringExtra(cgroupIdKey)

        if (taskFinishBean != null) {
            tv_task_status.text = taskFinishBean?.exam_type
            val needExamined = taskFinishBean?.needExamined
            setSubmitData(taskFinishBean?.item)
            val examinedData = taskFinishBean?.item?.examined_data
            // The evaluation section appears only when examined_data has at least one entry.
            if (examinedData != null && examinedData.size > 0) {
                //已经批阅
                ll_examined.visibility = View.VISIBLE
                setExaminedData(examinedData)
            } else {
                ll_examined.visibility = View.GONE
            }

            // The review button shows only when needExamined is exactly 1; the list then gets a
            // minimum height of 300dp converted to pixels.
            if (needExamined == null || needExamined != 1) {
                bt_perusal.visibility = View.GONE
            } else {
                bt_perusal.visibility = View.VISIBLE
                rv_task_content.minimumHeight = DisplayUtil.dip2px(this, 300f)
            }
        }
        // The adapter is created once and bound to taskContentDatas, which setSubmitData has
        // already filled.
        if (taskDetailsContentAdapter == null) {
            taskDetailsContentAdapter = TaskDetailsContentAdapter(this, taskContentDatas)
            rv_task_content.adapter = taskDetailsContentAdapter
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both the request code and RESULT_OK must match; the dialog's button finishes this
        // screen.
        if (resultCode == Activity.RESULT_OK && requestCode == reviewSuccessResult) {
            DialogUtils.showBlockingMessage(this, "批阅完成", DialogInterface.OnClickListener { _, _ -> finish() })
        }
    }


    /**
     * 设置已批阅的录音列表适配器
     */
    @SuppressLint("SetTextI18n")
    private fun setupExaminedRecords() {
        // Old rows are removed before a new adapter is set, so every call redraws the whole list
        // from examinedRecords.
        nflv_examined_record.removeAllViews()
        nflv_examined_record.setAdapter(object : NestBaseAdapter<TaskContentBean>(R.layout.item_task_examined_record, examinedRecords) {

            override fun onBind(position: Int, listDatas: TaskContentBean, holder: NestViewHolder) {
                val tv_task_examined_record = holder.getView(R.id.tv_task_examined_record) as TextView
                val img_play = holder.getView(R.id.img_play) as ImageView
                val tv_duration = holder.getView(R.id.tv_duration) as TextView
                // Without a duration the label is blank rather than showing a number.
                if (listDatas.duration == null) {
                    tv_duration.text = ""
                } else {
                    // toInt drops any fraction, so a duration of 12.8 shows as 12 followed by the
                    // mark.
                    tv_duration.text = "${listDatas.duration!!.toInt()}”"
                }
                // The cast requires img_play's drawable to be an AnimationDrawable and throws
                // otherwise.
                val animationDrawable = img_play.drawable as AnimationDrawable
                if (listDatas.isPlaying) {
                    animationDrawable.start()

                } else {
                    // When idle, the animation is stopped, rewound to frame 0 and replaced by the
                    // static left_voice image.
                    animationDrawable.stop()
                    animationDrawable.selectDrawable(0)
                    img_play.setImageDrawable(null)
                    img_play.setImageResource(R.drawable.left_voice)
                }
                // Each row gets its own listener bound to that row's bean.
                tv_task_examined_record.setOnClickListener(RecordClickListener(listDatas))
            }
        })
    }


    private fun stopVoice() {
        try {
            // reset runs only while playing, but clearProgressSet runs either way; a player in the
            // wrong state raises IllegalStateException, which is printed.
            if (mediaPlayer.isPlaying) {
                mediaPlayer.reset()
            }
            mediaPlayer.clearProgressSet()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }


    /**
     * Applies the same play/stop toggle as onRowClick to the evaluation recordings.
     */
    private inner class RecordClickListener(private val bean: TaskContentBean) : View.OnClickListener {
        override fun onClick(v: View) {
            if (v.id == R.id.tv_task_examined_record) {
                if (bean.isPlaying) {
                    bean.isPlaying = false
                    stopVoice()
                    setupExaminedRecords()
                    taskDetailsContentAdapter?.notifyDataSetChanged()
                } else {
                    if (playingBean != null) {
                        playingBean!!.isPlaying = false
                    }
                    playVoicePrepare(bean)
                }
            }
        }

    }


    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> {

                this@TaskFinishDetailsActivity.finish()
            }
            R.id.bt_perusal -> {
                // Passes the item id, which may be null, plus cgroupId, with reviewSuccessResult
                // as the request code checked in onActivityResult.
                TaskReviewActivity.Launcher.showActivity(this@TaskFinishDetailsActivity, taskFinishBean?.item?.id, cgroupId, reviewSuccessResult)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_finish_details)

        // initData needs the views set up here, and initEvent needs the adapter that initData
        // creates.
        initView()
        initData()
        initEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()

        // Releases the shared player so it no longer holds audio resources after the screen
        // closes.
        releasePlayer()
    }

    /**
     * 释放播放音
     */
    fun releasePlayer() {
        try {
            // The progress bar is detached before stop and release. Any exception, such as
            // stopping a player that never started, is printed and ignored.
            mediaPlayer.setProgressBar(null)
            mediaPlayer.stop()
            mediaPlayer.release()
            mediaPlayer.clearProgressSet()
        } catch (error: Exception) {
            error.printStackTrace()
        }


    }

    private fun playVoicePrepare(bean: TaskContentBean) {
        // The cache file name is the MD5 of the voice URL inside voiceCacheDir, the same name the
        // download writes, so a downloaded file is found on the next tap.
        val file = File(MainApplication.getInstance().voiceCacheDir + File.separator + Md5Util.MD5(bean.voice))
        // localUrl is set before the check so playVoice has a path in either branch.
        bean.localUrl = MainApplication.getInstance().voiceCacheDir + File.separator + Md5Util.MD5(bean.voice)
        if (file.exists()) {
            playVoice(bean)
        } else {
            LogUtils.e("@@@", "@@::22222")
            downloadVoiceFile(bean)

        }
    }


    private fun downloadVoiceFile(bean: TaskContentBean) {

        // An empty URL shows a toast and plays nothing.
        if (TextUtils.isEmpty(bean.voice)) {
            ToastUtils.showSingletonToast("无效的音频地址")
            return
        }

        OKHttpDownloadUtils.get().download(bean.voice, MainApplication.getInstance().voiceCacheDir, Md5Util.MD5(bean.voice), object : OKHttpDownloadUtils.OnDownloadListener {
            override fun onDownloading(progress: Int) {
            }

            // Returning false means the download is never cancelled from here.
            override fun isCancel(): Boolean {
                return false
            }

            override fun onDownloadSuccess() {
                LogUtils.e("@@@", "@@::333333333333")
                bean.localUrl = MainApplication.getInstance().voiceCacheDir + File.separator + Md5Util.MD5(bean.voice)
                // The success callback is handed to the UI thread, and playback is skipped if the
                // screen is already finishing.
                runOnUiThread { if (!isFinishing) playVoice(bean) }
            }

            override fun onDownloadFailed() {
                // A failed download only shows a toast; no row is marked as playing.
                runOnUiThread { ToastUtils.showSingletonToast("音频加载失败") }
            }
        })

    }


    private fun playVoice(bean: TaskContentBean) {
        try {
            // reset returns the shared player to idle so a new source can be set even while
            // another recording plays.
            mediaPlayer.reset()
            mediaPlayer.setDataSource(bean.localUrl)
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // isPlaying and playingBean are set only once preparation finishes, then both lists
            // are redrawn so the animation starts.
            mediaPlayer.setOnPreparedListener(MediaPlayer.OnPreparedListener { mp ->
                bean.isPlaying = true
                mp.start()
                playingBean = bean
                setupExaminedRecords()
                taskDetailsContentAdapter?.notifyDataSetChanged()
            })

            // On completion the player is reset and the state cleared, so the next tap starts from
            // scratch.
            mediaPlayer.setOnCompletionListener {
                it.reset()
                bean.isPlaying = false
                mediaPlayer.clearProgressSet()
                playingBean = null
                setupExaminedRecords()

                taskDetailsContentAdapter?.notifyDataSetChanged()
            }
            // Preparation is synchronous; an IOException from setDataSource or prepare is printed
            // and nothing plays.
            mediaPlayer.prepare()
        } catch (e1: IOException) {
            e1.printStackTrace()
        }
    }


}
