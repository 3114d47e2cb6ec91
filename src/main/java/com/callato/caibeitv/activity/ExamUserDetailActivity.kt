/*
 * Shows one participant's exam result detail screen. Callers either pass a ready bean through the
 * four-argument showActivity, or use the three-argument one, which first fetches the bean behind a
 * progress dialog and then opens the screen. onCreate reads the bean, userId and examId from the
 * Intent extras and fills every row. The cheat, exception and department rows only lead to further
 * screens when the bean allows it. On each resume a shared preference flag is checked, and when it
 * is set fetchData re-requests the data and redraws status, score and qualified.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.ExamUserDetailBean
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.ExamUserDetailRequest
import com.callato.caibeitv.ui.view.CircleImageView
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.PreferenceUtils
import com.callato.caibeitv.utils.ToastUtils

/**
 * Function: 【评估】考试 - 学员详情页
 */
class ExamUserDetailActivity : BaseActivity() {
    /**
     * Created once in onCreate and shown or dismissed by fetchData on every refresh.
     */
    private var progressDialog: Dialog? = null

    /**
     * Read from the BEAN extra in onCreate and dereferenced there with !!, so a missing extra
     * throws before the screen is filled; fetchData does not replace it.
     */
    private var bean: ExamUserDetailBean? = null

    /**
     * Both ids come from required extras (read with !!) and are sent with the detail request and
     * to ExamTestDetailActivity.
     */
    private var userId: String = ""

    private var examId: String = ""

