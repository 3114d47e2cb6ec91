/*
 * Builds the purchase bar at the bottom of an activity from a PurchaseBean and runs the flow
 * behind its button: choosing a course first, confirming in a dialog, joining free, or starting a
 * paid order. setPurchaseData must run first. It stores from_type and the dialog texts and
 * installs the click listener that sends clicks to selectStudyRequest or joinStudyRequest,
 * sometimes through a dialog. A free join ends in onJoinSuc. A paid one opens PayActivity, and the
 * PaySucEvent it leads to reaches onEvent through the EventBus registration made in onResume.
 * Subclasses react through the onJoinSuc and purchaseInformationStatus hooks.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.EventBusBean
import com.callato.caibeitv.entity.JoinStudyBean
import com.callato.caibeitv.entity.PaySucEvent
import com.callato.caibeitv.entity.PurchaseBean
import com.callato.caibeitv.extra.stats.AnalyticsManager
import com.callato.caibeitv.network.EventTracker
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.network.request.BuyCourseRequest
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UserAccout
import com.callato.caibeitv.utils.Utils
import kotlinx.android.synthetic.main.layout_purchase.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The synthetic layout_purchase import means the content view of every subclass must contain
 * tv_join_study, pb_loading, tv_price, tv_purchase_content, ll_purchase and ll_price_content
 * before setPurchaseData or any request runs.
 */
open class BasePurchaseActivity : BaseActivity() {


    /**
     * 是否已经支付成功
     */
    var paySuccesss = false
    /**
     * 进度条对话框
     */
    private var progressDialog: Dialog? = null

    /**
     * 是否已在弹窗中确认
     */
    protected var isFlag = false

    /**
     * Overwritten on every setPurchaseData call; the click listener reads this field at click
     * time, while the other bean values it uses are captured locals.
     */
    open var from_type = 0
    /**
     * Message text for both hintDialog and punchDialog, chosen case by case in setPurchaseData; a
     * case that sets nothing keeps the earlier value.
     */
    var hiteDialoContent: String? = ""
    /**
     * Used only as the confirm label in hintDialog; punchDialog always uses its own fixed label.
     */
    var hiteDialoconfirm = "";
    /**
     * -1 means no position; hintDialog's cancel button resets it to this value.
     */
    protected var mPosition = -1

    /**
     * Both buttons log an analytics event, but only the confirm button goes on to send the sign-up
     * request for id.
     */
    private fun selectStudyDialog(id: String) {
        DialogUtils.showConfirmDialog(this, getString(R.string.sign_up_select_course_dialog), CancelLogClickListener, DialogInterface.OnClickListener { _, _ ->
            AnalyticsManager.getInstance().logEvent("19000000", "signinpick_ensure", System.currentTimeMillis(), 0)
            selectStudyRequest(id)
        })
    }

