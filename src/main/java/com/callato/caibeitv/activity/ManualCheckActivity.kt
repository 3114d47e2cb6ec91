/*
 * Runs a two-step face photo flow for an exam: take a picture with the camera, crop it, then
 * upload it. The bottom button reads currentStep. In step 1 it checks camera permission and starts
 * the camera, and in step 2 it uploads the cropped file. onActivityResult passes the camera result
 * on to the crop request, and a successful crop shows the preview and moves to step 2. The upload
 * uses two chained requests: UploadHeadRequest sends the file, then its success callback passes
 * the returned URLs to ZmopAvatarRequest with the exam id. A blocking success dialog then finishes
 * the activity.
 */
package com.callato.caibeitv.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.gartaria.caibeitv.R
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.UploadHeadRequest
import com.callato.caibeitv.network.request.ZmopAvatarRequest
import com.callato.caibeitv.ui.view.AutoScaleWidthImageView
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.BitmapUtil
import com.callato.caibeitv.utils.PermissionUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UriUtils

import java.io.File

class ManualCheckActivity : BaseOneActivity() {

    /**
     * Built in onCreate with a listener that does nothing; used to ask for the camera permission
     * again and to open the system settings.
     */
    private var permissionUtils: PermissionUtils? = null
    /**
     * Created on the first upload and reused afterwards; the callback that ends the upload, on
     * success or failure, dismisses it.
     */
    private var progressDialog: Dialog? = null

    /**
     * Holds the camera output URI, then the crop output URI once the crop is launched;
     * onSaveInstanceState keeps it across recreation.
     */
    private var selectPicUri: Uri? = null
    private var uploadFilePath: String? = null

    /**
     * 1 means no cropped photo yet; 2 means a cropped file path is set and the bottom button
     * uploads it.
     */
    private var currentStep = 1
    private val cameraPermissionRequestCode = 10012

    private val photoRequestCode = 100
    private val cropRequestCode = 101

    private var examId = ""

    private fun startCamera() {
        // The current time in the file name gives each capture its own URI, so an earlier photo is
        // not reused.
        selectPicUri = UriUtils.getProviderUri(this, "${System.currentTimeMillis()}.jpg")
        startActivityForResult(BitmapUtil.buildFaceCameraIntent(selectPicUri), photoRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            photoRequestCode -> {
                if (resultCode == Activity.RESULT_OK) {
                    val uri = UriUtils.getProviderUri(this, "${System.currentTimeMillis()}.jpg")
                    // The crop intent must be built from the camera URI before selectPicUri is
                    // replaced with the crop output URI on the next line.
                    val intent = BitmapUtil.buildImageCropIntent(selectPicUri, uri, 3, 4, 360, 480, false)
                    selectPicUri = uri
                    startActivityForResult(intent, cropRequestCode)
                }
            }
            cropRequestCode -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Resolves the crop output to a file path; both the Glide preview and the
                    // later upload read this path.
                    uploadFilePath = UriUtils.getPath(this, selectPicUri)

                    // Hides the empty background, shows the cropped photo, reveals the retake
                    // button and relabels the bottom button to upload.
                    findViewById<ImageView>(R.id.img_face_bg).visibility = View.GONE
                    Glide.with(this)
                            .load(uploadFilePath)
                            .placeholder(R.color.image_bg)
                            .into(findViewById<AutoScaleWidthImageView>(R.id.img_face))
                    findViewById<TextView>(R.id.text_reload).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.bottom_text).text = "上传图片"
                    currentStep = 2
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manual_check)

        // Set by launch(); it is sent with the avatar request.
        examId = intent.getStringExtra(EXAM_ID)
        // Restores the URI if the activity was recreated while the camera or crop screen was open.
        // Without it, onActivityResult would resolve a null URI.
        selectPicUri = savedInstanceState?.getParcelable(PHOTO_URI)

        permissionUtils = PermissionUtils(this, NoopPermissionListener, getString(R.string.get_ocr_camera_permisson_failed_tips))

