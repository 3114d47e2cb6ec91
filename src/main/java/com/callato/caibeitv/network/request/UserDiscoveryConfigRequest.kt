/*
 * Fetches the user's public config flags for the discovery panel and the group migration guide,
 * and stores both through UserAccout before notifying the caller. Only the discovery flag is
 * passed to onDiscoveryConfig, while the migration-guide flag is only saved. A non-success status,
 * a reported error or a parse failure ends in onGetFail.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.UserAccout
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONObject

/**
 * 获取用户公共配置信息，包括是否显示发现面板
 * 以及是否显示迁移引导
 */
abstract class UserDiscoveryConfigRequest : BaseCallback() {
    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun params(): RequestParams? {
        return super.params()
    }

    override fun url(): String {
        // The query names the two flags that onSuccess reads back from data.list.
        return Constant.URL_GET_USER_DISCOVERY_CONFIG+"?show_discovery=1&cgroup_migration_guide=1"
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val job = JSONObject(response)
            val msg = Utils.getMsg(job)

            if (Utils.validationStatusCode(job)) {
                // A positive show_discovery shows the panel, and 0, a negative value or a missing
                // key hides it. If list is missing, optJSONObject returns null and the call throws
                // into the catch block.
                val isNeedShow = if(job.getJSONObject("data").optJSONObject("list").optInt("show_discovery")>0) true else false
                // 迁移引导
                val isNeedShowMoveRemind = if(job.getJSONObject("data").optJSONObject("list").optInt("cgroup_migration_guide")!=0) false else true
                // Both values are saved before onDiscoveryConfig runs, so UserAccout already holds
                // them during the callback. The move-reminder flag is inverted:
                // cgroup_migration_guide 1 saves false, while 0 or a missing key saves true.
                UserAccout.saveUserShowDiscovery(isNeedShow)
                UserAccout.saveUserMoveRemind(isNeedShowMoveRemind)
                onDiscoveryConfig(isNeedShow)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context!!.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }
    /**
     * 请求是否需要显示发现列表
     */
    abstract fun onDiscoveryConfig(isNeedShow:Boolean)

    /**
     * 请求失败
     * @param msg 错误提示
     */
    abstract fun onGetFail(msg: String)
}
