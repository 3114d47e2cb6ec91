/*
 * Lets a user apply to become a company teacher: on creation it loads the current application from
 * the server, fills the form and sets the button state from the audit status. Choosing an avatar
 * runs a permission check, then a camera-or-gallery sheet, then a copy to a provider URI for
 * gallery picks, a crop, and finally compression and upload. Avatar URLs live in `map` under
 * "HEAD" and "THUMB"; both the initial load and each upload write them, and submission reads both.
 * `mSelectPicUri` carries the current image URI through each step and is saved in instance state,
 * so it survives recreation while the camera or cropper is open.
 */
package com.callato.caibeitv.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.cocosw.bottomsheet.BottomSheet
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.ApplyTeacherInfoBean
import com.callato.caibeitv.entity.UpdateUserInfoEvent
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.ApplyCompanyTeacherRequest
import com.callato.caibeitv.network.request.ApplyTeacherInfo
import com.callato.caibeitv.network.request.UploadHeadRequest
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.BitmapUtil
import com.callato.caibeitv.utils.FileUtils
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UriUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import kotlinx.android.synthetic.main.activity_apply_company_teacher.*
import org.greenrobot.eventbus.EventBus
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File

class ApplyCompanyTeacherActivity : PermissionBaseActivity() {

    /**
     * Created lazily and reused by the info load, the gallery copy and the avatar upload; each one
     * shows it and dismisses it when it finishes.
     */
    private var progressDialog: Dialog? = null


    //拍照的原图
    private var mSelectPicUri: Uri? = null
    //自己上传的图片文件路径
    private var mUploadFilePath: String? = null

    /**
     * Set true only for audit status 1 or 3, when the application can still be edited; both back
     * handlers read it to decide whether to ask before leaving.
     */
    private var isShowBackDialog = false
    /**
     * Holds the avatar URLs under "HEAD" and "THUMB". It is filled from the loaded info when a
     * teacher_avatar exists, and cleared and refilled by each upload. An empty map means no
     * avatar, which blocks submission.
     */
    private val map = HashMap<String, String>()

    /**
     * 拍照或者相册选择的回调码
     */
    private val REQUEST_PHOTOCODE = 100

    /**
     * 拍照或者相册选择之后的裁剪回调码
     */
    private val REQUEST_CROPCODE = 101

    companion object {
        /**
         * Lets Java callers write ApplyCompanyTeacherActivity.start(context) without the Companion
         * qualifier.
         */
        @JvmStatic
        fun start(mcontext: Context) {
            val intent = Intent(mcontext, ApplyCompanyTeacherActivity::class.java)
            mcontext.startActivity(intent)
        }
    }

    /**
     * The annotation id 101 equals the request code passed to requestPermissions below
     * (REQUEST_CROPCODE is 101). EasyPermissions therefore calls this method again once all three
     * permissions are granted, and it then opens the sheet.
     */
    @AfterPermissionGranted(101)
    private fun methodRequiresPermission() {
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            showPicSelectSheet()
        } else {
            EasyPermissions.requestPermissions(this, "使用相机、访问相册需要相机和存储权限",
                    REQUEST_CROPCODE, *perms)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the URI of the pending camera or crop output, since the activity may be
        // recreated while the external app is in front; it is null on first launch.
        mSelectPicUri = savedInstanceState?.getParcelable("mSelectPicUri")
        setContentView(R.layout.activity_apply_company_teacher)

        this.btn_apply.setOnClickListener {
            //申请加入
            processBtnClick()
        }
        this.img_teacher_head.setOnClickListener {
            //选择教师头像
            methodRequiresPermission()
        }

        // The form stays empty until onApplyInfoLoaded passes the result to initView.
        getInfo()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with the restore in onCreate, which reads the same key.
        outState.putParcelable("mSelectPicUri", mSelectPicUri)
    }

    private fun initView(infoBean: ApplyTeacherInfoBean) {

        img_company_background?.displayUrl(infoBean.company_background, R.mipmap.bg_company)
        img_company_head?.displayUrl(infoBean.company_avatar, R.mipmap.logo_company_none)
        tv_company_name?.text = infoBean.company_name
        tv_company_name_1?.text = infoBean.company_name
        tv_name?.text = infoBean.company_user_name
        tv_teacher_name?.setText(infoBean.teacher_name)
        img_teacher_head?.displayUrl(infoBean.teacher_avatar_thumb, R.mipmap.x_img_my_add)
        tv_teacher_introduce?.setText(infoBean.introduce)

        // The button state and whether the fields can be edited both follow the audit status.
        initButtonStatus(infoBean.audit_status)

        // Seeds the map only when an avatar already exists, so a previously submitted avatar
        // passes the avatar check in processBtnClick without a new upload.
        if(infoBean.teacher_avatar!=null && infoBean.teacher_avatar.isNotEmpty()){
            map["HEAD"] = infoBean.teacher_avatar
            map["THUMB"] = infoBean.teacher_avatar_thumb
        }


        // alert_type 1 shows the server-supplied alert, whose button only dismisses it.
        if(infoBean.alert_type == 1){
            DialogUtils.showAlert(this,infoBean.alert_title,infoBean.alert_content,DismissClickListener)
        }

    }