        findViewById<TextView>(R.id.bottom_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View?) {
                if (currentStep == 1) { // 选择图片
                    if (ContextCompat.checkSelfPermission(this@ManualCheckActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        startCamera()
                    } else {
                        permissionUtils?.getPermission(Manifest.permission.CAMERA, cameraPermissionRequestCode)
                    }
                } else if (currentStep == 2) { // 上传图片
                    // Step 2 is set only by a successful crop result, which also assigns
                    // uploadFilePath.
                    uploadImage(uploadFilePath!!)
                }
            }
        });
        // Retake starts the camera in either step; a new successful crop replaces the path and
        // leaves the step at 2.
        findViewById<TextView>(R.id.text_reload).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View?) {
                if (ContextCompat.checkSelfPermission(this@ManualCheckActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    startCamera()
                } else {
                    permissionUtils?.getPermission(Manifest.permission.CAMERA, cameraPermissionRequestCode)
                }
            }
        });
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(PHOTO_URI, selectPicUri)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        handlePermissionResult(requestCode, grantResults)
    }

    /**
     * Records the uploaded image URL under HEAD and the thumbnail URL under THUMB when the file
     * upload succeeds.
     */
    private val imgMap = HashMap<String, String>()
    private fun uploadAvatar(avatar: String, avatarThumb: String) {
        // The second request of the upload links the uploaded URLs to this exam under the "exam"
        // type.
        HttpManager.getInstance().postWithContext(this, object : ZmopAvatarRequest("exam", examId, avatar, avatarThumb) {
            override fun onGetSuc() {
                progressDialog?.dismiss()
                // The success message blocks until confirmed; confirming closes the dialog and
                // finishes the activity.
                DialogUtils.showBlockingMessage(this@ManualCheckActivity, getString(R.string.upload_manual_check_suc),
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            finish()
                        })
            }

            // On failure the activity stays at step 2, so pressing the bottom button retries the
            // whole upload.
            override fun onGetFail(msg: String) {
                ToastUtils.showToast(msg)
                progressDialog?.dismiss()
            }
        })
    }

    /**
     * 上传图片
     *
     * @param path 图片路径
     */
    private fun uploadImage(path: String) {
        if (TextUtils.isEmpty(path)) {
            ToastUtils.getToast(R.string.invaledate_path).show()
            return
        }

        val file = File(path)
        if (!file.exists() || !file.isFile) {
            ToastUtils.getToast(R.string.invaledate_path).show()
            return
        }

        // If compressBitmap returns false the upload stops here with no toast and no progress
        // dialog. The last argument is 200 * 1024 = 204800.
        if (!BitmapUtil.compressBitmap(path, 400, 400, 200 * 1024)) {
            return
        }

        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this@ManualCheckActivity)
        }
        progressDialog?.show()

        // The progress dialog stays up after the file upload succeeds and is dismissed only when
        // the avatar request finishes.
        val request = object : UploadHeadRequest(uploadFilePath, "face") {
            override fun onUploadSuccess(headUrlthumb: String, headUrl: String) {
                imgMap.put("HEAD", headUrl)
                imgMap.put("THUMB", headUrlthumb)

                uploadAvatar(headUrl, headUrlthumb)
            }

            override fun onUploadFailure(msg: String) {
                ToastUtils.showToast(msg)
                progressDialog?.dismiss()
            }
        }
        HttpManager.getInstance().postWithContext(this, request)
    }

    /**
     * 检查所需权限，未授予时（Android 6.0 及以上）发起申请
     *
     * @return 已授予时返回 true
     */
    fun ensureCameraPermission(permission: String, requestCode: Int): Boolean {
        // Returns false whenever the permission is missing, even below Android 6.0, where no
        // request is made.
        if (ContextCompat.checkSelfPermission(this, permission) !== PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(arrayOf(permission), requestCode)
            }
            return false
        } else {
            return true
        }
    }

    /**
     * 处理权限申请回调结果
     */
    private fun handlePermissionResult(requestCode: Int, grantResults: IntArray) {
        // An empty result array means the request was interrupted, so nothing is started.
        if (grantResults.isEmpty()) return
        when (requestCode) {
            cameraPermissionRequestCode -> if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera()
            } else {
                // If the system will not show a rationale after a denial, the user is sent to
                // system settings. Otherwise a dialog explains the need and offers to ask again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    permissionUtils?.gotoSystemSetting()
                } else {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle(R.string.tips)
                    builder.setMessage(getString(R.string.get_ocr_camera_permisson_failed))
                    builder.setCancelable(true)
                    builder.setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            // Declining in the explanation dialog closes the activity, because the
                            // flow cannot go on without the camera.
                            finish()
                        }
                    })
                    builder.setPositiveButton(R.string.dialog_confirm, object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            permissionUtils?.getPermission(Manifest.permission.CAMERA, cameraPermissionRequestCode)
                        }
                    })
                    // Skips the dialog when the activity is already finishing, so it is not
                    // attached to a closing window.
                    if (!isFinishing)
                        builder.create().show()
                }
            }
        }
    }

    companion object Companion {

        private const val EXAM_ID = "exam_id"
        private const val PHOTO_URI = "photo_uri"

        /**
         * Lets Java callers use ManualCheckActivity.launch without going through the Companion
         * instance.
         */
        @JvmStatic
        fun launch(context: Context, examId: String) {
            val intent = Intent(context, ManualCheckActivity::class.java)
            intent.putExtra(EXAM_ID, examId)
            context.startActivity(intent)
        }

    }

}
