/*
 * Lets the user build a task answer out of ordered content blocks (text, photo groups and voice
 * clips) and submit it as JSON. Intent extras give the task and group ids and the photo and text
 * limits, and one empty text block is added at start. Photos go through a permission check, then
 * camera or album, then a 600x600 crop, compression and upload before they become a block. Voice
 * goes through a permission check, then recording in click or press mode, paced by a one-second
 * handler tick and capped at maxVoiceTime, then an upload to Qiniu before it becomes a block.
 * typeFlag remembers the type of the last block added, so photos uploaded in a row join one block
 * while any other action starts a new one; one shared media player plays voice blocks, downloading
 * them into a cache first if needed.
 */
package com.callato.caibeitv.activity

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.qiniu.android.storage.UploadOptions
import com.gartaria.caibeitv.R
import com.callato.caibeitv.MainApplication
import com.callato.caibeitv.adapter.TaskContentAdapter
import com.callato.caibeitv.entity.EventBusBean
import com.callato.caibeitv.entity.ImageTypeBean
import com.callato.caibeitv.entity.PhotoBean
import com.callato.caibeitv.entity.RecordBean
import com.callato.caibeitv.entity.TaskContentBean
import com.callato.caibeitv.entity.TaskDetailsBean
import com.callato.caibeitv.extra.stats.EventStatistics
import com.callato.caibeitv.network.EventTracker
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.network.request.UploadHeadRequest
import com.callato.caibeitv.ui.view.VoicePressImage
import com.callato.caibeitv.ui.view.dialog.PhotoPopupDialog
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.BitmapUtil
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.DeviceInfoUtil
import com.callato.caibeitv.utils.FileUtils
import com.callato.caibeitv.utils.InputTools
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.Md5Util
import com.callato.caibeitv.utils.OKHttpDownloadUtils
import com.callato.caibeitv.utils.PermissionUtils
import com.callato.caibeitv.utils.QiniuUploadUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UriUtils
import com.callato.caibeitv.utils.voice.RecordOnCompleleListener
import com.callato.caibeitv.utils.voice.UserMediaPlayer
import com.callato.caibeitv.utils.voice.VoiceManager
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

import org.greenrobot.eventbus.EventBus

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import java.io.File
import java.io.IOException

/**
 * Every toolbar and recording button is routed through onClick, which checks VoiceManager's
 * recording state first for most actions, so a running recording is not left behind.
 */
class DoTaskActivity : PermissionBaseActivity(), View.OnClickListener {
    /**
     * In seconds; the timer tick compares timeCount against it, so a recording stops on the 60th
     * tick.
     */
    private val maxVoiceTime = 60 //语音录制时间最大限制
    /**
     * The default is replaced by the task's max_img in initData and compared with photos.size,
     * which counts photos across all photo blocks.
     */
    private var maxPhoto = 9 //最大拍照数
    /**
     * The default is replaced by the task's max_str and copied into every new text block.
     */
    private var maxStr = 1000 //最大字数

    /**
     * Read from the intent and sent as "job_item" on submit and as the second target id in
     * tracking.
     */
    private var taskId = ""
    /**
     * Read from the intent and sent as "cgroup" on submit and as the first target id in tracking.
     */
    private var cgroupId = ""

    private var taskDetailsBean: TaskDetailsBean? = null

