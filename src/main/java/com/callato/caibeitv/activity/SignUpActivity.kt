/*
 * Shows the user's daily check-in count and course status from a SignUpBean, and lets them check
 * in, choose a course, open the rules, share the result or toggle a reminder. showActivity fetches
 * the data before the screen opens and passes it in the intent; onCreate then draws it through
 * setPageData. setPageData leaves string tags on views, and onClick reads those tags later to pick
 * an action, so each tag value must match a branch in onClick. A check-in POST or an EventBus
 * course-selection event fetches fresh data and draws it again in place. The progressDialog field
 * is created once on first use and shared by the check-in and reminder requests.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.SwitchCompat
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.EventBusBean
import com.callato.caibeitv.entity.SignUpBean
import com.callato.caibeitv.entity.SignUpCourseBean
import com.callato.caibeitv.entity.SignUpShareBean
import com.callato.caibeitv.extra.stats.EventStatistics
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.ui.view.PrinceView
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One screen that implements its own click listener for every clickable view registered in
 * initEvent.
 */
class SignUpActivity : BaseOneActivity(), View.OnClickListener {

    companion object {

        /**
         * Intent extra key that showActivity writes and initData reads; both must use the same
         * key.
         */
        private const val SIGN_UP_BEAN = "sign_up_bean"
        /**
         * Possible tags for bt_sign_up, set in setPageData and compared in onClick; each stands
         * for one button state.
         */
        private const val PROMPTLY_SELECT_COURSE = "promptly_select_course"
        private const val NEW_TASK = "new_task"
        private const val PROMPTLY_SIGN_UP = "promptly_sign_up"
        private const val SIGN_UP_SUCCESS = "sign_up_success"

        /**
         * Logs one of two entry events chosen by isUserEnter. It opens the activity only after a
         * successful fetch, so the screen never starts without data when entered this way.
         */
        @JvmStatic
        fun showActivity(context: Context, isUserEnter: Boolean) {
            if (isUserEnter) {
                EventStatistics.getInstance().logEvent("19000000", "signin_entry", System.currentTimeMillis(), 0)
            } else {
                EventStatistics.getInstance().logEvent("19000000", "signin_newsentry", System.currentTimeMillis(), 0)
            }
            // The dialog belongs to the caller's context and is dismissed in both callbacks before
            // any toast or navigation.
            val progressDialog = DialogUtils.createProgressDialog(context)
            progressDialog.show()
            val urlStr = Constant.URL_GET_SIGN_UP_MAIN
            HttpManager.getInstance().get(object : JsonCallback(urlStr, null) {

                override fun onFailure(code: Int, msg: String?) {
                    progressDialog.dismiss()
                    ToastUtils.getToast(msg).show()
                }

                override fun onSucceed(json: String?) {
                    progressDialog.dismiss()
                    // If parsing yields null, only a toast is shown and no activity is started.
                    val signUpBean = JSON.parseObject(json, SignUpBean::class.java)
                    if (signUpBean != null) {
                        val intent = Intent(context, SignUpActivity::class.java)
                        intent.putExtra(SIGN_UP_BEAN, signUpBean)
                        context.startActivity(intent)
                    } else {
                        ToastUtils.getToast("数据异常").show()
                    }
                }
            })
        }
    }

    /**
     * Created lazily by signUpSuccess or signUpRemind and then reused, so both requests share one
     * dialog.
     */
    private var progressDialog: Dialog? = null
    /**
     * Assigned only in setPageData's non-zero-status branch, with punch copied in; the
     * SIGN_UP_SUCCESS click opens the share screen only when it is non-null.
     */
    private var mSignUpShareBean: SignUpShareBean? = null

    /**
     * The layout must be set before initData, which looks up views. initEvent runs after initData,
     * so setting the reminder switch during the first render does not yet reach the change
     * listener and sends no request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        setPageInfo("19000000", "signin_page")
        initView()
        initData()
        initEvent()
    }

    /**
     * Empty: views are looked up with findViewById wherever they are needed.
     */
    private fun initView() {

    }

    /**
     * Uses the same endpoint as showActivity but shows no dialog and draws the result on this
     * screen; onEvent calls it after a course is chosen.
     */
    private fun getDataFromNet() {
        val urlStr = Constant.URL_GET_SIGN_UP_MAIN
        HttpManager.getInstance().get(object : JsonCallback(urlStr, null) {

            override fun onFailure(code: Int, msg: String?) {
                ToastUtils.getToast(msg).show()
            }

            override fun onSucceed(json: String?) {
                val signUpBean = JSON.parseObject(json, SignUpBean::class.java)
                if (signUpBean != null) {
                    setPageData(signUpBean)
                } else {
                    ToastUtils.getToast("数据异常").show()
                }
            }

        })
    }

