/*
 * Shows a server-loaded, paged list of messages of one type, with pull-down refresh, pull-up
 * paging, click navigation and delete. show() puts the title and type into the intent. onCreate
 * runs initView, initData and initEvent, then triggers a refresh that reaches getDataFromNet
 * through the refresh listener. showData is the one list the adapter holds, so every change to it
 * is followed by setAdapter to notify. The first successful load, and deleting the item at index
 * 0, each post an EventBusBean with isRefreshMessage set.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.NewMessageListAdapter
import com.callato.caibeitv.entity.DataBean
import com.callato.caibeitv.entity.EventBusBean
import com.callato.caibeitv.entity.MessageContentBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import kotlinx.android.synthetic.main.activity_message_list.*
import org.greenrobot.eventbus.EventBus
import com.gyf.barlibrary.ImmersionBar

class MessageListActivity : BaseOneActivity() {

    private var mAdapter: NewMessageListAdapter? = null
    /**
     * This exact instance is handed to the adapter, so it is cleared and added to in place rather
     * than replaced.
     */
    private val showData = ArrayList<MessageContentBean>()
    /**
     * Next page to request; it advances only after a non-empty page arrives.
     */
    private var currentPage = 1
    /**
     * Stays -1 when the intent carries no type.
     */
    private var messageType = -1
    var messageTitle = ""
    private var isFirstLoad = true //是否第一次请求

    /**
     * 请求消息列表数据
     */
    private fun getDataFromNet() {
        val parms = UrlParamsRequest()
        parms.put("page", currentPage)
        parms.put("messageType", messageType)
        val url = Constant.URL_POST_MESSAGE_LIST
        HttpManager.getInstance().post(object : JsonCallback(url, parms) {
            override fun onFailure(code: Int, message: String?) {
                ptrv_content.onRefreshComplete()
                ToastUtils.getToast(message).show()
            }

            override fun onSucceed(response: String?) {
                ptrv_content.onRefreshComplete()
                // isFirstLoad is set false right after posting, so the refresh event goes out only
                // after the first successful response of this activity.
                if (isFirstLoad) {
                    val bean = EventBusBean()
                    bean.isRefreshMessage = true
                    EventBus.getDefault().post(bean)
                    isFirstLoad = false
                }
                val messageBean = JSON.parseObject(response, object : TypeReference<DataBean<MessageContentBean>>() {}) as DataBean<MessageContentBean>

                val list = messageBean.list
                // Page 1 replaces the list, and paging is re-enabled. An empty first page shows
                // the no-data view and returns before setAdapter.
                if (currentPage == 1) {
                    showData.clear()
                    ptrv_content.mode = PullToRefreshBase.Mode.BOTH
                    if (list == null || list.isEmpty()) {
                        setPageStatus(false)
                        return
                    }
                }
                setPageStatus(true)
                // An empty page after the first means there is no more data. Pull-up is turned off
                // and currentPage is left unchanged, so page 3 coming back empty keeps currentPage
                // at 3.
                if (list == null || list.isEmpty()) {
                    ptrv_content.mode = PullToRefreshBase.Mode.PULL_FROM_START
                } else {
                    showData.addAll(list)
                    // For example, once page 1 arrives with items, currentPage becomes 2 and the
                    // next pull-up asks for page 2.
                    currentPage++
                }

                setAdapter()
            }
        })
    }

    private fun initData() {
        messageTitle = intent.getStringExtra(messageTitleKey)
        tv_title.text = messageTitle
        messageType = intent.getIntExtra(messageTypeKey, -1)
        // The adapter must exist before initEvent, which attaches the click listener through
        // mAdapter?. and would silently skip it if the adapter were null.
        setAdapter()
    }

    private fun initEvent() {
        mAdapter?.setOnItemClickListener(object : NewMessageListAdapter.OnMessageItemClickListener {
            override fun onItemClick(view: View?, position: Int, bean: MessageContentBean?) {
                // 判断页面跳转
                var link = bean?.link
                // Only for this title and for links starting with http, a from_msg=1 parameter is
                // appended. It is joined with "?" when the link has no query yet, and with "&"
                // when it already has one.
                if (TextUtils.equals(messageTitle, "刷题练习") && link != null && link.startsWith("http")) {
                    if (!link.contains("?")) {
                        link += "?from_msg=1"
                    } else {
                        link += "&from_msg=1"
                    }
                }
                // 申请成为活动老师
                if (!TextUtils.isEmpty(link) && link == "scydcaibei://apply_teacher") {
                    val bean = EventBusBean()
                    bean.isApplyTeacherMessage = true
                    EventBus.getDefault().post(bean)
                    finish()
                    return
                }
                // When Utils.processUrlJump returns false, a toast asking for an app update is
                // shown. Empty links do nothing.
                if (!TextUtils.isEmpty(link) && !Utils.processUrlJump(this@MessageListActivity, link)) {
                    ToastUtils.showSingletonToast(R.string.app_need_update)
                }

            }

            override fun onItemDelete(view: View?, position: Int, bean: MessageContentBean?) {
                // Delete uses the adapter position captured at click time; the item with that id is
                // removed from showData only after the server confirms.
                deleteMessage(bean!!.id, position)
            }
        })
        ptrv_content.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Mode is restored to BOTH because reaching the end may have left it as
                // PULL_FROM_START. Paging then restarts at page 1.
                ptrv_content.mode = PullToRefreshBase.Mode.BOTH
                currentPage = 1
                getDataFromNet()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Requests currentPage, which was already advanced past the last loaded page.
                getDataFromNet()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_list)
        initView()
        initData()
        initEvent()
        // 延迟触发首次刷新以加载第一页
        ptrv_content.postDelayed({ ptrv_content.setRefreshing() }, 200)
    }

    private fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true).titleBar(tb_title).init()
        ptrv_content.mode = PullToRefreshBase.Mode.BOTH
    }

    /**
     * The first call creates the adapter over showData and attaches it. Later calls only refresh
     * the rows.
     */
    private fun setAdapter() {
        if (mAdapter == null) {
            mAdapter = NewMessageListAdapter(this, showData)
            ptrv_content.refreshableView.adapter = mAdapter
        } else if (mAdapter != null) {
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 对数据源为空时的页面状态控制
     * @param isShow 是否显示网络数据
     */
    private fun setPageStatus(isShow: Boolean) {
        // The list and the no-data layout are always shown in opposite states.
        ptrv_content.visibility = if (isShow) View.VISIBLE else View.GONE
        ll_show_no_data.visibility = if (isShow) View.GONE else View.VISIBLE
    }

    /**
     * 删除消息
     */
    private fun deleteMessage(messageId: String, position: Int) {
        val params = UrlParamsRequest()
        params.put("id", messageId)
        HttpManager.getInstance().post(object : JsonCallback(Constant.URL_POST_DELETE_MESSAGE, params) {
            override fun onFailure(code: Int, message: String?) {
                ToastUtils.getToast(message).show()
            }

            override fun onSucceed(response: String?) {
                // The item is found by id, not by the clicked position, so it still matches if the
                // list changed while the request was pending. With no match the index is -1,
                // nothing is removed, and the adapter is still notified.
                val index = showData.indexOfFirst { it.id == messageId }
                if (index >= 0) showData.removeAt(index)
                setAdapter()
                // If the list is now empty, a refresh is started, which, as in onCreate, reloads
                // page 1 through the refresh listener.
                if (showData.isEmpty()) {
                    ptrv_content.setRefreshing()
                }
                // Removing the first item posts the same refresh event as the first successful
                // load.
                if (index == 0) {
                    val bean = EventBusBean()
                    bean.isRefreshMessage = true
                    EventBus.getDefault().post(bean)
                }
            }
        })
    }

    companion object {
        /**
         * These keys must match between show(), which writes the extras, and initData(), which
         * reads them back.
         */
        private const val messageTitleKey = "message_title"
        private const val messageTypeKey = "message_type"

        @JvmStatic
        fun show(mContext: Context, messageTitle: String, messageType: Int) {
            val intent = Intent(mContext, MessageListActivity::class.java)
            intent.putExtra(this.messageTitleKey, messageTitle)
            intent.putExtra(this.messageTypeKey, messageType)
            mContext.startActivity(intent)
        }
    }
}
