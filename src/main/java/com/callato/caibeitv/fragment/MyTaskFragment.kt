/*
 * Shows a paged, pull-to-refresh list of tasks for one cgroup id, loaded from the task-items URL
 * with filter_type=can_manage. Every load path shares the paging state held in mPage and
 * mShowDatas. Pull down, retry and EventBus refresh events reset mPage to 1 and restore both pull
 * directions, while pull up just requests the next page. Item clicks open the details or data
 * screens. Delete asks for confirmation, posts a delete request, removes the item locally and
 * broadcasts a refresh event.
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
import com.callato.caibeitv.adapter.MyTaskAdapter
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
import java.util.ArrayList

class MyTaskFragment : BaseOneFragment() {
    private var rvContent: PullToRefreshRecyclerView? = null
    private var mAdapter: MyTaskAdapter? = null

    /**
     * Set on the first successful fetch, so loadData starts the automatic first load only once.
     */
    private var isLoadedOnce = false
    /**
     * Next page to request, where 1 means the response replaces the list. It grows after each
     * success, so it becomes 2 once the first page arrives.
     */
    private var mPage = 1
    private var cgroupId = ""

    /**
     * This same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged instead of being reassigned.
     */
    private var mShowDatas = ArrayList<TaskBean>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_task
    }

    override fun onResume() {
        super.onResume()
        // The isRegistered check is needed because onResume runs repeatedly. Unregistering happens
        // only in onDestroy, so events still arrive while the fragment is paused.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(busBean: EventBusBean) {
        // Either flag reloads from page 1. Resetting to BOTH re-enables pull-up in case an empty
        // page had switched it off.
        if (busBean.isRefreshMyTask || busBean.isSubmitTaskSuccess) {
            rvContent?.setMode(PullToRefreshBase.Mode.BOTH)
            mPage = 1
            this@MyTaskFragment.getDataFromNet()
        }
    }

    override fun initViews() {
        // Reads the id stored by newInstance; the !! throws if the fragment was created without
        // arguments.
        cgroupId = arguments!!.getString(CGROUP_ID)
        if (mAdapter == null) {
            mAdapter = MyTaskAdapter(context, mShowDatas)
            // The adapter is attached only if initArguments has already found rvContent; otherwise
            // the safe call skips it.
            rvContent?.refreshableView?.adapter = mAdapter
        }

    }

    override fun initEvents() {
        rvContent?.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {

            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                rvContent?.post {
                    rvContent?.setMode(PullToRefreshBase.Mode.BOTH)
                    mPage = 1
                    getDataFromNet()
                }
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                getDataFromNet()
            }
        })
        
        mAdapter?.setOnItemClickListener(object : MyTaskAdapter.OnItemClickListener {
            override fun onContentClick(view: View?, position: Int) {
                // Positions index mShowDatas directly, relying on the adapter showing that list in
                // the same order.
                val bean = mShowDatas[position]
                TaskDetailsActivity.showActivity(context, bean.id.toString(), cgroupId)
            }

            override fun onActionClick(view: View?, position: Int) {
                // The clicked view's id chooses between the data screen and the delete
                // confirmation; any other id is ignored.
                when (view?.id) {
                    R.id.ll_task_data -> {
                        skipToTaskData(position)
                    }
                    R.id.ll_task_delete -> {
                        DeleteDialog(position)
                    }
                }
            }
        })
    }

    override fun initArguments() {
        rvContent = contentLayout.findViewById<View>(R.id.recycler_view) as PullToRefreshRecyclerView
        rvContent?.setMode(PullToRefreshBase.Mode.BOTH)
        setEmptyView(0, "暂无发起作业")
    }

    override fun loadData() {
        // The first fetch waits until the view exists and is visible, and is not repeated after a
        // success.
        if (viewCreated && userVisible && !isLoadedOnce) {
            getDataFromNet()
        }
    }

    override fun retryLoad() {
        super.retryLoad()
        // Posting defers the reset and reload to the view's message queue.
        rvContent?.post {
            rvContent?.setMode(PullToRefreshBase.Mode.BOTH)
            mPage = 1
            getDataFromNet()
        }
    }

    /**
     * 从网络获取数据
     */
    private fun getDataFromNet() {
        // With cgroupId 7 and mPage 2, the query becomes ?cgroup=7&filter_type=can_manage&page=2.
        val url = (Constant.URL_GET_PRACTICAL_TASK_ITEMS + "?cgroup=" + cgroupId
                + "&filter_type=can_manage"
                + "&page=" + mPage)
        HttpManager.getInstance().get(object : JsonCallback(url, null) {
            override fun onFailure(codeKey: Int, errorMsg: String?) {
                // If items are already shown, a failure only ends the refresh and keeps the list;
                // with nothing shown, the no-network view replaces it. mPage is unchanged, so the
                // next pull asks for the same page.
                if (mShowDatas.size > 0) {
                    rvContent?.onRefreshComplete()
                } else {
                    showNoNet()
                }
                ToastUtils.getToast(errorMsg).show()
            }

            override fun onSucceed(data: String?) {
                isLoadedOnce = true
                rvContent?.onRefreshComplete()
                // The TypeReference keeps the generic TaskBean type for fastjson; the resulting
                // list may be null.
                val tBean = JSON.parseObject<DataBean<TaskBean>>(data, object : TypeReference<DataBean<TaskBean>>() {

                })
                val items = tBean.list
                if (mPage == 1) {
                    mShowDatas.clear()
                    if (items == null || items.size == 0) {
                        // 数据为空 显示没有数据
                        showNoData()
                    } else {
                        mShowDatas.addAll(items)
                        mAdapter?.notifyDataSetChanged()
                        showContent()
                    }
                } else {
                    if (items == null || items.size == 0) {
                        // An empty later page marks the end: only pull-down stays enabled until a
                        // reset to BOTH.
                        rvContent?.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                    } else {
                        mShowDatas.addAll(items)
                        mAdapter?.notifyDataSetChanged()
                        showContent()
                    }
                }
                // Advances after every success, even when the page was empty.
                mPage++
            }
        })
    }

    fun DeleteDialog(position: Int) {
        // The first listener does nothing. The second reads the item by position only when the
        // user confirms.
        DialogUtils.showConfirmDialog(activity, "确定要删除吗？", DialogInterface.OnClickListener { dialog, which -> }, DialogInterface.OnClickListener { dialog, which ->
            val bean = mShowDatas[position]
            deleteTaskRequest(bean)
        })
    }

    fun skipToTaskData(i: Int) {
        val bean = mShowDatas[i]
        TaskDataActivity.showActivity(context, bean.id.toString(), cgroupId)
    }

    private fun deleteTaskRequest(task: TaskBean) {
        // The progress dialog stays up for the request and is dismissed in both callbacks.
        val dialog = DialogUtils.createProgressDialog(context)
        dialog.show()
        val url = Constant.URL_GET_PRACTICAL_TASK_DELETE
        val params = UrlParamsRequest()
        params.put("cgroup", cgroupId)
        params.put("job_item", task.id)
        HttpManager.getInstance().post(object: JsonCallback(url, params) {
            override fun onFailure(codeKey: Int, errorMsg: String?) {
                dialog.dismiss()
                ToastUtils.getToast(errorMsg).show()
            }

            override fun onSucceed(data: String?) {
                dialog.dismiss()
                // remove uses TaskBean equality and drops the first matching entry.
                mShowDatas.remove(task)
                if (mShowDatas.size == 0) showNoData()
                val bean = EventBusBean()
                // This sets isRefreshAllTask rather than isRefreshMyTask, so this fragment's own
                // onEvent does not reload on it.
                bean.isRefreshAllTask = true
                EventBus.getDefault().post(bean)
                mAdapter?.notifyDataSetChanged()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        private val CGROUP_ID = "cgroup_id"

        @JvmStatic
        fun newInstance(id: String): MyTaskFragment {
            val args = Bundle()
            args.putString(CGROUP_ID, id)
            val fragment = MyTaskFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
