/*
 * Lets a user fill in a practical-course assignment whose items arrive in the launching intent as
 * a TaskDetailsBean, then submits the filled items to the server. customTaskDatas is the one list
 * shared by the adapter, the completeness check and the submit request, so edits made through
 * adapter callbacks land directly in what gets serialized. Adding a photo is a chain: permission
 * check, a camera-or-album sheet, the capture or picker result, a 600x600 crop, compression, and
 * then an upload whose returned URL is appended to the item at addImagePosition. selectPicUri and
 * addImagePosition carry state between these activity results and are saved in the instance state.
 * Submission runs only after isFinishTask passes.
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
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature
import com.gyf.barlibrary.ImmersionBar
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.CustomTaskAdapter
import com.callato.caibeitv.entity.EventBusBean
import com.callato.caibeitv.entity.ImageTypeBean
import com.callato.caibeitv.entity.PhotoBean
import com.callato.caibeitv.entity.TaskContentBean
import com.callato.caibeitv.entity.TaskDetailsBean
import com.callato.caibeitv.extra.stats.EventStatistics
import com.callato.caibeitv.network.EventTracker
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.network.request.UploadHeadRequest
import com.callato.caibeitv.ui.view.dialog.PhotoPopupDialog
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.BitmapUtil
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.FileUtils
import com.callato.caibeitv.utils.InputTools
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UriUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import java.io.File
import java.util.concurrent.Callable
import kotlinx.android.synthetic.main.activity_do_custom_task.*
import org.greenrobot.eventbus.EventBus
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * 实践课作业详情，用于填写作业
 */
class DoCustomTaskActivity : PermissionBaseActivity(), View.OnClickListener {
    /**
     * Created in initData and bound to rv_task_unfinish; initEvent attaches its listener through a
     * safe call, so initData must run first or no item clicks are handled.
     */
    private var customTaskAdapter: CustomTaskAdapter? = null
    private var taskDetailsBean: TaskDetailsBean? = null
    /**
     * Set in onImageClick before the permission and picker steps, and read again only when an
     * upload succeeds, so it must survive the round trips through other activities.
     */
    private var addImagePosition = 0 //添加图片的位置
    private var bottomPhotoPopupDialog: PhotoPopupDialog? = null

    //image picker
    private var selectPicUri: Uri? = null
    /**
     * One lazily created loading dialog shared by the album copy and the upload, so each path
     * shows it and dismisses it again on completion.
     */
    private var progressDialog: Dialog? = null
    /**
     * The same list instance is handed to the adapter, so the adapter and this activity read and
     * change one set of items.
     */
    private var customTaskDatas: ArrayList<TaskContentBean> = ArrayList()
    private var taskId = ""
    private var cgroupId = ""
    /**
     * Serialized in initData before any editing, so it holds the items as received, while the
     * submitted result holds them after the user filled them in.
     */
    private var material = "" //作业主体内容
    /**
     * Overwritten in initData by the task's max_img; onImageClick compares each item's photo count
     * against it.
     */
    private var maxPhoto = 9 //最多选择图片
    /**
     * Overwritten in initData by max_str and passed to the adapter.
     */
    private var maxStr = 1000 //文本类作业最多输入字数


    companion object {
        /**
         * Used for both the camera capture and the album picker; onActivityResult tells them apart
         * by the picker's path extra.
         */
        private const val REQUEST_CODE_CHOOSE = 100 //选择图片
        private const val REQUEST_CODE_CROP = 101   //裁剪图片
        private const val TASK_ID_KEY = "task_id"
        private const val CGROUP_ID_KEY = "cgroup_id"
        private const val TASK_DETAILS_KEY = "TaskDetailsBean"
        /**
         * These two keys carry selectPicUri and addImagePosition through onSaveInstanceState and
         * back in onCreate.
         */
        private const val SELECT_PIC_URI_KEY = "select_pic_uri"
        private const val ADD_IMAGE_POSITION_KEY = "add_image_position"

        /**
         * initData reads the bean back with getSerializableExtra, so it travels as a Serializable
         * extra.
         */
        fun start(mContext: Context, task_id: String, cgroup_id: String, bean: TaskDetailsBean?) {
            val intent = Intent(mContext, DoCustomTaskActivity::class.java)
            intent.putExtra(TASK_ID_KEY, task_id)
            intent.putExtra(CGROUP_ID_KEY, cgroup_id)
            intent.putExtra(TASK_DETAILS_KEY, bean)
            mContext.startActivity(intent)
        }
    }

