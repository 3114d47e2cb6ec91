/*
 * Lets the signed-in user view and edit their profile: nickname, avatar, phone binding and
 * password, plus links to interest tags. The companion's showActivity fetches the profile first
 * and passes it in the Intent; onCreate reads it back and initData fills the rows and stores
 * account tags that onClick later reads. A new avatar goes from permission check to bottom sheet,
 * then camera or gallery, then a crop, then upload. Along the way selectPicUri holds the current
 * image target, and the two chained Observables hand the uploaded URLs to each other through map.
 * The profile is fetched again in onResume when is_need_refresh is set, or when an EventBus event
 * reports a phone binding.
 */
package com.callato.caibeitv.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.orm.DatabaseHelper
import com.callato.caibeitv.entity.EventBusBean
import com.callato.caibeitv.entity.UpdateUserInfoEvent
import com.callato.caibeitv.entity.UserInfoBean
import com.callato.caibeitv.extra.stats.EventStatistics
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.request.UpdateUserInfoRequest
import com.callato.caibeitv.network.request.UploadHeadRequest
import com.callato.caibeitv.ui.view.CircleImageView
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.BitmapUtil
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.FileUtils
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UriUtils
import com.callato.caibeitv.utils.UserAccout

import com.bumptech.glide.Glide

import com.cocosw.bottomsheet.BottomSheet

import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

import java.io.File
import java.util.concurrent.Callable

import kotlinx.android.synthetic.main.activity_user_setting.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.gyf.barlibrary.ImmersionBar

class UserSettingActivity : BaseOneActivity(), View.OnClickListener {
    companion object {
        /**
         * Companion-level flag shared by every instance. onCreate clears it, and onResume fetches
         * the profile again and clears it when it is true.
         */
        var is_need_refresh = false
        private const val USER_INFO_BEAN = "user_info_bean"


        /**
         * Fetches the profile before starting the screen, so the activity opens with data. On
         * failure no activity is started and the server message is toasted. The progress dialog
         * belongs to the caller's context.
         */
        fun showActivity(context: Context) {
            val progressDialog = DialogUtils.createProgressDialog(context)
            progressDialog.show()
            val url = Constant.URL_GET_USER_INFO_PROFILE
            HttpManager.getInstance().get(object : JsonCallback(url, null) {
                override fun onSucceed(body: String?) {
                    progressDialog.dismiss()
                    val userInfo = JSON.parseObject<UserInfoBean>(body, UserInfoBean::class.java)
                    val intent = Intent(context, UserSettingActivity::class.java)
                    // onCreate reads this back with getSerializableExtra and casts it to
                    // UserInfoBean.
                    intent.putExtra(USER_INFO_BEAN, userInfo)
                    context.startActivity(intent)
                }

                override fun onFailure(code: Int, msg: String?) {
                    progressDialog.dismiss()
                    ToastUtils.getToast(msg).show()
                }
            })

        }

        /**
         * Used for both the camera capture and the gallery picker. onActivityResult tells them
         * apart by the result's extras.
         */
        private const val REQUEST_PHOTOCODE = 100
        private const val REQUEST_CROPCODE = 101
        private const val PHOTO_URI = "photo_uri"
    }
    /**
     * Path of the cropped file. It is set just before upLoadHeadImage and read by uploadImage when
     * that Observable is subscribed.
     */
    private var uploadFilePath: String? = null
    /**
     * Current image target. For the camera it is first the capture output and then the crop
     * output. For the gallery it is first the copy destination and then the crop output. It is
     * saved in onSaveInstanceState so the target survives if the activity is recreated while the
     * camera is open.
     */
    private var selectPicUri: Uri? = null
    private var progressDialog: Dialog? = null
    /**
     * Holds the "HEAD" and "THUMB" URLs returned by uploadImage so that updateUserInfo can send
     * them.
     */
    private val map: HashMap<String, String> = hashMapOf()

