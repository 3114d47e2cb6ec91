/*
 * Runs a login screen with three modes, chosen by loginType: phone number plus SMS code, account
 * plus password, and company id plus staff number. The two EditTexts phone_num and phone_code are
 * reused in every mode, with their hints, filters and input types reset on each switch, while
 * Placeholders and short animations move the tabs, the area code label and the code button. A
 * phone or account login goes through getNewUserInfo and getUserInfo. It then either finishes at
 * once, opens a company chooser, or fetches company info and the home page config before posting a
 * login-success EventBus event and finishing. A staff login instead opens BindPhoneActivity.
 * showLoginAnimate and hideLoginAnimate wrap every request and flip canClick, which
 * dispatchTouchEvent uses to swallow all touches while a request is pending.
 */
package com.callato.caibeitv.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.Placeholder
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gartaria.caibeitv.R
import com.callato.caibeitv.MainApplication
import com.callato.caibeitv.database.model.UserInfo
import com.callato.caibeitv.orm.DatabaseHelper
import com.callato.caibeitv.decode.JniWapper
import com.callato.caibeitv.entity.CompanyInfoBean
import com.callato.caibeitv.entity.EventBusBean
import com.callato.caibeitv.entity.HomePageConfigBean
import com.callato.caibeitv.entity.UserOneBean
import com.callato.caibeitv.extra.stats.LoginStateManager
import com.callato.caibeitv.fragment.CompanyFragment4
import com.callato.caibeitv.network.EventTracker
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.request.CompanyInfoRequest
import com.callato.caibeitv.network.request.LoginCodeRequest2
import com.callato.caibeitv.network.request.LoginRequest3
import com.callato.caibeitv.network.request.UserInfoRequest
import com.callato.caibeitv.network.request.UserMobileRequest
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.ui.view.dialog.StaffForgetDialog
import com.callato.caibeitv.utils.CacheData
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.DisplayUtil
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.NetUtils
import com.callato.caibeitv.utils.PreferenceUtils
import com.callato.caibeitv.utils.UpdateAddressObserve
import com.callato.caibeitv.utils.UserAccout
import com.callato.caibeitv.utils.Utils
import com.callato.caibeitv.utils.WechatLoginUtils
import org.greenrobot.eventbus.EventBus
import com.gyf.barlibrary.ImmersionBar

/**
 * Views are looked up by id with findViewById each time they are used, not cached, so every method
 * depends on the layout set in onCreate.
 */
class LoginActivityNew : BaseOneActivity() {
    private var wechatLoginUtils: WechatLoginUtils? = null
    /**
     * Counts taps on view_top in dev builds only; it resets to 0 at the fifth tap, which opens the
     * environment picker.
     */
    private var clickCount = 0
    /**
     * Holds the user only while a multi-company choice is pending; onActivityResult writes the
     * chosen company id into it and saves it.
     */
    private var userInfo: UserInfo? = null
    /**
     * Row preselected in the environment dialog: the index of the current base URL, or the last
     * row when the URL is not in the list.
     */
    private var checkIndex = 0
    private var loginType = 1//登录类型 1-手机登录 2-账号登录 3-员工id登录
    /**
     * Seconds shown on the code button; onGetCodeClick resets it to 59 and countDownTask lowers it
     * by one each second.
     */
    private var countDown = 59

    /**
     * Preference key under which staffIDLogin stores the company id after a successful lookup.
     */
    private val companyIdKey = "company_id"
    /**
     * Preference key for the last phone number; phone login stores it, and account login clears it
     * to an empty string, so phone mode then opens blank.
     */
    private val phoneNumKey = "phone_num"

    /**
     * Last step of the company path after getCompanyInfo. On success it stores the config link
     * under HomePageConfigBean.URL, caches the bean, raises the refresh flags, posts the login
     * event and finishes. On failure it restores the button, clears login info and shows the
     * server message in a dialog.
     */
    private fun getHomePageConfig() {
        HttpManager.getInstance().get(object : JsonCallback(Constant.URL_GET_HOME_PAGE_SELECT, null) {
            override fun onFailure(code: Int, msg: String) {
                hideLoginAnimate()
                UserAccout.clearLogInfo()
                DialogUtils.showMessage(this@LoginActivityNew, msg)
            }

            override fun onSucceed(data: String) {
                var homePageConfigBean = JSON.parseObject(data, HomePageConfigBean::class.java)
                LogUtils.e("@@@", "3============" + homePageConfigBean)

                // The link is stored as a plain preference as well as inside the cached bean
                // below.
                PreferenceUtils.sharePreference()
                        .setString(HomePageConfigBean.URL, homePageConfigBean.link)

                CacheData.saveSerializableObject("HomePageConfigBean", homePageConfigBean)

                // The flags are set before the EventBus post, so receivers that check them already
                // see the new values.
                Constant.isNeedRefreshMyCourse = true
                Constant.isLoginSuccessBack = true//登录成功是否返回其他页面的标志
                LoginStateManager.reportDeviceStartWithSession()//通知其他页面刷新登录状态
                CompanyFragment4.shouldRefresh = true//标记公司首页需要刷新
                var eventBean = EventBusBean()
                eventBean.setLoginSuccess(true)
                EventBus.getDefault().post(eventBean)//通知主页面登录成功
                finish()
            }
        })
    }

