/*
 * Shows one certificate's details: a reminder block, a status label, an action button, the text
 * fields and a three-column image grid. Callers enter through the companion showActivity. It
 * fetches the detail first, then either opens the upload page or starts this screen with the
 * parsed bean and id as extras. onCreate builds the grid, attaches the adapter and renders the
 * extras through setPageData. Each later UpdataCertificateBean on the EventBus refetches by id and
 * renders again. The button and the image taps both read state left by the most recent setPageData
 * call.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.CertificateImageAdapter
import com.callato.caibeitv.entity.CertificateBean
import com.callato.caibeitv.entity.CertificateDetailBean
import com.callato.caibeitv.entity.CertificateImageBean
import com.callato.caibeitv.entity.ImageTypeBean
import com.callato.caibeitv.entity.UpdataCertificateBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.ui.view.RecycleViewDivider
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyCertificateDetailActivity : BaseOneActivity(), View.OnClickListener {

    /**
     * Backing list handed to the adapter once; setPageData refills this same instance and
     * notifies, so replacing the list object would detach it from the grid.
     */
    private val showImages = ArrayList<CertificateImageBean>()
    private var adapter: CertificateImageAdapter? = null

    /**
     * Order matters: initView sets the layout manager, initData creates the adapter and renders,
     * and initEvent needs that adapter to be non-null to attach the image click listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_certificate_detail)
        initView()
        initData()
        initEvent()
    }

    /**
     * Unregistering only here means the screen keeps receiving events while paused, for example
     * while the upload page is on top.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Registration happens on every resume, so the isRegistered check stops a second registration;
     * no events are delivered before the first resume.
     */
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * The event's contents are ignored; it only signals a reload. Without a certificate id extra
     * there is nothing to refetch, so the event is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bean: UpdataCertificateBean) {
        if (!TextUtils.isEmpty(certificateId)) {
            getDataFromNet()
        }
    }

    /**
     * The adapter is attached before the extras are rendered, so the notify inside setPageData
     * reaches the grid.
     */
    private fun initData() {
        if (adapter == null) {
            adapter = CertificateImageAdapter(this, showImages)
            val recyclerView = findViewById(R.id.rv_certificate_image) as RecyclerView
            recyclerView.adapter = adapter
        } else if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }

        // Kept for onEvent refetches; it is the same id that showActivity used for its own
        // request.
        certificateId = intent.getStringExtra(CERTIFICATE_ID)
        // Put by showActivity as the full parsed response, so the first render needs no second
        // request.
        val certificateBean = intent.getSerializableExtra(CERTIFICATE_BEAN)
        if (certificateBean != null) {
            setPageData(certificateBean as CertificateBean)
        }
    }

    private fun initEvent() {
        val tvResult = findViewById(R.id.tv_result) as TextView
        tvResult.setOnClickListener(this)

        if (adapter != null) {
            adapter!!.setOnItemClickListener(object : CertificateImageAdapter.CertificateItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    // A new viewer model is built on every tap from the current showImages, so it
                    // reflects the latest refresh. The position indexes straight into it because
                    // the grid shows the same list in the same order: with three images, tapping
                    // the second passes 1.
                    val bigImage = ImageTypeBean()
                    for (showImage in showImages) {
                        val url = showImage.url
                        val thumb_url = showImage.thumb_url
                        val item = ImageTypeBean.ImageTypeItemBean(url, thumb_url, 0, 0)
                        bigImage.imageList.add(item)
                    }
                    ShowBigImageViewActivity.showActivity(this@MyCertificateDetailActivity, bigImage, position, true)
                }
            })
        }
    }

    /**
     * All three lookups return the same RecyclerView; the grid has three columns with a white
     * 20-unit divider, and nested scrolling is turned off for it.
     */
    private fun initView() {
        val recyclerView = findViewById(R.id.rv_certificate_image) as RecyclerView
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        val mRecyclerView = findViewById(R.id.rv_certificate_image) as RecyclerView
        mRecyclerView.addItemDecoration(RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, 20, ContextCompat.getColor(this, R.color.white)
        ))
        val imageRecyclerView = findViewById(R.id.rv_certificate_image) as RecyclerView
        imageRecyclerView.isNestedScrollingEnabled = false
    }

    /**
     * Null until setPageData runs with a non-null certificate; while null, the button click does
     * nothing.
     */
    private var certificate: CertificateDetailBean? = null
    private var certificateId: String? = null

    /**
     * The button opens the upload page whatever text it currently shows, whether for an expiring,
     * expired or rejected certificate.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_result -> {
                if (certificate != null) {
                    UploadCertificateActivity.showActivity(this, certificate!!)
                }
            }
        }
    }

    /**
     * The id is appended to the URL as is. On success the page is re-rendered; on failure the
     * server message is toasted and the current page stays.
     */
    private fun getDataFromNet() {
        val URI = Constant.URL_GET_CERTIFICATE_DETAIL + "?id=" + certificateId
        val httpUtils = HttpManager.getInstance()
        val callback = object : JsonCallback(URI, null) {
            override fun onSucceed(result: String?) {
                val certificateBean = JSON.parseObject(result, CertificateBean::class.java)
                if (certificateBean != null) {
                    setPageData(certificateBean)
                }
            }

            override fun onFailure(code: Int, errorMsg: String?) {
                ToastUtils.getToast(errorMsg).show()
            }
        }
        httpUtils.get(callback)
    }

    /**
     * Re-entrant: it runs on the first render and again on each refetch. Only branches that match
     * the new data overwrite the views, so anything they skip keeps its earlier state.
     */
    private fun setPageData(certificateBean: CertificateBean) {

        certificate = certificateBean.certificate
        val remind = certificateBean.remind
        // A null remind hides the whole block; otherwise the block is shown with its title and
        // description.
        if (remind == null) {
            val llRemind = findViewById(R.id.ll_remind) as LinearLayout
            llRemind.visibility = View.GONE
        } else {
            val llRemind = findViewById(R.id.ll_remind) as LinearLayout
            llRemind.visibility = View.VISIBLE
            val tvRemindTitle = findViewById(R.id.tv_remind_title) as TextView
            tvRemindTitle.text = remind.title
            val tvRemindDesc = findViewById(R.id.tv_remind_desc) as TextView
            tvRemindDesc.text = remind.desc
        }

        // With a null certificate, only the reminder is updated and the rest of the page keeps its
        // previous contents.
        if (certificate != null) {
            val status = certificate!!.status
            val expire_status = certificate!!.expire_status
            // The credit toast appears whenever the server sends the_first_read as 1, including on
            // refetches.
            if (certificate != null && certificate!!.the_first_read == 1) {
                ToastUtils.showCreditToast(certificate?.credit)
            }
            // status: 0 to upload, 1 under review, 2 approved (see expire_status), 3 rejected
            when (status) {
                1 -> {
                    val tvStatus = findViewById(R.id.tv_status) as TextView
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = "审核中"
                    (findViewById(R.id.tv_status) as TextView).setTextColor(ContextCompat.getColor(this, R.color.orange_1))
                    val tvResult = findViewById(R.id.tv_result) as TextView
                    tvResult.visibility = View.GONE
                }
                // Approved and not expiring (0) hides both label and button. Expiring (1) and
                // expired (2) show the update button and differ only in label text and colour. Any
                // other expire_status changes nothing.
                2 -> when (expire_status) {
                    0 -> {
                        val tvStatus = findViewById(R.id.tv_status) as TextView
                        tvStatus.visibility = View.GONE
                        val tvResult = findViewById(R.id.tv_result) as TextView
                        tvResult.visibility = View.GONE
                    }
                    1 -> {
                        val tvStatus = findViewById(R.id.tv_status) as TextView
                        tvStatus.visibility = View.VISIBLE
                        tvStatus.text = "即将过期"
                        (findViewById(R.id.tv_status) as TextView).setTextColor(ContextCompat.getColor(this, R.color.orange_1))
                        val tvResult = findViewById(R.id.tv_result) as TextView
                        tvResult.visibility = View.VISIBLE
                        tvResult.text = "更新证书"
                    }
                    2 -> {
                        val tvStatus = findViewById(R.id.tv_status) as TextView
                        tvStatus.visibility = View.VISIBLE
                        tvStatus.text = "已过期"
                        (findViewById(R.id.tv_status) as TextView).setTextColor(ContextCompat.getColor(this, R.color.red_1))
                        val tvResult = findViewById(R.id.tv_result) as TextView
                        tvResult.visibility = View.VISIBLE
                        tvResult.text = "更新证书"
                    }
                }
                0 -> {
                    val tvStatus = findViewById(R.id.tv_status) as TextView
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = "待上传"
                    (findViewById(R.id.tv_status) as TextView).setTextColor(ContextCompat.getColor(this, R.color.orange_1))
                    val tvResult = findViewById(R.id.tv_result) as TextView
                    tvResult.visibility = View.GONE
                }
                3 -> {
                    val tvStatus = findViewById(R.id.tv_status) as TextView
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = "未通过"
                    (findViewById(R.id.tv_status) as TextView).setTextColor(ContextCompat.getColor(this, R.color.red_1))
                    val tvResult = findViewById(R.id.tv_result) as TextView
                    tvResult.visibility = View.VISIBLE
                    tvResult.text = "重新上传证书"
                }
            }

            val tvName = findViewById(R.id.tv_name) as TextView
            tvName.text = certificate?.name
            val tvNumber = findViewById(R.id.tv_number) as TextView
            tvNumber.text = certificate?.code
            val tvAwardtime = findViewById(R.id.tv_awardtime) as TextView
            tvAwardtime.text = certificate?.issuance_date

            // validity_type 0: the certificate has an expiry date
            if (certificate?.validity_type == 0) {
                val tvStatus = findViewById(R.id.tv_period_status) as TextView
                tvStatus.text = "否"
                val tvValidity = findViewById(R.id.ll_period_validity) as RelativeLayout
                tvValidity.visibility = View.VISIBLE
                val tvDate = findViewById(R.id.tv_period_validity) as TextView
                tvDate.text = certificate?.validity_date
            } else {
                val tvStatus = findViewById(R.id.tv_period_status) as TextView
                tvStatus.text = "是"
                val tvValidity = findViewById(R.id.ll_period_validity) as RelativeLayout
                tvValidity.visibility = View.GONE
            }

            // Images are replaced only when the list is non-empty, so a null or empty avatar list
            // keeps the images already shown.
            val uploadImages = certificate?.avatar
            if (uploadImages != null && uploadImages.size > 0) {
                showImages.clear()
                showImages.addAll(uploadImages)
                if (adapter != null) {
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {
        private const val CERTIFICATE_ID = "certificate_id"
        private const val CERTIFICATE_BEAN = "certificaten_bean"

        /**
         * The progress dialog is shown before the request and dismissed in both callbacks. When
         * the response parses to null, it is dismissed and nothing opens.
         */
        @JvmStatic fun showActivity(context: Context, certificate_id: String) {
            val progressDialog = DialogUtils.createProgressDialog(context)
            progressDialog.show()

            val URI = Constant.URL_GET_CERTIFICATE_DETAIL + "?id=" + certificate_id
            val httpManager = HttpManager.getInstance()
            val jsoncallback = object : JsonCallback(URI, null) {
                override fun onSucceed(result: String?) {
                    progressDialog.dismiss()
                    val certificateBean = JSON.parseObject(result, CertificateBean::class.java)

                    if (certificateBean != null) {
                        val certificate = (certificateBean.certificate as CertificateDetailBean)
                        // status 0: not uploaded yet, go straight to the upload page
                        if (certificate.status == 0) {
                            UploadCertificateActivity.showActivity(context, certificate)
                        } else {
                            val i = Intent(context, MyCertificateDetailActivity::class.java)
                            i.putExtra(CERTIFICATE_BEAN, certificateBean)
                            // The id travels alongside so the opened screen can refetch on update
                            // events.
                            i.putExtra(CERTIFICATE_ID, certificate_id)
                            context.startActivity(i)
                        }
                    }
                }

                override fun onFailure(code: Int, errorMsg: String?) {
                    progressDialog.dismiss()
                    ToastUtils.getToast(errorMsg).show()
                }
            }
            httpManager.get(jsoncallback)
        }
    }
}