    /**
     * EasyPermissions calls this method again once all permissions requested under code 101 are
     * granted, so the sheet opens after the grant without another tap.
     */
    @AfterPermissionGranted(101)
    private fun methodRequiresPermission() {
        val perms = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) {

            showPicSelectSheet()
        } else {
            EasyPermissions.requestPermissions(this, "修改头像需要相机和存储权限", 101, *perms)
        }
    }

    /**
     * Every row and the back button share this activity's onClick, which dispatches on view id.
     */
    private fun setClickListeners() {
        iv_back.setOnClickListener(this)
        rl_switch_head.setOnClickListener(this)
        pv_nickname.setOnClickListener(this)
        pv_modify_phone.setOnClickListener(this)
        pv_interest_tag.setOnClickListener(this)
        pv_bind_phone.setOnClickListener(this)
        pv_modify_password.setOnClickListener(this)


    }

    private fun initToolbar() {
        // Pads the toolbar below the status bar and switches the status bar to dark icons.
        ImmersionBar.with(this).statusBarDarkFont(true).titleBar(tb_title).init()
    }

    /**
     * Same fetch as showActivity but without a progress dialog; it only refreshes the views
     * already on screen.
     */
    private fun loadUserInfo() {
        val url = Constant.URL_GET_USER_INFO_PROFILE
        HttpManager.getInstance().get(object : JsonCallback(url, null) {
            override fun onSucceed(body: String?) {
                val userInfo = JSON.parseObject<UserInfoBean>(body, UserInfoBean::class.java)
                initData(userInfo)
            }

            override fun onFailure(code: Int, msg: String?) {
                ToastUtils.getToast(msg).show()
            }
        })

    }

    /**
     * Single-image picker. Its result arrives with REQUEST_PHOTOCODE and is handled by
     * processSelectFromPhoto.
     */
    private fun openGalleryPicker() {
        Matisse
                .from(this)
                .choose(MimeType.ofImage())
                .countable(false)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)
                .forResult(REQUEST_PHOTOCODE)
    }

    private fun showPicSelectSheet() {
        BottomSheet.Builder(this, R.style.BottomSheet_StyleDialog)
                .title(R.string.select_pic)
                .sheet(R.menu.pic_select_item)
                .listener(DialogInterface.OnClickListener { _, which ->
                    val uri = UriUtils.getProviderUri(this, System.currentTimeMillis().toString() + ".jpg")
                    // Each sheet tap creates a new timestamp-named target. The camera writes its
                    // capture there, and the gallery path copies the picked file into it.
                    selectPicUri = uri
                    when (which) {
                        R.id.select_from_camera -> {
                            val intent = BitmapUtil.buildImageCaptureIntent(uri)
                            startActivityForResult(intent, REQUEST_PHOTOCODE)
                        }
                        R.id.select_from_photo -> openGalleryPicker()
                    }

                }).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PHOTOCODE) {
            if (resultCode == Activity.RESULT_OK) {
                //代表是用户选择了图片
                if (data == null || !data.hasExtra("extra_result_selection_path")) {
                    //拍照
                    val outputUri = UriUtils.getProviderUri(this, System.currentTimeMillis().toString() + ".jpg")
                    // Crops from the captured image into a fresh 600x600 file. The intent is built
                    // before selectPicUri is reassigned, so the source is still the capture and
                    // the crop result handler then reads the cropped file.
                    val intent = BitmapUtil.buildImageCropIntent(selectPicUri, outputUri, 600, 600, false)
                    selectPicUri = outputUri
                    startActivityForResult(intent, REQUEST_CROPCODE)
                } else {
                    //相册
                    processSelectFromPhoto(data)
                }
            }
        }
        if (requestCode == REQUEST_CROPCODE) {
            if (resultCode == Activity.RESULT_OK) {
                // selectPicUri points at the crop output here, so the uploaded file is the cropped
                // image.
                val path = UriUtils.getPath(this, selectPicUri)
                uploadFilePath = path
                upLoadHeadImage(path)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
            R.id.rl_switch_head -> {
                // Logs the tap with the current time before the permission check.
                EventStatistics.getInstance().logEvent(pageName, "my_editavatar", System.currentTimeMillis(), 0)
                methodRequiresPermission()
            }
            R.id.pv_nickname -> {
                EventStatistics.getInstance().logEvent(pageName, "my_editnickname", System.currentTimeMillis(), 0)
                val userName = pv_nickname.getRightText()
                showEditUserNameDialog(userName)
            }
            R.id.pv_modify_phone -> {
                // These tags are stored by initData. If either one is missing the tap does
                // nothing. The casts expect an Int and a String.
                val id = pv_modify_phone.getTag(R.id.user_enable_account)
                val accountName = pv_modify_phone.getTag(R.id.user_account_name)
                if (id != null && accountName != null) {
                    ChangePhoneNumberActivity.showActivity(this, id as Int, accountName as String)
                }
            }
            R.id.pv_interest_tag -> {
                FocusTagActivity.start(this)
            }
            R.id.pv_bind_phone -> {
                val accountName = pv_bind_phone.getTag(R.id.user_account_name)
                if (accountName != null) {
                    UserValidationActivity.start(this, accountName as String)
                }
            }
            R.id.pv_modify_password -> {
                ModifyPasswordActivity.start(this)

            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_setting)
        setPageInfo("15000000", "my_settings")
        // The profile comes fresh in the Intent, so any pending refresh request is dropped.
        is_need_refresh = false
        selectPicUri = savedInstanceState?.getParcelable(PHOTO_URI)
        val userInfo = intent.getSerializableExtra(USER_INFO_BEAN)
        // Without the profile extra the screen cannot be filled, so it closes at once.
        if (userInfo == null) {
            finish()
            ToastUtils.showToast("数据错误")
            return
        }
        val userInfoBean = userInfo as UserInfoBean
        initToolbar()
        initData(userInfoBean)
        setClickListeners()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with the restore in onCreate so that a pending camera or crop target is not lost.
        outState.putParcelable(PHOTO_URI, selectPicUri)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration happens in onResume, so the check covers an activity that was destroyed
        // before it was ever resumed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventBusBean) {
        if (event.isBindPhoneSuccess) {
            // After a phone binding succeeds, the profile is fetched again so the bind and modify
            // rows swap.
            loadUserInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every return to the screen, so the check keeps the subscriber from
        // being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (is_need_refresh) {
            loadUserInfo()
            is_need_refresh = false
        }
    }

    /**
     * Validates the cropped file, compresses it, then uploads it and updates the profile in
     * sequence. An empty path or a missing or zero-length file shows a toast. A failed compression
     * returns without any message.
     */
    private fun upLoadHeadImage(path: String?) {
        LogUtils.e("TAG", "path=" + path)
        if (TextUtils.isEmpty(path)) {
            ToastUtils.getToast(R.string.invaledate_path).show()
            LogUtils.e("TAG", "1=")
            return
        }
        val file = File(path)
        if (!file.exists() || file.length() == 0L) {
            ToastUtils.getToast(R.string.invaledate_path).show()
            LogUtils.e("TAG", "2=")
            return
        }
        // Compresses in place to 400x400 with a 200*1024 = 204800 byte limit.
        val isSuccess = BitmapUtil.compressBitmap(path, 400, 400, 200 * 1024)
        if (!isSuccess) {
            LogUtils.e("TAG", "3=")
            //压缩图片失败，重新选择
            return
        }
        LogUtils.e("TAG", "upload=")
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()
        //压缩成功，将路径写到上传头像的请求类中
        Observable.concat(uploadImage, updateUserInfo)
                .first()
                .subscribe(object : Subscriber<String>() {
                    override fun onCompleted() {
                        progressDialog?.dismiss()
                        DialogUtils.showMessage(this@UserSettingActivity, getString(R.string.change_head_suc))
                    }

                    override fun onNext(t: String?) {
                    }

                    override fun onError(e: Throwable?) {
                        progressDialog?.dismiss()
                        DialogUtils.showMessage(this@UserSettingActivity, e?.message)
                    }
                })
    }

    /**
     * The body runs only when concat subscribes, so it reads uploadFilePath as it is at that
     * moment. Clearing map first keeps URLs from an earlier upload from leaking into this one.
     */
    private val uploadImage: Observable<String> = Observable.create {
        subscriber ->
        map.clear()
        val request = object : UploadHeadRequest(uploadFilePath) {
            override fun onUploadSuccess(headUrlThumb: String, headUrl: String) {
                map["HEAD"] = headUrl
                map["THUMB"] = headUrlThumb
                // Completing rather than emitting lets concat move on to updateUserInfo.
                subscriber.onCompleted()
            }

            override fun onUploadFailure(msg: String) {
                subscriber.onError(Exception(msg))
            }
        }
        HttpManager.getInstance().postWithContext(this@UserSettingActivity, request)
    }
    /**
     * concat subscribes to this only after uploadImage completes, so map already holds the new
     * URLs when the request is built.
     */
    private val updateUserInfo: Observable<String> = Observable.create { subscriber ->
        val request = object : UpdateUserInfoRequest(map["HEAD"], map["THUMB"], null) {
            override fun onUpdateSuccess() {
                // Shows the new thumbnail right away rather than waiting for a refetch.
                Glide.with(this@UserSettingActivity).load(map["THUMB"]).dontAnimate()
                        .placeholder(R.mipmap.ic_teacher_head)
                        .into(findViewById(R.id.riv_user_head) as CircleImageView)
                EventBus.getDefault().post(UpdateUserInfoEvent())
                //更新本地数据库
                val user = UserAccout.getUserInfo()
                user.avatar_thumb = map["THUMB"]
                user.avatar = map["HEAD"]
                // Keeps the locally stored user in step with the server so other screens reading
                // UserAccout see the new avatar.
                DatabaseHelper.save(user)
                subscriber.onNext("")
            }

            override fun onUpdateFailure(msg: String) {
                subscriber.onError(Exception(msg))
            }
        }
        HttpManager.getInstance().postWithContext(this@UserSettingActivity, request)
    }


    /**
     * Opens the nickname editor prefilled with the current value. On confirm, a blank trimmed name
     * shows a message and a name equal to the current one does nothing. Otherwise the progress
     * dialog opens and the untrimmed text is sent.
     */
    private fun showEditUserNameDialog(nickName: String?) {
        val builder = AlertDialog.Builder(this)
        val inflate = LayoutInflater.from(this).inflate(R.layout.dialog_edit_user_name, null)
        val editText = inflate.findViewById(R.id.et_username) as EditText
        if (!TextUtils.isEmpty(nickName)) {
            editText.setText(nickName)
        }
        builder.setView(inflate)
        builder.setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { _, _ -> })
        builder.setPositiveButton(R.string.dialog_confirm, DialogInterface.OnClickListener { _, _ ->
            if (TextUtils.isEmpty(editText.text.toString().trim())) {
                DialogUtils.showMessage(this@UserSettingActivity, getString(R.string.user_name_not_null))
                return@OnClickListener
            }
            if (editText.text.toString().trim() == nickName) {
                return@OnClickListener
            }
            if (progressDialog == null) {
                progressDialog = DialogUtils.createProgressDialog(this)
            }
            progressDialog?.show()
            updateNickname(editText.text.toString())
        })
        builder.create().show()
        // Focus is requested after the dialog is shown so the field is active when it appears.
        editText.requestFocus()

    }

    /**
     * A null bean leaves the views as they are. Example: enable_account = 1 and is_bind_mobile = 0
     * shows the password row and the bind row and hides the modify phone row.
     */
    private fun initData(userBean: UserInfoBean?) {
        if (userBean != null) {
            pv_nickname.setRightText(userBean.nickname)
            pv_modify_phone.setRightText(userBean.mobile)
            Glide.with(this).load(userBean.avatar).dontAnimate()
                    .placeholder(R.mipmap.ic_teacher_head)
                    .into(findViewById(R.id.riv_user_head) as CircleImageView)
            pv_modify_phone.setTag(R.id.user_enable_account, userBean.enable_account)
            pv_modify_phone.setTag(R.id.user_account_name, userBean.account_name)
            pv_bind_phone.setTag(R.id.user_account_name, userBean.account_name)
            if (userBean.enable_account == 1) {
                findViewById<View>(R.id.pv_modify_password).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.pv_modify_password).visibility = View.GONE
            }
            if (userBean.is_bind_mobile == 1) {
                findViewById<View>(R.id.pv_modify_phone).visibility = View.VISIBLE
                findViewById<View>(R.id.pv_bind_phone).visibility = View.GONE
            } else {
                findViewById<View>(R.id.pv_modify_phone).visibility = View.GONE
                findViewById<View>(R.id.pv_bind_phone).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Sends only the nickname and leaves the avatar fields null. On success it saves the name to
     * the local user, shows it in the row and posts UpdateUserInfoEvent. Both outcomes dismiss the
     * dialog opened by the nickname editor.
     */
    private fun updateNickname(nickname: String) {
        val request = object : UpdateUserInfoRequest(null, null, nickname) {
            override fun onUpdateSuccess() {
                progressDialog?.dismiss()
                DialogUtils.showMessage(this@UserSettingActivity, getString(R.string.modify_username_suc))
                //更新本地数据库
                val user = UserAccout.getUserInfo()
                user.nickname = nickname
                DatabaseHelper.save(user)
                pv_nickname.setRightText(user.nickname)
                EventBus.getDefault().post(UpdateUserInfoEvent())
            }

            override fun onUpdateFailure(msg: String) {
                progressDialog?.dismiss()
                DialogUtils.showMessage(this@UserSettingActivity, msg)
            }
        }
        HttpManager.getInstance().postWithContext(this@UserSettingActivity, request)
    }


    /**
     * Copies the picked image into the file behind selectPicUri on an IO thread, then on the main
     * thread starts the same 600x600 crop as the camera path. If the copy fails, a toast is shown
     * and no crop starts.
     */
    private fun processSelectFromPhoto(data: Intent) {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()
        val paths = Matisse.obtainPathResult(data)
        Observable.fromCallable(object : Callable<Boolean> {
            override fun call(): Boolean {
                // The picker allows only one image, so the first path is the selection.
                val oldPath = paths[0] as String
                val newPath = UriUtils.getPath(this@UserSettingActivity, selectPicUri)
                return FileUtils.copyFile(oldPath, newPath)
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { it ->
                    progressDialog?.dismiss()
                    if (it!!) {
                        val outputUri = UriUtils.getProviderUri(this, System.currentTimeMillis().toString() + ".jpg")
                        val intent = BitmapUtil.buildImageCropIntent(selectPicUri, outputUri, 600, 600, false)
                        selectPicUri = outputUri
                        startActivityForResult(intent, REQUEST_CROPCODE)
                    } else {
                        ToastUtils.getToast(R.string.invaledate_path).show()
                    }
                }
    }
}
