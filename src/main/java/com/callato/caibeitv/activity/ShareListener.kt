/*
 * Turns share results into a success, failure or cancel toast and logs errors and cancels under
 * the SHARE tag. After each callback it detaches itself from the platform, so the caller must
 * attach it again before every share.
 */
package com.callato.caibeitv.activity

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener

import com.gartaria.caibeitv.R
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.ToastUtils

import java.util.HashMap

/**
 * 分享回调处理
 */
class ShareListener : PlatformActionListener {
    override fun onComplete(platform: Platform, action: Int, hashMap: HashMap<String, Any>) {
        ToastUtils.getToast(R.string.share_suc).show()
        platform.platformActionListener = null
    }

    override fun onError(platform: Platform, action: Int, throwable: Throwable) {
        throwable.printStackTrace()
        LogUtils.e("SHARE", platform.name + ":" + throwable.message)
        ToastUtils.getToast(R.string.share_fail).show()
        platform.platformActionListener = null
    }

    override fun onCancel(platform: Platform, action: Int) {
        LogUtils.e("SHARE", platform.name + ":" + "取消分享")
        ToastUtils.getToast(R.string.cancel_share).show()
        platform.platformActionListener = null
    }
}
