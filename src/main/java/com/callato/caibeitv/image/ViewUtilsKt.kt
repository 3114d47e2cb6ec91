/*
 * Extension helpers for UI code: Toast shortcuts, null-tolerant string helpers, number formatting,
 * and Glide image loading into ImageView and CircleImageView. The image loaders treat a
 * placeholder of -1 as no placeholder and print any exception instead of throwing it.
 */
package com.callato.caibeitv.image

import android.content.Context
import android.widget.ImageView
import android.widget.Toast
import com.callato.caibeitv.ui.view.CircleImageView
import com.bumptech.glide.Glide
import java.text.DecimalFormat

/**
 * Toast显示，支持String
 */
fun Context.toast(message: String?, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, duration).show()
}

/**
 * Toast显示，支持资源ID
 */
fun Context.toast(messageRes: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, messageRes, duration).show()
}

/**
 * 将空对象转换为空字符串
 */
fun Any?.nullToEmpty(): String {
    // Null gives "", and anything else gives its toString, so 12 gives "12".
    return this?.toString() ?: ""
}

/**
 * 获取字符串长度，为空时返回-1
 */
fun String?.safeLength(): Int {
    // Returning -1 lets callers tell null apart from "", which gives 0.
    return this?.length ?: -1
}

/**
 * 浮点数格式化扩展函数[DecimalFormat(pattern).format(this)]
 */
fun Float.formatNumber(pattern:String):String{
    // For example, pattern "0.00" formats 3.14159f as "3.14".
    return DecimalFormat(pattern).format(this)
}

/**
 * 加载图片扩展函数
 */
fun ImageView.displayUrl(url: String?, placeholder:Int = -1){
    try{
        // Any value other than -1 is passed to Glide as a placeholder resource.
        if(placeholder==-1){
            Glide.with(context).load(url).centerCrop().into(this)
        }else{
            Glide.with(context).load(url).centerCrop().placeholder(placeholder).into(this)
        }
    }catch (e:Exception){
        e.printStackTrace()
    }
}

/**
 * 加载圆形图片扩展函数
 */
fun CircleImageView.displayUrl(url: String?, placeholder: Int = -1) {
    try {
        if (placeholder == -1) {
            // asBitmap decodes a still bitmap, which is then center-cropped into the circular
            // view.
            Glide.with(this.context).load(url).asBitmap().centerCrop().into(this)
        } else {
            Glide.with(this.context).load(url).asBitmap().centerCrop().placeholder(placeholder).into(this)
        }

    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 加载图片扩展函数自适应大小
 */
fun ImageView.displayUrlAutoSize(url: String?, placeholder:Int = -1){
    try{
        if(placeholder==-1){
            // Without centerCrop the image keeps its own proportions, and dontAnimate turns off
            // Glide's default fade-in.
            Glide.with(context).load(url).dontAnimate().into(this)
        }else{
            Glide.with(context).load(url).placeholder(placeholder).dontAnimate().into(this)
        }
    }catch (e:Exception){
        e.printStackTrace()
    }
}
