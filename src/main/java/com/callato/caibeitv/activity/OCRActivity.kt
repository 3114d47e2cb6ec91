/*
 * Walks an exam candidate through identity checks before an exam, in four screens: upload both
 * sides of an ID card, confirm the parsed name and number, run face recognition, then open the
 * exam. Each tap on bottom_text branches on currentStep to the next server call, and each success
 * callback calls the next stepViewN, which sets currentStep, swaps the visible container and
 * relabels the button. Card images come from the camera or gallery through onActivityResult into
 * uploadImage, and currentUpdateCard decides whether the returned URL fills faceImgUrl or
 * backImgUrl. A single lazily created progressDialog is shared by all requests and dismissed in
 * their callbacks. A resumed exam (bean step 2 or 3) starts part way, and bizNo, bizStatus,
 * continueAuth and message are set by getBizno or from the bean before face recognition runs.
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
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View

import com.alibaba.security.rp.RPSDK
import com.cocosw.bottomsheet.BottomSheet
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.ExamStatusBean
import com.callato.caibeitv.entity.IdCardBean
import com.callato.caibeitv.entity.QuestionBankBean
import com.callato.caibeitv.extra.RoundedCornersTransform
import com.callato.caibeitv.listener.ActivityStartListener
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.IdCardBindRequest
import com.callato.caibeitv.network.request.IdCardParseCallback
import com.callato.caibeitv.network.request.QuestionBankRequest2
import com.callato.caibeitv.network.request.UploadHeadRequest
import com.callato.caibeitv.network.request.ZmopBiznoRequest
import com.callato.caibeitv.network.request.ZmopStatusCallback
import com.callato.caibeitv.ui.view.dialog.CustomDialog
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.BitmapUtil
import com.callato.caibeitv.utils.FileUtils
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UriUtils
import com.callato.caibeitv.utils.Utils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

import com.bumptech.glide.Glide

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_ocr.*

import java.io.File
import java.util.concurrent.Callable

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * Opened through start; the exam bean taken from the intent picks the first screen and supplies
 * the exam id for the status, biz number, manual check and question bank requests.
 */
