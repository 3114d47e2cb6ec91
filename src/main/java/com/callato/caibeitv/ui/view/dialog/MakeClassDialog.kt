/*
 * Bottom sheet offering four class-making options, two of which are reported to a listener. Each
 * option closes the sheet before any callback, so the listener acts after the sheet is gone. The
 * video and card entries, the close icon and a tap outside only dismiss.
 */
package com.callato.caibeitv.ui.view.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.gartaria.caibeitv.R

class MakeClassDialog(context: Context) : BaseDialog(context) {

    /**
     * Stays null until setListener is called, and until then the phone and audio clicks just
     * dismiss.
     */
    private var mListener: OnDialogClickListener? = null

    private val mContext: Context = context

    init {
        setContentView(R.layout.dialog_make_class)
        // Zero decor padding, full width and bottom gravity make the sheet span the screen edge to
        // edge, and it slides in with the up-down animation.
        window!!.decorView.setPadding(0, 0, 0, 0)
        val attributes = window.attributes
        attributes.windowAnimations = R.style.dialog_up_down_animation
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes.gravity = Gravity.BOTTOM
        window.attributes = attributes
        setCanceledOnTouchOutside(true)

        findViewById<ImageView>(R.id.pop_close).setOnClickListener {
            dismiss()
        }

        findViewById<LinearLayout>(R.id.view_phone_class).setOnClickListener {
            dismiss()
            mListener?.onPhoneClassClick()
        }

        findViewById<LinearLayout>(R.id.view_audio).setOnClickListener {
            dismiss()
            mListener?.onAudioClick()
        }

        findViewById<LinearLayout>(R.id.view_video).setOnClickListener {
            dismiss()
        }

        findViewById<LinearLayout>(R.id.view_card).setOnClickListener {
            dismiss()
        }

    }


    fun setListener(listener: OnDialogClickListener) {
        this.mListener = listener
    }

    interface OnDialogClickListener {
        fun onPhoneClassClick()
        fun onAudioClick()
    }
}
