package com.callato.caibeitv.activity

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener

import com.gartaria.caibeitv.R
import com.callato.caibeitv.utils.ToastUtils

import java.util.HashMap

/**
 * Each callback detaches itself from the platform, so a reused platform object does not keep
 * calling back into a listener owned by a finished screen.
 */
class ShareListener : PlatformActionListener {
    /**
     * Shows the success toast, then detaches this listener from the platform.
     */
    override fun onComplete(platform: Platform, action: Int, hashMap: HashMap<String, Any>) {
        ToastUtils.getToast(R.string.share_suc).show()
        platform.platformActionListener = null
    }

    /**
     * Logs the platform name and error message before the failure toast.
     */
    override fun onError(platform: Platform, i: Int, throwable: Throwable) {
        throwable.printStackTrace()
        com.callato.caibeitv.utils.LogUtils.e("SHARE", platform.name + ":" + throwable.message)
        ToastUtils.getToast(R.string.share_fail).show()
        platform.platformActionListener = null
    }

    override fun onCancel(platform: Platform, i: Int) {
        com.callato.caibeitv.utils.LogUtils.e("SHARE", platform.name + ":取消分享")
        ToastUtils.getToast(R.string.cancel_share).show()
        platform.platformActionListener = null
    }

}
