/*
 * Collects a vote for one group and posts it. publish reads the title, end date and option lines,
 * checks them, and builds the options into a one-element materials JSON array. It sends that with
 * PublishVoteRequest, closes the screen on success and toasts the message on failure. The group id
 * arrives through start.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.gartaria.caibeitv.R
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.PublishVoteRequest
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_publish_vote.*

/**
 * 发布投票: a group vote's title, closing time, options (one a line) and how many may be chosen.
 */
class PublishVoteActivity : BaseOneActivity() {
    private var groupId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_vote)
        initBackButton()
        tv_title.text = "发布投票"
        groupId = intent.getStringExtra(GROUP_ID)
        tv_publish.setOnClickListener {
            publish()
        }
    }

    private fun publish() {
        val title = et_title.text.toString().trim()
        // Blank lines and surrounding spaces are dropped, so the lines "A", "", " B " give the
        // options A and B.
        val options = et_options.text.toString().split("\n").map { it.trim() }.filter { it.isNotEmpty() }
        // At least two non-empty options are required; duplicate options are not checked.
        if (title.isEmpty() || options.size < 2) {
            ToastUtils.showSingletonToast("请填写标题和至少两个选项")
            return
        }
        val optionArray = JSONArray()
        for (option in options) {
            val obj = JSONObject()
            obj["option"] = option
            optionArray.add(obj)
        }
        val material = JSONObject()
        // Empty or non-numeric input falls back to 1. The value is not checked against the option
        // count, so 5 with three options is sent as 5.
        material["max_select"] = et_max_select.text.toString().toIntOrNull() ?: 1
        material["options"] = optionArray
        val materials = JSONArray()
        // The request takes a JSON array of materials, here exactly one: {max_select, options:
        // [{option}, ...]}.
        materials.add(material)
        showLoadingDialog()
        // The end date is sent as typed, trimmed, with no format check.
        HttpManager.getInstance().post(object : PublishVoteRequest(groupId, title, et_end_date.text.toString().trim(), 1, materials.toJSONString()) {
            override fun onPublishSuc(id: String) {
                // The loading dialog is dismissed in both callbacks.
                dismissLoadingDialog()
                ToastUtils.showSingletonToast("发布成功")
                finish()
            }

            override fun onGetFail(msg: String) {
                dismissLoadingDialog()
                ToastUtils.showSingletonToast(msg)
            }
        })
    }

    companion object {
        private const val GROUP_ID = "group_id"

        @JvmStatic
        fun start(context: Context, groupId: String) {
            val intent = Intent(context, PublishVoteActivity::class.java)
            intent.putExtra(GROUP_ID, groupId)
            context.startActivity(intent)
        }
    }
}
