/*
 * Shows a training group's task list with a row of filter tabs, paging, pull to refresh and
 * per-task actions. showActivity fetches page 1 for type 0 before the screen opens and passes the
 * parsed result, the group id and the filter type in the Intent. initData fills the tabs and the
 * list from that result, and initEvent then wires tab clicks and pulls to getDataFromNet, which
 * reloads or appends through the shared mShowData, mPage and mType. Task clicks either open
 * another screen by task type or post a send or delete request. onCreate must call initView,
 * initData and initEvent in that order, because initEvent attaches listeners only to adapters that
 * initData has already created.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.TrainingGroupStudyDetailTagAdapter
import com.callato.caibeitv.adapter.TrainingGroupStudyTaskAdapter
import com.callato.caibeitv.entity.TrainingGroupStudyDetailTagBean
import com.callato.caibeitv.entity.TrainingGroupStudyTaskBean
import com.callato.caibeitv.entity.TrainingGroupStudyTaskDataBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.ui.view.RecycleViewDivider
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils

import java.util.ArrayList

class TrainingGroupStudyDetailActivity : BaseOneActivity() {
    /**
     * Tabs shown in the horizontal tag list. The tag adapter holds this same list, so changing
     * isSelect here shows up after notifyDataSetChanged.
     */
    private val mShowTag = ArrayList<TrainingGroupStudyDetailTagBean>()
    private var mTagAdapter: TrainingGroupStudyDetailTagAdapter? = null

    private var mAdapter: TrainingGroupStudyTaskAdapter? = null

    private var progressDialog: Dialog? = null
    /**
     * Tasks backing the task adapter. The list is cleared and refilled in place, never replaced,
     * so the adapter's reference stays valid.
     */
    private val mShowData = ArrayList<TrainingGroupStudyTaskBean>()
    private var group_id: String? = null
    private var filter_type: String? = null
    /**
     * Tab key sent as the type query parameter. It starts as "0" to match the type=0 request that
     * showActivity makes before launch.
     */
    private var mType = "0"
    /**
     * Next page to request. It starts at 2 because showActivity already loaded page 1. Each
     * successful load then adds one.
     */
    private var mPage = 2

    companion object {
        private const val TRAINING_GROUP_STUDY_TASK_DATA_BEAN = "training_group_study_task_data_bean"
        private const val GROUP_ID = "group_id"
        private const val FILTER_TYPE = "filter_type"

        @JvmStatic
        fun showActivity(context: Context, group_id: String, filter_type: String) {
            // The progress dialog belongs to the caller's context and is dismissed on both
            // outcomes before any activity starts.
            val progressDialog = DialogUtils.createProgressDialog(context)
            progressDialog.show()
            // Always asks for type 0 and page 1, so the first screen shows the default tab's first
            // page.
            val url = Constant.URL_GET_TRAINING_GROUP_TASK + "?cgroup=$group_id&type=0&filter_type=$filter_type&page=1"
            HttpManager.getInstance().get(object : JsonCallback(url, null) {
                override fun onFailure(errorNo: Int, strMsg: String?) {
                    progressDialog.dismiss()
                    ToastUtils.getToast(strMsg).show()
                }

                override fun onSucceed(result: String?) {
                    progressDialog.dismiss()
                    val taskData = JSON.parseObject(result, TrainingGroupStudyTaskDataBean::class.java)
                    // If parsing gives null, no screen opens and only the error toast appears.
                    if (taskData != null) {
                        val intent = Intent(context, TrainingGroupStudyDetailActivity::class.java)
                        // Passed as a Serializable extra and read back with getSerializableExtra
                        // in initData.
                        intent.putExtra(TRAINING_GROUP_STUDY_TASK_DATA_BEAN, taskData)
                        intent.putExtra(GROUP_ID, group_id)
                        intent.putExtra(FILTER_TYPE, filter_type)
                        context.startActivity(intent)
                    } else {
                        ToastUtils.showToast("数据错误")
                    }
                }
            })
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_group_study_detail)

        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        // Tabs scroll sideways. The adapter is set later, in initData, and only when tabs exist.
        findViewById<RecyclerView>(R.id.rv_tags).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        findViewById<PullToRefreshRecyclerView>(R.id.prrv_content).refreshableView.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 20, ContextCompat.getColor(this, R.color.background)))
        // BOTH enables pull-down refresh and pull-up paging. getDataFromNet narrows this to
        // PULL_FROM_START when a page comes back empty.
        findViewById<PullToRefreshRecyclerView>(R.id.prrv_content).setMode(PullToRefreshBase.Mode.BOTH)
    }

    private fun initData() {
        group_id = intent.getStringExtra(GROUP_ID)
        filter_type = intent.getStringExtra(FILTER_TYPE)
        // Without this bean the screen has nothing to show, so the else branch finishes the
        // activity.
        val trainingGroupStudyTaskDataBean = intent.getSerializableExtra(TRAINING_GROUP_STUDY_TASK_DATA_BEAN) as TrainingGroupStudyTaskDataBean?
        if (trainingGroupStudyTaskDataBean != null) {
            findViewById<TextView>(R.id.tv_title).text = trainingGroupStudyTaskDataBean.title
            val trainingGroupStudyDetailTagBeans = trainingGroupStudyTaskDataBean.tabs

            if (trainingGroupStudyDetailTagBeans != null && trainingGroupStudyDetailTagBeans.size > 0) {
                // Marks the first tab as selected so the tag adapter can highlight it. mType is
                // not read from this tab and keeps its initial value.
                trainingGroupStudyDetailTagBeans[0].isSelect = true
                mShowTag.clear()
                mShowTag.addAll(trainingGroupStudyDetailTagBeans)

                // Guards against a second adapter if initData runs again, which keeps the
                // RecyclerView bound to mShowTag.
                if (mTagAdapter == null) {
                    mTagAdapter = TrainingGroupStudyDetailTagAdapter(this, mShowTag)
                    findViewById<RecyclerView>(R.id.rv_tags).adapter = mTagAdapter
                }

            } else {
                // With no tabs the tag row is hidden, mTagAdapter stays null, and initEvent wires
                // no tab clicks.
                findViewById<ViewGroup>(R.id.rv_tags).visibility = View.GONE
            }

            val trainingGroupStudyTaskBeans = trainingGroupStudyTaskDataBean.list
            if (trainingGroupStudyTaskBeans != null && trainingGroupStudyTaskBeans.size > 0) {
                findViewById<LinearLayout>(R.id.prrv_content).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.GONE

                mShowData.clear()
                mShowData.addAll(trainingGroupStudyTaskBeans)
                refreshAdapter()
            } else {
                findViewById<LinearLayout>(R.id.prrv_content).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.VISIBLE
                // refreshAdapter still runs on an empty list so that mAdapter exists and initEvent
                // can attach the task listeners.
                refreshAdapter()
            }
        } else {
            ToastUtils.showToast("数据错误")
            finish()
        }
    }

    /**
     * The adapter is created once, on the first call, and bound to mShowData. Later calls only notify
     * it of changes.
     */
    private fun refreshAdapter() {
        if (mAdapter == null) {
            mAdapter = TrainingGroupStudyTaskAdapter(this, mShowData)
            findViewById<PullToRefreshRecyclerView>(R.id.prrv_content).refreshableView.adapter = mAdapter

        } else {
            mAdapter?.notifyDataSetChanged()
        }
    }
    private fun initEvent() {
        // Listeners are attached only if the adapters exist. initData creates mTagAdapter only
        // when there are tabs, and always creates mAdapter through refreshAdapter. If mTagAdapter
        // is null here, its clicks are never wired.
        mTagAdapter?.setOnItemClickListener(object : TrainingGroupStudyDetailTagAdapter.OnTagClickListener {
            // lastSelectPosition comes from the tag adapter. Clicking the tab that is already
            // selected does nothing.
            override fun onItemClick(view: View?, lastSelectPosition: Int, position: Int) {
                if (lastSelectPosition != position) {
                    val lastSelectTagBean = mShowTag[lastSelectPosition]
                    val newSelectTagBean = mShowTag[position]

                    lastSelectTagBean.isSelect = false
                    newSelectTagBean.isSelect = true

                    mTagAdapter?.setSelectedPosition(position)

                    // Switching tabs starts over at page 1 of the new key. Mode goes back to BOTH
                    // in case an earlier empty page limited it to pull-down.
                    mType = newSelectTagBean.key
                    mPage = 1
                    findViewById<PullToRefreshRecyclerView>(R.id.prrv_content)?.setMode(PullToRefreshBase.Mode.BOTH)

                    mTagAdapter?.notifyDataSetChanged()
                    // One dialog is created lazily and reused by tab switches, sendResult and
                    // deleteTaskRequest. getDataFromNet dismisses it on success and on failure.
                    if (progressDialog == null) {
                        progressDialog = DialogUtils.createProgressDialog(this@TrainingGroupStudyDetailActivity)
                    }
                    progressDialog?.show()
                    getDataFromNet(mType)
                }
            }
        })

        mAdapter?.setOnItemClickListener(object : TrainingGroupStudyTaskAdapter.OnTaskClickListener {
            override fun onDataClick(view: View?, position: Int) {
                // position indexes mShowData directly, so it relies on the adapter showing that
                // list in the same order.
                val trainingGroupStudyTaskBean = mShowData[position]
                taskData(trainingGroupStudyTaskBean)
            }

            override fun onSendResultClick(view: View?, position: Int) {
                val trainingGroupStudyTaskBean = mShowData[position]
                if (trainingGroupStudyTaskBean.type == 2) { // 只有考试类型才能发送结果
                    // The confirm button is the second listener. Cancel only closes the dialog.
                    DialogUtils.showConfirmDialog(this@TrainingGroupStudyDetailActivity, "确定发送吗？", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }, DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        sendResult(trainingGroupStudyTaskBean.asset_id)
                    })
                } else {
                    ToastUtils.showToast(R.string.app_need_update)
                }
            }

            override fun onDeleteClick(view: View?, position: Int) {
                val trainingGroupStudyTaskBean = mShowData[position]
                // The request is sent only after confirmation. The item leaves the list only when
                // the server reports success.
                DialogUtils.showConfirmDialog(this@TrainingGroupStudyDetailActivity, "确定要删除吗？",
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss(); deleteTask(trainingGroupStudyTaskBean) })
            }

            override fun onContentClick(view: View?, position: Int) {
                val trainingGroupStudyTaskBean = mShowData[position]
                skipToDetail(trainingGroupStudyTaskBean)
            }
        })

        // 下拉刷新页面 -- 设置下拉刷新监听
        findViewById<PullToRefreshRecyclerView>(R.id.prrv_content).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // The reset and reload run in a runnable posted to the view, after the refresh
                // callback has returned.
                findViewById<LinearLayout>(R.id.prrv_content)?.post {
                    // 重置状态
                    findViewById<PullToRefreshRecyclerView>(R.id.prrv_content)?.setMode(PullToRefreshBase.Mode.BOTH)

                    // Pull-down always reloads from page 1 with the current tab key, replacing the
                    // list on success.
                    mPage = 1

                    getDataFromNet(mType)
                }
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Pull-up asks for mPage as it stands. For example, right after launch that is
                // page 2, and on success mPage becomes 3.
                getDataFromNet(mType)
            }
        })
    }

    /**
     * Requires a non-empty group_id even though only app_rule is used. Utils.processUrlJump
     * returning false means the rule could not be handled, and the user is told the app needs an
     * update.
     */
    private fun skipToDetail(bean: TrainingGroupStudyTaskBean) {
        if (group_id.isNullOrEmpty()) {
            ToastUtils.showToast("数据错误")
        } else {
            if (!Utils.processUrlJump(this, bean.app_rule)) {
                ToastUtils.showToast(R.string.app_need_update)
            }
        }
    }

    /**
     * Chooses the statistics screen by the task's numeric type, always passing the group id and
     * asset id. The !! assertions rely on the emptiness check above. Type 4 has no screen, and any
     * type outside 1 to 8 shows the update-needed toast.
     */
    private fun taskData(bean: TrainingGroupStudyTaskBean) {
        if (group_id.isNullOrEmpty()) {
            ToastUtils.showToast("数据错误")
        } else {
            when (bean.type) {
                1 -> { // 课程
                    TrainingGroupCourseDataActivity.launch(this, group_id!!, bean.asset_id)
                }
                2 -> { // 考试
                    TrainingGroupExamDataActivity.start(this, group_id!!, bean.asset_id)
                }
                3 -> {
                    TrainingGroupQuestionDataActivity.launch(this, group_id!!, bean.asset_id)
                }
                4 -> {
                    // 无需处理
                }
                5 -> { // 签到
                    TGSignDataActivity.start(this, group_id!!, bean.asset_id)
                }
                6 -> { // 投票
                    TGVoteDataActivity.start(this, group_id!!, bean.asset_id)
                }
                7 -> {
                    // This launcher takes the asset id before the group id, unlike the other
                    // branches.
                    TaskDataActivity.showActivity(this, bean.asset_id, group_id!!)
                }
                8 -> { // 答疑
                    TrainingGroupQADataActivity.launch(this, group_id!!, bean.asset_id)
                }
                else -> {
                    ToastUtils.showToast(R.string.app_need_update)
                }
            }
        }
    }

    /**
     * Posts the exam id to release its results. The list is left unchanged, and only a toast
     * reports success.
     */
    private fun sendResult(id: String) {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()

        val urlParamsRequest = UrlParamsRequest()
        urlParamsRequest.put("exam", id)

        HttpManager.getInstance().post(object : JsonCallback(Constant.URL_POST_T_G_EXAM_RELEASE, urlParamsRequest) {
            override fun onSucceed(result: String?) {
                progressDialog?.dismiss()
                ToastUtils.showSingletonToast("发送成功")
            }

            override fun onFailure(errorNo: Int, strMsg: String?) {
                ToastUtils.showToast(strMsg)
                progressDialog?.dismiss()
            }
        })
    }

    private fun deleteTask(bean: TrainingGroupStudyTaskBean) {
        if (group_id.isNullOrEmpty()) {
            ToastUtils.showToast("数据错误")
        } else {
            // The !! holds because the check above rejected null and empty ids.
            deleteTaskRequest(bean, group_id!!)
        }
    }

    /**
     * The parameter shadows the field. The request names the group, asset and task type of the
     * item to delete.
     */
    private fun deleteTaskRequest(bean: TrainingGroupStudyTaskBean, group_id: String) {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()

        val urlParamsRequest = UrlParamsRequest()
        urlParamsRequest.put("cgroup", group_id)
        urlParamsRequest.put("asset_id", bean.asset_id)
        urlParamsRequest.put("type", bean.type)

        HttpManager.getInstance().post(object : JsonCallback(Constant.URL_POST_TRAINING_GROUP_DELETE_TASK, urlParamsRequest) {
            override fun onSucceed(result: String?) {
                progressDialog?.dismiss()

                // The bean is the same object taken from mShowData, so remove drops that entry
                // before the adapter is notified.
                mShowData.remove(bean)
                refreshAdapter()
            }

            override fun onFailure(errorNo: Int, strMsg: String?) {
                ToastUtils.showToast(strMsg)
                progressDialog?.dismiss()
            }
        })
    }

    /**
     * One loader serves tab switches, pull-down and pull-up. mPage decides whether the result
     * replaces the list (page 1) or is appended to it (later pages).
     */
    private fun getDataFromNet(type: String) {
        val url = "${Constant.URL_GET_TRAINING_GROUP_TASK}?cgroup=${group_id}&type=${type}&filter_type=${filter_type}&page=${mPage}"
        HttpManager.getInstance().get(object : JsonCallback(url, null) {
            override fun onSucceed(result: String?) {
                progressDialog?.dismiss()
                // Stops the pull indicator whether or not the body parses.
                findViewById<PullToRefreshRecyclerView>(R.id.prrv_content)?.onRefreshComplete()

                val trainingGroupStudyTaskDataBean = JSON.parseObject(result, TrainingGroupStudyTaskDataBean::class.java)
                if (trainingGroupStudyTaskDataBean != null) {
                    val trainingGroupStudyTaskBeans = trainingGroupStudyTaskDataBean.list
                    // Page 1 clears the list first. If it comes back empty, the empty view shows
                    // and pull-up is turned off, because there is nothing to page.
                    if (mPage == 1) { // 重刷
                        mShowData.clear()
                        if (trainingGroupStudyTaskBeans != null && trainingGroupStudyTaskBeans.size > 0) {
                            findViewById<LinearLayout>(R.id.prrv_content).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.GONE

                            mShowData.addAll(trainingGroupStudyTaskBeans)
                        } else {
                            findViewById<PullToRefreshRecyclerView>(R.id.prrv_content)?.setMode(PullToRefreshBase.Mode.PULL_FROM_START)

                            findViewById<LinearLayout>(R.id.prrv_content).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.VISIBLE
                        }
                    } else {
                        // On later pages an empty result means no more data. Mode becomes
                        // PULL_FROM_START until a pull-down or tab switch sets BOTH again.
                        if (trainingGroupStudyTaskBeans != null && trainingGroupStudyTaskBeans.size > 0) {
                            mShowData.addAll(trainingGroupStudyTaskBeans)
                        } else {
                            findViewById<PullToRefreshRecyclerView>(R.id.prrv_content)?.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                        }
                    }

                    // Incremented after every parsed response, even an empty one. For example, a
                    // pull-down sends page=1 and leaves mPage at 2.
                    mPage++

                    mAdapter?.notifyDataSetChanged()
                } else {
                    ToastUtils.showToast("数据错误")
                }
            }

            override fun onFailure(errorNo: Int, strMsg: String?) {
                progressDialog?.dismiss()
                findViewById<PullToRefreshRecyclerView>(R.id.prrv_content)?.onRefreshComplete()
                // On failure mPage and the list keep their values, so the next pull asks for the
                // same page again.
                ToastUtils.getToast(strMsg).show()
            }
        })
    }
}
