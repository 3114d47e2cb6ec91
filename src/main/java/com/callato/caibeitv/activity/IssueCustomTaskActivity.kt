/*
 * Screen for publishing a job from a custom template. It builds one text field per template
 * control, ordered by each control's sort value, and sends each control's label and type with the
 * text typed into its field, together with the group, closing time, examination flag and template
 * id. On success it posts a refresh event for the task lists and, when the reply carries job_item,
 * a group tip that links to the new job, then closes.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.TrainingGroupAdapter
import com.callato.caibeitv.database.model.TrainingGroupBean
import com.callato.caibeitv.entity.EventBusBean
import com.callato.caibeitv.entity.TaskTemplateBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_issue_custom_task.*
import org.greenrobot.eventbus.EventBus

/**
 * 发布自定义作业: one field for each of the custom template's controls (its label, its description
 * as hint) and the closing time; publishing tells the task lists to reload and the group about
 * the new job.
 */
class IssueCustomTaskActivity : BaseOneActivity() {
    private var templateId = ""
    private var cgroupId = ""
    private var template: TaskTemplateBean? = null
    private val fields = ArrayList<EditText>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_issue_custom_task)
        initBackButton()
        templateId = intent.getStringExtra(TEMPLATE_ID)
        cgroupId = intent.getStringExtra(CGROUP_ID)
        // A null template leaves the title and description empty and builds no fields; issueTask
        // then sends an empty data list.
        template = intent.getSerializableExtra(TEMPLATE) as TaskTemplateBean?
        tv_title.text = template?.name
        tv_desc.text = template?.desc
        val controls = template?.controls
        if (controls != null) {
            // Fields are added in sorted order, so fields[i] belongs to the i-th control of the
            // same sort in issueTask; sortedBy is stable, so controls with equal sort values keep
            // their relative order both times.
            for (control in controls.sortedBy { it.sort }) {
                val field = EditText(this)
                field.hint = control.label + "  " + (control.describe ?: "")
                // Controls whose disable value is not 0 get a field that cannot be edited; its
                // empty text is still sent.
                field.isEnabled = control.disable == 0
                ll_controls.addView(field)
                fields.add(field)
            }
        }
        tv_issue.setOnClickListener {
            issueTask()
        }
    }

    private fun issueTask() {
        // Only the closing time is required; empty content fields are sent as they are.
        val endDate = et_end_date.text.toString().trim()
        if (endDate.isEmpty()) {
            ToastUtils.showToast("请选择作业提交时间")
            return
        }
        val data = ArrayList<JSONObject>()
        val controls = template?.controls?.sortedBy { it.sort } ?: ArrayList()
        // Worked case: controls with sort 2 and 1 give fields in the order sort 1, sort 2, and
        // data lists them in that same order with the text typed into each.
        for (i in controls.indices) {
            val item = JSONObject()
            item["label"] = controls[i].label
            item["type"] = controls[i].type
            item["content"] = fields[i].text.toString()
            data.add(item)
        }
        val params = UrlParamsRequest()
        params.put("cgroup", cgroupId)
        // Seconds are appended, so a time ending in minutes, such as 18:30, is sent ending in
        // 18:30:00.
        params.put("end_date", "$endDate:00")
        // A missing template or flag sends 0.
        params.put("examination", template?.examination ?: 0)
        params.put("template", templateId)
        params.put("data", JSON.toJSONString(data))
        showLoadingDialog()
        HttpManager.getInstance().post(object : JsonCallback(Constant.URL_GET_PRACTICAL_ISSUE_TASK, params) {
            override fun onSucceed(result: String?) {
                dismissLoadingDialog()
                val eventBean = EventBusBean()
                // The two list refreshes and the publish flag travel in one event to every
                // subscriber.
                eventBean.isRefreshAllTask = true
                eventBean.isRefreshMyTask = true
                eventBean.isIssueCustonTaskSuccess = true
                EventBus.getDefault().post(eventBean)
                // Without job_item in the reply no group tip is posted, but the screen still
                // closes.
                val jobItem = JSON.parseObject(result)?.getJSONObject("job_item")
                if (jobItem != null) {
                    val sendBean = TrainingGroupBean()
                    sendBean.type = TrainingGroupAdapter.tipsType103
                    sendBean.text_title = jobItem.getString("title")
                    sendBean.content_title = jobItem.getString("title")
                    sendBean.end_time = getString(R.string.vote_end_time, endDate)
                    // The tip's link opens this job in this group, built from cgroupId and the new
                    // job's id.
                    sendBean.link = "scydcaibei://tg_job?group_id=" + cgroupId + "&job_id=" + jobItem.getString("id")
                    EventBus.getDefault().post(sendBean)
                }
                finish()
            }

            override fun onFailure(errcode: Int, errmsg: String?) {
                dismissLoadingDialog()
                ToastUtils.showToast("" + errmsg)
            }
        })
    }

    companion object {
        private const val TEMPLATE_ID = "template_id"
        private const val CGROUP_ID = "cgroup_id"
        private const val TEMPLATE = "template"

        @JvmStatic
        fun showActivity(context: Context, templateId: String, cgroupId: String, template: TaskTemplateBean) {
            val intent = Intent(context, IssueCustomTaskActivity::class.java)
            intent.putExtra(TEMPLATE_ID, templateId)
            intent.putExtra(CGROUP_ID, cgroupId)
            intent.putExtra(TEMPLATE, template)
            context.startActivity(intent)
        }
    }
}