    /**
     * A stateless singleton shared by every select-course dialog; it only logs the cancel.
     */
    private object CancelLogClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            AnalyticsManager.getInstance().logEvent("19000000", "signinpick_cancel", System.currentTimeMillis(), 0)
        }
    }

    /**
     * While the request is in flight the button is hidden and the spinner shown, so the user
     * cannot tap again. On failure the button comes back and the server message is toasted.
     */
    private fun selectStudyRequest(id: String) {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        tv_join_study.visibility = View.GONE
        pb_loading.visibility = View.VISIBLE
        val params = UrlParamsRequest()
        params.put("id", id)
        HttpManager.getInstance().post(object : JsonCallback(Constant.URL_POST_SIGN_UP_COURSE, params) {
            override fun onFailure(foot: Int, msg: String?) {
                progressDialog?.dismiss()
                tv_join_study.visibility = View.VISIBLE
                pb_loading.visibility = View.GONE
                ToastUtils.showToast(msg)
            }

            override fun onSucceed(response: String?) {
                progressDialog?.dismiss()
                tv_join_study.visibility = View.VISIBLE
                pb_loading.visibility = View.GONE
                // The event is posted before finish() so other screens can refresh once the course
                // choice is done.
                val mEvent = EventBusBean()
                mEvent.isSelectProjectFinish = true
                EventBus.getDefault().post(mEvent)
                finish()
            }
        })
    }

    /**
     * 设置界面信息
     * type 7 地图(jmap) 8 项目(project) 9 知识库(kb)
     */
    open fun setPurchaseData(type: Int, purchaseBean: PurchaseBean?) {
        if (purchaseBean != null) {
            val mNeedtoBuy = purchaseBean.need_to_buy
            val mNeedtoJoin = purchaseBean.need_to_join
            val mShowPrice = purchaseBean.show_price
            val mNeedToPunch = purchaseBean.need_to_punch
            from_type = purchaseBean.from_type
            val mIsPunch = purchaseBean.is_punch
            val mCanJoin = purchaseBean.can_join
            // need_to_join 0 hides the bar and tells the subclass through
            // purchaseInformationStatus; no listener or labels are set.
            if (mNeedtoJoin == 0) {//不需要加入
                ll_purchase.visibility = View.GONE
                purchaseInformationStatus(View.GONE)
            } else {//可售状态
                // With an empty good_id no listener is installed, so the button keeps whatever
                // listener it had before.
                if (!TextUtils.isEmpty(purchaseBean.good_id)) {
                    val clickListener = View.OnClickListener {
                        // A project (type 8) with can_join false ignores the click completely,
                        // analytics included.
                        if (type == 8 && !mCanJoin) {//是否不允许
                            return@OnClickListener
                        }
                        // Routing when logged in: need_to_punch 1 opens the course-choice dialog.
                        // Otherwise a from_type of 1 does nothing. Otherwise is_punch 1 asks
                        // through punchDialog, unless hintDialog already confirmed, and any other
                        // value joins directly.
                        if (UserAccout.isLogin()) {//已经登录
                            if (mNeedToPunch == 1) {//需要先选择专业
                                AnalyticsManager.getInstance().logEvent("19000000", "signinpick_pick", System.currentTimeMillis(), 0)
                                selectStudyDialog(purchaseBean.good_id)
                            } else {//已经选择专业
                                if (from_type != 1) {
                                    //需要打卡
                                    if (mIsPunch == 1) {
                                        if (isFlag) {//已在弹窗中确认
                                            isFlag = false
                                            joinStudyRequest(type, purchaseBean.good_id)
                                        } else {
                                            punchDialog(type, purchaseBean.good_id)
                                        }
                                    } else {
                                        joinStudyRequest(type, purchaseBean.good_id)
                                    }
                                }
                            }
                        } else
                            LoginActivity.start(this)
                        // Analytics runs after the routing step, whether or not the user is logged
                        // in, and is skipped on a fast repeat click. For example, type 9 with
                        // need_to_buy 1 logs knowledge_pay with library_id set to good_id.
                        if (!Utils.isFastClick()) {//不是快速点击
                            if (type == 9) {
                                val map = HashMap<String, String>()
                                map.put("library_id", purchaseBean.good_id)
                                if (mNeedtoBuy == 1) {
                                    AnalyticsManager.getInstance().logEvent(pageName, "knowledge_pay", System.currentTimeMillis(), 0, map)
                                } else {
                                    AnalyticsManager.getInstance().logEvent(pageName, "knowledge_free", System.currentTimeMillis(), 0, map)
                                }
                            } else if (type == 7) {
                                val map = HashMap<String, String>()
                                map.put("job_id", purchaseBean.good_id)
                                if (mNeedtoBuy == 1) {
                                    AnalyticsManager.getInstance().logEvent(pageName, "jopmap_pay", System.currentTimeMillis(), 0, map)
                                } else {
                                    AnalyticsManager.getInstance().logEvent(pageName, "jopmap_free", System.currentTimeMillis(), 0, map)
                                }
                            } else if (type == 8) {
                                val map = HashMap<String, String>()
                                map.put("project_id", purchaseBean.good_id)
                                if (mNeedtoBuy == 1) {
                                    AnalyticsManager.getInstance().logEvent(pageName, "learningprogram_pay", System.currentTimeMillis(), 0, map)
                                } else {
                                    AnalyticsManager.getInstance().logEvent(pageName, "learningprogram_free", System.currentTimeMillis(), 0, map)
                                }
                            }
                        }
                    }
                    tv_join_study.setOnClickListener(clickListener)
                }
                if (mNeedToPunch == 1) {
                    tv_join_study.text = getString(R.string.promptly_select_course)

                    hiteDialoContent = getString(R.string.sign_up_select_course_hite_dialog)
                    hiteDialoconfirm = getString(R.string.promptly_select_course)
                    tv_price.getPaint().setAntiAlias(true)
                    tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
                    tv_purchase_content.setTextColor(ContextCompat.getColor(this, R.color.yellows_1))
                    purchaseBean.setNeed_to_buy(0)
                } else {//不做选择
                    // With from_type 1 and is_punch other than 1, neither the button label nor the
                    // dialog texts change here.
                    if (from_type == 1) {
                        if (mIsPunch == 1) {//需要打卡
                            tv_join_study.text = purchaseBean.punch?.title
                            hiteDialoContent = purchaseBean.content
                            hiteDialoconfirm = getString(R.string.videoview_error_button)
                        }
                    } else {
                        if (mNeedtoBuy == 1) {//购买专业
                            tv_join_study.text = getString(R.string.buy_project)
                            if (mIsPunch == 1) {
                                hiteDialoContent = purchaseBean.punch?.buy_title
                                hiteDialoconfirm = getString(R.string.videoview_error_button)
                            } else {
                                hiteDialoContent = getString(R.string.hint_content_buy_project)
                                hiteDialoconfirm = getString(R.string.dialog_confirm_buy_project)
                            }
                            purchaseInformationStatus(View.VISIBLE)
                        } else {//加入专业
                            tv_join_study.text = getString(R.string.join_project)
                            hiteDialoContent = getString(R.string.hint_content_join_project)
                            hiteDialoconfirm = getString(R.string.dialog_confirm_join_project)
                            purchaseInformationStatus(View.GONE)
                        }
                    }
                    //项目不允许加入
                    if (type == 8 && !mCanJoin) {
                        ll_price_content.visibility = View.GONE
                        // 是否需要购买
                        if (mNeedtoBuy == 1) {
                            tv_join_study.text = getString(R.string.can_not_buy)
                            tv_join_study.setBackgroundColor(ContextCompat.getColor(this, R.color.black_4))
                        } else {
                            tv_join_study.text = getString(R.string.can_not_join)
                            tv_join_study.setBackgroundColor(ContextCompat.getColor(this, R.color.black_4))
                        }
                    }
                }
                if (mShowPrice == 1) {//显示价格
                    tv_purchase_content.text = purchaseBean.content
                    val priceBean = purchaseBean.current_price
                    if (priceBean != null) {
                        tv_price.text = priceBean.price
                        // Color.parseColor throws on a color string it cannot parse; the exception
                        // is caught, so the price keeps its current color.
                        try {
                            tv_price.setTextColor(Color.parseColor(priceBean.color))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    ll_price_content.visibility = View.GONE
                }
            }
        } else {//不需要任何信息
            ll_purchase.visibility = View.GONE
        }
    }

    /**
     * 加入学习请求
     */
    private fun joinStudyRequest(type: Int, goodId: String) {
        // Sends the good id under jmap, project or kb to match type 7, 8 or 9; any other type
        // sends only type and from.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        tv_join_study.visibility = View.GONE
        pb_loading.visibility = View.VISIBLE
        val params = UrlParamsRequest()
        params.put("type", type)
        params.put("from", 0)
        if (type == 7)
            params.put("jmap", goodId)
        else if (type == 8)
            params.put("project", goodId)
        else if (type == 9)
            params.put("kb", goodId)
        HttpManager.getInstance().post(object : JsonCallback(Constant.URL_BUY_COURSE, params) {
            override fun onFailure(foot: Int, msg: String?) {
                progressDialog?.dismiss()
                tv_join_study.visibility = View.VISIBLE
                pb_loading.visibility = View.GONE
                ToastUtils.showToast(msg)
            }

            override fun onSucceed(response: String?) {
                // JoinLean is called before the response is parsed, so it runs even when parsing
                // yields nothing. A null JoinStudyBean only restores the button.
                BuyCourseRequest.JoinLean(goodId, null, type)
                progressDialog?.dismiss()
                tv_join_study.visibility = View.VISIBLE
                pb_loading.visibility = View.GONE
                val joinStudyBean = JSON.parseObject<JoinStudyBean>(response, JoinStudyBean::class.java)
                if (joinStudyBean != null) {
                    // A current_price of 0 means the join was free and is already done: the
                    // subclass is notified and the bar is hidden. Any other price leads to the
                    // payment page.
                    if (joinStudyBean.current_price == 0) {//成功
                        onJoinSuc()
                        ToastUtils.showToast(getString(R.string.join_study_success))
                        ll_purchase.visibility = View.GONE
                        purchaseInformationStatus(View.GONE)
                        if (type == 9) {
                            // Knowledge bases (type 9) are tracked with the message source type;
                            // maps and projects use the project level.
                            EventTracker.create("101200020002").setTargetSource(EventTracker.getMsgSourceType()).setTargetIdFromCache().send()
                        } else {
                            EventTracker.create("100400020002").setTargetSource(EventTracker.resolveProjectLevel()).setTargetIdFromCache().send()
                        }
                    } else {//跳转支付页
                        if (type == 9) {
                            EventTracker.create("101200020003").setTargetSource(EventTracker.getMsgSourceType()).setTargetIdFromCache().send()
                        } else {
                            EventTracker.create("100400020003").setTargetSource(EventTracker.resolveProjectLevel()).setTargetIdFromCache().send()
                        }
                        // When payment completes, the result comes back through the PaySucEvent
                        // handled by onEvent, not through this callback.
                        PayActivity.start(this@BasePurchaseActivity, joinStudyBean.order_code, joinStudyBean._subject, joinStudyBean.detail, joinStudyBean.current_price)
                    }
                }
            }
        })
    }

    /**
     * Empty by default; called after a free join and again from onEvent after payment.
     */
    open fun onJoinSuc() {

    }

    /**
     * 设置购买专业界面的是否显示
     */
    open fun purchaseInformationStatus(visibility: Int) {

    }

    /**
     * 弹窗
     */
    private fun punchDialog(type: Int, goodId: String) {
        // The dialog cannot be cancelled, so the user must choose a button. Its message is
        // hiteDialoContent, and confirming sends the join request straight away.
        val builder = AlertDialog.Builder(this)
        builder.setMessage(this!!.hiteDialoContent)
        builder.setCancelable(false)
        builder.setNegativeButton(R.string.dialog_cancel, NoOpClickListener)
        builder.setPositiveButton(R.string.videoview_error_button) { dialog: DialogInterface, which: Int ->
            joinStudyRequest(type, goodId)
        }
        builder.create().show()
    }

    /**
     * A shared listener with no state; pressing cancel only closes the dialog.
     */
    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {}
    }

    /**
     * Confirming sets isFlag and then calls performClick, which runs the button's listener at
     * once. With is_punch 1 that listener goes straight to joinStudyRequest instead of showing
     * punchDialog a second time.
     */
    open fun hintDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(this!!.hiteDialoContent)
        builder.setCancelable(false)
        builder.setNegativeButton(R.string.dialog_cancel, DialogInterface.OnClickListener { dialog, which ->
            mPosition = -1
        })
        builder.setPositiveButton(hiteDialoconfirm, DialogInterface.OnClickListener { dialog, which ->
            isFlag = true
            tv_join_study.performClick()
        })
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Unregisters here to pair with the registration in onResume. The isRegistered check covers
     * the case where onResume never ran.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Delivered on the main thread because the hooks may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PaySucEvent) {
        paySuccesss = true
        purchaseInformationStatus(View.GONE)
        onJoinSuc()
    }

    /**
     * onResume can run many times; the isRegistered check stops a second registration, which
     * EventBus rejects with an exception.
     */
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
}
