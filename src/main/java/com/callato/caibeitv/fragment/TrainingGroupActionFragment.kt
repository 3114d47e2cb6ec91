/*
 * Drives the input bar of a training group chat: text entry, voice recording with a one-second
 * tick, and picking or capturing photos and videos, each gated by a runtime permission request.
 * Finished input goes either to the parent TrainingGroupMainFragment set through
 * setParentFragment, or, on the question screen chosen by setIsAskQuestion, to a
 * SubmitQuestionRequest posted through HttpManager, with voice first uploaded through
 * QiniuUploadUtils. A voice send runs startRecordVoice, the handler ticks, stopRecordVoice,
 * processClickVoiceRecodeFinish and then sendVoice, sharing recordTime, the selected states of
 * img_recode and img_button, and mediaPlayer. setIsAskQuestion has to be called before the view is
 * created, because onViewCreated and initView read isAskQuestion.
 */
package com.callato.caibeitv.fragment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.VideoRecordActivity
import com.callato.caibeitv.database.model.TrainingGroupBean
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
import kotlinx.android.synthetic.main.fragment_training_group_action.*
import org.greenrobot.eventbus.EventBus
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * Open for subclassing. The host wires it up through setParentFragment, setIsAskQuestion and
 * setHideInterface.
 */
open class TrainingGroupActionFragment : BaseFragment() {
    /**
     * Seconds elapsed in the current recording. startRecordVoice sets it to 0 and each handler
     * tick adds one.
     */
    private var recordTime = 0