    private fun initEvent() {
        iv_back.setOnClickListener(this)
        tv_issue_task.setOnClickListener(this)
        customTaskAdapter?.setOnItemClickListener(object : CustomTaskAdapter.CustomTaskItemClickListener {
            // Removes the long-pressed photo from the item's list in place; the adapter only needs
            // to be told afterwards.
            override fun onPhotoLongClick(view: View?, position: Int, photoPositon: Int) {
                var dataBean = customTaskDatas[position]
                dataBean.images!!.removeAt(photoPositon)
                dataBean = customTaskDatas[position]

                //照片已经为空时直接刷新整条Item
                if (dataBean.images!!.size == 0) {
                    // With no photos left the whole row is rebound, otherwise only the item's
                    // nested photo adapter is refreshed.
                    customTaskAdapter?.notifyItemChanged(position)
                } else {
                    customTaskDatas[position].getPhotoAdapter(this@DoCustomTaskActivity, true).notifyDataSetChanged()
                }
            }

            override fun onImageClick(view: View?, position: Int) {
                // Remembered before anything else, because the photo for this row only arrives
                // after several activity results.
                addImagePosition = position

                var photoBeans = customTaskDatas[position]
                //初始化图片List
                if (photoBeans.images == null) {
                    // The image list is created here for the count check below; uploadPhoto
                    // creates it again if the screen was recreated while the picker was open.
                    photoBeans.images = ArrayList<PhotoBean>()
                }
                photoBeans = customTaskDatas[position]

                // With maxPhoto 9, a row holding 8 photos proceeds to the permission check, while
                // a row holding 9 only shows the limit toast.
                if (photoBeans.images!!.size < maxPhoto) {
                    methodRequiresPermission()
                } else {
                    ToastUtils.showSingletonToast("最多只能选择" + maxPhoto + "张照片")
                }
            }

            override fun onPhotoClick(view: View?, imagePosition: Int, photoNumPosition: Int) {
                // Builds the viewer list from every photo of the tapped row, using each url for
                // both image fields, and opens it at the tapped photo's index.
                val photoBeans = customTaskDatas[imagePosition].images
                if (photoBeans != null && photoBeans.size > 0) {
                    // 点击照片查看
                    val totalImage = ImageTypeBean()
                    for (photoBean in photoBeans) {
                        val imageItem = ImageTypeBean.ImageTypeItemBean(photoBean.url, photoBean.url, 0, 0)
                        totalImage.imageList.add(imageItem)
                    }
                    ShowBigImageViewActivity.start(this@DoCustomTaskActivity, totalImage, photoNumPosition)
                }
            }
        })

    }

    private fun initView() {
        // The title bar is offset by the immersive status bar, and keyboardEnable lets the layout
        // adjust when the soft keyboard opens.
        ImmersionBar.with(this@DoCustomTaskActivity).titleBar(rl_titl).keyboardEnable(true)
                .init()
        rv_task_unfinish.layoutManager = LinearLayoutManager(this)
    }


    /**
     * 验证任务是否做完
     */
    private fun isFinishTask(): Boolean {
        // If any item has required == 1, every required item of type 2 needs at least one photo
        // and every required item of type 1 needs non-empty text, and optional items are ignored.
        // If none is required, the result is whether the last optional item of type 1 or 2 has
        // content, because each such item overwrites hasContent; for example, an optional image
        // item with photos followed by an empty optional text item gives false. A required item of
        // any other type sets hasRequiredItem without setting hasRequired, so if all required
        // items are of other types the check fails.
        var hasRequiredItem = false
        var hasRequired = false
        var hasContent = false

        for (bean in customTaskDatas) {
            if (bean.required == 1) {
                //必做项处理
                hasRequiredItem = true
                if (bean.type == 2) {
                    if (bean.images != null && bean.images!!.size > 0) {
                        hasRequired = true
                    } else {
                        // The first empty required item ends the check at once.
                        return false
                    }
                } else if (bean.type == 1) {
                    if (!TextUtils.isEmpty(bean.text)) {
                        hasRequired = true
                    } else {
                        return false
                    }
                }
            } else {
                //非必做项，以最后一个图片或文本项是否有内容为准
                if (bean.type == 2) {
                    if (bean.images != null && bean.images!!.size > 0) {
                        hasContent = true
                    } else {
                        hasContent = false
                    }
                } else if (bean.type == 1) {
                    if (!TextUtils.isEmpty(bean.text)) {
                        hasContent = true
                    } else {
                        hasContent = false
                    }
                }
            }
        }
        return if (hasRequiredItem) hasRequired else hasContent
    }

