/*
 * Permission listener whose cancel callback does nothing, for callers needing no reaction.
 */
package com.callato.caibeitv.activity

import com.callato.caibeitv.utils.PermissionUtils

/**
 * kotlin 中实现一个空实现接口
 */
internal object NoopPermissionListener : PermissionUtils.PermissionIntserface {
    override fun onUserCancelPermission() {
        //Do nothing
    }
}