    /**
     * Each message with code 1000 adds one to recordTime. While the count is under MAX_VOICE_TIME,
     * the handler posts the next tick 1000 ms later and refreshes the tip. On reaching the limit
     * it calls stopRecordVoice instead. With MAX_VOICE_TIME 60, the tick that brings the count to
     * 60 stops the recording, and no 61st tick is scheduled.
     */
    private val handle = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            recordTime++
            if (recordTime < MAX_VOICE_TIME) {
                sendEmptyMessageDelayed(1000, 1000)
                // The ?. skips the text update when the view is no longer there.
                tv_record_tips?.text = Html.fromHtml(getString(R.string.record_time, recordTime, MAX_VOICE_TIME))
            } else {
                //达到最长时长，停止录音
                stopRecordVoice()
            }
        }
    }
    /**
     * Content URI built by startCamera for a camera capture and read back in onActivityResult for
     * request 10011. It is a plain field and is not written to any Bundle here.
     */
    private var mSelectPicUri: Uri? = null
    /**
     * Set only through setIsAskQuestion. When true, the picture, camera and video buttons are
     * hidden, text and voice go to the question request instead of the parent, and the recording
     * limit keeps its default.
     */
    private var isAskQuestion = false//是否是提问界面
    /**
     * Receives text, pictures, video and voice outside question mode. Every call goes through ?.,
     * so nothing is sent if it was never set.
     */
    private var mParentFragment: TrainingGroupMainFragment? = null
    /**
     * A single dialog created on first use. showProgressDialog builds it with a video-processing
     * message, while sendCommentText and sendVoiceFile build a plain one, so whichever runs first
     * decides how it looks for all later uses.
     */
    private var progressDialog: Dialog? = null
    //voice相关
    private var MAX_VOICE_TIME = 60

    /**
     * Reuses an existing dialog, so the video-processing text appears only when this call is the
     * one that creates it.
     */
    override fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialogWithText(activity, getString(R.string.video_file_process))
        }
        progressDialog?.show()
    }

    /**
     * Stops playback, disables the other actions and starts VoiceManager with a listener. It then
     * resets the tip and recordTime and schedules the first tick. A completed recording goes to
     * processClickVoiceRecodeFinish. The max-duration callback shows a toast and re-enables the
     * actions.
     */
    private fun startRecordVoice() {
        mediaPlayer.stop()
        //禁止其他按钮点击
        enableAction(false)
        VoiceManager.getInstance(activity).startRecord(object : RecordOnCompleleListener {
            override fun onComplete(voicepath: String?, voiceDuration: Long, voiceId: String?) {
                // voicepath is asserted non-null with !!, so a null path throws here before
                // processClickVoiceRecodeFinish can check it for emptiness.
                processClickVoiceRecodeFinish(voicepath!!, voiceDuration)
            }

            override fun onMaxDuration() {
                ToastUtils.showSingletonToast("录音失败")
                enableAction(true)
            }
        }, 1)
        tv_record_tips?.text = Html.fromHtml(getString(R.string.record_time, 0, MAX_VOICE_TIME))
        recordTime = 0
        // The message code 1000 is also the key that stopRecordVoice,
        // processClickVoiceRecodeFinish and onDestroyView pass to removeMessages.
        handle.sendEmptyMessageDelayed(1000, 1000)
    }

    /**
     * Reached from the record button's second tap, from the handler limit and from
     * onHiddenChanged. It clears the button selection, cancels pending ticks and asks VoiceManager
     * to stop, with the same result handling as startRecordVoice.
     */
    private fun stopRecordVoice() {
        img_recode.isSelected = false
        handle.removeMessages(1000)
        VoiceManager.getInstance(activity).stopRecord(object : RecordOnCompleleListener {
            override fun onComplete(voicepath: String?, voiceDuration: Long, voiceId: String?) {
                processClickVoiceRecodeFinish(voicepath!!, voiceDuration)
            }

            override fun onMaxDuration() {
                ToastUtils.showSingletonToast("录音失败")
                enableAction(true)
            }
        })
    }

    @AfterPermissionGranted(101)
    private fun methodRequiresCameraPermission() {
        val perms = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(activity, *perms)) {
            startActivityForResult(Intent (context, VideoRecordActivity::class.java), 10013)
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.apply_photo_video), 101, *perms)
        }
    }


    /**
     * Code 103 needs audio and storage permissions. On grant it only shows the recording panel;
     * recording itself starts from img_recode.
     */
    @AfterPermissionGranted(103)
    private fun methodRequiresPermission() {
        val perms = arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(activity, *perms)) {
            showActionVoice()
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.apply_voice), 103, *perms)
        }
    }


    /**
     * Code 102 covers storage only and leads to the picture picker.
     */
    @AfterPermissionGranted(102)
    private fun methodRequiresPhotoPermission() {
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(activity, *perms)) {
            startPicSelect()
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.apply_photo), 102, *perms)
        }
    }

    /**
     * Code 105 covers storage only and leads to the video picker, whose result arrives as 10012.
     */
    @AfterPermissionGranted(105)
    private fun methodRequiresVideoPermission() {
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(activity, *perms)) {
            startVideoSelect()
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.apply_video), 105, *perms)
        }
    }
    /**
     * Disables every action and then re-enables send alone. tv_delete is not touched by
     * enableAction, so after a recording the user can still send it or delete it.
     */
    private fun DisableActionExpSend() {
        enableAction(false)
        layout_send.isEnabled = true
    }

    /**
     * Wires every button and is called from onViewCreated. The layout_send listener is swapped at
     * runtime: processClickVoiceRecodeFinish points it at the recorded voice, while layout_text,
     * tv_delete and resetExitLayout point it back at sendText.
     */
    private fun initView() {
        edit_comment_input.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {

            }

            override fun onViewDetachedFromWindow(v: View?) {

            }
        })
        // Posted so focus and the keyboard are requested after the view is laid out rather than
        // during initView.
        edit_comment_input.post {
            edit_comment_input?.requestFocus()
            InputTools.ShowKeyboard(edit_comment_input)
        }

        // Hides the keyboard, lets the parent update its host activity and reports a hide with
        // isSendMsg false.
        layout_close.setOnClickListener {
            InputTools.HideKeyboard(edit_comment_input)
            mParentFragment?.updateHomeActivity()
            hideInterface?.onHideStateChanged(false)
        }
        //点击语音，显示话筒布局
        layout_voice.setOnClickListener {
            methodRequiresPermission()
        }
        // Leaves the voice panel and re-enables typing. It also restores the text send handler,
        // because a finished recording may have redirected layout_send.
        layout_text.setOnClickListener {
            layout_send_voice.visibility = View.GONE
            edit_comment_input.isEnabled = true
            layout_record_shadow.visibility = View.GONE
            edit_comment_input?.requestFocus()
            InputTools.ShowKeyboard(edit_comment_input)
            layout_send.setOnClickListener {
                sendText(edit_comment_input.text.toString())
            }
        }
        layout_pic.setOnClickListener { methodRequiresPhotoPermission() }
        layout_send.setOnClickListener { sendText(edit_comment_input.text.toString()) }
        // Toggles on isSelected: the first tap marks the button and starts recording, and the
        // second tap stops it. stopRecordVoice clears the selection.
        img_recode.setOnClickListener {
            if (!img_recode.isSelected) {
                //录音
                img_recode.isSelected = true
                startRecordVoice()
            } else {
                stopRecordVoice()
            }
        }
        // Restores the text send handler, drops the file in VoiceManager and stops playback.
        // resetVoiceLayout then brings back the start prompt and re-enables all actions.
        tv_delete.setOnClickListener {
            layout_send.setOnClickListener { sendText(edit_comment_input.text.toString()) }
            VoiceManager.getInstance(activity).deleteVoice()
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
            }
            resetVoiceLayout()
        }
        layout_camera.setOnClickListener {
            methodRequiresCameraPermission()
        }

        layout_video.setOnClickListener {
            methodRequiresVideoPermission()
        }

        // In question mode only text and voice stay visible. The hidden buttons keep the listeners
        // set above.
        if (isAskQuestion) {
            layout_pic.visibility = View.GONE
            layout_camera.visibility = View.GONE
            layout_video.visibility = View.GONE
        }
    }

    /**
     * Returns to the text state after hiding, or after a voice send outside question mode. Unlike
     * the layout_text handler, it neither requests focus nor shows the keyboard.
     */
    private fun resetExitLayout() {
        layout_send_voice.visibility = View.GONE
        edit_comment_input.isEnabled = true
        layout_record_shadow.visibility = View.GONE
        layout_send.setOnClickListener { sendText(edit_comment_input.text.toString()) }
        enableAction(true)
    }

    /**
     * Restores the voice panel to its look before recording: the tip shows the start prompt, the
     * delete, progress and play views are hidden, and the record button is enabled and unselected.
     */
    private fun resetVoiceLayout() {
        tv_record_tips.visibility = View.VISIBLE
        tv_delete.visibility = View.GONE
        tv_record_tips.text = getString(R.string.click_start)
        pb_progress.visibility = View.GONE
        img_button.visibility = View.GONE
        img_recode.isEnabled = true
        img_recode.isSelected = false
        img_button.isSelected = false
        enableAction(true)
    }

    /**
     * Shows the recording panel and disables the edit field. layout_text and resetExitLayout
     * enable the field again.
     */
    private fun showActionVoice() {
        if (InputTools.KeyBoard(edit_comment_input)) {
            InputTools.HideKeyboard(edit_comment_input)
        }
        layout_record_shadow.visibility = View.VISIBLE
        edit_comment_input.isEnabled = false
        layout_send_voice.visibility = View.VISIBLE

    }

    /**
     * Routes picker results by request code and ignores any result that is not RESULT_OK. Pictures
     * (10010) and camera shots (10011) reach sendPicMessage as ImageBean lists, and picked videos
     * (10012) reach sendVideoMessage. The recorder (10013) returns a PATH extra that is sent as a
     * picture or a video depending on its ending.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            10010//选择张图片
            -> if (resultCode == Activity.RESULT_OK) {
                // data is asserted non-null, and the images extra is cast without a check to the
                // list that PicSelectActivity returns.
                val images = data!!.getSerializableExtra("images") as List<ImageBean>
                sendPicMessage(images)
            }
            10011//照相
            -> if (resultCode == Activity.RESULT_OK) {
                val path = UriUtils.getPath(activity, mSelectPicUri)
                val bean = ImageBean()
                bean.path = path
                val lists = ArrayList<ImageBean>()
                lists.add(bean)
                sendPicMessage(lists)
            }
            10012//视频选的
            -> if (resultCode == Activity.RESULT_OK) {
                val pathList = Matisse.obtainPathResult(data)
                // Only the first path is used; startVideoSelect limits the choice to one MP4.
                val path = pathList[0]
                sendVideoMessage(path)
            }
            10013//视频拍照
            -> if (resultCode == Activity.RESULT_OK) {
                val path = data!!.getStringExtra("PATH")
                // A PATH ending in .jpg becomes a one-item picture list; .mp4 or any other ending
                // goes to sendVideoMessage.
                if (path.endsWith(".jpg")) {//图片
                    val bean = ImageBean()
                    bean.path = path
                    val lists = ArrayList<ImageBean>()
                    lists.add(bean)
                    sendPicMessage(lists)
                } else {
                    sendVideoMessage(path)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_training_group_action, container, false)
    }

    /**
     * Cancels pending ticks. If a recording is still running, it stops it with an empty listener,
     * so processClickVoiceRecodeFinish never touches the destroyed views, and then deletes the
     * file. The player lives as long as the fragment, so only its progress-bar links are cleared
     * here.
     */
    override fun onDestroyView() {
        handle.removeMessages(1000)
        val instance = VoiceManager.getInstance(activity)
        if (instance.isRecording()) {
            instance.stopRecord(object : RecordOnCompleleListener {
                override fun onComplete(voicepath: String?, voiceDuration: Long, voiceId: String?) {
                }

                override fun onMaxDuration() {
                }
            })
            instance.deleteVoice()
        }
        super.onDestroyView()
        mediaPlayer.clearProgressSet()
        mediaPlayer.setProgressBar(null)
    }

    /**
     * Showing the fragment again restores focus and the keyboard. Hiding it stops and deletes any
     * running recording, stops playback and resets both the voice and text layouts, so the bar
     * reopens in text mode.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            edit_comment_input?.requestFocus()
            InputTools.ShowKeyboard(edit_comment_input)
        } else {
            //如果正在录音，停止录音
            val instance = VoiceManager.getInstance(activity)
            if (instance.isRecording()) {
                stopRecordVoice()
                VoiceManager.getInstance(activity).deleteVoice()
            }
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
            }
            resetVoiceLayout()
            resetExitLayout()
        }
    }

    /**
     * The preference is read before initView, so the first recording's tip and tick limit already
     * use the stored duration.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isAskQuestion)
            MAX_VOICE_TIME = PreferenceUtils.sharePreference().getInt("training_group_audio_duration", 60)
        initView()
    }

    /**
     * One player shared by preview playback, the delete and hide paths that stop it, and the sends
     * that reset it. getMediaPlayer hands it to callers.
     */
    private val mediaPlayer = UserMediaPlayer()

    /**
     * Releases the shared player. The field is a val and this class never creates a new player.
     */
    fun clear() {
        mediaPlayer.release()
    }

    fun getMediaPlayer(): UserMediaPlayer {
        return mediaPlayer
    }

    /**
     * Stores a provider URI for a .jpg named by the current time in mSelectPicUri, then launches
     * capture with request 10011.
     */
    fun startCamera() {
        InputTools.HideKeyboard(edit_comment_input)
        mSelectPicUri = UriUtils.getProviderUri(activity, System.currentTimeMillis().toString() + ".jpg")
        startActivityForResult(BitmapUtil.buildImageCaptureIntent(mSelectPicUri), 10011)
    }

    /**
     * maxSelectCount is set on the PicSelectActivity class itself, so each launch from here caps
     * the picker at 5 images. The result arrives as 10010.
     */
    fun startPicSelect() {
        InputTools.HideKeyboard(edit_comment_input)
        PicSelectActivity.maxSelectCount = 5
        val intent = Intent(activity, PicSelectActivity::class.java)
        startActivityForResult(intent, 10010)
    }

    /**
     * Opens Matisse for a single MP4, with counting off and the Dracula theme. The path list comes
     * back as 10012.
     */
    fun startVideoSelect() {
        InputTools.HideKeyboard(edit_comment_input)
        Matisse.from(this)
                .choose(MimeType.of(MimeType.MP4))
                .countable(false)
                .maxSelectable(1)
                .restrictOrientation(-1)
                .thumbnailScale(0.85f)
                .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)
                .forResult(10012)
    }

    /**
     * Callback for the host when the bar should close. isSendMsg is true after a successful
     * question send and false from the close button.
     */
    interface OnHideActionView {
        fun onHideStateChanged(isSendMsg: Boolean)
    }

    private var hideInterface: OnHideActionView? = null
    fun setHideInterface(listener: OnHideActionView) {
        this.hideInterface = listener
    }

    /**
     * Rejects a missing file or a duration above 61 000 with a toast. It then saves one frame as a
     * .jpg thumbnail named by the current time, and hands the video to the parent only if it is
     * under 5 MB. For example, a 30-second 4.2 MB clip passes every check, while a 6 MB clip stops
     * at the size toast.
     */
    private fun sendVideoMessage(path: String) {
        //判断path是不是不存在
        if (!FileUtils.isFileExists(path)) {
            ToastUtils.showSingletonToast(R.string.invaledate_path)
            return
        }
        // Integer.decode parses the duration string, and a value that cannot be parsed throws
        // here. The limit is 61 * 1000 = 61000.
        if (Integer.decode(Utils.getVideoDuration(path)) > 61 * 1000) {
            ToastUtils.showSingletonToast(R.string.file_big)
            return
        }
        //获取视频的一帧
        var bitmap = Utils.getVideoThumbPhoto(path)
        val url = UriUtils.getProviderUri(activity, System.currentTimeMillis().toString() + ".jpg")
        val imagePath = UriUtils.getPath(activity, url)
        //保存到文件
        if (BitmapUtil.saveBitmap(bitmap, imagePath)) {
            // The size is measured in MB. The thumbnail has already been written by the time a
            // large video is rejected.
            val videoSize = FileUtils.getFileSize(path, ConstUtils.MemoryUnit.MB)
            if (videoSize < 5) {
                mParentFragment?.sendVideoMessage(path, imagePath)
            } else {
                ToastUtils.showToast("视频太大")
            }
        } else {
            ToastUtils.showSingletonToast(R.string.video_file_process_fail)
        }
    }

    //提交提问，成功后发送消息
    fun sendCommentText(text: String) {
        // Posts the text as a type-1 SubmitQuestionRequest for mGroupId while a progress dialog
        // shows. On success it broadcasts the question, clears the input, reports a hide with
        // isSendMsg true and logs the event with the new id. On failure it shows the message and
        // logs the event with an empty id.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(activity)
        }
        InputTools.HideKeyboard(edit_comment_input)
        progressDialog?.show()
        val submitQuestionRequest: SubmitQuestionRequest = object : SubmitQuestionRequest(mGroupId, 1) {
            override fun onGetSuccess(questionCommentBean: QuestionCommentBean?) {
                progressDialog?.dismiss()
                // questionCommentBean is asserted non-null, and its id feeds both the message link
                // and the statistics event.
                sendQuestionMessage(text, questionCommentBean!!.id)
                edit_comment_input?.text?.clear()
                hideInterface?.onHideStateChanged(true)
                postEvent(questionCommentBean.id)
            }

            override fun onGetFail(msg: String) {
                progressDialog?.dismiss()
                ToastUtils.showSingletonToast(msg)
                postEvent("")
            }
        }
        submitQuestionRequest.text = text
        HttpManager.getInstance().post(submitQuestionRequest)
    }

    /**
     * Empty text is rejected before any mode check; text of only spaces passes, since only isEmpty
     * is tested. In question mode the input is cleared only after the server succeeds. Otherwise
     * it is cleared at once and handed to the parent.
     */
    fun sendText(text: String) {
        if (text.isEmpty()) {
            ToastUtils.showSingletonToast(R.string.comment_not_null)
            return
        }
        if (isAskQuestion) {
            sendCommentText(text)
        } else {
            edit_comment_input.setText("")
            InputTools.HideKeyboard(edit_comment_input)
            mParentFragment?.sendText(text)
        }

    }

    /**
     * Passes the images straight to the parent; without a parent nothing happens.
     */
    private fun sendPicMessage(images: List<ImageBean>) {
        mParentFragment?.sendPicMessage(images)
    }


    /**
     * Logs the ask-question statistics event with the group id and question id. ques_id is empty
     * when the submit failed.
     */
    fun postEvent(ques_id: String) {
        //事件统计
        val properties = HashMap<String, String>()
        properties["tg_id"] = mGroupId
        properties["ques_id"] = ques_id
        EventStatistics.get().logEvent("15000000",
                "trainingcourse_askquestions", System.currentTimeMillis(), 0L, properties)
    }

    /**
     * Posts a type-105 TrainingGroupBean on the default EventBus. Its link carries the question id
     * and mGroupId as query parameters.
     */
    private fun sendQuestionMessage(text: String?, id: String?) {
        val imBean = TrainingGroupBean ()
        imBean.type = 105
        imBean.text_title = "你有一个问题需要回答"
        imBean.content_title = text
        imBean.link = "scydcaibei://tg_question_detail?id=$id&groupid=$mGroupId"
        EventBus.getDefault().post(imBean)
    }

    /**
     * Second step of a voice question: posts the uploaded key and the duration as a type-2
     * SubmitQuestionRequest. Success broadcasts a question with empty text, resets the voice panel
     * and reports a hide with isSendMsg true. Failure only dismisses the dialog and shows a toast,
     * leaving the recording in place.
     */
    private fun sendVoiceComment(key: String, duration: Long) {
        val request: SubmitQuestionRequest = object : SubmitQuestionRequest(mGroupId, 2) {
            override fun onGetSuccess(questionCommentBean: QuestionCommentBean?) {
                progressDialog?.dismiss()
                sendQuestionMessage("", questionCommentBean!!.id)
                resetVoiceLayout()
                hideInterface?.onHideStateChanged(true)
            }

            override fun onGetFail(msg: String) {
                progressDialog?.dismiss()
                ToastUtils.showSingletonToast(msg)
            }
        }
        request.videoUrl = key
        // duration is already in whole seconds here, passed from processClickVoiceRecodeFinish
        // through sendVoice.
        request.videoDuration = duration.toInt()
        HttpManager.getInstance().post(request)
    }

    /**
     * Empty until setIsAskQuestion runs. Every request, statistics event and question link uses
     * it.
     */
    private var mGroupId: String = ""
    /**
     * Must run before the view is created, or isAskQuestion will not affect onViewCreated and
     * initView.
     */
    fun setIsAskQuestion(isQuestion: Boolean, groupid: String) {
        this.isAskQuestion = isQuestion
        this.mGroupId = groupid
    }

    //提问时上传语音并提交
    fun sendVoiceFile(voice_file: String, duration: Long) {
        // Same guard as sendVoice: tv_delete becomes visible only after
        // processClickVoiceRecodeFinish accepts a recording.
        if (tv_delete.visibility != View.VISIBLE) {
            ToastUtils.showSingletonToast(R.string.pre_record)
            return
        }
        mediaPlayer.reset()
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(activity)
        }
        progressDialog?.show()
        QiniuUploadUtils.get().uploadAudio(voice_file, object : QiniuUploadUtils.UploadStatusListener {
            override fun onSendFinish(key: String, thumb: String, status: Int) {
                // Status 0 goes on to the submit request. Any other status closes the dialog and
                // shows a toast, both posted through tv_record_tips.
                if (status == 0) {
                    sendVoiceComment(key, duration)
                } else {
                    tv_record_tips?.post {
                        progressDialog?.dismiss()
                        ToastUtils.showSingletonToast("上传失败")
                    }
                }
            }

            override fun onProgress(key: String, percent: Double) {

            }
        })
    }

    fun setParentFragment(fragment: TrainingGroupMainFragment) {
        mParentFragment = fragment
    }

    /**
     * Switches the six action layouts together; tv_delete, img_recode and img_button keep their
     * state.
     */
    private fun enableAction(enable: Boolean) {
        layout_voice.isEnabled = enable
        layout_text.isEnabled = enable
        layout_pic.isEnabled = enable
        layout_send.isEnabled = enable
        layout_camera.isEnabled = enable
        layout_video.isEnabled = enable
    }

    /**
     * Needs a finished recording, which tv_delete's visibility signals. Question mode uploads the
     * file first. Otherwise the parent gets the path and the duration in seconds, and the bar
     * returns to text mode.
     */
    fun sendVoice(voice_file: String, duration: Long) {
        if (tv_delete.visibility != View.VISIBLE) {
            ToastUtils.showSingletonToast(R.string.pre_record)
            return
        }
        if (isAskQuestion) {
            sendVoiceFile(voice_file, duration)
        } else {
            mediaPlayer.reset()
            mParentFragment?.sendVoice(voice_file, duration)
            resetExitLayout()
        }

    }

    /**
     * 录音结束后，校验录音并显示播放和发送
     * @param voicepath 录音文件路径
     * @param voiceDuration 录音时长（毫秒）
     */
    fun processClickVoiceRecodeFinish(voicepath: String, voiceDuration: Long) {
        // Reached from both the start and the stop listener. It first leaves only send enabled and
        // cancels ticks. A duration of -1, a duration under 1000 ms or an empty path then ends
        // with a toast and no play or delete controls, so sendVoice's tv_delete check refuses that
        // recording.
        DisableActionExpSend()
        handle.removeMessages(1000)
        if (voiceDuration == -1L) {
            ToastUtils.showSingletonToast("录音出错，请检查是否开启权限")
            return
        }
        if (voiceDuration < 1000) {
            ToastUtils.showSingletonToast("录音过短")
            return
        }
        if (TextUtils.isEmpty(voicepath)) {
            ToastUtils.showSingletonToast("录音失败")
            return
        }
        //点击录音，显示播放
        tv_delete.visibility = View.VISIBLE
        img_button.visibility = View.VISIBLE
        // Converts to whole seconds by truncation, and adds one only above 60 before capping at
        // MAX_VOICE_TIME. For example, 45 800 ms shows 45. With a limit of 60, 61 500 ms gives 61,
        // then 62, then 60; with a limit of 90 it stays at 62.
        var voiceDurationSecond = voiceDuration / 1000
        if (voiceDurationSecond > 60) {
            voiceDurationSecond++
            if (voiceDurationSecond > MAX_VOICE_TIME) {
                voiceDurationSecond = MAX_VOICE_TIME.toLong()
            }
        }
        tv_record_tips.text = Html.fromHtml(getString(R.string.record_time_finish, voiceDurationSecond))
        // Points send at this recording, capturing its path and seconds. resetVoiceLayout runs
        // right after sendVoice, even when sendVoice refused.
        layout_send.setOnClickListener {
            sendVoice(voicepath, voiceDurationSecond)
            resetVoiceLayout()
        }
        //播放
        img_button.setOnClickListener {
            if (!img_button.isSelected) {
                playRecordVoice(voicepath)
            } else {
                img_button.isSelected = false
                mediaPlayer.stop()
            }
        }
    }

    /**
     * Resets the shared player and prepares the file asynchronously. Playback starts, the button
     * is marked as playing and the progress bar appears only once preparation finishes.
     */
    fun playRecordVoice(voice_file: String) {
        mediaPlayer.reset()
        mediaPlayer.setDataSource(voice_file)
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mediaPlayer.setProgressBar(pb_progress)
        mediaPlayer.setOnPreparedListener {
            mediaPlayer.start()
            img_button.isSelected = true
            pb_progress.visibility = View.VISIBLE
        }
        mediaPlayer.prepareAsync()
        mediaPlayer.setOnCompletionListener {
            //播放结束
            img_button.isSelected = false
        }
    }
}
