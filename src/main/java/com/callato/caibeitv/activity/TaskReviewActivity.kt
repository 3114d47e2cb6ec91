/*
 * A reviewer opens this screen for result through startForResult or Launcher.showActivity, which
 * put the item and group ids into the intent. onCreate reads the ids back and wires the pass and
 * fail buttons to submit with status 1 or 2. submit posts the ids, the status and the typed score
 * and comment. The caller learns of a successful review only through the RESULT_OK set just before
 * finish.
 */
package com.callato.caibeitv.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartaria.caibeitv.R
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_task_review.*

/**
 * 任务批阅: the reviewer gives a member's finished task a score and a comment and passes or fails
 * it; on success the caller is answered RESULT_OK and reloads.
 */
class TaskReviewActivity : BaseOneActivity() {
    private var itemId: String? = null
    private var cgroupId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_review)
        initBackButton()
        tv_title.text = "批阅"
        itemId = intent.getStringExtra(ITEM_ID)
        // Both launchers take cgroupId as a non-null String, so the extra is present whenever the
        // screen is opened through them.
        cgroupId = intent.getStringExtra(CGROUP_ID)
        tv_pass.setOnClickListener { submit(1) }
        tv_fail.setOnClickListener { submit(2) }
    }

    /**
     * @param status 1 合格, 2 不合格
     */
    private fun submit(status: Int) {
        val params = UrlParamsRequest()
        params.put("item", itemId)
        params.put("cgroup", cgroupId)
        params.put("status", status)
        // Score and comment are trimmed but not checked, so empty fields go out as empty strings.
        params.put("score", et_score.text.toString().trim())
        params.put("comment", et_comment.text.toString().trim())
        // Both callbacks dismiss this dialog, so each request ends with it closed.
        showLoadingDialog()
        HttpManager.getInstance().post(object : JsonCallback(Constant.URL_GET_PRACTICAL_TASK_EXAMINED, params) {
            override fun onSucceed(data: String?) {
                dismissLoadingDialog()
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFailure(errcode: Int, errmsg: String?) {
                dismissLoadingDialog()
                // On failure the screen stays open with the entered text, so the reviewer can
                // press pass or fail again.
                ToastUtils.showSingletonToast(errmsg)
            }
        })
    }

    object Launcher {
        @JvmStatic
        fun showActivity(context: Context, itemId: String?, cgroupId: String, requestCode: Int) {
            // startActivityForResult needs an Activity, so the context passed in has to be one or
            // the cast below fails.
            val intent = Intent(context, TaskReviewActivity::class.java)
            intent.putExtra(ITEM_ID, itemId)
            intent.putExtra(CGROUP_ID, cgroupId)
            (context as Activity).startActivityForResult(intent, requestCode)
        }
    }

    companion object {
        private const val ITEM_ID = "item_id"
        private const val CGROUP_ID = "cgroup_id"

        @JvmStatic
        fun startForResult(context: Context, itemId: String?, cgroupId: String, requestCode: Int) {
            // Forwards unchanged to Launcher.showActivity, so both entry points build the same
            // intent.
            Launcher.showActivity(context, itemId, cgroupId, requestCode)
        }
    }
}