    /**
     * First call once a token is granted. It caches the UserOneBean under its TAG and only then
     * moves on to getUserInfo; on failure it undoes the login state in the same way as the other
     * steps.
     */
    private fun getNewUserInfo() {
        HttpManager.getInstance().get(
                object : JsonCallback(Constant.URL_GET_USER_HOMEPAGE_INFO, null) {
                    override fun onFailure(code: Int, msg: String) {
                        hideLoginAnimate()
                        UserAccout.clearLogInfo()
                        DialogUtils.showMessage(this@LoginActivityNew, msg)
                    }

                    override fun onSucceed(data: String) {
                        val useroneBean = JSON.parseObject(data, UserOneBean::class.java)
                        CacheData.saveSerializableObject(UserOneBean.TAG, useroneBean)

                        getUserInfo()
                    }
                })
    }

    /**
     * Chooses the branch after login. The user id is saved first in every case. A list of more
     * than one company opens the chooser and leaves the loading state on until onActivityResult. A
     * null, empty or one-item list saves the user to the database. A non-company user then
     * finishes straight away, without fetching the home page config; a company user continues with
     * getCompanyInfo.
     */
    private fun getUserInfo() {
        var userInfoReq = object : UserInfoRequest() {
            override fun getUserInfoFaild(msg: String) {
                hideLoginAnimate()
                UserAccout.clearLogInfo()
                DialogUtils.showMessage(this@LoginActivityNew, msg)
            }

            override fun getUserInfoSuc(info: UserInfo, list: ArrayList<CompanyInfoBean>?) {
                UserAccout.saveUserId(info.userId)
                if(list!=null&&list.size>1){
                    processMutilCompany(info,list)
                }else{
                    DatabaseHelper.save(info)

                    // This uses the same flags and event as getHomePageConfig, so the main screen
                    // reacts the same way on both paths.
                    if (!UserAccout.isCompany()) {
                        hideLoginAnimate()
                        Constant.isLoginSuccessBack = true//登录成功是否返回其他页面的标志
                        Constant.isNeedRefreshMyCourse = true
                        LoginStateManager.reportDeviceStartWithSession()//通知其他页面刷新登录状态
                        CompanyFragment4.shouldRefresh = true//标记公司首页需要刷新
                        var eventBean = EventBusBean()
                        eventBean.setLoginSuccess(true)
                        EventBus.getDefault().post(eventBean)//通知主页面登录成功
                        finish()
                    } else {
                        getCompanyInfo(info.companyId)
                    }
                }
            }
        }
        // The request runs with this activity as context; the callbacks above touch its views
        // directly.
        HttpManager.getInstance().getWithContext(this, userInfoReq)
    }


