/*
 * Shows the signed-in user's messages as a notice list and a remind list in a pull-to-refresh
 * RecyclerView, loading them page by page from the server. getDataFromNet fetches the page in
 * mPage, fills the lists that MessageAdapter was built with, and then advances mPage. Pull-down
 * resets to page 1 and replaces the lists, and pull-up appends the next page. EventBus events are
 * registered in onResume and unregistered in onDestroy; they insert or replace remind items, count
 * incoming pushes for a banner, or reload after login. Read and delete actions post to the server
 * and update the local lists only when the request succeeds.
 */
package com.callato.caibeitv.fragment

import android.content.DialogInterface
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.MessageOtherCompanyActivity
import com.callato.caibeitv.adapter.MessageAdapter
import com.callato.caibeitv.entity.EventBusBean
import com.callato.caibeitv.entity.MessageBean
import com.callato.caibeitv.entity.MessageDataBean
import com.callato.caibeitv.entity.ReceivePushEvent
import com.callato.caibeitv.entity.UpdateUserInfoEvent
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.extra.stats.EventStatistics
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.ui.view.dialog.MoveRemindDialog
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UserAccout
import com.callato.caibeitv.utils.Utils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 消息通知
 */
class OldMessageFragment : BaseTwoFragment() {

    /**
     * Built once in initViews from the three lists below; after every edit to those lists this
     * fragment calls updateRemindItems or notifyItemChanged on it.
     */
    private var mAdapter: MessageAdapter? = null

    /**
     * Number of ReceivePushEvents since the last successful load, shown in the new-notice banner;
     * it is reset to 0 on load success, pull-down and login.
     */
    private var newNoticeCount = 0

    /**
     * request_time from the last parsed response; readMessage sends it with every read request.
     */
    private var timestamp = 0L

    var moveRemindDialog: MoveRemindDialog? = null

    private var rvContent: PullToRefreshRecyclerView? = null

    /**
     * Notice and remind items from the server and from MessageBean events; page 1 replaces them
     * and later pages append to them.
     */
    private val mShowNoticeDatas = ArrayList<MessageBean>()
    private val mShowRemindDatas = ArrayList<MessageBean>()
    /**
     * Handed to the adapter and read here only by onItemClick for type 1 items; nothing in this
     * fragment adds to it.
     */
    private val mShowRemindRealDatas = ArrayList<MessageBean>()
    /**
     * Lets loadData fetch only on its first call; later calls just switch between content and
     * no-data views.
     */
    private var isFirstLoad = true

    /**
     * Next page to request; it is set to 1 before any full reload and incremented after each
     * response that parses.
     */
    private var mPage = 1
    /**
     * 判断是否存在未读通知消息
     */
    private fun hasUnreadNotice(): Boolean {
        // Checks only the notice list, where read_status 0 marks an unread item; reminds are not
        // counted. deleteMessage uses it.
        for (messageBean in mShowNoticeDatas) {
            if (messageBean.read_status == 0) {
                return true
            }
        }
        return false
    }

