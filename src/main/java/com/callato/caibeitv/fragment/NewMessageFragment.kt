/*
 * Shows the signed-in user's message home: a POST request's JSON is parsed into a
 * MessageModuleBean and spread over the header adapter, the shared showData rows and several
 * visibility toggles. loadData runs the first fetch only once per fragment instance, and only
 * while logged in. Later fetches come from pull-to-refresh, a successful "read all" call, or
 * EventBus login, user-info and refresh events. EventBus registration happens in onResume and is
 * removed in onDestroy, so events only arrive after the first resume. setDataPage decides whether
 * the content or the empty-state panel is shown.
 */
package com.callato.caibeitv.fragment

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.fastjson.JSON
import com.gyf.barlibrary.ImmersionBar
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.MainActivity
import com.callato.caibeitv.activity.OldMessageActivity
import com.callato.caibeitv.adapter.NewMessageAdapter
import com.callato.caibeitv.entity.EventBusBean
import com.callato.caibeitv.entity.MessageModuleBean
import com.callato.caibeitv.entity.NewMessageBean
import com.callato.caibeitv.entity.NewMessageHeaderBean
import com.callato.caibeitv.entity.UpdateUserInfoEvent
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.EventTracker
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UserAccout
import kotlinx.android.synthetic.main.fragment_new_message.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 新消息Fragment
 */
class NewMessageFragment : BaseTwoFragment() {

    /**
     * The same list instance is handed to the adapter when it is built, then cleared and refilled
     * in place on every successful load.
     */
    private val showData = ArrayList<NewMessageBean>()

    private var adapter: NewMessageAdapter? = null // 新消息行的adapter

    /**
     * Cleared by the first logged-in loadData, so later loadData calls do not fetch again; further
     * reloads rely on pull-to-refresh or events.
     */
    private var isFirstLoad = true // 记录第一次加载,避免重复加载数据

    /**
     * Both callbacks end the refresh spinner first, so the pull indicator stops on failure, on a
     * null parse and on success; failure and a null parse both fall back to the empty-state panel.
     */
    private fun loadMessageHome() {
        val urlParamsRequest = UrlParamsRequest()
        val headerRefreshCallback = object : JsonCallback(Constant.URL_POST_MESSAGE_HOME, urlParamsRequest) {
            override fun onFailure(code: Int, msg: String?) {
                ptrv_content.onRefreshComplete()
                ToastUtils.getToast(msg).show()
                setDataPage(false)
            }

            override fun onSucceed(data: String?) {
                ptrv_content.onRefreshComplete()
                val bean = JSON.parseObject(data, MessageModuleBean::class.java)
                if (null != bean) {
                    setPageData(bean)
                } else {
                    setDataPage(false)
                }
            }
        }
        HttpManager.getInstance().post(headerRefreshCallback)
    }

    //读全部消息
    private fun readAllMessage() {
        // Failure only shows a toast; the list is left as it was.
        val urlParamsRequest = UrlParamsRequest()
        val readAllCallback = object : JsonCallback(Constant.URL_POST_MESSAGE_READ_ALL, urlParamsRequest) {

            override fun onFailure(code: Int, msg: String?) {
                ToastUtils.getToast(msg).show()
            }

            override fun onSucceed(data: String?) {
                //成功刚刷新界面
                ptrv_content.setRefreshing()
            }
        }
        HttpManager.getInstance().post(readAllCallback)
    }


