/*
 * Receives the result of a project-detail request and turns it into a screen launch. Both outcomes
 * first dismiss the progress dialog it was given. A failure shows the server message as a toast. A
 * success parses the JSON into a ProjectDetailBean and starts ProjectDetailActivity with that
 * bean, the project id and the source type.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent

import com.alibaba.fastjson.JSON
import com.callato.caibeitv.entity.ProjectDetailBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.utils.ToastUtils

class LaunchCallback (private val progressDialog: Dialog, private val context: Context, private val projectId: String, private val fromType: Int, s: String, p: RequestParams?): JsonCallback(s, p) {
    override fun onFailure(errorNo: Int, strMsg: String?) {
        progressDialog.dismiss()
        ToastUtils.getToast(strMsg).show()
    }

    override fun onSucceed(t: String?) {
        progressDialog.dismiss()

        val projectDetailBean = JSON.parseObject(t, ProjectDetailBean::class.java)
        val intent = Intent(context, ProjectDetailActivity::class.java)
        // These three extra keys must equal the PROJECT_DETAIL_BEAN, PROJECT_ID and
        // FROM_TYPE_STATUS constants that ProjectDetailActivity reads in onCreate.
        intent.putExtra("project_detail_bean", projectDetailBean)
        intent.putExtra("project_id", projectId)
        intent.putExtra("from_type_status",fromType)
        context.startActivity(intent)
    }
}
