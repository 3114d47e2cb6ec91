/*
 * Lets a user compose one training-group message and hand it off, mostly by posting an
 * EventBusTrainingGroupMessageBean on EventBus and finishing. The message can be text, a recorded
 * voice clip, up to five pictures, a camera photo or clip, or an MP4 video. In question mode only
 * text and voice are offered; both go to the server through SubmitQuestionRequest, voice after an
 * upload, and a TrainingGroupBean notice follows. Recording runs a permission check, shows the
 * panel, starts VoiceManager plus a one-second Handler tick, then ends in
 * processClickVoiceRecodeFinish, which rebinds the send button. Several paths rebind that button,
 * so what send delivers depends on the last path taken.
 */
package com.callato.caibeitv.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.database.model.TrainingGroupBean
import com.callato.caibeitv.entity.EventBusTrainingGroupMessageBean
import com.callato.caibeitv.entity.QuestionCommentBean
import com.callato.caibeitv.extra.stats.EventStatistics
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.SubmitQuestionRequest
import com.callato.caibeitv.photogallery.ImageBean
import com.callato.caibeitv.photogallery.PicSelectActivity
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.BitmapUtil
import com.callato.caibeitv.utils.ConstUtils
import com.callato.caibeitv.utils.FileUtils
import com.callato.caibeitv.utils.InputTools
import com.callato.caibeitv.utils.PreferenceUtils
import com.callato.caibeitv.utils.QiniuUploadUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UriUtils
import com.callato.caibeitv.utils.Utils
import com.callato.caibeitv.utils.voice.RecordOnCompleleListener
import com.callato.caibeitv.utils.voice.UserMediaPlayer
import com.callato.caibeitv.utils.voice.VoiceManager
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class TrainingGroupSendMessageActivity : BaseOneActivity() {
    /**
     * Set from the intent in initData; true selects question mode, which submits text and voice to
     * the server instead of posting them locally and hides the picture, camera and video buttons.
     */
    private var isAskQuestion = false
    /**
     * Recording cap in seconds, shown in the tips and enforced by the timer; 60 by default, and
     * outside question mode replaced in initData by the stored training_group_audio_duration
     * preference (default 60).
     */
    private var MAX_VOICE_TIME = 60
    /**
     * Content URI of the camera photo set by startCamera and read back on result 10011; saved in
     * onSaveInstanceState and restored in onCreate so the result can still find the file after
     * recreation.
     */
    private var mSelectPicUri: Uri? = null
    /**
     * One progress dialog, lazily created and reused by sendCommentText, sendVoiceFile and
     * showProgressDialog; whichever runs first builds the dialog the others show.
     */
    private var progressDialog: Dialog? = null
    /**
     * Plays back the recorded clip; stopped when recording starts or the clip is deleted, reset
     * before sending, and its progress bar detached in onDestroy.
     */
    val mediaPlayer = UserMediaPlayer()
    /**
     * Group id from the intent extra; it goes into both SubmitQuestionRequest calls, the question
     * notice and the statistics params.
     */
    private var mGroupId = ""
    /**
     * Seconds elapsed in the current recording, zeroed by startRecordVoice and advanced once per
     * tick by RecordTimerHandler.
     */
    private var recordTime = 0

    /**
     * Drives the recording countdown; its message code 1000 is what stopRecordVoice and
     * processClickVoiceRecodeFinish cancel with removeMessages.
     */
    private val handle = RecordTimerHandler()

    /**
     * Each message counts one second and reschedules itself while under the cap, so one message
     * chain runs per recording. Example with MAX_VOICE_TIME 60: ticks move recordTime from 1 to
     * 59, updating the tips each time; the 60th tick stops the recording instead of rescheduling.
     */
    private inner class RecordTimerHandler : Handler() {

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            recordTime++

            if (recordTime < MAX_VOICE_TIME) {
                // Rescheduled before the view update, so the next tick is queued even when the
                // tips view is missing.
                sendEmptyMessageDelayed(1000, 1000L)
                val tipsTV = findViewById<TextView>(R.id.tv_record_tips)
                if (null != tipsTV) {
                    tipsTV.text = Html.fromHtml(getString(R.string.record_time, recordTime,
                            MAX_VOICE_TIME))
                }
            } else {
                // Cap reached: stop the recording the same way a second tap on the record button
                // does.
                stopRecordVoice()
            }
        }
    }

    /**
     * Reads the mode and group id from the intent and adjusts the title, text toggle and input
     * field; it must run after setContentView because it looks up views, and before initEvent,
     * which reads isAskQuestion.
     */
    private fun initData() {
        isAskQuestion = intent.getBooleanExtra(IS_ASK_QUESTION_KEY, false)
        mGroupId = intent.getStringExtra(GROUP_ID)
        if (isAskQuestion) {
            val titleTV = findViewById<TextView>(R.id.tv_title)
            titleTV.text = "提问"
            val layoutTV = findViewById<LinearLayout>(R.id.layout_text)
            layoutTV.visibility = View.VISIBLE
        } else {
            val titleTV = findViewById<TextView>(R.id.tv_title)
            titleTV.text = "发文件"
            val layoutTV = findViewById<LinearLayout>(R.id.layout_text)
            layoutTV.visibility = View.GONE
            // Outside question mode the input cannot take focus, so the box only shows the hint.
            val commentET = findViewById<EditText>(R.id.edit_comment_input)
            commentET.isFocusable = false
            commentET.isFocusableInTouchMode = false
            commentET.hint = "请选择发送的文件"
        }
        // The stored duration overrides the cap only outside question mode; questions keep 60
        // seconds.
        if (!isAskQuestion) {
            MAX_VOICE_TIME = PreferenceUtils.sharePreference().getInt("training_group_audio_duration", 60)
        }
    }


    /**
     * Binds every button once at creation. The keyboard toggle, delete, exit reset and
     * invalid-record paths all rebind layout_send to sendText, undoing the voice binding made in
     * processClickVoiceRecodeFinish.
     */
    private fun initEvent() {
        val commentET = findViewById<EditText>(R.id.edit_comment_input)
        // Posted so focus and keyboard are requested after the input is attached and laid out.
        commentET.post(object : Runnable {
            override fun run() {
                val commentET = findViewById<EditText>(R.id.edit_comment_input)
                if (null != commentET) {
                    commentET.requestFocus()
                }
                InputTools.ShowKeyboard(findViewById<EditText>(R.id.edit_comment_input))
            }
        })
        // 关闭
        findViewById<LinearLayout>(R.id.layout_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                InputTools.HideKeyboard(findViewById<EditText>(R.id.edit_comment_input))
                finish()
            }
        })
        // 录音
        findViewById<LinearLayout>(R.id.layout_voice).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Needs audio and storage permissions; when granted it only shows the voice panel,
                // and recording itself starts from img_recode.
                methodRequiresPermission()
            }
        })
        // 键盘
        findViewById<LinearLayout>(R.id.layout_text).setOnClickListener(object : View.OnClickListener {
            // Hides the voice panel and its shadow, re-enables the input and rebinds send to text,
            // so a finished but unsent clip is no longer what send delivers.
            override fun onClick(v: View) {
                val layoutVoice = findViewById<RelativeLayout>(R.id.layout_send_voice)
                layoutVoice.visibility = View.GONE
                val commetET = findViewById<EditText>(R.id.edit_comment_input)
                commetET.isEnabled = true
                val shadowView = findViewById<LinearLayout>(R.id.layout_record_shadow)
                shadowView.visibility = View.GONE
                val commentET = findViewById<EditText>(R.id.edit_comment_input)
                if (null != commentET) {
                    commentET.requestFocus()
                }
                InputTools.ShowKeyboard(findViewById<EditText>(R.id.edit_comment_input))

                findViewById<LinearLayout>(R.id.layout_send).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        this@TrainingGroupSendMessageActivity.sendText(findViewById<EditText>(R.id.edit_comment_input).text.toString())
                    }
                })
            }
        })
        // 图片
        findViewById<LinearLayout>(R.id.layout_pic).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                methodRequiresPhotoPermission()
            }
        })
        // 发送
        findViewById<LinearLayout>(R.id.layout_send).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@TrainingGroupSendMessageActivity.sendText(findViewById<EditText>(R.id.edit_comment_input).text.toString())
            }
        })
        // 录音
        findViewById<ImageView>(R.id.img_recode).setOnClickListener(object : View.OnClickListener {
            // The selected state of img_recode marks a recording in progress: the first tap
            // selects it and starts recording, the second stops, and stopRecordVoice clears the
            // selection.
            override fun onClick(v: View) {
                val recordIV = findViewById<ImageView>(R.id.img_recode)
                if (!recordIV.isSelected) {
                    findViewById<ImageView>(R.id.img_recode).isSelected = true
                    startRecordVoice()
                } else {
                    stopRecordVoice()
                }
            }
        })

        // 删除录音
        findViewById<TextView>(R.id.tv_delete).setOnClickListener(object : View.OnClickListener {
            // Rebinds send to text first, then drops the clip in VoiceManager, stops any playback
            // and restores the idle record panel.
            override fun onClick(v: View) {
                findViewById<LinearLayout>(R.id.layout_send).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        this@TrainingGroupSendMessageActivity.sendText(findViewById<EditText>(R.id.edit_comment_input).text.toString())
                    }
                })
                VoiceManager.getInstance(this@TrainingGroupSendMessageActivity).deleteVoice()
                if (null != mediaPlayer && mediaPlayer.isPlaying) {
                    mediaPlayer.stop()
                }
                resetVoiceLayout()
            }
        })
        // 拍摄
        findViewById<LinearLayout>(R.id.layout_camera).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                methodRequiresCameraPermission()
            }
        })
        // 视频
        findViewById<LinearLayout>(R.id.layout_video).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                methodRequiresVideoPermission()
            }
        })
        // Question mode supports only text and voice, so the media buttons are hidden.
        if (isAskQuestion) {
            findViewById<LinearLayout>(R.id.layout_pic).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_camera).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_video).visibility = View.GONE
        }
    }

    private fun initView() {
        if (barHelper != null) {
            val bar = barHelper.keyboardEnable(true)
            if (bar != null) {
                bar.init()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before any result arrives, because the 10011 branch of onActivityResult reads
        // it and the activity may have been recreated while the camera was open.
        mSelectPicUri = savedInstanceState?.getParcelable(PHOTO_URI)
        setContentView(R.layout.activity_training_group_send_message)
        // Order matters: views exist only after setContentView, and initData sets the mode that
        // initEvent reads.
        initView()
        initData()
        initEvent()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(PHOTO_URI, mSelectPicUri)
    }

    /**
     * Closes the voice panel, restores the text input and send binding, and re-enables the
     * actions; sendVoice calls it before posting a local voice message and finishing.
     */
    private fun resetExitLayout() {
        val layoutVoice = findViewById<RelativeLayout>(R.id.layout_send_voice)
        layoutVoice.visibility = View.GONE
        val commetET = findViewById<EditText>(R.id.edit_comment_input)
        commetET.isEnabled = true
        val shadowView = findViewById<LinearLayout>(R.id.layout_record_shadow)
        shadowView.visibility = View.GONE
        // 发送完毕之后初始化发送文本按钮
        findViewById<LinearLayout>(R.id.layout_send).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@TrainingGroupSendMessageActivity.sendText(findViewById<EditText>(R.id.edit_comment_input).text.toString())
            }
        })
        enableAction(true)
    }

    /**
     * Returns the recording panel to idle: start prompt shown, delete and play hidden, record and
     * play buttons unselected, all actions enabled. It does not touch layout_send; callers that
     * need text send rebind it themselves.
     */
    private fun resetVoiceLayout() {
        findViewById<TextView>(R.id.tv_record_tips).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
        findViewById<TextView>(R.id.tv_record_tips).text = getString(R.string.click_start)
        findViewById<ProgressBar>(R.id.pb_progress).visibility = View.GONE
        findViewById<ImageView>(R.id.img_button).visibility = View.GONE
        findViewById<ImageView>(R.id.img_recode).isEnabled = true
        findViewById<ImageView>(R.id.img_recode).isSelected = false
        findViewById<ImageView>(R.id.img_button).isSelected = false
        enableAction(true)
    }

    /**
     * Hides the keyboard if it is up, disables the input and shows the voice panel with its
     * shadow; the keyboard toggle and resetExitLayout undo this.
     */
    private fun showActionVoice() {
        if (InputTools.KeyBoard(findViewById<EditText>(R.id.edit_comment_input))) {
            InputTools.HideKeyboard(findViewById<EditText>(R.id.edit_comment_input))
        }
        findViewById<LinearLayout>(R.id.layout_record_shadow).visibility = View.VISIBLE
        findViewById<EditText>(R.id.edit_comment_input).isEnabled = false
        findViewById<RelativeLayout>(R.id.layout_send_voice).visibility = View.VISIBLE
    }

    /**
     * 显示加载框
     */
    private fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialogWithText(this@TrainingGroupSendMessageActivity,
                    getString(R.string.video_file_process))
        }
        if (null != progressDialog) {
            progressDialog!!.show()
        }
    }

    /**
     * Stops playback, disables all actions while recording, starts VoiceManager with a completion
     * listener, then shows 0 of MAX_VOICE_TIME and arms the first tick.
     */
    private fun startRecordVoice() {
        if (null != mediaPlayer) {
            mediaPlayer.stop()
        }
        enableAction(false)
        VoiceManager.getInstance(this@TrainingGroupSendMessageActivity).startRecord(object : RecordOnCompleleListener {
            override fun onComplete(fileName: String?, duration: Long, videoUrl: String?) {
                // Either this listener or the one passed in stopRecordVoice delivers the finished
                // clip; both lead to processClickVoiceRecodeFinish.
                processClickVoiceRecodeFinish(fileName!!, duration)
            }

            // A max-duration callback is treated as a failed recording: it shows a toast and
            // re-enables the actions without resetting the panel.
            override fun onMaxDuration() {
                ToastUtils.showSingletonToast("录音失败")
                enableAction(true)
            }

        }, 1)


        val timeTV = findViewById<TextView>(R.id.tv_record_tips)
        if (null != timeTV) {
            timeTV.text = Html.fromHtml(getString(R.string.record_time, 0, MAX_VOICE_TIME))
        }
        recordTime = 0
        // The first tick arrives one second after the start; recordTime was zeroed just before, so
        // the count begins at 1.
        handle.sendEmptyMessageDelayed(1000, 1000L)
    }

    /**
     * Clears the record button's selection and cancels pending ticks before asking VoiceManager to
     * stop; the result comes back through the listener.
     */
    private fun stopRecordVoice() {
        findViewById<ImageView>(R.id.img_recode).isSelected = false
        handle.removeMessages(1000)
        VoiceManager.getInstance(this@TrainingGroupSendMessageActivity).stopRecord(object : RecordOnCompleleListener {
            override fun onComplete(filename: String?, duration: Long, videoUrl: String?) {
                processClickVoiceRecodeFinish(filename!!, duration)
            }

            override fun onMaxDuration() {
                ToastUtils.showSingletonToast("录音失败")
                enableAction(true)
            }
        })

    }

    /**
     * Marked so EasyPermissions runs this method again once request 101 is granted, reaching the
     * granted branch without another tap. It needs camera, audio and storage, and opens
     * VideoRecordActivity, whose result arrives as 10013.
     */
    @AfterPermissionGranted(101)
    private fun methodRequiresCameraPermission() {
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this@TrainingGroupSendMessageActivity, *perms)) {
            // 已经同意过权限
            val intent = Intent(this@TrainingGroupSendMessageActivity, VideoRecordActivity::class.java)
            startActivityForResult(intent, 10013)
        } else {
            // 没有申请过权限过,现在去申请
            EasyPermissions.requestPermissions(this@TrainingGroupSendMessageActivity,
                    getString(R.string.apply_photo_video), 101, *perms)
        }
    }

    /**
     * Same pattern with request 103 for the voice panel, asking for audio plus storage.
     */
    @AfterPermissionGranted(103)
    private fun methodRequiresPermission() {
        val perms = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this@TrainingGroupSendMessageActivity, *perms)) {
            // 已经同意过权限
            showActionVoice()
        } else {
            // 没有申请过权限过,现在去申请
            EasyPermissions.requestPermissions(this@TrainingGroupSendMessageActivity,
                    getString(R.string.apply_voice), 103, *perms)
        }
    }

    /**
     * Request 102 asks for storage only, then opens the picture picker, whose result arrives as
     * 10010.
     */
    @AfterPermissionGranted(102)
    private fun methodRequiresPhotoPermission() {
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this@TrainingGroupSendMessageActivity, *perms)) {
            // 已经同意过权限
            startPicSelect()
        } else {
            // 没有申请过权限过,现在去申请
            EasyPermissions.requestPermissions(this@TrainingGroupSendMessageActivity,
                    getString(R.string.apply_photo), 102, *perms)
        }
    }

    /**
     * Request 105 asks for storage only, then opens the Matisse video picker, whose result arrives
     * as 10012.
     */
    @AfterPermissionGranted(105)
    private fun methodRequiresVideoPermission() {
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this@TrainingGroupSendMessageActivity, *perms)) {
            startVideoSelect()
        } else {
            EasyPermissions.requestPermissions(this@TrainingGroupSendMessageActivity,
                    getString(R.string.apply_video), 105, *perms)
        }
    }

    /**
     * 禁用其他操作，只保留发送按钮可点击
     */
    private fun DisableActionExpSend() {
        enableAction(false)
        // Re-enabled after enableAction(false) so the finished clip can still be sent while every
        // other button stays off.
        findViewById<LinearLayout>(R.id.layout_send).isEnabled = true
    }

    /**
     * Called only from the three early returns of processClickVoiceRecodeFinish.
     */
    private fun resetAfterInvalidRecord() {
        findViewById<LinearLayout>(R.id.layout_send).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@TrainingGroupSendMessageActivity.sendText(findViewById<EditText>(R.id.edit_comment_input).text.toString())
            }
        })
        resetVoiceLayout()
    }

    /**
     * Dispatches on the request codes set by the launchers: 10010 is the picker list, 10011 the
     * system camera photo at mSelectPicUri, 10012 the Matisse video, 10013 the VideoRecordActivity
     * file. Results other than OK are ignored and the screen stays open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10010) {
            // 选择图片之后返回
            if (resultCode == Activity.RESULT_OK) {
                // PicSelectActivity returns the chosen images as a serializable list under images;
                // they are sent together as one picture message.
                val images = data!!.getSerializableExtra("images") as List<ImageBean>
                sendPicMessage(images)
            }
        } else if (requestCode == 10011) {
            // 拍照
            if (resultCode == Activity.RESULT_OK) {
                // The camera wrote to mSelectPicUri, so the path comes from that URI rather than
                // from data.
                val imagePath = UriUtils.getPath(this@TrainingGroupSendMessageActivity, mSelectPicUri)
                val imageBean = ImageBean()
                imageBean.path = imagePath
                val list = ArrayList<ImageBean>()
                list.add(imageBean)
                sendPicMessage(list)
            }
        } else if (requestCode == 10012) {
            if (resultCode == Activity.RESULT_OK) {
                //获取视频路径
                val path = Matisse.obtainPathResult(data)[0]
                sendVideoMessage(path)
            }
        } else if (requestCode == 10013) {
            // 拍视频
            if (resultCode == Activity.RESULT_OK) {
                val filePath = data!!.getStringExtra("PATH")
                // VideoRecordActivity can return a photo or a clip: a .jpg suffix routes it to the
                // picture message and anything else to the video checks. Example: a path ending in
                // .mp4 goes to sendVideoMessage.
                if (filePath.endsWith(".jpg")) {
                    val imageBean = ImageBean()
                    imageBean.path = filePath
                    val list = ArrayList<ImageBean>()
                    list.add(imageBean)
                    sendPicMessage(list)
                } else {
                    sendVideoMessage(filePath)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the player's progress-bar link so it holds no view of this destroyed activity.
        if (mediaPlayer != null) {
            mediaPlayer.clearProgressSet()
        }
        if (mediaPlayer != null) {
            mediaPlayer.setProgressBar(null)
        }
    }

    /**
     * 释放MediaPlayer资源
     */
    fun clear() {
        if (null != mediaPlayer) {
            mediaPlayer.release()
        }
    }

    /**
     * 调用系统拍照
     */
    fun startCamera() {
        InputTools.HideKeyboard(findViewById<EditText>(R.id.edit_comment_input))
        // Names the photo by the current time in milliseconds and keeps its provider URI in
        // mSelectPicUri for the 10011 result.
        val imageName = System.currentTimeMillis().toString() + ".jpg"
        mSelectPicUri = UriUtils.getProviderUri(this@TrainingGroupSendMessageActivity, imageName)
        // 调用相机拍照
        startActivityForResult(BitmapUtil.buildImageCaptureIntent(mSelectPicUri), 10011)
    }

    fun startPicSelect() {
        InputTools.HideKeyboard(findViewById<EditText>(R.id.edit_comment_input))
        // maxSelectCount is static state on PicSelectActivity, so the limit of five stays set
        // until another caller changes it.
        PicSelectActivity.maxSelectCount = 5
        val picIntent = Intent(this@TrainingGroupSendMessageActivity, PicSelectActivity::class.java)
        startActivityForResult(picIntent, 10010)
    }

    fun startVideoSelect() {
        InputTools.HideKeyboard(findViewById<EditText>(R.id.edit_comment_input))
        // Single-selection, MP4-only picker; the result comes back as request 10012 and is read
        // with Matisse.obtainPathResult.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.MP4))
                .countable(false)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)
                .forResult(10012)
    }

    /**
     * 发送视频消息
     */
    private fun sendVideoMessage(videoPath: String) {

        // The checks run in order: the file exists, the duration is within 61000, the thumbnail is
        // saved, the size is under 5 MB. Any failure shows a toast and keeps the screen open.
        if (!FileUtils.isFileExists(videoPath)) {
            ToastUtils.showSingletonToast(R.string.invaledate_path)
            return
        }
        // Integer.decode parses the duration string from Utils.getVideoDuration. Example: a
        // reported 60500 passes, 62000 is rejected.
        val duration = Integer.decode(Utils.getVideoDuration(videoPath))
        if (duration > 61000) {
            ToastUtils.showSingletonToast(R.string.file_big)
            return
        }

        // Saves a thumbnail frame to a new time-named .jpg, so the posted message carries both a
        // video path and an image path.
        val bitmap = Utils.getVideoThumbPhoto(videoPath)
        val localPath = UriUtils.getPath(this,
                UriUtils.getProviderUri(this, System.currentTimeMillis().toString() + ".jpg"))
        if (BitmapUtil.saveBitmap(bitmap, localPath)) {
            // Example: a 4.2 MB clip is posted as type 5 and the screen closes; a 6 MB clip shows
            // a toast and the screen stays.
            if (FileUtils.getFileSize(videoPath, ConstUtils.MemoryUnit.MB) < 5) {
                val messageBean = EventBusTrainingGroupMessageBean()
                messageBean.type = 5
                messageBean.video_path = videoPath
                messageBean.image_path = localPath
                EventBus.getDefault().post(messageBean)
                finish()
            } else {
                ToastUtils.showToast("视频太大")
            }
        } else {
            ToastUtils.showSingletonToast(R.string.video_file_process_fail)
        }
    }

    /**
     * 提交文字提问
     */
    fun sendCommentText(text: String) {
        // Text question path: shows the dialog and posts a SubmitQuestionRequest carrying the
        // text. Success notifies the group, clears the input, logs and finishes; failure keeps the
        // screen open.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        InputTools.HideKeyboard(findViewById<EditText>(R.id.edit_comment_input))
        if (null != progressDialog) {
            progressDialog!!.show()
        }
        val request = object : SubmitQuestionRequest(mGroupId, 1) {
            override fun onGetSuccess(bean: QuestionCommentBean?) {
                if (null != progressDialog) {
                    progressDialog!!.dismiss()
                }
                // 通知群内有新的提问
                sendQuestionMessage(text, bean!!.getId())
                val commentET = findViewById<EditText>(R.id.edit_comment_input)
                if (null != commentET) {
                    val editable = commentET.getText()
                    editable?.clear()
                }
                // The same statistics event is logged on success with the new id and on failure
                // with an empty id.
                postEvent(bean.getId())
                finish()
            }

            override fun onGetFail(msg: String) {
                if (null != progressDialog) {
                    progressDialog!!.dismiss()
                }
                ToastUtils.showSingletonToast(msg)
                postEvent("")
            }
        }
        request.text = text
        HttpManager.getInstance().post(request)
    }


    /**
     * Only an empty string is rejected, so whitespace-only text counts as content. Question mode
     * goes to the server; otherwise the text is posted as a type 1 message and the screen closes
     * at once.
     */
    fun sendText(content: String) {
        if (content.length == 0) {
            ToastUtils.showSingletonToast(R.string.comment_not_null)
            return
        }

        if (isAskQuestion) {
            sendCommentText(content)
        } else {
            findViewById<EditText>(R.id.edit_comment_input).setText("")
            InputTools.HideKeyboard(findViewById<EditText>(R.id.edit_comment_input))
            val messageBean = EventBusTrainingGroupMessageBean()
            messageBean.type = 1
            messageBean.content = content
            EventBus.getDefault().post(messageBean)
            finish()
        }
    }

    /**
     * Builds a type 105 TrainingGroupBean carrying the question title and a link holding the
     * question and group ids, and posts it on EventBus; voice questions pass an empty title.
     */
    private fun sendQuestionMessage(title: String, questionId: String) {
        val bean = TrainingGroupBean()
        bean.type = 105
        bean.text_title = "你有一个问题需要回答"
        bean.content_title = title
        bean.link = "scydcaibei://tg_question_detail?id=" + questionId + "&groupid=" + mGroupId
        EventBus.getDefault().post(bean)
    }

    /**
     * Logs the ask-question statistics event with the group id, the question id and the current
     * time.
     */
    fun postEvent(questionId: String) {
        val param = HashMap<String, String>()
        param.put("tg_id", mGroupId)
        param.put("ques_id", questionId)
        EventStatistics.getInstance().logEvent("15000000",
                "trainingcourse_askquestions", System.currentTimeMillis(), 0L, param)
    }

    /**
     * Resets and reloads the player on each call, so replay starts from the beginning. Playback
     * starts in the prepared callback, which also selects the play button and shows the progress
     * bar; completion unselects the button.
     */
    fun playRecordVoice(voiceFile: String) {
        if (mediaPlayer != null) {
            mediaPlayer.reset()
        }

        if (mediaPlayer != null) {
            mediaPlayer.setDataSource(voiceFile)
        }
        if (mediaPlayer != null) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
        }
        if (mediaPlayer != null) {
            mediaPlayer.setProgressBar(findViewById<ProgressBar>(R.id.pb_progress))
        }
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener { mediaPlayer ->
                if (null != this@TrainingGroupSendMessageActivity.mediaPlayer) {
                    this@TrainingGroupSendMessageActivity.mediaPlayer.start()
                }
                findViewById<ImageView>(R.id.img_button).isSelected = true
                findViewById<ProgressBar>(R.id.pb_progress).visibility = View.VISIBLE
            }
        }

        if (mediaPlayer != null) {
            // Preparation is asynchronous: start happens in the prepared listener above, not here.
            mediaPlayer.prepareAsync()
        }

        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener { mp ->
                findViewById<ImageView>(R.id.img_button).isSelected = false
            }
        }
    }

    /**
     * Posts the image list as a type 3 message and closes; used for picker, camera and recorder
     * photo results.
     */
    private fun sendPicMessage(list: List<ImageBean>) {
        val messageBean = EventBusTrainingGroupMessageBean()
        messageBean.type = 3
        messageBean.list = list
        EventBus.getDefault().post(messageBean)
        finish()
    }

    /**
     * Second half of a voice question: submits the uploaded key and the duration. Success notifies
     * the group with an empty title and finishes; failure only shows a toast, leaving the clip and
     * the send binding in place for another try.
     */
    private fun sendVoiceComment(url: String, duration: Long) {
        val request = object : SubmitQuestionRequest(mGroupId, 2) {
            override fun onGetSuccess(bean: QuestionCommentBean?) {
                if (null != progressDialog) {
                    progressDialog!!.dismiss()
                }
                sendQuestionMessage("", bean!!.getId())
                resetVoiceLayout()
                finish()
            }

            override fun onGetFail(msg: String) {
                if (null != progressDialog) {
                    progressDialog!!.dismiss()
                }
                ToastUtils.showSingletonToast(msg)
            }
        }
        request.videoUrl = url
        // The duration is the whole seconds computed in processClickVoiceRecodeFinish, narrowed to
        // Int.
        request.videoDuration = duration.toInt()
        HttpManager.getInstance().post(request)
    }


    /**
     * Intent extra keys shared by start and initData, plus the saved-state key for the camera URI.
     */
    companion object  {

        private val IS_ASK_QUESTION_KEY = "is_ask_question"
        private val GROUP_ID = "group_id"
        private val PHOTO_URI = "photo_uri"
        /**
         * 启动方法
         */
        @JvmStatic
        fun start(context: Context, groupId: String, isAskQuestion: Boolean) {
            // Builds the launch intent with the group id and the mode flag that initData reads.
            val intent = Intent(context, TrainingGroupSendMessageActivity::class.java)
            intent.putExtra(GROUP_ID, groupId)
            intent.putExtra(IS_ASK_QUESTION_KEY, isAskQuestion)
            context.startActivity(intent)
        }
    }

    /**
     * Toggles all six action buttons together: recording turns them off, and the reset paths turn
     * them back on.
     */
    private fun enableAction(enable: Boolean) {
        findViewById<LinearLayout>(R.id.layout_voice).isEnabled = enable
        findViewById<LinearLayout>(R.id.layout_text).isEnabled = enable
        findViewById<LinearLayout>(R.id.layout_pic).isEnabled = enable
        findViewById<LinearLayout>(R.id.layout_send).isEnabled = enable
        findViewById<LinearLayout>(R.id.layout_camera).isEnabled = enable
        findViewById<LinearLayout>(R.id.layout_video).isEnabled = enable
    }

    /**
     * Handles the recorder's result from either listener. A duration of -1 means a recorder error,
     * anything under 1000 ms is too short, and an empty path is a failure. A valid clip shows
     * delete and play, and send now delivers the clip with its length in seconds.
     */
    fun processClickVoiceRecodeFinish(voicePath: String, voiceDuration: Long) {
        // Disabling everything except send happens before the validity checks. On the early
        // returns below the voice layout is reset, the actions are enabled again and send goes
        // back to text.
        DisableActionExpSend()
        // Stops the countdown in case the recorder finished by itself before the tap or the cap.
        handle.removeMessages(1000)
        if (voiceDuration == -1L) {
            ToastUtils.showSingletonToast("录音出错，请检查是否开启权限")
            resetAfterInvalidRecord()
            return
        }
        if (voiceDuration < 1000) {
            ToastUtils.showSingletonToast("录音过短")
            resetAfterInvalidRecord()
            return
        }
        if (TextUtils.isEmpty(voicePath)) {
            ToastUtils.showSingletonToast("录音失败")
            resetAfterInvalidRecord()
            return
        }

        findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_button).visibility = View.VISIBLE
        // 录音时长换算为秒，超过60秒时加一秒并以最大录音时长为上限
        var tmpDuration = voiceDuration / 1000
        if (tmpDuration > 60) {
            tmpDuration ++
            if (tmpDuration > MAX_VOICE_TIME) {
                tmpDuration = MAX_VOICE_TIME.toLong()
            }
        }
        findViewById<TextView>(R.id.tv_record_tips).text = Html.fromHtml(getString(R.string.record_time_finish, tmpDuration))

        // tmpDuration is captured here, so the seconds shown in the tips are the seconds that get
        // sent.
        findViewById<LinearLayout>(R.id.layout_send).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                sendVoice(voicePath, tmpDuration)
                resetVoiceLayout()
            }
        })

        // 播放
        findViewById<ImageView>(R.id.img_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!findViewById<ImageView>(R.id.img_button).isSelected) {
                    playRecordVoice(voicePath)
                } else {
                    findViewById<ImageView>(R.id.img_button).isSelected = false
                    if (mediaPlayer != null) {
                        mediaPlayer.stop()
                    }
                }
            }
        })
    }


    fun sendVoice(voiceFile: String, duration: Long) {
        // The delete link is made visible only for a valid clip in processClickVoiceRecodeFinish
        // and hidden by resetVoiceLayout, so this guards against sending without a clip.
        if (findViewById<TextView>(R.id.tv_delete).visibility != View.VISIBLE) {
            ToastUtils.showSingletonToast(R.string.pre_record)
            return
        }
        if (isAskQuestion) {
            sendVoiceFile(voiceFile, duration)
        } else {
            // Local mode: the player is reset and the layout restored, then a type 4 message with
            // the file and seconds is posted before finishing.
            if (null != mediaPlayer) {
                mediaPlayer.reset()
            }
            resetExitLayout()
            val messageBean = EventBusTrainingGroupMessageBean()
            messageBean.type = 4
            messageBean.voice_file = voiceFile
            messageBean.duration = duration
            EventBus.getDefault().post(messageBean)
            finish()
        }
    }

    fun sendVoiceFile(voiceFile: String, duration: Long) {
        if (findViewById<TextView>(R.id.tv_delete).visibility != View.VISIBLE) {
            ToastUtils.showSingletonToast(R.string.pre_record)
            return
        }
        // Repeats the visibility guard, resets the player and shows the dialog before uploading
        // the audio.
        if (null != mediaPlayer) {
            mediaPlayer.reset()
        }

        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        if (null != progressDialog) {
            progressDialog!!.show()
        }
        QiniuUploadUtils.get().uploadAudio(voiceFile, object : QiniuUploadUtils.UploadStatusListener {
            override fun onProgress(key: String, percent: Double) {

            }

            override fun onSendFinish(key: String, uriString: String, status: Int) {
                // Only status 0 continues to sendVoiceComment with the returned key; the dialog
                // stays up until that request ends.
                if (status == 0) {
                    sendVoiceComment(key, duration)
                } else {
                    val tipsTV = findViewById<TextView>(R.id.tv_record_tips)
                    if (null != tipsTV) {
                        // Posted through the tips view so the dialog dismissal and the toast run
                        // on the main thread.
                        tipsTV.post(object : Runnable {
                            override fun run() {
                                if (null != progressDialog) {
                                    progressDialog!!.dismiss()
                                }
                                ToastUtils.showSingletonToast("上传失败")
                            }
                        })
                    }
                }
            }
        })
    }

}
