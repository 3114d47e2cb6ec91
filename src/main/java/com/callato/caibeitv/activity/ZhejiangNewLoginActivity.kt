/*
 * Runs a login screen whose two input fields, phone_num and phone_code, serve three modes kept in
 * loginType: phone number with SMS code (1), account with password (2), and company id with staff
 * number (3). The login button checks the fields for the current mode and shrinks into a spinner,
 * which sets canClick to false so dispatchTouchEvent swallows all touches. Phone and account
 * logins then run a chain of requests: login, getUserInfo, getNewUserInfo, and for company users
 * getCompanyInfo and getHomePageConfig, before opening the main screen and finishing. When a user
 * has more than one company, the chain pauses in SelectCompanyActivity and resumes in
 * onActivityResult. Staff login instead hands off to BindPhoneActivity, and a hidden debug dialog
 * stores an API base address in preferences.
 */
package com.callato.caibeitv.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText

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
import com.callato.caibeitv.listener.AddressListeners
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
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UpdateAddressObserve
import com.callato.caibeitv.utils.UserAccout
import com.callato.caibeitv.utils.Utils
import com.callato.caibeitv.utils.WechatLoginUtils

import kotlinx.android.synthetic.main.activity_zhejiang_login_new.*

import org.greenrobot.eventbus.EventBus
import com.gyf.barlibrary.ImmersionBar

/**
 * The view fields used below without declarations (btn_login, phone_num, area_code and the rest)
 * are the Kotlin synthetic views of activity_zhejiang_login_new, so they only work after
 * setContentView in onCreate.
 */
class ZhejiangNewLoginActivity: BaseOneActivity() {

    private var wechatLoginUtils: WechatLoginUtils? = null
    /**
     * Only increases while isDebugEnvironment is true, and goes back to 0 when the dialog opens,
     * so every fifth tap on view_top opens the environment dialog again.
     */
    private var clickCount = 0//5 开启环境切换
    private var isUserFinish = false
    /**
     * Keeps the user info while the company picker is open, so onActivityResult can write the
     * chosen company id into it and save it. It stays null unless processMutilCompany has run.
     */
    private var mInfo: UserInfo? = null
    //当前选中的环境变量的下标
    private var checkIndex = 0

    /**
     * One countdown tick: it lowers count, shows it on btn_code, and posts itself again through
     * showTimeCount until count reaches 0. Example: onGetCodeClick sets count to 59 and shows 59,
     * the first tick a second later shows 58, and the 59th tick shows 0 and then at once resets
     * the text to get_phone_code and enables the button.
     */
    private val mCountDown: Runnable = Runnable {
        count--
        val resendStr = getString(R.string.resend_cound, count)
        val btnCode = findViewById<Button>(R.id.btn_code)
        btnCode.text = resendStr
        if (count > 0) {
            showTimeCount()
        } else {
            findViewById<Button>(R.id.btn_code).setText(R.string.get_phone_code)
            findViewById<Button>(R.id.btn_code).isEnabled = true
        }
    }

    //可选择的环境地址
    internal var environment = arrayOf("http://api.develop.dev.staging.example",
            "http://api.dev.sandbox.staging.example",
            "https://api.service.example",
            "http://api.web1.feature.dev.staging.example",
            "http://api.web2.feature.dev.staging.example",
            "http://api.web3.feature.dev.staging.example",
            "http://api.web4.feature.dev.staging.example",
            "http://api.web5.feature.dev.staging.example",
            "http://api.web6.feature.dev.staging.example",
            "http://api.web7.feature.dev.staging.example",
            "http://api.web8.feature.dev.staging.example",
            "http://api.web9.feature.dev.staging.example",
            "http://api.web10.feature.dev.staging.example", "自定义")
    /**
     * Seconds left on the resend countdown. It is reset to 59 on each code request, not when a
     * request fails.
     */
    private  var count = 59

    /**
     * Preference keys. phone_num holds the number of the last successful phone login and fills the
     * number field in initView and initPhoneLoginUI.
     */
    private val companyIdKey = "company_id"
    private val phoneNumKey = "phone_num"

    /**
     * Last step of the company-user chain. It caches the config bean, stores its link under
     * HomePageConfigBean.URL, sets the refresh and login-back flags, posts a login-success
     * EventBusBean on the default bus, then opens the main screen and finishes. On failure it
     * gives the button back, clears the saved login info and shows the message in a dialog.
     */
    private fun getHomePageConfig() {
        HttpManager.getInstance().get(object : JsonCallback(Constant.URL_GET_HOME_PAGE_SELECT, null) {
            override fun onFailure(code: Int, msg: String) {
                hideLoginAnimate()
                UserAccout.clearLogInfo()
                DialogUtils.showMessage(this@ZhejiangNewLoginActivity, msg)
            }

            override fun onSucceed(data: String) {
                val bean = JSON.parseObject(data, HomePageConfigBean::class.java)
                LogUtils.e("@@@", "============" + bean)
                CacheData.saveSerializableObject("HomePageConfigBean", bean)
                PreferenceUtils.sharePreference().setString(HomePageConfigBean.URL, bean.getLink())
                //返回刷新我的课程
                Constant.isNeedRefreshMyCourse = true
                //登录成功返回
                Constant.isLoginSuccessBack = true
                LoginStateManager.reportDeviceStartWithSession()
                //刷新视图
                CompanyFragment4.shouldRefresh = true
                val eBean = EventBusBean()
                eBean.setLoginSuccess(true)
                EventBus.getDefault().post(eBean)
                // The main activity is started before finish so this screen is not closed with
                // nothing to show behind it.
                startMainActivity()
                finish()
            }
        })
    }