    /**
     * 获取网络数据
     */
    private fun getDataFromNet() {
        // For mPage 1 the URL ends "?page=1&has_remind=1"; for mPage 3 it ends "?page=3", so
        // reminds are requested only with the first page.
        val url_note = StringBuilder()
        url_note.append(Constant.URL_GET_MESSAGE_LIST)
        url_note.append("?page=").append(mPage)
        if (mPage == 1) {
            url_note.append("&has_remind=1")
        }
        HttpManager.getInstance().get(object : JsonCallback(url_note.toString(), null) {
            // Stops the refresh spinner so the list can be pulled again, then shows the server's
            // message.
            override fun onFailure(i: Int, s: String?) {
                rvContent?.onRefreshComplete()
                ToastUtils.getToast(s).show()
            }

            override fun onSucceed(s: String?) {
                // The banner is hidden and the push count cleared before parsing, so this happens
                // even when the body does not parse.
                view?.findViewById<TextView>(R.id.tv_new_notice_hite)?.visibility = View.GONE
                newNoticeCount = 0
                rvContent?.onRefreshComplete()
                val messageDataBean = JSON.parseObject(s, MessageDataBean::class.java)
                if (messageDataBean != null) {
                    timestamp = messageDataBean.request_time
                    val messageNoticeBeans = messageDataBean.notice_list
                    val messageRemindBeans = messageDataBean.remind_list
                    // Page 1 clears both lists and replaces them; any later page is appended after
                    // the existing items.
                    if (mPage == 1) {
                        mShowNoticeDatas.clear()
                        mShowRemindDatas.clear()
                        if (messageNoticeBeans != null && messageNoticeBeans.size != 0) {
                            mShowNoticeDatas.addAll(messageNoticeBeans)
                        }
                        if (messageRemindBeans != null && messageRemindBeans.size != 0) {
                            mShowRemindDatas.addAll(messageRemindBeans)
                        }

                        // With no unread messages left on the server, the read-all button is made
                        // unclickable and greyed; otherwise it is enabled and drawn in black.
                        if (messageDataBean.unread_total == 0) {
                            view?.findViewById<TextView>(R.id.tv_read_all_message)?.isClickable=false
                            view?.findViewById<TextView>(R.id.tv_read_all_message)
                                    ?.setTextColor(ContextCompat.getColor(context, R.color.message_read_color))
                            mAdapter?.updateRemindItems()
                            setMainPageMessageRedPoint(false)
                        } else {
                            view?.findViewById<TextView>(R.id.tv_read_all_message)?.isClickable=true
                            view?.findViewById<TextView>(R.id.tv_read_all_message)
                                    ?.setTextColor(ContextCompat.getColor(context, R.color.black_1))
                            mAdapter?.updateRemindItems()
                            setMainPageMessageRedPoint(true)
                        }
                        // The empty-state layout appears only when page 1 brings neither notices
                        // nor reminds.
                        if ((messageNoticeBeans != null && messageNoticeBeans.size != 0) || (messageRemindBeans != null && messageRemindBeans.size != 0)) {
                            showData(true)
                        } else {
                            showData(false)
                        }
                    } else {
                        if (messageNoticeBeans != null && messageNoticeBeans.size != 0) {
                            mShowNoticeDatas.addAll(messageNoticeBeans)
                        }
                        if (messageRemindBeans != null && messageRemindBeans.size != 0) {
                            mShowRemindDatas.addAll(messageRemindBeans)
                        }
                        if (messageDataBean.unread_total == 0) {
                            view?.findViewById<TextView>(R.id.tv_read_all_message)?.isClickable=false
                            view?.findViewById<TextView>(R.id.tv_read_all_message)
                                    ?.setTextColor(ContextCompat.getColor(context, R.color.message_read_color))
                            mAdapter?.updateRemindItems()
                            setMainPageMessageRedPoint(false)
                        } else {
                            view?.findViewById<TextView>(R.id.tv_read_all_message)?.isClickable=true
                            view?.findViewById<TextView>(R.id.tv_read_all_message)
                                    ?.setTextColor(ContextCompat.getColor(context, R.color.black_1))
                            mAdapter?.updateRemindItems()
                            setMainPageMessageRedPoint(true)
                        }
                        // A later page with nothing new switches to PULL_FROM_START, which stops
                        // pull-up loading; the next pull-down sets the mode back to BOTH.
                        if ((messageNoticeBeans == null || messageNoticeBeans.size == 0) && (messageRemindBeans == null || messageRemindBeans.size == 0)) {
                            rvContent?.mode = PullToRefreshBase.Mode.PULL_FROM_START
                        }
                    }
                    // Advanced only after a parsed response, so a failed or unparsable request
                    // leaves mPage unchanged and the next pull-up asks for the same page again.
                    mPage++
                } else {
                    ToastUtils.showToast("数据异常")
                }
            }
        })
    }

    /**
     * 数据上报
     */
    private fun reportedData() {
        // Posts cgroup_migration_guide=1 to the discovery-config URL; both success and failure are
        // ignored.
        val urlParams = UrlParamsRequest()
        urlParams.put("cgroup_migration_guide", 1)
        val url = Constant.URL_SET_USER_DISCOVERY_CONFIG
        HttpManager.getInstance().post(object : JsonCallback(url, urlParams) {
            override fun onFailure(i: Int, s: String?) {

            }

            override fun onSucceed(s: String?) {

            }
        })
    }