class OCRActivity : BaseOneActivity() {
    private var progressDialog: Dialog? = null
    /**
     * File URI made in showPicSelectSheet; the camera writes to it and gallery picks are copied
     * onto it, so both sources are read back from the same path.
     */
    private var selectPicUri: Uri? = null
    /**
     * Set to the source path in onActivityResult, then replaced on the IO thread by the rotated
     * file path that uploadImage actually uploads.
     */
    private var uploadFilePath: String? = null
    /**
     * Face check state from getBizno or the resumed bean; together with continueAuth it decides in
     * step 3 whether face recognition starts or the manual check dialog opens.
     */
    private var bizStatus: Int = 0
    private var continueAuth: Int = 0
    private var isStep: Boolean = false
    /**
     * Ranges from 1 to 4 and is set only by the stepViewN methods; the bottom button and back()
     * branch on it.
     */
    private var currentStep: Int = 1
    /**
     * 1 means the next uploaded image is the card front and 0 the back; the two card clicks set it
     * before the picker opens, and the upload callback reads it.
     */
    private var currentUpdateCard: Int = 1
    private val REQUEST_CROPCODE = 1021
    private val REQUEST_PHOTOCODE = 100
    private val STORAGE_REQUEST_CODE = 101
    /**
     * Filled by successful uploads; parseCard refuses to continue until both are non-empty.
     */
    private var faceImgUrl = ""
    private var backImgUrl = ""
    private var bizNo = ""
    private var message = ""
    private var examStatusBean: ExamStatusBean = ExamStatusBean()
    private val imgMap = HashMap<String, String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored so a camera or gallery result that arrives after the activity was recreated
        // still finds its target file and card side.
        selectPicUri = savedInstanceState?.getParcelable("selectPicUri")
        currentUpdateCard = savedInstanceState?.getInt("currentUpdateCard", 1) ?: 1
        setContentView(R.layout.activity_ocr)
        // The extra must hold an ExamStatusBean, as start puts it; its step picks the first
        // screen, and values other than 1, 2 or 3 call no step view.
        examStatusBean = intent.getSerializableExtra("EXAM_BEAN") as ExamStatusBean
        when (examStatusBean.step) {
            1 -> stepView1()
            2 -> {
                // isStep marks a check resumed from the server. It locks the name and number
                // fields, skips the bind request in bindCard, and makes back() finish instead of
                // returning to step 1.
                isStep = true
                stepView2(examStatusBean.idCardBean)
            }
            // Step 3 resumes with the face check values from the bean instead of calling getBizno.
            3 -> {
                isStep = true
                bizNo = examStatusBean.bizno
                bizStatus = examStatusBean.biz_status
                continueAuth = examStatusBean.continue_auth
                message = examStatusBean.message
                stepView3()
            }
        }
        view_card_face.setOnClickListener {
            currentUpdateCard = 1
            methodRequiresPermission()
        }
        view_card_back.setOnClickListener {
            currentUpdateCard = 0
            methodRequiresPermission()
        }
        img_name_clean.setOnClickListener { edit_name.setText("") }
        img_card_clean.setOnClickListener { edit_num.setText("") }
        // One button serves every step; its label comes from the current step view, and the action
        // here follows currentStep, with step 4 falling to the last branch.
        bottom_text.setOnClickListener {
            if (this.currentStep == 1) {
                parseCard(faceImgUrl, backImgUrl)
            } else if (this.currentStep == 2) {
                bindCard(edit_name.text.toString().trim(), edit_num.text.toString().trim())
            } else if (currentStep == 3) {
                // Example: bizStatus 0 with continueAuth 0 shows the server message and offers
                // manual check; bizStatus 0 with continueAuth 1, or any non-zero bizStatus, asks
                // for the camera and starts face recognition.
                if (bizStatus != 0 || continueAuth == 1) {
                    methodRequiresCameraPermission()
                } else {
                    val mCustomDialog = CustomDialog(this)
                    mCustomDialog?.let {
                        it.GoneTitleView()
                        it.setContent2Txt(message)
                        it.setConfirmTxt(getString(R.string.manual_check_str))
                        it.setOnClickListener(CustomDialog.OnClickListener {
                            // 点击人工核验，跳转到人工核验页面并携带考试id
                            ManualCheckActivity.launch(this@OCRActivity, examStatusBean.id)
                            finish()
                        })
                        it.show()
                    }
                }
            } else {
                getQuestionBankInfo(examStatusBean.id)
            }
        }
        // Both manual check entries leave this flow, and finish removes this screen so going back
        // does not return to it.
        tv_manual_check.setOnClickListener {
            ManualCheckActivity.launch(this@OCRActivity, examStatusBean.id)
            finish()
        }
        ll_identity_verification.setOnClickListener {
            // 跳转到人工核验页面并携带考试id
            ManualCheckActivity.launch(this@OCRActivity, examStatusBean.id)
            finish()
        }
    }

    /**
     * Each step view shows exactly one of the four containers and sets currentStep; steps 1 and 2
     * share the first progress image.
     */
    private fun stepView1() {
        currentStep = 1
        view_step_1.visibility = View.VISIBLE
        view_step_2.visibility = View.GONE
        view_step_3.visibility = View.GONE
        view_step_4.visibility = View.GONE
        img_step.setImageResource(R.mipmap.bg_step_1)
        bottom_text.text = "下一步"
        ll_identity_verification.visibility = View.GONE
    }

    private fun stepView2(bean: IdCardBean) {
        currentStep = 2
        view_step_1.visibility = View.GONE
        view_step_2.visibility = View.VISIBLE
        view_step_3.visibility = View.GONE
        view_step_4.visibility = View.GONE
        img_step.setImageResource(R.mipmap.bg_step_1)
        bottom_text.text = "提交"
        ll_identity_verification.visibility = View.GONE
        edit_name.setText(bean.name)
        // The watchers are attached after setText, so filling the fields from the bean does not
        // run them; afterwards they keep the clear icon visible only while the trimmed text is
        // non-empty.
        edit_name.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
                if (edit_name.text.toString().trim().isNotEmpty()) {
                    img_name_clean.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(editable: Editable?) {
                if (edit_name.text.toString().trim().isEmpty()) {
                    img_name_clean.visibility = View.GONE
                } else {
                    img_name_clean.visibility = View.VISIBLE
                }
            }
        })
        edit_num.setText(bean.num)
        edit_num.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
                if (edit_num.text.toString().trim().isNotEmpty()) {
                    img_card_clean.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(editable: Editable?) {
                if (edit_num.text.toString().trim().isEmpty()) {
                    img_card_clean.visibility = View.GONE
                } else {
                    img_card_clean.visibility = View.VISIBLE
                }
            }
        })
        // Places the cursor at the end of the trimmed text in each field.
        edit_name.setSelection(edit_name.text.toString().trim().length)
        edit_num.setSelection(edit_num.text.toString().trim().length)
        // Resumed data comes from a finished bind, so the fields are read only and bindCard skips
        // validation.
        if (isStep) {
            edit_num.setFocusable(false)
            edit_num.setFocusableInTouchMode(false)
            edit_name.setFocusable(false)
            edit_name.setFocusableInTouchMode(false)
        }
    }

    /**
     * The manual check link is visible only on this step.
     */
    private fun stepView3() {
        currentStep = 3
        view_step_1.visibility = View.GONE
        view_step_2.visibility = View.GONE
        view_step_3.visibility = View.VISIBLE
        view_step_4.visibility = View.GONE
        img_step.setImageResource(R.mipmap.bg_step_2)
        bottom_text.text = "开始人脸识别"
        ll_identity_verification.visibility = View.VISIBLE
    }

    private fun stepView4() {
        currentStep = 4
        view_step_1.visibility = View.GONE
        view_step_2.visibility = View.GONE
        view_step_3.visibility = View.GONE
        view_step_4.visibility = View.VISIBLE
        ll_identity_verification.visibility = View.GONE
        img_step.setImageResource(R.mipmap.bg_step_3)
        bottom_text.text = "开始考试"
        // Fills the exam title and the start and end times, formatted as yyyy-MM-dd HH:mm, from
        // examStatusBean.examItemBean.
        txt_title.setText(examStatusBean.examItemBean.title)
        txt_start_time.text = "开始 " + Utils.getStringDate(examStatusBean.examItemBean.start_time, "yyyy-MM-dd HH:mm")
        txt_end_time.text = "截止 " + Utils.getStringDate(examStatusBean.examItemBean.end_time, "yyyy-MM-dd HH:mm")
    }

    /**
     * 申请授权
     */
    @AfterPermissionGranted(104)
    private fun methodRequiresCameraPermission() {
        // Only the camera is needed for face recognition; when it is missing, the request uses
        // code 104, and the annotation reruns this method once it is granted, which then calls
        // action.
        val perms = arrayOf(Manifest.permission.CAMERA)
        if (EasyPermissions.hasPermissions(this@OCRActivity, *perms)) {
            // 有权限，进行相应操作
            action()
        } else {
            EasyPermissions.requestPermissions(
                    this, "人脸识别需要相机权限",
                    104, *perms)
        }
    }

    @AfterPermissionGranted(101)
    private fun methodRequiresPermission() {
        // Camera plus read and write storage are needed for the card picker; code 101 equals
        // STORAGE_REQUEST_CODE, so a grant reruns this method and opens the sheet.
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this@OCRActivity, *perms)) {
            // 有权限，进行相应操作
            showPicSelectSheet()
        } else {
            EasyPermissions.requestPermissions(
                    this, "使用相机、访问相册需要相机和存储权限",
                    STORAGE_REQUEST_CODE, *perms)
        }
    }

    /**
     * Only a step 2 reached from step 1 goes back a screen; a resumed step 2 and every other step
     * close the activity.
     */
    private fun back() {
        if (currentStep == 2 && !isStep) {
            stepView1()
        } else {
            finish()
        }
    }

    /**
     * 获取人脸识别订单号

     */
    private fun getBizno() {
        // Called after a successful bind or directly for a resumed step 2; the progress dialog it
        // dismisses was shown by bindCard.
        HttpManager.getInstance().get(object : ZmopBiznoRequest("exam", examStatusBean.id) {
            override fun onGetSuccess(bizno: String, status: Int, continueAuth: Int, message: String) {
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
                // These values are read later by the step 3 button and by action, which passes
                // bizNo to RPSDK.
                bizNo = bizno
                bizStatus = status
                this@OCRActivity.continueAuth = continueAuth
                this@OCRActivity.message = message
                stepView3()
            }

            override fun onGetFailure(msg: String) {
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
                ToastUtils.showSingleLongToast(msg)
            }
        })
    }

    /**
     * 获取提交人脸识别结果
     */
    private fun getOcrStatus() {
        // Called from the RPSDK completion listener, so the dialog is created and shown through
        // runOnUiThread.
        runOnUiThread {
            if (progressDialog == null) {
                progressDialog = DialogUtils.createProgressDialog(this@OCRActivity)
            }
            progressDialog?.show()
        }
        HttpManager.getInstance().get(object : ZmopStatusCallback("exam", examStatusBean.id) {
            override fun onGetStatus(bizStatus: Int, showAuth: Int, msg: String) {
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
                // bizStatus 0 is a failed check: showAuth 1 offers another face recognition run,
                // and anything else leads only to manual check. bizStatus 1 confirms and moves to
                // step 4, while other values only dismiss the progress dialog.
                if (bizStatus == 0) {
                    if (showAuth == 1) {
                        // An empty server message falls back to a fixed retry text.
                        val messageNew = if (TextUtils.isEmpty(msg)) "人脸识别与身份证不符，请重新认证！" else msg
                        // 需要重新调起人脸识别
                        DialogUtils.showBlockingMessage(this@OCRActivity, messageNew, DialogInterface.OnClickListener { dialog, which -> action() })
                    } else {
                        // 显示返回的msg，并引导人工核验
                        var customDialog = CustomDialog(this@OCRActivity)
                        customDialog?.let {
                            it.GoneTitleView()
                            it.setContent2Txt(msg)
                            it.setConfirmTxt(getString(R.string.manual_check_str))
                            it.setCancelable(false)
                            it.setOnClickListener(CustomDialog.OnClickListener {
                                ManualCheckActivity.launch(this@OCRActivity, examStatusBean.id)
                                finish()
                            })
                            customDialog!!.show()
                        }
                    }
                } else if (bizStatus == 1) {
                    DialogUtils.showMessageWithListener(this@OCRActivity, getString(R.string.ocr_biz_suc), DialogInterface.OnClickListener(
                            { dialog, which ->
                                dialog.dismiss()
                                stepView4()
                            }))
                }
            }

            override fun onGetFailure(msg: String) {
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
                ToastUtils.showToast(msg)
            }
        })
    }

    /**
     * The gallery picker allows one image and shows images only; its result returns under
     * REQUEST_PHOTOCODE, the same code the camera uses.
     */
    private fun selectPic() {
        Matisse.from(this@OCRActivity)
                .choose(MimeType.ofImage())
                .countable(false)
                .maxSelectable(1)
                .restrictOrientation(-1)
                .thumbnailScale(0.85f)
                .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)
                .forResult(REQUEST_PHOTOCODE)
    }

    private fun showPicSelectSheet() {
        BottomSheet.Builder(this, R.style.BottomSheet_StyleDialog)
                .sheet(R.menu.pic_select_item)
                .listener(DialogInterface.OnClickListener { dialog, which ->
                    val picUri = UriUtils.getProviderUri(this@OCRActivity, System.currentTimeMillis().toString() + ".jpg")
                    // A new file URI, named from the current milliseconds, is made for either
                    // choice, because gallery picks are later copied onto it.
                    selectPicUri = picUri
                    when (which) {
                        R.id.select_from_camera -> {
                            val intent = BitmapUtil.buildImageCaptureIntent(picUri)
                            this@OCRActivity.startActivityForResult(intent, REQUEST_PHOTOCODE)
                        }
                        R.id.select_from_photo -> selectPic()
                    }
                })
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera and gallery share this code; a Matisse result carries the
        // extra_result_selection_path extra, so when it is absent the image is taken to be the one
        // the camera wrote to selectPicUri.
        if (requestCode == REQUEST_PHOTOCODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.hasExtra("extra_result_selection_path")) {
                    processSelectFromPhoto(data)
                } else {
                    val path = UriUtils.getPath(this@OCRActivity, selectPicUri)
                    uploadFilePath = path
                    uploadImage(path)
                }
            }

        } else if (requestCode == STORAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                val path = UriUtils.getPath(this@OCRActivity, selectPicUri)
                uploadFilePath = path
                uploadImage(path)
            }
        }
    }

    /**
     * Keeps the target file and card side across recreation; onCreate reads them back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("selectPicUri", selectPicUri)
        outState.putInt("currentUpdateCard", currentUpdateCard)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackClick(view: View?) {
        back()
    }

    /**
     * 屏蔽返回键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        back()
    }

    private fun action() {
        // Starts face recognition with the biz number set by getBizno or taken from the resumed
        // bean.
        RPSDK.start(bizNo, this@OCRActivity, object : RPSDK.RPCompletedListener {
            override fun onAuditResult(audit: RPSDK.AUDIT?, p1: String?, p2: String?) {
                // Pass, fail, in-audit and exception all ask the server for the final status
                // through getOcrStatus; only AUDIT_NOT shows the verify_cancel toast and leaves
                // the screen on step 3.
                if (audit == RPSDK.AUDIT.AUDIT_PASS) {
                    getOcrStatus()
                } else if (audit == RPSDK.AUDIT.AUDIT_FAIL) {
                    getOcrStatus()
                } else if (audit == RPSDK.AUDIT.AUDIT_IN_AUDIT) {
                    getOcrStatus()
                } else if (audit == RPSDK.AUDIT.AUDIT_NOT) {
                    runOnUiThread { ToastUtils.showSingletonToast(R.string.verify_cancel) }
                } else if (audit == RPSDK.AUDIT.AUDIT_EXCEPTION) {
                    getOcrStatus()
                }
                LogUtils.e("TAG", "认证结束+audit：" + audit + ",p1:" + p1 + ",p2:" + p2)
            }
        })
    }

    private fun parseCard(faceImgUrl: String, backImgUrl: String) {
        // The front is checked first, so when both URLs are empty only the front prompt appears.
        if (TextUtils.isEmpty(faceImgUrl)) {
            ToastUtils.showSingletonToast("请上传身份证正面")
            return
        }
        if (TextUtils.isEmpty(backImgUrl)) {
            ToastUtils.showSingletonToast("请上传身份证反面")
            return
        }
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this@OCRActivity)
        }
        if (progressDialog != null) {
            progressDialog!!.show()
        }
        // The parsed IdCardBean fills the step 2 fields through stepView2.
        HttpManager.getInstance().post(object : IdCardParseCallback(faceImgUrl, backImgUrl) {
            override fun onParsed(bean: IdCardBean) {
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
                stepView2(bean)
            }

            override fun onGetFail(msg: String) {
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
                ToastUtils.showSingleLongToast(msg)
            }
        })
    }

    private fun bindCard(name: String, num: String) {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this@OCRActivity)
        }
        // The name and number are checked before the dialog is shown, and a failed check returns
        // without sending any request.
        if (!isStep) {
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showSingletonToast("请输入正确的姓名！")
                return
            }
            // The number must be exactly 18 characters after trimming; for example, a 17 character
            // entry is rejected before any request.
            if (TextUtils.isEmpty(num) || num.trim().length != 18) {
                ToastUtils.showSingletonToast("请输入正确的身份证号码！")
                return
            }
            if (progressDialog != null) {
                progressDialog!!.show()
            }
            HttpManager.getInstance().post(object : IdCardBindRequest(name, num) {
                override fun onBindFail(msg: String) {
                    if (progressDialog != null) {
                        progressDialog!!.dismiss()
                    }
                    ToastUtils.showSingleLongToast(msg)
                }

                // The progress dialog stays up here and is dismissed by the getBizno callbacks.
                override fun onBindSuccess() {
                    getBizno()
                }

            })
        } else {
            // Goes straight to getBizno, which dismisses the dialog shown here.
            if (progressDialog != null) {
                progressDialog!!.show()
            }
            getBizno()
        }
    }

    private fun uploadImage(path: String) {
        // An empty path, or one that is not an existing file, stops before the dialog opens.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.getToast(R.string.invaledate_path).show()
            return
        }
        val file = File(path)
        if (!file.exists() || !file.isFile) {
            ToastUtils.getToast(R.string.invaledate_path).show()
            return
        }
        // Once the dialog is shown, each exit dismisses it: upload success, upload failure,
        // compression failure and the error handler.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this@OCRActivity)
        }
        if (progressDialog != null) {
            progressDialog!!.show()
        }
        // Rotation and compression run on the IO thread and the result is handled on the main
        // thread, where uploadFilePath already holds the rotated file.
        Observable.fromCallable(object : Callable<Boolean> {
            override fun call(): Boolean {
                uploadFilePath = BitmapUtil.RoateImage(path)
                // A false result from compression skips the upload and shows the invalid path
                // toast.
                return BitmapUtil.compressBitmap(uploadFilePath, 1280, 720, 500 * 1024)
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :Action1<Boolean>{
                    override fun call(result: Boolean?) {
                        if (result as Boolean) {
                            HttpManager.getInstance().postWithContext(this@OCRActivity, object : UploadHeadRequest(uploadFilePath, "idcard") {
                                override fun onUploadSuccess(headUrlthumb: String, headUrl: String) {
                                    if (progressDialog != null) {
                                        progressDialog!!.dismiss()
                                    }
                                    LogUtils.e("TAG", headUrl)
                                    // currentUpdateCard is read when the upload returns, so it
                                    // picks the card side chosen before the picker opened: 1
                                    // stores the front URL and 0 the back.
                                    if (currentUpdateCard == 1) {
                                        faceImgUrl = headUrl
                                        Glide.with(this@OCRActivity).load(headUrl).placeholder(R.mipmap.bg_card_img).transform(RoundedCornersTransform(this@OCRActivity, 8)).into(img_card_face)
                                        // Hides the placeholder background behind the loaded card
                                        // image.
                                        img_card_face_bg.setVisibility(View.INVISIBLE)
                                    } else if (currentUpdateCard == 0) {
                                        backImgUrl = headUrl
                                        Glide.with(this@OCRActivity).load(headUrl).placeholder(R.mipmap.bg_card_img).transform(RoundedCornersTransform(this@OCRActivity, 8)).into(img_card_back)
                                        img_card_back_bg.setVisibility(View.INVISIBLE)
                                    }
                                }

                                override fun onUploadFailure(msg: String) {
                                    ToastUtils.showToast(msg)
                                    if (progressDialog != null) {
                                        progressDialog!!.dismiss()
                                    }
                                }
                            })
                        } else {
                            if (progressDialog != null) {
                                progressDialog!!.dismiss()
                            }
                            ToastUtils.getToast(R.string.invaledate_path).show()
                        }
                    }
                }, object : Action1<Throwable> {
                    override fun call(error: Throwable?) {
                        if (progressDialog != null) {
                            progressDialog!!.dismiss()
                        }
                        ToastUtils.getToast(R.string.invaledate_path).show()
                    }
                })
    }

    /**
     * 点击开始考试按钮要校验是否已经签署考试协议
     */
    private fun getQuestionBankInfo(examId: String) {

        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this@OCRActivity)
        }
        if (progressDialog != null) {
            progressDialog!!.show()
        }
        HttpManager.getInstance().get(object : QuestionBankRequest2(examId) {
            override fun onGetFailure(msg: String) {
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
                ToastUtils.showToast(msg)
            }

            override fun onGetSuc(bean: QuestionBankBean) {
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
                // A complete bank opens the back cover screen and finishes this activity through
                // its start listener; otherwise the cover screen opens and this activity finishes
                // at once.
                if (bean.isComplete) {
                    QuestionBankBackCoverActivity.start(this@OCRActivity, bean, examStatusBean.examItemBean,
                            ActivityStartListener { finish() })
                } else {
                    QuestionBankCoverActivity.launchWithExam(this@OCRActivity, bean, examStatusBean.examItemBean)
                    finish()
                }

            }

        })

    }

    /**
     * Copies the gallery file onto the provider path on the IO thread, then hands that path to
     * uploadImage, so gallery and camera images are uploaded the same way.
     */
    private fun processSelectFromPhoto(intent: Intent) {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this@OCRActivity)
        }
        if (progressDialog != null) {
            progressDialog!!.show()
        }
        // Matisse.obtainPathResult gives the selected paths. With the limit of 1 set in selectPic,
        // only index 0 is used.
        var uriPath = Matisse.obtainPathResult(intent)
        Observable.fromCallable(object : Callable<Boolean> {
            override fun call(): Boolean {
                return FileUtils.copyFile(uriPath[0], UriUtils.getPath(this@OCRActivity, selectPicUri))
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<Boolean> {
                    override fun call(result: Boolean?) {
                        // Dismissed before uploadImage, which shows the dialog again for the
                        // upload.
                        if (progressDialog != null) {
                            progressDialog!!.dismiss()
                        }
                        if (result!!) {
                            val path = UriUtils.getPath(this@OCRActivity, selectPicUri)
                            uploadFilePath = path
                            uploadImage(path)
                        } else {
                            ToastUtils.getToast(R.string.invaledate_path).show()
                        }
                    }
                })
    }

    companion object {
        @JvmStatic
        fun start(context: Context, bean: ExamStatusBean) {
            val intent = Intent(context, OCRActivity::class.java)
            intent.putExtra("EXAM_BEAN", bean)
            context.startActivity(intent)
        }
    }
}