    /**
     * Second step after a successful phone or account login. It caches the UserOneBean under its
     * TAG and only then calls getNewUserInfo. A failure here stops the chain in the same way as
     * the other steps.
     */
    private fun getUserInfo() {
        HttpManager.getInstance().get(object : JsonCallback(Constant.URL_GET_USER_HOMEPAGE_INFO, null) {
            override fun onFailure(code: Int, msg: String) {
                hideLoginAnimate()
                UserAccout.clearLogInfo()
                DialogUtils.showMessage(this@ZhejiangNewLoginActivity, msg)
            }

            override fun onSucceed(data: String) {
                val bean = JSON.parseObject(data, UserOneBean::class.java)
                CacheData.saveSerializableObject(UserOneBean.TAG, bean)
                getNewUserInfo()
            }
        })
    }

    /**
     * Saves the user id first, then branches on the company list. With more than one company it
     * opens the picker; with one or none it saves the info and either loads the company (company
     * users) or finishes the login at once, skipping getHomePageConfig. Example: a list of 2 opens
     * the picker, while a list of 1 or null saves the info directly.
     */
    private fun getNewUserInfo() {
        HttpManager.getInstance().getWithContext(this,object : UserInfoRequest() {
            override fun getUserInfoFaild(msg: String) {
                hideLoginAnimate()
                UserAccout.clearLogInfo()
                DialogUtils.showMessage(this@ZhejiangNewLoginActivity, msg)
            }

            override fun getUserInfoSuc(info: UserInfo, infoBeans: ArrayList<CompanyInfoBean>?) {
                UserAccout.saveUserId(info.userId)
                if (infoBeans != null && infoBeans.size > 1) {
                    processMutilCompany(info, infoBeans)
                } else {
                    DatabaseHelper.save(info)
                    if (UserAccout.isCompany()) {
                        val companyId = info.companyId
                        getCompanyInfo(companyId)
                    } else {
                        // Restores canClick before leaving, since the non-company path does not
                        // pass through any step that hides the spinner.
                        hideLoginAnimate()
                        //登录成功返回
                        Constant.isLoginSuccessBack = true
                        //返回刷新我的课程
                        Constant.isNeedRefreshMyCourse = true
                        LoginStateManager.reportDeviceStartWithSession()
                        //刷新视图
                        CompanyFragment4.shouldRefresh = true
                        val eBean = EventBusBean()
                        eBean.setLoginSuccess(true)
                        EventBus.getDefault().post(eBean)
                        startMainActivity()
                        finish()
                    }
                }
            }
        })
    }