    /**
     * Reverses showLoginAnimate. It reads the original width kept in the R.id.login_width tag and
     * widens the button back over 300 ms. The title and the hidden progress bar are restored only
     * at end or cancel. canClick turns true at once, so touches work again while the animation is
     * still running. showLoginAnimate must have run first so the tag holds an Int.
     */
    private fun hideLoginAnimate() {
        canClick = true
        findViewById<Button>(R.id.btn_login)?.clearAnimation()
        findViewById<Button>(R.id.btn_login)?.isEnabled = true
        //使得按钮恢复正常的样子
        val width = findViewById<Button>(R.id.btn_login)?.getTag(R.id.login_width) as Int
        // Example: a button 600 px wide and 120 px high was shrunk to 120 px, so this animates the
        // width from 120 back up to 600.
        val animator = ValueAnimator.ofInt(findViewById<Button>(R.id.btn_login).width, width).setDuration(300)
        animator.addUpdateListener { animation ->
            findViewById<Button>(R.id.btn_login).layoutParams.width = animation.animatedValue as Int
            findViewById<Button>(R.id.btn_login).requestLayout()

        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator?) {
                findViewById<Button>(R.id.btn_login)?.setText(R.string.title_login)
                findViewById<ProgressBar>(R.id.pb_loading)?.visibility = View.GONE
            }

            override fun onAnimationEnd(animation: Animator?) {
                findViewById<Button>(R.id.btn_login)?.setText(R.string.title_login)
                findViewById<ProgressBar>(R.id.pb_loading)?.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })
        animator.start()
    }

    /**
     * Switches to account mode. It clears both fields and both errors, drops the length filters
     * and sets the account and password hints and types. The slide-out runs only when the code
     * button is still visible, which means coming from phone mode. Coming from staff mode, the
     * area code and button are already invisible, so the views are only reset.
     */
    private fun initAccountUi() {
        showFirstEditError(null)
        showSecendtEditError(null)
        findViewById<EditText>(R.id.phone_num)?.setText("")
        findViewById<EditText>(R.id.phone_code)?.setText("")
        findViewById<EditText>(R.id.phone_num)?.filters = arrayOf<InputFilter>()
        findViewById<EditText>(R.id.phone_code)?.filters = arrayOf<InputFilter>()
        findViewById<EditText>(R.id.phone_num)?.setHint(R.string.caibei_account)
        findViewById<EditText>(R.id.phone_code)?.setHint(R.string.password_hint)
        findViewById<EditText>(R.id.phone_num)?.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        findViewById<EditText>(R.id.phone_code)?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        findViewById<TextView>(R.id.tv_forget_password).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_forget_password)?.text = getString(R.string.forget_password)
        if (findViewById<Button>(R.id.btn_code).visibility == View.VISIBLE) {
            var animator1 = ValueAnimator.ofInt(0, findViewById<TextView>(R.id.area_code).width)
            animator1.addUpdateListener {
                // A negative translation shifts the area code and the number field left by the
                // area code width, so the field takes over the label's slot.
                findViewById<TextView>(R.id.area_code)?.translationX = -(it.animatedValue as Int).toFloat()
                findViewById<EditText>(R.id.phone_num)?.translationX = -(it.animatedValue as Int).toFloat()
            }
            // The 120dp right margin is the room kept beside phone_code for the code button; it
            // shrinks to 0 as the button slides out to the right.
            var animator2 = ValueAnimator.ofInt(DisplayUtil.dip2px(this, 120f), 0)
            animator2.addUpdateListener {
                if (findViewById<EditText>(R.id.phone_code) != null) {
                    var layoutParams = findViewById<EditText>(R.id.phone_code).layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.rightMargin = it.animatedValue as Int
                    findViewById<EditText>(R.id.phone_code)?.requestLayout()
                }
            }
            var animator3 = ValueAnimator.ofFloat(0f, findViewById<Button>(R.id.btn_code).width.toFloat())
            animator3.addUpdateListener {
                findViewById<Button>(R.id.btn_code)?.translationX = it.animatedValue as Float
            }

            var animatorSet = AnimatorSet()
            animatorSet.playTogether(animator1, animator2, animator3)
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator?) {
                    findViewById<TextView>(R.id.area_code)?.visibility = View.INVISIBLE
                    findViewById<Button>(R.id.btn_code)?.visibility = View.INVISIBLE
                }

                // Views are made INVISIBLE, not GONE, so they keep their size; initPhoneLoginUI
                // reads their widths to slide them back.
                override fun onAnimationEnd(animation: Animator?) {
                    findViewById<TextView>(R.id.area_code)?.visibility = View.INVISIBLE
                    findViewById<Button>(R.id.btn_code)?.visibility = View.INVISIBLE
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }

            })
            animatorSet.setDuration(200).start()
        }
        loginType = 2
    }

    /**
     * Switches back to phone mode. It refills the saved number with the cursor at the end, sets
     * numeric input, caps the code at 8 characters and makes the area code and button visible
     * before animating them back in. Unlike the other two modes, this animation always runs.
     */
    private fun initPhoneLoginUI() {
        showFirstEditError(null)
        showSecendtEditError(null)
        var phone = PreferenceUtils.sharePreference().getString(phoneNumKey, "")
        findViewById<EditText>(R.id.phone_num)?.setText(phone)
        findViewById<EditText>(R.id.phone_num)?.setSelection(phone.length)
        findViewById<EditText>(R.id.phone_code)?.setText("")
        // The 11-character cap applies only when the area code reads exactly "+86". For example,
        // "+86" limits the number to 11 characters, while "+1" or an empty label removes the cap.
        if (findViewById<TextView>(R.id.area_code) != null && findViewById<TextView>(R.id.area_code)?.text != null && findViewById<TextView>(R.id.area_code)?.text?.isNotEmpty()!! && "+86" == findViewById<TextView>(R.id.area_code).text.toString()) {
            findViewById<EditText>(R.id.phone_num)?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
        } else {
            findViewById<EditText>(R.id.phone_num)?.filters = arrayOf<InputFilter>()
        }

        findViewById<EditText>(R.id.phone_code)?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(8))

        findViewById<EditText>(R.id.phone_num)?.setHint(R.string.input_phone_num)
        findViewById<EditText>(R.id.phone_code)?.setHint(R.string.input_phone_code)
        findViewById<EditText>(R.id.phone_num)?.inputType = InputType.TYPE_CLASS_NUMBER
        findViewById<EditText>(R.id.phone_code)?.inputType = InputType.TYPE_CLASS_NUMBER
        findViewById<Button>(R.id.btn_code).visibility = View.VISIBLE
        findViewById<TextView>(R.id.area_code)?.visibility = View.VISIBLE

        // This runs from the label's full width down to 0, which undoes the negative shift applied
        // when leaving phone mode.
        var animator1 = ValueAnimator.ofInt(findViewById<TextView>(R.id.area_code).width, 0)
        animator1.addUpdateListener {
            findViewById<TextView>(R.id.area_code)?.translationX = -(it.animatedValue as Int).toFloat()
            findViewById<EditText>(R.id.phone_num)?.translationX = -(it.animatedValue as Int).toFloat()
        }

        findViewById<TextView>(R.id.tv_forget_password)?.text = getString(R.string.forget_phone)
        findViewById<TextView>(R.id.tv_forget_password)?.visibility = View.VISIBLE

        var animator2 = ValueAnimator.ofInt(0, DisplayUtil.dip2px(this, 120f))
        animator2.addUpdateListener {
            if (findViewById<EditText>(R.id.phone_code) != null) {
                var layoutParams = findViewById<EditText>(R.id.phone_code).layoutParams as ConstraintLayout.LayoutParams
                layoutParams.rightMargin = it.animatedValue as Int
                findViewById<EditText>(R.id.phone_code)?.requestLayout()
            }
        }
        // This starts from the button's current offset, which after account or staff mode is its
        // own width, and returns it to 0.
        var animator3 = ValueAnimator.ofFloat(findViewById<Button>(R.id.btn_code).translationX, 0f)
        animator3.addUpdateListener {
            findViewById<Button>(R.id.btn_code)?.translationX = it.animatedValue as Float
        }

        var animatorSet = AnimatorSet()
        animatorSet.playTogether(animator1, animator2, animator3)
        animatorSet.setDuration(200).start()
        loginType = 1
    }

    /**
     * Switches to staff mode. phone_num takes the company id and phone_code the staff number, with
     * no length caps. The slide-out runs only if the code button is visible. The forget-password
     * link is hidden both inside that branch and after it, so it stays hidden whichever mode came
     * before.
     */
    private fun initStaffIdLogin() {
        showFirstEditError(null)
        showSecendtEditError(null)
        findViewById<EditText>(R.id.phone_num)?.setText("")
        findViewById<EditText>(R.id.phone_code)?.setText("")
        findViewById<EditText>(R.id.phone_num)?.filters = arrayOf<InputFilter>()
        findViewById<EditText>(R.id.phone_code)?.filters = arrayOf<InputFilter>()
        findViewById<EditText>(R.id.phone_num)?.setHint(R.string.apply_company_id_hint)
        findViewById<EditText>(R.id.phone_code)?.setHint(R.string.input_staff_num)
        findViewById<EditText>(R.id.phone_num)?.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        findViewById<EditText>(R.id.phone_code)?.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        if (findViewById<Button>(R.id.btn_code).visibility == View.VISIBLE) {

            var animator1 = ValueAnimator.ofInt(0, findViewById<TextView>(R.id.area_code).width)
            animator1.addUpdateListener {
                findViewById<TextView>(R.id.area_code)?.translationX = -(it.animatedValue as Int).toFloat()
                findViewById<EditText>(R.id.phone_num)?.translationX = -(it.animatedValue as Int).toFloat()
            }
            var animator2 = ValueAnimator.ofInt(DisplayUtil.dip2px(this, 120f), 0)
            animator2.addUpdateListener {
                if (findViewById<EditText>(R.id.phone_code) != null) {
                    var layoutParams = findViewById<EditText>(R.id.phone_code).layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.rightMargin = it.animatedValue as Int
                    findViewById<EditText>(R.id.phone_code)?.requestLayout()
                }
            }
            var animator3 = ValueAnimator.ofFloat(0f, findViewById<Button>(R.id.btn_code).width.toFloat())
            animator3.addUpdateListener {
                findViewById<Button>(R.id.btn_code)?.translationX = it.animatedValue as Float
            }

            var animatorSet = AnimatorSet()
            animatorSet.playTogether(animator1, animator2, animator3)
            findViewById<TextView>(R.id.tv_forget_password)?.visibility = View.GONE
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator?) {
                    findViewById<TextView>(R.id.area_code)?.visibility = View.INVISIBLE
                    findViewById<Button>(R.id.btn_code)?.visibility = View.INVISIBLE
                }

                override fun onAnimationEnd(animation: Animator?) {
                    findViewById<TextView>(R.id.area_code)?.visibility = View.INVISIBLE
                    findViewById<Button>(R.id.btn_code)?.visibility = View.INVISIBLE
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }

            })
            animatorSet.setDuration(200).start()
        }
        findViewById<TextView>(R.id.tv_forget_password)?.visibility = View.GONE
        loginType = 3
    }

    /**
     * Wires every listener once, from onCreate. The area code watcher is registered before the
     * label text is set, so the starting country code already applies the right length filter.
     */
    private fun initView() {
        // Keeps the phone_num length filter in step with the area code: 11 characters only for
        // "+86", none otherwise.
        findViewById<TextView>(R.id.area_code)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (editable == null || editable.length == 0 || "+86" != editable.toString()) {
                    findViewById<EditText>(R.id.phone_num)?.filters = arrayOf<InputFilter>()
                } else {
                    findViewById<EditText>(R.id.phone_num)?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
                }
            }

            override fun beforeTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {

            }

            override fun onTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {

            }

        })
        findViewById<TextView>(R.id.area_code)?.text = NetUtils(this).getCountryCode()
        // ActCountry picks a country; the choice comes back through the UpdateAddressObserve
        // listener below. That listener prefixes "+" and clears the number typed for the previous
        // code. onDestroy removes the listener.
        findViewById<TextView>(R.id.area_code).setOnClickListener {
            ActCountry.start(this)
        }
        UpdateAddressObserve.getInstance().addLoginAddressListener { s ->
            findViewById<TextView>(R.id.area_code).setText("+$s")
            findViewById<EditText>(R.id.phone_num)?.setText("")
        }
        // Any edit shows or hides the delete icon depending on whether text is left, and clears
        // the first error.
        findViewById<EditText>(R.id.phone_num)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (editable == null || editable.length == 0) {
                    findViewById<ImageView>(R.id.img_delete)?.visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.img_delete)?.visibility = View.VISIBLE
                }
                showFirstEditError(null)
            }

            override fun beforeTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {

            }

            override fun onTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {

            }
        })
        // Prefills the last stored phone number; setText fires the watcher above, so the delete
        // icon appears when the number is not empty.
        var phone = PreferenceUtils.sharePreference().getString(phoneNumKey, "")
        findViewById<EditText>(R.id.phone_num)?.setText(phone)
        findViewById<EditText>(R.id.phone_num)?.setSelection(phone.length)
        showFirstEditError(null)
        showSecendtEditError(null)
        findViewById<Button>(R.id.btn_login)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Utils.isFastClick drops repeated taps, so one tap cannot start two requests.
                if (Utils.isFastClick()) {
                    return
                }
                // Moving focus onto the button takes it off the fields before validation.
                findViewById<Button>(R.id.btn_login).requestFocus()
                onLoginClick()
            }
        })

        findViewById<Button>(R.id.btn_code)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                onGetCodeClick()
            }
        })

        findViewById<ImageView>(R.id.img_delete)?.setOnClickListener {
            findViewById<EditText>(R.id.phone_num)?.setText("")
        }

        findViewById<TextView>(R.id.tv_register)?.setOnClickListener {
            RegisterActivity.startRegister(this)
            finish()
        }
        // The WeChat helper is built lazily on the first tap and reused; its finish listener does
        // nothing here. onResume forwards to it.
        findViewById<LinearLayout>(R.id.login_wechart)?.setOnClickListener {
            if (wechatLoginUtils == null) {
                wechatLoginUtils = WechatLoginUtils(this, true)
                wechatLoginUtils?.setOnLoginFinishListener { }
            }
            wechatLoginUtils?.weiXinLogin()
        }

        // switchContent must run before initAccountUi, because it reads the old loginType to
        // choose which tab goes back into the freed Placeholder; initAccountUi then sets loginType
        // to 2.
        findViewById<LinearLayout>(R.id.login_accout).setOnClickListener {
            if (Utils.isFastClick()) {
                return@setOnClickListener
            }
            if (loginType != 2) {
                switchContent(findViewById<LinearLayout>(R.id.login_accout).id)
                initAccountUi()
            }
        }
        // In phone mode this opens an H5 page and in account mode a StaffForgetDialog; staff mode
        // hides the link, so it has no branch.
        findViewById<TextView>(R.id.tv_forget_password)?.setOnClickListener {
            EventTracker.sendStatusEvent("100100010004", 1)
            if (loginType == 1) {
                Utils.processUrlJump(this@LoginActivityNew,MainApplication.getInstance().getH5Url("/explain-detail"))
            } else if (loginType == 2) {
                StaffForgetDialog(this@LoginActivityNew).show()
            }
        }

        findViewById<LinearLayout>(R.id.login_staff_id)?.setOnClickListener {
            if (Utils.isFastClick()) {
                return@setOnClickListener
            }
            if (loginType != 3) {
                switchContent(findViewById<LinearLayout>(R.id.login_staff_id).id)
                initStaffIdLogin()
            }

        }

        findViewById<LinearLayout>(R.id.login_phone_id)?.setOnClickListener {
            if (Utils.isFastClick()) {
                return@setOnClickListener
            }
            if (loginType != 1) {
                switchContent(findViewById<LinearLayout>(R.id.login_phone_id).id)
                initPhoneLoginUI()
            }
        }

        // A hidden dev-build trigger: five taps on the top bar open checkEnvironmentDialog.
        findViewById<RelativeLayout>(R.id.view_top)?.setOnClickListener {
            if (MainApplication.getInstance().isDevBuild()) {
                clickCount++
                if (clickCount >= 5) {
                    clickCount = 0
                    checkEnvironmentDialog()
                }
            }
        }
    }

    /**
     * False from showLoginAnimate until hideLoginAnimate; while it is false, dispatchTouchEvent
     * consumes every touch on the screen.
     */
    private var canClick = true
    /**
     * Phone login. It sends the area code, number and SMS code as a LoginRequest3 with type "1".
     * On success the number is stored under phoneNumKey and the chain goes on with getNewUserInfo.
     * On failure the message appears under the second field and the button is restored.
     */
    private fun login() {
        showLoginAnimate()
        val areaCode = findViewById<TextView>(R.id.area_code).text.toString()
        val account = findViewById<EditText>(R.id.phone_num).text.toString()
        val passwd = findViewById<EditText>(R.id.phone_code).text.toString()
        val loginRequest3 = object : LoginRequest3(areaCode, account, passwd, "1") {

            override fun onLoginSuccess(token: String, secret: String) {
                EventTracker.sendStatusEvent("100100010003", 1)
                // The number is read from the field again when the success callback runs, not from
                // the value sent.
                PreferenceUtils.sharePreference().setString(phoneNumKey, findViewById<EditText>(R.id.phone_num).text.toString())
                getNewUserInfo()
            }

            override fun onLoginFaild(msg: String) {
                EventTracker.sendStatusEvent("100100010003", 2)
                showSecendtEditError(msg)
                hideLoginAnimate()
            }

        }


        HttpManager.getInstance().postWithContext(this, loginRequest3)
    }

    /**
     * Checks the number the same way as checkPhoneLogin but without the code. It then disables the
     * button and starts the 59-second countdown before the request returns, so a failure response
     * must cancel the pending tick and re-enable the button.
     */
    private fun onGetCodeClick() {
        if (findViewById<EditText>(R.id.phone_num)?.text == null || findViewById<EditText>(R.id.phone_num)?.text?.isEmpty()!!) {
            showFirstEditError(getString(R.string.phone_not_null))
            return
        }
        if (findViewById<TextView>(R.id.area_code) != null && "+86" == findViewById<TextView>(R.id.area_code).text.toString() && findViewById<EditText>(R.id.phone_num).text.toString().length != 11) {
            showFirstEditError(getString(R.string.phone_num_error))
            return
        }
        // Keeps the soft keyboard open so the code can be typed as soon as it arrives.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        findViewById<Button>(R.id.btn_code).isEnabled = false
        countDown = 59
        findViewById<Button>(R.id.btn_code).text = getString(R.string.resend_cound, countDown)
        showTimeCount()
        HttpManager.getInstance().postWithContext(this, object : LoginCodeRequest2(findViewById<TextView>(R.id.area_code).text.toString(), findViewById<EditText>(R.id.phone_num).text.toString()) {
            override fun onCodeSent() {
                findViewById<EditText>(R.id.phone_code).requestFocus()
                EventTracker.sendStatusEvent("100100010002", 1)
            }

            override fun onCodeFailure(msg: String) {
                EventTracker.sendStatusEvent("100100010002", 2)
                showFirstEditError(msg)
                // countDownTask is posted on btn_code, so removing it from that same view stops
                // the countdown.
                findViewById<Button>(R.id.btn_code)?.removeCallbacks(countDownTask)
                findViewById<Button>(R.id.btn_code).setText(R.string.get_phone_code)
                findViewById<Button>(R.id.btn_code).isEnabled = true
            }
        })
    }


    /**
     * Validates and sends according to loginType; each check shows its own error and blocks the
     * request. Any value other than 1, 2 or 3 does nothing.
     */
    private fun onLoginClick() {
        when (loginType) {
            1 -> {
                if (checkPhoneLogin()) {
                    login()
                }
            }
            2 -> {
                if (checkAccountLogin()) {
                    accountLogin()
                }
            }
            3 -> {
                if (checkStaffLogin()) {
                    staffIDLogin()
                }
            }
        }
    }


    /**
     * Turns the login button into a spinner. canClick drops first, so no second submit can arrive.
     * The current width is saved in a tag for hideLoginAnimate, and the width is animated down to
     * the height, for example 600x120 to 120x120. At end or cancel the text is cleared and the
     * progress bar shown.
     */
    private fun showLoginAnimate() {
        canClick = false
        findViewById<Button>(R.id.btn_login)?.clearAnimation()
        findViewById<Button>(R.id.btn_login)?.isEnabled = false
        //设置btn的宽度，因为按钮宽度会变，所以要获取到btn原来的宽度，然后开始动画的时候用到（使Btn恢复正常大小时要用）
        findViewById<Button>(R.id.btn_login)?.setTag(R.id.login_width, findViewById<Button>(R.id.btn_login).width)
        var loginAnimator = ValueAnimator.ofInt(findViewById<Button>(R.id.btn_login).width, findViewById<Button>(R.id.btn_login).height).setDuration(300)
        loginAnimator.addUpdateListener { animation ->
            findViewById<Button>(R.id.btn_login).layoutParams.width = animation.animatedValue as Int
            findViewById<Button>(R.id.btn_login).requestLayout()

        }
        loginAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator?) {
                findViewById<Button>(R.id.btn_login)?.text = ""

                findViewById<ProgressBar>(R.id.pb_loading)?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
                findViewById<Button>(R.id.btn_login)?.text = ""

                findViewById<ProgressBar>(R.id.pb_loading)?.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        loginAnimator.start()
    }

    /**
     * Schedules only one tick, one second from now; countDownTask reschedules itself until the
     * count reaches 0.
     */
    private fun showTimeCount() {
        findViewById<Button>(R.id.btn_code).postDelayed(countDownTask, 1000L)
    }

    /**
     * Example: the button starts at 59. Each run shows the lowered count and posts the next tick.
     * When countDown reaches 0, the "0" text is replaced at once by get_phone_code and the button
     * is enabled again, after 59 ticks in all.
     */
    private val countDownTask = object : Runnable {
        override fun run() {
            countDown--
            findViewById<Button>(R.id.btn_code).text = getString(R.string.resend_cound, countDown)
            if (countDown > 0) {
                showTimeCount()
            } else {
                findViewById<Button>(R.id.btn_code).setText(R.string.get_phone_code)
                findViewById<Button>(R.id.btn_code).isEnabled = true
            }
        }
    }


    /**
     * Staff login. The request is built from the company id and staff number, and is sent with
     * get, without the activity as context. On success the company id is stored and
     * BindPhoneActivity receives the area code, masked and encrypted mobile and both raw ids. The
     * button is restored, and this activity stays open.
     */
    private fun staffIDLogin() {
        var userMobileRequest = object : UserMobileRequest(
                findViewById<EditText>(R.id.phone_num).text.toString(), findViewById<EditText>(R.id.phone_code).text.toString()) {
            override fun onGetMobile(userStatus: Int, encryptMobile: String, safeMobile: String, areaCode: String) {
                PreferenceUtils.sharePreference().setString(companyIdKey, findViewById<EditText>(R.id.phone_num).text.toString())
                BindPhoneActivity.startForAccount(this@LoginActivityNew, areaCode, safeMobile, encryptMobile, findViewById<EditText>(R.id.phone_num).text.toString(), findViewById<EditText>(R.id.phone_code).text.toString())
                hideLoginAnimate()
            }

            override fun onGetFail(msg: String) {
                EventTracker.sendStatusEvent("100100010007", 2)
                hideLoginAnimate()
                showSecendtEditError(msg)
            }
        }
        showLoginAnimate()
        HttpManager.getInstance().get(userMobileRequest)
    }

    /**
     * Account login. The account and password are packed into a JSON object, passed through
     * JniWapper.encrypt and handed to userLogin as one string.
     */
    private fun accountLogin() {
        showLoginAnimate()
        var jsonObject = JSONObject()
        jsonObject.put("account", findViewById<EditText>(R.id.phone_num).text.toString())
        jsonObject.put("password", findViewById<EditText>(R.id.phone_code).text.toString())
        var base64Account = JniWapper.encrypt(jsonObject.toJSONString())
        userLogin(base64Account)
    }

    /**
     * Sends the encrypted credentials as a LoginRequest3 with type "5". Success clears the stored
     * phone number and goes on with getNewUserInfo, the same chain as phone login.
     */
    private fun userLogin(base64Account: String) {
        HttpManager.getInstance().postWithContext(this, object : LoginRequest3(base64Account, null, "5") {
            override fun onLoginSuccess(token: String, secret: String) {
                EventTracker.sendStatusEvent("100100010006", 1)
                PreferenceUtils.sharePreference().setString(phoneNumKey, "")
                getNewUserInfo()
            }

            override fun onLoginFaild(msg: String) {
                EventTracker.sendStatusEvent("100100010006", 2)
                hideLoginAnimate()
                showSecendtEditError(msg)
            }
        })
    }

    /**
     * Checks the account, then the password; only the first empty field is reported, under its own
     * error line.
     */
    private fun checkAccountLogin(): Boolean {
        if (findViewById<EditText>(R.id.phone_num) == null || findViewById<EditText>(R.id.phone_num)?.text == null || findViewById<EditText>(R.id.phone_num)?.text?.isEmpty()!!) {
            showFirstEditError(getString(R.string.account_not_null))
            return false
        }

        if (findViewById<EditText>(R.id.phone_code)?.text == null || findViewById<EditText>(R.id.phone_code)?.text?.isEmpty()!!) {
            showSecendtEditError(getString(R.string.password_not_null))
            return false
        }
        return true
    }


    /**
     * Dev-only environment picker. It reads the stored base URL and falls back to the app default.
     * If the URL is not in the list, the last row is selected and relabelled with the custom
     * prefix plus the URL. Picking a listed row stores that URL straight away; picking the last
     * row opens customHttpUrlDialog.
     */
    private fun checkEnvironmentDialog() {
        var baseUrl = PreferenceUtils.sharePreference().getString("base_host_url", "")

        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = MainApplication.getInstance().getApiBaseUrl();
        }
        // the list is not sorted, so look the entry up linearly
        checkIndex = environment.indexOf(baseUrl)
        var host: String? = null
        if (checkIndex < 0) {
            checkIndex = environment.size - 1
            // This writes into the environment array itself, so the custom label stays for the
            // rest of the activity's life.
            environment[environment.size - 1] = "自定义$baseUrl"
            if (!TextUtils.isEmpty(baseUrl)) {
                host = baseUrl.replace("http://", "")
            }
        } else {
            host = "api.web5.feature.dev.mediahub.example:8083"
        }

        val builder = android.support.v7.app.AlertDialog.Builder(this)
        builder.setTitle("选择应用环境")
        builder.setCancelable(true)
        builder.setSingleChoiceItems(environment, checkIndex) { di, i ->
            if (i == environment.size - 1) {
                customHttpUrlDialog(host)
            } else {
                val url = environment[i]
                PreferenceUtils.sharePreference().setString("base_host_url", url)
            }
            di.dismiss()
        }
        builder.show()
    }

    /**
     * Returning true marks the event as handled without passing it to any view, which locks the
     * screen while a login request runs.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (canClick) {
            return super.dispatchTouchEvent(ev)
        } else {
            return true
        }
    }

    /**
     * Checks for an empty number, then the +86 length, then an empty code, and stops at the first
     * failure. For example, area code "+86" with a 10-digit number fails with phone_num_error
     * before the code is checked.
     */
    private fun checkPhoneLogin(): Boolean {
        if (findViewById<EditText>(R.id.phone_num) == null || findViewById<EditText>(R.id.phone_num)?.text == null || findViewById<EditText>(R.id.phone_num)?.text?.isEmpty()!!) {
            showFirstEditError(getString(R.string.phone_not_null))
            return false
        }
        if (findViewById<TextView>(R.id.area_code) != null && "+86" == findViewById<TextView>(R.id.area_code).text.toString() && findViewById<EditText>(R.id.phone_num).text.toString().length != 11) {
            showFirstEditError(getString(R.string.phone_num_error))
            return false
        }

        if (findViewById<EditText>(R.id.phone_code)?.text == null || findViewById<EditText>(R.id.phone_code)?.text?.isEmpty()!!) {
            showSecendtEditError(getString(R.string.code_not_null))
            return false
        }
        return true
    }

    /**
     * Checks the company id, then the staff number; each empty field gets its own message.
     */
    private fun checkStaffLogin(): Boolean {
        if (findViewById<EditText>(R.id.phone_num) == null || findViewById<EditText>(R.id.phone_num)?.text == null || findViewById<EditText>(R.id.phone_num)?.text?.isEmpty()!!) {
            showFirstEditError(getString(R.string.company_id_not_null))
            return false
        }

        if (findViewById<EditText>(R.id.phone_code)?.text == null || findViewById<EditText>(R.id.phone_code)?.text?.isEmpty()!!) {
            showSecendtEditError(getString(R.string.staff_id_not_null))
            return false
        }

        return true
    }

    /**
     * With RESULT_OK and data, the chosen COMPANY_ID is written into the pending userInfo, saved,
     * and the company path continues. Without them, if a login is still pending (canClick false),
     * the loading state is undone and login info cleared, so backing out of the chooser ends the
     * attempt. The keyboard is hidden 200 ms later in every case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            var resultString = data.getStringExtra("COMPANY_ID")
            if (userInfo != null) {
                userInfo!!.companyid = resultString
                DatabaseHelper.save(userInfo)
            }
            getCompanyInfo(resultString)
        } else if (!canClick) {
            hideLoginAnimate()
            UserAccout.clearLogInfo()
        }
        findViewById<Button>(R.id.btn_login)?.postDelayed(object : Runnable {
            override fun run() {
                hideSoftKeyboard()
            }
        }, 200L)
    }

    /**
     * initView needs the layout, so it runs after setContentView; the tracking event is sent once
     * per creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).titleBar(findViewById<RelativeLayout>(R.id.view_top)).init()
        setContentView(R.layout.activity_login_new)
        initView()
        EventTracker.sendByCode("100100010001")

    }

    /**
     * Removes the address listener that initView registered on the shared UpdateAddressObserve.
     */
    override fun onDestroy() {
        super.onDestroy()
        com.callato.caibeitv.utils.UpdateAddressObserve.getInstance().removeListenerRegister();
    }

    /**
     * The WeChat helper exists only after its button was tapped; until then this call is skipped.
     */
    override fun onResume() {
        super.onResume()
        wechatLoginUtils?.OnResume()
    }

    /**
     * The three mode tabs sit in Placeholders 2, 3 and 4, with template_icon_4 showing the active
     * mode. The tapped tab's Placeholder receives the tab of the mode being left, chosen from
     * loginType, and template_icon_4 takes the tapped tab. Example: with phone active and account
     * in slot 3, slot 3 gets the phone tab and slot 4 the account tab. A tab that is already in
     * slot 4 changes nothing.
     */
    private fun switchContent(viewId: Int) {
        if (viewId == findViewById<Placeholder>(R.id.template_icon_2).content.id) {
            when (loginType) {
                1 -> findViewById<Placeholder>(R.id.template_icon_2).setContentId(findViewById<LinearLayout>(R.id.login_phone_id).id)
                2 -> findViewById<Placeholder>(R.id.template_icon_2).setContentId(findViewById<LinearLayout>(R.id.login_accout).id)
                3 -> findViewById<Placeholder>(R.id.template_icon_2).setContentId(findViewById<LinearLayout>(R.id.login_staff_id).id)
            }
            findViewById<Placeholder>(R.id.template_icon_4).setContentId(viewId)
        } else if (viewId == findViewById<Placeholder>(R.id.template_icon_3).content.id) {
            when (loginType) {
                1 -> findViewById<Placeholder>(R.id.template_icon_3).setContentId(findViewById<LinearLayout>(R.id.login_phone_id).id)
                2 -> findViewById<Placeholder>(R.id.template_icon_3).setContentId(findViewById<LinearLayout>(R.id.login_accout).id)
                3 -> findViewById<Placeholder>(R.id.template_icon_3).setContentId(findViewById<LinearLayout>(R.id.login_staff_id).id)
            }
            findViewById<Placeholder>(R.id.template_icon_4).setContentId(viewId)
        }
    }

    ///////////////////////////////区分企业更改业务/////////////////////////////////////
    private fun getCompanyInfo(companyId: String) {
        // Looks up the given company id. Success goes on to getHomePageConfig; failure restores
        // the button, clears login info and shows the message.
        var companyNameMulReq = object : CompanyInfoRequest(companyId) {
            override fun onGetCompanyNameFailed(msg: String) {
                hideLoginAnimate()
                UserAccout.clearLogInfo()
                DialogUtils.showMessage(this@LoginActivityNew, msg)
            }

            override fun onGetCompanyNameSuc() {
                getHomePageConfig()
            }
        }

        HttpManager.getInstance().getWithContext(this, companyNameMulReq)
    }

    /**
     * Null or empty text hides the first warning icon and message. INVISIBLE keeps their space, so
     * the form does not shift. Any other text shows both with that message.
     */
    private fun showFirstEditError(text: String?) {
        if (text.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.img_warn)?.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_error_tips_1)?.visibility = View.INVISIBLE
        } else {
            findViewById<ImageView>(R.id.img_warn)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_error_tips_1)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_error_tips_1)?.text = text
        }
    }

    /**
     * Works like showFirstEditError but for the second field's icon and message.
     */
    private fun showSecendtEditError(text: String?) {
        if (text.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.img_warn_2)?.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_error_tips_2)?.visibility = View.INVISIBLE
        } else {
            findViewById<ImageView>(R.id.img_warn_2)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_error_tips_2)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_error_tips_2)?.text = text
        }
    }

    /**
     * Keeps the user for onActivityResult and opens SelectCompanyActivity for a result. The
     * loading state and the touch lock stay on until that result arrives.
     */
    fun processMutilCompany(info: UserInfo, list: ArrayList<CompanyInfoBean>?) {
        userInfo = info
        SelectCompanyActivity.startForResult(this, list!!, true)
    }
    ///////////////////////////////区分企业更改业务/////////////////////////////////////

    ///////////////////////////////测试切换环境/////////////////////////////////////
    internal var environment = arrayOf("http://api.develop.dev.mediahub.example", "http://api.dev.sandbox.mediahub.example", "https://api.mediahub.example", "http://api.web1.feature.dev.mediahub.example", "http://api.web2.feature.dev.mediahub.example"
            , "http://api.web3.feature.dev.mediahub.example", "http://api.web4.feature.dev.mediahub.example", "http://api.web5.feature.dev.mediahub.example", "http://api.web6.feature.dev.mediahub.example", "http://api.web7.feature.dev.mediahub.example"
            , "http://api.web8.feature.dev.mediahub.example", "http://api.web9.feature.dev.mediahub.example", "http://api.web10.feature.dev.mediahub.example", "自定义")

    /**
     * The positive button is given a null listener and then replaced after show(), so a tap runs
     * SaveBaseUrlClickListener instead of closing the dialog by default. As the dialog is not
     * cancelable, only its buttons close it.
     */
    private fun customHttpUrlDialog(host: String?) {
        val v = View.inflate(this, R.layout.view_check_environment, null)
        val etHost = v.findViewById<View>(R.id.et_host) as EditText
        if (!TextUtils.isEmpty(host)) {
            etHost.setText(host)
        }
        val builder = AlertDialog.Builder(this)
        builder.setView(v)
        builder.setTitle("输入环境地址")
        builder.setPositiveButton("确认", null)
        builder.setNegativeButton("取消") { _, _ -> }
        builder.setCancelable(false)
        val alertDialog = builder.show()
        val okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        okButton.setOnClickListener(SaveBaseUrlClickListener(etHost, alertDialog))
    }

    private class SaveBaseUrlClickListener(val etHost: EditText, val dialog: AlertDialog) : View.OnClickListener {

        override fun onClick(v: View?) {
            val oldUrl = PreferenceUtils.sharePreference().getString("base_host_url", "")
            if (!etHost.text.isNullOrEmpty()) {
                var url = etHost.text.toString()
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://$url"
                }
                if (url.equals(oldUrl)) {
                    dialog.dismiss()
                    return
                } else {
                    PreferenceUtils.sharePreference().setString("base_host_url", url)
                }
                dialog.dismiss()
            }
        }
    }
    ///////////////////////////////测试切换环境/////////////////////////////////////
}
