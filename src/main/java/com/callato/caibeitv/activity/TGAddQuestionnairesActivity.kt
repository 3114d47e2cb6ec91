/*
 * Screen for creating a questionnaire for one group, where the user gives a title, summary, cover
 * image, start and end time and a question collection, then submits. A camera photo is rotated and
 * compressed off the main thread before upload, while a picked gallery image is uploaded directly.
 * A successful upload stores its key and thumbnail in `map` under "MAIN" and "THUMB", and an empty
 * map means there is no cover. Both time fields share one picker listener, so each click handler
 * sets `isClickStartTime` or `isClickEndTime` before opening the dialog. After a successful create
 * request, a notice bean is posted on EventBus and the screen closes.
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
import android.text.TextUtils
import android.view.View

import com.bumptech.glide.Glide
import com.cocosw.bottomsheet.BottomSheet
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.gartaria.caibeitv.R
import com.callato.caibeitv.database.model.TrainingGroupBean
import com.callato.caibeitv.entity.TgQuestionCollectionBean
import com.callato.caibeitv.image.toast
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.CreateQuestionnaireRequest
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.BitmapUtil
import com.callato.caibeitv.utils.FileUtils
import com.callato.caibeitv.utils.QiniuUploadUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UriUtils
import com.callato.caibeitv.utils.Utils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine

import java.io.File
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_t_g_add_questionnaires.*

import org.greenrobot.eventbus.EventBus

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 创建问卷
 */
class TGAddQuestionnairesActivity : PermissionBaseActivity() {

    /**
     * Set from the collection picker's result; its id goes into the create request and its title
     * is shown in tv_select.
     */
    private var collectionBean: TgQuestionCollectionBean? = null
    /**
     * Epoch milliseconds of the chosen time; 0 means nothing has been chosen yet, which create()
     * rejects and dateSetListener treats as having no bound.
     */
    private var selectStartTime = 0L
    private var selectEndTime = 0L
    /**
     * Tells the shared dateSetListener which field the open dialog belongs to; both flags are
     * reset after every pick.
     */
    private var isClickStartTime = false
    private var isClickEndTime = false
    /**
     * Created on first need and reused by create(), processFile() and upLoadImage().
     */
    private var progressDialog: Dialog? = null
    /**
     * Written on the IO thread in processFile and read on the main thread when the upload starts.
     */
    private var mUploadFilePath: String? = null
    /**
     * Camera output target, saved in onSaveInstanceState so it survives the activity being
     * recreated while the camera is open.
     */
    private var mSelectPicUri: Uri? = null

    /**
     * Group id passed in through start(); it is the first argument of the create request.
     */
    private var cgroup = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cgroup = intent.getStringExtra(ID)
        // Restores the camera target after recreation; it is null on a fresh start.
        mSelectPicUri = savedInstanceState?.getParcelable(PHOTO_URI)
        setContentView(R.layout.activity_t_g_add_questionnaires)
        layout_image.setOnClickListener {
            // Picking is only offered while no cover is shown, so an existing cover must be
            // deleted first.
            if (img_delete.visibility != View.VISIBLE) {
                methodRequiresPermission()
            }
        }
        img_delete.setOnClickListener {
            deleteUploadImage()
        }
        //点击开始时间
        view_start_time.setOnClickListener {
            isClickStartTime = true
            isClickEndTime = false
            showSelectTimeDialog()
        }
        //点击结束时间
        view_end_time.setOnClickListener {
            isClickStartTime = false
            isClickEndTime = true
            showSelectTimeDialog()
        }
        //点击选择题库
        view_select.setOnClickListener {
            // The chosen bean comes back in onActivityResult under REQUEST_CODE_COLLECTION and the
            // REQUEST_BEAN extra.
            TgQuestionCollectionListActivity.start(this, "question")
        }

        //提交
        txt_apply.setOnClickListener {
            create()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(PHOTO_URI, mSelectPicUri)
    }

