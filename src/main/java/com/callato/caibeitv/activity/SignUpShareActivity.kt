/*
 * Shows a check-in share card built from a SignUpShareBean passed through the intent, then lets
 * the user either save a picture of the card or share it to one of four platforms. onCreate fills
 * the card from the bean and wires up clicks, and every click except close goes through
 * shareCapture. That method captures the content frame as a bitmap on the main thread and writes
 * it to a file on the io scheduler through SaveBitmapCallable. Back on the main thread, it either
 * hands the file path to ShareSDK or copies the file into the gallery. One progress dialog,
 * created on first use, stays up during the capture and save.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.ViewTarget
import com.gyf.barlibrary.ImmersionBar
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.SignUpShareBean
import com.callato.caibeitv.extra.stats.EventStatistics
import com.callato.caibeitv.image.toast
import com.callato.caibeitv.ui.view.CircleImageView
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.CapureUtils
import com.callato.caibeitv.utils.FileUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UserAccout

import java.io.File
import java.util.HashMap

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SignUpShareActivity : BaseTwoActivity(), View.OnClickListener {

    private var progressDialog: Dialog? = null

    companion object {

        private const val EXTRA_SIGN_UP_SHARE_BEAN = "sign_up_share_bean"

        /**
         * This is the only shown way in that supplies the bean; without it, initData returns early
         * and the card stays empty.
         */
        fun start(context: Context, signUpShareBean: SignUpShareBean) {
            val intent = Intent(context, SignUpShareActivity::class.java)
            intent.putExtra(EXTRA_SIGN_UP_SHARE_BEAN, signUpShareBean)
            context.startActivity(intent)
        }
    }

    /**
     * Close and download have fixed ids, and every other clicked view goes to the share path,
     * where shareCapture later picks the platform by that same id.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_sign_up_share_close -> finish()
            R.id.iv_sign_up_share_download -> {
                // The event is logged before the capture starts, so it counts taps even when
                // saving later fails.
                EventStatistics.instance().logEvent("19000000", "signin_download", System.currentTimeMillis(), 0.toLong())
                shareCapture(false, v)
            }
            else -> shareCapture(true, v)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_share)

        // 状态栏设置
        ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor(R.color.transparent).fitsSystemWindows(false).init()

        initData()
        initEvent()
    }

    private fun initData() {
        // A missing extra returns before any view is filled; otherwise the value is cast to
        // SignUpShareBean, and a value of another type would throw.
        val bean = intent.getSerializableExtra(EXTRA_SIGN_UP_SHARE_BEAN) ?: return

        val data = bean as SignUpShareBean
        // A ViewTarget on the frame makes the cover the frame's background instead of an image,
        // and a null resource clears it. This frame is the view that shareCapture later captures.
        Glide.with(this).load(data.cover).priority(Priority.HIGH).into(object : ViewTarget<View, GlideDrawable>(findViewById<View>(R.id.fl_share_content) as FrameLayout) {
            // 将封面设为容器背景
            override fun onResourceReady(resource: GlideDrawable?, glideAnimation: GlideAnimation<in GlideDrawable>?) {
                this.view.background = resource?.current
            }
        })
        Glide.with(this).load(data.image).priority(Priority.HIGH).into(findViewById<View>(R.id.iv_show_dictum) as ImageView)
        Glide.with(this).load(data.logo).into(findViewById<View>(R.id.iv_company_logo) as ImageView)

        // With no user info, the avatar and nickname views keep whatever the layout gives them.
        val userInfo = UserAccout.getUserInfo()
        if (userInfo != null) {
            Glide.with(this).load(userInfo.avatar).asBitmap().placeholder(R.mipmap.ic_card_head).into(findViewById<View>(R.id.riv_head) as CircleImageView)
            (findViewById<View>(R.id.tv_username) as TextView).text = userInfo.nickname
        }

        // The punch count is split across three digit views for hundreds, tens and ones. For 42
        // they get 0, 4, 2 and the hundreds view is hidden, so 42 shows. For 7 they get 0, 0, 7,
        // so 07 shows. For 365 all three show.
        val day = data.punch
        if (day <= 999) {
            if (day <= 99) {
                (findViewById<View>(R.id.tv_day_one) as TextView).text = Integer.toString(day / 100)
                (findViewById<View>(R.id.tv_day_two) as TextView).text = Integer.toString(day % 100 / 10)
                (findViewById<View>(R.id.tv_day_three) as TextView).text = Integer.toString(day % 10)
                // GONE also removes the hundreds view's space from the layout.
                findViewById<View>(R.id.tv_day_one).visibility = View.GONE
            } else {
                (findViewById<View>(R.id.tv_day_one) as TextView).text = Integer.toString(day / 100)
                (findViewById<View>(R.id.tv_day_two) as TextView).text = Integer.toString(day % 100 / 10)
                (findViewById<View>(R.id.tv_day_three) as TextView).text = Integer.toString(day % 10)
                // Visibility is set in every branch, so the hundreds digit shows for any count
                // from 100 to 999, whatever state the layout starts in.
                findViewById<View>(R.id.tv_day_one).visibility = View.VISIBLE
            }
        } else {
            (findViewById<View>(R.id.tv_day_one) as TextView).text = "9"
            (findViewById<View>(R.id.tv_day_two) as TextView).text = "9"
            (findViewById<View>(R.id.tv_day_three) as TextView).text = "9"
            // Counts above 999 are capped, so 1200 shows as 999.
            findViewById<View>(R.id.tv_day_one).visibility = View.VISIBLE
        }

        (findViewById<View>(R.id.tv_sign_up_day) as TextView).text = data.day
        (findViewById<View>(R.id.tv_sign_up_date) as TextView).text = data.date
        // The QR placeholder shows until the image loads.
        Glide.with(this).load(data.qr)
                .placeholder(R.mipmap.icon_weima).into(findViewById<ImageView>(R.id.iv_qr))
    }

    private fun initEvent() {
        // All six views share this activity as their listener, so onClick tells them apart by view
        // id.
        findViewById<ImageView>(R.id.iv_sign_up_share_close).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_sign_up_share_download).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_sina_weibo).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_weixin).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_weixin_circle).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_qq).setOnClickListener(this)
    }

    /**
     * 分享or截图保存
     *
     * @param isShare 需要分享还是只是保存
     * @param v       视图
     */
    private fun shareCapture(isShare: Boolean, v: View?) {
        // If the content frame is absent, the method returns without showing a dialog or a toast.
        if (findViewById<View>(R.id.fl_share_content) == null) {
            return
        }

        // The dialog is created once and reused on later taps.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }

        progressDialog?.show()

        val bitmap: Bitmap
        try {
            // The capture runs on the main thread before the Observable. If it throws, the dialog
            // shown above is dismissed and no save is attempted.
            bitmap = CapureUtils.getCardBitmap(findViewById<View>(R.id.fl_share_content) as FrameLayout)
        } catch (e1: Exception) {
            ToastUtils.showSingleLongToast(R.string.pic_fail)
            progressDialog?.dismiss()
            return
        }

        // fromCallable runs SaveBitmapCallable on the io scheduler, and the exception it throws
        // for an empty path goes to onError. Results are delivered on the main thread so that
        // views and toasts can be touched.
        Observable.fromCallable(SaveBitmapCallable(bitmap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<String>() {
                    // The dialog is dismissed here first, and onCompleted dismisses it again
                    // afterwards; isShare and v are the values captured at the tap.
                    override fun onNext(path: String?) {
                        progressDialog?.dismiss()
                        // A false value comes from the download button. The file is then copied to
                        // the gallery instead of shared, and the boolean returned by saveToDCMI
                        // picks one of two toasts.
                        if (isShare) {
                            // The view id selects the platform; any id outside these four only
                            // dismisses the dialog.
                            when (v?.id) {
                                R.id.share_sina_weibo -> {
                                    // Weibo gets only the image path, with no share type set,
                                    // unlike the other three platforms.
                                    val sina = Platform.ShareParams()
                                    sina.imagePath = path

                                    val weibo = ShareSDK.getPlatform(SinaWeibo.NAME)
                                    weibo.platformActionListener = plistener
                                    weibo.SSOSetting(false)
                                    weibo.share(sina)

                                    // Statistics are reported as soon as share() returns,
                                    // separately from plistener's callbacks, so they record
                                    // attempts.
                                    reportShareStatistics("weibo")
                                }
                                R.id.share_weixin -> {
                                    val wechat = Platform.ShareParams()
                                    wechat.shareType = Platform.SHARE_IMAGE
                                    wechat.setImagePath(path)
                                    val weixin = ShareSDK.getPlatform(Wechat.NAME)
                                    weixin.platformActionListener = plistener
                                    weixin.share(wechat)

                                    reportShareStatistics("wechat")
                                }
                                R.id.share_weixin_circle -> {
                                    val wechatfriends = Platform.ShareParams()
                                    wechatfriends.shareType = Platform.SHARE_IMAGE
                                    wechatfriends.setImagePath(path)
                                    val weixinFriends = ShareSDK.getPlatform(WechatMoments.NAME)
                                    weixinFriends.platformActionListener = plistener
                                    weixinFriends.share(wechatfriends)

                                    reportShareStatistics("wechat_timeline")
                                }
                                R.id.share_qq -> {
                                    val qq = Platform.ShareParams()
                                    qq.shareType = Platform.SHARE_IMAGE
                                    qq.setImagePath(path)
                                    val qZone = ShareSDK.getPlatform(QQ.NAME)
                                    qZone.platformActionListener = plistener
                                    qZone.share(qq)

                                    reportShareStatistics("qq")
                                }
                            }
                        } else {
                            // 保存相册
                            if (FileUtils.saveToDCMI(this@SignUpShareActivity, File(path))) {
                                this@SignUpShareActivity.toast("保存相册成功")
                            } else {
                                this@SignUpShareActivity.toast("保存相册失败")
                            }
                        }

                    }

                    override fun onCompleted() {
                        progressDialog?.dismiss()
                    }

                    // This is reached when the save throws, including the empty-path case, and
                    // shows the same pic_fail toast as a failed capture.
                    override fun onError(e: Throwable?) {
                        ToastUtils.showSingleLongToast(R.string.pic_fail)
                        progressDialog?.dismiss()
                    }
                })
    }

    /**
     * One ShareListener instance is set on every platform used. As a property it is created with
     * the activity, before any click can need it.
     */
    private val plistener = ShareListener()

    /**
     * Logs a signin_share event under the same id as the download event, with the platform name
     * stored under share_target in a one-entry map.
     */
    fun reportShareStatistics(platformTypeString: String) {
        var map: HashMap<String, String> = HashMap<String, String>()
        //分享的平台
        map.put("share_target", platformTypeString)
        EventStatistics.instance().logEvent("19000000", "signin_share",
                System.currentTimeMillis(), 0, map)
    }
}