    /**
     * Drives the recording clock: message 1000 is a one-second tick that re-posts itself until
     * timeCount reaches maxVoiceTime, and every stop path must call removeMessages(1000) or the
     * clock keeps running.
     */
    private val timerHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            msg?.let {
                when (it.what) {
                    1000 -> {
                        // timeCount counts whole seconds since the last startRecord, because each
                        // start path resets it to 0.
                        timeCount++
                        if (timeCount >= maxVoiceTime) {
                            //录音时间达到最长
                            if (voiceMode == 1) {
                                // A programmatic click goes through onClick to
                                // toggleClickRecording, so the time-limit stop follows the same
                                // path as a user tap, including processClickVoiceRecodeFinish.
                                findViewById<ImageView>(R.id.iv_voice_recode_click).performClick()
                            } else {
                                // In press mode the press view is told to stop, and its release
                                // handling is expected to finish the recording.
                                findViewById<VoicePressImage>(R.id.img_press_mode).stopRecording()
                            }
                        } else {
                            //录音中
                            sendEmptyMessageDelayed(1000, 1000L)
                            if (voiceMode == 1) {//点击录制，显示已录时长
                                // Click mode shows elapsed time against the limit, for example 12
                                // and 60 after twelve ticks.
                                findViewById<TextView>(R.id.tv_center).text =
                                        Html.fromHtml(
                                                getString(R.string.record_time, timeCount, maxVoiceTime))
                            } else {
                                // Press mode counts down instead: after 12 ticks with a 60-second
                                // limit the label shows 48.
                                val time = maxVoiceTime - timeCount
                                findViewById<TextView>(R.id.tv_center).text =
                                        Html.fromHtml(getString(R.string.record_time_count_doun, time))
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Ordered content blocks. The adapter holds this same list, so every change here must be
     * followed by notifyDataSetChanged, and submit serializes it as it stands.
     */
    private val taskContentDatas = arrayListOf<TaskContentBean>() //作业内容数据源

    private var taskContentAdapter: TaskContentAdapter? = null

    /**
     * Created on first use in showPicSelectSheet and reused afterwards; its listener is set again
     * on each show.
     */
    private var bottomPhotoDialog: PhotoPopupDialog? = null
    private var permissionUtils: PermissionUtils? = null

    /**
     * Holds the file URI for the current photo step. It starts as the camera output or album copy
     * target and is then swapped for the crop output, so onActivityResult reads the right file. It
     * is saved in the instance state so it survives recreation while another activity is in front.
     */
    private var selectPicUri: Uri? = null

    /**
     * One progress dialog shared by the album copy, the photo upload and the audio upload; it is
     * created the first time any of them needs it.
     */
    private var progressDialog: Dialog? = null

    /**
     * 1 means the last block is text and 2 means photos are being appended to photoContentBean. 3
     * follows a voice block, and 0 is set after submit or after a photo block empties. Any value
     * other than 2 makes the next photo start a new block.
     */
    private var typeFlag = 1 //作业类型（1-文字，2-照片，3-语音）

    /**
     * The voice block currently playing; onRowClick clears its flag before starting another, and
     * completion sets it back to null.
     */
    private var playingBean: TaskContentBean? = null

    /**
     * The photo block that later uploads join while typeFlag stays 2.
     */
    private var photoContentBean: TaskContentBean? = null

    /**
     * A flat list of uploaded photos over all blocks, used only for the maxPhoto cap; deleting a
     * photo inside a block removes it here as well.
     */
    private val photos = arrayListOf<PhotoBean>()

    companion object {
        // Shared by the camera intent and the Matisse picker; onActivityResult tells them apart by
        // the Matisse result extra.
        private val REQUEST_CODE_CAPTURE = 100
        private val REQUEST_CODE_CROP = 101

        private val REQUEST_CODE_RESERVED = 1021

        private val TASK_ID_EXTRA = "task_id"

        private val CGROUP_ID_EXTRA = "cgroup_id"

        private val PHOTO_URI = "photo_uri"

        private val TASK_DETAILS_EXTRA = "TaskDetailsBean"

        // The details bean travels as a Serializable extra, and initData casts it without a null
        // check, so passing null makes the new activity fail in onCreate.
        fun start(mContext: Context, task_id: String, cgroup_id: String, bean: TaskDetailsBean?) {
            mContext.startActivity(Intent(mContext, DoTaskActivity::class.java).apply {
                putExtra(TASK_ID_EXTRA, task_id)
                putExtra(CGROUP_ID_EXTRA, cgroup_id)
                putExtra(TASK_DETAILS_EXTRA, bean)
            })
        }
    }

    /**
     * initData must run before initEvent, because initEvent attaches the row listeners to the
     * adapter that initData creates; in the other order the safe call would skip that step without
     * any error.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectPicUri = savedInstanceState?.getParcelable(PHOTO_URI)
        setContentView(R.layout.activity_do_task)
        initView()
        initData()
        initEvent()
    }

    /**
     * Keeps the pending photo URI so the camera or crop result can still find its file after the
     * activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(PHOTO_URI, selectPicUri)
    }

    /**
     * Frees the shared player so a playing clip stops when the screen closes.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseMediaPlayer()
    }

    /**
     * Back is swallowed while VoiceManager reports a running recording, and a toast is shown;
     * every other key goes to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                return if (VoiceManager.getInstance(this).isRecording()) {
                    ToastUtils.showSingletonToast(R.string.recording_not_click)
                    true
                } else {
                    super.onKeyDown(keyCode, event)
                }
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                if (VoiceManager.getInstance(this).isRecording()) {
                    ToastUtils.showSingletonToast(R.string.recording_not_click)
                    return
                }
                InputTools.HideKeyboard(v)
                finish()
            }

            // Empty text blocks are stripped before submitting, and the list is refreshed so the
            // screen matches what is sent. typeFlag is reset to 0 so the next text or photo starts
            // a new block.
            R.id.tv_submit -> {
                if (VoiceManager.getInstance(this).isRecording()) {
                    ToastUtils.showSingletonToast(R.string.recording_not_click)
                } else {
                    removeEmptyText()
                    taskContentAdapter?.notifyDataSetChanged()
                    typeFlag = 0
                    submitTaskRequest()
                }
            }

            // If the last block is already text, tapping only hides the recording panel and opens
            // the keyboard; otherwise a new text block is appended.
            R.id.ll_text -> {
                if (VoiceManager.getInstance(this).isRecording()) {
                    ToastUtils.showSingletonToast(R.string.recording_not_click)
                } else {
                    if (typeFlag == 1) {
                        findViewById<RelativeLayout>(R.id.rl_recording).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_record_status).visibility = View.GONE
                        InputTools.showKeyboard(this)
                    } else {
                        addTextContent()
                    }
                }
            }
            R.id.ll_picture -> {
                if (VoiceManager.getInstance(this).isRecording()) {
                    ToastUtils.showSingletonToast(R.string.recording_not_click)
                } else {
                    InputTools.HideKeyboard(v)
                    findViewById<RelativeLayout>(R.id.rl_recording).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_record_status).visibility = View.GONE
                    // For example, with maxPhoto 9 and nine photos uploaded across any number of
                    // blocks, the toast is shown and the permission and picker steps are skipped.
                    if (photos.size < maxPhoto) {
                        methodRequiresPermission()
                    } else {
                        ToastUtils.showSingletonToast("最多只能选择${maxPhoto}张照片")
                    }
                }
            }
            // Unlike the other buttons this one does not check for a running recording; it only
            // asks for permissions and then shows the recording panel.
            R.id.ll_voice -> {
                InputTools.HideKeyboard(v)
                methodRequiresRecirdAudioPermission()
            }
            R.id.tv_right -> {
                switchToPressMode()
            }
            R.id.tv_left -> {
                switchToClickMode()
            }
            R.id.iv_voice_recode_click -> {
                toggleClickRecording()
            }
            // Discards the recorded clip in VoiceManager and puts the click-mode controls back in
            // their idle state without uploading.
            R.id.tv_delete -> {
                VoiceManager.getInstance(this).deleteVoice()
                findViewById<ImageView>(R.id.iv_voice_recode_click).isSelected = false
                findViewById<TextView>(R.id.tv_center).text = getString(R.string.click_start)
                findViewById<ImageView>(R.id.iv_voice_recode_click_sure).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.ll_record_shadow).visibility = View.GONE
            }
            // This listener only serves taps made before processClickVoiceRecodeFinish runs,
            // because that method replaces the view's click listener with one that also uploads.
            R.id.iv_voice_recode_click_sure -> {
                findViewById<ImageView>(R.id.iv_voice_recode_click).isSelected = false
                findViewById<RelativeLayout>(R.id.ll_record_shadow).visibility = View.GONE
                findViewById<TextView>(R.id.tv_center).text = getString(R.string.click_start)
                findViewById<ImageView>(R.id.iv_voice_recode_click_sure).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
            }
        }
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.rv_task_content).layoutManager = LinearLayoutManager(this)
    }

    /**
     * Requests the upload configuration and token that uploadAudio reads later, then reads the
     * intent and builds the first text block and the adapter.
     */
    private fun initData() {
        //获取上传七牛的token和配置
        QiniuUploadUtils.get().getUploadFileConfig()
        // The cancel callback is empty, so the user declining here has no effect on this screen.
        permissionUtils = PermissionUtils(this, object : PermissionUtils.PermissionIntserface {
            override fun onUserCancelPermission() {

            }
        }, this.getString(R.string.get_head_permisson__tips))

        taskId = intent.getStringExtra(TASK_ID_EXTRA)
        cgroupId = intent.getStringExtra(CGROUP_ID_EXTRA)
        // A non-null cast: a missing extra throws here instead of leaving the property null.
        taskDetailsBean = intent.getSerializableExtra(TASK_DETAILS_EXTRA) as TaskDetailsBean

        // The task's limits replace the defaults before the first text block copies maxStr.
        taskDetailsBean?.let {
            maxPhoto = it.max_img
            maxStr = it.max_str
        }

        // The block is added while the adapter is still null, so no refresh happens here; the
        // adapter created next is built over the same list and shows the block.
        addTextContent()

        if (taskContentAdapter == null) {
            taskContentAdapter = TaskContentAdapter(this, taskContentDatas)
            findViewById<RecyclerView>(R.id.rv_task_content).adapter = taskContentAdapter
        }
    }

    private fun initEvent() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_text).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_picture).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_voice).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_left).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_voice_recode_click).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delete).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_voice_recode_click_sure).setOnClickListener(this)
        taskContentAdapter?.setOnItemClickListener(object : TaskContentAdapter.ContentItemClickListener {
            // Removes the photo from both the flat cap list and its block. If the block becomes
            // empty it is removed and typeFlag goes to 0, so the next upload opens a new block;
            // otherwise only that block's inner photo adapter is refreshed.
            override fun onPhotoDelete(v: View?, parentPos: Int, positon: Int) {
                val bean = taskContentDatas[parentPos].images.get(positon)
                photos.remove(bean)
                taskContentDatas[parentPos].images.removeAt(positon)
                if (taskContentDatas[parentPos].images.size == 0) {
                    taskContentDatas.removeAt(parentPos)
                    taskContentAdapter?.notifyDataSetChanged()
                    typeFlag = 0
                } else {
                    taskContentDatas[parentPos].getPhotoAdapter(this@DoTaskActivity, true).notifyDataSetChanged()
                }
            }

            // The viewer list uses each photo's remote url for both image fields with 0 sizes, and
            // the viewer opens at the tapped index.
            override fun onPhotoClick(v: View?, parentPos: Int, positon: Int) {
                val imageList = taskContentDatas.get(parentPos).images
                if (imageList != null && imageList.size > 0) {
                    val bean = ImageTypeBean() //新建图片实体列表
                    imageList.forEach {
                        bean.imageList.add(ImageTypeBean.ImageTypeItemBean(it.url, it.url, 0, 0))
                    }
                    ShowBigImageViewActivity.start(this@DoTaskActivity, bean, positon)
                }
            }

            // Tapping a playing row stops it. Tapping another row clears the old row's flag, and
            // playVoicePrepare's reset stops the old audio before the new clip starts.
            override fun onRowClick(v: View?, position: Int) {
                val bean = taskContentDatas.get(position)
                if (bean.isPlaying()) {
                    bean.isPlaying = false
                    stopVoice()
                    taskContentAdapter?.notifyDataSetChanged()
                } else {
                    if (playingBean != null) {
                        playingBean?.isPlaying = false
                    }
                    playVoice(bean)
                }
            }

            // Only the block list changes here; photos, playingBean and typeFlag are left as they
            // are.
            override fun onRowDelete(v: View?, position: Int) {
                taskContentDatas.removeAt(position)
                taskContentAdapter?.notifyDataSetChanged()
            }
        })

        // Press mode: a press starts recording and the clock. Cancel stops and discards the clip
        // with a toast, and release stops it and passes the clip to processPressVoiceRecodeFinish.
        findViewById<VoicePressImage>(R.id.img_press_mode).setVoiceListener(object : VoicePressImage.VoiceListener {
            override fun onPress() {
                findViewById<RelativeLayout>(R.id.ll_record_shadow)?.visibility = View.VISIBLE
                VoiceManager.getInstance(this@DoTaskActivity)
                        .startRecord(object : RecordOnCompleleListener {
                            override fun onComplete(voicepath: String, voiceDuration: Long, voiceTicket: String) {
                                processPressVoiceRecodeFinish(voicepath, voiceDuration)
                            }

                            override fun onMaxDuration() {
                                ToastUtils.showSingletonToast("录音失败")
                            }
                        }, 1)

                // The clock is reset for each new press, so the countdown starts again from
                // maxVoiceTime.
                timeCount = 0
                timerHandler.sendEmptyMessageDelayed(1000, 1000L)
            }

            override fun onCancel() {
                // The tick is removed before stopping, so a late tick cannot call stopRecording
                // after the cancel.
                timerHandler.removeMessages(1000)
                findViewById<RelativeLayout>(R.id.ll_record_shadow)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_center)?.text = getString(R.string.click_start)
                VoiceManager.getInstance(this@DoTaskActivity)
                        .stopRecord(object : RecordOnCompleleListener {
                            override fun onComplete(voicepath: String, voiceDuration: Long, voiceTicket: String) {
                                ToastUtils.showSingletonToast("取消发送")
                            }

                            override fun onMaxDuration() {
                                ToastUtils.showSingletonToast("录音失败")
                            }
                        })
            }

            override fun onRelease() {
                findViewById<RelativeLayout>(R.id.ll_record_shadow)?.visibility = View.GONE
                timerHandler.removeMessages(1000)
                VoiceManager.getInstance(this@DoTaskActivity)
                        .stopRecord(object : RecordOnCompleleListener {
                            override fun onComplete(voicepath: String, voiceDuration: Long, voiceTicket: String) {
                                processPressVoiceRecodeFinish(voicepath, voiceDuration)
                            }

                            override fun onMaxDuration() {
                                ToastUtils.showSingletonToast("录音失败")
                            }
                        })
            }
        })
    }

    /**
     * 1 is click-to-toggle recording and 2 is press-and-hold; the timer tick and
     * toggleClickRecording both branch on it.
     */
    private var voiceMode = 1
    private var timeCount = 0
    /**
     * Shows the click-mode controls and disables its own tab. It does not check for a running
     * recording, unlike switchToPressMode.
     */
    private fun switchToClickMode() {
        findViewById<View>(R.id.left_padding).visibility = View.VISIBLE
        findViewById<View>(R.id.right_padding).visibility = View.GONE
        findViewById<VoicePressImage>(R.id.img_press_mode).visibility = View.GONE
        findViewById<TextView>(R.id.tv_left).isEnabled = false
        findViewById<TextView>(R.id.tv_right).isEnabled = true
        voiceMode = 1
    }

    /**
     * Switching is refused while recording or while the recording overlay is still shown (for
     * example, after a click recording that has not been confirmed yet), so two modes never share
     * one recording.
     */
    private fun switchToPressMode() {
        if (VoiceManager.getInstance(this).isRecording()
                || findViewById<RelativeLayout>(R.id.ll_record_shadow).visibility == View.VISIBLE) {
            ToastUtils.showSingletonToast(R.string.recording_not_click)
            return
        } else {
            findViewById<View>(R.id.left_padding).visibility = View.GONE
            findViewById<View>(R.id.right_padding).visibility = View.VISIBLE
            findViewById<VoicePressImage>(R.id.img_press_mode).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_left).isEnabled = true
            findViewById<TextView>(R.id.tv_right).isEnabled = false
            voiceMode = 2
        }
    }

    /**
     * The button's selected state is the click-mode recording flag: unselected starts a recording
     * and the clock, selected stops it. Both paths finish in processClickVoiceRecodeFinish.
     */
    private fun toggleClickRecording() {
        if (voiceMode == 1) {
            if (!findViewById<ImageView>(R.id.iv_voice_recode_click).isSelected) {
                findViewById<ImageView>(R.id.iv_voice_recode_click).isSelected = true
                findViewById<RelativeLayout>(R.id.ll_record_shadow).visibility = View.VISIBLE

                VoiceManager.getInstance(this).startRecord(object : RecordOnCompleleListener {
                    override fun onComplete(voicepath: String, voiceDuration: Long, voiceTicket: String) {
                        processClickVoiceRecodeFinish(voicepath, voiceDuration)
                    }

                    override fun onMaxDuration() {
                        ToastUtils.showSingletonToast("录音失败")
                    }
                }, 1)
                // The label shows 0 against the limit at once, because the first tick only arrives
                // a second later.
                findViewById<TextView>(R.id.tv_center).text = Html.fromHtml(getString(R.string.record_time, 0, maxVoiceTime))
                timeCount = 0
                timerHandler.sendEmptyMessageDelayed(1000, 1000L)
            } else {
                findViewById<ImageView>(R.id.iv_voice_recode_click).isSelected = false
                timerHandler.removeMessages(1000)
                VoiceManager.getInstance(this).stopRecord(object : RecordOnCompleleListener {
                    override fun onComplete(voicepath: String, voiceDuration: Long, voiceTicket: String) {
                        processClickVoiceRecodeFinish(voicepath, voiceDuration)
                    }

                    override fun onMaxDuration() {
                        ToastUtils.showSingletonToast("录音失败")
                    }
                })
            }
        }
    }

    /**
     * Duration is in milliseconds. -1 means recording failed, under 1000 is too short, and an
     * empty path is a failure; each of these stops without an upload. On success the overlay stays
     * up with confirm and delete, so the user decides.
     */
    private fun processClickVoiceRecodeFinish(voicepath: String, voiceDuration: Long) {
        timeCount = 0
        timerHandler.removeMessages(1000)
        // This branch leaves the overlay visible, unlike the two branches after it.
        if (voiceDuration == -1L) {
            ToastUtils.showSingletonToast("录音出错，请检查是否开启权限")
            return
        } else if (voiceDuration < 1000) {
            findViewById<RelativeLayout>(R.id.ll_record_shadow).visibility = View.GONE
            ToastUtils.showSingletonToast("录音过短")
            return
        } else if (TextUtils.isEmpty(voicepath)) {
            findViewById<RelativeLayout>(R.id.ll_record_shadow).visibility = View.GONE
            ToastUtils.showSingletonToast("录音失败")
            return
        }
        findViewById<ImageView>(R.id.iv_voice_recode_click_sure).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
        // Whole seconds, truncated: 45500 ms gives 45. Only values above 60 are bumped and then
        // clamped, for example 61000 ms gives 61, then 62, then 60.
        var tempTime = voiceDuration / 1000
        if (tempTime > 60) {
            tempTime += 1
            if (tempTime > maxVoiceTime) {
                tempTime = maxVoiceTime.toLong()
            }
        }
        findViewById<TextView>(R.id.tv_center).text = Html.fromHtml(getString(R.string.record_time_finish, tempTime))
        // Replaces the view's listener with one tied to this clip's path and duration, so
        // confirming resets the controls and uploads the clip. The duration sent is truncated:
        // 45500 ms is stored as 45.
        findViewById<ImageView>(R.id.iv_voice_recode_click_sure).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<ImageView>(R.id.iv_voice_recode_click).isSelected = false
                findViewById<RelativeLayout>(R.id.ll_record_shadow).visibility = View.GONE
                findViewById<TextView>(R.id.tv_center).text = getString(R.string.click_start)
                findViewById<ImageView>(R.id.iv_voice_recode_click_sure).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_delete).visibility = View.GONE

                //上传
                val voice = RecordBean()
                voice.localUrl = voicepath
                voice.duration = (voiceDuration / 1000).toInt()
                uploadAudio(voice)
            }
        })
    }

    /**
     * The press-mode ending uses the same checks as click mode, but it hides the overlay first and
     * uploads at once, with no confirm step.
     */
    private fun processPressVoiceRecodeFinish(voicepath: String, voiceDuration: Long) {
        timeCount = 0
        findViewById<RelativeLayout>(R.id.ll_record_shadow).visibility = View.GONE
        timerHandler.removeMessages(1000)
        if (voiceDuration == -1L) {
            ToastUtils.showSingletonToast("录音出错，请检查是否开启权限")
            return
        } else if (voiceDuration < 1000) {
            ToastUtils.showSingletonToast("录音过短")
            return
        } else if (TextUtils.isEmpty(voicepath)) {
            ToastUtils.showSingletonToast("录音失败")
            return
        }
        findViewById<TextView>(R.id.tv_center).text = getString(R.string.click_start)
        findViewById<ImageView>(R.id.iv_voice_recode_click_sure).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
        //上传
        val voice = RecordBean()
        voice.localUrl = voicepath
        voice.duration = (voiceDuration / 1000).toInt()
        uploadAudio(voice)
    }

    /**
     * Always appends a new empty text block limited to maxStr and marks text as the last type.
     */
    private fun addTextContent() {
        typeFlag = 1
        val taskContentBean = TaskContentBean()
        taskContentBean.type = 1
        taskContentBean.max_str = maxStr
        taskContentDatas.add(taskContentBean)
        taskContentAdapter?.notifyDataSetChanged()
    }

    /**
     * 删除没有内容的文本任务数据
     */
    private fun removeEmptyText() {
        // Walks backwards so that removing an element never shifts one that is still to be
        // checked; removal is by object, not by index.
        for (i in taskContentDatas.size - 1 downTo 0) {
            val bean = taskContentDatas[i]
            if (bean.type == 1 && TextUtils.isEmpty(bean.text)) {
                taskContentDatas.remove(bean)
            }
        }
    }

    /**
     * Opens the Matisse picker for a single image; its result comes back under
     * REQUEST_CODE_CAPTURE, where the path extra identifies it.
     */
    private fun selectPic() {
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(false)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)
                .forResult(REQUEST_CODE_CAPTURE)
    }

    /**
     * EasyPermissions calls this method again with request code 101 once the camera and storage
     * permissions are granted, so the photo sheet opens without a second tap.
     */
    @AfterPermissionGranted(101)
    private fun methodRequiresPermission() {
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            showPicSelectSheet()
        } else {
            EasyPermissions.requestPermissions(this, "使用相机、访问相册需要相机和存储权限",
                    101, *perms)
        }
    }

    /**
     * Both options first create a new provider URI named by the current time. The camera writes
     * straight into it, while the album path copies the picked file into it later in
     * handleMatisseResult.
     */
    private fun showPicSelectSheet() {
        if (bottomPhotoDialog == null) {
            bottomPhotoDialog = PhotoPopupDialog(this)
        }
        bottomPhotoDialog?.setOnItemClickListener(object : PhotoPopupDialog.PhotoActionListener {
            override fun onCameraClick(dialog: PhotoPopupDialog) {
                dialog.dismiss()
                selectPicUri = UriUtils.getProviderUri(
                        this@DoTaskActivity,
                        System.currentTimeMillis().toString() + ".jpg")
                val intent = BitmapUtil.buildImageCaptureIntent(selectPicUri)
                startActivityForResult(intent, REQUEST_CODE_CAPTURE)
            }

            override fun onAlbumClick(dialog: PhotoPopupDialog) {
                dialog.dismiss()
                selectPicUri = UriUtils.getProviderUri(
                        this@DoTaskActivity,
                        System.currentTimeMillis().toString() + ".jpg")
                selectPic()
            }
        })
        // Guards against showing the reused dialog twice when the button is tapped again.
        if (!bottomPhotoDialog!!.isShowing) {
            bottomPhotoDialog?.show()
        }
    }

    /**
     * After code-103 permissions are granted, EasyPermissions calls this method again, which shows
     * the recording panel and status bar; recording itself starts from those controls.
     */
    @AfterPermissionGranted(103)
    private fun methodRequiresRecirdAudioPermission() {
        val perms = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            findViewById<RelativeLayout>(R.id.rl_recording).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_record_status).visibility = View.VISIBLE
        } else {
            EasyPermissions.requestPermissions(this, "录制音频需要录音、存储相关权限",
                    103, *perms)
        }
    }

    /**
     * Camera or album result: album picks are copied and then cropped, and camera shots are
     * cropped straight from selectPicUri. Each crop writes to a new URI that becomes selectPicUri,
     * so the crop branch reads the cropped file and uploads it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_CAPTURE) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.hasExtra("extra_result_selection_path")) {
                    handleMatisseResult(data)
                } else {
                    val outputUri = UriUtils.getProviderUri(
                            this, System.currentTimeMillis().toString() + ".jpg")
                    val intent = BitmapUtil.buildImageCropIntent(
                            selectPicUri, outputUri, 600, 600, false)
                    selectPicUri = outputUri
                    startActivityForResult(intent, REQUEST_CODE_CROP)
                }
            }
        } else if (requestCode == REQUEST_CODE_CROP) {
            if (resultCode == RESULT_OK) {
                val path = UriUtils.getPath(this, selectPicUri)
                val bean = PhotoBean()
                bean.localPath = path
                uploadPhoto(bean)
            }
        }
    }

    /**
     * Copies the first picked file into selectPicUri's file on an IO thread with the progress
     * dialog shown. Back on the main thread, a successful copy starts the crop from that URI, and
     * a failed copy shows the invalid-path toast.
     */
    private fun handleMatisseResult(data: Intent) {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()
        val paths = Matisse.obtainPathResult(data)
        Observable.fromCallable {
            FileUtils.copyFile(paths[0], UriUtils.getPath(this@DoTaskActivity, selectPicUri))
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    progressDialog?.dismiss()
                    if (it) {
                        val outputUri = UriUtils.getProviderUri(this, System.currentTimeMillis().toString() + ".jpg")
                        val intent = BitmapUtil.buildImageCropIntent(selectPicUri, outputUri,
                                600, 600, false)
                        selectPicUri = outputUri
                        startActivityForResult(intent, REQUEST_CODE_CROP)
                    } else {
                        ToastUtils.getToast(R.string.invaledate_path).show()
                    }
                }
    }

    /**
     * Rejects a missing path or an empty or absent file, then compresses in place before
     * uploading. On success the photo joins photoContentBean while typeFlag is 2; otherwise a new
     * photo block is created.
     */
    private fun uploadPhoto(bean: PhotoBean) {
        val localPath = bean.localPath
        if (TextUtils.isEmpty(localPath)) {
            ToastUtils.getToast(R.string.invaledate_path).show()
            return
        }
        val file = File(localPath)
        if (!file.exists() || file.length() == 0L) {
            ToastUtils.getToast(R.string.invaledate_path).show()
            return
        }
        // Its own comment gives the 204800 target as 200 KB, that is 200 × 1024 bytes; a false
        // return stops the upload and shows the processing-error toast.
        if (BitmapUtil.compressBitmap(localPath, 400, 400, 204800)) {
            //压缩图片至200kb
            if (progressDialog == null) {
                progressDialog = DialogUtils.createProgressDialog(this)
            }
            progressDialog?.show()
            HttpManager.getInstance().postWithContext(this, object : UploadHeadRequest(localPath) {
                override fun onUploadFailure(message: String?) {
                    ToastUtils.showToast("图片上传失败")
                    progressDialog?.dismiss()
                }

                override fun onUploadSuccess(thumbUrl: String?, url: String?) {
                    progressDialog?.dismiss()
                    bean.url = url
                    if (typeFlag == 2) {
                        photos.add(bean)
                        // Adds to the open photo block and refreshes only that block's inner photo
                        // list, not the outer list.
                        photoContentBean?.images?.add(bean)
                        photoContentBean?.getPhotoAdapter(this@DoTaskActivity, true)?.notifyDataSetChanged()
                    } else {
                        addPhotoContent(bean)
                    }
                }
            })
        } else {
            ToastUtils.showToast("图片处理错误")
        }
    }

    /**
     * Starts a photo block with this one photo and makes it the target for the next uploads.
     * removeEmptyText then drops blank text blocks, so a blank text block placed before the photo
     * disappears.
     */
    private fun addPhotoContent(bean: PhotoBean) {
        typeFlag = 2
        val imageList = arrayListOf<PhotoBean>()
        photos.add(bean)
        imageList.add(bean)
        val taskContentBean = TaskContentBean()
        taskContentBean.type = 2
        taskContentBean.images = imageList
        taskContentDatas.add(taskContentBean)
        photoContentBean = taskContentBean
        removeEmptyText()
        taskContentAdapter?.notifyDataSetChanged()
    }

    /**
     * One player is shared by all voice blocks, so starting a clip always replaces the one before
     * it.
     */
    private val mediaPlayer = UserMediaPlayer()

    /**
     * Each step runs inside one try, so a failure in an earlier step (for example, stop on a
     * player that was never prepared) skips the steps after it.
     */
    fun releaseMediaPlayer() {
        try {
            mediaPlayer.setProgressBar(null)
            mediaPlayer.stop()
            mediaPlayer.release()
            mediaPlayer.clearProgressSet()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun playVoice(bean: TaskContentBean) {
        // The cache file name is the MD5 of the remote voice url, so each url is downloaded once
        // and then played from voiceCacheDir.
        bean.localUrl = MainApplication.getInstance().voiceCacheDir + File.separator + Md5Util.MD5(bean.voice)
        if (File(bean.localUrl).exists()) {
            playVoicePrepare(bean)
        } else {
            downloadVoiceFile(bean)
        }
    }

    /**
     * Resets the player only while it is playing, which stops playback without releasing it, so
     * the same player can be prepared again.
     */
    private fun stopVoice() {
        try {
            if (mediaPlayer != null) {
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
     * Resets the player and prepares it synchronously from the cached file; playback starts, and
     * the row is marked as playing, only in the prepared callback. Completion resets the player
     * and clears the playing state.
     */
    private fun playVoicePrepare(bean: TaskContentBean) {
        try {
            LogUtils.e("@@@", "4444444444")
            mediaPlayer.reset()
            mediaPlayer.setDataSource(bean.localUrl)
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mp: MediaPlayer) {
                    bean.isPlaying = true
                    mp.start()
                    LogUtils.e("@@@", "55555555555")
                    playingBean = bean
                    taskContentAdapter?.notifyDataSetChanged()
                }
            })
            mediaPlayer.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: MediaPlayer) {
                    mp.reset()
                    bean.isPlaying = false
                    mediaPlayer.clearProgressSet()
                    LogUtils.e("@@@", "6666666")
                    playingBean = null
                    taskContentAdapter?.notifyDataSetChanged()
                }
            })
            mediaPlayer.prepare()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Downloads into the cache under the same MD5 name that playVoice checks. Both callbacks move
     * to the UI thread, and playback is skipped if the activity is finishing by then.
     */
    private fun downloadVoiceFile(bean: TaskContentBean) {
        if (TextUtils.isEmpty(bean.voice)) {
            ToastUtils.showSingletonToast("无效的音频地址")
            return
        }
        OKHttpDownloadUtils.get().download(bean.voice, MainApplication.getInstance().voiceCacheDir, Md5Util.MD5(bean.voice), object : OKHttpDownloadUtils.OnDownloadListener {
            override fun isCancel(): Boolean {
                return false
            }

            override fun onDownloading(progress: Int) {
            }

            override fun onDownloadFailed() {
                runOnUiThread { ToastUtils.showSingletonToast("音频加载失败") }
            }

            override fun onDownloadSuccess() {
                LogUtils.e("@@@", "33333333")
                bean.localUrl = MainApplication.getInstance().voiceCacheDir + File.separator + Md5Util.MD5(bean.voice)
                runOnUiThread { if (!isFinishing) playVoicePrepare(bean) }
            }
        })
    }

    /**
     * Adds a block holding the uploaded url and the duration in whole seconds, marks voice as the
     * last type, and drops blank text blocks.
     */
    private fun addVoiceContent(bean: RecordBean) {
        typeFlag = 3
        val taskContentBean = TaskContentBean()
        taskContentBean.type = 3
        taskContentBean.voice = bean.url
        taskContentBean.duration = bean.duration
        taskContentDatas.add(taskContentBean)
        removeEmptyText()
        taskContentAdapter?.notifyDataSetChanged()
    }

    /**
     * Called right after removeEmptyText, so a list holding only blank text is empty here; that
     * case shows a toast and puts one text block back for typing.
     */
    private fun submitTaskRequest() {
        if (taskContentDatas.size == 0) {
            ToastUtils.showToast("请输入作业内容")
            addTextContent()
            return
        }
        sendEvent()

        val url = Constant.URL_GET_PRACTICAL_TASK_SUBMIT
        val params = UrlParamsRequest()
        params.put("cgroup", cgroupId)
        params.put("job_item", taskId)
        // The whole block list, including each block's type, text, images, voice and duration
        // fields, goes out as one fastjson string.
        params.put("result", JSON.toJSONString(taskContentDatas))
        params.put("material", JSON.toJSONString(taskDetailsBean?.material))
        val dialog = DialogUtils.createProgressDialog(this)
        dialog.show()
        // Success and failure both send the same tracking event and differ only in status (1 for
        // success, 2 for failure) before closing the progress dialog.
        HttpManager.getInstance().post(object : JsonCallback(url, params) {
            override fun onSucceed(data: String?) {
                EventTracker.create("101700030001")
                        .setTargetId(cgroupId)
                        .setTargetIdTwo(taskId)
                        .setStatus(1)
                        .send()
                dialog.dismiss()
                // The success dialog blocks until confirmed; then an EventBus event with the
                // submit-success flag is posted and the screen closes.
                DialogUtils.showBlockingMessage(
                        this@DoTaskActivity, "提交成功",
                        DialogInterface.OnClickListener { _, _ ->
                            val bean = EventBusBean()
                            bean.setSubmitTaskSuccess(true)
                            EventBus.getDefault().post(bean)
                            finish()
                        })
            }

            override fun onFailure(code: Int, msg: String?) {
                EventTracker.create("101700030001")
                        .setTargetId(cgroupId)
                        .setTargetIdTwo(taskId)
                        .setStatus(2)
                        .send()
                dialog.dismiss()
                ToastUtils.showToast(msg)
            }
        })
    }

    /**
     * 事件统计
     */
    private fun sendEvent() {
        // Logs a fixed event with the group and task ids and the current time each time a submit
        // is attempted.
        val map = HashMap<String, String>()
        map["tg_id"] = cgroupId
        map["job_id"] = taskId
        EventStatistics.getInstance().logEvent(
                "15000000",
                "trainingcourse_dohomework",
                System.currentTimeMillis(), 0, map)
    }

    /**
     * Uploads the local clip to Qiniu under voiceFileName plus a device-and-path key. A response
     * that is not OK and not status 614 refreshes the upload config and offers a retry. Any other
     * response builds the public url from HOST plus the key, adds a voice block and hides the
     * recording panel.
     */
    private fun uploadAudio(bean: RecordBean) {
        val file = File(bean.localUrl)
        if (file.exists()) {//check the file whether is exist
            if (progressDialog == null) {
                progressDialog = DialogUtils.createProgressDialog(this)
            }
            progressDialog?.show()
            QiniuUploadUtils.get().getUploadManager()
                    .put(file, QiniuUploadUtils.get().voiceFileName + getFileKey(file), QiniuUploadUtils.get().qiniuToken, { key, info, response ->
                        progressDialog?.dismiss()
                        if (!info.isOK && info.statusCode != 614) {
                            runOnUiThread {
                                QiniuUploadUtils.get().getUploadFileConfig()
                                showUploadFailedDialog(bean)
                            }
                        } else {
                            bean.url = QiniuUploadUtils.get().HOST + key
                            addVoiceContent(bean)
                            findViewById<RelativeLayout>(R.id.rl_recording).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_record_status).visibility = View.GONE
                        }
                    }, UploadOptions(null, null, false, { _, _ ->
                progressDialog?.dismiss()
            }, null))
        } else {
            ToastUtils.showToast("文件不存在")
        }
    }

    /**
     * Builds the key from the device UUID, the MD5 of the absolute path and the extension, so the
     * same file on the same device always maps to the same key.
     */
    private fun getFileKey(file: File): String {
        return StringBuffer(DeviceInfoUtil.getUUID())
                .append(Md5Util.MD5(file.absolutePath)).append(".").append(getExtension(file)).toString()
    }

    /**
     * Takes everything after the first dot, but only when that dot is not the first character:
     * "voice.amr" gives "amr", "a.b.amr" gives "b.amr", and ".amr" or "voice" give "".
     */
    private fun getExtension(file: File): String {
        val fileName = file.name
        var fileExt = ""
        if (fileName.indexOf(".") > 0) {
            fileExt = fileName.substring(fileName.indexOf(".") + 1)
        }
        return fileExt
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Delete discards the clip and resets
     * the click-mode controls; retry calls uploadAudio again with the same bean, after the failure
     * path has already asked for new upload config.
     */
    private fun showUploadFailedDialog(bean: RecordBean) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("音频上传失败！")
        builder.setCancelable(false)
        builder.setNegativeButton("删除", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                VoiceManager.getInstance(this@DoTaskActivity).deleteVoice()
                findViewById<ImageView>(R.id.iv_voice_recode_click).isSelected = false
                findViewById<TextView>(R.id.tv_center).text = getString(R.string.click_start)
                findViewById<ImageView>(R.id.iv_voice_recode_click_sure).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.ll_record_shadow).visibility = View.GONE
            }
        })
        builder.setPositiveButton("重新上传", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                uploadAudio(bean)
            }
        })
        builder.create().show()
    }
}
