/*
 * Shows one task's submission records as a pull-to-refresh list, with summary counts for
 * submitted, unsubmitted and completion ratio. showActivity fetches page 1 behind a progress
 * dialog and opens the screen with that result in the intent. initData seeds the list from the
 * intent, so paging continues from page 2. Pull-down and a received examined event reset to page 1
 * and reload. Pull-up fetches the current page, and every successful response advances the page
 * counter. onCreate runs initView, initData and initEvent in that order, because initEvent needs
 * the adapter that initData creates.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.gyf.barlibrary.ImmersionBar
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.TaskDataAdapter
import com.callato.caibeitv.entity.EventBusBean
import com.callato.caibeitv.entity.TaskDataListBean
import com.callato.caibeitv.entity.TaskResultBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 任务数据
 */
class TaskDataActivity : BaseActivity(),View.OnClickListener {
    /**
     * Backing list shared by reference with TaskDataAdapter, so it is only cleared and appended in
     * place, never reassigned.
     */
    private val mShowDatas = ArrayList<TaskDataListBean>()
    private var mAdapter: TaskDataAdapter? = null
    private var cgroupId = ""
    private var taskId = ""
    /**
     * Next page to request; starts at 2 because page 1 arrives through the intent. Pull-down sets
     * it to 1, and each success adds one, so a refresh followed by one pull-up requests pages 1
     * then 2 and leaves 3.
     */
    private var mPage = 2

