/*
 * Lets the user fill in a certificate form (name, number, issue date, validity) with up to three
 * images and submit it, either as a new entry or as an edit of an existing one passed in through
 * the intent. Images live in two shared structures: mShowImage holds local file paths in display
 * order, and uploadImages maps a local path to the server-side image record for it. In edit mode
 * the existing images are downloaded to local files and recorded in both structures. On submit,
 * checkData validates the fields, uploads only the paths not yet in uploadImages through chained
 * Rx observables, and then posts the form with the collected image records as JSON. onCreate must
 * run initView, initData and initEvent in that order, because the adapter and the lock on the
 * certificate selector are set up before the listeners are attached.
 */
package com.callato.caibeitv.activity

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.text.Html
import android.text.TextUtils
import android.view.View

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cocosw.bottomsheet.BottomSheet
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.UploadCertificateImageAdapter
import com.callato.caibeitv.entity.CertificateBean
import com.callato.caibeitv.entity.CertificateDetailBean
import com.callato.caibeitv.entity.CertificateImageBean
import com.callato.caibeitv.entity.CertificateNameBean
import com.callato.caibeitv.entity.ImageTypeBean
import com.callato.caibeitv.entity.UpdataCertificateBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.ui.view.RecycleViewDivider
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.BitmapUtil
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.QiniuUploadUtils
import com.callato.caibeitv.utils.TimeUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UriUtils

import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine

import kotlinx.android.synthetic.main.activity_upload_certificate.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

import org.greenrobot.eventbus.EventBus

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import rx.Observable
import rx.Subscriber

class UploadCertificateActivity : BaseOneActivity(), View.OnClickListener {
    private var uri: Uri?=null  // 拍照图片URI地址
    /**
     * Local file paths of the images in the grid, in display order; the list is passed to the
     * adapter when it is created, and each change here is followed by notifyDataSetChanged.
     */
    private var mShowImage = arrayListOf<String>()
    private var mAdapter: UploadCertificateImageAdapter? = null
    /**
     * Maps a local path to the server record of that image. Downloaded images map to their
     * existing record, and newly picked ones get an entry only after a successful upload. A path
     * present here is not uploaded again, and the map's values become the avatar parameter in
     * insertion order.
     */
    private var uploadImages = LinkedHashMap<String, CertificateImageBean>()
    /**
     * Created lazily and reused both for the image uploads and for the form post.
     */
    private var progressDialog: Dialog?=null
    /**
     * 获得日期选中年月日
     */
    private val awardtimListener: OnDateSetListener = object : OnDateSetListener {
        override fun onDateSet(timePickerView: TimePickerDialog?, millSeconds: Long) {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            tv_certificate_awardtim.text = TimeUtils.milliseconds2String(millSeconds, simpleDateFormat)
        }
    }

    /**
     * 有效期选中年月日
     */
    private val periodValidityListener: OnDateSetListener = object : OnDateSetListener {
        override fun onDateSet(timePickerView: TimePickerDialog?, millSeconds: Long) {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            tv_certificate_period_validity.text = TimeUtils.milliseconds2String(millSeconds, simpleDateFormat)
        }
    }
    /**
     * Thirty 365-day years in milliseconds: 30 × 365 × 24 × 3600 × 1000 = 946080000000. It bounds
     * both date pickers: issue dates reach back this far from now, and validity dates reach
     * forward this far.
     */
    private var thirtyYears = 946080000000L

