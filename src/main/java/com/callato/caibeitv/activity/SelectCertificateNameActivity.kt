/*
 * Lets the user pick a certificate name from a paged, searchable server list and sends the choice
 * back to the caller. showActivity loads page 1 behind a progress dialog, then opens the screen
 * with that page as an extra. The screen shows the list in a pull-to-refresh RecyclerView. Typing
 * or pulling down reloads page 1 with the trimmed search text, pulling up appends the next page,
 * and tapping an item returns it under "certificate_name_bean". These paths share mShowDatas,
 * mPage and mRequestId.
 */
package com.callato.caibeitv.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.SelectCertificateNameAdapter
import com.callato.caibeitv.entity.CertificateNameBean
import com.callato.caibeitv.entity.DataBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_select_certificate_name.*
import java.net.URLEncoder
import java.util.ArrayList

/**
 * 选择证书名称的activity
 */
class SelectCertificateNameActivity : BaseOneActivity() {

    /**
     * The adapter keeps this same list instance, so updates clear or append to it and then notify
     * the adapter; assigning a new list would leave the adapter showing the old one.
     */
    private var mShowDatas = ArrayList<CertificateNameBean>()

    private var mAdapter : SelectCertificateNameAdapter? = null

    // Page 1 is already loaded by showActivity, so paging continues from 2
    private var mPage = 2

    // Only the latest search request may change the list
    private var mRequestId = 0

    /**
     * Back still reports RESULT_OK, but the intent has no "certificate_name_bean", so callers must
     * check for that extra rather than rely on the result code alone.
     */
    override fun onBackClick(view: View?) {
        setResult(Activity.RESULT_OK, Intent())
        super.onBackClick(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_certificate_name)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        // BOTH enables pull-down refresh and pull-up paging; paging narrows this to
        // PULL_FROM_START once a later page comes back empty.
        prrv_content.setMode(PullToRefreshBase.Mode.BOTH)
    }

