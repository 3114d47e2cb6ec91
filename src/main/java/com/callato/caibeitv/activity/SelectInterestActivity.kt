/*
 * Lets the user pick interest tags for one industry, then records the choice and closes the
 * screen. The static showActivity first loads the industry's tag groups from the server and only
 * then opens the screen, passing the groups in the Intent. onCreate builds the adapter, then loads
 * the groups and preselects tags, then wires the clicks. Skipping or confirming either posts to
 * the server first (logged in) or saves straight away (logged out), and both paths end in
 * saveInfoAndRefreshPage.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.SelectInterestAdapter
import com.callato.caibeitv.entity.DataBean
import com.callato.caibeitv.entity.EventBusBean
import com.callato.caibeitv.entity.SelectInterestBean
import com.callato.caibeitv.entity.SelectInterestTagBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.PreferenceUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UserAccout

import kotlinx.android.synthetic.main.activity_select_interest.*

import org.greenrobot.eventbus.EventBus

import java.io.Serializable
import java.util.ArrayList

/**
 * 选择兴趣
 */
class SelectInterestActivity : BaseOneActivity(), View.OnClickListener {

    companion object {

        private const val SELECT_INTEREST = "select_interest"
        private const val INDUSTRY_ID = "industry_id"

        @JvmStatic
        fun showActivity(context: Context, id: String?) {
            val progressDialog = DialogUtils.createProgressDialog(context)
            progressDialog.show()
            val classifies = PreferenceUtils.sharePreference().getString("interests_tag_id", "")
            val url: String
            // A logged-out user has no server-side record, so tag ids saved earlier on the device
            // are sent along, e.g. "?industry=5&classifies=3,7".
            if (!UserAccout.isLogin() && !TextUtils.isEmpty(classifies)) {
                url = Constant.URL_GET_INDUSTRY_CLASSIFIES + "?industry=" + id + "&classifies=" + classifies
            } else {
                url = Constant.URL_GET_INDUSTRY_CLASSIFIES + "?industry=" + id
            }
            HttpManager.getInstance().get(object : JsonCallback(url, null) {
                override fun onSucceed(data: String?) {
                    progressDialog.dismiss()
                    // The anonymous TypeReference keeps the generic DataBean<SelectInterestBean>
                    // type, so list is parsed as beans rather than raw JSON objects.
                    val bean = JSON.parseObject<DataBean<SelectInterestBean>>(data, object : TypeReference<DataBean<SelectInterestBean>>() {

                    })
                    val selectInterestBeanList = bean?.list
                    // The screen opens only when at least one group came back; a null body or
                    // empty list shows a toast instead.
                    if (bean != null && selectInterestBeanList != null && selectInterestBeanList.size > 0) {
                        val intent = Intent(context, SelectInterestActivity::class.java)
                        // initData reads this back under the same key and casts it to
                        // ArrayList<SelectInterestBean>.
                        intent.putExtra(SELECT_INTEREST, selectInterestBeanList as Serializable)
                        intent.putExtra(INDUSTRY_ID, id)
                        context.startActivity(intent)
                    } else {
                        ToastUtils.showToast("数据异常")
                    }
                }

                override fun onFailure(errorCode: Int, msg: String?) {
                    progressDialog.dismiss()
                    ToastUtils.getToast(msg).show()
                }
            })
        }

    }

    /**
     * The same list instance is handed to the adapter in initView, so initData refills it in place
     * rather than replacing it.
     */
    private val mShowDatas = ArrayList<SelectInterestBean>()

    private var industry_id: String? = null

    private var mAdapter: SelectInterestAdapter? = null

    /**
     * 更新页面状态
     */
    private fun setPageStatus(interestList: List<SelectInterestBean>) {
        // Relies on initView having created mAdapter first; if it is null, no tag is preselected
        // and the confirm button stays unselected.
        val selectInterests = mAdapter?.selectedTags

        // Every tag the server marks is_chosen == 1 is added to the adapter's selection, so
        // earlier choices show as already picked.
        interestList.forEach {
            it.items.forEach {
                if (it.is_chosen == 1) {
                    if (selectInterests != null)
                        selectInterests.add(it)
                }
            }
        }
        tv_select_sure.setSelected(selectInterests != null && selectInterests.size > 0)
    }

