/*
 * Second step of identity verification: the user picks or shoots a front and a back ID card photo,
 * each is rotated and compressed in the background, and tapping next uploads both and asks the
 * server to read the card. Taps on the two card areas set isFront, request permissions and open a
 * camera-or-gallery sheet. Results come back through onActivityResult into compressImage, which
 * files the image under the side isFront names. checkData then uploads front and back in turn and
 * stores each returned key. identification posts both keys and hands the name and number to the
 * host activity.
 */
package com.callato.caibeitv.fragment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.cocosw.bottomsheet.BottomSheet
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.IdentityVerifyActivity
import com.callato.caibeitv.extra.RoundedCornersTransform
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.ui.view.AutoScaleWidthImageView
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.BitmapUtil
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.QiniuUploadUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UriUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

import com.bumptech.glide.Glide

import java.io.File

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class IdentityVerifyTwoFragment : BaseTwoFragment() {

    /**
     * One progress dialog, created lazily and reused by compression, upload and recognition.
     */
    private var progressDialog: Dialog? = null

    private var compressSubscription: Subscription? = null

    /**
     * Set by onClick before the picker opens and read when compression finishes, so it decides
     * which side a picked image fills; kept in the saved state.
     */
    private var isFront = true

    /**
     * Local paths of the compressed images; empty means that side has not been picked yet.
     */
    private var mFrontImagePath: String = ""
    private var mReverseImagePath: String = ""

    /**
     * Upload keys from QiniuUploadUtils; a side is cleared whenever its image is replaced, so a
     * stale key is never sent.
     */
    private var mFrontImageUrl: String = ""
    private var mReverseImageUrl: String = ""

    private fun checkData() {
        if (mFrontImagePath.isEmpty()) {
            ToastUtils.showToast("请先选择身份证照片")
            return
        }
        if (mReverseImagePath.isEmpty()) {
            ToastUtils.showToast("请先选择身份证照片")
            return
        }
        val frontFile = File(mFrontImagePath)
        val reverseFile = File(mReverseImagePath)
        if (!frontFile.exists() || !reverseFile.exists()) {
            ToastUtils.showToast("所选文件有可能不存在")
            return
        }
        // Both keys already set means both current images were uploaded before, so recognition
        // runs again without re-uploading. If only one key is set, both sides are uploaded again.
        if (mFrontImageUrl.isNotEmpty() && mReverseImageUrl.isNotEmpty()) {
            identification()
            return
        }
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(context)
        }
        progressDialog?.show()
        val observeFront = getObservable(mFrontImagePath, true)
        val observeReverse = getObservable(mReverseImagePath, false)
        // concat subscribes to the reverse upload only after the front one completes, so uploads
        // run one after another and any failure stops the chain before the second starts.
        Observable.concat(observeFront, observeReverse)
                .subscribe(object : Subscriber<String>() {
                    override fun onCompleted() {
                        LogUtils.e("@@@", "44444444444")
                        progressDialog?.dismiss()
                        LogUtils.e("@@@", "44444444444" + mFrontImageUrl)
                        LogUtils.e("@@@", "44444444444" + mReverseImageUrl)
                        identification()
                    }

                    // Posted to the UI thread because this callback may arrive on the thread the
                    // upload listener reports on.
                    override fun onError(e: Throwable?) {
                        LogUtils.e("@@@", "5555555555")
                        progressDialog?.dismiss()
                        activity?.runOnUiThread { DialogUtils.showMessage(activity, e?.message) }
                    }

                    // Never reached: getObservable completes or errors without emitting items.
                    override fun onNext(t: String?) {
                        LogUtils.e("@@@", "33333333")
                    }
                })
    }

    /**
     * Posts both upload keys to the ID card parse endpoint. A response with an attributes object
     * passes name and num to IdentityVerifyActivity and moves it to page index 2. A response
     * without attributes shows a failure toast. A host of another type gets nothing.
     */
    private fun identification() {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(context)
        }
        progressDialog?.show()

        val ocrIdCardParseUrl = Constant.URL_OCR_ID_CARD_PARSE
        val params = UrlParamsRequest()
        params.put("face_url", mFrontImageUrl)
        params.put("back_url", mReverseImageUrl)
        HttpManager.getInstance().post(object : JsonCallback(ocrIdCardParseUrl, params) {
            override fun onSucceed(response: String?) {
                progressDialog?.dismiss()
                val jsonObject = JSON.parseObject(response)
                if (jsonObject.containsKey("attributes")) {
                    val attributesObject = jsonObject.getJSONObject("attributes")
                    val activity = activity
                    if (activity != null && activity is IdentityVerifyActivity) {
                        val name = attributesObject.getString("name")
                        val num = attributesObject.getString("num")
                        activity.setInformation(name, num)
                        activity.setCurrentItem(2)
                    }
                } else {
                    ToastUtils.showToast("身份证识别失败")
                }
            }

            override fun onFailure(errCode: Int, errorMsg: String?) {
                progressDialog?.dismiss()
                ToastUtils.showToast("$errorMsg")
            }
        })
    }

    /**
     * Output location for the camera shot, kept in saved state because the fragment may be
     * recreated while the camera app runs.
     */
    private var uri: Uri? = null

    private fun showPicSelectSheet() {
        val dialog = BottomSheet.Builder(context, R.style.BottomSheet_StyleDialog).sheet(R.menu.pic_select_item).listener { dialog, which ->
            when (which) {
                R.id.select_from_camera -> {
                    // The file name comes from the current time in milliseconds, so each shot gets
                    // a new name.
                    uri = UriUtils.getProviderUri(context, System.currentTimeMillis().toString() + ".jpg")
                    val cameraIntent = BitmapUtil.buildImageCaptureIntent(uri)
                    startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA)
                }
                R.id.select_from_photo -> {
                    selectPic(1)
                }
            }
        }
        dialog.show()
    }

    /**
     * The annotation lets EasyPermissions run this method again once the request with this code is
     * granted, so the sheet opens without a second tap.
     */
    @AfterPermissionGranted(REQUEST_CODE_CAMERA)
    private fun methodRequiresPermission() {
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(context, *perms)) {
            showPicSelectSheet()
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "使用相机、访问相册需要相机和存储权限", REQUEST_CODE_CAMERA,
                    *perms)
        }
    }

    /**
     * Non-OK results, including a cancelled camera or picker, are ignored. The gallery returns a
     * path list of which only the first entry is used. The camera writes to uri, which is resolved
     * back to a file path here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == REQUEST_CODE_CHOOSE && data != null) {
            val result = Matisse.obtainPathResult(data)
            if (result != null && result.size > 0) {
                val file = File(result[0])
                if (file.exists()) {
                    compressImage(result[0])
                } else {
                    ToastUtils.showToast("所选文件有可能不存在")
                }
            } else {
                ToastUtils.showToast("所选文件有可能不存在")
            }
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            uri?.let {
                val path = UriUtils.getPath(context, it)
                compressImage(path)
            }
        }
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            // Next validates and uploads. The two card areas record which side is being picked
            // before the permission check.
            R.id.tv_next -> checkData()
            R.id.view_card_face -> {
                isFront = true
                methodRequiresPermission()
            }
            R.id.view_card_back -> {
                isFront = false
                methodRequiresPermission()
            }
        }
    }

    override fun initEvents() {
        view!!.findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
        view!!.findViewById<FrameLayout>(R.id.view_card_face).setOnClickListener(this)
        view!!.findViewById<FrameLayout>(R.id.view_card_back).setOnClickListener(this)
    }

    override fun loadData() {
        showContent()
    }

    /**
     * Opens the Matisse gallery picker for images only. The result arrives in onActivityResult
     * under REQUEST_CODE_CHOOSE.
     */
    private fun selectPic(maxSelectable: Int) {
        Matisse.from(this)
                .choose(MimeType.ofImage()) // 选择 mimeType
                .countable(false)
                .maxSelectable(maxSelectable) // 最大选择数量
                .restrictOrientation(-1)
                .thumbnailScale(0.85f) // 缩放比例
                .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula) // 主题 暗色主题
                .forResult(REQUEST_CODE_CHOOSE) // 请求码
    }

    /**
     * Rotation and compression run on an io thread and the result is applied on the main thread.
     * imagePath is replaced by the rotated file's path, and compression is skipped when that path
     * is empty. isFront is read when the work finishes, not when it starts.
     */
    private fun compressImage(path: String) {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(context)
        }
        progressDialog?.show()
        var imagePath = path
        compressSubscription = Observable.fromCallable {
            imagePath = BitmapUtil.RoateImage(imagePath)
            if (imagePath.isNotEmpty()) {
                BitmapUtil.compressBitmap(imagePath, 1280, 720, 512000)
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (isFront) {
                        // Clearing this side's key makes checkData upload the new image instead of
                        // reusing the old key.
                        mFrontImageUrl = ""
                        mFrontImagePath = imagePath
                        Glide.with(context)
                                .load("file://${imagePath}")
                                .placeholder(R.mipmap.bg_card_img)
                                .transform(RoundedCornersTransform(context, 8))
                                .into(view!!.findViewById<AutoScaleWidthImageView>(R.id.img_card_face))
                    } else {
                        mReverseImageUrl = ""
                        mReverseImagePath = imagePath
                        Glide.with(context)
                                .load("file://${imagePath}")
                                .placeholder(R.mipmap.bg_card_img)
                                .transform(RoundedCornersTransform(context, 8))
                                .into(view!!.findViewById<AutoScaleWidthImageView>(R.id.img_card_back))
                    }
                    progressDialog?.dismiss()
                }, {
                    progressDialog?.dismiss()
                    ToastUtils.showToast("${it.message}")
                })
    }

    /**
     * 上传图片，成功后记录正面或反面的 key
     */
    private fun getObservable(path: String, isFront: Boolean): Observable<String> {
        return Observable.create<String> { subscriber ->
            QiniuUploadUtils.get().uploadImage(path, object : QiniuUploadUtils.UploadStatusListener {
                override fun onProgress(key: String, percent: Double) {
                }

                override fun onSendFinish(key: String, thumb: String, status: Int) {
                    if (status == 0) {
                        LogUtils.e("@@@", "@@44444444444@@::$thumb")
                        if (isFront) {
                            mFrontImageUrl = key
                        } else {
                            mReverseImageUrl = key
                        }
                        subscriber.onCompleted()
                    } else {
                        LogUtils.e("@@@", "@@55555555555@@::")
                        subscriber.onError(Exception("上传失败"))
                    }
                }
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_identity_verify_two
    }

    /**
     * Restores the camera URI and the chosen side so a camera result delivered after recreation
     * still reaches the right slot.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            uri = savedInstanceState.getParcelable(PHOTO_URI)
            isFront = savedInstanceState.getBoolean(IS_FRONT)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(PHOTO_URI, uri)
        outState.putBoolean(IS_FRONT, isFront)
    }

    override fun onDestroyView() {
        // Unsubscribing stops a pending compression result from looking up views after the view is
        // gone.
        compressSubscription?.unsubscribe()
        progressDialog?.dismiss()
        super.onDestroyView()
    }

    companion object {
        /**
         * Request codes keep gallery results apart from camera results in onActivityResult.
         */
        private const val REQUEST_CODE_CHOOSE = 100 // 选择图片的请求码

        private const val REQUEST_CODE_CAMERA = 101

        /**
         * Bundle keys shared by onSaveInstanceState and onCreate.
         */
        private const val PHOTO_URI = "photo_uri"
        private const val IS_FRONT = "is_front"

        fun newInstance(): IdentityVerifyTwoFragment {
            return IdentityVerifyTwoFragment()
        }
    }
}