    /**
     * 显示选择图片对话框
     */
    private fun showPicSelectSheet() {
        BottomSheet.Builder(this, R.style.BottomSheet_StyleDialog)
                .title(R.string.select_cover)
                .sheet(R.menu.pic_select_item)
                .listener { _, which ->
                    val imageUri = UriUtils.getProviderUri(this, "${System.currentTimeMillis()}.jpg")
                    mSelectPicUri = imageUri
                    when (which) {
                        R.id.select_from_camera -> {
                            val intent = BitmapUtil.buildImageCaptureIntent(imageUri)
                            // Handled in onActivityResult under REQUEST_CODE_CHOOSE.
                            startActivityForResult(intent, REQUEST_CODE_CHOOSE)
                        }
                        R.id.select_from_photo -> {
                            selectPic()
                        }
                    }
                }.show()

    }

    /**
     * 显示选择时间对话框
     */
    private fun showSelectTimeDialog() {
        TimePickerDialog.Builder()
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
                .show(supportFragmentManager, "time")
    }

    /**
     * 申请权限
     */
    @AfterPermissionGranted(101)
    private fun methodRequiresPermission() {
        // The annotation calls this method again under request code 101 once all three permissions
        // are granted, so the sheet opens right after the grant.
        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *permissions)) {
            showPicSelectSheet()
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "使用相机、访问相册需要相机和存储权限", 101, *permissions)
        }
    }

    /**
     * 检查是否修改了某些信息
     */
    private fun checkEditContent(): Boolean {
        // True if the title, summary or cover is filled; chosen times and the collection do not
        // count as unsaved content.
        val title = et_title.text.toString().trim()
        val isShowPic = img_delete.visibility == View.VISIBLE
        val summary = et_summary.text.toString().trim()
        return title.isNotEmpty() || isShowPic || summary.isNotEmpty()
    }

    /**
     * 创建问卷
     */
    private fun create() {
        val title = et_title.text.toString().trim()
        // Checks run in the order title, cover, summary, start, end, collection, and the first
        // failure shows a toast and stops.
        if (title.isEmpty()) {
            this.toast("标题不能为空")
            return
        }
        // The map is only filled by a successful upload and is cleared by deleteUploadImage, so
        // size 0 means no cover.
        if (map.size == 0) {
            this.toast(R.string.no_cover_tips)
            return
        }
        val summary = et_summary.text.toString().trim()
        if (summary.isEmpty()) {
            this.toast("问卷概述不能为空")
            return
        }
        if (selectStartTime == 0L) {
            this.toast("开始时间不能为空")
            return
        }
        if (selectEndTime == 0L) {
            this.toast("结束时间不能为空")
            return
        }
        val select = tv_select.text.toString()
        if (select.trim().isEmpty()) {
            this.toast("题库不能为空")
            return
        }
        // The request gets times to the second, while the notice below uses minute precision.
        val startTime = Utils.getStringDate(selectStartTime, "yyyy-MM-dd HH:mm:ss")
        val endTime = Utils.getStringDate(selectEndTime, "yyyy-MM-dd HH:mm:ss")
        progressDialog = progressDialog ?: DialogUtils.createProgressDialog(this)
        progressDialog?.show()
        // Both result callbacks close the progress dialog; on failure the screen stays open so the
        // user can retry.
        val request = object : CreateQuestionnaireRequest(cgroup, title, map["MAIN"], map["THUMB"], summary, startTime, endTime, collectionBean?.id) {
            override fun onCreateFailure(msg: String) {
                progressDialog?.dismiss()
                this@TGAddQuestionnairesActivity.toast(msg)
            }

            override fun onCreateSuccess(id: String) {
                progressDialog?.dismiss()
                val noticeStart = Utils.getStringDate(selectStartTime, "yyyy-MM-dd HH:mm")
                val noticeEnd = Utils.getStringDate(selectEndTime, "yyyy-MM-dd HH:mm")
                // The uploaded key serves as the notice image; finishing here closes the screen
                // without the unsaved-content prompt.
                sendQuestionMessage(title, id, noticeStart, noticeEnd, map["MAIN"])
                finish()
            }
        }
        HttpManager.getInstance().post(request)
    }

    /**
     * 删除上传图片
     */
    private fun deleteUploadImage() {
        cover_img.setImageBitmap(null)
        img_delete.visibility = View.INVISIBLE
        // Clearing the map makes create() refuse to submit until a new cover is uploaded.
        map.clear()
    }


    /**
     * 选择图片
     */
    private fun selectPic() {
        // Limited to one image; its path is read with Matisse.obtainPathResult under
        // REQUEST_PHOTOCODE.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(false)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(GlideEngine())
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)
                .forResult(REQUEST_PHOTOCODE)
    }

    /**
     * 显示退出对话框
     */
    private fun showExitEditDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.tip)
        builder.setCancelable(true)
        builder.setMessage("当前有内容未提交，是否退出？")
        builder.setNegativeButton(R.string.cancel, null)
        builder.setPositiveButton(R.string.dialog_confirm) { _, _ ->
            finish()
        }
        builder.create().show()
    }

    /**
     * One listener serves both fields. Example: if the start is 10:00, choosing 09:30 or even
     * 10:00 as the end shows a toast and keeps the old end, because the end must be strictly
     * later.
     */
    private val dateSetListener = object : OnDateSetListener {
        override fun onDateSet(timePickerView: TimePickerDialog, millseconds: Long) {
            //开始时间
            if (isClickStartTime) {
                if (selectEndTime != 0L && millseconds >= selectEndTime) {
                    this@TGAddQuestionnairesActivity.toast("开始时间必须小于结束时间")
                } else {
                    selectStartTime = millseconds
                    val startTime = Utils.getStringDate(millseconds, "yyyy年MM月dd日 HH:mm")
                    tv_start_time.text = startTime
                }
            }
            //结束时间
            if (isClickEndTime) {
                if (selectStartTime != 0L && millseconds <= selectStartTime) {
                    this@TGAddQuestionnairesActivity.toast("结束时间必须大于开始时间")
                } else {
                    selectEndTime = millseconds
                    val endTime = Utils.getStringDate(millseconds, "yyyy年MM月dd日 HH:mm")
                    tv_end_time.text = endTime
                }
            }
            // Resetting both flags means a later callback without a fresh click changes neither
            // field.
            isClickStartTime = false
            isClickEndTime = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored and leave the current cover and collection as they are.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE) {
                //拍照
                if (data != null && data.data != null) {
                    val path = UriUtils.getPath(this, data.data)
                    processFile(path, true)
                } else {
                    val path = UriUtils.getPath(this, mSelectPicUri)
                    processFile(path, false)
                }
            } else if (requestCode == REQUEST_PHOTOCODE) { //相册
                val path = Matisse.obtainPathResult(data)
                // Gallery images skip rotation and compression; because at most one can be
                // selected, index 0 is the only path.
                upLoadImage(path[0])
            } else if (requestCode == REQUEST_CODE_COLLECTION) { //题库返回值
                // The nullable cast lets a missing extra clear both the bean and the shown title.
                collectionBean = data?.getSerializableExtra(REQUEST_BEAN) as TgQuestionCollectionBean?
                tv_select.text = collectionBean?.title

            }
        }
    }

    override fun onBackClick(view: View?) {
        // The toolbar back button and the system back key share the same unsaved-content prompt.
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


    /**
     * 处理压缩图片
     */
    private fun processFile(fromPath: String?, needcopy: Boolean) {
        progressDialog = progressDialog ?: DialogUtils.createProgressDialog(this)
        progressDialog?.show()
        // The callable yields compressBitmap's Boolean result, or false if the copy fails; it runs
        // on the IO scheduler and its result is delivered on the main thread.
        Observable.fromCallable {
            if (needcopy) {
                if (FileUtils.copyFile(fromPath, UriUtils.getPath(this, mSelectPicUri))) {
                    mUploadFilePath = BitmapUtil.RoateImage(UriUtils.getPath(this, mSelectPicUri))
                    // compressBitmap is given 1280, 720 and 200 * 1024 = 204800 with the rotated
                    // path, and its Boolean result decides whether mUploadFilePath is uploaded.
                    BitmapUtil.compressBitmap(mUploadFilePath, 1280, 720, 200 * 1024)
                } else {
                    false
                }
            } else {
                mUploadFilePath = BitmapUtil.RoateImage(fromPath)
                BitmapUtil.compressBitmap(mUploadFilePath, 1280, 720, 200 * 1024)
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    progressDialog?.dismiss()
                    // Upload only happens after both rotation and compression report success.
                    if (it) {
                        upLoadImage(mUploadFilePath)
                    } else {
                        ToastUtils.getToast(R.string.invaledate_path).show()
                    }

                }, {
                    // Any exception thrown in the callable ends here with the same invalid-path
                    // toast.
                    progressDialog?.dismiss()
                    ToastUtils.getToast(R.string.invaledate_path).show()
                })
    }

    /**
     * 上传图片文件
     */
    private fun upLoadImage(imagePath: String?) {
        // Rejects an empty path and a missing or zero-length file before any dialog is shown.
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.getToast(R.string.invaledate_path).show()
            return
        }
        val file = File(imagePath)
        if (!file.exists() || file.length() == 0L) {
            ToastUtils.getToast(R.string.invaledate_path).show()
            return
        }
        progressDialog = progressDialog ?: DialogUtils.createProgressDialog(this)
        progressDialog?.show()
        // Cleared before uploading, so a failed upload leaves no cover and create() blocks
        // submission.
        map.clear()
        if (imagePath != null) {
            QiniuUploadUtils.get().uploadImage(imagePath, object : QiniuUploadUtils.UploadStatusListener {
                override fun onProgress(key: String, percent: Double) {
                }

                override fun onSendFinish(key: String, thumb: String, result: Int) {
                    // Posting to cover_img runs the dialog and view updates on the main thread,
                    // whichever thread calls the listener.
                    cover_img.post {
                        // A result of 0 is treated as success; any other value counts as a failed
                        // upload.
                        if (result == 0) {
                            progressDialog?.dismiss()
                            map["MAIN"] = key
                            map["THUMB"] = thumb
                            DialogUtils.showMessage(this@TGAddQuestionnairesActivity, getString(R.string.upload_image_suc))
                            showUploadImage(key)
                        } else {
                            progressDialog?.dismiss()
                            DialogUtils.showMessage(this@TGAddQuestionnairesActivity, "上传失败")
                        }
                    }
                }
            })
        }
    }

    /**
     * 显示上传图片
     */
    private fun showUploadImage(uploadImage: String?) {
        // The upload key string is handed to Glide as is.
        Glide.with(this)
                .load(uploadImage)
                .into(cover_img)
        // Showing the delete button makes layout_image stop opening the picker and marks the form
        // as having content.
        img_delete.visibility = View.VISIBLE
    }


    /**
     * 发送问卷消息类型类
     */
    private fun sendQuestionMessage(title: String, id: String, start: String, end: String, cover: String?) {
        // The bean is posted on EventBus for any subscribers, with the title, both formatted
        // times, the cover key and a link that contains the new questionnaire id as its id
        // parameter.
        val bean = TrainingGroupBean()
        bean.type = 109
        bean.text_title = "你有一个问卷需要完成"
        bean.content_title = title
        bean.start_time = getString(R.string.start_time, start)
        bean.end_time = getString(R.string.end_time, end)
        bean.notice_image = cover
        bean.link = "scydcaibei://exams?id=$id"
        EventBus.getDefault().post(bean)
    }

    companion object {
        private val ID = "id"
        private val PHOTO_URI = "photo_uri"
        @JvmStatic
        fun start(context: Context, cgroup: String) {
            val intent = Intent(context, TGAddQuestionnairesActivity::class.java)
            intent.putExtra(ID, cgroup)
            context.startActivity(intent)
        }

        /**
         * Request code for the collection picker, and the extra key under which it returns the
         * chosen bean.
         */
        const val REQUEST_CODE_COLLECTION = 101
        const val REQUEST_BEAN = "request_bean"
    }
    /**
     * Holds the upload key under "MAIN" and its thumbnail under "THUMB"; it is empty while no
     * cover has been uploaded.
     */
    private val map = HashMap<String, String>()
    /**
     * Request code for camera capture; REQUEST_PHOTOCODE is used for the gallery picker.
     */
    private val REQUEST_CODE_CHOOSE = 100
    private val REQUEST_PHOTOCODE = 10086
}
