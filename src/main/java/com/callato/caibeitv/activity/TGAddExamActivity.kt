/*
 * Collects the fields of a new exam for one training group, uploads a cover image and posts the
 * exam to the server. The cover path runs methodRequiresPermission, then showPicSelectSheet, then
 * the camera or the Matisse gallery, then onActivityResult, then processFile (for camera shots),
 * then upLoadImage, which fills map. Scene, anti-cheat settings and the question paper are picked
 * in other activities and come back through onActivityResult into the private fields. create()
 * checks the form, sends CreateExamRequest and, on success, posts a TrainingGroupBean on EventBus
 * before finishing. progressDialog is created once and reused by processing, upload and submit,
 * and mSelectPicUri survives recreation through the saved state.
 */
package com.callato.caibeitv.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.cocosw.bottomsheet.BottomSheet
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.gartaria.caibeitv.R
import com.callato.caibeitv.database.model.TrainingGroupBean
import com.callato.caibeitv.entity.TgQuestionCollectionBean
import com.callato.caibeitv.image.toast
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.CreateExamRequest
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.BitmapUtil
import com.callato.caibeitv.utils.FileUtils
import com.callato.caibeitv.utils.QiniuUploadUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UriUtils
import com.callato.caibeitv.utils.Utils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import kotlinx.android.synthetic.main.activity_t_g_add_exam.*
import com.bumptech.glide.Glide
import java.io.File
import java.util.concurrent.Callable
import org.greenrobot.eventbus.EventBus
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class TGAddExamActivity : PermissionBaseActivity() {

    /**
     * Training group id read from the "id" extra that start() puts in the intent; it is sent as
     * the first argument of CreateExamRequest.
     */
    private var cgroup: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the camera output Uri written in onSaveInstanceState, so the camera result can
        // still find its file if the activity was recreated while the camera app was open.
        mSelectPicUri = savedInstanceState?.getParcelable(PHOTO_URI)
        cgroup = intent.getStringExtra(ID)
        setContentView(R.layout.activity_t_g_add_exam)

        // 选择试卷前不允许编辑合格分数
        et_score.isEnabled = false

        et_score.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // The trim drops every char up to and including space, so " 60 " is read as "60".
                val result = editable.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(result)) {
                    qualifiedScore = ""
                    return
                }
                val total = collectionBean?.totalScore?.toFloat()
                val input = result.toInt().toFloat()
                // Once a paper is chosen this compares whole numbers as floats, e.g. input 61
                // against total 60 is rejected and the field is cleared. The listener fires again
                // on that clear, and the blank check above empties qualifiedScore and returns.
                if (input > total!!) {
                    this@TGAddExamActivity.toast("合格分数不能大于总分数")
                    et_score.setText("")
                } else {
                    // qualifiedScore takes accepted input and is emptied whenever the field is
                    // cleared, so create() sends only what the field shows.
                    qualifiedScore = result
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        // A visible img_delete means an uploaded cover is showing, so taps on the cover area are
        // ignored until it is deleted.
        layout_image.setOnClickListener {
            if (img_delete.visibility != View.VISIBLE) {
                methodRequiresPermission()
            }
        }

        // Deleting also empties map, so create() refuses to submit until a new cover uploads.
        img_delete.setOnClickListener {
            deleteUploadImage()
        }

        // Passes the current senseValue to the picker; onActivityResult reads the reply under
        // SENSE_REQUEST_CODE.
        view_scene.setOnClickListener {
            TGSensesActivity.start(this@TGAddExamActivity, senseValue)
        }
        view_cheating.setOnClickListener {
            TGCheatActivity.start(this@TGAddExamActivity, isOpen, changeCount, responseCount)
        }

        view_select.setOnClickListener {
            TgQuestionCollectionListActivity.start(this@TGAddExamActivity, "exam")
        }
        // Both time rows open the same picker, so these flags tell dateSetListener which value the
        // picked time belongs to; exactly one flag is set before each dialog.
        view_start_time.setOnClickListener {
            isClickStartTime = true
            isClickEndTime = false
            showSelectTimeDialog()
        }
        view_end_time.setOnClickListener {
            isClickStartTime = false
            isClickEndTime = true
            showSelectTimeDialog()
        }
        txt_apply.setOnClickListener {
            create()
        }
    }

    /**
     * These defaults go into the request unchanged if the scene or anti-cheat screens are never
     * opened.
     */
    private var senseValue = "1"
    private var changeCount = "3"
    private var responseCount = "60"
    private var qualifiedScore = ""
    private var isOpen = false

    /**
     * Paper returned from the collection list; it stays null until one is picked, and its
     * totalScore caps the pass score.
     */
    private var collectionBean: TgQuestionCollectionBean? = null

    /**
     * 0 means "not picked yet", both in the ordering checks of dateSetListener and in create().
     */
    private var selectStartTime: Long = 0//选择开始的时段

    private var selectEndTime: Long = 0//选择结束的时段
    private var isClickStartTime: Boolean = false
    private var isClickEndTime: Boolean = false
    /**
     * Each new time is checked against the other end only if that end is set. With the end at
     * 10:00, a start of 10:00 is rejected (>=), and so is an end of 10:00 against a 10:00 start
     * (<=); a rejected pick keeps the old value and label. Both flags are reset after each
     * callback.
     */
    private val dateSetListener: OnDateSetListener = object : OnDateSetListener {
        override fun onDateSet(timePickerView: TimePickerDialog, millseconds: Long) {
            if (isClickStartTime) {
                if (selectEndTime != 0L && millseconds >= selectEndTime) {
                    this@TGAddExamActivity.toast("开始时间必须小于结束时间")
                } else {
                    selectStartTime = millseconds
                    val text = Utils.getStringDate(millseconds, "yyyy年MM月dd日 HH:mm")
                    tv_start_time.text = text
                }
            }
            if (isClickEndTime) {
                if (selectStartTime != 0L && millseconds <= selectStartTime) {
                    this@TGAddExamActivity.toast("结束时间必须大于开始时间")
                } else {
                    selectEndTime = millseconds
                    val text = Utils.getStringDate(millseconds, "yyyy年MM月dd日 HH:mm")
                    tv_end_time.text = text
                }
            }
            isClickStartTime = false
            isClickEndTime = false
        }
    }

    /**
     * A new time-stamped jpg Uri is made on every choice, before branching; the camera writes
     * there, while the gallery path never reads it.
     */
    private fun showPicSelectSheet() {
        BottomSheet.Builder(this, R.style.BottomSheet_StyleDialog)
            .title(R.string.select_cover)
            .sheet(R.menu.pic_select_item)
            .listener { _, which ->
                mSelectPicUri = UriUtils.getProviderUri(this@TGAddExamActivity,
                        System.currentTimeMillis().toString() + ".jpg")
                when (which) {
                    R.id.select_from_camera -> {
                        val intent = BitmapUtil.buildImageCaptureIntent(mSelectPicUri)
                        startActivityForResult(intent, REQUEST_PHOTOCODE)
                    }
                    R.id.select_from_photo -> selectPic()
                }
            }.show()
    }

    /**
     * Min and current time are both "now", so past times cannot be picked; the wheels run from
     * year down to minute to match the labels set here.
     */
    private fun showSelectTimeDialog() {
        val mDialogAll = TimePickerDialog.Builder()
                .setCallBack(dateSetListener)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("选择时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(ContextCompat.getColor(this, R.color.app_1))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(ContextCompat.getColor(this, R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(ContextCompat.getColor(this, R.color.app_1))
                .setWheelItemTextSize(15)
                .build()
        mDialogAll.show(supportFragmentManager, "time")
    }


    /**
     * EasyPermissions calls this method again for request code 101 once all permissions are
     * granted, so the sheet opens without a second tap; the 101 here must match the one in
     * requestPermissions.
     */
    @AfterPermissionGranted(101)
    private fun methodRequiresPermission() {
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            showPicSelectSheet()
       } else {
            EasyPermissions.requestPermissions(this,
                    "使用相机、访问相册需要相机和存储权限",
                    101, *perms)
        }
    }


    /**
     * Emptying map is what makes create() stop with the no-cover toast.
     */
    private fun deleteUploadImage() {
        cover_img.setImageBitmap(null)
        img_delete.visibility = View.INVISIBLE
        map.clear()
    }


    private  var  mSelectPicUri: Uri? = null

    /**
     * Request code for the camera intent; REQUEST_CODE_CHOOSE below is the one for the Matisse
     * gallery.
     */
    private val REQUEST_PHOTOCODE = 100

    private val REQUEST_CODE_CHOOSE = 10086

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
                .forResult(REQUEST_CODE_CHOOSE)
    }

    /**
     * Path of the rotated camera image; it is set on the io thread in processFile and read on the
     * main thread when the result arrives.
     */
    private var mUploadFilePath: String? = null

    private var progressDialog: Dialog? = null

    /**
     * Holds the "MAIN" and "THUMB" keys from a successful upload; it is cleared at the start of
     * each upload and on delete, so it is non-empty only after a success.
     */
    private val map: HashMap<String, String> = HashMap()

    /**
     * Only title, cover and summary count as unsaved input; picked times, paper or score alone do
     * not trigger the exit prompt.
     */
    private fun checkEditContent(): Boolean {
        return et_title.text.toString().trim().isNotEmpty() || img_delete.visibility == View.VISIBLE || et_summary.text.toString().trim().isNotEmpty()
    }

    override fun onBackClick(view: View?) {
        if (checkEditContent()) {
            showExitEditDialog()
        } else {
            super.onBackClick(view)
        }
    }

    override fun onBackPressed() {
        if (checkEditContent()) {
            showExitEditDialog()
        } else {
            super.onBackPressed()
        }
    }

    private fun showExitEditDialog() {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle(R.string.tip)
        alertDialog.setCancelable(true)
        alertDialog.setMessage("当前有内容未提交，是否退出？")
        alertDialog.setNegativeButton(R.string.cancel, null)
        alertDialog.setPositiveButton(R.string.dialog_confirm) { _, _ -> finish() }
        alertDialog.create().show()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(PHOTO_URI, mSelectPicUri)
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker leaves every field as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // maxSelectable(1) in selectPic means the first path is the only one.
                REQUEST_CODE_CHOOSE -> upLoadImage(Matisse.obtainPathResult(data)[0])
                // If the camera returns a content Uri, its file is copied to the path behind
                // mSelectPicUri (needcopy true); otherwise the camera wrote straight to
                // mSelectPicUri.
                REQUEST_PHOTOCODE ->
                    if (data != null && data.data != null) {
                        processFile(UriUtils.getPath(this, data.data),true)
                    } else {
                        processFile(UriUtils.getPath(this, mSelectPicUri),false)
                    }
                SENSE_REQUEST_CODE -> {
                    tv_view_scene.text = data?.getStringExtra(SENSE_INTENT_TITLE)
                    senseValue = data?.getStringExtra(SENSE_INTENT_VALUE)!!
                }
                CHEAT_REQUEST_CODE -> {
                    isOpen = data?.getBooleanExtra(CHEAT_INTENT_OPEN,false)!!
                    tv_cheating.text = if (isOpen) "开启" else "未开启"

                    changeCount = data.getStringExtra(CHEAT_INTENT_CHANGE)
                    responseCount = data.getStringExtra(CHEAT_INTENT_RESPONSE)
                }
                // Reply from TgQuestionCollectionListActivity started with "exam"; the bean comes
                // under the "request_bean" key.
                TGAddQuestionnairesActivity.REQUEST_CODE_COLLECTION -> {
                    collectionBean = data?.getSerializableExtra("request_bean") as TgQuestionCollectionBean?
                    tv_select.text = collectionBean?.title
                    txt_question.text = collectionBean?.questionCount+" "//题
                    score_txt.text = if (collectionBean != null) collectionBean?.totalScore else null//总分
                    // This is the only place the pass score field becomes editable, so a total is
                    // in place before any score is typed.
                    et_score.isEnabled =  true
                }
                else -> {
                }
            }
        }
    }


    /**
     * 压缩图片，压缩完成后上传
     */
    private fun processFile(fromPath: String?, needcopy: Boolean) {
        // The dialog is created lazily and shared with upLoadImage and create().
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()
        // The callable yields compressBitmap's Boolean, or false when the copy fails. It runs on
        // Schedulers.io, and its result is handled on the main thread.
        Observable.fromCallable(Callable {
            // 处理图像
            if (needcopy) {
                // When copying, rotation and compression act on the file behind mSelectPicUri, not
                // on the file the returned Uri points to.
                if (FileUtils.copyFile(fromPath, UriUtils.getPath(this, mSelectPicUri))) {
                    mUploadFilePath = BitmapUtil.RoateImage(UriUtils.getPath(this, mSelectPicUri))
                    BitmapUtil.compressBitmap(mUploadFilePath, 1280, 720, 1024 * 200)
                } else {
                    false
                }
            } else {
                mUploadFilePath = BitmapUtil.RoateImage(fromPath)
                BitmapUtil.compressBitmap(mUploadFilePath, 1280, 720, 1024 * 200)
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ b ->
                    progressDialog?.dismiss()
                    // A false result and a thrown error both end with the same invalid-path toast;
                    // only true goes on to upload.
                    if (b) {
                        upLoadImage(mUploadFilePath)
                    } else {
                        ToastUtils.getToast(R.string.invaledate_path).show()
                    }
                }, {
                    progressDialog?.dismiss()
                    ToastUtils.getToast(R.string.invaledate_path).show()
                })
    }

    /**
     * An empty path, a missing file or a zero-length file is rejected before any dialog or upload
     * starts.
     */
    private fun upLoadImage(imagePath: String?) {
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.getToast(R.string.invaledate_path).show()
            return
        }

        val f = File(imagePath)
        if (!f.exists() || f.length() == 0L) {
            ToastUtils.getToast(R.string.invaledate_path).show()
            return
        }

        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()
        // Cleared before uploading, so a failed upload leaves map empty and create() will not
        // submit a stale cover.
        map.clear()
        imagePath?.let {
            QiniuUploadUtils.get().uploadImage(it, object : QiniuUploadUtils.UploadStatusListener {
                override fun onSendFinish(key: String, thumb: String, errorCode: Int) {
                    // post runs the block on the UI thread, whatever thread the upload listener is
                    // called on, before it touches the dialog or views.
                    cover_img.post {
                        when {
                            // Any non-zero errorCode counts as failure; the keys are stored only
                            // when it is 0.
                            errorCode != 0 -> {
                                progressDialog?.dismiss()
                                DialogUtils.showMessage(this@TGAddExamActivity,"上传失败")
                            }
                            else -> {
                                progressDialog?.dismiss()
                                map["MAIN"] = key
                                map["THUMB"] = thumb

                                val message = getString(R.string.upload_image_suc)
                                DialogUtils.showMessage(this@TGAddExamActivity, message)
                                showUploadImage(key)
                            }
                        }
                    }
                }

                override fun onProgress(key: String, percent: Double) {

                }
            })
        }
    }


    /**
     * Making img_delete visible marks a cover as present for the cover click handler and
     * checkEditContent.
     */
    private fun showUploadImage(uploadImage: String?) {
        Glide.with(this).load(uploadImage).into(cover_img);
        img_delete.visibility = View.VISIBLE
    }

    /**
     * Checks run in a fixed order: title, cover, summary, start, end, paper, score. The first
     * failure toasts and returns, so no dialog or request starts.
     */
    private fun create() {
        val title = et_title.text.toString().trim()
        if (title.isEmpty()) {
            this@TGAddExamActivity.toast("标题不能为空")
            return
        }

        if (map.isEmpty()) {
            this@TGAddExamActivity.toast(R.string.no_cover_tips)
            return
        }
        val summary = et_summary.text.toString().trim()
        if (summary.isEmpty()) {
            this@TGAddExamActivity.toast("问卷概述不能为空")
            return
        }

        if (selectStartTime == 0L) {
            this@TGAddExamActivity.toast("开始时间不能为空")
            return
        }

        if (selectEndTime== 0L) {
            this@TGAddExamActivity.toast("结束时间不能为空")
            return
        }
        if (collectionBean == null) {
            this@TGAddExamActivity.toast("试卷不能为空")
            return
        }
        if (TextUtils.isEmpty(qualifiedScore)) {
            this@TGAddExamActivity.toast("合格分数不能为空")
            return
        }
        // The request gets second-precision strings, while the EventBus notice later uses minute
        // precision.
        val startTime = Utils.getStringDate(selectStartTime, "yyyy-MM-dd HH:mm:ss")
        val endTime = Utils.getStringDate(selectEndTime, "yyyy-MM-dd HH:mm:ss")

        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()
        // A checked rb_height sends 2; any other choice sends 1.
        val scoreCountedType = if (rg_score_model.checkedRadioButtonId == R.id.rb_height) 2 else 1
        // The request is an anonymous subclass; both callbacks dismiss the shared progress dialog
        // before reacting.
        val createExamRequest = object : CreateExamRequest(cgroup, title, map["MAIN"],
                map["THUMB"], summary, startTime, endTime, collectionBean?.id, qualifiedScore, senseValue, isOpen, changeCount, responseCount,scoreCountedType) {
            override fun onCreateFailure(msg: String) {
                progressDialog?.dismiss()
                this@TGAddExamActivity.toast(msg)
            }

            // On success the notice is posted first and the activity then finishes, so the
            // EventBus message always carries the new exam id.
            override fun onExamCreated(id: String) {
                progressDialog?.dismiss()
                sendQuestionMessage(title,id, Utils.getStringDate(selectStartTime, "yyyy-MM-dd HH:mm"), Utils.getStringDate(selectEndTime, "yyyy-MM-dd HH:mm"), map["MAIN"])
                finish()
            }
        }
        HttpManager.getInstance().post(createExamRequest)
    }

    /**
     * Builds a TrainingGroupBean with a fixed type and prompt text, the title, both time strings,
     * the cover key and a link holding the new exam id, then posts it on the default EventBus.
     */
    private fun sendQuestionMessage(title: String, id: String, start: String, end: String, cover: String?) {
        val trainingGroupBean = TrainingGroupBean()
        trainingGroupBean.type = 107
        trainingGroupBean.text_title = "你有一个考试需要完成"
        trainingGroupBean.content_title = title
        trainingGroupBean.start_time = getString(R.string.start_time,start)
        trainingGroupBean.end_time =  getString(R.string.end_time,end)
        trainingGroupBean.notice_image = cover
        trainingGroupBean.link = "scydcaibei://exams?id=$id"
        EventBus.getDefault().post(trainingGroupBean)
    }

    /**
     * The sense and cheat codes and keys are public so the scene and anti-cheat screens can use
     * the same values this class reads in onActivityResult.
     */
    companion object {

        const val SENSE_REQUEST_CODE = 103

        const val SENSE_INTENT_VALUE = "sense_value"

        const val SENSE_INTENT_TITLE = "sense_title"

        const val CHEAT_REQUEST_CODE = 104

        const val CHEAT_INTENT_OPEN = "cheat_open"

        const val CHEAT_INTENT_CHANGE = "cheat_change"

        const val CHEAT_INTENT_RESPONSE = "cheat_response"

        private val ID = "id"

        private val PHOTO_URI = "photo_uri"

        /**
         * ID is private, so this is how callers supply the training group id that onCreate reads.
         */
        @JvmStatic
        fun start(context: Context, cgroup: String) {
            val starter = Intent(context, TGAddExamActivity::class.java)
            starter.putExtra(ID, cgroup)
            context.startActivity(starter)
        }
    }

}
