/*
 * Shows the detail screen for one knowledge library, whose id comes from the "library_id" extra
 * that start() writes and onCreate reads back. onCreate sets up views and listeners, then
 * fetchData starts a strictly sequential chain of requests: detail, chapters, contributors,
 * dynamics, comments. Each step fills one part of the shared bean and calls the next step whether
 * it succeeds or fails. The comment step ends the chain: on success it hides the loading view and
 * calls initData, which builds the tabs, dialogs and header from bean; on failure it shows the
 * empty view. The share and collection handlers read the same bean.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.text.TextUtils
import android.view.View

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.gartaria.caibeitv.R
import com.callato.caibeitv.MainApplication
import com.callato.caibeitv.entity.ChaptersModel
import com.callato.caibeitv.entity.KbComment
import com.callato.caibeitv.entity.LibraryCommentBean
import com.callato.caibeitv.entity.LibraryContributionBean
import com.callato.caibeitv.entity.LibraryDetailBean
import com.callato.caibeitv.entity.LibraryDynamicBean
import com.callato.caibeitv.entity.PurchaseBean
import com.callato.caibeitv.extra.likeview.SmallBang
import com.callato.caibeitv.extra.stats.EventStatistics
import com.callato.caibeitv.extra.stats.LoginStateManager
import com.callato.caibeitv.network.EventTracker
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.CancelCollection
import com.callato.caibeitv.network.request.CollectionSubmitRequest
import com.callato.caibeitv.network.request.CommentListRequest
import com.callato.caibeitv.network.request.KbChaptersRequest
import com.callato.caibeitv.network.request.LibraryContributorRequest
import com.callato.caibeitv.network.request.LibraryDetailRequest
import com.callato.caibeitv.network.request.LibraryDynamicRequest
import com.callato.caibeitv.fragment.LibraryHomeFragment
import com.callato.caibeitv.fragment.LibraryKonwMapFragment
import com.callato.caibeitv.fragment.LibraryTreeFragment
import com.callato.caibeitv.listener.AppBarOffsetListener
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.image.toast
import com.callato.caibeitv.ui.view.dialog.BottomPopupDialog
import com.callato.caibeitv.ui.view.dialog.SubmitKbCommentDialog
import com.callato.caibeitv.utils.BlurTransformation
import com.callato.caibeitv.utils.FileUtils
import com.callato.caibeitv.utils.ToastUtils

import java.io.File

import kotlinx.android.synthetic.main.activity_library_detail.*

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class LibraryDetailActivity : BasePurchaseActivity() {
    private var mImmersionBar: ImmersionBar? = null
    var bottomPopupDialog: BottomPopupDialog? = null
    var smallBang: SmallBang? = null
    var submitCommentDialog: SubmitKbCommentDialog? = null
    /**
     * Assigned after each successful detail load; it is null until then, and isShowBuyNotice
     * treats null as no purchase needed.
     */
    var mPurchaseBean: PurchaseBean? = null

    /**
     * 购买栏是否已隐藏
     */
    fun canClick(): Boolean {
        // Only GONE counts as hidden; VISIBLE and INVISIBLE both return false.
        return ll_purchase.visibility == View.GONE
    }

    /**
     * 是否需要购买
     */
    fun isShowBuyNotice(): Boolean {
        // Returns false before the first detail response arrives, and also when need_to_buy is 0
        // or less.
        return mPurchaseBean != null && mPurchaseBean!!.need_to_buy > 0
    }


    /**
     * Set from the Intent in onCreate, and used as the id for every request, event and comment
     * target.
     */
    var libraryId = ""
    /**
     * The shared state of the screen. fetchData replaces it with the server's detail, and later
     * chain steps attach chapters, contributors, dynamics and comments to it. The pager, share and
     * collection code all read it. If the detail request fails, the chain fills the bean already
     * held, which on first load is the default instance.
     */
    var bean = LibraryDetailBean()
    /**
     * Filled only by initData, and its size is the adapter's page count. The pager has no adapter
     * until initData first runs.
     */
    private val tabTitles = ArrayList<String>()

    fun selectTreePage() {
        // Index 1 is the tree page only while the overview tab is present; with hide_overview set,
        // index 1 is the map page.
        viewpager.currentItem = 1
    }

    override fun finish() {
        super.finish()
        // Either dialog can still be null here if finish comes before initData has run.
        if (submitCommentDialog != null) {
            submitCommentDialog!!.dismiss()
        }
        if (bottomPopupDialog != null) {
            bottomPopupDialog!!.dismiss()
        }
    }

    companion object {
        /**
         * Lives in the companion, so every instance shares it; onCreate resets it to true.
         */
        var clickEnabled = true
        var isFirstRead = true

        @JvmStatic fun start(context: Context, id: String) {
            val it = Intent(context, LibraryDetailActivity::class.java)
            // This key must match the one onCreate reads.
            it.putExtra("library_id", id)
            context.startActivity(it)
        }
    }

    /**
     * Each web-page share logs a "share" event and builds the share from bean's introduce, title,
     * avatar and link. The link gets a channel-specific ADTAG suffix, and the channel name is
     * reported to LoginStateManager. Weibo instead goes through a saved local image and shareSina.
     */
    private val popupClickListener = object : BottomPopupDialog.OnBottomPopupClickListener {
        override fun onShareQq() {
            setEvent("share")
            val sp = Platform.ShareParams()
            sp.shareType = Platform.SHARE_WEBPAGE
            sp.text = bean.introduce
            sp.title = "分享了" + bean.title + " 的知识库"
            sp.imageUrl = bean.avatar
            // QQ gets the tagged link as both url and titleUrl; the WeChat handlers set only url.
            sp.url = bean.link + "?ADTAG=tx.qq.fd"
            sp.titleUrl = bean.link + "?ADTAG=tx.qq.fd"
            val platform = ShareSDK.getPlatform(QQ.NAME)
            // One ShareListener is shared by all platforms. It clears itself from the platform
            // after any callback, so it has to be set again before each share.
            platform.platformActionListener = plistener
            platform.share(sp)
            LoginStateManager.reportShareArticle(bean.id, "qq")
        }

        override fun onShareWeixinCircle() {
            setEvent("share")
            val sp = Platform.ShareParams()
            sp.shareType = Platform.SHARE_WEBPAGE
            sp.text = bean.introduce
            sp.title = "分享了" + bean.title + " 的知识库"
            sp.imageUrl = bean.avatar
            sp.url = bean.link + "?ADTAG=tx.wx.tl"
            val platform = ShareSDK.getPlatform(WechatMoments.NAME)
            platform.platformActionListener = plistener
            platform.share(sp)
            LoginStateManager.reportShareArticle(bean.id, "wechat_timeline")
        }

        override fun onShareSinaWeibo() {
            setEvent("share")
            // The blurred header image is saved to a temp jpg off the main thread, because Weibo
            // sharing needs a local image path. If the save fails, an exception is thrown so that
            // onError shows the share-failure toast instead of sharing without an image.
            // buildDrawingCache must run before drawingCache is read, or else the cache may be
            // empty.
            bg_img.buildDrawingCache()
            val cache = bg_img.drawingCache
            // drawingCache may be null, and then bitmap is null too. Otherwise the copy gives the
            // background save its own bitmap instead of the view's cache.
            val bitmap = cache?.copy(Bitmap.Config.ARGB_8888, false)
            Observable.fromCallable {
                val imgDir = MainApplication.getInstance().imageTempDir
                // The name is the current time in milliseconds, so each share writes a new file to
                // the temp dir.
                val file = File(imgDir, System.currentTimeMillis().toString() + ".jpg")
                val path = if (FileUtils.saveBitmap(file.path, bitmap)) {
                    file.path
                } else {
                    ""
                }
                if (TextUtils.isEmpty(path)) {
                    throw Exception("pic fail")
                }
                path
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<String>() {
                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {
                    ToastUtils.showSingleLongToast(R.string.share_fail)
                }

                // Runs on the main thread because of observeOn, and receives the saved file path.
                override fun onNext(s: String) {
                    shareSina(s)
                }
            })
        }

        override fun onShareWeixin() {
            setEvent("share")
            val sp = Platform.ShareParams()
            sp.shareType = Platform.SHARE_WEBPAGE
            sp.text = bean.introduce
            sp.title = "分享了" + bean.title + " 的知识库"
            sp.imageUrl = bean.avatar
            sp.url = bean.link + "?ADTAG=tx.wx.fd"
            val platform = ShareSDK.getPlatform(Wechat.NAME)
            platform.platformActionListener = plistener
            platform.share(sp)
            LoginStateManager.reportShareArticle(bean.id, "wechat")
        }

        override fun onCollectionClick() {
            // Same toggle as the view_collection click, but without the tracking events.
            if (bean.isCollection) {
                unCollection()
            } else {
                collection()
            }
        }

        override fun onDownloadClick() {

        }
    }

    private val plistener = ShareListener()

    /**
     * bean.isCollection, the bottom icon and the popup state change only in onSubmitSuc, so a
     * failed request leaves all three as they were.
     */
    private fun collection() {
        setEvent("collection")
        HttpManager.getInstance().post(object : CollectionSubmitRequest(libraryId, 4) {

            override fun onSubmitSuc() {

                img_collection.setImageResource(R.mipmap.bottom_button_collected)

                if (bottomPopupDialog != null) {
                    bottomPopupDialog!!.setCollected()
                }

                bean.isCollection = true
            }

            override fun onSubmitFailed(msg: String) {
                this@LibraryDetailActivity.toast(msg)
            }

        })
    }

    /**
     * The reverse of collection(), and it logs no "collection" event.
     */
    private fun unCollection() {
        HttpManager.getInstance().post(object : CancelCollection(libraryId, 4) {
            override fun onSubmitSuc() {
                img_collection.setImageResource(R.mipmap.bottom_button_collection)
                if (bottomPopupDialog != null) {
                    bottomPopupDialog!!.setUnCollection()
                }
                bean.isCollection = false
            }

            override fun onSubmitFail(msg: String) {
            }

        })
    }

    private fun initView() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarView(toolbar)?.statusBarDarkFont(true)?.init()
        setSupportActionBar(toolbar)

        appbar_layout.addOnOffsetChangedListener(object : AppBarOffsetListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarOffsetListener.AppBarState?) {
            }

            override fun onOffsetScrolled(appBarLayout: AppBarLayout?, vertical: Int) {
                val totalScrollRange = appBarLayout?.totalScrollRange
                // percent is how far the bar has collapsed, clamped to 1. With totalScrollRange
                // 200, vertical -100 gives 0.5: top_title is hidden, white icons show, and
                // title_text and view_info sit at alpha 0.5. Vertical -180 gives 0.9: top_title
                // shows at 0.9 with gray icons, and the header views drop to 0.1.
                var percent = (Math.abs(vertical).toFloat()) / totalScrollRange!!
                if (percent > 1) {
                    percent = 1F
                }
                // At exactly 0.85 the expanded style is still used.
                if (percent > 0.85f) {
                    top_title.alpha = percent
                    img_back.setImageResource(R.mipmap.ic_no_bg_back)
                    img_more.setImageResource(R.mipmap.btn_topbar_pull_down_gray)
                } else {
                    top_title.alpha = 0F
                    img_back.setImageResource(R.mipmap.back_icon)
                    img_more.setImageResource(R.mipmap.btn_topbar_pull_down_white)
                }
                title_text.alpha = 1 - percent
                view_info.alpha = 1 - percent
            }
        })

        smallBang = SmallBang.attach(this)

        view_collection.setOnClickListener {
            if (bean.isCollection) {
                unCollection()
                EventTracker.create("101200020007").setTargetSource(EventTracker.getMsgSourceType()).setTargetIdFromCache().send()
            } else {
                collection()
                EventTracker.create("101200020005").setTargetSource(EventTracker.getMsgSourceType()).setTargetIdFromCache().send()
            }
        }

        img_more.setOnClickListener {
            // bottomPopupDialog is null until initData runs, so the tap does nothing before the
            // first successful load.
            bottomPopupDialog?.show()
        }

        submit_comment.setOnClickListener {
            EventTracker.create("101200020004").setTargetSource(EventTracker.getMsgSourceType()).setTargetIdFromCache().send()

            // submitCommentDialog is also created in initData, so before then an allowed tap shows
            // nothing.
            if (bean.can_comment)
                submitCommentDialog?.show()
            else
                ToastUtils.showSingletonToast("该知识库不允许评论")
        }

        record_text.setOnClickListener {
            selectTreePage()
        }

        comment_text.setOnClickListener {
            // While the purchase bar is showing, the comment list is not opened and hintDialog
            // runs instead.
            if (canClick()) {
                KbCommentActivity.start(this@LibraryDetailActivity, libraryId, libraryId, 1, bean.title, "", false, bean.can_comment)
            } else {
                hintDialog()
            }
        }
        // Stays visible until the comment step ends the chain, which hides it on both success and
        // failure.
        view_loading.visibility = View.VISIBLE
    }

    private fun fetchData(id: String) {
        // Also called from onResume when isFlag is set, so the whole chain and initData can run
        // again on the same activity.
        HttpManager.getInstance().get(object : LibraryDetailRequest(id) {
            override fun onGetFailure(msg: String) {
                // A failed detail request does not stop the chain; the later steps attach their
                // data to the bean already held.
                fetchChaptersData(id)
            }

            override fun onGetDetail(data: LibraryDetailBean, purchaseBean: PurchaseBean?) {
                bean = data
                fetchChaptersData(id)
                // mPurchaseBean is assigned after setPurchaseData. Anything setPurchaseData
                // triggers that calls isShowBuyNotice still sees the earlier value.
                setPurchaseData(9, purchaseBean)
                mPurchaseBean = purchaseBean
            }

        })
    }

    private fun fetchDynamicData(id: String) {
        // Fourth step, after contributors. It continues to comments on both outcomes.
        HttpManager.getInstance().get(object : LibraryDynamicRequest(id, true) {
            override fun onGetFailure(msg: String) {
                fetchCommentData(id)
            }

            override fun onGetDynamics(data: LibraryDynamicBean, total: Int) {
                bean.dynamicBean = data
                fetchCommentData(id)
            }
        })
    }

    private fun setEvent(action: String) {
        val data = HashMap<String, String>()
        data["library_id"] = libraryId
        // The start time is now and the end time is 0L, tagged with the library id.
        EventStatistics.getInstance().logEvent(pageName, action, System.currentTimeMillis(), 0L, data)
    }

    private fun shareSina(path: String) {
        setEvent("share")
        val sp = Platform.ShareParams()
        // Weibo gets the tagged link inside the text as well as in url.
        sp.text = bean.introduce + bean.link + "?ADTAG=wb"
        sp.title = "分享了" + bean.title + " 的知识库"
        sp.url = bean.link + "?ADTAG=wb"
        sp.imagePath = path

        val platform = ShareSDK.getPlatform(SinaWeibo.NAME)
        platform.SSOSetting(false)  //设置false表示使用SSO授权方式
        // No platformActionListener is set for Weibo here, so ShareListener's toasts do not apply.
        // The share_background toast is shown right after share is called.
        platform.share(sp)

        ToastUtils.getToast(R.string.share_background).show()
        LoginStateManager.reportShareArticle(bean.id, "weibo")
    }

    private fun fetchCommentData(id: String) {
        // Final step of the chain; its outcome decides between the loaded screen and the empty
        // view.
        HttpManager.getInstance().get(object : CommentListRequest(id, null, null, true) {
            override fun onGetFailure(msg: String) {
                this@LibraryDetailActivity.toast(msg)
                view_loading.visibility = View.GONE
                view_empty.visibility = View.VISIBLE
                // Rebuilds the status bar as a white bar with dark font that fits system windows.
                // This replaces the toolbar-based setup from initView for the empty state.
                mImmersionBar?.reset()?.statusBarDarkFont(true)?.statusBarColor(R.color.white)?.fitsSystemWindows(true)?.keyboardEnable(true)?.init()
            }

            override fun onGetComments(dataSource: ArrayList<KbComment>, page: Int, total: Int) {
                view_loading.visibility = View.GONE
                view_empty.visibility = View.GONE
                // Wraps the returned comments with the library id and title; initData then builds
                // the pages from bean.
                bean.commentBean = LibraryCommentBean(id, bean.title, dataSource)
                initData(bean)
            }
        })
    }

    private fun fetchContributionData(id: String) {
        // Third step, after chapters. It continues to dynamics whether or not the contributors
        // load.
        HttpManager.getInstance().get(object : LibraryContributorRequest(id, true) {
            override fun onGetFailure(msg: String) {
                fetchDynamicData(id)
            }

            override fun onContributorsLoaded(data: LibraryContributionBean, total: Int) {
                bean.contributionBean = data
                fetchDynamicData(id)
            }
        })
    }

    private fun fetchChaptersData(id: String) {
        // Second step, after detail. It continues to contributors on both outcomes.
        HttpManager.getInstance().get(object : KbChaptersRequest(id, true) {
            override fun onGetFailure(msg: String) {
                fetchContributionData(id)
            }

            override fun onGetChapters(dataSource: ArrayList<ChaptersModel>) {
                bean.nodeList = dataSource
                fetchContributionData(id)
            }

        })
    }

    private fun initData(bean: LibraryDetailBean) {
        // Runs on every successful load. The tabs are cleared and refilled, and both dialogs are
        // created anew from the current bean, replacing those from any earlier load.
        tabTitles.clear()
        // hide_overview false gives three tabs (overview, catalog, map); true gives two, and
        // getItem shifts its indexes to match.
        if (!bean.hide_overview) {
            tabTitles.add("概览")
        }
        tabTitles.add("知识目录")
        tabTitles.add("知识图谱")
        submitCommentDialog = SubmitKbCommentDialog(this, libraryId, 1, libraryId,
                bean.title)
        submitCommentDialog?.setListener(object : SubmitKbCommentDialog.OnSubmitSuccessListener {
            override fun onSubmitSuccess(icomment: KbComment) {
                KbCommentActivity.start(this@LibraryDetailActivity, libraryId, libraryId, 1, icomment.targetTitle)
            }
        })

        // The popup gets the current collection state and whether bean.link is non-empty.
        bottomPopupDialog = BottomPopupDialog(this, bean.isCollection, false, !TextUtils.isEmpty(bean.link))
        bottomPopupDialog?.listener = popupClickListener

        if (bean.isCollection) {
            img_collection.setImageResource(R.mipmap.bottom_button_collected)
        } else {
            img_collection.setImageResource(R.mipmap.bottom_button_collection)
        }

        if (bean.hide_bottom) {
            ll_bottom.visibility = View.GONE
        } else {
            ll_bottom.visibility = View.VISIBLE
        }

        Glide.with(this).load(bean.avatar).transform(BlurTransformation(this)).error(R.color.image_bg).into(bg_img)

        img_head.displayUrl(bean.avatar_thumb, R.mipmap.ic_lecturer_head)

        collapsingToolbarLayout.title = " "

        top_title.text = bean.title
        title_text.text = bean.title
        record_text.text = "${bean.kdTotal}  知识"
        comment_text.text = "${bean.commentTotal}  评论"

        // The adapter is attached only on the first load; later loads only notify it that the tab
        // list changed.
        if (viewpager.adapter == null) {
            // A limit of 3 keeps every tab, at most three, alive once created.
            viewpager.offscreenPageLimit = 3
            viewpager.adapter = myAdapter
            tab_layout.setupWithViewPager(viewpager)
        } else {
            myAdapter.notifyDataSetChanged()
        }

        img_must_learn?.visibility = if (bean.isMustLean) View.VISIBLE else View.GONE
    }

    /**
     * The page count and titles come from tabTitles, while getItem picks fragments from
     * bean.hide_overview. The two agree because initData builds tabTitles from the same flag.
     */
    val myAdapter: FragmentStatePagerAdapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
        override fun getPageTitle(position: Int): CharSequence {
            return tabTitles[position]
        }

        override fun getCount(): Int {
            return tabTitles.size
        }

        override fun getItem(position: Int): Fragment {
            if (bean.hide_overview) {
                when (position) {
                    0 -> {
                        return LibraryTreeFragment.newInstance(bean.id)
                    }
                    else -> {
                        return LibraryKonwMapFragment.newInstance(bean.id, bean.title)
                    }
                }
            } else {
                when (position) {
                    0 -> {
                        return LibraryHomeFragment.newInstance(bean)
                    }
                    1 -> {
                        return LibraryTreeFragment.newInstance(bean.id)
                    }
                    else -> {
                        return LibraryKonwMapFragment.newInstance(bean.id, bean.title)
                    }
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_library_detail)
        clickEnabled = true
        setPageInfo("13000000", "enterprise_knowledgebasedetails")
        libraryId = intent.getStringExtra("library_id")
        initView()
        fetchData(libraryId)
    }

    override fun onDestroy() {
        super.onDestroy()
        mImmersionBar?.destroy()
    }

    override fun onResume() {
        super.onResume()
        // isFlag comes from the base class. When it is set, the full chain reloads once and the
        // flag is cleared.
        if (isFlag) {
            fetchData(libraryId)
            isFlag = false
        }
    }

    override fun onStart() {
        super.onStart()
        // Starts a timed event keyed by this class name, and onStop finishes the matching one, so
        // each visible period is tracked.
        EventTracker.create("101200020001").setTargetId(libraryId).setTargetSource(EventTracker.getMsgSourceType()).startEvent(LibraryDetailActivity::class.java.name)
    }

    override fun onStop() {
        super.onStop()
        EventTracker.create("101200020001").setTargetId(libraryId).setTargetSource(EventTracker.getMsgSourceType()).finishEvent(LibraryDetailActivity::class.java.name)
    }

    override fun reportPageStay() {
        // Logs nothing unless both pageName and pageId are set; startTime and endTime come from
        // the base class.
        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(pageId)) {
            val data = HashMap<String, String>()
            data["library_id"] = libraryId

            EventStatistics.getInstance().logEvent(pageName, pageId, startTime, endTime, data)
        }
    }
}