    /**
     * 显示搬迁提示
     */
    private fun showMoveRemindDialog() {
        // The dialog is created once and reused; if it is already showing, it is dismissed and
        // then shown again.
        if (moveRemindDialog == null) {
            moveRemindDialog = MoveRemindDialog(context)
        }
        if (moveRemindDialog!!.isShowing) {
            moveRemindDialog?.dismiss()
        }
        moveRemindDialog?.show()


    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.iv_back -> activity?.finish()
            R.id.tv_other_company -> MessageOtherCompanyActivity.start(context)
            // A null bean with is_all 1 and remind 0 asks the server to mark every message read.
            R.id.tv_read_all_message -> {
                // 全部标记为已读
                readMessage(null,0,1,0)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration happens in onResume, so it may never have happened; the check avoids
        // unregistering a subscriber that was not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_message_one
    }

    /**
     * queryMessageBean first updates an existing remind with the same id. Example: a bean with a
     * new id and change_type 1 is inserted at index 0; a matching id with change_type 2 is removed
     * and not re-added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageBean: MessageBean) {
        if (!queryMessageBean(messageBean)) {
            if (messageBean.change_type == 1) {
                mShowRemindDatas.add(0, messageBean)
            }
        }
        mAdapter?.updateRemindItems()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(updateUserInfoEvent: UpdateUserInfoEvent) {
        // When logged in, it clears the banner and reloads from page 1; when logged out, it shows
        // the no-data layout.
        if (UserAccout.isLogin()) {
            showData(true)
            newNoticeCount = 0
            MessageFragment.needRefresh = false
            view!!.findViewById<TextView>(R.id.tv_new_notice_hite).visibility = View.GONE
            mPage = 1
            getDataFromNet()
        } else {
            showData(false)
            setMainPageMessageRedPoint(false)
        }
    }

    /**
     * Registers for events on every resume. If the new-notice banner is visible, it scrolls to the
     * top and puts the list into its refreshing state.
     */
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (view?.findViewById<TextView>(R.id.tv_new_notice_hite) != null) {
            //有新消息，向下滑动
            if (view!!.findViewById<TextView>(R.id.tv_new_notice_hite).visibility == View.VISIBLE) {
                rvContent?.refreshableView?.scrollToPosition(0)
                rvContent?.setRefreshing()
            }
        }
    }

    /**
     * Creating the adapter only when it is null keeps it bound to the same lists. rvContent comes
     * from initArguments; if it is still null here, the adapter is created but never attached.
     */
    override fun initViews() {

        if (mAdapter == null) {
            mAdapter = MessageAdapter(context, mShowNoticeDatas, mShowRemindDatas,mShowRemindRealDatas)
            rvContent?.refreshableView?.adapter = mAdapter
        }
    }

