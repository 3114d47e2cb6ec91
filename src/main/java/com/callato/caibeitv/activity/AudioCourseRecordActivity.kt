/*
 * Records an audio lesson into an MP3 file in the app's voice cache, lets the teacher play it
 * back, then uploads it and registers it as a class. showActivityForResult first fetches the
 * teacher's name and avatar, then starts the screen with the course id, class id and teacher info
 * as extras. init builds one MP3Recorder and wires the buttons to it. Each recorder progress
 * callback posts to a Handler that advances recordTime, updates the time label and seek bar, and
 * stops recording at the cap. Finishing uploads the file through QiniuUploadUtils, and buildJson
 * then posts a JSON descriptor; on success the caller receives a MakeClassBean with RESULT_OK.
 */
package com.callato.caibeitv.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import com.gartaria.caibeitv.R
import com.callato.caibeitv.MainApplication
import com.callato.caibeitv.entity.MakeClassBean
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.ClassUploadRequest
import com.callato.caibeitv.network.request.TeacherInfoRequest2
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.ConstUtils
import com.callato.caibeitv.utils.DeviceInfoUtil
import com.callato.caibeitv.utils.FileUtils
import com.callato.caibeitv.utils.Md5Util
import com.callato.caibeitv.utils.QiniuUploadUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import com.callato.caibeitv.utils.voice.MP3Recorder
import java.io.File
import kotlinx.android.synthetic.main.activity_audio_course_record.*
import org.json.JSONArray
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions

class AudioCourseRecordActivity : PermissionBaseActivity() {

    /**
     * Cap on recordTime, in the units the handler counts. The code treats them as seconds, so 600
     * is ten minutes. Both the recording and playback seek bars use it as their 100% mark.
     */
    private val MAX_RECORD_TIME: Int = 10 * 60

    companion object {
        private val COURSE_ID = "course_id"
        private val CLASS_ID = "class_id"
        private val TEACHER_NAME = "teacher_name"
        private val TEACHER_HEAD = "teacher_head"

        @JvmStatic
        fun showActivityForResult(context: Activity, course_id: String, class_id: String, requestCode: Int) {
            val dialog = DialogUtils.createProgressDialog(context)

            HttpManager.getInstance().get(object : TeacherInfoRequest2() {
                override fun onGetSuc(name: String, avatar: String) {
                    dialog.dismiss()
                    val intent = Intent(context, AudioCourseRecordActivity::class.java)
                    intent.putExtra(COURSE_ID, course_id)
                    intent.putExtra(CLASS_ID, class_id)
                    intent.putExtra(TEACHER_NAME, name)
                    intent.putExtra(TEACHER_HEAD, avatar)
                    context.startActivityForResult(intent, requestCode)
                }

                override fun onGetFail(msg: String) {
                    dialog.dismiss()
                    ToastUtils.showSingletonToast(msg)
                }
            })

            dialog.show()
        }
    }

    private var mp3Recorder: MP3Recorder? = null
    private var recordTime = 0
    private var recordFile: String? = null
    private var progressDialog: Dialog? = null
    private var mClassId: String? = ""
    private var mCourseId: String? = ""
    private var teacher_name: String? = ""
    private var teacher_head: String? = ""


    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage may touch views even when the recorder reports from another thread.
     */
    private val handle = object :Handler(){
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // One tick per message. For example, at recordTime 150 the progress is 150*100/600 =
            // 25. At 600, recordFinish stops the recorder, and the lines below still run, so the
            // bar ends at 100.
            recordTime++
            if (recordTime >= MAX_RECORD_TIME) {
                recordFinish()
            }
            txt_all_audio_time?.text = Utils.getAudioTime(recordTime*1000)
            seek_bar.setProgress(recordTime * 100 / MAX_RECORD_TIME)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_course_record)
        mClassId = intent.getStringExtra(CLASS_ID)
        mCourseId = intent.getStringExtra(COURSE_ID)
        teacher_name = intent.getStringExtra(TEACHER_NAME)
        teacher_head = intent.getStringExtra(TEACHER_HEAD)


