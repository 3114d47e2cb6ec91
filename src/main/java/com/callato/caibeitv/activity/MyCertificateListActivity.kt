/*
 * Lists the user's certificates through loadPage. Tapping a row opens that certificate's detail by
 * its id, and the upload button opens the upload screen.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.callato.caibeitv.adapter.MyCertificateAdapter
import com.callato.caibeitv.entity.MyCertificateBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.utils.Constant
import com.gartaria.caibeitv.R

/**
 * 我的证书: the user's certificates; a row opens its detail, "上传证书" adds an outside one.
 */
class MyCertificateListActivity : PageListActivity() {
    private val certificates = ArrayList<MyCertificateBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_certificate_list)
        val recycleView = findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)
        setRecycleView(recycleView)
        val adapter = MyCertificateAdapter(this, certificates)
        // The listener reads certificates at tap time, so pos indexes the list as it stands after
        // the latest load.
        adapter.setOnItemClickListener { _, pos -> MyCertificateDetailActivity.showActivity(this, certificates[pos].id) }
        recycleView.refreshableView.adapter = adapter
        findViewById<View>(R.id.tv_upload_certificate).setOnClickListener { UploadCertificateActivity.showActivity(this) }
        postRequestData()
    }

    override fun fetchData() {
        // Each page is parsed into MyCertificateBean rows and appended to certificates, the list
        // the adapter shows.
        loadPage(Constant.URL_GET_MY_CERTIFICATE_LIST, certificates, MyCertificateBean::class.java)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MyCertificateListActivity::class.java))
        }
    }
}
