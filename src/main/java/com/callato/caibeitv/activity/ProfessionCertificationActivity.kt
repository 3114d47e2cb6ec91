/*
 * Drives a multi-step identity and professional certification screen, opening on the panel that
 * matches the status of a CertificationDetailBean passed in the intent. In the first panel the
 * user uploads photos of the front and back of an ID card. Each photo is picked by camera or
 * gallery, cropped, then uploaded through QiniuUploadUtils, which returns a storage key, and
 * IdCardParseCallback turns the two keys into a name and number for the second panel. The second
 * panel adds a head photo, then IdCardBindRequest and, only on its success,
 * SubmitCertificateRequest run in sequence before the third panel shows a description. The fourth
 * panel shows the issued certificate with share options. The fields currentUpdateCard and
 * selectPicUri carry which image slot is being filled and where its file lives across the camera,
 * gallery and crop activities, so both are saved in the instance state.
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
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.cocosw.bottomsheet.BottomSheet
import com.gartaria.caibeitv.R
import com.callato.caibeitv.MainApplication
import com.callato.caibeitv.entity.CertificationDetailBean
import com.callato.caibeitv.entity.IdCardBean
import com.callato.caibeitv.extra.RoundedCornersTransform
import com.callato.caibeitv.image.toast
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.IdCardBindRequest
import com.callato.caibeitv.network.request.IdCardParseCallback
import com.callato.caibeitv.network.request.SubmitCertificateRequest
import com.callato.caibeitv.ui.view.AutoScaleWidthImageView
import com.callato.caibeitv.ui.view.dialog.BottomPopupDialog
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.BitmapUtil
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.FileUtils
import com.callato.caibeitv.utils.QiniuUploadUtils
import com.callato.caibeitv.utils.ShareUtil
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UriUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import kotlin.jvm.internal.Ref
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Callable

class ProfessionCertificationActivity : PermissionBaseActivity() {

    /**
     * One progress dialog, created on first need and reused by parsing, uploading, binding and the
     * gallery copy.
     */
    private var progressDialog: Dialog? = null

    /**
     * Which panel is shown: 1 is the ID card upload, 2 is name and number with head photo, 3 is
     * the submitted description and 4 is the certificate. The next button and back() both branch
     * on it.
     */
    private var currentView: Int = 1
    /**
     * Image slot the current pick fills: 1 is the card front, 0 the card back and 2 the head
     * photo. It selects the crop ratio and, when the upload finishes, which key field and preview
     * receive the result.
     */
    private var currentUpdateCard = 1
    /**
     * Content URI of the file the current image flows through. It first holds the camera output or
     * the gallery copy target, then it is replaced by the crop output, which the requestCropCode
     * branch resolves to a path for upload.
     */
    private var selectPicUri: Uri? = null
    private var uploadFilePath: String? = null
    /**
     * Storage keys returned by the upload for the front card, back card and head photo. Each stays
     * empty until that slot's upload succeeds, and parseCard and submitInfo check for that
     * emptiness.
     */
    private var faceImgUrl: String = ""
    private var backImgUrl: String = ""
    private var headImgUrl: String = ""
    private val requestPhotoCode: Int = 100
    private val requestCodeChoose: Int = 10086
    private val requestCropCode: Int = 101
    private var majorId = ""
    /**
     * Certification detail from the intent, null when none was passed. Its status picks the
     * opening panel, and its share and certificate fields feed panel 4.
     */
    private var bean: CertificationDetailBean? = null

    /**
     * EasyPermissions runs a method marked with this code again once all listed permissions are
     * granted for request 101, so the picker sheet opens without a second tap.
     */
    @AfterPermissionGranted(101)
    private fun methodRequiresPermission() {
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            showPicSelectSheet()
        } else {
            EasyPermissions.requestPermissions(this, "使用相机、访问相册需要相机和存储权限",
                    101, *perms)
        }
    }

    private fun back() {
        // Panel 2 reached from a fresh upload (status 1) returns to the card upload panel. From
        // any other panel or status, including panel 2 opened directly for status 2 or 3, the
        // screen closes.
        if (currentView == 2 && bean?.status == 1) {
            initView1()
        } else {
            finish()
        }
    }

    private fun initView1() {
        currentView = 1
        findViewById<LinearLayout>(R.id.view_1).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.view_2).visibility = View.GONE
        findViewById<LinearLayout>(R.id.view_3).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.view_4).visibility = View.GONE
    }

    private fun initView3() {
        currentView = 3
        findViewById<LinearLayout>(R.id.view_1).visibility = View.GONE
        findViewById<LinearLayout>(R.id.view_2).visibility = View.GONE
        findViewById<LinearLayout>(R.id.view_3).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.view_4).visibility = View.GONE
        findViewById<TextView>(R.id.txt_next).visibility = View.GONE
        findViewById<TextView>(R.id.txt_desc).text = bean?.desc
    }

    /**
     * Local file of the share image downloaded in initView4; null until that download finishes.
     */
    private var shareImgFile: File? = null
    private var bottomPopupDialog: BottomPopupDialog? = null
    private val popupClickListener = object : BottomPopupDialog.OnBottomPopupClickListener {
        override fun onShareWeixin() {
            ShareUtil.getInstance().shareWeixin(bean?.shareDesc, bean?.shareTitle, bean?.shareImg, bean?.link)
        }

        override fun onShareQq() {
            ShareUtil.getInstance().shareQQ(bean?.shareDesc, bean?.shareTitle, bean?.shareImg, bean?.link)
        }

        override fun onShareWeixinCircle() {
            ShareUtil.getInstance().shareWeixinCircle(bean?.shareDesc, bean?.shareTitle, bean?.shareImg, bean?.link)
        }

        override fun onShareSinaWeibo() {
            // Copies the cached share image to a new timestamped file in the app's share directory
            // and passes that path to shareSina; if the copy fails, the path passed stays empty.
            val app = MainApplication.getInstance()
            val share_img_path = app.getShareImgPath()
            val newFile = File(share_img_path, System.currentTimeMillis().toString() + ".jpg")
            var path = ""
            if (FileUtils.copyFile(shareImgFile, newFile)) {
                path = newFile.path
            }
            ShareUtil.getInstance().shareSina(path, bean?.shareDesc, bean?.shareTitle, bean?.link)
        }

        override fun onCollectionClick() {
        }

        override fun onDownloadClick() {
        }
    }

    private fun initView4() {
        currentView = 4
        // Panel 4 hides the whole scroll view instead of toggling the single panels, and the next
        // button is hidden because nothing is left to submit.
        findViewById<ScrollView>(R.id.main_view).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.view_4).visibility = View.VISIBLE
        findViewById<TextView>(R.id.txt_next).visibility = View.GONE
        // The share icon gets a click handler only when the bean has a link, and the app-wide
        // hidden flag checked below can still hide it.
        if (!TextUtils.isEmpty(bean?.link)) {
            findViewById<ImageView>(R.id.img_share).visibility = View.VISIBLE
            bottomPopupDialog = BottomPopupDialog(this, false, false, true)
            bottomPopupDialog?.setIsOnlyShare(true)
            bottomPopupDialog?.setListener(popupClickListener)
            findViewById<ImageView>(R.id.img_share).setOnClickListener {
                bottomPopupDialog?.show()
            }
        }
        if (MainApplication.getInstance().isShareHidden()) {
            findViewById<ImageView>(R.id.img_share).visibility = View.GONE
        }
        // Mutable holder shared by the download callback, the image click handler and
        // BottomClickListener, so all of them see the file once Glide finishes; until then it
        // holds null.
        val file = Ref.ObjectRef<File>()
        file.element = null
        // Downloads the certificate to a cached file first and then displays that file, so the
        // same file can be opened full size or handed to the bottom button.
        Glide.with(this).load(bean?.certificateUrl).downloadOnly(object : SimpleTarget<File>() {
            override fun onResourceReady(resource: File, glideAnimation: GlideAnimation<in File>) {
                file.element = resource
                Glide.with(this@ProfessionCertificationActivity).load(resource).into(findViewById<ImageView>(R.id.img_4))
            }
        })

        // The share image is only cached to disk here; onShareSinaWeibo later copies it from
        // shareImgFile.
        Glide.with(this).load(bean?.shareImg).downloadOnly(object : SimpleTarget<File>() {
            override fun onResourceReady(resource: File, glideAnimation: GlideAnimation<in File>) {
                shareImgFile = resource
            }
        })

        // The listener receives the same holder, so it sees the certificate file only after the
        // download completes.
        findViewById<TextView>(R.id.txt_bottom).setOnClickListener(BottomClickListener(this, file))

        // Full-size viewing works only after the download above has finished; earlier taps show a
        // toast instead.
        findViewById<ImageView>(R.id.img_4).setOnClickListener {
            if (file.element != null) {
                PhotoViewActivity.start(this@ProfessionCertificationActivity, file.element!!)
            } else {
                this@ProfessionCertificationActivity.toast("证书还未下载完毕,无法查看大图")
            }
        }
    }

    private fun selectPic() {
        // Opens the gallery picker for exactly one image; its result arrives in onActivityResult
        // under requestCodeChoose.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(false)
                .maxSelectable(1)
                .restrictOrientation(-1)
                .thumbnailScale(0.85f)
                .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)
                .forResult(requestCodeChoose)
    }

    private fun showPicSelectSheet() {
        BottomSheet.Builder(this, R.style.BottomSheet_StyleDialog)
                .sheet(R.menu.pic_select_item)
                .listener(DialogInterface.OnClickListener { _, which ->
                    val newFile = System.currentTimeMillis().toString() + ".jpg"

                    // Both options first store a provider URI for a new timestamped file in
                    // selectPicUri. The camera writes there directly, and the gallery path later
                    // copies the chosen file into it.
                    val providerUri = UriUtils.getProviderUri(this@ProfessionCertificationActivity, newFile)
                    selectPicUri = providerUri
                    when (which) {
                        R.id.select_from_camera -> {
                            val imageCaptureIntent = BitmapUtil.buildImageCaptureIntent(providerUri)
                            startActivityForResult(imageCaptureIntent, requestPhotoCode)
                        }
                        R.id.select_from_photo -> selectPic()
                    }
                })
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Camera result: the crop starts only when the returned intent carries no data URI,
            // that is, when the image went to the file behind selectPicUri. Head photos crop at
            // 3:4 to 360x480, and card sides crop at 3:2 to 600x400.
            if (requestCode == requestPhotoCode) {
                if (data == null || data.data == null) {
                    val tempFile = System.currentTimeMillis().toString() + ".jpg"
                    val outputUri = UriUtils.getProviderUri(this@ProfessionCertificationActivity, tempFile)
                    val intent = if (currentUpdateCard == 2) {
                        BitmapUtil.buildImageCropIntent(selectPicUri, outputUri,
                                3, 4, 360, 480, false)
                    } else {
                        BitmapUtil.buildImageCropIntent(selectPicUri, outputUri,
                                3, 2, 600, 400, false)
                    }
                    // From here selectPicUri points at the crop output, which the requestCropCode
                    // branch reads.
                    selectPicUri = outputUri
                    startActivityForResult(intent, requestCropCode)
                }
            } else if (requestCode == requestCodeChoose) {
                // Only the first path is read, since the picker allows a single selection.
                val mSelected = Matisse.obtainPathResult(data)
                processSelectFromPhoto(mSelected[0])
            } else if (requestCode == requestCropCode) {
                // Crop result: resolves the crop output URI to a file path and uploads it into the
                // slot named by currentUpdateCard.
                uploadFilePath = UriUtils.getPath(this, selectPicUri)
                upLoadImage(uploadFilePath)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the pending image URI and slot across process death while the camera, gallery or
        // crop activity is in front.
        outState.putParcelable(PHOTO_URI, selectPicUri)
        outState.putInt(UPDATE_CARD, currentUpdateCard)
    }

    override fun onBackClick(view: View?) {
        back()
    }

    override fun onBackPressed() {
        back()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before any flow resumes, so a returning camera or crop result still finds its
        // file and slot; a fresh start defaults to the card front.
        selectPicUri = savedInstanceState?.getParcelable(PHOTO_URI)
        currentUpdateCard = savedInstanceState?.getInt(UPDATE_CARD, 1) ?: 1

        majorId = intent.getStringExtra(MAJOR_ID)
        bean = intent.getSerializableExtra(MAJOR_BEAN) as CertificationDetailBean?

        setContentView(R.layout.activity_profession_certification)
        // Status 1 opens the upload panel, 2 and 3 open panel 2 filled from the bean, 4 the
        // description and 5 the certificate. A null bean or any other status leaves the layout's
        // default visibility. The !! reads require name and num for statuses 2 and 3.
        if (bean != null && bean?.status == 1) {
            initView1()
        } else if (bean != null && (bean?.status == 2 || bean?.status == 3)) {
            val cardBean = IdCardBean()
            cardBean.setName(bean?.name!!)
            cardBean.setNum(bean?.num!!)
            initView2(cardBean)
        } else if (bean?.status == 4) {
            initView3()
        } else if (bean?.status == 5) {
            initView4()
        }

        // Each upload target records its slot before the permission check, because the slot is
        // read later, when the crop and upload finish.
        findViewById<FrameLayout>(R.id.view_card_face).setOnClickListener {
            currentUpdateCard = 1
            methodRequiresPermission()
        }

        findViewById<FrameLayout>(R.id.view_card_back).setOnClickListener {
            currentUpdateCard = 0
            methodRequiresPermission()
        }

        findViewById<TextView>(R.id.txt_upload).setOnClickListener {
            currentUpdateCard = 2
            methodRequiresPermission()
        }

        // Panel 1 sends the two card keys for parsing, and panel 2 submits the trimmed name,
        // number and head photo key. The other panels hide this button.
        findViewById<TextView>(R.id.txt_next).setOnClickListener {
            if (currentView == 1) {
                parseCard(faceImgUrl, backImgUrl)
            } else if (currentView == 2) {
                val name = findViewById<EditText>(R.id.edit_name).text.toString().trim()
                val num = findViewById<EditText>(R.id.edit_num).text.toString().trim()
                submitInfo(name, num, headImgUrl)
            }
        }
        // An empty major id, as set by showActivityWithBean, switches the title to the plain
        // certification text.
        if (TextUtils.isEmpty(majorId)) {
            findViewById<TextView>(R.id.tv_title).setText(R.string.certification)
        }

        QiniuUploadUtils.get().getUploadFileConfig()
    }

    /**
     * The parameters receive upload keys, not local paths. Both are required before the shared
     * dialog shows. A successful parse opens panel 2 with the parsed name and number, and a
     * failure shows the server message.
     */
    private fun parseCard(frontImgPath: String, backImgPath: String) {
        if (TextUtils.isEmpty(frontImgPath)) {
            ToastUtils.showSingletonToast("请上传身份证正面")
            return
        }
        if (TextUtils.isEmpty(backImgPath)) {
            ToastUtils.showSingletonToast("请上传身份证反面")
            return
        }
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()
        HttpManager.getInstance().post(object : IdCardParseCallback(frontImgPath, backImgPath) {
            override fun onParsed(bean: IdCardBean) {
                progressDialog?.dismiss()
                initView2(bean)
            }

            override fun onGetFail(msg: String) {
                progressDialog?.dismiss()
                ToastUtils.showSingleLongToast(msg)
            }
        })

    }

    /**
     * Switches to panel 2, fills both fields from the card data and wires the clear icons, which
     * show whenever the trimmed text is non-empty.
     */
    private fun initView2(bean: IdCardBean) {
        currentView = 2
        findViewById<LinearLayout>(R.id.view_1).visibility = View.GONE
        findViewById<LinearLayout>(R.id.view_2).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.view_3).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.view_4).visibility = View.GONE
        findViewById<EditText>(R.id.edit_name).setText(bean.getName())
        findViewById<EditText>(R.id.edit_name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val text = findViewById<EditText>(R.id.edit_name).text.toString()
                if (text.trim().length == 0) {
                    findViewById<ImageView>(R.id.img_name_clean).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.img_name_clean).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                val text = findViewById<EditText>(R.id.edit_name).text.toString()
                if (text.trim().length > 0) {
                    findViewById<ImageView>(R.id.img_name_clean).visibility = View.VISIBLE
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        findViewById<EditText>(R.id.edit_num).setText(bean.getNum())
        findViewById<EditText>(R.id.edit_num).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val text = findViewById<EditText>(R.id.edit_num).text.toString()
                if (text.trim().length == 0) {
                    findViewById<ImageView>(R.id.img_card_clean).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.img_card_clean).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                val text = findViewById<EditText>(R.id.edit_num).text.toString()
                if (text.trim().length > 0) {
                    findViewById<ImageView>(R.id.img_card_clean).visibility = View.VISIBLE
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Places each cursor after the trimmed text of its field.
        val name = findViewById<EditText>(R.id.edit_name)
        name.setSelection(name.text.toString().trim().length)
        findViewById<EditText>(R.id.edit_num).setSelection(findViewById<EditText>(R.id.edit_num).text.toString().trim().length)

        // The certification detail decides whether the parsed card info may still be edited
        if (this.bean != null && (this.bean?.status == 2 || this.bean?.status == 3)) {
            // Status 2 and 3 remove focusability from both fields, so the stored values are
            // submitted unchanged.
            findViewById<EditText>(R.id.edit_num).isFocusable = false
            findViewById<EditText>(R.id.edit_num).isFocusableInTouchMode = false
            findViewById<EditText>(R.id.edit_name).isFocusable = false
            findViewById<EditText>(R.id.edit_name).isFocusableInTouchMode = false
        }
        // Status 3 already has a head portrait, so it is preloaded into headImgUrl and shown, and
        // submitInfo passes without a new upload.
        if (this.bean != null && this.bean?.status == 3) {
            headImgUrl = this.bean?.headPortrait!!
            Glide.with(this).load(headImgUrl).placeholder(R.color.background_3).into(findViewById<AutoScaleWidthImageView>(R.id.img_face))
            findViewById<ImageView>(R.id.img_face_bg).visibility = View.GONE
        }
    }

    /**
     * Rejects an empty path or a missing or zero-length file, then uploads. The callback moves to
     * the UI thread before touching views, and status 0 counts as success.
     */
    private fun upLoadImage(path: String?) {
        if (TextUtils.isEmpty(path)) {
            ToastUtils.getToast(R.string.invaledate_path).show()
            return
        }
        val file = File(path)
        if (!file.exists() || file.length() == 0L) {
            ToastUtils.getToast(R.string.invaledate_path).show()
            return
        }
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()
        if (path != null) {
            QiniuUploadUtils.get().uploadHeadPic(path, object : QiniuUploadUtils.UploadStatusListener {
                override fun onSendFinish(key: String, thumb: String, status: Int) {
                    runOnUiThread {
                        if (status == 0) {
                            progressDialog?.dismiss()

                            // The slot is read when the upload finishes, not when it started. The
                            // preview loads the local file, while the field keeps the returned
                            // key.
                            if (currentUpdateCard == 1) {
                                faceImgUrl = key
                                Glide.with(this@ProfessionCertificationActivity).load(path).placeholder(R.color.background_3).transform(RoundedCornersTransform(this@ProfessionCertificationActivity, 8)).into(findViewById<AutoScaleWidthImageView>(R.id.img_card_face))
                                findViewById<ImageView>(R.id.img_card_face_bg).visibility = View.INVISIBLE
                            } else if (currentUpdateCard == 0) {
                                backImgUrl = key
                                Glide.with(this@ProfessionCertificationActivity).load(path).placeholder(R.color.background_3).transform(RoundedCornersTransform(this@ProfessionCertificationActivity, 8)).into(findViewById<AutoScaleWidthImageView>(R.id.img_card_back))
                                findViewById<ImageView>(R.id.img_card_back_bg).visibility = View.INVISIBLE
                            } else if (currentUpdateCard == 2) {
                                headImgUrl = key
                                Glide.with(this@ProfessionCertificationActivity).load(path).placeholder(R.color.background_3).into(findViewById<AutoScaleWidthImageView>(R.id.img_face))
                                findViewById<ImageView>(R.id.img_face_bg).visibility = View.GONE
                            }

                        } else {
                            progressDialog?.dismiss()
                            ToastUtils.showToast("上传失败")
                        }

                    }
                }

                override fun onProgress(key: String, progress: Double) {}

            })
        }
    }

    /**
     * Creates the dialog lazily, then requires a non-empty name, a number of exactly 18 characters
     * after trimming, and a head photo key; for example, a 15-character number is rejected. The
     * dialog stays up through binding and the following submission, and each failure callback
     * dismisses it.
     */
    private fun submitInfo(name: String?, num: String?, headUrl: String?) {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showSingletonToast("请输入正确的姓名！")
            return
        }
        if (TextUtils.isEmpty(num) || num!!.trim().length != 18) {
            ToastUtils.showSingletonToast("请输入正确的身份证号码！")
            return
        }
        if (TextUtils.isEmpty(headUrl)) {
            ToastUtils.showSingletonToast("请上传头像！")
            return
        }
        progressDialog?.show()
        HttpManager.getInstance().post(object : IdCardBindRequest(name!!, num, headUrl!!) {
            override fun onBindFail(msg: String) {
                progressDialog?.dismiss()
                ToastUtils.showSingleLongToast(msg)
            }

            // Binding and submission are chained, so only a successful bind submits the
            // certification for majorId.
            override fun onBindSuccess() {
                submitCertification()
            }
        })
    }

    private fun submitCertification() {
        HttpManager.getInstance().post(object : SubmitCertificateRequest(majorId) {
            override fun onSubmitSuc() {
                // Sets a global flag before dismissing the dialog and showing the description
                // panel.
                Constant.isMajorCertificationExamReturn = true
                progressDialog?.dismiss()
                initView3()
            }

            override fun onSubmitfail(msg: String?) {
                progressDialog?.dismiss()
                ToastUtils.showSingleLongToast(msg)
            }

        })
    }

    /**
     * Copies the gallery file into the file behind selectPicUri on an IO thread. Then, on the main
     * thread, it starts the same crop as the camera branch, or shows an invalid-path toast if the
     * copy failed.
     */
    private fun processSelectFromPhoto(imagePath: String) {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()
        Observable.fromCallable(object : Callable<Boolean> {
            override fun call(): Boolean? {
                return FileUtils.copyFile(imagePath, UriUtils.getPath(this@ProfessionCertificationActivity, selectPicUri))
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    progressDialog?.dismiss()
                    if (it!!) {
                        val tempFile = System.currentTimeMillis().toString() + ".jpg"
                        val outputUri = UriUtils.getProviderUri(this@ProfessionCertificationActivity, tempFile)

                        val intent = if (currentUpdateCard == 2) {
                            BitmapUtil.buildImageCropIntent(selectPicUri, outputUri,
                                    3, 4, 360, 480, false)
                        } else {
                            BitmapUtil.buildImageCropIntent(selectPicUri, outputUri,
                                    3, 2, 600, 400, false)
                        }
                        // As in the camera branch, selectPicUri now points at the crop output read
                        // by the requestCropCode branch.
                        selectPicUri = outputUri
                        startActivityForResult(intent, requestCropCode)
                    } else {
                        ToastUtils.getToast(R.string.invaledate_path).show()
                    }
                }


    }

    companion object {
        const val MAJOR_ID = "major_id"
        const val MAJOR_BEAN = "major_bean"
        /**
         * Bundle keys for the state saved in onSaveInstanceState and restored in onCreate.
         */
        private const val PHOTO_URI = "photo_uri"
        private const val UPDATE_CARD = "update_card"

        @JvmStatic
        fun showActivity(context: Context, majorId: String) {
            // Shows a progress dialog and issues a GET with ShowCertificationCallback, passing it
            // the dialog, the context and majorId twice.
            val dialog = DialogUtils.createProgressDialog(context)
            dialog.show()
            HttpManager.getInstance().get(ShowCertificationCallback(dialog, context, majorId, majorId))
        }

        fun showActivityWithBean(context: Context, bean: CertificationDetailBean) {
            // Starts the screen directly from a bean. The empty MAJOR_ID makes onCreate use the
            // plain certification title and gives SubmitCertificateRequest an empty id.
            val intent = Intent(context, ProfessionCertificationActivity::class.java)
            intent.putExtra(MAJOR_ID, "")
            intent.putExtra(MAJOR_BEAN, bean)
            context.startActivity(intent)
        }
    }
}
