/*
 * Runs the bitmap save as a Callable for a background scheduler and turns an empty returned path
 * into an exception.
 */
package com.callato.caibeitv.activity

import android.graphics.Bitmap
import android.text.TextUtils

import com.callato.caibeitv.utils.CapureUtils

import java.util.concurrent.Callable

/**
 * 在后台保存截图并返回文件路径
 */
class SaveBitmapCallable(private val bitmap: Bitmap) : Callable<String> {

    @Throws(Exception::class)
    override fun call(): String {
        val path = CapureUtils.getSaveBitmapPath(bitmap, 85)

        // This makes an empty path reach subscribers through onError.
        if (TextUtils.isEmpty(path)) {
            throw Exception("pic fail")
        }
        return path
    }
}
