/*
 * Shows a bottom-anchored sheet where the user types a comment on a target, then posts it and
 * reports the created KbComment back. The target type decides the header (icon plus title, or a
 * quoted chapter line) and which request is sent: 1 and 2 use SubmitKbComment, 3 and 4 use
 * SubmitCommentRequest. A shared progress dialog is shown when sending starts and hidden in every
 * callback. On success the registered listener is told first, then the text is cleared and the
 * sheet closes; on failure it stays open with the text kept.
 */
package com.callato.caibeitv.ui.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.KbComment
import com.callato.caibeitv.extra.stats.EventStatistics
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.SubmitCommentRequest
import com.callato.caibeitv.network.request.SubmitKbComment
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import java.util.HashMap

/**
 *
 * 发布评论dialog
 */
class SubmitKbCommentDialog(context: Context, val kbId: String,
                            val targetType: Int, val targetId: String,
                            val targetTitle: String, val class_id: String = "") : BaseDialog(context) {

    /**
     * Optional; when no listener is set, a successful submit still shows the toast and closes the
     * sheet.
     */
    private var mListener: OnSubmitSuccessListener? = null
    /**
     * Created in initView and reused for every submit, so repeated sends show the same progress
     * dialog.
     */
    private var progressDialog: Dialog? = null

    interface OnSubmitSuccessListener {
        fun onSubmitSuccess(bean: KbComment)
    }

    init {
        setContentView(R.layout.dialog_kb_submit_comment)
        // Removing the decor padding lets the full-width, bottom-gravity window sit flush with the
        // screen edges.
        window!!.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = window!!.attributes
        layoutParams.windowAnimations = R.style.dialog_up_down_animation
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.BOTTOM
        window!!.attributes = layoutParams
        setCanceledOnTouchOutside(true)
        initView()
    }

    private fun initView() {
        progressDialog = DialogUtils.createProgressDialog(context)
        // Types 1 and 3 show the icon and plain title; every other value, such as 2 or 4, shows
        // only the chapter line with the title quoted.
        if (targetType == 1 || targetType == 3) {
            findViewById<ImageView>(R.id.img_target_kb).visibility = View.VISIBLE
            findViewById<TextView>(R.id.target_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txt_target_chapter).visibility = View.GONE
            findViewById<TextView>(R.id.target_title).text = targetTitle
        } else {
            findViewById<ImageView>(R.id.img_target_kb).visibility = View.GONE
            findViewById<TextView>(R.id.target_title).visibility = View.GONE
            findViewById<TextView>(R.id.txt_target_chapter).visibility = View.VISIBLE

            findViewById<TextView>(R.id.txt_target_chapter).text = "引自  $targetTitle"
        }
        // Only types 3 and 1 get an icon image; other types hide the icon, so no image is needed.
        when (targetType) {
            3    ->    findViewById<ImageView>(R.id.img_target_kb).setImageResource(R.mipmap.ico_course)
            1    ->    findViewById<ImageView>(R.id.img_target_kb).setImageResource(R.mipmap.ico_small_knowledge_base)
        }

        findViewById<TextView>(R.id.cancel_txt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        findViewById<TextView>(R.id.send_txt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Trimming every char up to ' ' also strips control characters, so content of only
                // spaces or newlines counts as empty and no request is sent.
                val content = findViewById<EditText>(R.id.content_edit).text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast("内容不能为空")
                } else {
                    submitComment(content)
                }
            }
        })

        findViewById<EditText>(R.id.content_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Uses the same trim rule as the send button, so the highlight colour appears
                // exactly when a tap on send would submit.
                val trim = findViewById<EditText>(R.id.content_edit).text.toString().trim { it <= ' ' }
                if (trim.isNotEmpty()) {
                    findViewById<TextView>(R.id.send_txt).setTextColor(Utils.color(R.color.app_1))
                } else {
                    findViewById<TextView>(R.id.send_txt).setTextColor(Color.parseColor("#999999"))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

    }

    fun setListener(listener: OnSubmitSuccessListener) {
        mListener = listener
    }

    /**
     * The statistics event with library_id is logged before the request and whatever its outcome;
     * the request itself runs through HttpManager and reports back through the overridden
     * callbacks.
     */
    private fun submitComment(content: String) {
        progressDialog?.show()
        val params = HashMap<String, String>()
        params.put("library_id", kbId)
        EventStatistics.getSingleton().logEvent("13000000", "comments", System.currentTimeMillis(), 0, params)
        when (targetType) {
            // The knowledge-base request carries targetType itself, so the server can tell type 1
            // from type 2.
            1, 2 ->
                HttpManager.getInstance().post(object : SubmitKbComment(kbId, targetType, targetId, content) {
                    override fun onCommentSubmitted(bean: KbComment) {
                        // The listener gets the new comment before the field is cleared and the
                        // sheet is dismissed.
                        mListener?.onSubmitSuccess(bean)
                        ToastUtils.showToast("提交评论成功")
                        progressDialog?.dismiss()
                        findViewById<EditText>(R.id.content_edit).setText("")
                        dismiss()
                    }

                    // Only the progress dialog is hidden, so the typed text stays for another
                    // attempt.
                    override fun onSubmitFail(msg: String) {
                        ToastUtils.showToast("提交评论失败$msg")
                        progressDialog?.dismiss()
                    }
                })
            3, 4 ->
                HttpManager.getInstance().post(object : SubmitCommentRequest(content, kbId, class_id, targetId) {
                    override fun onCommentSubmitted(bean: KbComment) {
                        mListener?.onSubmitSuccess(bean)
                        ToastUtils.showToast(R.string.comment_submit_suc)
                        progressDialog?.dismiss()
                        findViewById<EditText>(R.id.content_edit).setText("")
                        dismiss()
                    }

                    override fun onCommentFailed(msg: String) {
                        ToastUtils.showToast("提交评论失败$msg")
                        progressDialog?.dismiss()
                    }
                })
        }

    }

}