    /**
     *  选择时间dialog显示
     */
    private fun showSelectTimeDialog(listener: OnDateSetListener, minMillseconds: Long, currentMillseconds: Long) {
        // The picker range runs from minMillseconds to the value passed as currentMillseconds,
        // which is used as the maximum; the wheel always opens at the present time, whatever that
        // range is.
        TimePickerDialog.Builder()
                .setCallBack(listener)//设置选择事件回调
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("选择时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(false)//设置是否滚动循环
                .setMinMillseconds(minMillseconds)//设置时间范围
                .setCurrentMillseconds(System.currentTimeMillis())//设置当前时间
                .setMaxMillseconds(currentMillseconds)
                .setThemeColor(ContextCompat.getColor(this, R.color.app_1))
                .setType(Type.YEAR_MONTH_DAY)//设置选择器显示类型-年月日
                .setWheelItemTextNormalColor(ContextCompat.getColor(this, R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(ContextCompat.getColor(this, R.color.app_1))
                .setWheelItemTextSize(15)
                .build()
                .show(this.supportFragmentManager, "time")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the camera output URI saved in onSaveInstanceState, so a camera result that
        // arrives after the activity was recreated can still be resolved; it is null on a fresh
        // start.
        uri = savedInstanceState?.getParcelable(PHOTO_URI)
        setContentView(R.layout.activity_upload_certificate)
        initView()
        initData()
        initEvent()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(PHOTO_URI, uri)
    }

    private fun initData() {
        // The adapter is built only on the first call and wraps mShowImage, so that initEvent,
        // which runs afterwards, can attach its item listener to it.
        if (mAdapter == null) {
            mAdapter = UploadCertificateImageAdapter(this, mShowImage)
            rv_certificate_image.adapter = mAdapter
        } else {
            mAdapter?.notifyDataSetChanged()
        }
        // A CertificateDetailBean extra means edit mode; without it the form starts empty for a
        // new certificate.
        val bean = intent.getSerializableExtra(CERTIFICATE_DETAIL_BEAN)
        if (bean != null) {
            // 有传值需要初始化数据,编辑
            bean as CertificateDetailBean
            tv_select_certificate.text = bean.name
            tv_select_certificate.tag = bean.certificate_id // 证书id
            iv_arrow.visibility = View.INVISIBLE
            // Read by initEvent, which runs after this method, to make the certificate name field
            // non-clickable so that an edited entry keeps its certificate.
            selectCertificateClickable = false
            // checkData adds this tag as the id parameter, and only when it is set.
            tv_upload_certificate.tag = bean.id // 编辑id
            val code = bean.code
            if (!TextUtils.isEmpty(code)) {
                et_certificate_number.setText(code.toCharArray(), 0, code.length)
            }
            tv_certificate_awardtim.text = bean.issuance_date

            // A validity_type of 1 selects the long-term option, and any other value selects the
            // dated option and shows its date; checkData sends back the same two values.
            if (bean.validity_type == 1) {
                // 长期有效
                rg_certificate_period_status.check(R.id.rb_period_status_yes)
                ll_period_validity.visibility = View.GONE
            } else {
                //  有时间限制
                rg_certificate_period_status.check(R.id.rb_period_status_no)
                ll_period_validity.visibility = View.VISIBLE
                tv_certificate_period_validity.text = bean.validity_date
            }

            val list = bean.avatar

            // Existing images are fetched to local files before they appear in the grid; an empty
            // or missing list leaves the grid empty.
            if (list != null && list.size > 0) {
                val observables = getDownLoadObservableCollection(list)
                downLoadCertificateImage(observables)
            }
        }
        // 业务端配置token七牛
        QiniuUploadUtils.get().getUploadFileConfig()
    }

    /**
     * True for a new certificate; initData clears it in edit mode before initEvent applies it.
     */
    private var selectCertificateClickable = true

    /**
     * 下载证书图片
     */
    private fun downLoadCertificateImage(observables: java.util.ArrayList<Observable<String>> ) {
            // The downloads run one after another, each one adding its path to both image
            // structures when it finishes, and the first failure stops the rest.
            val downLoadConcatObservable = getDownLoadConcatObservable(observables)
            downLoadConcatObservable?.subscribe(object : Subscriber<String>() {
                override fun onCompleted() {
                    // Refreshes the grid once all downloads have finished, because each download
                    // only appends to mShowImage without notifying the adapter.
                    mAdapter?.notifyDataSetChanged()
                }

                override fun onError(e: Throwable?) {
                    // Images downloaded before the failure stay in the grid, so the grid is
                    // refreshed as well as the error being shown.
                    runOnUiThread {
                        mAdapter?.notifyDataSetChanged()
                        ToastUtils.showToast("证书图片下载失败")
                    }
                }

                // Nothing is emitted here, because each source only completes or fails.
                override fun onNext(t: String?) {
                }

            })
    }

    /**
     * Chains one to three sources in order with concat; showPicSelectSheet stops adding images
     * once there are three. An empty list returns null, and the caller's safe call then subscribes
     * to nothing.
     */
    private fun getDownLoadConcatObservable(observables: java.util.ArrayList<Observable<String>>): Observable<String>? {
        if (observables.size == 1) {
            return observables[0]
        } else if (observables.size == 2) {
            return Observable.concat(observables[0], observables[1])
        } else if (observables.size >= 3) {
            return Observable.concat(observables[0], observables[1], observables[2])
        }
        return null
    }


    /**  获取下载证书图片的Observable集合 */
    private fun getDownLoadObservableCollection(list: ArrayList<CertificateImageBean>): ArrayList<Observable<String>> {
        // One lazy observable per image; nothing is downloaded until the concatenated chain is
        // subscribed.
        val observables = java.util.ArrayList<Observable<String>>()
        for (image in list) {
            observables.add(getDownLoadObservable(image))
        }
        return observables
    }

    /**  下载图片*/
    private fun getDownLoadObservable(image: CertificateImageBean): Observable<String> {
        return Observable.create(object : Observable.OnSubscribe<String> {
            override fun call(subscriber: Subscriber<in String>) {
                // downloadOnly fetches the original image into a file. That file's absolute path
                // becomes the grid entry and the key under which the existing record is kept, so
                // checkData does not upload it again and sends its existing URL back.
                Glide.with(this@UploadCertificateActivity).load(image.url).downloadOnly(object : SimpleTarget<File>() {

                    override fun onResourceReady(file: File, glideAnimation: GlideAnimation<in File>) {
                        mShowImage.add(file.absolutePath)
                        uploadImages[file.absolutePath] = image
                        subscriber.onCompleted()
                    }

                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        super.onLoadFailed(e, errorDrawable)
                        // The error ends the concat chain, so images after this one are not
                        // fetched.
                        subscriber.onError(Exception("加载失败"))
                    }

                })
            }
        })
    }

    /**
     *  上传多个图片
     */
    private fun uploadCertificateImage(observables: java.util.ArrayList<Observable<String>>, params: RequestParams) {
        // Shows a progress dialog for the whole upload chain; it is dismissed before
        // addImageParams, which shows the same dialog again for the form post.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()
        val concatObservable = getConcatObservable(observables)
        // Uploads run one at a time in list order, and completion of the last one triggers the
        // form post with all image records.
        concatObservable?.subscribe(object : Subscriber<String>() {
            override fun onCompleted() {
                LogUtils.e("@@@","@@22222222@@::")
                progressDialog?.dismiss()
                addImageParams(params)
            }

            // A failed upload stops the chain and the form is not posted. Images uploaded before
            // the failure remain in uploadImages, so a retry from the submit button uploads only
            // the rest.
            override fun onError(e: Throwable?) {
                LogUtils.e("@@@","@@3333333333@@::")
                progressDialog?.dismiss()
                runOnUiThread {
                    DialogUtils.showMessage(this@UploadCertificateActivity, e?.message)
                }

            }

            override fun onNext(t: String?) {
            }

        })
    }

    /**
     * The same one-to-three concat as getDownLoadConcatObservable, used here for uploads.
     */
    private fun getConcatObservable(observables: ArrayList<Observable<String>>): Observable<String>? {
        if (observables.size == 1) {
            return observables[0]
        } else if (observables.size == 2) {
            return Observable.concat(observables[0], observables[1])
        } else if (observables.size >= 3) {
            return Observable.concat(observables[0], observables[1], observables[2])
        }
        return null
    }

    /**
     * 获取要上传的图片
     */
    private fun getObservableCollection(): ArrayList<Observable<String>> {
        val observables = java.util.ArrayList<Observable<String>>()
        // With no known images, every grid path is uploaded. Otherwise only the paths missing from
        // uploadImages are uploaded, and only when the grid holds more paths than the map. For
        // example, two downloaded images plus one newly picked give 3 > 2, so just the new path is
        // uploaded.
        if (uploadImages.size == 0) {
            for (s in mShowImage) {
                val observable = getObservable(s)
                observables.add(observable)
            }
        } else {
            if (mShowImage.size > uploadImages.size) {
                for (imagePath in mShowImage) {
                    if (!uploadImages.containsKey(imagePath)) {
                        val observable = getObservable(imagePath)
                        observables.add(observable)
                    }
                }
            }
        }
        return observables
    }
    /*****************相册选择 ***********************/
    @AfterPermissionGranted(REQUEST_CAMERA_CODE)
    private fun methodRequiresPermission() {
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            showPicSelectSheet()
        } else {
            EasyPermissions.requestPermissions(this, "上传证书需要相机和存储权限", REQUEST_CAMERA_CODE, *perms)
        }
    }

    private fun initEvent() {
        tv_select_certificate.setOnClickListener(this)
        tv_certificate_awardtim.setOnClickListener(this)
        ll_period_validity.setOnClickListener(this)
        tv_upload_certificate.setOnClickListener(this)
        // Must come after setOnClickListener, which makes the view clickable again; in edit mode
        // this line turns the certificate selector off.
        tv_select_certificate.isClickable = selectCertificateClickable
        // Only toggles the date row; checkData reads the chosen button again when the form is
        // submitted.
        rg_certificate_period_status.setOnCheckedChangeListener { group, checkedId ->

            when (checkedId) {
                R.id.rb_period_status_no -> {
                    //  有效期
                    ll_period_validity.visibility = View.VISIBLE
                }

                R.id.rb_period_status_yes -> {
                    // 长期有效
                    ll_period_validity.visibility = View.GONE
                }
            }

        }
        mAdapter?.setOnItemClickListener(object : UploadCertificateImageAdapter.OnCertificateClickListener {

            // Every grid path is passed as a file URI, so the viewer can page from the tapped
            // position through all the images.
            override fun onImageClick(view: View?, position: Int) {
                val imageTypeBean = ImageTypeBean()
                for (imagePath in mShowImage) {
                    imageTypeBean.imageList.add(ImageTypeBean.ImageTypeItemBean("file://$imagePath", "file://$imagePath", 0, 0))
                }
                ShowBigImageViewActivity.showActivity(this@UploadCertificateActivity, imageTypeBean, position)
            }

            override fun onDeleteClick(view: View?, position: Int) {
                val imagePath = mShowImage[position]
                // Removing the map entry as well keeps the two structures in step, so a removed
                // image is neither sent in avatar nor counted when deciding what to upload.
                if (uploadImages.containsKey(imagePath)) {
                    uploadImages.remove(imagePath)
                }
                mShowImage.removeAt(position)
                mAdapter?.notifyDataSetChanged()
            }

            override fun onAddClick(view: View?, position: Int) {
                methodRequiresPermission()

            }

        })


    }

    /**
     * 检查数据
     */
    private fun checkData() {
        // Fields are checked in form order; the first missing required value shows a toast and
        // returns before anything is uploaded.
        val params = RequestParams()
        val certificate = tv_select_certificate.text.toString().trim()
        // The tag holds the certificate id, set either from the edit bean or from the name picker
        // result; both the label and its id are required.
        val certificate_id = tv_select_certificate.tag
        if (TextUtils.isEmpty(certificate) || certificate_id == null) {
            ToastUtils.showToast("请先选择证书")
            return
        }
        params.put("certificate", certificate_id.toString())

        val certificateCode = et_certificate_number.text.toString().trim()
        if (TextUtils.isEmpty(certificateCode)) {
            ToastUtils.showToast("请填写证书编号")
            return
        }
        params.put("code", certificateCode)

        // The dated option sends validity_type 0 and requires a validity date; any other state,
        // including no selection, sends 1 without a date.
        val checkedRadioButtonId = rg_certificate_period_status.checkedRadioButtonId
        if (checkedRadioButtonId == R.id.rb_period_status_no) {
            // 有效期
            params.put("validity_type", 0)
            val periodValidity = tv_certificate_period_validity.text.toString().trim()
            if (TextUtils.isEmpty(periodValidity)) {
                ToastUtils.showToast("请填写证书有效日期")
                return
            }
            params.put("validity_date", periodValidity)
        } else {
            // 长期有效
            params.put("validity_type", 1)
        }
        if (mShowImage.size == 0) {
            ToastUtils.showToast("请先上传证书图片")
            return
        }
        // The issue date is optional and is sent only when one was picked.
        val awardtim = tv_certificate_awardtim.text.toString().trim()
        if (!TextUtils.isEmpty(awardtim)) {
            params.put("issuance_date", awardtim)
        }
        val id = tv_upload_certificate.tag
        if (id != null) {
            params.put("id", id as String)
        }
        // When every grid image already has a record, the form is posted directly; otherwise the
        // missing images are uploaded first, and addImageParams runs when that chain completes.
        val observables = getObservableCollection()
        if (observables.size == 0) {
                addImageParams(params)
        } else {
            uploadCertificateImage(observables, params)
        }

    }

    /**
     *  添加图片链接参数
     */
    private fun addImageParams(params: RequestParams) {
        // The values are the image records in insertion order: existing records for downloaded
        // images and new ones for uploaded files.
        val values = uploadImages.values
        LogUtils.e("@@@","@@66666@@::"+ JSON.toJSONString(values))
        params.put("avatar", JSON.toJSONString(values))
        UploadCertificate(params)
    }
    /** 上传证书  */
    private fun UploadCertificate(params: RequestParams) {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()
        val url = Constant.URL_GET_CERTIFICATE_UPLOAD
        // On success an UpdataCertificateBean event is posted on the default EventBus before the
        // screen closes; on failure the form stays open for another try.
        HttpManager.getInstance().post(object : JsonCallback(url, params) {
            override fun onSucceed(result: String?) {
                progressDialog?.dismiss()
                EventBus.getDefault().post(UpdataCertificateBean())
                ToastUtils.showToast("证书上传成功")
                finish()
            }

            override fun onFailure(code: Int, desc: String?) {
                progressDialog?.dismiss()
                ToastUtils.showToast("$desc")
            }
        })

    }

    /**
     * 上传图片文件
     */
    private fun getObservable(imgPath: String): Observable<String> {
        return Observable.create(object : Observable.OnSubscribe<String> {
            override fun call(subscriber: Subscriber<in String>) {
                // Each upload records its result under the local path, so from then on the submit
                // logic treats that path as done.
                QiniuUploadUtils.get().uploadImage(imgPath, object : QiniuUploadUtils.UploadStatusListener {
                    override fun onProgress(key: String, p: Double) {
                    }

                    override fun onSendFinish(key: String, thumb: String, code: Int) {
                        // A code of 0 counts as success; key becomes the image url and thumb
                        // becomes its thumbnail URL.
                        if (code == 0) {
                            LogUtils.e("@@@","@@44444444444@@::"+ thumb)
                            val bean = CertificateImageBean()
                            bean.url = key
                            bean.thumb_url = thumb
                            uploadImages[imgPath] = bean
                            subscriber.onCompleted()
                        } else {
                            LogUtils.e("@@@","@@55555555555@@::")
                            subscriber.onError(Exception("上传失败"))
                        }
                    }
                })
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                SELECT_CERTIFICATE_NAME -> {
                    if (data != null) {
                        // The name picker returns the certificate name for display and its id for
                        // the tag, which checkData sends.
                        val bean = data.getSerializableExtra("certificate_name_bean") as CertificateNameBean?
                        if (bean != null) {
                            tv_select_certificate.text = bean.name
                            tv_select_certificate.tag = bean.id
                        }
                    }
                }

                REQUEST_PHOTO_CODE -> {
                    if (data != null) {
                        val images = Matisse.obtainPathResult(data)
                        // 选择图片返回后，验证文件是否存在
                        if (checkFile(images)) {
                            mShowImage.addAll(images)
                            mAdapter?.notifyDataSetChanged()
                        } else {
                            ToastUtils.showToast("所选文件有可能不存在")
                        }
                    }
                }

                REQUEST_CAMERA_CODE -> {
                    // 从相机中选择拍摄后获取图片
                    uri?.let {
                        var path = UriUtils.getPath(this, it)
                        mShowImage.add(path)
                        mAdapter?.notifyDataSetChanged()
                    }
                }

            }

        }
    }

    /** 检查文件是否存在  */
    private fun checkFile(images: MutableList<String>): Boolean {
        // Checks every path without stopping early; an empty list counts as all present.
        var result = true // 是否存在

        for (i in images) {
            if (!File(i).exists()) {
                result = false
            }
        }
        return result
    }

    /** 选择证书照片  */
    private fun selectPic(maxSize: Int) {
        // maxSize is the space left in the grid, so the gallery cannot push the total past three.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(false)
                .maxSelectable(maxSize)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(GlideEngine())
                .autoHideToolbarOnSingleTap(true)
                .theme(R.style.Matisse_Dracula)
                .forResult(REQUEST_PHOTO_CODE)
    }

    /** 显示上传图片选择方式  */
    private fun showPicSelectSheet() {
        val dialogBuilder = BottomSheet.Builder(this, R.style.BottomSheet_StyleDialog)

        dialogBuilder.title("选择证书").sheet(R.menu.pic_select_item).listener { di, which ->
            when (which) {
                R.id.select_from_camera -> {
                    // 跳转到系统相机
                    if (mShowImage.size < 3) {
                        // The output file is named after the current time in milliseconds, so each
                        // capture gets its own name.
                        uri = UriUtils.getProviderUri(this, System.currentTimeMillis().toString() + ".jpg")
                        val intent = BitmapUtil.buildImageCaptureIntent(uri
                        )
                        startActivityForResult(intent, REQUEST_CAMERA_CODE)
                    }
                }
                R.id.select_from_photo -> {
                    if (mShowImage.size < 3) {
                        selectPic(3 - mShowImage.size)
                    }
                }
            }
        }.show()
    }

    private fun initView() {
        tv_select_certificate.hint = Html.fromHtml(getString(R.string.certificate_name_required))
        et_certificate_number.hint = Html.fromHtml(getString(R.string.certificate_number_required))
        tv_certificate_period_validity.hint = Html.fromHtml(getString(R.string.certificate_period_validity_required))
        tv_upload_certificate_required.text = Html.fromHtml(getString(R.string.upload_certificate_required))
        //设置布局管理器
        val layoutManager = GridLayoutManager(this, 3)
        rv_certificate_image.layoutManager = layoutManager
        rv_certificate_image.addItemDecoration(RecycleViewDivider(this, GridLayoutManager.VERTICAL, 20, ContextCompat.getColor(this, R.color.white)))
        // Nested scrolling is turned off so the grid scrolls together with its parent layout.
        rv_certificate_image.isNestedScrollingEnabled = false
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_select_certificate -> {
                //  选择证书
                SelectCertificateNameActivity.showActivity(this, SELECT_CERTIFICATE_NAME)
            }

            R.id.tv_certificate_awardtim -> {
                //  获得日期
                showSelectTimeDialog(awardtimListener, System.currentTimeMillis() - thirtyYears, System.currentTimeMillis())

            }

            R.id.ll_period_validity -> {
                //  选择有效期
                showSelectTimeDialog(periodValidityListener, System.currentTimeMillis(), System.currentTimeMillis() + thirtyYears)

            }

            R.id.tv_upload_certificate -> {
                //  上传资格证书
                try {
                    //  检查数据
                    checkData()
                } catch (e: Exception) {
                    // Exceptions thrown while validating or building the request are only printed,
                    // so the screen stays open.
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        /**
         * Request codes for the three activity results; REQUEST_CAMERA_CODE is also the permission
         * request code.
         */
        private const val SELECT_CERTIFICATE_NAME = 99
        private const val CERTIFICATE_DETAIL_BEAN = "certificate_detail_bean"
        private const val REQUEST_CAMERA_CODE = 101
        private const val REQUEST_PHOTO_CODE = 100
        private const val PHOTO_URI = "photo_uri"
        fun showActivity(context: Context) {
            val intent = Intent(context, UploadCertificateActivity::class.java)
            context.startActivity(intent)
        }

        /** 传过来的证书详情对象 */
        fun showActivity(context: Context, certificate: CertificateDetailBean?) {
            val intent = Intent(context, UploadCertificateActivity::class.java)
            intent.putExtra(CERTIFICATE_DETAIL_BEAN, certificate)
            context.startActivity(intent)
        }
        @JvmStatic
        fun showActivity(context: Context, certificate_id: String) {
            val progressDialog = DialogUtils.createProgressDialog(context).apply {
                this.show()
            }
            val url = Constant.URL_GET_CERTIFICATE_DETAIL + "?id=" + certificate_id
            HttpManager.getInstance().get(object : JsonCallback(url, null) {
                override fun onSucceed(result: String?) {
                    progressDialog.dismiss()
                        val bean = JSON.parseObject(result, CertificateBean::class.java)
                        if (bean != null) {
                            val certificate = bean.certificate
                            if (certificate != null) {
                                showActivity(context, certificate)
                            }
                        }
                }
                override fun onFailure(code: Int, desc: String?) {
                    progressDialog.dismiss()
                    ToastUtils.getToast(desc).show()
                }
            })
        }
    }
}