    private fun initData() {
        // Shows the page 1 list passed by showActivity, or the empty-state view when that list is
        // empty.
        val datas : ArrayList<CertificateNameBean>? = intent.getSerializableExtra(
                SelectCertificateNameActivity.CERTIFICATE_NAME_LIST) as ArrayList<CertificateNameBean>
        if (datas != null && datas.size > 0){
            ll_no_data.visibility = View.GONE
            prrv_content.visibility = View.VISIBLE
            mShowDatas.clear()
            mShowDatas.addAll(datas)
        }else{
            ll_no_data.visibility = View.VISIBLE
            prrv_content.visibility = View.GONE
        }
        // The adapter is created once around mShowDatas and attached to the RecyclerView inside
        // the pull-to-refresh wrapper.
        if (mAdapter == null){
            mAdapter = SelectCertificateNameAdapter(this,mShowDatas)
            val recyclerView : RecyclerView = prrv_content
                    .refreshableView
            recyclerView.adapter = mAdapter
        }else{
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Must run after initData, because the item click listener is set through mAdapter and is
     * silently skipped while it is null.
     */
    private fun initEvent() {
        // The position indexes mShowDatas, which is the adapter's own list.
        mAdapter?.setOnItemClickListener { _, position ->
            val itemBean = mShowDatas[position]
            val dataIntent = Intent()
            dataIntent.putExtra("certificate_name_bean",itemBean)
            setResult(Activity.RESULT_OK, dataIntent)
            finish()
        }

        prrv_content.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // A refresh restores BOTH so that pull-up works again after the end was reached,
                // then reloads page 1 with the current search text.
                prrv_content?.post {
                    prrv_content?.mode = PullToRefreshBase.Mode.BOTH
                    mPage = 1
                    val word = et_search_content.text.toString().trim()
                    getDataFromNet(word)
                }
            }

            // Fetches mPage, which is the page after the last one loaded, using the current search
            // text.
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                val word = et_search_content.text.toString().trim()
                getDataFromNet(word)
            }
        })

        et_search_content.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Every edit starts a new page 1 search; mRequestId makes sure only the newest
            // response takes effect when several requests are in flight.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                val word = text.toString().trim()
                prrv_content?.mode = PullToRefreshBase.Mode.BOTH
                mPage = 1
                getDataFromNet(word)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

    }

    /**
     * 根据搜索框的内容搜索
     */
    private fun getDataFromNet(word:String?){
        // A blank word drops the word parameter; otherwise the word is URL-encoded, so "a b" on
        // page 1 gives ?page=1&word=a+b.
        val url = if(TextUtils.isEmpty(word)) {
            Constant.URL_GET_CERTIFICATE_NAME_LIST + "?page=" + mPage
        }else{
            Constant.URL_GET_CERTIFICATE_NAME_LIST + "?page=" + mPage + "&word=" + URLEncoder.encode(word)
        }
        // Captured for each request so the callback can tell whether a newer request has started
        // since.
        val requestId = ++mRequestId
        HttpManager.getInstance().get(object : JsonCallback(url,null) {
            override fun onFailure(errorCode: Int, errorMsg: String?) {
                prrv_content.onRefreshComplete()
                ToastUtils.getToast(errorMsg).show()
            }

            override fun onSucceed(entity: String?) {
                // A stale response returns before it touches the list or the refresh state.
                if (requestId != mRequestId) return
                prrv_content.onRefreshComplete()
                val dataBean : DataBean<CertificateNameBean>? = JSON.parseObject(entity,
                        object : TypeReference<DataBean<CertificateNameBean>>() {}) as DataBean<CertificateNameBean>
                if (dataBean != null){
                    val datas = dataBean.list
                    // Page 1 replaces the list; later pages append to it, and an empty later page
                    // disables pull-up so no further pages are requested.
                    if (mPage == 1){
                        mShowDatas.clear()
                        if (datas == null || datas.size == 0){
                            ll_no_data.visibility = View.VISIBLE
                            prrv_content.visibility = View.GONE
                        }else {
                            ll_no_data.visibility = View.GONE
                            prrv_content.visibility = View.VISIBLE
                            mShowDatas.addAll(datas)
                            mAdapter?.notifyDataSetChanged()
                        }
                    }else{
                        if (datas == null || datas.size == 0){
                            prrv_content?.mode = PullToRefreshBase.Mode.PULL_FROM_START
                        }else {
                            mShowDatas.addAll(datas)
                            mAdapter?.notifyDataSetChanged()
                        }
                    }

                    // Advances after any parsed response, even an empty one: loading page 1 sets
                    // mPage to 2, so the next pull-up asks for page 2.
                    mPage ++
                }
            }
        })
    }

    companion object {

        private const val CERTIFICATE_NAME_LIST = "certificate_name_list"

        /**
         * Loads page 1 before opening the screen. The dialog is dismissed on either outcome, and
         * the screen opens only when a list was parsed, even an empty one.
         */
        fun showActivity(context: Activity, requestCode: Int){
            val dialog = DialogUtils.createProgressDialog(context)
            dialog.show()
            val url = Constant.URL_GET_CERTIFICATE_NAME_LIST + "?page=" + 1
            HttpManager.getInstance().get(object : JsonCallback(url,null){
                override fun onFailure(errorCode: Int, errorMsg: String?) {
                    dialog.dismiss()
                    ToastUtils.getToast(errorMsg).show()
                }

                override fun onSucceed(entity: String?) {
                    dialog.dismiss()
                    val dataBean : DataBean<CertificateNameBean>? = JSON.parseObject(entity,
                            object : TypeReference<DataBean<CertificateNameBean>>() {}) as DataBean<CertificateNameBean>
                    if (dataBean != null && dataBean.list != null){
                        val intent = Intent(context,SelectCertificateNameActivity::class.java)
                        intent.putExtra(CERTIFICATE_NAME_LIST,dataBean.list)
                        context.startActivityForResult(intent,requestCode)
                    }
                }
            })
        }
    }
}