    companion object {
        private val TASK_RESULT_BEAN = "TaskResultBean"
        private val CGROUP_ID = "cgroup_id"
        private val TASK_ID = "task_id"

        /**
         * The activity starts only after the first-page request succeeds. On failure the dialog is
         * dismissed, the message is toasted and no screen opens.
         */
        fun showActivity(mContext: Context,task_id:String,cgroup_id: String) {
            val dialog: Dialog = DialogUtils.createProgressDialog(mContext)
            dialog.show()
            HttpManager.getInstance()
                    .get(object : JsonCallback(Constant.URL_GET_PRACTICAL_TASK_RESULT + "?cgroup=$cgroup_id&job_item=$task_id"+"&need_overview_data=1&page=1",null) {
                        override fun onFailure(code: Int, message: String?) {
                            dialog.dismiss()
                            ToastUtils.getToast(message).show()
                        }

                        override fun onSucceed(response: String?) {
                            dialog.dismiss()
                            val result = JSON.parseObject(response,TaskResultBean::class.java)
                            val intent = Intent(mContext, TaskDataActivity::class.java)
                            // Read back in initData with getSerializableExtra and cast to
                            // TaskResultBean.
                            intent.putExtra(TASK_RESULT_BEAN,result)
                            intent.putExtra(CGROUP_ID,cgroup_id)
                            intent.putExtra(TASK_ID,task_id)
                            mContext.startActivity(intent)
                        }
                    })
        }
    }

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.iv_back -> finish()
        }
    }

    /**
     * 从网络获取数据
     */
    private fun getDataFromNet() {
        HttpManager.getInstance()
                .get(object : JsonCallback(Constant.URL_GET_PRACTICAL_TASK_RESULT + "?cgroup=$cgroupId&job_item=$taskId"+"&need_overview_data=1&page=$mPage",null) {
                    override fun onFailure(code: Int, message: String?) {
                            // The refresh indicator is ended on failure as well as success so it
                            // does not keep spinning. mPage is left unchanged, so the next pull
                            // retries the same page.
                            findViewById<PullToRefreshRecyclerView>(R.id.rv_content)?.onRefreshComplete()
                        ToastUtils.getToast(message).show()
                    }

                    override fun onSucceed(response: String?) {
                        findViewById<PullToRefreshRecyclerView>(R.id.rv_content)?.onRefreshComplete()
                        val result = JSON.parseObject(response,TaskResultBean::class.java)
                        val overviewData = result?.overview_data
                        overviewData?.apply {
                            findViewById<TextView>(R.id.tv_submit).apply {
                                text = "${complete_count}"
                            }
                            findViewById<TextView>(R.id.tv_unsubmit).apply {
                                text = "${unfinished_count}"
                            }
                            findViewById<TextView>(R.id.tv_finish).apply {
                                text = "${complete_ratio}"
                            }
                        }

                        val list = result?.list
                        // Page 1 means a full refresh: the list is replaced, and an empty result
                        // leaves an empty list. Any other page appends to it.
                        if (mPage == 1) {
                            mShowDatas.clear()
                            if (list == null || list?.size == 0) {
                                //无数据
                                mAdapter?.notifyDataSetChanged()
                            } else {
                                mShowDatas.addAll(list)
                                mAdapter?.notifyDataSetChanged()
                            }
                        } else {
                            //加载更多
                            if (list == null || list?.size == 0) {
                                //没有更多数据
                                findViewById<PullToRefreshRecyclerView>(R.id.rv_content)?.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                            } else {
                                mShowDatas.addAll(list)
                                mAdapter?.notifyDataSetChanged()
                            }
                        }
                        // Runs after every success, even an empty one. For example, an empty page
                        // 4 still moves mPage to 5.
                        mPage++
                    }
                })
    }

    private fun initView() {
        ImmersionBar.with(this).titleBar(findViewById<RelativeLayout>(R.id.rl_titl)).init()
        findViewById<PullToRefreshRecyclerView>(R.id.rv_content)?.apply {
            // BOTH enables pull-down refresh and pull-up loading more.
            setMode(PullToRefreshBase.Mode.BOTH)
        }

    }

    private fun initData() {
        cgroupId = intent.getStringExtra(CGROUP_ID)
        taskId = intent.getStringExtra(TASK_ID)
        val result = intent.getSerializableExtra(TASK_RESULT_BEAN) as TaskResultBean
        result?.let {
            val list = result.list
            if (list != null && list.size > 0) {
                mShowDatas.addAll(list)
            }

            val overviewData = result.overview_data

            overviewData?.let {
                findViewById<TextView>(R.id.tv_submit).apply {
                    text = "${overviewData.complete_count}"
                }
                findViewById<TextView>(R.id.tv_unsubmit).apply {
                    text = "${overviewData.unfinished_count}"
                }
                findViewById<TextView>(R.id.tv_finish).apply {
                    text = "${overviewData.complete_ratio}"
                }
            }
        }

        // The adapter is created once over mShowDatas. Later loads only notify it of changes.
        if (mAdapter == null) {
            mAdapter = TaskDataAdapter(this, mShowDatas)
            findViewById<PullToRefreshRecyclerView>(R.id.rv_content)?.refreshableView?.adapter = mAdapter
        }
    }

    private fun initEvent() {
        findViewById<ImageView>(R.id.iv_back).apply {
            setOnClickListener(this@TaskDataActivity)
        }
        mAdapter?.setOnItemClickListener(object:TaskDataAdapter.TaskItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // The position indexes mShowDatas directly, so adapter rows must stay in the same
                // order as this list.
                val task = mShowDatas[position]
                when (task.status) {
                    // Only status 2 or 3 opens the detail screen for that record's user id. Any
                    // other status shows a toast saying the assignment was not submitted.
                    2,3 -> {
                        val user = task.user
                        TaskFinishDetailsActivity.showActivity(this@TaskDataActivity,taskId,cgroupId, "${user.id}")
                    }
                    else -> {
                        ToastUtils.showToast("作业没有提交")
                    }
                }
            }
        })
        findViewById<PullToRefreshRecyclerView>(R.id.rv_content)?.setOnRefreshListener(object: PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // The reset is posted to the view's message queue, so it runs after the current
                // refresh callback returns. It restores BOTH in case pull-up had been disabled
                // when data ran out.
                findViewById<PullToRefreshRecyclerView>(R.id.rv_content)?.post(object:Runnable {
                    override fun run() {
                        findViewById<PullToRefreshRecyclerView>(R.id.rv_content)?.setMode(PullToRefreshBase.Mode.BOTH)
                        mPage = 1
                        getDataFromNet()
                    }
                })
            }

            // Uses the current mPage without resetting it, so this appends the next page.
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                getDataFromNet()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_data)
        initView()
        initData()
        initEvent()
    }

    /**
     * Unregistering happens here rather than in onStop, so events still arrive while the activity
     * is stopped but not destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground. The isRegistered check avoids
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)//注册
        }
    }

    /**
     * Delivered on the main thread, where the view and adapter calls in the reload must run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(busBean: EventBusBean) {
        // Only events flagged isExaminedSuccess trigger a reload. The reload repeats the pull-down
        // path, restarting from page 1 to pick up changed statuses.
        if (busBean.isExaminedSuccess) {
            findViewById<PullToRefreshRecyclerView>(R.id.rv_content)?.post(object:Runnable {
                override fun run() {
                    findViewById<PullToRefreshRecyclerView>(R.id.rv_content)?.setMode(PullToRefreshBase.Mode.BOTH)
                    mPage = 1
                    getDataFromNet()
                }
            })
        }
    }
}