    /**
     * 选择图片
     */
    private fun selectPic() {
        // Only one image can be picked, so processSelectFromPhoto reads index 0; the result comes
        // back under REQUEST_CODE_CHOOSE.
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .countable(false)
            .maxSelectable(1)
            .restrictOrientation(-1)
            .thumbnailScale(0.85f)
            .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
            .showSingleMediaType(true)
            .theme(R.style.Matisse_Dracula)
            .forResult(REQUEST_CODE_CHOOSE)
    }

    /**
     * 事件上报
     */
    private fun sendEvent(){
        // Called from submitTaskRequest before the request is sent, so it is logged whether or not
        // the submission succeeds.
        val params=HashMap<String, String>()
        params["tg_id"]= cgroupId
        params["job_id"]= taskId
        EventStatistics.getInstance().logEvent("15000000", "trainingcourse_dohomework", System.currentTimeMillis(), 0, params)
    }

    /**
     * 显示并处理图片选择dialog
     */
    private fun showPicSelectSheet() {
        // The sheet is created once and reused, but its listener is set again on every call.
        if (bottomPhotoPopupDialog == null) {
            bottomPhotoPopupDialog = PhotoPopupDialog(this)
        }
        bottomPhotoPopupDialog?.setOnItemClickListener(object : PhotoPopupDialog.PhotoActionListener {
            override fun onCameraClick(dialog: PhotoPopupDialog) {
                dialog.dismiss()
                // The camera writes into this new provider URI; it is kept in selectPicUri because
                // onActivityResult builds the crop input from it rather than from the returned
                // intent.
                val cameraFile = UriUtils.getProviderUri(this@DoCustomTaskActivity, System.currentTimeMillis().toString() + ".jpg")
                selectPicUri = cameraFile
                val intent = BitmapUtil.buildImageCaptureIntent(cameraFile)
                startActivityForResult(intent, REQUEST_CODE_CHOOSE)
            }

            override fun onAlbumClick(dialog: PhotoPopupDialog) {
                dialog.dismiss()
                // For the album this file is only a destination: processSelectFromPhoto copies the
                // picked image into it so the crop step always starts from selectPicUri.
                val albumFile = UriUtils.getProviderUri(this@DoCustomTaskActivity, System.currentTimeMillis().toString() + ".jpg")
                selectPicUri = albumFile
                selectPic()
            }
        })
        // Skips show() if the sheet is already on screen.
        if (!bottomPhotoPopupDialog!!.isShowing) {
            bottomPhotoPopupDialog?.show()
        }
    }

    /**
     * 提交作业
     */
    private fun submitTaskRequest() {
        val url = Constant.URL_GET_PRACTICAL_TASK_SUBMIT
        val request = UrlParamsRequest()
        request.put("cgroup", cgroupId)
        request.put("job_item", taskId)
        // 作业部分基础内容和用户填写数据
        request.put("result", JSON.toJSONString(customTaskDatas,
                SerializerFeature.WriteNullStringAsEmpty,
                SerializerFeature.WriteNullListAsEmpty))
        // result carries the edited items with null strings and lists written as empty, while
        // material carries the snapshot taken in initData.
        request.put("material", material)
        sendEvent()

        // A separate local dialog, not the shared progressDialog, so the submit and an upload do
        // not dismiss each other's dialog.
        val loadingDialog = DialogUtils.createProgressDialog(this)
        loadingDialog.show()

        HttpManager.getInstance().post(object : JsonCallback(url, request) {
            override fun onFailure(errorNo: Int, strMsg: String?) {
                // Both outcomes send the same tracker id with the group and job ids; failure uses
                // status 2 and success status 1.
                EventTracker.create("101700030001").setTargetId(cgroupId).setTargetIdTwo(taskId).setStatus(2).send()
                loadingDialog.dismiss()
                ToastUtils.showToast(strMsg)
            }

            override fun onSucceed(data: String?) {
                EventTracker.create("101700030001").setTargetId(cgroupId).setTargetIdTwo(taskId).setStatus(1).send()
                loadingDialog.dismiss()
                // The event post and finish happen only when the user confirms the success
                // message, not when the request returns.
                DialogUtils.showBlockingMessage(
                        this@DoCustomTaskActivity, "提交成功",
                        DialogInterface.OnClickListener { dialog, which ->
                            val bean = EventBusBean()
                            bean.isSubmitTaskSuccess = true
                            EventBus.getDefault().post(bean)
                            finish()
                        })
            }
        })
    }