    /**
     * Per the case comments, 1 is not applied, 2 under review, 3 rejected and 4 approved. Statuses
     * 1 and 3 leave the fields editable and the button enabled, while 2 and 4 lock them. Any other
     * value changes nothing, so isShowBackDialog stays false.
     */
    private fun initButtonStatus(status: Int) {
        when (status) {
            1 -> {
                //未申请：可以申请
                isShowBackDialog = true
                btn_apply.visibility = View.VISIBLE
                btn_apply.isEnabled = true
                tv_join_course.setText(R.string.join_teacher)

            }
            2 -> {
                //审核中：不可申请
                isShowBackDialog = false
                btn_apply.visibility = View.VISIBLE
                btn_apply.isEnabled = false
                disableEdit()
                tv_join_course.setText(R.string.apply_wait_check)

            }
            3 -> {
                //不通过：可以申请
                isShowBackDialog = true
                btn_apply.visibility = View.VISIBLE
                btn_apply.isEnabled = true
                tv_join_course.setText(R.string.reapply)

            }
            // Unlike status 2, hides the button entirely instead of only disabling it.
            4 -> {
                //通过：不可申请
                isShowBackDialog = false
                btn_apply.isEnabled = false
                disableEdit()
                btn_apply.visibility = View.GONE

            }
        }
    }

    /**
     * Disabling the avatar view also stops its click listener from firing, so no new avatar can be
     * picked.
     */
    private fun disableEdit() {
        img_teacher_head?.isEnabled = false
        tv_teacher_name?.isEnabled = false
        tv_teacher_introduce?.isEnabled = false
    }

    private fun getInfo() {

        if (progressDialog == null) progressDialog = DialogUtils.createProgressDialog(this)
        progressDialog?.show()

        HttpManager.getInstance().get(object : ApplyTeacherInfo() {
            override fun onGetFail(msg: String) {
                progressDialog?.dismiss()
                ToastUtils.showSingletonToast(msg)
                // A failed load closes the screen, since the form has no data to show or edit.
                finish()
            }

            override fun onApplyInfoLoaded(infoBean: ApplyTeacherInfoBean) {
                progressDialog?.dismiss()
                initView(infoBean)
            }

        })
    }

    /**
     * Checks name, then introduction, then avatar, and stops at the first one missing before
     * posting the application. Example: a name of "Li" with a blank introduction puts an error on
     * the introduction field and sends nothing.
     */
    private fun processBtnClick() {

        // 先检验信息的完整性
        val teacherName = tv_teacher_name.text.toString().trim()
        if (teacherName.isEmpty()) {
            tv_teacher_name.setError(getString(R.string.teacher_name_not_null))
            tv_teacher_name.requestFocus()
            return
        }

        val introduce = tv_teacher_introduce.text.toString().trim()
        if (introduce.isEmpty()) {
            tv_teacher_introduce.setError(getString(R.string.introduce_name_not_null))
            tv_teacher_introduce.requestFocus()
            return
        }

        // An empty map means neither the loaded info nor an upload has supplied avatar URLs.
        if (map.size == 0) {
            DialogUtils.showMessage(this, getString(R.string.please_upload_image))
            return
        }


        // Swaps the button label for a spinner while the request runs; both callbacks swap it
        // back.
        tv_join_course.visibility = View.GONE
        pbar_loading.visibility = View.VISIBLE
        // initView and the upload callback always set both keys together, so a non-empty map is
        // expected to hold both.
        val request = object : ApplyCompanyTeacherRequest(teacherName, map["HEAD"]!!, map["THUMB"]!!, introduce) {
            override fun onGetSuc() {
                tv_join_course?.visibility = View.VISIBLE
                pbar_loading?.visibility = View.GONE
                DialogUtils.showMessageWithListener(this@ApplyCompanyTeacherActivity, getString(R.string.apply_upload_suc)
                ) { dialog, which ->
                    val event = UpdateUserInfoEvent()
                    // Posts an event flagged as a teacher application, so EventBus subscribers can
                    // refresh user info before this screen closes.
                    event.isCommitApplyTeacher = true
                    EventBus.getDefault().post(event)
                    finish()
                    dialog.dismiss()
                }
            }

            override fun onGetFail(msg: String) {
                ToastUtils.showSingletonToast(msg)
                tv_join_course?.visibility = View.VISIBLE
                pbar_loading?.visibility = View.GONE
            }
        }
        HttpManager.getInstance().post(request)
    }