    /**
     * Undoes showLoginAnimate. It reads the width that showLoginAnimate stored under the
     * login_width tag and widens the button back to it over 300 ms, so it needs showLoginAnimate
     * to have run first. The text and spinner are restored when the animation ends or is
     * cancelled, and canClick goes back to true so touches reach the views again.
     */
    private fun hideLoginAnimate() {
        canClick = true
        btn_login?.clearAnimation()
        btn_login?.isEnabled = true
        val width = btn_login?.getTag(R.id.login_width) as Int
        val animator = ValueAnimator.ofInt(btn_login.width, width).setDuration(300)
        animator.addUpdateListener {
            btn_login.layoutParams.width = it.animatedValue as Int
            btn_login.requestLayout()
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {
            }

            override fun onAnimationEnd(p0: Animator?) {
                btn_login?.setText(R.string.title_login)
                pb_loading?.visibility = View.GONE
            }

            override fun onAnimationCancel(p0: Animator?) {
                btn_login?.setText(R.string.title_login)
                pb_loading?.visibility = View.GONE
            }

            override fun onAnimationStart(p0: Animator?) {
            }

        })
        animator.start()
    }

    /**
     * Switches both fields to account and password: errors, text and length filters are cleared
     * and the hints and input types are changed. When btn_code is still visible (coming from phone
     * mode), the area code and number field slide left by the area code width, the code field's
     * right margin shrinks from 120dp to 0, and btn_code slides right by its own width, all over
     * 200 ms.
     */
    private fun initAccountUi() {
        //账号登录UI模式
        showFirstEditError(null)
        showSecendtEditError(null)
        phone_num?.setText("")
        phone_code?.setText("")
        phone_num?.filters = arrayOf()
        phone_code?.filters = arrayOf()
        phone_num?.setHint(R.string.caibei_account)
        phone_code?.setHint(R.string.password_hint)
        phone_num?.inputType=InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        phone_code?.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        tv_forget_password.visibility = View.VISIBLE
        tv_forget_password?.text = getString(R.string.forget_password)
        // From staff mode btn_code is already INVISIBLE, so nothing moves. The views keep their
        // offsets from the earlier slide.
        if (btn_code.visibility == View.VISIBLE) {
            val codeAnimators = AnimatorSet()
            // 区号和手机号输入框向左移出动画
            val btnCodeAnimator = ValueAnimator.ofInt(0, area_code.width)
            btnCodeAnimator.addUpdateListener { animation ->
                area_code?.setTranslationX((-(animation.animatedValue as Int)).toFloat())
                phone_num?.setTranslationX((-(animation.animatedValue as Int)).toFloat())
            }
            //第二个输入框从有右边距到无右边距动画
            val widthAnimator = ValueAnimator.ofInt(DisplayUtil.dip2px(this, 120f), 0)
            widthAnimator.addUpdateListener { animation ->
                if (phone_code != null) {
                    (phone_code.layoutParams as ConstraintLayout.LayoutParams).rightMargin = animation.animatedValue as Int
                    phone_code?.requestLayout()
                }
            }
            //获取验证码按钮向右移出动画
            val btnCodeAlphaAnimator = ValueAnimator.ofFloat(0f, btn_code.width.toFloat())
            btnCodeAlphaAnimator.addUpdateListener { animation -> btn_code?.translationX = animation.animatedValue as Float }

            codeAnimators.playTogether(btnCodeAnimator, widthAnimator, btnCodeAlphaAnimator)
            codeAnimators.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator?) {}

                // INVISIBLE rather than GONE keeps the views' widths, which initPhoneLoginUI reads
                // to slide them back.
                override fun onAnimationEnd(p0: Animator?) {
                    //动画结束后隐藏区号和获取验证码按钮
                    area_code?.visibility = View.INVISIBLE
                    btn_code?.visibility = View.INVISIBLE
                }

                override fun onAnimationCancel(p0: Animator?) {
                    area_code?.visibility = View.INVISIBLE
                    btn_code?.visibility = View.INVISIBLE
                }

                override fun onAnimationRepeat(p0: Animator?) {}

            })
            codeAnimators.duration = 200L
            codeAnimators.start()
        }
        // The mode changes at once, not when the animation ends, so onLoginClick uses account
        // checks even while the views are still moving.
        loginType = 2
    }

    /**
     * 手机号登录UI
     */
    private fun initPhoneLoginUI() {
        // Reverses the slide done by initAccountUi and initStaffIdLogin. The saved number is
        // refilled with the cursor at its end, the length filters are set, both hidden views are
        // made visible, and then everything animates back into place over 200 ms.
        showFirstEditError(null)
        showSecendtEditError(null)
        val phoneNum = PreferenceUtils.sharePreference().getString(phoneNumKey, "")
        phone_num?.setText(phoneNum)
        phone_num?.setSelection(phoneNum.length)
        phone_code?.setText("")
        if (area_code != null) {
            // Only the +86 area code limits the number to 11 characters, and any other code lifts
            // the limit. The area_code watcher in initView keeps the same rule when the code
            // changes later.
            if (!TextUtils.isEmpty(area_code.text) && "+86".equals(area_code.text.toString())) {
                phone_num?.filters = arrayOf(InputFilter.LengthFilter(11))
            } else {
                phone_num?.filters = arrayOf()
            }
        } else {
            phone_num?.filters = arrayOf()
        }
        // The verification code is limited to 8 characters in the custom edition and to 4
        // otherwise.
        if (MainApplication.getInstance().isCustomEdition()) {
            phone_code?.filters = arrayOf(InputFilter.LengthFilter(8))
        } else {
            phone_code?.filters = arrayOf(InputFilter.LengthFilter(4))
        }
        phone_num?.setHint(R.string.input_phone_num)
        phone_code?.setHint(R.string.input_phone_code)
        phone_num?.inputType = InputType.TYPE_CLASS_NUMBER
        phone_code?.inputType = InputType.TYPE_CLASS_NUMBER
        btn_code.visibility = View.VISIBLE
        area_code?.visibility = View.VISIBLE
        val animatorSet = AnimatorSet()
        // The translation is the negative of the animated value, so the area code and number field
        // move from minus the area code width back to 0.
        val widthAnimator = ValueAnimator.ofInt(area_code.width, 0)
        widthAnimator.addUpdateListener { animation ->
            area_code?.translationX = (-(animation.animatedValue as Int)).toFloat()
            phone_num?.translationX = (-(animation.animatedValue as Int)).toFloat()
        }
        tv_forget_password?.text = getString(R.string.forget_phone)
        tv_forget_password?.visibility = View.VISIBLE
        // The margin grows from 0 to 120dp to make room again for btn_code beside the code field.
        val rightMarginAnimator = ValueAnimator.ofInt(0, DisplayUtil.dip2px(this,120f))
        rightMarginAnimator.addUpdateListener { animation ->
            if (phone_code != null) {
                (phone_code.layoutParams as ConstraintLayout.LayoutParams).rightMargin = animation.animatedValue as Int
                phone_code?.requestLayout()
            }
        }
        // Starts from btn_code's current offset, which is its width after a slide out, or 0 if it
        // never moved.
        val btnCodeAnimator = ValueAnimator.ofFloat(btn_code.translationX, 0f)
        btnCodeAnimator.addUpdateListener { animation -> btn_code?.translationX = animation.animatedValue as Float }
        animatorSet.playTogether(widthAnimator, rightMarginAnimator, btnCodeAnimator)
        animatorSet.duration = 200L
        animatorSet.start()
        loginType = 1
    }

    /**
     * 员工号读取UI
     */
    private fun initStaffIdLogin() {
        // Same steps as initAccountUi, with company id and staff number hints, and the forget link
        // hidden because this mode has no recovery action.
        showFirstEditError(null)
        showSecendtEditError(null)
        phone_num?.setText("")
        phone_code?.setText("")
        phone_num?.filters = arrayOf()
        phone_code?.filters = arrayOf()
        phone_num?.setHint(R.string.apply_company_id_hint)
        phone_code?.setHint(R.string.input_staff_num)
        phone_num?.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        phone_code?.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        if (btn_code.visibility == View.VISIBLE) {
            val codeAnimators = AnimatorSet()
            // 区号和手机号输入框向左移出动画
            val btnCodeAnimator = ValueAnimator.ofInt(0, area_code.width)
            btnCodeAnimator.addUpdateListener { animation ->
                area_code?.translationX = (-(animation.animatedValue as Int)).toFloat()
                phone_num?.translationX = (-(animation.animatedValue as Int)).toFloat()
            }
            //第二个输入框从有右边距到无右边距动画
            val widthAnimator = ValueAnimator.ofInt(DisplayUtil.dip2px(this, 120f), 0)
            widthAnimator.addUpdateListener { animation ->
                if (phone_code != null) {
                    (phone_code.layoutParams as ConstraintLayout.LayoutParams).rightMargin = animation.animatedValue as Int
                    phone_code?.requestLayout()
                }
            }
            //获取验证码按钮向右移出动画
            val btnCodeAlphaAnimator = ValueAnimator.ofFloat(0f, btn_code.width.toFloat())
            btnCodeAlphaAnimator.addUpdateListener { animation -> btn_code?.translationX = animation.animatedValue as Float }

            codeAnimators.playTogether(btnCodeAnimator, widthAnimator, btnCodeAlphaAnimator)
            tv_forget_password?.visibility = View.GONE
            codeAnimators.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator?) {}

                override fun onAnimationEnd(p0: Animator?) {
                    //动画结束后隐藏区号和获取验证码按钮
                    area_code?.visibility = View.INVISIBLE
                    btn_code?.visibility = View.INVISIBLE
                }

                override fun onAnimationCancel(p0: Animator?) {
                    area_code?.visibility = View.INVISIBLE
                    btn_code?.visibility = View.INVISIBLE
                }

                override fun onAnimationRepeat(p0: Animator?) {}

            })
            codeAnimators.duration = 200L
            codeAnimators.start()
        }

        // Hidden again outside the branch so the link is also hidden when coming from account
        // mode, where btn_code is already invisible and the block above is skipped.
        tv_forget_password?.visibility = View.GONE
        loginType = 3
    }

    /**
     * Wires all listeners once from onCreate and fills the number field with the saved phone
     * number.
     */
    private fun initView() {
        if (MainApplication.getInstance().isCustomEdition()) {
            tv_user_agreement?.setOnClickListener {

            }
            tv_user_private?.setOnClickListener {

            }
            // The agreement texts are parsed as HTML only in the custom edition, the same edition
            // that requires cb_user_agreement in login.
            tv_user_agreement.text = Html.fromHtml(getString(R.string.login_tips_1))
            tv_user_private.text = Html.fromHtml(getString(R.string.login_tips_2))
        }

        if (area_code != null) {
            // Keeps the 11-character limit on the number field tied to the area code: exactly +86
            // sets it, and an empty or other code removes it.
            area_code.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    if ((p0 == null || p0.isEmpty()) || "+86" != p0.toString()) {
                        phone_num?.filters = arrayOf()
                    } else {
                        phone_num?.filters = arrayOf(InputFilter.LengthFilter(11))
                    }
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

            })
        }
        // The watcher above is already attached, so setting the detected country code here also
        // sets the number filter before the saved number is filled below.
        area_code?.text = NetUtils(this).getCountryCode()
        area_code.setOnClickListener { ActCountry.start(this) }
        // When a new area is picked, the code is shown with a leading plus and the number is
        // cleared, since the old number may not fit the new code's length rule. onDestroy
        // unregisters this listener.
        UpdateAddressObserve.getInstance().addLoginAddressListener(object : AddressListeners.LoginAddressListener {
            override fun onAddressChanged(areaCode: String) {
                area_code.setText("+" + areaCode)
                phone_num?.setText("")
            }
        })

        // Each edit shows the delete icon only while the field has text, and clears the first
        // field's error.
        phone_num?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.length == 0) {
                    img_delete?.visibility = View.GONE
                } else {
                    img_delete?.visibility = View.VISIBLE
                }
                showFirstEditError(null)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        val phoneNum = PreferenceUtils.sharePreference().getString(phoneNumKey, "")
        phone_num?.setText(phoneNum)
        phone_num?.setSelection(phoneNum.length)
        showFirstEditError(null)
        showSecendtEditError(null)
        // Fast clicks are ignored. Focus is moved to the button before onLoginClick runs.
        btn_login?.setOnClickListener {
            if (Utils.isFastClick()) {
                return@setOnClickListener
            }
            btn_login.requestFocus()
            onLoginClick()
        }

        btn_code?.setOnClickListener { onGetCodeClick() }

        img_delete?.setOnClickListener {
            phone_num?.setText("")
        }

        tv_register?.setOnClickListener {
            isUserFinish = true
            RegisterActivity.startRegister(this)
            finish()
        }

        // switchContent must run before initAccountUi because it reads loginType to place the mode
        // being left, and initAccountUi then overwrites loginType. Tapping the current mode does
        // nothing.
        login_accout.setOnClickListener {
            if (Utils.isFastClick()) {
                return@setOnClickListener
            }
            if (loginType != 2) {
                switchContent(login_accout.id)
                initAccountUi()
            }

        }

        // In phone mode the link opens the H5 explain-detail page, and in account mode it shows
        // StaffForgetDialog. Staff mode hides the link, so it has no branch here.
        tv_forget_password?.setOnClickListener {
            if (loginType == 1) {
                val url = MainApplication.getInstance().getH5Url("/explain-detail")
                Utils.processUrlJump(this, url)
            } else if (loginType == 2) {
                StaffForgetDialog(this).show()
            }
        }

        // Same order rule as the account option: switchContent runs first, then initStaffIdLogin
        // sets loginType to 3.
        login_staff_id?.setOnClickListener {
            if (Utils.isFastClick()) {
                return@setOnClickListener
            }
            if (loginType != 3) {
                switchContent(login_staff_id.id)
                initStaffIdLogin()
            }
        }

        // Same order rule again: switchContent runs first, then initPhoneLoginUI sets loginType
        // back to 1.
        login_phone_id?.setOnClickListener {
            if (Utils.isFastClick()) {
                return@setOnClickListener
            }
            if (loginType != 1) {
                switchContent(login_phone_id.id)
                initPhoneLoginUI()
            }
        }
        // Taps count only in a debug environment. See clickCount.
        view_top?.setOnClickListener {
            if (MainApplication.getInstance().isDebugEnvironment()) {
                clickCount++
                if (clickCount >= 5) {
                    clickCount = 0
                    checkEnvironmentDialog()
                }
            }
        }


    }

    //登录类型 1=手机号登录  2=账号登录 3=员工号读取
    private var loginType = 1

    /**
     * 登录
     */
    private fun login() {
        // In the custom edition an unchecked agreement stops the login before the spinner starts,
        // so the button stays usable.
        if (MainApplication.getInstance().isCustomEdition()) {
            if (!cb_user_agreement.isChecked) {
                ToastUtils.showToast("请先勾选用户协议")
                return
            }
        }
        showLoginAnimate()

        val areaCode = area_code.text.toString()
        val user = phone_num.text.toString()
        val pwd = phone_code.text.toString()
        // Sends the area code, number and code with type "1". On success the entered number is
        // stored under phoneNumKey for the next visit and the getUserInfo chain starts. On failure
        // the message goes under the code field and the button is restored, but the saved login
        // info is not cleared.
        HttpManager.getInstance().postWithContext(this,object : LoginRequest3(areaCode,user,pwd, "1") {
            override fun onLoginFaild(msg: String) {
                showSecendtEditError(msg)
                hideLoginAnimate()
            }

            override fun onLoginSuccess(userCode: String, userToken: String) {
                PreferenceUtils.sharePreference().setString(phoneNumKey, phone_num.text.toString())
                getUserInfo()
            }

        })
    }

    /**
     * 获取手机验证码
     */
    private fun onGetCodeClick() {
        // Checks the number the same way as checkPhoneLogin, but not the code. Example: area code
        // +86 with 10 digits shows phone_num_error and sends nothing.
        if (phone_num?.text.isNullOrEmpty()) {
            showFirstEditError(getString(R.string.phone_not_null))
            return
        }
        if (area_code != null && "+86" == area_code.text.toString()) {
            if (phone_num.text.toString().length != 11) {
                showFirstEditError(getString(R.string.phone_num_error))
                return
            }
        }
        // Keeps the soft keyboard shown so the code can be typed once it arrives.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        // The countdown starts before the request is sent, so the button is disabled even while
        // the request is still pending.
        btn_code.isEnabled = false
        count = 59
        btn_code.text = getString(R.string.resend_cound, count)
        showTimeCount()
        HttpManager.getInstance().postWithContext(this,object : LoginCodeRequest2(area_code.text.toString(),phone_num.text.toString()) {

            override fun onCodeSent() {
                phone_code.requestFocus()
            }

            // A failed send cancels the pending tick on btn_code, which is where showTimeCount
            // posts it, and gives the button back. count is left as it is, and the next click
            // resets it.
            override fun onCodeFailure(msg: String) {
                showFirstEditError(msg)
                if (btn_code != null) {
                    btn_code.removeCallbacks(mCountDown)
                }
                btn_code.setText(R.string.get_phone_code)
                btn_code.isEnabled = true
            }

        })
    }

    /**
     * Each mode runs its own checks before its login. A loginType outside 1 to 3 does nothing.
     */
    private fun onLoginClick() {
        when (loginType) {
            1 ->
                if (checkPhoneLogin()) {
                    login()
                }
            2 -> if (checkAccountLogin()) {
                accountLogin()
            }
            3 -> if (checkStaffLogin()) {
                staffIDLogin()
            }
        }
    }

    /**
     * False from showLoginAnimate until hideLoginAnimate. While false, dispatchTouchEvent consumes
     * every touch without passing it on.
     */
    private var canClick = true

    /**
     * 登录按钮中间布局 展示动画和进度条
     */
    private fun showLoginAnimate() {
        // Stores the button's current width under the login_width tag before the change so
        // hideLoginAnimate can restore it. The width then animates to the button's height.
        // Example: a button 600 px wide and 120 px high becomes 120 × 120, then its text is
        // cleared and pb_loading is shown.
        canClick = false
        btn_login?.clearAnimation()
        btn_login?.isEnabled = false
        if (btn_login != null) {
            btn_login.setTag(R.id.login_width, btn_login.width)
        }
        val animator = ValueAnimator.ofInt(btn_login.width, btn_login.height).setDuration(300)
        animator.addUpdateListener {
            btn_login.layoutParams.width = it.animatedValue as Int
            btn_login.requestLayout()
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {
            }

            override fun onAnimationEnd(p0: Animator?) {
                btn_login?.text = ""
                pb_loading?.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(p0: Animator?) {
                btn_login?.text = ""
                pb_loading?.visibility = View.VISIBLE
            }

            override fun onAnimationStart(p0: Animator?) {

            }
        })
        animator.start()
    }

    /**
     * Posted on btn_code so that btn_code.removeCallbacks(mCountDown) can cancel it.
     */
    private fun showTimeCount() {
        btn_code.postDelayed(mCountDown, 1000)
    }

    /**
     * Assumes checkStaffLogin has passed. On success the company id is saved, BindPhoneActivity is
     * opened with the returned area code and mobile values plus both entered ids, and the button
     * is restored. This screen is not finished here.
     */
    private fun staffIDLogin() {
        val companyId = phone_num.text.toString();
        val staffId = phone_code.text.toString();
        showLoginAnimate()
        HttpManager.getInstance().get(object : UserMobileRequest(companyId, staffId) {
            override fun onGetMobile(code: Int, encryptMobile: String, safeMobile: String, areaCode: String) {
                PreferenceUtils.sharePreference().setString(companyIdKey, phone_num.text.toString())
                isUserFinish = true
                BindPhoneActivity.startForAccount(this@ZhejiangNewLoginActivity, areaCode, safeMobile, encryptMobile, phone_num.text.toString(), phone_code.text.toString())
                hideLoginAnimate()
            }

            override fun onGetFail(msg: String) {
                hideLoginAnimate()
                showSecendtEditError(msg)
            }
        })
    }

    /**
     * Only opens the main screen. Callers call finish themselves.
     */
    private fun startMainActivity() {
        isUserFinish = true
        MainActivity.launch(this)
    }

    /**
     * 账号登录
     */
    private fun accountLogin() {

        // Packs the account and password into a JSON string, passes it through JniWapper.encrypt,
        // and sends the result through userLogin, which uses login type "5".
        showLoginAnimate()
        val jsonObject = JSONObject()
        jsonObject.put("account",phone_num.text.toString())
        jsonObject.put("password",phone_code.text.toString())
        val jsonLog = JniWapper.encrypt(jsonObject.toJSONString())
        userLogin(jsonLog)
    }

    /**
     * Checks the fields in order, and the first empty one stops the check, so only one error shows
     * at a time.
     */
    private fun checkAccountLogin(): Boolean {
        if (phone_num?.text.isNullOrEmpty()) {
            showFirstEditError(getString(R.string.account_not_null))
            return false
        } else if (phone_code?.text.isNullOrEmpty()) {
            showSecendtEditError(getString(R.string.password_not_null))
            return false
        }
        return true
    }

    /**
     * 点击5次隐藏按钮 弹出选择测试环境弹框
     */
    private fun checkEnvironmentDialog() {
        // An empty saved address falls back to the app's default API base URL.
        val savedUrl = PreferenceUtils.sharePreference().getString("base_host_url", "")
        var url = savedUrl
        if (TextUtils.isEmpty(url)) {
            //本地保存的环境变量为空获取默认打包环境变量
            url = MainApplication.getInstance().getApiBaseUrl()
        }
        //自定义弹窗中预填的地址
        var showstr: String? = null
        //判断是不是已有的apiBaseurl
        checkIndex = environment.indexOf(url)
        if (checkIndex < 0) {
            //没有apiBaseUrl选择自定义，下标最后一位是自定义
            checkIndex = environment.size - 1
            //转换为弹窗显示的文字
            environment[environment.size - 1] = "自定义$url"
            showstr = if (TextUtils.isEmpty(url)) {
                null
            } else {
                url.replace("http://", "")
            }
        } else {
            if (MainApplication.getInstance().isCustomEdition()) {
                showstr = "http://api.web5.feature.dev.staging.example:8081"
            } else {
                showstr = "api.web5.feature.dev.staging.example:8083"
            }
        }
        val builder = AlertDialog.Builder(this)
        builder.setTitle("选择应用环境")
        // The dialog cannot be cancelled, so a choice has to be made to close it.
        builder.setCancelable(false)
        //获取当前环境变量位置
        builder.setSingleChoiceItems(environment, checkIndex) { dialog, which ->
            //点击选择自定义
            if (which == environment.size - 1) {
                // Picking the last entry opens the text dialog instead of saving anything here.
                customHttpUrlDialog(showstr)
            } else {
                // The entry's own text is saved as base_host_url, and the dialog closes right
                // after the choice.
                val environmentValue = environment[which]
                PreferenceUtils.sharePreference().setString("base_host_url", environmentValue)
            }
            dialog.dismiss()
        }
        builder.show()
    }

    /**
     * 自定义环境弹窗
     */
    private fun customHttpUrlDialog(url: String?) {
        // The positive button gets its listener after show(), which replaces the default listener
        // that would close the dialog, so invalid input keeps the dialog open. Cancel closes it
        // without saving.
        val view = View.inflate(this, R.layout.view_check_environment, null)
        val hostInput = view.findViewById<View>(R.id.et_host) as EditText
        if (!TextUtils.isEmpty(url)) {
            hostInput.setText(url);
        }
        AlertDialog.Builder(this)
                .setView(view).setTitle("输入环境地址")
                .setPositiveButton("确认", null)
                .setNegativeButton("取消") { _, _ -> }
                .setCancelable(false)
                .show().also { dialog ->
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                        var value = hostInput.text.trim().toString()
                        if (!value.startsWith("http://") && !value.startsWith("https://")) {
                            value = "http://$value"
                        }
                        "http://server\\..+".toRegex().find(value)?.let {
                            ToastUtils.showToast("地址不能包含/server")
                        } ?: run {

                            PreferenceUtils.sharePreference().setString("base_host_url", value)
                            dialog.dismiss()
                        }
                    }
                }
    }

    /**
     * Checks run in order: an empty number, then for +86 a length other than 11, then an empty
     * code. Example: +86, 11 digits and an empty code shows code_not_null under the second field.
     */
    private fun checkPhoneLogin(): Boolean {
        if (phone_num?.text.isNullOrEmpty()) {
            showFirstEditError(getString(R.string.phone_not_null))
            return false
        } else if (area_code != null && "+86" == area_code.text.toString()) {
            if (phone_num.text.toString().length != 11) {
                showFirstEditError(getString(R.string.phone_num_error))
                return false
            }
        }
        if (phone_code?.text.isNullOrEmpty()) {
            showSecendtEditError(getString(R.string.code_not_null))
            return false

        }
        return true
    }

    /**
     * Only checks that both fields are non-empty, and the first failing field is the one reported.
     */
    private fun checkStaffLogin(): Boolean {
        if (phone_num?.text.isNullOrEmpty()) {
            showFirstEditError(getString(R.string.company_id_not_null))
            return false
        }
        if (phone_code?.text.isNullOrEmpty()) {
            showSecendtEditError(getString(R.string.staff_id_not_null))
            return false
        }
        return true
    }

    /**
     * Returning true without calling super consumes the touch, so no view receives it while a
     * login is running.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (canClick) {
            return super.dispatchTouchEvent(ev)
        } else {
            return true
        }
    }

    override fun finish() {
        isUserFinish = true
        super.finish()
    }

    /**
     * After the company picker returns OK, the chosen company id is written into the user info
     * kept in mInfo before loading the company info; a cancelled pick gives the login button back and
     * clears the half-saved login, as a failed step does. The keyboard is hidden after a short delay
     * in every case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any request code is handled the same way. getCompanyInfo continues the chain to
        // getHomePageConfig exactly as the single-company path in getNewUserInfo does.
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            //修改公司ID
            val companyId = data.getStringExtra("COMPANY_ID")
            if (mInfo != null) {
                mInfo!!.companyid = companyId
                DatabaseHelper.save(mInfo)
            }
            getCompanyInfo(companyId)

        } else {
            hideLoginAnimate()
            UserAccout.clearLogInfo()
        }
        btn_login?.postDelayed({
            hideSoftKeyboard()
        }, 200)
    }

    /**
     * The layout must be set before ImmersionBar and initView touch the synthetic views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zhejiang_login_new)
        ImmersionBar.with(this).titleBar(view_top).init()
        initView()
    }

    /**
     * Removes the area listener registered in initView so the observer stops calling into this
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        UpdateAddressObserve.getInstance().removeListenerRegister()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        wechatLoginUtils?.OnResume()
    }

    /**
     * Login with the encrypted account payload and type "5". On success the saved phone number is
     * cleared, so the next phone login opens with an empty field, and then the same getUserInfo
     * chain runs. A failure shows the message under the second field.
     */
    private fun userLogin(jsonLog: String) {
        HttpManager.getInstance().postWithContext(this,object : LoginRequest3(jsonLog, null, "5") {
            override fun onLoginFaild(msg: String) {
                hideLoginAnimate()
                showSecendtEditError(msg)
            }

            override fun onLoginSuccess(userId: String, token: String) {
                PreferenceUtils.sharePreference().setString(phoneNumKey, "")
                getUserInfo()
            }

        })
    }

    /**
     * 输入框 内容动画 内容那一层只是切换ContentId
     * @param id Int
     */
    private fun switchContent(id: Int) {

        // Swaps the icon of the tapped option with the icon of the mode being left. If the tapped
        // id is shown in template_icon_2 or template_icon_3, that slot takes the id of the current
        // loginType's option and template_icon_4 takes the tapped id. An id matching neither slot
        // changes nothing, and the order relies on loginType not having been updated yet.
        if (id == template_icon_2.content.id) {
            if (loginType == 1) {
                template_icon_2.contentId = login_phone_id.id
            } else if (loginType == 2) {
                template_icon_2.contentId = login_accout.id
            } else if (loginType == 3) {
                template_icon_2.contentId = login_staff_id.id
            }
            template_icon_4.contentId = id
        } else if (id == template_icon_3.content.id) {
            if (loginType == 1) {
                template_icon_3.contentId = login_phone_id.id
            } else if (loginType == 2) {
                template_icon_3.contentId = login_accout.id
            } else if (loginType == 3) {
                template_icon_3.contentId = login_staff_id.id
            }
            template_icon_4.contentId = id
        }
    }

    /**
     * 得到当前公司名称
     *
     * @param companyId
     */
    private fun getCompanyInfo(companyId: String) {
        // On success the chain moves on to getHomePageConfig. On failure it ends like the other
        // steps: the button is restored, the saved login info is cleared and a dialog shows the
        // error.
        HttpManager.getInstance().getWithContext(this,object : CompanyInfoRequest(companyId) {
            override fun onGetCompanyNameSuc() {
                getHomePageConfig()
            }

            override fun onGetCompanyNameFailed(error: String) {
                hideLoginAnimate()
                UserAccout.clearLogInfo()
                DialogUtils.showMessage(this@ZhejiangNewLoginActivity, error)
            }
        })
    }

    /**
     * Null or an empty string hides the warning icon and text, and callers pass null to clear
     * them. INVISIBLE keeps the error row's space so the layout does not jump.
     */
    private fun showFirstEditError(value: String?) {
        if (value == null || value.isEmpty()) {
            img_warn?.visibility = View.INVISIBLE
            tv_error_tips_1?.visibility = View.INVISIBLE
        } else {
            img_warn?.visibility = View.VISIBLE
            tv_error_tips_1?.visibility = View.VISIBLE
            tv_error_tips_1?.text = value
        }
    }

    /**
     * Same rule as showFirstEditError for the second field's error row.
     */
    private fun showSecendtEditError(value: String?) {
        if (value == null || value.isEmpty()) {
            img_warn_2?.visibility = View.INVISIBLE
            tv_error_tips_2?.visibility = View.INVISIBLE
        } else {
            img_warn_2?.visibility = View.VISIBLE
            tv_error_tips_2?.visibility = View.VISIBLE
            tv_error_tips_2?.text = value
        }
    }

    /**
     * Keeps the user info for onActivityResult and opens the company picker for a result. Its
     * caller only reaches this with a list of more than one entry, so beans is non-null there.
     */
    fun processMutilCompany(userInfo: UserInfo, beans: ArrayList<CompanyInfoBean>?) {
        mInfo = userInfo
        isUserFinish = true
        SelectCompanyActivity.startForResult(this, beans!!, true)
    }

}