    private fun initData() {
        // When the extra is absent, no data is drawn and the layout keeps its default content
        // until a later fetch.
        val signUpBean = intent.getSerializableExtra(SIGN_UP_BEAN)
        if (signUpBean != null) {
            setPageData(signUpBean as SignUpBean)
        }
    }

    private fun initEvent() {
        findViewById<TextView>(R.id.bt_sign_up).setOnClickListener(this)
        findViewById<PrinceView>(R.id.pv_sign_up_success_course).setOnClickListener(this)
        findViewById<PrinceView>(R.id.pv_sign_up_rule).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_course_progress).setOnClickListener(this)
        findViewById<SwitchCompat>(R.id.sc_sign_up_remind).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                signUpRemind(isChecked)
            }

        })
    }

    /**
     * Draws the whole page from one bean. Every branch sets visibility itself, so the method can
     * be called again with new data; only the first course in the list is read.
     */
    private fun setPageData(bean: SignUpBean) {
        val signUpList: ArrayList<SignUpCourseBean>? = bean.getList()
        val punch = bean.getPunch()
        // Splits punch into three digit views. For punch = 57: tv_day_one = "0" (hidden),
        // tv_day_two = "5", tv_day_three = "7". For punch = 305, all three show 3, 0, 5.
        if (punch <= 999) {
            if (punch <= 99) {
                findViewById<TextView>(R.id.tv_day_one).text = (punch / 100).toString()
                findViewById<TextView>(R.id.tv_day_two).text = (punch % 100 / 10).toString()
                findViewById<TextView>(R.id.tv_day_three).text = (punch % 10).toString()
                findViewById<TextView>(R.id.tv_day_one).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_day_one).text = (punch / 100).toString()
                findViewById<TextView>(R.id.tv_day_two).text = (punch % 100 / 10).toString()
                findViewById<TextView>(R.id.tv_day_three).text = (punch % 10).toString()
                findViewById<TextView>(R.id.tv_day_one).visibility = View.VISIBLE
            }
        } else {
            // Any count above 999 is shown as 999; for example, 1234 shows as 9 9 9.
            findViewById<TextView>(R.id.tv_day_one).text = "9"
            findViewById<TextView>(R.id.tv_day_two).text = "9"
            findViewById<TextView>(R.id.tv_day_three).text = "9"
            findViewById<TextView>(R.id.tv_day_one).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_sign_up_rule).text = bean.getRule()
        // The rule text is also stored as a tag so that the rules click can pass it to
        // SignUpRuleActivity.
        findViewById<PrinceView>(R.id.pv_sign_up_rule).setTag(bean.getRule())
        findViewById<TextView>(R.id.tv_sign_up_finish).text = bean.getTitle()
        findViewById<TextView>(R.id.tv_total_sign_up).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_total_sign_up).text = getString(R.string.total_sign_up, bean.getTotal())
        // Resets the size to 16 on each render because some branches below shrink it to 11; this
        // line must stay before the branches.
        findViewById<TextView>(R.id.tv_total_sign_up).textSize = 16f
        findViewById<TextView>(R.id.bt_sign_up).visibility = View.VISIBLE
        if (bean.getStatus() == 0) {
            //用户还未选择课程，点击立即选课
            findViewById<TextView>(R.id.bt_sign_up).setBackgroundResource(R.drawable.shape_sign_up_btn)
            findViewById<TextView>(R.id.bt_sign_up).text = getString(R.string.promptly_select_course)
            // onClick maps this tag to opening course selection.
            findViewById<TextView>(R.id.bt_sign_up).setTag(PROMPTLY_SELECT_COURSE)
            findViewById<LinearLayout>(R.id.ll_course_progress).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_sign_up_info).visibility = View.GONE
            findViewById<TextView>(R.id.tv_sign_up_finish).visibility = View.GONE
            findViewById<View>(R.id.ll_sign_up_rule).visibility = View.VISIBLE
        } else {
            //用户已经选择课程
            mSignUpShareBean = bean.getShare()
            mSignUpShareBean?.punch = bean.getPunch()
            // A non-zero status with an empty or null list falls through to the branch that hides
            // the button and the course views.
            if (signUpList != null && signUpList.size > 0) {
                val item = signUpList.get(0)
                // The success course entry is shown only when has_unlocked is exactly 1.
                if (bean.getHas_unlocked() == 1) {
                    findViewById<PrinceView>(R.id.pv_sign_up_success_course).visibility = View.VISIBLE
                } else {
                    findViewById<PrinceView>(R.id.pv_sign_up_success_course).visibility = View.GONE
                }
                // The course link is stored as a tag here, and a click on the progress row passes
                // it to Utils.processUrlJump.
                findViewById<LinearLayout>(R.id.ll_course_progress).setTag(item.getLink())
                if (item.getIs_lower() == 1) {
                    //用户所选的课程已经下架
                    findViewById<LinearLayout>(R.id.ll_course_progress).visibility = View.GONE
                    findViewById<TextView>(R.id.bt_sign_up).setBackgroundResource(R.drawable.shape_sign_up_btn)
                    findViewById<TextView>(R.id.bt_sign_up).text = getString(R.string.new_task)
                    findViewById<TextView>(R.id.bt_sign_up).setTag(NEW_TASK)
                    findViewById<TextView>(R.id.tv_sign_up_finish).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_sign_up_info).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_sign_up_remind).visibility = View.GONE
                    findViewById<View>(R.id.ll_sign_up_rule).visibility = View.GONE
                } else {
                    //用户所选的课程正常
                    findViewById<LinearLayout>(R.id.ll_course_progress).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_sign_up_info).visibility = View.VISIBLE
                    findViewById<View>(R.id.ll_sign_up_rule).visibility = View.GONE
                    findViewById<SwitchCompat>(R.id.sc_sign_up_remind).isChecked = item.getIs_remind() == 1
                    // The maximum is set before the progress because ProgressBar clamps progress
                    // to the current max. For example, a total of 21 with 5 punched draws 5/21.
                    findViewById<ProgressBar>(R.id.pb_progress).max = item.getTotal_punch()
                    findViewById<ProgressBar>(R.id.pb_progress).progress = item.getPunched()
                    findViewById<TextView>(R.id.tv_course_info).text = item.getTitle()

                    // A can_punch value of 0 gives a button that opens sharing (SIGN_UP_SUCCESS)
                    // or, once is_complete is set, one that opens a new task. Any other value
                    // gives the check-in button.
                    if (item.getCan_punch() == 0) {
                        //用户当天已经签到
                        if (item.getIs_complete() == 0) {
                            //用户当前课程还未结束
                            findViewById<TextView>(R.id.bt_sign_up).setBackgroundResource(R.drawable.shape_sign_up_btn)
                            findViewById<TextView>(R.id.bt_sign_up).text = getString(R.string.sign_up_success_one)
                            findViewById<TextView>(R.id.bt_sign_up).setTag(SIGN_UP_SUCCESS)
                            findViewById<TextView>(R.id.tv_total_sign_up).textSize = 11f
                            findViewById<TextView>(R.id.tv_sign_up_finish).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.rl_sign_up_remind).visibility = View.VISIBLE
                        } else {
                            //用户当前课程已经结束
                            findViewById<TextView>(R.id.bt_sign_up).setBackgroundResource(R.drawable.shape_sign_up_btn)
                            findViewById<TextView>(R.id.bt_sign_up).text = getString(R.string.new_task)
                            findViewById<TextView>(R.id.bt_sign_up).setTag(NEW_TASK)
                            findViewById<TextView>(R.id.tv_sign_up_finish).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.rl_sign_up_remind).visibility = View.GONE
                        }

                    } else {
                        //用户当天未签到
                        findViewById<TextView>(R.id.bt_sign_up).setBackgroundResource(R.drawable.shape_sign_up_btn)
                        findViewById<TextView>(R.id.bt_sign_up).text = getString(R.string.promptly_sign_up)
                        findViewById<TextView>(R.id.bt_sign_up).setTag(PROMPTLY_SIGN_UP)
                        findViewById<TextView>(R.id.tv_total_sign_up).textSize = 11f
                        findViewById<TextView>(R.id.tv_sign_up_finish).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rl_sign_up_remind).visibility = View.VISIBLE
                    }
                }
            } else {
                //未选报课程
                findViewById<LinearLayout>(R.id.ll_sign_up_info).visibility = View.GONE
                findViewById<View>(R.id.ll_sign_up_rule).visibility = View.GONE
                findViewById<TextView>(R.id.tv_sign_up_finish).visibility = View.GONE
                findViewById<TextView>(R.id.bt_sign_up).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_course_progress).visibility = View.GONE
                findViewById<TextView>(R.id.tv_total_sign_up).visibility = View.GONE
            }

        }
    }

    /**
     * Tags are read when the click happens, so the action always follows the most recent
     * setPageData call.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ll_course_progress -> {
                val tag = findViewById<LinearLayout>(R.id.ll_course_progress).getTag()
                if (tag != null) {
                    // The tag is cast to String because setPageData stores only item.getLink() on
                    // this view.
                    Utils.processUrlJump(this, tag as String)
                }
            }
            R.id.bt_sign_up -> {
                val tag = findViewById<TextView>(R.id.bt_sign_up).getTag()
                if (tag != null) {
                    val signUpTag = tag as String
                    if (signUpTag == PROMPTLY_SELECT_COURSE) {
                        // PROMPTLY_SELECT_COURSE and NEW_TASK both open course selection.
                        // Finishing there is expected to post the event that onEvent uses to
                        // reload.
                        SelectSignUpCourseActivity.Launcher.showActivity(this)
                    } else if (signUpTag == NEW_TASK) {
                        SelectSignUpCourseActivity.Launcher.showActivity(this)
                    } else if (signUpTag == PROMPTLY_SIGN_UP) {
                        // The event is logged before the request, so it is recorded even if the
                        // check-in then fails.
                        EventStatistics.getInstance().logEvent("19000000", "signin_sign", System.currentTimeMillis(), 0)
                        signUpSuccess()
                    } else if (signUpTag == SIGN_UP_SUCCESS) {
                        // The mutable property is copied into a local first so the null check can
                        // smart-cast it.
                        val bean = mSignUpShareBean
                        if (bean != null) {
                            SignUpShareActivity.start(this, bean)
                        }
                    }
                }
            }
            R.id.pv_sign_up_success_course -> {
                SignUpProjectActivity.showActivity(this)
            }
            R.id.pv_sign_up_rule -> {
                val tag = findViewById<PrinceView>(R.id.pv_sign_up_rule).getTag()
                if (tag != null) {
                    SignUpRuleActivity.start(this, tag as String)
                }
            }
        }
    }

    /**
     * 打卡按钮的点击事件
     */
    private fun signUpSuccess() {
        // Sends an empty POST to the check-in endpoint and treats the returned SignUpBean as the
        // new page state.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()
        val urlStr = Constant.URL_POST_SIGN_UP_DO
        val requestBean = RequestParams()
        HttpManager.getInstance().post(object : JsonCallback(urlStr, requestBean) {

            override fun onFailure(code: Int, msg: String?) {
                progressDialog?.dismiss()
                ToastUtils.showToast("$msg")
            }

            override fun onSucceed(json: String?) {
                progressDialog?.dismiss()
                val signUpBean = JSON.parseObject(json, SignUpBean::class.java)
                if (signUpBean != null) {
                    // The page is drawn again before the EventBus post, so other subscribers are
                    // notified only after this screen shows the new state.
                    setPageData(signUpBean)
                    val eventBean = EventBusBean()
                    eventBean.setSignUpSuccess(true)
                    EventBus.getDefault().post(eventBean)
                    val signUpShareBean = signUpBean.getShare()
                    // The share screen opens only when can_share is 1 and a share bean is present;
                    // the new punch count is copied into it first.
                    if (signUpBean.getCan_share() == 1 && signUpShareBean != null) {
                        signUpShareBean.punch = signUpBean.punch
                        SignUpShareActivity.start(this@SignUpActivity, signUpShareBean)
                    }
                    val signUpList = signUpBean.getList()
                    if (signUpBean.status == 1 && signUpList != null && signUpList.size > 0) {
                        val item = signUpList.get(0)
                        val title = item.getTitle()
                        // Shows the course title as a toast only when status is 1, the first
                        // course reports can_punch 0 and is_complete 1, and the title is not
                        // empty.
                        if (item.getCan_punch() == 0 && item.getIs_complete() == 1 && !TextUtils.isEmpty(title)) {
                            ToastUtils.showToast(title)
                        }
                    }
                } else {
                    // A null parse result is reported as a failed check-in, and the page is left
                    // unchanged.
                    ToastUtils.showToast("打卡失败")
                }
            }
        })
    }

    /**
     * Delivered on the main thread, so getDataFromNet and the view updates it triggers run there.
     * Registration lasts from the first onResume to onDestroy, so events also arrive while another
     * screen is on top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventBusBean) {
        if (event.isSelectProjectFinish) {
            getDataFromNet()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering only when registered pairs with the guarded register in onResume.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every return to the screen; the check keeps the activity from being
        // registered again while it is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 签到时切换打卡提醒按钮
     */
    private fun signUpRemind(isChecked: Boolean) {
        // Sends is_remind as 1 or 0 from the switch state. The shared dialog stays up until either
        // callback runs.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()
        val urlStr = Constant.URL_POST_SIGN_UP_REMIND
        val requestBean = RequestParams()
        requestBean.put("is_remind", if (isChecked) 1 else 0)
        HttpManager.getInstance().post(object : JsonCallback(urlStr, requestBean) {

            override fun onFailure(code: Int, msg: String?) {
                progressDialog?.dismiss()
                ToastUtils.showToast("$msg")
                findViewById<SwitchCompat>(R.id.sc_sign_up_remind).isChecked = isChecked
            }

            override fun onSucceed(json: String?) {
                progressDialog?.dismiss()
                // A success toast is shown only when the reminder is turned on; turning it off
                // succeeds without any message.
                if (isChecked) {
                    ToastUtils.showToast("打卡提醒设置成功")
                }
            }
        })
    }

}