    /**
     * Intent extra keys shared by showActivity and onCreate.
     */
    companion object {
        const val BEAN = "bean"
        const val USER_ID = "user_id"
        const val EXAM_ID = "exam_id"

        @JvmStatic
        fun showActivity(context: Context, bean: ExamUserDetailBean, userId: String, examId: String) {
            val intent: Intent = Intent(context, ExamUserDetailActivity::class.java)
            // The bean is read back in onCreate with getSerializableExtra and cast to
            // ExamUserDetailBean.
            intent.putExtra(BEAN, bean)
            intent.putExtra(USER_ID, userId)
            intent.putExtra(EXAM_ID, examId)
            context.startActivity(intent)
        }

        @JvmStatic
        fun showActivity(context: Context, userId: String, examId: String) {
            // The dialog is built on the caller's context because this activity does not exist
            // yet; both callbacks dismiss it.
            val dialog: Dialog = DialogUtils.createProgressDialog(context)
            dialog.show()
            val request: ExamUserDetailRequest = object : ExamUserDetailRequest(examId, userId) {
                override fun onGetSuc(bean: ExamUserDetailBean) {
                    dialog.dismiss()
                    // On success it hands off to the four-argument overload with the freshly
                    // fetched bean.
                    showActivity(context, bean, userId, examId)
                }

                override fun onGetfaild(s: String?) {
                    dialog.dismiss()
                    ToastUtils.getToast(s).show()
                }
            }
            HttpManager.getInstance().get(request)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bean = intent.getSerializableExtra(BEAN) as ExamUserDetailBean?
        userId = intent.getStringExtra(USER_ID)!!
        examId = intent.getStringExtra(EXAM_ID)!!

        setContentView(R.layout.activity_exam_user_detail)
        progressDialog = DialogUtils.createProgressDialog(this@ExamUserDetailActivity)
        val userHeadImg: CircleImageView = findViewById(R.id.img_user_head) as CircleImageView
        userHeadImg.displayUrl(bean?.avatar!!, R.mipmap.ic_teacher_head)
        (findViewById(R.id.txt_name) as TextView).text = bean?.userName
        (findViewById(R.id.txt_status) as TextView).text = bean?.status
        (findViewById(R.id.txt_status) as TextView).setTextColor(Color.parseColor(bean?.statusColor))
        (findViewById(R.id.score_txt) as TextView).text = bean?.score
        (findViewById(R.id.score_txt) as TextView).setTextColor(Color.parseColor(bean?.scoreColor))
        (findViewById(R.id.txt_qualified) as TextView).text = bean?.qualified
        (findViewById(R.id.txt_qualified) as TextView).setTextColor(Color.parseColor(bean?.qualifiedColor))
        (findViewById(R.id.txt_cheat) as TextView).text = bean?.cheat
        (findViewById(R.id.txt_cheat) as TextView).setTextColor(Color.parseColor(bean?.cheatColor))
        // With isCheat false only the arrow is hidden; the row still gets a listener, but the
        // check in onClick makes a tap do nothing.
        if (!bean?.isCheat!!) {
            (findViewById(R.id.img_cheat_arrow) as ImageView).visibility = View.GONE
        }
        (findViewById(R.id.view_cheat) as RelativeLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (bean?.isCheat!!) {
                    ExamUserCheatActivity.start(this@ExamUserDetailActivity, bean?.cheatBeans!!)
                }
            }
        })
        (findViewById(R.id.txt_exception) as TextView).text = bean?.exception
        (findViewById(R.id.txt_exception) as TextView).setTextColor(Color.parseColor(bean?.exceptionColor))
        // Same pattern as the cheat row: the arrow hides, and taps are ignored when isException is
        // false.
        if (!bean?.isException!!) {
            (findViewById(R.id.img_exception_arrow) as ImageView).visibility = View.GONE
        }
        (findViewById(R.id.view_exception) as RelativeLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (bean?.isException!!) {
                    ExamUserExceptionActivity.start(this@ExamUserDetailActivity, bean?.exceptionMap!!)
                }
            }
        })
        (findViewById(R.id.txt_start_time) as TextView).text = bean?.startDate
        (findViewById(R.id.txt_submit_time) as TextView).text = bean?.submitDate
        (findViewById(R.id.txt_duration) as TextView).text = bean?.duration
        // Only the first department is shown inline, and the full list opens on tap. For example,
        // ["A", "B"] shows "A", while an empty list keeps the layout's default text and hides the
        // arrow.
        val departments: ArrayList<String> = bean?.departments!!
        if (departments.size > 0) {
            (findViewById(R.id.txt_departments) as TextView).text = departments.get(0)
        }
        if (departments.size == 0) {
            (findViewById(R.id.img_departments_arrow) as ImageView).visibility = View.GONE
        }
        (findViewById(R.id.view_departments) as RelativeLayout).setOnClickListener(object : View.OnClickListener {
            // The list is read again from the bean at tap time, so an empty list never opens the
            // department screen.
            override fun onClick(view: View) {
                val departments: ArrayList<String> = bean?.departments!!
                if (departments.size > 0) {
                    ExamUserDepartmentActivity.start(this@ExamUserDetailActivity, bean?.departments!!)
                }
            }
        })
        (findViewById(R.id.txt_mobile) as TextView).text = bean?.mobile
        // A disabled TextView does not deliver clicks, so the listener below fires only when
        // isReadDetail is true.
        if (!bean?.isReadDetail!!) {
            (findViewById(R.id.txt_find_detail) as TextView).setTextColor(Color.parseColor("#CCCCCC"))
            (findViewById(R.id.txt_find_detail) as TextView).isEnabled = false
        }
        (findViewById(R.id.txt_find_detail) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // isExamination is forwarded so the detail screen knows whether marking is allowed
                // for this participant.
                ExamTestDetailActivity.start((findViewById(R.id.txt_find_detail) as TextView).context, userId, examId, bean?.isExamination!!)
            }
        })
        // Same greying and disabling as the detail link, driven by isExamination.
        if (!bean?.isExamination!!) {
            (findViewById(R.id.txt_examination) as TextView).setTextColor(Color.parseColor("#CCCCCC"))
            (findViewById(R.id.txt_examination) as TextView).isEnabled = false
        }
        (findViewById(R.id.txt_examination) as TextView).setOnClickListener(object : View.OnClickListener {
            // Opened for result with both flags true. This screen picks up changes through the
            // preference flag in onResume.
            override fun onClick(view: View) {
                // 阅卷
                ExamTestDetailActivity.startForResult(this@ExamUserDetailActivity, userId, examId, true, true)
            }
        })
    }

    /**
     * 请求用户详情数据
     */
    private fun fetchData() {
        progressDialog?.show()
        val request: ExamUserDetailRequest = object : ExamUserDetailRequest(examId, userId) {
            override fun onGetSuc(bean: ExamUserDetailBean) {
                // Only status, score and qualified are redrawn. The stored bean is untouched, so
                // the other rows and all click handlers keep using the bean from the Intent.
                progressDialog?.dismiss()
                (findViewById(R.id.txt_status) as TextView).text = bean.status
                (findViewById(R.id.txt_status) as TextView).setTextColor(Color.parseColor(bean.statusColor))
                (findViewById(R.id.score_txt) as TextView).text = bean.score
                (findViewById(R.id.score_txt) as TextView).setTextColor(Color.parseColor(bean.scoreColor))
                (findViewById(R.id.txt_qualified) as TextView).text = bean.qualified
                (findViewById(R.id.txt_qualified) as TextView).setTextColor(Color.parseColor(bean.qualifiedColor))
            }

            // On failure the old values stay on screen and the server message is toasted.
            override fun onGetfaild(s: String?) {
                progressDialog?.dismiss()
                ToastUtils.getToast(s).show()
            }
        }
        HttpManager.getInstance().get(request)
    }

    /**
     * Also runs on the first show. The flag defaults to false, so no request is made unless
     * something has set it.
     */
    override fun onResume() {
        super.onResume()
        // 需要刷新时重新请求数据
        if (PreferenceUtils.sharePreference().getBoolean("exam_test_is_refresh", false)) {
            // The flag is cleared right after the request starts rather than after the response,
            // so a failed refresh is not retried on the next resume.
            fetchData()
            // 重新置为默认值false
            PreferenceUtils.sharePreference().setBoolean("exam_test_is_refresh", false)
        }
    }
}
