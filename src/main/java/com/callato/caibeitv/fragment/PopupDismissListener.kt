/*
 * Ties a popup window to an animator so the popup closes when the animation stops, whether it
 * finishes or is interrupted; start and repeat events are ignored.
 */
package com.callato.caibeitv.fragment

import android.animation.Animator
import android.widget.PopupWindow

/**
 *动画结束或取消时关闭弹框
 */
class PopupDismissListener(val popupWindow: PopupWindow) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {
        popupWindow.dismiss()
    }

    override fun onAnimationCancel(animation: Animator?) {
        popupWindow.dismiss()
    }

    override fun onAnimationStart(animation: Animator?) {

    }

}