    private fun showPicSelectSheet() {
        //Here is the code to show BottomSheet Dialog
        BottomSheet.Builder(this, R.style.BottomSheet_StyleDialog)
                .title(R.string.select_pic)
                .sheet(R.menu.pic_select_item)
                .listener { dialog, which ->
                    val photoName = System.currentTimeMillis().toString() + ".jpg"
                    // A timestamp-named provider URI is made before the choice is known. For the
                    // camera it is the capture target; for the gallery it becomes the copy
                    // destination in selectPic.
                    val newFile = UriUtils.getProviderUri(this@ApplyCompanyTeacherActivity, photoName)
                    mSelectPicUri = newFile
                    when (which) {
                        R.id.select_from_camera -> {
                            val imageCaptureIntent = BitmapUtil.buildImageCaptureIntent(newFile)
                            startActivityForResult(imageCaptureIntent, REQUEST_PHOTOCODE)
                        }
                        // Both branches report back under REQUEST_PHOTOCODE; onActivityResult
                        // tells them apart by the gallery result's selection-path extra.
                        R.id.select_from_photo//从相册选取
                        -> processSelectFromPhoto()
                    }

                }
                .show()

    }

    private fun processSelectFromPhoto() {
        // Images only, one at most, with no selection counter.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(false)
                .maxSelectable(1)
                .restrictOrientation(-1)
                .thumbnailScale(0.85f)
                .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula).forResult(REQUEST_PHOTOCODE)
    }


    /**
     * Returns true when either text field has non-blank content; the avatar is ignored, and text
     * prefilled from the server also counts.
     */
    private fun checkEditContent(): Boolean {
        val tvTeacherName = findViewById<EditText>(R.id.tv_teacher_name)
        val name = tvTeacherName.text.toString().trim()
        val tvTeacherIntroduce = findViewById<EditText>(R.id.tv_teacher_introduce)
        val introduce = tvTeacherIntroduce.text.toString().trim()

        if (name.isNotEmpty() || introduce.isNotEmpty()) {
            //说明已经编辑过
            return true
        }
        return false
    }

    private fun showExitEditDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.tip)
        builder.setCancelable(true)
        builder.setMessage("当前有内容未提交，是否退出？")
        builder.setNegativeButton(R.string.cancel, null)
        // Confirm finishes the activity; cancel only closes the dialog.
        builder.setPositiveButton(R.string.dialog_confirm) { dialog, which ->
            finish()
        }
        builder.create().show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera and gallery share this request code.
        if (requestCode == REQUEST_PHOTOCODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Only a gallery result carries this extra. Otherwise the result came from the
                // camera, which wrote its photo into mSelectPicUri.
                if (data != null && data.hasExtra("extra_result_selection_path")) {
                    selectPic(data)
                } else {
                    val photoName = System.currentTimeMillis().toString() + ".jpg"
                    val newFile = UriUtils.getProviderUri(this, photoName)
                    // Crops the captured photo at mSelectPicUri into a new 600 by 600 target, then
                    // points mSelectPicUri at that target so the REQUEST_CROPCODE branch reads the
                    // cropped file.
                    val intent = BitmapUtil.buildImageCropIntent(mSelectPicUri, newFile, 600, 600, false)
                    mSelectPicUri = newFile
                    startActivityForResult(intent, REQUEST_CROPCODE)
                }
            }

        } else if (requestCode == REQUEST_CROPCODE) {
            if (resultCode == Activity.RESULT_OK) {
                // mSelectPicUri now holds the crop output chosen before the crop started.
                val path = UriUtils.getPath(this, mSelectPicUri)
                mUploadFilePath = path
                upLoadHeadImage(path)
            }
        }
    }

    override fun onBackClick(view: View?) {
        // Uses the same rule as onBackPressed, so the toolbar back button and the system back key
        // behave alike.
        if (checkEditContent() && isShowBackDialog) {
            //有编辑过，弹出提示框
            showExitEditDialog()
        } else {
            super.onBackClick(view)
        }
    }

    override fun onBackPressed() {
        if (checkEditContent() && isShowBackDialog) {
            //有编辑过，弹出提示框
            showExitEditDialog()
        } else {
            super.onBackPressed()
        }
    }


    /**
     * Holds no state, so this single object serves every alert.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {

        /**
         * This method will be invoked when a button in the dialog is clicked.
         *
         * @param dialog The dialog that received the click.
         * @param which  The button that was clicked (ex.
         * [DialogInterface.BUTTON_POSITIVE]) or the position
         * of the item clicked.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }


    /*****************************  以下是上传照片相关的  **************************************/
    /**
     * 选择图片之后的回调处理
     *
     * @param data
     */
    private fun selectPic(data: Intent) {
        if (progressDialog == null) progressDialog = DialogUtils.createProgressDialog(this)
        progressDialog?.show()
        // Matisse returns a list; with maxSelectable(1) only the first entry is used.
        val paths = Matisse.obtainPathResult(data)
        // Copies the picked gallery file on the io scheduler into the file behind mSelectPicUri,
        // so the cropper works on a copy at a known URI; the boolean result decides whether to
        // crop.
        Observable.fromCallable {
            FileUtils.copyFile(paths[0], UriUtils.getPath(this, mSelectPicUri))
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isCopy ->
                    progressDialog?.dismiss()

                    if (isCopy) {
                        val photoName = System.currentTimeMillis().toString() + ".jpg"
                        val newFile = UriUtils.getProviderUri(this@ApplyCompanyTeacherActivity, photoName)
                        val intent = BitmapUtil.buildImageCropIntent(mSelectPicUri, newFile, 600, 601, false)
                        // Same hand-off as the camera path: the crop output becomes mSelectPicUri
                        // for the REQUEST_CROPCODE branch.
                        mSelectPicUri = newFile
                        startActivityForResult(intent, REQUEST_CROPCODE)
                    } else {
                        ToastUtils.getToast(R.string.invaledate_path).show()
                    }
                }


    }

    /**
     * 将图像上传到服务器并更新本地头像
     * @param imagepath
     */
    private fun upLoadHeadImage(imagepath: String) {
        LogUtils.e("TAG", "path=$imagepath")
        // Guards against an empty path before touching the file system.
        if (TextUtils.isEmpty(imagepath)) {//提前判断图片路径的合法性
            ToastUtils.getToast(R.string.invaledate_path).show()
            LogUtils.e("TAG", "1=")
            return
        }
        val file = File(imagepath)
        if (!file.exists() || file.length() == 0L) {//如果文件不存在或者为空，直接返回
            ToastUtils.getToast(R.string.invaledate_path).show()
            LogUtils.e("TAG", "2=")
            return
        }

        //第一步，先对这个图片进行压缩，压缩到200K已内
        val isSuccess = BitmapUtil.compressBitmap(imagepath, 400, 400, 200 * 1024)
        // If compression fails, the method returns without a message and without uploading.
        if (!isSuccess) {//如果压缩失败
            LogUtils.e("TAG", "3=")
            return
        }
        LogUtils.e("TAG", "upload=")

        if (progressDialog == null) progressDialog = DialogUtils.createProgressDialog(this)
        progressDialog?.show()

        //第二步，将这个文件上传到服务器
        uploadImage.subscribe(object : Subscriber<String>() {
            // Runs after the upload callback has filled the map, so the thumbnail shown is the
            // newly uploaded one.
            override fun onCompleted() {
                progressDialog?.dismiss()

                if (map["THUMB"] != null) {
                    img_teacher_head?.displayUrl(map["THUMB"]!!)
                }
            }

            // Nothing is emitted; success is signalled by onCompleted alone.
            override fun onNext(s: String) {}

            override fun onError(e: Throwable) {
                progressDialog?.dismiss()
                DialogUtils.showMessage(this@ApplyCompanyTeacherActivity, e.message)
            }
        })
    }

    /**
     * The body runs again on every subscribe and clears the map first, so a failed upload leaves
     * it empty and blocks submission until a new avatar uploads. It reads mUploadFilePath at
     * subscribe time, after onActivityResult has set it.
     */
    private val uploadImage = Observable.create<String> { subscriber ->
        map.clear()
        HttpManager.getInstance().postWithContext(this@ApplyCompanyTeacherActivity,
                object : UploadHeadRequest(mUploadFilePath) {
                    override fun onUploadFailure(msg: String) {
                        subscriber.onError(Exception(msg))
                    }

                    // The first argument is the thumbnail URL and the second is the full-size URL.
                    override fun onUploadSuccess(headUrlthumb: String, headUrl: String) {
                        map["HEAD"] = headUrl
                        map["THUMB"] = headUrlthumb
                        subscriber.onCompleted()
                    }

                })
    }

}
