/*
 * Shows a paged, pull-to-refresh list of tasks for one group id and lets the user open, inspect or
 * delete each one. getDataFromNet requests page mPage for cgroup_id; its callback replaces
 * mShowDatas on page 1 or appends on later pages, notifies the adapter, then advances mPage.
 * Pull-down, retryLoad and matching EventBus events all reset mPage to 1 and restore BOTH mode
 * before reloading. Deleting posts a request, removes the bean locally, and broadcasts an event
 * asking the other task list to refresh. EventBus registration happens in onResume and is undone
 * in onDestroy.
 */
package com.callato.caibeitv.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.TaskDataActivity
import com.callato.caibeitv.activity.TaskDetailsActivity
import com.callato.caibeitv.adapter.AllTaskAdapter
import com.callato.caibeitv.entity.DataBean
import com.callato.caibeitv.entity.EventBusBean
import com.callato.caibeitv.entity.TaskBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AllTaskFragment : BaseOneFragment() {
    private var mAdapter: AllTaskAdapter? = null
    private var rv_content: PullToRefreshRecyclerView? = null

    /**
     * Set only on a successful response, so a failed first load leaves it false and a later
     * loadData tries again.
     */
    private var isLoadedOnce = false
    /**
     * Next page to request, not the last one shown: after pages 1 and 2 succeed it is 3, and a
     * reset puts it back to 1.
     */
    private var mPage = 1
    private var cgroup_id = ""
    /**
     * Click handlers index this list by adapter position, and the callbacks clear and append to
     * this same object instead of replacing it.
     */
    private var mShowDatas: ArrayList<TaskBean> = ArrayList()

    private fun getDataFromNet() {
        val url = Constant.URL_GET_PRACTICAL_TASK_ITEMS + "?cgroup=" + cgroup_id + "&filter_type=all&page=" + mPage
        val client = object : JsonCallback(url, null) {
            override fun onFailure(code: Int, message: String?) {
                // With rows already shown, a failure only stops the spinner and keeps them; with
                // none, the no-network view replaces the list.
                if (mShowDatas.size > 0) {
                    rv_content?.onRefreshComplete()
                } else {
                    showNoNet()
                }
                ToastUtils.getToast(message).show()
            }

            override fun onSucceed(response: String?) {
                isLoadedOnce = true
                rv_content?.onRefreshComplete()
                // The TypeReference keeps the generic TaskBean element type that a plain class
                // argument would lose.
                val dataBean = JSON.parseObject(response, object : TypeReference<DataBean<TaskBean>>() {}) as DataBean<TaskBean>
                val list = dataBean.list
                // Page 1 replaces everything, and an empty or missing first page shows the empty
                // view.
                if (mPage == 1) {
                    mShowDatas.clear()
                    if (list == null || list.size == 0) {
                        showNoData()
                    } else {
                        mShowDatas.addAll(list)
                        mAdapter?.notifyDataSetChanged()
                        showContent()
                    }
                } else {
                    if (list != null && list.size != 0) {
                        mShowDatas.addAll(list)
                        mAdapter?.notifyDataSetChanged()
                        showContent()
                    } else {
                        // An empty later page marks the end, so pull-up loading stays disabled
                        // until a reset sets BOTH again.
                        rv_content?.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                    }
                }
                // Runs in every success branch, including an empty page, so a failure never
                // advances the page.
                mPage++
            }
        }
        HttpManager.getInstance().get(client)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_task
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration happens in onResume, so this check avoids unregistering a fragment that
        // never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(busBean: EventBusBean) {
        // The event posted after a delete sets only isRefreshMyTask, which this check ignores, so
        // a delete here does not reload this list.
        if (busBean.isRefreshAllTask || busBean.isSubmitTaskSuccess) {
            rv_content?.setMode(PullToRefreshBase.Mode.BOTH)
            mPage = 1
            getDataFromNet()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun initViews() {
        // Throws if the fragment was built without the argument that newInstance supplies.
        cgroup_id = arguments!!.getString(CGROUP_ID)
        // rv_content must already be found by initArguments, otherwise the adapter is created but
        // never attached, and this check stops a second attempt.
        if (mAdapter == null) {
            mAdapter = AllTaskAdapter(context, mShowDatas)
            rv_content?.refreshableView?.adapter = mAdapter
        }
    }

    override fun initEvents() {
        rv_content?.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // The reset and request run on the view's message queue rather than inside the
                // refresh callback.
                rv_content?.post {
                    rv_content?.setMode(PullToRefreshBase.Mode.BOTH)
                    mPage = 1
                    getDataFromNet()
                }
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) { //上拉加载
                // Uses the current mPage, which already points past the last loaded page.
                getDataFromNet()
            }
        })
        mAdapter?.setOnItemClickListener(object : AllTaskAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                val bean = mShowDatas[position]
                TaskDetailsActivity.showActivity(context, bean.id.toString() + "", cgroup_id)
            }

            override fun onItemChildClick(view: View?, position: Int) {
                // Clicks on any other child view id are ignored.
                when (view?.id) {
                    R.id.ll_task_data -> onDataToSkip(position)
                    R.id.ll_task_delete -> DeleteDialog(position)
                }
            }
        })
    }

    override fun initArguments() {
        rv_content = contentLayout.findViewById<View>(R.id.recycler_view) as PullToRefreshRecyclerView
        rv_content?.setMode(PullToRefreshBase.Mode.BOTH)
        setEmptyView(0, "暂无作业")
    }

    override fun loadData() {
        // Loads once, when the view exists and the fragment is visible; later reloads come from
        // refresh, retry or events.
        if (viewCreated && userVisible && !isLoadedOnce) {
            getDataFromNet()
        }
    }

    override fun retryLoad() {
        super.retryLoad()
        // Same reset as pull-down: BOTH mode, page 1, fresh request.
        rv_content?.post {
            rv_content?.setMode(PullToRefreshBase.Mode.BOTH)
            mPage = 1
            getDataFromNet()
        }
    }

    fun DeleteDialog(position: Int) {
        // The cancel listener does nothing; only the confirm listener sends the delete.
        DialogUtils.showConfirmDialog(activity, "确定要删除吗？", DialogInterface.OnClickListener { _, _ -> },
                DialogInterface.OnClickListener { dialog, which ->
                    val bean = mShowDatas[position]
                    // The bean is looked up when confirmed, so position must still be valid in
                    // mShowDatas at that moment.
                    deleteTaskRequest(bean)
                })
    }

    fun onDataToSkip(position: Int) {
        val bean = mShowDatas[position]
        TaskDataActivity.showActivity(context, bean.id.toString() + "", cgroup_id)
    }

    private fun deleteTaskRequest(bean: TaskBean) {
        val progressDialog = DialogUtils.createProgressDialog(context)
        progressDialog.show()
        val deleteUrl = Constant.URL_GET_PRACTICAL_TASK_DELETE
        val request = UrlParamsRequest()
        request.put("cgroup", cgroup_id)
        request.put("job_item", bean.id)
        val post = object : JsonCallback(deleteUrl, request) {
            override fun onFailure(code: Int, message: String?) {
                progressDialog.dismiss()
                ToastUtils.getToast(message).show()
            }

            override fun onSucceed(response: String?) {
                progressDialog.dismiss()
                // Removes by object, so later rows shift down and the adapter is notified below.
                mShowDatas.remove(bean)
                if (mShowDatas.size == 0) {
                    showNoData()
                }
                //通知刷新我的作业列表
                val eventBean = EventBusBean()
                eventBean.isRefreshMyTask = true
                // Other subscribers with a refresh flag for their own list can reload it after
                // this delete.
                EventBus.getDefault().post(eventBean)
                mAdapter?.notifyDataSetChanged()
            }
        }
        HttpManager.getInstance().post(post)
    }

    companion object {
        /**
         * Shared key between newInstance, which writes it, and initViews, which reads it.
         */
        private val CGROUP_ID = "cgroup_id"

        @JvmStatic
        fun newInstance(id: String): AllTaskFragment {
            val args = Bundle()
            args.putString(CGROUP_ID, id)
            val fragment = AllTaskFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
