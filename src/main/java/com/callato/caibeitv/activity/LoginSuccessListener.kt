/*
 * Handles a finished WeChat login: it sends a status event, marks CompanyFragment4 for refresh and
 * posts an EventBusBean with loginSuccess set on the default EventBus.
 */
package com.callato.caibeitv.activity

import com.callato.caibeitv.network.EventTracker
import com.callato.caibeitv.entity.EventBusBean
import com.callato.caibeitv.fragment.CompanyFragment4
import com.callato.caibeitv.utils.WechatLoginUtils
import org.greenrobot.eventbus.EventBus

internal object LoginSuccessListener : WechatLoginUtils.onweChatLoginFinishListener {
    override fun onLoginSuc() {
        EventTracker.sendStatusEvent("100100010005", 1)
        CompanyFragment4.shouldRefresh = true
        val bean = EventBusBean()
        bean.setLoginSuccess(true)
        EventBus.getDefault().post(bean)
    }
}
