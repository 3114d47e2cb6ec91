/*
 * Logs every reader callback under the "TbsReaderView" tag: the action code and both payloads,
 * which print as "null" when absent.
 */
package com.callato.caibeitv.activity

import com.callato.caibeitv.utils.LogUtils
import com.tencent.smtt.sdk.TbsReaderView

internal object ReaderLogCallback : TbsReaderView.ReaderCallback {
    override fun onCallBackAction(integer: Int?, o: Any?, o1: Any?) {
        LogUtils.d("TbsReaderView", "onCallBackAction: " + integer)
        LogUtils.d("TbsReaderView", "v0: " + o.toString())
        LogUtils.d("TbsReaderView", "v1: " + o1.toString())
    }
}
