/*
 * Fetches the first page of task templates for a group, opens the screen with that list and the
 * group id as extras, and shows the templates in a two-column grid. Tapping a template routes on
 * its template_type: 1 opens CommonTaskActivity, 2 opens IssueCustomTaskActivity, and any other
 * value shows an upgrade toast. The screen is registered on EventBus from onStart until onDestroy
 * and finishes when an event carries either task success flag. onCreate must run initView before
 * initData, so the grid has its layout manager before the adapter is set, and initData before
 * initEvent, since the click listener goes on the adapter created there.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.TaskTemplateAdapter
import com.callato.caibeitv.entity.EventBusBean
import com.callato.caibeitv.entity.TaskTemplateBean
import com.callato.caibeitv.entity.TaskTemplateDataBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_issue_task.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IssueTaskActivity : BaseActivity(), View.OnClickListener {
    private var mAdapter: TaskTemplateAdapter? = null
    /**
     * Backing list shared with the adapter; the click handler indexes into it by the adapter
     * position, so both must keep the same order.
     */
    private var mShowDatas: ArrayList<TaskTemplateBean> = arrayListOf()
    /**
     * Group id handed on to whichever task screen a template opens.
     */
    private var mCgroupId: String = ""
    companion object {
        const val TEMPLATE_DATA_LIST = "template_data_list"
        const val CGROUP_ID = "cgroup_id"

        @JvmStatic
        fun showActivity(mContext: Context, cgroup_id: String) {
            val progressDialog = DialogUtils.createProgressDialog(mContext)
            progressDialog.show()
            // Only page 1 of the templates is requested, with the group id sent as the cgroup
            // query parameter.
            HttpManager.getInstance().get(object : JsonCallback(Constant.URL_GET_PRACTICAL_TASK_TEMPLATE + "?cgroup=" + cgroup_id + "&page=1", null) {
                override fun onSucceed(response: String?) {
                    progressDialog.dismiss()
                    // The result is null for an empty or unparseable response, and then no list is
                    // passed on.
                    val taskTemplateDataBean = JSON.parseObject(response, TaskTemplateDataBean::class.java)
                    val result = Intent(mContext, IssueTaskActivity::class.java)
                    result.putExtra(TEMPLATE_DATA_LIST, taskTemplateDataBean?.list)
                    // Forwarded so initData can restore it into mCgroupId.
                    result.putExtra(CGROUP_ID, cgroup_id)
                    mContext.startActivity(result)
                }

                override fun onFailure(errorNo: Int, strMsg: String?) {
                    progressDialog.dismiss()
                    ToastUtils.getToast(strMsg).show()
                }

            })
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_issue_task)
        initView()
        initData()
        initEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun initData() {
        mCgroupId = intent.getStringExtra(CGROUP_ID)
        // The extra may be missing, so the cast allows null and the null check below guards the
        // emptiness test.
        val datas = intent.getSerializableExtra(TEMPLATE_DATA_LIST) as ArrayList<TaskTemplateBean>?
        if ((null != datas) && (0 != datas.size))
            mShowDatas.addAll(datas)

        // initData runs once from onCreate, so the adapter is normally created here; the refresh
        // branch only matters if the method is called again.
        if (mAdapter == null) {
            mAdapter = TaskTemplateAdapter(this@IssueTaskActivity, mShowDatas)
            rv_task_template.setAdapter(mAdapter)
        } else {
            mAdapter?.notifyDataSetChanged()
        }
    }

    private fun initEvent() {
        iv_back.setOnClickListener(this)
        // If mAdapter were still null the safe call would skip this silently and taps would do
        // nothing.
        mAdapter?.setOnItemClickListener(object : TaskTemplateAdapter.TemplateClickListener {
            override fun onTemplateClick(view: View?, position: Int) {
                // The position comes straight from the adapter, so it is valid only while
                // mShowDatas matches what the grid shows.
                val taskTemplateBean = mShowDatas.get(position)
                // For example a template with type 1 goes to the common task screen, type 2 to the
                // custom one, and a type of 3 only shows the upgrade toast.
                when (taskTemplateBean.template_type) {
                    1 -> {
                        CommonTaskActivity.start(this@IssueTaskActivity, taskTemplateBean.id, mCgroupId, taskTemplateBean)
                    }
                    2 -> {
                        IssueCustomTaskActivity.showActivity(this@IssueTaskActivity, taskTemplateBean.id, mCgroupId, taskTemplateBean)
                    }
                    else -> {
                        ToastUtils.showToast("请升级App")
                    }
                }
            }

        })
    }

    private fun initView() {
        // Two columns, filled row by row and scrolling vertically.
        rv_task_template.setLayoutManager(GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false))

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> finish()
        }
    }

    /**
     * The isRegistered check stops a second registration when onStart runs again, such as on
     * return from a task screen, since unregistering waits until onDestroy.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(busBean: EventBusBean) {
        // Either success flag closes this list, so the user does not come back to the template
        // picker after a task goes through.
        if (busBean.issueCommonTaskSuccess || busBean.isIssueCustonTaskSuccess) {
            finish()
        }
    }

}