        // The screen only closes here when both ids are empty; either one alone passes this check.
        if (mClassId.isNullOrEmpty()) {
            if (mCourseId.isNullOrEmpty()) {
                ToastUtils.showSingletonToast("数据错误")
                finish()
            }
        }


        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the recorder's resources when the screen goes away.
        mp3Recorder?.release()
    }

    fun init() {
        try {
            // The !! throws if the avatar extra is absent. The catch turns that, or any display
            // failure, into a toast and closes the screen.
            img_cover_head.displayUrl(teacher_head!!, R.mipmap.ic_card_head)
            cover_name.text = teacher_name
        } catch (e: Exception) {
            ToastUtils.showSingletonToast("获取老师信息失败！")
            finish()
        }

        // Starting state: playback and re-record stay disabled and hidden until the first pause or
        // finish.
        img_re_recode.isEnabled = false
        img_play.isEnabled = false
        layout_re_record.visibility = View.GONE
        layout_finish.visibility = View.GONE
        tv_record_tips.text = "点击录音"

        // The name is the MD5 of the device UUID plus the current millis, so each opening of the
        // screen writes a new file. uploadFile and buildJson rebuild the same path from
        // recordFile.
        recordFile = Md5Util.MD5(DeviceInfoUtil.getUUID() + System.currentTimeMillis()) + ".mp3"
        mp3Recorder = MP3Recorder(File(MainApplication.getInstance().voiceCacheDir , recordFile))



        this.mp3Recorder!!.setOnRecordListener(object : MP3Recorder.RecodeListener {
            override fun onPlayProgress(progress: Int) {
                // The progress value is ignored. Each callback only posts message 100 so the
                // counter advances on the handler's thread.
                handle.sendEmptyMessage(100)
            }
        })

        img_recode.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Permissions are checked on every tap. If any are missing, they are requested
                // with code 103 and nothing is recorded.
                val perms = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                if (EasyPermissions.hasPermissions(this@AudioCourseRecordActivity, *perms)) {
                    // If playback is running, it is toggled off through the play button's own
                    // handler before recording changes state.
                    if (mp3Recorder!!.isplayRecord){
                        img_play.performClick()
                    }
                    // Three cases: not recording starts a take and zeroes the counter; recording
                    // while paused resumes; recording and running pauses, which exposes play,
                    // re-record and finish.
                    if (mp3Recorder!!.isRecording()) {
                        if(mp3Recorder!!.isPause){
                            mp3Recorder!!.resume();
                            img_recode.setSelected(true);
                            resume();
                        }else {
                            mp3Recorder!!.pause();
                            img_recode.setSelected(false);
                            pause();
                        }
                    }else {
                        mp3Recorder!!.start();
                        img_recode.setSelected(true);
                        tv_record_tips.text = "正在录音";
                        recordTime = 0
                    }
                } else {
                    EasyPermissions.requestPermissions(
                            this@AudioCourseRecordActivity, getString(R.string.apply_record), 103, *perms)
                }


            }
        })

        img_finish.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Takes under five ticks are rejected before anything is stopped, so recording
                // continues.
                if (recordTime < 5) {
                    ToastUtils.showSingletonToast("录音时长过短")
                    return
                }

                // The recorder is stopped and the record button disabled before the title check.
                // An empty title therefore returns with the take already ended, and the next tap
                // on finish goes through this path again with the same recordTime.
                mp3Recorder!!.stop();
                mp3Recorder!!.stopPlayRecord();
                img_recode.setEnabled(false);
                tv_record_tips.text = "录音完成";

                if (et_title.getText()==null || et_title.getText().length==0){
                    et_title.setError(getString(R.string.title_not_empty));
                    return;
                }

                uploadFile();
            }
        })
        // Resets the labels, bar and buttons. recordTime itself is not cleared here; the record
        // button zeroes it when it calls start.
        img_re_recode.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                img_re_recode.setEnabled(false);
                img_play.setEnabled(false);
                tv_record_tips.text = "点击录音";
                txt_play_audio_time?.text = Utils.getAudioTime(0)
                txt_play_audio_time?.visibility = View.GONE
                layout_re_record.visibility = View.GONE
                layout_finish.visibility = View.GONE
                txt_all_audio_time?.text = Utils.getAudioTime(0)
                seek_bar.progress=0

                // Release runs before resetRecord on the same recorder instance, which is reused
                // for the next take.
                mp3Recorder!!.release()
                mp3Recorder!!.resetRecord();

            }
        })
        // Both callbacks post to views instead of touching them directly, so the updates run on
        // the UI thread.
        mp3Recorder!!.setOnPlayFinishListener(object: MP3Recorder.PlayFinishListener{
            override fun onPlayFinish() {
                img_play?.post(object :Runnable{
                    override fun run() {
                        img_play?.setSelected(false)
                        txt_play_audio_time?.visibility = View.GONE
                    }
                })
            }

            override fun onPlayProgress(seconds: Int) {
                txt_play_audio_time?.post(object :Runnable{
                    override fun run() {
                        txt_play_audio_time?.visibility = View.VISIBLE
                        txt_play_audio_time?.text = Utils.getAudioTime(seconds*1000)
                        // Playback uses the recording scale. For example, 30 seconds played gives
                        // 30*100/600 = 5.
                        seek_bar?.progress = (seconds*100)/MAX_RECORD_TIME
                    }
                })
            }
        })
        img_play.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Play does nothing until at least one tick has been counted; otherwise each tap
                // toggles playback.
                if (recordTime>0) {
                    if (!mp3Recorder!!.isplayRecord){
                        txt_play_audio_time?.text = Utils.getAudioTime(0)

                        img_play.setSelected(true);
                        mp3Recorder!!.playRecord()
                        txt_play_audio_time.visibility = View.VISIBLE
                    }else {
                        mp3Recorder!!.stopPlayRecord();
                        img_play.setSelected(false);
                        txt_play_audio_time.visibility = View.GONE
                    }
                }
            }
        })

        // Keeps the display awake while this view is shown.
        img_play.keepScreenOn=true;
    }


    /**
     * Paused state: the take can be played, discarded or finished, and tapping record resumes it.
     */
    private fun pause() {
        img_re_recode.isEnabled = true;
        img_play.isEnabled = true;
        layout_re_record.visibility = View.VISIBLE;
        layout_finish.visibility = View.VISIBLE;
        tv_record_tips.text = "点击继续";
    }

    /**
     * Only reached from the handler when the cap is hit. It ends the take for good by disabling
     * record while enabling play and re-record.
     */
    private fun recordFinish() {
        mp3Recorder!!.stop();

        img_re_recode.isEnabled=true;
        layout_re_record.visibility = View.VISIBLE;
        layout_finish.visibility = View.VISIBLE;
        img_recode.isEnabled = false;
        img_play.isEnabled = true;
        tv_record_tips.text = "录音完成";
    }

    /**
     * Undoes pause(): while recording, nothing but the record button is usable.
     */
    private fun resume() {
        img_re_recode.isEnabled = false;
        img_play.isEnabled = false;
        layout_re_record.visibility = View.GONE;
        layout_finish.visibility = View.GONE;
        tv_record_tips.text = "正在录音";
    }

    /**
     * 上传文件
     */
    fun uploadFile() {


        // The dialog is created once and reused if the upload is retried.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }

        progressDialog?.show()

        QiniuUploadUtils.get().uploadAudio(File(MainApplication.getInstance().voiceCacheDir, recordFile!!).toString(), object : QiniuUploadUtils.UploadStatusListener {
            // Code 0 is success, and the returned key becomes the url in the descriptor. The
            // failure branch posts to the UI thread through a view, while success calls buildJson
            // straight from this callback.
            override fun onSendFinish(key: String, thumb: String, code: Int) {
                if (code == 0) {
                    buildJson(key)
                } else {
                    tv_record_tips?.post(object : Runnable {
                        override fun run() {
                            progressDialog?.dismiss()
                            ToastUtils.showSingletonToast("上传失败")
                        }
                    })
                }

            }

            override fun onProgress(key: String, percent: Double) {

            }
        })

    }

    /**
     * Produces
     * {"type":5,"items":[{"data":{"url":key,"duration":recordTime,"source_filesize":bytes}}]},
     * with the size read in bytes from the same cached file.
     */
    private fun buildJson(audioUrl: String) {
        val jsonObject = JSONObject()
        jsonObject.put("type", 5)
        val jsonArray = JSONArray()
        val item = JSONObject()

        val data = JSONObject()
        data.put("url", audioUrl)
        data.put("duration", recordTime)
        data.put("source_filesize", FileUtils.getFileSize(File(MainApplication.getInstance().voiceCacheDir, recordFile!!).toString(), ConstUtils.MemoryUnit.BYTE))

        item.put("data", data)

        jsonArray.put(item)
        jsonObject.put("items", jsonArray)


        // Sends the course id, class id, current title and the JSON string. On success the new
        // class id, type 5 and title go back to the caller under "MakeClassBean". On failure the
        // dialog closes and the screen stays open for another try.
        HttpManager.getInstance().post(object : ClassUploadRequest(mCourseId!!, mClassId!!, et_title?.text.toString(), jsonObject.toString()) {
            override fun onUploadSucceeded(class_id: String) {
                progressDialog?.dismiss()
                val bean = MakeClassBean()
                bean.type = 5
                bean.classId = class_id
                bean.name = et_title?.text.toString()
                val returnIntent = Intent()
                returnIntent.putExtra("MakeClassBean", bean)
                setResult(RESULT_OK, returnIntent)
                finish()
            }

            override fun onUploadFailed(msg: String) {
                ToastUtils.showSingletonToast(msg)
                progressDialog?.dismiss()
            }
        })

    }
}