    /**
     * Clicks for back, read-all and other-company go to onClick. The item listener is attached
     * only if mAdapter already exists, so initViews must run before this.
     */
    override fun initEvents() {
        view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_read_all_message).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_other_company).setOnClickListener(this)
        rvContent?.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                newNoticeCount = 0
                view?.findViewById<TextView>(R.id.tv_new_notice_hite)?.visibility = View.GONE
                // The reload is posted to the view's queue; it restores BOTH mode, undoing
                // PULL_FROM_START, and restarts from page 1.
                rvContent?.post(Runnable {
                    rvContent?.mode = PullToRefreshBase.Mode.BOTH
                    mPage = 1
                    getDataFromNet()
                })

            }

            // mPage already holds the next page, because each successful load increments it.
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                getDataFromNet()
            }
        })

        if (mAdapter != null) {
            mAdapter!!.setOnItemClickListener(object : MessageAdapter.OnItemClickListener {

                /**
                 * Item 长按
                 *
                 * @param dataPosition 数据下标
                 */
                override fun onItemLongClick(view: View?, position: Int,dataPosition:Int,type: Int) {

                    // Long presses on type 1 (remind) items are ignored; other types index into
                    // the notice list, with a bounds check for stale positions.
                    if (type == 1) {
                        return
                    }
                    if (dataPosition < mShowNoticeDatas.size) {
                        val messageBean = mShowNoticeDatas[dataPosition]
                        deleteMessageDialog(messageBean)
                    }
                }

                /**
                 * Item 点击
                 *
                 * @param dataPosition 数据下标
                 */
                override fun onItemClick(view: View?, position: Int,dataPosition:Int,type: Int) {
                    // Type 1 items come from mShowRemindRealDatas and all others from the notice
                    // list. A non-empty link is logged and opened, with an update-needed toast if
                    // it cannot be handled. Unread items are then marked read with remind 1 or 2.
                    if (type == 1) {
                        if (dataPosition < mShowRemindRealDatas.size) {
                            val messageBean = mShowRemindRealDatas[dataPosition]
                            if (!TextUtils.isEmpty(messageBean.link)) {
                                setEvent(messageBean.link)
                                if (!Utils.processUrlJump(context, messageBean.link))
                                    ToastUtils.showSingletonToast(R.string.app_need_update)
                            }
                            if (messageBean.read_status == 0) {
                                readMessage(messageBean,position,0,1)
                            }
                        }

                    } else {
                        if (dataPosition < mShowNoticeDatas.size) {
                            val messageBean = mShowNoticeDatas[dataPosition]
                            if (!TextUtils.isEmpty(messageBean.link)) {
                                setEvent(messageBean.link)
                                if (!Utils.processUrlJump(context, messageBean.link))
                                    ToastUtils.showSingletonToast(R.string.app_need_update)
                            }

                            if (messageBean.read_status == 0) {
                                readMessage(messageBean,position,0,2)
                            }
                        }

                    }
                }
            })

        }


    }

    override fun initArguments() {
        // Finds the pull-to-refresh list, enables pulling in both directions and sets up the empty
        // view and the statistics info.
        rvContent = contentLayout.findViewById<View>(R.id.recycler_view) as PullToRefreshRecyclerView
        rvContent?.mode = PullToRefreshBase.Mode.BOTH

        setEmptyView(R.mipmap.x_img_map_no_data, "暂无内容")
        setStatInfo("14000000", "news")
    }

    /**
     * Shows content for a logged-in user and loads page 1 only the first time; logged-out users
     * see the no-data layout.
     */
    override fun loadData() {
        showContent()
        if (UserAccout.isLogin()) {
            showData(true)
            if (isFirstLoad) {
                isFirstLoad = false
                mPage = 1
                getDataFromNet()
            }
        } else {
            showData(false)
            setMainPageMessageRedPoint(false)
        }
    }

    /**
     * Scans reminds from the end for the bean's id. change_type 1 replaces the match and returns
     * true; change_type 2 removes it and returns false. An empty id or no match returns false. A
     * null argument throws at the !! check.
     */
    private fun queryMessageBean(unNeedBean: MessageBean?): Boolean {
        if (!TextUtils.isEmpty(unNeedBean!!.id)) {
            if (mShowRemindDatas.size > 0)
                for (i in mShowRemindDatas.size - 1 downTo 0) {
                    if (unNeedBean.id == mShowRemindDatas[i].id && unNeedBean.change_type == 1) {
                        mShowRemindDatas[i] = unNeedBean
                        return true
                    } else if (unNeedBean.id == mShowRemindDatas[i].id && unNeedBean.change_type == 2) {
                        mShowRemindDatas.removeAt(i)
                        return false
                    }
                }

        }
        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventBusBean: EventBusBean) {

        // A successful login does the same reset and page-1 reload as a logged-in UserAccout
        // update.
        if (eventBusBean.isLoginSuccess) {
            showData(true)
            newNoticeCount = 0
            MessageFragment.needRefresh = false
            view!!.findViewById<TextView>(R.id.tv_new_notice_hite).visibility = View.GONE
            mPage = 1
            getDataFromNet()
        }
    }
    /**
     * 删除消息
     */
    private fun deleteMessageDialog(messageBean: MessageBean) {
        // Only the confirm button calls deleteMessage; cancel and back just close the dialog.
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.tip)
        builder.setCancelable(true)
        builder.setMessage("确认删除该条消息吗？")
        builder.setNegativeButton(R.string.cancel, null)
        builder.setPositiveButton(R.string.dialog_confirm, DialogInterface.OnClickListener { dialog, which ->
            deleteMessage(messageBean)

        })
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Does nothing once the view is destroyed, since network callbacks that call it can arrive
     * late.
     */
    private fun showData(isShowData: Boolean) {
        // true shows the read-all button and the list; false hides both and shows the no-data
        // layout.
        view?.findViewById<TextView>(R.id.tv_read_all_message)?.visibility = if (isShowData) View.VISIBLE else View.GONE
        view?.findViewById<LinearLayout>(R.id.ll_show_content)?.visibility = if (isShowData) View.VISIBLE else View.GONE
        view?.findViewById<LinearLayout>(R.id.ll_show_no_data)?.visibility = if (isShowData) View.GONE else View.VISIBLE

    }

    override fun onUserVisibilityChanged(isVisibleToUser: Boolean) {

        // Same banner check as onResume: a visible banner scrolls to the top and starts
        // refreshing.
        if (view?.findViewById<TextView>(R.id.tv_new_notice_hite) != null) {
            //有新消息，向下滑动
            if (view!!.findViewById<TextView>(R.id.tv_new_notice_hite).visibility == View.VISIBLE) {
                rvContent?.refreshableView?.scrollToPosition(0)
                rvContent?.setRefreshing()
            }
        }
        // The saved flag is cleared before the dialog is shown, so the move reminder appears at
        // most once while the flag stays false.
        if (UserAccout.isLogin() && isVisibleToUser && UserAccout.getUserMoveRemind()) {
            UserAccout.saveUserMoveRemind(false)
            showMoveRemindDialog()
            reportedData()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(receivePushEvent: ReceivePushEvent) {
        // Each push adds one to the banner count, for example three pushes give "收到3条新消息". When
        // both lists are empty, it starts refreshing right away instead of waiting for a pull.
        newNoticeCount++
        view?.findViewById<TextView>(R.id.tv_new_notice_hite)?.text = "收到${newNoticeCount}条新消息，下拉刷新获得"
        view?.findViewById<TextView>(R.id.tv_new_notice_hite)?.visibility = View.VISIBLE
        if (mShowRemindDatas.size == 0
                && mShowNoticeDatas.size == 0) {
            rvContent?.setRefreshing()
        }
    }

    /**
     * 设置事件
     */
    private fun setEvent(value: String) {
        // Logs a news_link event with the clicked link under this fragment's statistics category.
        val map = hashMapOf(Pair("link", value))
        EventStatistics.getInstance().logEvent(statCategory, "news_link", System.currentTimeMillis(), 0L, map)
    }

    /**
     * 标记消息已读
     */
    private fun readMessage(messageBean: MessageBean?,position:Int,isAll:Int,remind:Int) {
        // A click on one unread notice sends timestamp, is_all=0, remind=2 and its id; the
        // read-all button sends is_all=1, remind=0 and no id.
        val url_note = Constant.URL_GET_MESSAGE_READ
        val urlParams = UrlParamsRequest()
        urlParams.put("timestamp", timestamp)
        urlParams.put("is_all", isAll)
        urlParams.put("remind", remind)
        if (messageBean != null) {
            urlParams.put("id", messageBean.id)
        }
        HttpManager.getInstance().post(object : JsonCallback(url_note, urlParams) {

            override fun onFailure(i: Int, s: String?) {
                ToastUtils.getToast(s).show()
            }

            override fun onSucceed(s: String?) {
                // Marks every item in the notice and remind lists read locally and disables the
                // read-all button; mShowRemindRealDatas is not touched here.
                if (isAll == 1) {
                    ToastUtils.showToast("已标记全部已读")
                    mShowNoticeDatas.forEach {
                        it.read_status = 1
                    }
                    mShowRemindDatas.forEach {
                        it.read_status = 1
                    }
                    (view!!.findViewById<TextView>(R.id.tv_read_all_message)).isClickable=false
                    (view!!.findViewById<TextView>(R.id.tv_read_all_message))
                            .setTextColor(ContextCompat.getColor(context, R.color.message_read_color))
                    mAdapter?.updateRemindItems()
                    setMainPageMessageRedPoint(false)
                } else {
                    // Only the tapped bean is updated, and only its adapter position is redrawn.
                    messageBean?.read_status = 1
                    mAdapter?.notifyItemChanged(position)
                }
            }
        })
    }
    /**
     * 删除信息
     */
    private fun deleteMessage(messageBean: MessageBean) {
        // Asks the server to delete the message by id; the local lists change only if the request
        // succeeds.
        val url_note = Constant.URL_GET_MESSAGE_DELETE
        val urlParams = UrlParamsRequest()
        urlParams.put("id", messageBean.id)
        HttpManager.getInstance().post(object : JsonCallback(url_note, urlParams) {

            override fun onFailure(i: Int, s: String?) {
                ToastUtils.getToast(s).show()
            }

            override fun onSucceed(s: String?) {
                // Removes the bean from whichever list holds it. Afterwards, if both lists are
                // empty, the list starts refreshing to load more.
                if (mShowNoticeDatas.contains(messageBean)) {
                    mShowNoticeDatas.remove(messageBean)
                }
                if (mShowRemindDatas.contains(messageBean)) {
                    mShowRemindDatas.remove(messageBean)
                }
                mAdapter?.updateRemindItems()
                if (hasUnreadNotice()) {
                    setMainPageMessageRedPoint(true)
                } else {
                    setMainPageMessageRedPoint(false)
                }
                if (mShowNoticeDatas.size == 0
                        && mShowRemindDatas.size == 0) {
                    rvContent?.setRefreshing()
                }
            }
        })
    }

    private fun setMainPageMessageRedPoint(isHaveNewMessage: Boolean) {
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


}