    override fun initEvents() {
        tv_old_message.setOnClickListener(this)
        tv_read_all_message.setOnClickListener(this)
        // Every reload, whether from a user pull or a programmatic setRefreshing, goes through
        // this listener.
        ptrv_content.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<RecyclerView> {
            override fun onRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                loadMessageHome()
            }
        })
    }

    /**
     * 设置界面数据
     */
    private fun setDataPage(hasMessage: Boolean) {
        // One flag drives three views: true shows the read-all button and content and hides the
        // empty panel; false does the reverse.
        tv_read_all_message.visibility = when (hasMessage) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        ll_content.visibility = when (hasMessage) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        ll_show_no_data.visibility = when (hasMessage) {
            true -> View.GONE
            false -> View.VISIBLE
        }

    }

    /**
     * The first call builds the adapter and attaches it to the RecyclerView inside the
     * pull-to-refresh view; later calls only replace the headers and notify, keeping the same
     * adapter and showData list.
     */
    private fun setAdapter(headerData: List<NewMessageHeaderBean>) {
        if (adapter == null) {
            adapter = NewMessageAdapter(context, headerData, showData)
            val recyclerView = ptrv_content.refreshableView
            recyclerView.adapter = adapter
        } else {
            adapter?.setHeaders(headerData)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 根据是否有未读消息设置“全部已读”按钮的文字颜色, true为有未读消息, false为没有
     */
    private fun setMainPageMessageRedPoint(hasUnRead: Boolean) {
        // Grey when nothing is unread, black when something is.
        tv_read_all_message.setTextColor(
                when (hasUnRead) {
                    false -> {
                        ContextCompat.getColor(context, R.color.text_black_color_888)
                    }
                    true -> ContextCompat.getColor(context, R.color.black)
                }
        )
    }

    /**
     * 左上角返回按钮的点击事件
     */
    fun onBackClick(v: View) {
        activity?.finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_read_all_message -> {
                // The tracking event is sent before the request, whatever its outcome.
                EventTracker.create("101400010002").send()

                readAllMessage()
            }
            R.id.tv_old_message -> {
                OldMessageActivity.start(context)
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_message
    }


    override fun loadData() {
        showContent()
        // Logged out: show the empty panel and the grey button colour, and send no request.
        if (UserAccout.isLogin()) {
            setDataPage(true)
            if (isFirstLoad) {
                isFirstLoad = false
                loadMessageHome()
            }
        } else {
            setDataPage(false)
            setMainPageMessageRedPoint(false)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Guarded because registration only happens in onResume, which may not have run before
        // destruction.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 设置界面具体数据
     */
    private fun setPageData(messageBean: MessageModuleBean) {
        setDataPage(true)
        // Only the value 1 shows the old-message link, with the cutoff date from the bean; any
        // other value hides it.
        if (messageBean.showHistoryMessage == 1) {
            tv_old_message.visibility = View.VISIBLE
            tv_old_message.text = "旧版本消息点此查看（入口于${messageBean.messageRefactorDate}失效）"
        } else {
            tv_old_message.visibility = View.GONE
        }
        setMainPageMessageRedPoint(messageBean.hasUnread == 1)
        showData.clear()
        // A null or empty subModuleList leaves showData empty instead of throwing.
        if (!messageBean.subModuleList.isNullOrEmpty()) {
            showData.addAll(messageBean.subModuleList)
        }
        // 设置Adapter
        setAdapter(messageBean.topModuleList)
    }


    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inside MainActivity the back button is hidden, and the title bar is fitted under the
        // status bar only once, guarded by isShown.
        if (activity is MainActivity) {
            iv_back.visibility = View.GONE
            if (!isShown) {
                isShown = true
                ImmersionBar.setTitleBar(activity, tb_title)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventBusBean) {
        when {
            // Login success fetches at once, bypassing isFirstLoad; the refresh event goes through
            // setRefreshing so the spinner shows while the listener loads.
            event.isLoginSuccess -> {
                setDataPage(true)
                loadMessageHome()
            }
            event.isRefreshMessage -> {
                ptrv_content?.setRefreshing()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateUserInfoEvent) {
        // Follows the same branches as loadData, but fetches on every call while logged in.
        if (UserAccout.isLogin()) {
            setDataPage(true)
            loadMessageHome()
        } else {
            setDataPage(false)
            setMainPageMessageRedPoint(false)
        }
    }
}
