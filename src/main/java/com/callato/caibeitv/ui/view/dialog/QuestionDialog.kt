/*
 * Bottom-anchored sheet that collects a typed question and hands it to a SendListener. Send
 * rejects empty input by showing an error on the field; otherwise it passes the text on, clears
 * the field and dismisses.
 */
package com.callato.caibeitv.ui.view.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.gartaria.caibeitv.R

class QuestionDialog(context: Context, listener: SendListener) : BaseDialog(context) {
    init {
        setContentView(R.layout.pop_question)
        val window = window!!
        // Zero decor padding lets the full-width window reach both screen edges.
        window.decorView.setPadding(0, 0, 0, 0)
        val wl = window.attributes
        wl.windowAnimations = R.style.dialog_up_down_animation
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT
        wl.gravity = Gravity.BOTTOM
        window.attributes = wl
        setCanceledOnTouchOutside(true)
        val et_question = findViewById<View>(R.id.et_question) as EditText
        val img_close = findViewById<View>(R.id.img_close) as ImageView
        val img_send = findViewById<View>(R.id.img_send) as ImageView
        img_close.setOnClickListener { dismiss() }
        img_send.setOnClickListener {
            // isEmpty only rejects zero-length text, so input made only of spaces is still sent.
            if (TextUtils.isEmpty(et_question.text)) {
                et_question.error = context.getString(R.string.question_not_empty)
                return@setOnClickListener
            }
            val content = et_question.text.toString()
            listener.onSend(content)
            // The String passed to onSend was taken before this call, so clearing the field does
            // not change it.
            et_question.text.clear()
            dismiss()
        }
    }

    abstract class SendListener {
        abstract fun onSend(content: String)
    }
}
