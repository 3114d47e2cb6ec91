/*
 * Lets the user compose and issue a task to a group as an ordered list of rows (text, uploaded
 * images and uploaded voice recordings), pick a deadline, and post it all as JSON.
 * TaskContentAdapter renders mTaskContentDatas; typeFlag records the kind of row added last and
 * decides whether a text tap or a newly uploaded photo extends the current row or starts a new
 * one. Images pass through camera or album, a crop step, compression and upload before they become
 * rows. Recordings use VoiceManager in click or hold mode, with mHandler counting seconds, then go
 * to Qiniu storage before a voice row is added. A successful submit posts a refresh event and a
 * group message bean on EventBus, then finishes.
 */
package com.callato.caibeitv.activity

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.text.Html
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadOptions
import com.gartaria.caibeitv.R
import com.callato.caibeitv.MainApplication
import com.callato.caibeitv.adapter.TaskContentAdapter
import com.callato.caibeitv.adapter.TrainingGroupAdapter
import com.callato.caibeitv.database.model.TrainingGroupBean
import com.callato.caibeitv.entity.EventBusBean
import com.callato.caibeitv.entity.ImageTypeBean
import com.callato.caibeitv.entity.PhotoBean
import com.callato.caibeitv.entity.RecordBean
import com.callato.caibeitv.entity.TaskContentBean
import com.callato.caibeitv.entity.TaskTemplateBean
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
import com.callato.caibeitv.utils.Utils
import com.callato.caibeitv.utils.voice.RecordOnCompleleListener
import com.callato.caibeitv.utils.voice.UserMediaPlayer
import com.callato.caibeitv.utils.voice.VoiceManager
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import java.io.File
import java.io.IOException
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CommonTaskActivity : PermissionBaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Intent extra keys used by start and read back in initData; the template bean travels as
         * a Serializable extra.
         */
        private val TEMPLATE_ID = "template_id"
        private val CGROUP_ID = "cgroup_id"
        private val TASK_TEMPLATE_BEAN_KEY = "TaskTemplateBean"
        /**
         * Launches the screen with a template id, a group id and the template bean; initData reads
         * all three.
         */
        fun start(mContext: Context, template_id: String, cgroup_id: String, taskTemplateBean: TaskTemplateBean) {
            val intent: Intent = Intent(mContext, CommonTaskActivity::class.java)
            intent.putExtra(TEMPLATE_ID, template_id)
            intent.putExtra(CGROUP_ID, cgroup_id)
            intent.putExtra(TASK_TEMPLATE_BEAN_KEY, taskTemplateBean)
            mContext.startActivity(intent)
        }

        private val UNUSED_REQUEST_CODE = 1021
        /**
         * REQUEST_CODE_IMAGE covers both the camera capture and the album picker;
         * REQUEST_CODE_CROP returns the cropped image.
         */
        private val REQUEST_CODE_IMAGE = 100
        private val REQUEST_CODE_CROP = 101
        /**
         * Bundle key that keeps mSelectPicUri across recreation while the camera, picker or crop
         * screen is in front.
         */
        private val SELECT_PIC_URI = "select_pic_uri"

        object LoadFailToastRunnable: Runnable {
          override fun run() {
            ToastUtils.showSingletonToast("音频加载失败")
          }
        }

        object PermissionCancelListener : PermissionUtils.PermissionIntserface {
          override fun onUserCancelPermission() {

          }

        }

        /**
         * 录音监听
         */
        class RecordListener : RecordOnCompleleListener {
          override fun onComplete(voicepath: String, duration: Long, voiceTicket: String) {
            ToastUtils.showSingletonToast("取消发送")
          }

          override fun onMaxDuration() {
            ToastUtils.showSingletonToast("录音失败")
          }

        }

        /**
         * Ties one upload result to one record: a result that is not OK and whose status is not
         * 614 retries the upload; every other result builds the URL from the key, adds a voice row
         * and hides the recording panels.
         */
        class UploadCompletionHandler(
                private val activity: CommonTaskActivity,
                private val record: RecordBean): UpCompletionHandler {



          // Refreshes the upload configuration and uploads the record again.
          private inner class UploadRetryRunnable: Runnable {
            override fun run() {
              QiniuUploadUtils.get().getUploadFileConfig()
              activity.uploadAudio(record)
            }
          }

          override fun complete(key: String?, info: ResponseInfo, response: JSONObject?) {
            activity.progressDialog?.dismiss()
            // A non-OK result with status 614 still takes the second branch, so it also sets the
            // URL from the key and adds a row.
            if (!info.isOK && info.statusCode != 614) {
              activity.runOnUiThread(UploadRetryRunnable())
            } else {
              record.url = QiniuUploadUtils.get().HOST + key
              activity.addVoiceContent(record)
              activity.findViewById<RelativeLayout>(R.id.rl_recording).visibility = View.GONE
              activity.findViewById<LinearLayout>(R.id.ll_record_status).visibility = View.GONE
            }
          }

        }
    }

    /**
     * Ordered rows shown by the adapter and serialized as the data field on submit; type 1 is
     * text, 2 images and 3 voice.
     */
    private val mTaskContentDatas = ArrayList<TaskContentBean>()
    /**
     * Text taps reuse the last row only while this is 1, and a finished photo upload joins
     * photoContentBean only while it is 2.
     */
    private var typeFlag: Int = 1// 1 文本  2 图片  3 语音  0 其他

    /**
     * Every photo across all image rows; its size is checked against MAX_PHOTO before another
     * image may be picked, and onPhotoDelete removes from it.
     */
    private val mPhotos = ArrayList<PhotoBean>()

    /**
     * One player shared by all voice rows; it is reset before each playback and released in
     * onDestroy through stopVoice.
     */
    private val mediaPlayer = UserMediaPlayer() // 语音播放
    /**
     * 1 按钮 点击模式 ，2 按住说话模式
     */
    private var voiceMode = 1 // 语音录音模式
    /**
     * Recording limit in seconds; mHandler ends the recording when timeCount reaches it.
     */
    private val MAX_VOICE_TIME = 60

    /**
     * Defaults that initData replaces with the template's max_img and max_str.
     */
    private var MAX_PHOTO = 9
    private var MAX_STR = 1000

    private var template_id: String = ""
    private var cgroup_id: String = ""
    private var mTaskContentAdapter: TaskContentAdapter? = null

    private var mBottomPhotoPopupDialog: PhotoPopupDialog? = null
    private var permissionUtils: PermissionUtils? = null
    private var mSelectPicUri: Uri? = null

    /**
     * Progress dialog created on first use and shared by submit, album copy, photo upload and
     * audio upload.
     */
    private var progressDialog: Dialog? = null
    /**
     * Image row that later photos join while typeFlag stays 2.
     */
    private var photoContentBean: TaskContentBean? = null
    /**
     * Row whose audio is playing; its isPlaying flag is cleared when another row starts playing.
     */
    private var playingBean: TaskContentBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before any result arrives, so onActivityResult after recreation still knows
        // where the captured or cropped image is.
        mSelectPicUri = savedInstanceState?.getParcelable(SELECT_PIC_URI)
        setContentView(R.layout.activity_common_task)

        // Order matters: initData creates the adapter before initEvent registers its item
        // listener, and because that call uses ?., a null adapter would skip the registration.
        initView()
        initData()

        initEvent()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the pending image URI so the crop step can find its input after the activity is
        // recreated.
        outState.putParcelable(SELECT_PIC_URI, mSelectPicUri)
    }

    /**
     * 添加文字输入
     */
    private fun addTextContent() {
        typeFlag = 1
        val bean: TaskContentBean = TaskContentBean()
        bean.type = 1
        // Each new text row takes the current MAX_STR, so rows created after initData use the
        // template's limit.
        bean.max_str = MAX_STR
        mTaskContentDatas.add(bean)
        mTaskContentAdapter?.notifyDataSetChanged()
    }

    /** 检查是否可以提交
     *
     */
    private fun checkEditContent(): Boolean {
        // 去除空内容
        romoveEmptyText()
        mTaskContentAdapter?.notifyDataSetChanged()
        // As on submit, the next text tap adds a new row, since an empty one may have gone.
        typeFlag = 0
        // True means content is left after empty text rows are dropped, which makes back
        // navigation ask for confirmation; the method also changes the list it checks.
        if (mTaskContentDatas.size > 0) {
            return true
        }
        return false
    }

    /**
     * Click mode: one tap on the record button starts and a second tap stops; the hold button is
     * hidden.
     */
    private fun clickMode() {
        findViewById<View>(R.id.left_padding).visibility = View.VISIBLE
        findViewById<View>(R.id.right_padding).visibility = View.GONE
        findViewById<VoicePressImage>(R.id.img_press_mode).visibility = View.GONE
        findViewById<TextView>(R.id.tv_left).isEnabled = false
        findViewById<TextView>(R.id.tv_right).isEnabled = true
        voiceMode = 1
    }

    /**
     * Seconds elapsed in the current recording, raised by mHandler and reset whenever a recording
     * starts or finishes.
     */
    private var timeCount: Int = 0
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)

            // Each message 1000 is one second; e.g. when timeCount goes from 59 to 60 the
            // recording is stopped and no further tick is scheduled, otherwise the next tick is
            // queued and the label updated.
            if (msg != null && msg.what == 1000) {
                timeCount++
                if (timeCount >= MAX_VOICE_TIME) {
                    if (voiceMode == 1) {
                        // performClick runs processVoiceRecode, whose selected-button branch stops
                        // the recording and hands the result on.
                        findViewById<ImageView>(R.id.iv_voice_recode_click).performClick()
                    } else {
                        findViewById<VoicePressImage>(R.id.img_press_mode).stopPress()
                    }
                } else {
                    sendEmptyMessageDelayed(1000, 1000)
                    if (voiceMode == 1) {
                        findViewById<TextView>(R.id.tv_center).text = Html.fromHtml(getString(R.string.record_time, timeCount, MAX_VOICE_TIME))
                    } else {
                        // Hold mode shows time remaining, e.g. 60 - 45 = 15 seconds, while click
                        // mode shows elapsed over maximum.
                        findViewById<TextView>(R.id.tv_center).text = Html.fromHtml(getString(R.string.record_time_count_doun, MAX_VOICE_TIME - timeCount))
                    }
                }
            }
        }
    }

    private fun initData() {
        permissionUtils = PermissionUtils(this, { }, "上传图片需要访问相册，如需使用请点击确定到授权界面开启权限。")
        template_id = intent.getStringExtra(TEMPLATE_ID)
        cgroup_id = intent.getStringExtra(CGROUP_ID)
        val taskTemplateBean: TaskTemplateBean = intent.getSerializableExtra(TASK_TEMPLATE_BEAN_KEY) as TaskTemplateBean
        if (taskTemplateBean != null) {
            // The template limits replace the defaults before the first text row is created below.
            MAX_PHOTO = taskTemplateBean.max_img
            MAX_STR = taskTemplateBean.max_str

            findViewById<TextView>(R.id.tv_examination_hint).text = taskTemplateBean.desc
        }
        // The first empty text row is added before the adapter exists, so the adapter shows it
        // from the start.
        addTextContent()
        if (mTaskContentAdapter == null) {
            mTaskContentAdapter = TaskContentAdapter(this, mTaskContentDatas)
            findViewById<RecyclerView>(R.id.rv_task_content).adapter = mTaskContentAdapter
        }
    }

    override fun onBackPressed() {
        // Back with content asks for confirmation; with only empty text rows it leaves at once.
        if (checkEditContent()) {
            showExitEditDialog()
        } else {
            super.onBackPressed()
        }
    }

    private fun initEvent() {
        findViewById<ImageView>(R.id.iv_back)
                .setOnClickListener(this)
        findViewById<TextView>(R.id.tv_issue_task).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_voice).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_text).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_picture).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_submit_time).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_left).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_voice_recode_click).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delete).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_record_status).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_voice_recode_click_sure).setOnClickListener(this)
        mTaskContentAdapter?.setOnItemClickListener(object : TaskContentAdapter.ContentItemClickListener {
            override fun onPhotoClick(view: View?, position: Int, childrenPosition: Int) {
                // Opens the viewer with every image of the tapped row, starting at the tapped
                // image; the remote URL fills both image fields.
                val currentBean: TaskContentBean = mTaskContentDatas[position]
                val photoBeans: List<PhotoBean>? = currentBean.images
                if (photoBeans != null && photoBeans.size > 0) {
                    val imageBean = ImageTypeBean()
                    for (item: PhotoBean in photoBeans) {
                        val itemBean: ImageTypeBean.ImageTypeItemBean = ImageTypeBean.ImageTypeItemBean(item.url, item.url, 0, 0)
                        imageBean.imageList.add(itemBean)
                    }
                    ShowBigImageViewActivity.start(this@CommonTaskActivity, imageBean, childrenPosition)
                }
            }

            override fun onPhotoDelete(view: View?, position: Int, childrenPosition: Int) {
                // The photo leaves both mPhotos and its row; an emptied row is removed and
                // typeFlag cleared, so the next photo starts a new row.
                val deletePhotoBean: PhotoBean = mTaskContentDatas[position].images!!.get(childrenPosition)
                mPhotos.remove(deletePhotoBean)
                mTaskContentDatas[position].images!!.removeAt(childrenPosition)
                if (mTaskContentDatas[position].images!!.size == 0) {
                    // 移除当前数据
                    mTaskContentDatas.removeAt(position)
                    mTaskContentAdapter?.notifyDataSetChanged()
                    typeFlag = 0
                } else {
                    // Only the row's inner photo adapter is refreshed when images remain.
                    mTaskContentDatas[position].getPhotoAdapter(this@CommonTaskActivity, true).notifyDataSetChanged()
                }
            }

            override fun onRowClick(view: View?, position: Int) {
                val bean: TaskContentBean = mTaskContentDatas[position]
                // Tap toggles playback: a playing row stops; otherwise the previous row's flag is
                // cleared and this row plays, and playVoicePrepare resets the shared player first.
                if (bean.isPlaying) {
                    bean.isPlaying = false
                    clearVoice()
                    mTaskContentAdapter?.notifyDataSetChanged()
                } else {
                    if (playingBean != null) {
                        playingBean?.isPlaying = false
                    }
                    playVoice(bean)
                }
            }

            override fun onRowDelete(view: View?, position: Int) {
                // Any row kind can be removed this way; mPhotos is not touched here.
                mTaskContentDatas.removeAt(position)
                mTaskContentAdapter?.notifyDataSetChanged()
            }
        })
        findViewById<VoicePressImage>(R.id.img_press_mode).setVoiceListener(object : VoicePressImage.VoiceListener {
            // Releasing the hold button hides the shadow, stops the ticks and stops recording; the
            // result goes to processPressVoiceRecodeFinish.
            override fun onRecordEnd() {
                // 结束说话
                findViewById<RelativeLayout>(R.id.ll_record_shadow).visibility = View.GONE
                mHandler.removeMessages(1000)
                VoiceManager.getInstance(this@CommonTaskActivity).stopRecord(object : RecordOnCompleleListener {
                    override fun onComplete(voicepath: String, voiceDuration: Long, voiceTicket: String) {
                        processPressVoiceRecodeFinish(voicepath, voiceDuration)
                    }

                    override fun onMaxDuration() {
                        ToastUtils.showSingletonToast("录音失败")
                    }
                })
            }

            override fun onCancel() {
                // Cancel stops the recording with empty callbacks, so the audio is neither
                // confirmed nor uploaded.
                mHandler.removeMessages(1000)
                findViewById<RelativeLayout>(R.id.ll_record_shadow).visibility = View.GONE
                findViewById<TextView>(R.id.tv_center).text = getString(R.string.click_start)
                VoiceManager.getInstance(this@CommonTaskActivity).stopRecord(object : RecordOnCompleleListener {
                    override fun onComplete(voicepath: String, voiceDuration: Long, voiceTicket: String) {
                    }

                    override fun onMaxDuration() {
                    }
                })
            }

            // Pressing shows the shadow, starts recording, resets the counter and schedules the
            // first tick one second later.
            override fun onRecordStart() {
                findViewById<RelativeLayout>(R.id.ll_record_shadow).visibility = View.VISIBLE
                // 开始说话
                VoiceManager.getInstance(this@CommonTaskActivity).startRecord(object : RecordOnCompleleListener {
                    override fun onComplete(voicepath: String, voiceDuration: Long, voiceTicket: String) {
                        processPressVoiceRecodeFinish(voicepath, voiceDuration)
                    }

                    override fun onMaxDuration() {
                        ToastUtils.showSingletonToast("录音失败")
                    }
                }, 1)

                timeCount = 0
                mHandler.sendEmptyMessageDelayed(1000, 1000);
            }
        })
    }

    private fun initView() {
        // The list needs a layout manager before initData attaches the adapter.
        findViewById<RecyclerView>(R.id.rv_task_content).layoutManager = LinearLayoutManager(this)
    }

    private fun issueTask() {
        // The deadline text is in the display pattern yyyy/MM/dd  HH:mm (two spaces) written by
        // dateSetListener, and is parsed with that same pattern.
        val endTime: String = findViewById<TextView>(R.id.tv_time).text.toString()
        // An empty list adds a fresh text row so the user has somewhere to type, and nothing is
        // sent.
        if (mTaskContentDatas.size == 0) {
            ToastUtils.showToast("请输入作业内容")
            addTextContent()
            return
        }
        if (TextUtils.isEmpty(endTime)) {
            ToastUtils.showToast("请选择作业提交时间")
            return
        }
        // Reformatted for the request as yyyy-MM-dd HH:mm:ss, with seconds always 00 since the
        // picker gives minutes.
        val endDate = Utils.getStringDate(Utils.getDateMillis(endTime, "yyyy/MM/dd  HH:mm"), "yyyy-MM-dd HH:mm:ss")
        val url: String = Constant.URL_GET_PRACTICAL_ISSUE_TASK
        val requestParams: UrlParamsRequest = UrlParamsRequest()
        requestParams.put("cgroup", cgroup_id)
        requestParams.put("end_date", endDate)
        // The switch becomes 1 when checked, else 0.
        requestParams.put("examination", if (findViewById<SwitchCompat>(R.id.sv_meet).isChecked()) {
            1
        } else {
            0
        })
        requestParams.put("template", template_id)
        // The whole row list is serialized with fastjson, so the fields of TaskContentBean make up
        // the payload.
        requestParams.put("data", JSON.toJSONString(mTaskContentDatas))

        if (progressDialog == null) progressDialog = DialogUtils.createProgressDialog(this)
        progressDialog?.show()


        HttpManager.getInstance().post(object : JsonCallback(url, requestParams) {
            override fun onSucceed(result: String?) {
                // On success, task lists are told to refresh, and the job_item title and id from
                // the response go into the group message before the screen closes.
                progressDialog?.dismiss()
                val eventBean: EventBusBean = EventBusBean()
                eventBean.isRefreshAllTask = true
                eventBean.isRefreshMyTask = true
                eventBean.issueCommonTaskSuccess = true
                EventBus.getDefault().post(eventBean)
                val jsonObject: JSONObject = JSONObject(result)
                val mJobItem: JSONObject = jsonObject.getJSONObject("job_item")
                // The group message shows the deadline without seconds.
                val time = Utils.getStringDate(Utils.getDateMillis(endTime, "yyyy/MM/dd  HH:mm"), "yyyy-MM-dd HH:mm")

                sendTaskMessage(mJobItem.getString("title"), cgroup_id, mJobItem.getString("id"), time)
                finish()
            }

            override fun onFailure(statusCode: Int, error: String?) {
                progressDialog?.dismiss()
                ToastUtils.showToast("" + error)
            }
        })
    }

    private fun pressMode() {
        // Switching to hold mode is refused while recording or while the recording shadow is
        // visible.
        if (VoiceManager.getInstance(this).isRecording() || findViewById<RelativeLayout>(R.id.ll_record_shadow).visibility == View.VISIBLE) {
            ToastUtils.showSingletonToast(R.string.recording_not_click)
        } else {
            findViewById<View>(R.id.left_padding).visibility = View.GONE
            findViewById<View>(R.id.right_padding).visibility = View.VISIBLE
            findViewById<VoicePressImage>(R.id.img_press_mode).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_left).isEnabled = true
            findViewById<TextView>(R.id.tv_right).isEnabled = false
            voiceMode = 2
        }
    }

    private fun processVoiceRecode() {
        // Only click mode is handled here; the record button's selected state marks a recording in
        // progress, and both start and stop report to processClickVoiceRecodeFinish.
        if (voiceMode == 1) {
            if (!findViewById<ImageView>(R.id.iv_voice_recode_click).isSelected) {
                // 开始说话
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
                // The label starts at 0 of MAX_VOICE_TIME until the first tick one second later.
                findViewById<TextView>(R.id.tv_center).text = Html.fromHtml(getString(R.string.record_time, 0, MAX_VOICE_TIME))
                timeCount = 0
                mHandler.sendEmptyMessageDelayed(1000, 1000)
            } else {
                findViewById<ImageView>(R.id.iv_voice_recode_click).isSelected = false
                mHandler.removeMessages(1000)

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

    private fun romoveEmptyText() {
        // Walks from the end so a removal never shifts an index not yet visited.
        for (index: Int in (mTaskContentDatas.size - 1) downTo 0) {
            val bean: TaskContentBean = mTaskContentDatas[index]
            if (bean.type == 1 && TextUtils.isEmpty(bean.text)) {
                mTaskContentDatas.remove(bean)
            }
        }
    }

    /**
     * 发送任务
     */
    private fun sendTaskMessage(title: String, group_id: String, job_id: String, end: String) {
        // Builds a tipsType103 group message whose link carries the group and job ids, e.g. group
        // g1 and job j9 end the link with group_id=g1&job_id=j9; it is posted on EventBus.
        val sendBean: TrainingGroupBean = TrainingGroupBean()
        sendBean.type = TrainingGroupAdapter.tipsType103
        sendBean.text_title = title
        sendBean.content_title = title
        sendBean.end_time = getString(R.string.vote_end_time, end)
        sendBean.link = "scydcaibei://tg_job?group_id=" + group_id + "&job_id=" + job_id
        EventBus.getDefault().post(sendBean)
    }

    private fun playVoice(mRecordBean: TaskContentBean) {
        // The cache path is the voice cache directory plus the MD5 of the remote URL, so a URL
        // always maps to one file; a cached file plays at once, else it is downloaded first.
        mRecordBean.localUrl = MainApplication.getInstance().voiceCacheDir + File.separator + Md5Util.MD5(mRecordBean.voice)
        val localFile = File(mRecordBean.localUrl)
        if (localFile.exists()) {
            playVoicePrepare(mRecordBean)
        } else {
            downloadVoiceFile(mRecordBean)
        }
    }

    /**
     * 下载语音文件
     */
    private fun downloadVoiceFile(mRecordBean: TaskContentBean) {
        if (TextUtils.isEmpty(mRecordBean.voice)) {
            ToastUtils.showSingletonToast("无效的音频地址")
            return
        }
        // Saves under the same MD5 name that playVoice checks, so later taps on this row find the
        // cached file.
        OKHttpDownloadUtils.get().download(mRecordBean.voice, MainApplication.getInstance().getVoiceCacheDir(), Md5Util.MD5(mRecordBean.getVoice()), object : OKHttpDownloadUtils.OnDownloadListener {
            override fun onDownloading(progress: Int) {
            }

            override fun isCancel(): Boolean {
                return false
            }

            override fun onDownloadSuccess() {
                LogUtils.e("@@@", "33333333");
                mRecordBean.localUrl = MainApplication.getInstance().voiceCacheDir + File.separator + Md5Util.MD5(mRecordBean.getVoice())
                // Playback is started on the UI thread and skipped if the screen is finishing.
                this@CommonTaskActivity.runOnUiThread { if (!isFinishing) playVoicePrepare(mRecordBean) }
            }

            override fun onDownloadFailed() {
                this@CommonTaskActivity.runOnUiThread { }
            }
        })
    }

    private fun playVoicePrepare(mRecordBean: TaskContentBean) {
        try {
            LogUtils.e("@@@", "4444444444");
            // Reset first so the shared player accepts a new source even while another row is
            // playing.
            mediaPlayer.reset()
            mediaPlayer.setDataSource(mRecordBean.localUrl)
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(player: MediaPlayer?) {
                    mRecordBean.isPlaying = true
                    player?.start()
                    LogUtils.e("@@@", "55555555555");
                    playingBean = mRecordBean
                    mTaskContentAdapter?.notifyDataSetChanged()
                }
            })
            mediaPlayer.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                // When playback ends the player is reset, the row's flag cleared and the list
                // redrawn so its icon returns to idle.
                override fun onCompletion(player: MediaPlayer?) {
                    player?.reset()
                    mRecordBean.isPlaying = false
                    mediaPlayer.clearProgressSet()
                    LogUtils.e("@@@", "6666666");
                    playingBean = null
                    mTaskContentAdapter?.notifyDataSetChanged()
                }
            })
            mediaPlayer.prepare()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Key is device UUID, then MD5 of the absolute path, then a dot and the extension; the same
     * file on the same device yields the same key.
     */
    private fun getFileKey(file: File): String {
        val sb = StringBuffer(DeviceInfoUtil.getUUID())
        sb.append(Md5Util.MD5(file.absolutePath)).append(".").append(getExtension(file))
        return sb.toString()
    }

    private fun getExtension(file: File): String {
        val fileName = file.name
        var extension = ""
        // Takes everything after the first dot, e.g. a.b.amr gives b.amr; a name with no dot or
        // only a leading dot gives an empty string.
        val index = fileName.indexOf(".")
        if (index > 0) {
            extension = fileName.substring(index + 1)
        }
        return extension
    }

    /**=================== 显示输入内容===============================**/
    private fun addPhotoContent(bean: PhotoBean) {
        // Starts a new image row holding one photo and makes it photoContentBean, so photos
        // uploaded next join it while typeFlag stays 2.
        typeFlag = 2
        val photoBeans = ArrayList<PhotoBean>()
        mPhotos.add(bean)
        photoBeans.add(bean)
        val contentBean = TaskContentBean()
        contentBean.type = 2
        contentBean.images = photoBeans

        mTaskContentDatas.add(contentBean)
        photoContentBean = contentBean
        // Drops empty text rows, so a blank text row placed before this image does not remain.
        romoveEmptyText()
        mTaskContentAdapter?.notifyDataSetChanged()
    }

    private fun addVoiceContent(bean: RecordBean) {
        // Each recording becomes its own voice row; typeFlag 3 makes the next text tap add a new
        // text row.
        typeFlag = 3
        val voiceBean: TaskContentBean = TaskContentBean()
        voiceBean.type = 3
        voiceBean.voice = bean.url
        voiceBean.duration = bean.duration

        mTaskContentDatas.add(voiceBean)
        romoveEmptyText()
        mTaskContentAdapter?.notifyDataSetChanged()
    }

    /**
     * Shown when an audio upload fails: delete discards the recording and resets the controls,
     * retry calls uploadAudio again with the same bean.
     */
    private fun failureDialog(bean: RecordBean) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("音频上传失败！")
        builder.setCancelable(false)
        builder.setNegativeButton("删除") { dialog, which ->
            VoiceManager.getInstance(this).deleteVoice()
            findViewById<ImageView>(R.id.iv_voice_recode_click).isSelected = false
            findViewById<TextView>(R.id.tv_center).text = getString(R.string.click_start)
            findViewById<ImageView>(R.id.iv_voice_recode_click_sure).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ll_record_shadow).visibility = View.GONE

        }
        builder.setPositiveButton("重新上传") { dialog, which -> uploadAudio(bean) }
        builder.create().show()
    }

    /**
     * ===========================选择照片
     */

    private fun processSelectFromPhoto(data: Intent) {
        if (progressDialog == null) progressDialog = DialogUtils.createProgressDialog(this)
        progressDialog?.show()
        // Only the first path is used, which matches the picker's limit of one image.
        val paths = Matisse.obtainPathResult(data)
        // The album image is copied on an io thread onto the file behind mSelectPicUri set in
        // onAlbumClick, then cropped into a new URI on the main thread.
        Observable.fromCallable({ FileUtils.copyFile(paths[0], UriUtils.getPath(this, mSelectPicUri)) }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { aBoolean ->
            progressDialog?.dismiss()
            if (aBoolean) {
                val cropUri = UriUtils.getProviderUri(this@CommonTaskActivity, System.currentTimeMillis().toString() + ".jpg")
                // Crops to 600 by 600; mSelectPicUri moves to the crop output so the crop result
                // branch reads the cropped file.
                val i: Intent = BitmapUtil.buildImageCropIntent(mSelectPicUri, cropUri, 600, 600, false)
                mSelectPicUri = cropUri
                startActivityForResult(i, REQUEST_CODE_CROP)
            } else {
                ToastUtils.getToast(R.string.invaledate_path).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_IMAGE) {
            if (resultCode == RESULT_OK) {
                // Without the picker's path extra, the result is treated as a camera capture
                // already written to mSelectPicUri, which goes straight to cropping.
                if (data == null || !data.hasExtra("extra_result_selection_path")) {
                    val cropUri = UriUtils.getProviderUri(this, System.currentTimeMillis().toString() + ".jpg")
                    val i: Intent = BitmapUtil.buildImageCropIntent(mSelectPicUri, cropUri, 600, 600, false)
                    mSelectPicUri = cropUri
                    startActivityForResult(i, REQUEST_CODE_CROP)
                } else {
                    processSelectFromPhoto(data)
                }
            }
        } else if (requestCode == REQUEST_CODE_CROP) {
            if (resultCode == RESULT_OK) {
                // The cropped file is uploaded; it becomes a row only after the upload succeeds.
                val path = UriUtils.getPath(this, mSelectPicUri)

                val photoBean = PhotoBean()
                photoBean.localPath = path
                uploadPhoto(photoBean)
            }
        }
    }

    private fun selectPic() {
        // Lets the user pick one image, showing images only.
        Matisse.from(this).choose(MimeType.ofImage()).countable(false)
                .maxSelectable(1)
                .restrictOrientation(-1).thumbnailScale(0.85f)
                .imageEngine(GlideEngine())
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)
                .forResult(REQUEST_CODE_IMAGE)
    }

    /**
     * After request 101 is granted, EasyPermissions calls this method again, which then opens the
     * photo sheet.
     */
    @AfterPermissionGranted(101)
    private fun methodRequiresPermission() {
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Camera and both storage permissions are needed before the sheet opens.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            showPicSelectSheet()
        } else {
            EasyPermissions.requestPermissions(this, "使用相机、访问相册需要相机和存储权限", 101, *perms)
        }
    }

    @AfterPermissionGranted(103)
    private fun methodRequiresRecirdAudioPermission() {
        val perms = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            // The recording panels appear only once recording and storage permissions are held;
            // request 103 re-invokes this method after a grant.
            findViewById<RelativeLayout>(R.id.rl_recording).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_record_status).visibility = View.VISIBLE
        } else {
            EasyPermissions.requestPermissions(this, "录制音频需要录音、存储相关权限", 103, *perms)
        }
    }

    private fun showPicSelectSheet() {
        // The sheet is created once; its listener is set again on each call.
        if (mBottomPhotoPopupDialog == null) mBottomPhotoPopupDialog = PhotoPopupDialog(this)
        mBottomPhotoPopupDialog?.setOnItemClickListener(object : PhotoPopupDialog.PhotoActionListener {
            override fun onCameraClick(dialog: PhotoPopupDialog) {
                dialog.dismiss()
                // Camera output goes to a timestamp-named provider URI kept in mSelectPicUri for
                // the crop step.
                val originUri = UriUtils.getProviderUri(this@CommonTaskActivity, System.currentTimeMillis().toString() + ".jpg")
                mSelectPicUri = originUri
                val i: Intent = BitmapUtil.buildImageCaptureIntent(originUri)
                startActivityForResult(i, REQUEST_CODE_IMAGE)
            }

            override fun onAlbumClick(dialog: PhotoPopupDialog) {
                dialog.dismiss()
                val originUri = UriUtils.getProviderUri(this@CommonTaskActivity, System.currentTimeMillis().toString() + ".jpg")
                // For the album, this URI is where the chosen image is copied before cropping.
                mSelectPicUri = originUri
                selectPic()
            }
        })
        if (!mBottomPhotoPopupDialog!!.isShowing) mBottomPhotoPopupDialog?.show()
    }

    /** =========================上传==========================**/
    private fun uploadPhoto(bean: PhotoBean) {
        val picPath = bean.localPath
        // Rejects an empty path, a missing or zero-length file, or a failed compression call
        // (arguments 400, 400 and 200 * 1024 = 204800) before any upload starts.
        if (TextUtils.isEmpty(picPath)) {
            ToastUtils.getToast(R.string.invaledate_path).show()
            return
        }
        val picFile = File(picPath)
        if (!picFile.exists() || picFile.length() == 0L) {
            ToastUtils.getToast(R.string.invaledate_path).show()
            return
        }
        if (!BitmapUtil.compressBitmap(picPath, 400, 400, 200 * 1024)) {
            ToastUtils.showToast("图片处理错误")
            return
        }
        if (progressDialog == null) progressDialog = DialogUtils.createProgressDialog(this@CommonTaskActivity)
        progressDialog?.show()
        // Upload success sets the photo's URL and places it by typeFlag, as the comment below
        // explains.
        HttpManager.getInstance().postWithContext(this@CommonTaskActivity, object : UploadHeadRequest(picPath) {
            override fun onUploadSuccess(thumbUrl: String?, url: String?) {
                progressDialog?.dismiss()
                bean.url = url
                // typeFlag 2 means the last row added was an image row, so the new photo joins
                // that row, held in photoContentBean, instead of starting a new one. Any other value
                // starts a new image row.
                if (typeFlag == 2) {// 当前有图片
                    mPhotos.add(bean)
                    photoContentBean?.images?.add(bean)
                    photoContentBean?.getPhotoAdapter(this@CommonTaskActivity, true)?.notifyDataSetChanged()
                } else {
                    addPhotoContent(bean)
                }
            }

            override fun onUploadFailure(errorInfo: String?) {
                ToastUtils.showToast("图片上传失败")
                progressDialog?.dismiss()
            }
        })
    }

    /**
     * Only an existing local file is uploaded; the object key is the voice file name prefix
     * followed by getFileKey.
     */
    private fun uploadAudio(bean: RecordBean) {
        val file: File = File(bean.localUrl)
        if (file.exists()) {
            if (progressDialog == null) progressDialog = DialogUtils.createProgressDialog(this)
            progressDialog?.show()
            // 上传到七牛
            QiniuUploadUtils.get().getUploadManager().put(file, (QiniuUploadUtils.get().getVoiceFileName() + getFileKey(file)),
                    QiniuUploadUtils.get().getQiniuToken(), UpCompletionHandler { key, info, _ ->
                progressDialog?.dismiss()
                // Success sets URL = HOST + key and adds a voice row; any failure opens
                // failureDialog with delete or retry.
                if (info.isOK) {
                    bean.url = QiniuUploadUtils.get().HOST + key
                    addVoiceContent(bean)
                } else {
                    failureDialog(bean)
                }
            }, UploadOptions(null, null, false,
                    object : UpProgressHandler {
                        override fun progress(key: String?, percent: Double) {
                            // The progress dialog is dismissed on the first progress callback, and
                            // again when the upload completes.
                            progressDialog?.dismiss()
                        }
                    }, null))
        } else {
            ToastUtils.showToast("文件不存在")
        }
    }

    /**
     * 逻辑处理开始
     */
    private fun showExitEditDialog() {
        // Confirming closes the screen and drops the unsent content; cancel keeps editing.
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.tip)
        builder.setCancelable(true)
        builder.setMessage("当前有内容未提交，是否退出？")
        builder.setNegativeButton(R.string.cancel, null)
        builder.setPositiveButton(R.string.dialog_confirm) { di, _ ->
            finish()
        }
        builder.create().show()
    }

    private fun showSelectTimeDialog() {
        // The picker opens at the current time and cannot go earlier; the choice goes to
        // dateSetListener.
        TimePickerDialog.Builder().
                setCallBack(dateSetListener).
                setCancelStringId("取消").
                setSureStringId("确定").
                setTitleStringId("选择时间").
                setYearText("年").
                setMonthText("月").
                setDayText("日").
                setHourText("时").
                setMinuteText("分").
                setCyclic(false).
                setMinMillseconds(System.currentTimeMillis()).
                setCurrentMillseconds(System.currentTimeMillis()).
                setThemeColor(ContextCompat.getColor(this, R.color.app_1)).
                setType(Type.ALL).
                setWheelItemTextNormalColor(ContextCompat.getColor(this, R.color.timetimepicker_default_text_color)).
                setWheelItemTextSelectorColor(ContextCompat.getColor(this, R.color.app_1)).
                setWheelItemTextSize(15).
                build().show(supportFragmentManager, "time")
    }

    private fun clearVoice() {
        try {
            // The player is reset only while playing; an IllegalStateException from a released
            // player is logged.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.reset()
            }
            mediaPlayer.clearProgressSet()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                // Back is refused while recording; with content left it asks for confirmation,
                // else it hides the keyboard and closes.
                if (VoiceManager.getInstance(this).isRecording()) {
                    ToastUtils.showSingletonToast(R.string.recording_not_click)
                } else if (checkEditContent()) {
                    showExitEditDialog()
                } else {
                    InputTools.HideKeyboard(v)
                    finish()
                }
            }
            R.id.tv_issue_task -> {
                if (VoiceManager.getInstance(this).isRecording()) {
                    ToastUtils.showSingletonToast(R.string.recording_not_click)
                } else {
                    // 去除空内容
                    romoveEmptyText()
                    mTaskContentAdapter?.notifyDataSetChanged()
                    // Cleared so the next text tap adds a new row, since empty ones were just
                    // removed.
                    typeFlag = 0

                    issueTask()
                }
            }
            R.id.rl_submit_time -> showSelectTimeDialog()
            R.id.ll_text -> {
                // When the last row added was text, the tap only opens the keyboard instead of
                // adding another row.
                if (typeFlag == 1) {
                    InputTools.showKeyboard(this)
                } else {
                    addTextContent()
                }
            }
            R.id.ll_picture -> {
                // The limit counts photos across all rows; e.g. with 9 photos and MAX_PHOTO 9 only
                // the toast shows.
                if (mPhotos.size < MAX_PHOTO) {
                    methodRequiresPermission()
                } else {
                    ToastUtils.showSingletonToast("最多只能选择${MAX_PHOTO}张照片")
                }
            }
            R.id.ll_voice -> {
                InputTools.HideKeyboard(v)
                methodRequiresRecirdAudioPermission()
            }
            R.id.tv_right -> pressMode()
            R.id.tv_left -> clickMode()
            R.id.iv_voice_recode_click -> processVoiceRecode()
            R.id.tv_delete -> {
                // Discards the finished recording and returns the controls to their idle state.
                VoiceManager.getInstance(this).deleteVoice()
                findViewById<ImageView>(R.id.iv_voice_recode_click).isSelected = false
                findViewById<TextView>(R.id.tv_center).text = getString(R.string.click_start)
                findViewById<ImageView>(R.id.iv_voice_recode_click_sure).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.ll_record_shadow).visibility = View.GONE
            }
            R.id.iv_voice_recode_click_sure -> {
                // Resets the controls without uploading; after a click-mode recording
                // processClickVoiceRecodeFinish replaces this listener with one that also uploads.
                findViewById<ImageView>(R.id.iv_voice_recode_click).isSelected = false
                findViewById<RelativeLayout>(R.id.ll_record_shadow).visibility = View.GONE
                findViewById<TextView>(R.id.tv_center).text = getString(R.string.click_start)
                findViewById<ImageView>(R.id.iv_voice_recode_click_sure).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
            }
            R.id.ll_record_status -> {
                if (VoiceManager.getInstance(this).isRecording()) {
                    ToastUtils.showSingletonToast(R.string.recording_not_click)
                } else {
                    findViewById<RelativeLayout>(R.id.rl_recording).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_record_status).visibility = View.GONE
                }
            }
        }
    }


    private val dateSetListener = OnDateSetListener { timePickerView: TimePickerDialog, millseconds: Long ->
        val dateStr = Utils.getStringDate(millseconds, "yyyy/MM/dd  HH:mm")
        findViewById<TextView>(R.id.tv_time).text = dateStr
    }

    override fun onDestroy() {
        super.onDestroy()
        stopVoice()
    }

    fun stopVoice() {
        // 单首录音播放停止
        try {
            // Stops and releases the shared player; any exception is logged, e.g. when it is
            // already released.
            mediaPlayer.setProgressBar(null)
            mediaPlayer.stop()
            mediaPlayer.release()
            mediaPlayer.clearProgressSet()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key is consumed while recording, so no back navigation happens.
            if (VoiceManager.getInstance(this).isRecording()) {
                ToastUtils.showSingletonToast(R.string.recording_not_click)
                return true
            } else {
                return super.onKeyDown(keyCode, event)
            }
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    private fun processClickVoiceRecodeFinish(voicepath: String, voiceDuration: Long) {
        timeCount = 0
        mHandler.removeMessages(1000)
        // Duration is in milliseconds; -1 is handled as an error and under 1000 as too short, and
        // only a longer recording with a non-empty path shows the confirm and delete buttons.
        if (voiceDuration == -1L) {
            ToastUtils.showSingletonToast("录音出错，请检查是否开启权限")
            return;
        }
        if (voiceDuration < 1000) {
            ToastUtils.showSingletonToast("录音过短")

            findViewById<RelativeLayout>(R.id.ll_record_shadow).visibility = View.GONE
        } else {
            if (TextUtils.isEmpty(voicepath)) {
                findViewById<RelativeLayout>(R.id.ll_record_shadow).visibility = View.GONE
                ToastUtils.showSingletonToast("录音失败")
                return;
            }
            findViewById<ImageView>(R.id.iv_voice_recode_click_sure).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE

            // Whole seconds by integer division, e.g. 45900 ms gives 45; above 60 one is added and
            // the result capped at MAX_VOICE_TIME, e.g. 61 becomes 62 and then 60.
            var voiceTime = voiceDuration / 1000
            if (voiceTime > 60) {
                voiceTime += 1
                if (voiceTime > MAX_VOICE_TIME) {
                    voiceTime = MAX_VOICE_TIME.toLong()
                }
            }
            findViewById<TextView>(R.id.tv_center).text = Html.fromHtml(getString(R.string.record_time_finish, voiceTime))
            // Confirming resets the controls and uploads this recording.
            findViewById<ImageView>(R.id.iv_voice_recode_click_sure).setOnClickListener {
                findViewById<ImageView>(R.id.iv_voice_recode_click).isSelected = false
                findViewById<RelativeLayout>(R.id.ll_record_shadow).visibility = View.GONE
                findViewById<TextView>(R.id.tv_center).text = getString(R.string.click_start)
                findViewById<ImageView>(R.id.iv_voice_recode_click_sure).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
                // The uploaded duration is recomputed from the milliseconds without the cap, e.g.
                // 61500 ms gives 61.
                voiceTime = voiceDuration / 1000
                // 点击完成，开始上传操作
                val bean = RecordBean()
                bean.localUrl = voicepath
                bean.duration = voiceTime.toInt()
                uploadAudio(bean)
            }
        }
    }

    private fun processPressVoiceRecodeFinish(voicepath: String, voiceDuration: Long) {
        // Hold mode has no confirm step: a valid recording is uploaded at once with its duration
        // in whole seconds.
        timeCount = 0
        findViewById<RelativeLayout>(R.id.ll_record_shadow).visibility = View.GONE
        mHandler.removeMessages(1000)
        if (voiceDuration == -1L) {
            ToastUtils.showSingletonToast("录音出错，请检查是否开启权限")
            return;
        }
        if (voiceDuration < 1000) {
            ToastUtils.showSingletonToast("录音过短")
        } else {
            if (TextUtils.isEmpty(voicepath)) {
                ToastUtils.showSingletonToast("录音失败")
                return;
            }

            // The confirm and delete buttons stay hidden because nothing is left to confirm.
            findViewById<TextView>(R.id.tv_center).text = getString(R.string.click_start)
            findViewById<ImageView>(R.id.iv_voice_recode_click_sure).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
            // 按下说话后upload
            var voiceTime = voiceDuration / 1000
            // 开始上传操作
            val bean = RecordBean()
            bean.localUrl = voicepath
            bean.duration = voiceTime.toInt()
            uploadAudio(bean)
        }
    }
}
