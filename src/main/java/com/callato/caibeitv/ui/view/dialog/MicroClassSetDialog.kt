/*
 * Bottom-anchored menu of micro-class options; tapping a row closes the menu and then reports the
 * choice to an optional OnDialogClickListener. The duration and end rows are hidden for
 * non-teachers at construction, and setIsTeacher can hide or show them later. The listener is set
 * separately through setListener, so taps made before that only dismiss.
 */
package com.callato.caibeitv.ui.view.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.gartaria.caibeitv.R

/**
 * 功 能：微课更多设置弹窗
 */
class MicroClassSetDialog(context: Context, val isTeacher: Boolean) : BaseDialog(context) {

    private val mContext: Context = context

    private var listener: OnDialogClickListener? = null

    init {
        setContentView(R.layout.dialog_micro_class_set)

        // Zeroing the decor padding lets the MATCH_PARENT width below reach the screen edges.
        window!!.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        lp.windowAnimations = R.style.dialog_up_down_animation
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        window.attributes = lp

        setCanceledOnTouchOutside(true)

        // INVISIBLE rather than GONE keeps the rows' space, so the dialog height stays the same
        // for either role.
        if (!isTeacher) {
            findViewById<LinearLayout>(R.id.view_duration).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.view_end).visibility = View.INVISIBLE
        }

        findViewById<ImageView>(R.id.pop_close).setOnClickListener {
            dismiss()
        }

        // Each row dismisses first and then calls the listener if one is set.
        findViewById<LinearLayout>(R.id.view_introduce).setOnClickListener {
            dismiss()
            listener?.onIntroduceClick()
        }

        findViewById<LinearLayout>(R.id.view_duration).setOnClickListener {
            dismiss()
            listener?.onDurationClick()
        }

        findViewById<LinearLayout>(R.id.view_report).setOnClickListener {
            dismiss()
            listener?.onReportClick()
        }

        findViewById<LinearLayout>(R.id.view_end).setOnClickListener {
            dismiss()
            listener?.onEndClick()
        }
    }


    /**
     * Toggles the same two rows as the constructor; the isTeacher property keeps its constructor
     * value.
     */
    fun setIsTeacher(teacher: Boolean) {
        if (!teacher) {
            findViewById<LinearLayout>(R.id.view_duration).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.view_end).visibility = View.INVISIBLE
        } else {
            findViewById<LinearLayout>(R.id.view_duration).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.view_end).visibility = View.VISIBLE
        }
    }

    fun setListener(listener: OnDialogClickListener) {
        this.listener = listener
    }

    /**
     * One callback per menu row.
     */
    interface OnDialogClickListener {
        fun onIntroduceClick()
        fun onDurationClick()
        fun onReportClick()
        fun onEndClick()
    }
}