    /**
     * 选择兴趣、点击跳过时将数据发送到服务器
     */
    private fun setInterests(industry: String?, classifies: String?) {
        // The dialog is created once and reused by later calls.
        if (progressDialog == null)
            progressDialog = DialogUtils.createProgressDialog(this)
        progressDialog?.show()
        val url = Constant.URL_GET_INDUSTRY_SET_INTERESTS
        val params = RequestParams()
        params.put("industry", industry)
        // Skip passes null, so no classifies parameter is sent at all.
        if (!TextUtils.isEmpty(classifies))
            params.put("classifies", classifies)


        HttpManager.getInstance().post(object : JsonCallback(url, params) {

            override fun onSucceed(data: String?) {
                progressDialog?.dismiss()
                val result = JSON.parseObject(data)
                val status = result.getIntValue("status")
                // Only status 0 saves and closes the page; any other status just dismisses the
                // dialog and leaves the page open without a message.
                if (status == 0) {
                    saveInfoAndRefreshPage(industry, classifies)
                }
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                progressDialog?.dismiss()
                ToastUtils.getToast(msg).show()
            }
        })
    }

    /**
     * 初始化数据
     */
    @Suppress("UNCHECKED_CAST")
    private fun initData() {
        // A missing or wrongly typed extra throws here and is only logged, leaving the list empty.
        try {
            industry_id = intent.getStringExtra(INDUSTRY_ID)
            val interestTags = intent.getSerializableExtra(SELECT_INTEREST) as ArrayList<SelectInterestBean>
            if (interestTags.size > 0) {
                mShowDatas.clear()
                mShowDatas.addAll(interestTags)
                setPageStatus(interestTags)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Runs even after a failure, so the adapter redraws whatever mShowDatas now holds.
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * 初始化点击事件
     */
    private fun initEvent() {
        tv_select_trade!!.setOnClickListener(this)
        tv_interest_skip!!.setOnClickListener(this)
        tv_select_sure!!.setOnClickListener(this)

        mAdapter?.setOnItemClickListener(object : SelectInterestAdapter.OnItemClickListener {
            // The adapter reports the current selection count, so the confirm button is
            // highlighted only while at least one tag is picked.
            override fun onItemClick(selectSize: Int) {
                tv_select_sure.setSelected(selectSize > 0)
            }
        })
    }

    private fun initView() {
        rv_content.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        // The adapter is created once and bound to mShowDatas.
        if (mAdapter == null) {
            mAdapter = SelectInterestAdapter(this@SelectInterestActivity, mShowDatas)
            rv_content!!.setAdapter(mAdapter)
        } else {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    private var progressDialog: Dialog? = null

    override fun onClick(view: View?) {
        when (view?.getId()) {
            R.id.tv_select_trade -> {
                SelectTradeActivity.showActivity(this)
                // The 300 ms delay lets the trade screen start before this one finishes.
                view?.postDelayed(Runnable { finish() }, 300)
            }
            R.id.tv_interest_skip   //只有单选行业
            -> {
                if (UserAccout.isLogin()) {
                    setInterests(industry_id, null)
                } else {
                    // Skipping stores null as interests_tag_id, clearing any saved tags.
                    saveInfoAndRefreshPage(industry_id, null)

                }
            }
            R.id.tv_select_sure
            -> {
                val selectInterests = mAdapter?.selectedTags
                // An empty selection stays on the page; if selectedTags is null, it falls through
                // and saves an empty classifies string.
                if (selectInterests != null && selectInterests.size == 0) {
                    ToastUtils.showToast("")
                } else {
                    val classifies = getClassifies(selectInterests)
                    if (UserAccout.isLogin()) {
                        setInterests(industry_id, classifies)
                    } else {
                        saveInfoAndRefreshPage(industry_id, classifies)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_interest)
        initView()
        initData()
        initEvent()
    }

    /**
     * Joins tag ids with commas and no trailing comma: ids 3, 7, 9 give "3,7,9"; a null or empty
     * list gives "".
     */
    private fun getClassifies(selectTags: List<SelectInterestTagBean>?): String {
        val sb = StringBuilder()
        selectTags?.forEachIndexed { index, selectInterestTagBean ->
            sb.append(selectInterestTagBean.id)
            if (index != selectTags.size - 1)
                sb.append(",")
        }
        return sb.toString()
    }

    /**
     * 保存信息跟刷新页面
     */
    private fun saveInfoAndRefreshPage(industry: String?, classifies: String?) {
        // interests_tag_id is the value showActivity reads back for logged-out users on the next
        // visit.
        PreferenceUtils.sharePreference().setString("trade_id", industry)
        PreferenceUtils.sharePreference().setString("interests_tag_id", classifies)

        val bus = EventBusBean()
        bus.isRefreshCommunity = true
        // Subscribers receive isRefreshCommunity = true and can reload their content before this
        // screen closes.
        EventBus.getDefault().post(bus)
        finish()
    }
}