    /**
     * 动态申请权限
     */
    @AfterPermissionGranted(101)
    private fun methodRequiresPermission() {
        // @AfterPermissionGranted(101) makes EasyPermissions call this method again once all three
        // permissions are granted under request code 101, so the sheet opens without a second tap.
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            showPicSelectSheet()
        } else {
            EasyPermissions.requestPermissions(this, "使用相机、访问相册需要相机和存储权限", 101, *perms)
        }
    }

    private fun initData() {

        // The bean, task id and group id all come from the extras written by start.
        taskDetailsBean = intent.getSerializableExtra(TASK_DETAILS_KEY) as TaskDetailsBean
        taskId = intent.getStringExtra(TASK_ID_KEY)
        cgroupId = intent.getStringExtra(CGROUP_ID_KEY)

        if (taskDetailsBean != null) {


            // Serialized here, before the user edits anything.
            material = JSON.toJSONString(taskDetailsBean?.material)

            maxPhoto = taskDetailsBean!!.max_img
            maxStr = taskDetailsBean!!.max_str

            tv_title.setText(taskDetailsBean?.title)


            val datas = taskDetailsBean?.material
            // An empty or missing material list leaves customTaskDatas as it was, and the adapter
            // is still created.
            if (datas != null && datas.size > 0) {
                customTaskDatas.clear()
                customTaskDatas.addAll(datas)
            }

            // A second call only refreshes the existing adapter instead of creating a new one.
            if (customTaskAdapter == null) {
                customTaskAdapter = CustomTaskAdapter(this@DoCustomTaskActivity, customTaskDatas, maxStr)
                rv_task_unfinish.adapter = customTaskAdapter
            } else {
                customTaskAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_CHOOSE) {
            if (resultCode == Activity.RESULT_OK) {
                // Album picks carry the picker's path extra; any other OK result under this code
                // is a camera capture already written to selectPicUri.
                if (data != null && data.hasExtra("extra_result_selection_path")) {
                    processSelectFromPhoto(data)
                } else {
                    //相机拍照
                    val outUri = UriUtils.getProviderUri(this@DoCustomTaskActivity, System.currentTimeMillis().toString() + ".jpg")
                    // The crop intent must be built from the old selectPicUri before it is
                    // repointed at the crop output, which the REQUEST_CODE_CROP branch then reads.
                    val intent = BitmapUtil.buildImageCropIntent(selectPicUri, outUri, 600, 600, false)
                    selectPicUri = outUri
                    startActivityForResult(intent, REQUEST_CODE_CROP)
                }
            }
        } else if (requestCode == REQUEST_CODE_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                // selectPicUri now names the crop output set when the crop was started, and its
                // local path becomes the photo to upload.
                val path = UriUtils.getPath(this@DoCustomTaskActivity, selectPicUri)
                val photoBean = PhotoBean()
                photoBean.localPath = path

                //准备上传
                uploadPhoto(photoBean)
            }
        }
    }

    override fun onClick(view: View?) {
        // The back button hides the keyboard before finishing; the submit button checks
        // completeness before sending anything.
        when (view?.id) {
            R.id.iv_back -> {
                InputTools.HideKeyboard(view)
                finish()
            }
            R.id.tv_issue_task -> {
                //先验证其中的必做项是否做完
                if (isFinishTask()) {
                    submitTaskRequest()
                } else {
                    ToastUtils.showToast("请先完成作业")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before initData and initEvent run, so a result that arrives after the activity
        // was recreated still finds the camera or crop file and the target row.
        selectPicUri = savedInstanceState?.getParcelable(SELECT_PIC_URI_KEY)
        // A missing bundle falls back to the first row.
        addImagePosition = savedInstanceState?.getInt(ADD_IMAGE_POSITION_KEY) ?: 0
        setContentView(R.layout.activity_do_custom_task)
        initView()
        initData()
        initEvent()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved because the camera, picker and crop screens may outlive this activity instance.
        super.onSaveInstanceState(outState)
        outState.putParcelable(SELECT_PIC_URI_KEY, selectPicUri)
        outState.putInt(ADD_IMAGE_POSITION_KEY, addImagePosition)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the immersive bar state set up in initView.
        ImmersionBar.with(this).destroy()
    }

    /**
     * 上传图片
     *
     * @param photoBean 上传的图片
     */
    private fun uploadPhoto(photoBean: PhotoBean) {
        // An empty path, a missing file or a zero-length file stops here with the same toast,
        // before any compression or network work.
        val path = photoBean.localPath
        if (TextUtils.isEmpty(path)) {
            ToastUtils.getToast(R.string.invaledate_path).show()
            return
        }

        val file = File(path)
        if (!file.exists() || file.length() == 0L) {
            ToastUtils.getToast(R.string.invaledate_path).show()
            return
        }

        // A false result from compressBitmap stops here, and no upload is started.
        val rst = BitmapUtil.compressBitmap(path, 400, 400, 200 * 1024)
        if (!rst) {
            ToastUtils.showToast("图片处理错误")
            return
        }

        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this@DoCustomTaskActivity)
        }

        progressDialog?.show()

        // The upload is posted with this activity as its context.
        HttpManager.getInstance().postWithContext(this,
            object : UploadHeadRequest(path) {

                override fun onUploadFailure(strMsg: String?) {
                    ToastUtils.showToast("图片上传失败")
                    if (progressDialog != null) {
                        progressDialog?.dismiss()
                    }
                }

                // Only the full url is stored on the photo; thumbUrl is not used.
                override fun onUploadSuccess(thumbUrl: String?, url: String?) {
                    if (progressDialog != null) {
                        progressDialog?.dismiss()
                    }

                    photoBean.url = url
                    // The photo is added to whichever item addImagePosition names when the upload
                    // finishes, not when it started. A screen recreated meanwhile rebuilt its items
                    // from the intent, so the list made in onImageClick may be gone.
                    if (customTaskDatas[addImagePosition].images == null) customTaskDatas[addImagePosition].images = ArrayList<PhotoBean>()
                    customTaskDatas[addImagePosition].images!!.add(photoBean)
                    customTaskAdapter?.notifyItemChanged(addImagePosition)
                }
            }
        )
    }

    /**
     * Copies the picked image into the file behind selectPicUri on an io thread, then opens the
     * crop on the main thread, so camera and album photos reach the crop the same way.
     */
    private fun processSelectFromPhoto(data: Intent) {

        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this@DoCustomTaskActivity)
        }

        progressDialog?.show()

        val mSelected = Matisse.obtainPathResult(data)
        Observable.fromCallable(object : Callable<Boolean> {
            override fun call(): Boolean {
                // maxSelectable(1) in selectPic means the first path is the only one.
                val srcPath = mSelected[0] as String
                return FileUtils.copyFile(srcPath, UriUtils.getPath(this@DoCustomTaskActivity, selectPicUri))
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<Boolean> {
                    override fun call(aBoolean: Boolean) {
                        if (progressDialog != null) {
                            progressDialog?.dismiss()
                        }
                        // Like the camera branch, the crop reads the copied file and writes to a
                        // new URI that selectPicUri then names; a failed copy only shows the
                        // invalid-path toast.
                        if (aBoolean) {
                            val outUri = UriUtils.getProviderUri(this@DoCustomTaskActivity, System.currentTimeMillis().toString() + ".jpg")
                            val intent = BitmapUtil.buildImageCropIntent(selectPicUri, outUri, 600, 600, false)
                            selectPicUri = outUri
                            startActivityForResult(intent, REQUEST_CODE_CROP)
                        } else {
                            ToastUtils.getToast(R.string.invaledate_path).show()
                        }
                    }
                })
    }
}
