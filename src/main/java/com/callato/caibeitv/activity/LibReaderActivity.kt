/*
 * Displays one book (a kb id from the intent) as swipeable chapter pages, with a chapter tree in a
 * side drawer and sharing through a bottom popup. Loading is chained: the book detail request,
 * then the chapter catalog, which is flattened depth-first into dataSource and used to pick the
 * default tree node. A tree click then loads that chapter's pages into the ViewPager, adding
 * cover, back-cover or placeholder pages around them. Swiping onto a placeholder selects the
 * neighbouring chapter in the tree. Reading time is measured from startTime2 and uploaded in
 * onDestroy.
 */
package com.callato.caibeitv.activity

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.gartaria.caibeitv.R
import com.callato.caibeitv.MainApplication
import com.callato.caibeitv.entity.ChapterBean
import com.callato.caibeitv.entity.ChaptersModel
import com.callato.caibeitv.entity.LibraryDetailBean
import com.callato.caibeitv.entity.PageBean
import com.callato.caibeitv.entity.PurchaseBean
import com.callato.caibeitv.extra.stats.EventStatistics
import com.callato.caibeitv.extra.treeview.TreeNodeHelper
import com.callato.caibeitv.extra.treeview.TreeRecyclerView
import com.callato.caibeitv.extra.treeview.listener.OnItemClickListener
import com.callato.caibeitv.fragment.LibReaderCoverAndBack
import com.callato.caibeitv.fragment.LibReaderFragment
import com.callato.caibeitv.network.EventTracker
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.ChapterDetailRequest
import com.callato.caibeitv.network.request.KbChaptersRequest
import com.callato.caibeitv.network.request.LibraryDetailRequest
import com.callato.caibeitv.network.request.UploadDataRequest
import com.callato.caibeitv.ui.view.DepthPageTransformer
import com.callato.caibeitv.ui.view.dialog.BottomPopupDialog
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UserAccout

import kotlinx.android.synthetic.main.activity_lib_reader.*

import org.json.JSONArray
import org.json.JSONObject

/**
 *@Title 图文-书籍阅读
 */
class LibReaderActivity : BaseActivity() {


    /**
     * Intent extra keys and the launcher that fills them, so callers and onCreate agree on the
     * names.
     */
    companion object {
        const val KB_ID = "kb_id"//书籍id
        const val CHAPTER_ID = "chapter_id"//书籍章节id
        /**
         * 启动界面
         * @param context
         * @param kbId 书籍
         * @param chapter_id 章节
         */
        fun start(context: Context, kbId: String, chapter_id: String) {
            // Explicit intent carrying both ids; onCreate reads them back under the same keys.
            val intent = Intent()
            intent.setClass(context, LibReaderActivity::class.java)
            intent.putExtra(KB_ID, kbId)
            intent.putExtra(CHAPTER_ID, chapter_id)
            context.startActivity(intent)
        }
    }

    /**
     * Share-only popup built in init and dismissed in finish.
     */
    var bottomPopupDialog: BottomPopupDialog? = null
    /**
     * Pages of the chapter now in the pager, including the inserted cover, back and placeholder
     * pages, so pager positions index straight into its list.
     */
    private var chapterBean: ChapterBean? = null
    /**
     * Chapter whose pages are loaded; processNext finds neighbour chapters from its index in
     * dataSource.
     */
    private var selectedChapter: ChaptersModel? = null
    /**
     * Set by processNext when the user swipes onto the leading placeholder, so the next chapter
     * load opens on its last page. The tree click handler resets it.
     */
    private var isBack: Boolean = false
    /**
     * Set as soon as a tree item is clicked, before its pages arrive; read by the upload, comment
     * and share code.
     */
    private var currentChapterBean: ChaptersModel? = null
    private var libraryDetailBean: LibraryDetailBean? = null
    /**
     * True while the cover or back cover is shown; the toolbar animations then move only the title
     * bar.
     */
    private var isCoverOrBack: Boolean = false

    /**
     * Start of the open reading session in milliseconds; 0 means no session is open. processResune
     * opens one and UplaodData closes it.
     */
    private var startTime2: Long = 0

    private var dialog: Dialog? = null
    private var kbId: String = ""
    private var chapterId: String = ""
    /**
     * Toolbars auto-hide only after the first chapter load.
     */
    private var isFirst = true

    /**
     * Catalog tree flattened depth-first. Its order defines which chapter is previous or next.
     */
    private var dataSource: java.util.ArrayList<ChaptersModel> = java.util.ArrayList<ChaptersModel>()
    /**
     * Progress value reported with the reading session, updated on every page selection.
     */
    private var currentPage: Int = 1

    /**
     * init must run before the requests, because their callbacks and the pager listeners use the
     * views it sets up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lib_reader)
        addWatermark()


        // Both ids come from start(): the book to load and the chapter to open first.
        kbId = intent.getStringExtra(KB_ID)
        chapterId = intent.getStringExtra(CHAPTER_ID)
        init()
        // Starts the chain: book detail, then catalog, then default chapter node.
        getGetKbDetailRequest(kbId)
        startTime2 = System.currentTimeMillis()
        // Static reference to this reader; both finish and onDestroy clear it.
        BaseActivity.readerActivity = this
        setPageInfo("13000000", "knowledge_watch")
    }

    /**
     * Also sends a tracker event with the cached target id each time the reader is finished.
     */
    override fun finish() {
        super.finish()
        bottomPopupDialog?.dismiss()
        BaseActivity.readerActivity = null
        EventTracker.create("101200030001").setTargetIdFromCache().setTargetSource(EventTracker.getMsgSourceType()).send()
    }

    /**
     * Closes the reading session and sends it as {"kb_play":[{kb, user, chapter, duration,
     * start_time, end_time, progress}]}, with times in whole seconds. Example: start 1,000,000 ms
     * and now 1,090,500 ms give duration 90 and start_time 1000. The same values also go to
     * setPlayEvent. Clearing startTime2 afterwards means a second call sends nothing until
     * processResune opens a new session. If no chapter is set, the !! throws inside the try,
     * nothing is sent and startTime2 stays set.
     */
    fun UplaodData() {

        try {
            if (startTime2 != 0L) {
                val duration = System.currentTimeMillis() - startTime2
                val array = JSONArray()
                val json = JSONObject()
                json.put("kb", kbId)
                // Guests are reported with user "0".
                if (UserAccout.isLogin()) {
                    json.put("user", UserAccout.getUserId())
                } else {
                    json.put("user", "0")
                }
                json.put("chapter", currentChapterBean!!.id)
                json.put("duration", duration / 1000)
                json.put("start_time", startTime2 / 1000)
                json.put("end_time", System.currentTimeMillis() / 1000)
                json.put("progress", currentPage)
                array.put(json)
                val playEvent = JSONObject()
                playEvent.put("kb_play", array)

                setPlayEvent(duration / 1000, currentPage, startTime2 / 1000)
                val uploadDataRequest = UploadDataRequest(playEvent.toString())
                HttpManager.getInstance()
                    .postWithContext(this, uploadDataRequest)
                LogUtils.d("Upload", playEvent.toString())
                startTime2 = 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * The session is uploaded when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        BaseActivity.readerActivity = null
        UplaodData()
    }

    /**
     * Reopens a session after a pause; an open one is kept.
     */
    override fun onResume() {
        super.onResume()
        processResune()
    }

    /**
     * Paired with finishEvent in onStop under the same class-name key, so the event spans the time
     * the reader is visible.
     */
    override fun onStart() {
        super.onStart()
        EventTracker.create("101200030002").setTargetIdFromCache().setTargetSource(EventTracker.getMsgSourceType()).startEvent(LibReaderActivity::class.java.name)

    }

    override fun onStop() {
        super.onStop()
        EventTracker.create("101200030002").setTargetIdFromCache().setTargetSource(EventTracker.getMsgSourceType()).finishEvent(LibReaderActivity::class.java.name)
    }
    /**
     * 上报页面停留时长
     */
    override fun reportPageStay() {
        // Reported only when both page fields are non-empty; adds the book id as library_id.
        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(pageId)) {
            val map = HashMap<String, String>()
            map["library_id"] = kbId
            EventStatistics.getInstance().logEvent(pageName, pageId, startTime, endTime, map)
        }
    }

    /**
     * 点击事件
     */
    var mListener: View.OnClickListener = object : View.OnClickListener {
        // Taps on any page toggle the toolbars. A non-zero title translationY means they are
        // hidden, because hideToolView moves the title to minus its height. isCoverOrBack is
        // recomputed from the page under the pager first, so only the title bar moves on cover and
        // back pages.
        override fun onClick(p0: View?) {
            if (chapterBean != null) {
                val bean: ChapterBean = chapterBean as ChapterBean
                val currentItem = bean.list[view_pager.currentItem];
                isCoverOrBack = currentItem.ibrarydetailbean != null
                if (layout_title.translationY != 0f) {
                    showToolView()
                } else {
                    hideToolView()
                }
            }
        }
    }

    /**
     * 工具栏
     */
    fun hideToolView() {
        // Hides the toolbars over 300 ms: the title slides up by its own height, and the category
        // and comment buttons slide down by the screen height, the comment button starting 50 ms
        // later.
        val layoutTitle = ObjectAnimator.ofFloat(layout_title, "translationY", 0f, -layout_title.height.toFloat())

        val imageComment = ObjectAnimator.ofFloat(image_comment, "translationY", 0f, Constant.SCREEN_HEIGHT.toFloat())
        val imageCategory = ObjectAnimator.ofFloat(image_category, "translationY", 0f, Constant.SCREEN_HEIGHT.toFloat())
        imageComment.duration = 300
        layoutTitle.duration = 300
        imageCategory.duration = 300
        imageComment.interpolator = AccelerateDecelerateInterpolator()
        layoutTitle.interpolator = AccelerateDecelerateInterpolator()
        imageCategory.interpolator = AccelerateDecelerateInterpolator()
        imageComment.startDelay = 50
        if (!isCoverOrBack) {
            imageCategory.start()
            imageComment.start()
        }
        layoutTitle.start()
    }


    fun showToolView() {
        // Reverses hideToolView with shorter durations; the comment button overshoots slightly
        // before settling.
        val layoutTitle = ObjectAnimator.ofFloat(layout_title, "translationY", -layout_title.height.toFloat(), 0f)

        val imageComment = ObjectAnimator.ofFloat(image_comment, "translationY", Constant.SCREEN_HEIGHT.toFloat(), 0f)
        val imageCategory = ObjectAnimator.ofFloat(image_category, "translationY", Constant.SCREEN_HEIGHT.toFloat(), 0f)
        imageComment.duration = 260
        layoutTitle.duration = 230
        imageCategory.duration = 230
        imageComment.interpolator = OvershootInterpolator(0.8f)
        layoutTitle.interpolator = AccelerateDecelerateInterpolator()
        imageCategory.interpolator = AccelerateDecelerateInterpolator()
        if (!isCoverOrBack) {
            imageCategory.start()
            imageComment.start()
        }
        layoutTitle.start()
    }

    /**
     * 初始化视图
     */
    fun init() {
        // Wires the pager, the chapter tree, the drawer and comment buttons, and the share popup.
        view_pager.setPageTransformer(true, DepthPageTransformer());

        recycle_view.setNoArrow(false)
        // On a chapter click, the drawer closes first, and the load starts 200 ms later.
        recycle_view.setOnNodeItemClickListener(object : OnItemClickListener<ChaptersModel> {
            override fun onItemClick(e: ChaptersModel) {
                drawer.closeDrawers()
                // isBack is read when the delayed block runs and then reset, so only this one load
                // opens on the last page.
                recycle_view.postDelayed({
                    run {
                        currentChapterBean = e
                        fetchCatalogDetail(e, isBack);
                        isBack = false
                    }
                }, 200)
                // Share icon only for chapters with a _link, and never in the special channel.
                if (!TextUtils.isEmpty(e._link)) {
                    img_share.visibility = View.VISIBLE
                } else {
                    img_share.visibility = View.GONE
                }
                val application = MainApplication.getInstance()
                if (application.isSpecialChannel) {
                    img_share.visibility = View.GONE
                }
            }

            override fun onSelectionChanged() {
            }
        })

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // The toolbars hide as soon as the user starts dragging, but only if they are
                // showing.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    if (layout_title.translationY == 0f) {
                        hideToolView()
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Updates the title and progress for the selected page. Example: with totalPage 10,
            // content page 3 shows "3/10" and progress 3; the cover gives progress 0; the back
            // cover gives progress 10.
            override fun onPageSelected(position: Int) {
                if (chapterBean != null) {
                    val bean: ChapterBean = chapterBean as ChapterBean
                    val currentItem = bean.list[position];
                    currentPage = currentItem.current_page
                    // 0: content page, 1: cover, 2: back cover
                    when (currentItem.cover_statu) {
                        2 -> {
                            tv_lib_title.setText(R.string.back_cover)
                            currentPage = chapterBean!!.totalPage
                        }
                        1 -> {
                            currentPage = 0
                            tv_lib_title.setText(R.string.cover)
                        }
                        0 -> {
                            tv_lib_title.text = "${currentItem.current_page}/${chapterBean!!.totalPage}"

                        }
                    }

                    // Placeholder pages carry up_next and move the tree selection to the adjacent
                    // chapter.
                    processNext(currentItem)
                }
            }
        })
        // Opens the drawer holding the chapter tree.
        image_category.setOnClickListener {
            drawer.openDrawer(Gravity.START)
        }
        // Comments need a chapter; nothing happens before the first tree click.
        image_comment.setOnClickListener {
            if (currentChapterBean != null) {
                KbCommentActivity.start(this, kbId, currentChapterBean!!.id, 2, currentChapterBean!!.name)
            }
        }
///        分享
        bottomPopupDialog = BottomPopupDialog(this, false, false, true)
        // popupClickListener is a property initialised when the activity is constructed, so it is
        // already set when onCreate runs init.
        bottomPopupDialog?.setIsOnlyShare(true)
        bottomPopupDialog?.setListener(popupClickListener);
        img_share.setOnClickListener {
            bottomPopupDialog?.show()
        }
    }

    /**
     * Only opens a session when none is open, so repeated resumes keep the original start time.
     */
    fun processResune() {
        if (startTime2 == 0L) {
            startTime2 = System.currentTimeMillis()
        }
    }

    /**
     * Jumps to a pager position without the page animation.
     */
    fun moveToPostion(postion: Int) {
        view_pager.setCurrentItem(postion, false)
    }

    /**
     * Fetches the chapter tree. On success it fills the tree, flattens it into dataSource, and
     * marks the chapter matching chapterId, or the first root chapter if none matches. With
     * chapters present, the progress dialog is left showing here; fetchCatalogDetail's callbacks
     * dismiss it. An empty catalog dismisses it immediately.
     */
    private fun fetchCatalogData() {
        dialog = dialog ?: DialogUtils.createProgressDialog(this)
        val kbChapterRequest = object : KbChaptersRequest(kbId) {
            override fun onGetFailure(msg: String) {
                dialog!!.dismiss()
                ToastUtils.showSingletonToast(msg)
            }

            override fun onGetChapters(dataSource: ArrayList<ChaptersModel>) {
                recycle_view.setData(dataSource, 1)
                // Flattening must come before findDefNode, which searches the flat list, so a
                // nested chapter id is found too.
                processTreeNodeToList(dataSource, this@LibReaderActivity.dataSource)
                if (dataSource.size > 0) {
                    var rootNode = dataSource[0];
                    var findDefNode = findDefNode(this@LibReaderActivity.dataSource, chapterId)
                    if (findDefNode != null) {
                        rootNode = findDefNode
                    }
                    recycle_view.setCheckNode(TreeNodeHelper.buildNode(rootNode))
                } else {
                    dialog!!.dismiss()
                }
            }
        }
        HttpManager.getInstance().get(kbChapterRequest)
        // The same dialog instance is reused across all requests, so the chained loads show one
        // spinner.
        dialog!!.show()
    }

    /**
     * Stores the book detail used for the cover and back pages and the share title. Hides comments
     * when the book disallows them, then chains the catalog fetch. Failure stops the chain with a
     * toast.
     */
    private fun getGetKbDetailRequest(id: String) {
        dialog = dialog ?: DialogUtils.createProgressDialog(this)
        val getKbDetailRequest = object : LibraryDetailRequest(id) {
            override fun onGetDetail(bean: LibraryDetailBean, purchaseBean: PurchaseBean?) {
                libraryDetailBean = bean
                if (!bean.can_comment) {
                    image_comment.visibility = View.GONE;
                }
                fetchCatalogData()
            }

            override fun onGetFailure(msg: String) {
                dialog!!.dismiss()
                ToastUtils.showSingletonToast(msg)
            }

        }
        HttpManager.getInstance().get(getKbDetailRequest)
        dialog!!.show()
    }

    /**
     * 将树形数据装入List
     */
    private fun processTreeNodeToList(list: List<ChaptersModel>, dataSource: ArrayList<ChaptersModel>) {
        for (bean: ChaptersModel in list) {
            dataSource.add(bean)
            processTreeNodeToList(bean.child, dataSource)
        }
    }

    /**
     * up_next > 0 marks the trailing placeholder and selects the next chapter in dataSource.
     * up_next < 0 marks the leading one, selects the previous chapter and sets isBack so it opens
     * at its end. Other pages leave the selection unchanged.
     */
    private fun processNext(currentItem: PageBean) {
        val indexOf = dataSource.indexOf(selectedChapter)
        if (currentItem.up_next > 0) {
            recycle_view.setCheckNode(TreeNodeHelper.buildNode(dataSource[indexOf + 1]))

        } else if (currentItem.up_next < 0) {
            isBack = true;
            recycle_view.setCheckNode(TreeNodeHelper.buildNode(dataSource[indexOf - 1]))

        }
    }

    /**
     * Loads a chapter's pages and wraps them according to where the chapter sits in dataSource. An
     * only chapter gets a cover and a back cover. The first chapter gets a cover and a trailing
     * placeholder with up_next 1. A middle chapter gets placeholders with up_next -1 in front and
     * 1 behind. The last chapter gets a leading placeholder with up_next -1 and a back cover.
     */
    private fun fetchCatalogDetail(chapter: ChaptersModel, toLastPage: Boolean) {
        dialog = dialog ?: DialogUtils.createProgressDialog(this)
        val getChapterDetailRequest = object : ChapterDetailRequest(chapter.kbId, chapter.id) {

            override fun onGetFail(msg: String) {
                dialog!!.dismiss()
                ToastUtils.getSingletonToast(msg).show()
            }

            override fun onChapterLoaded(bean: ChapterBean) {
                dialog!!.dismiss()
                chapterBean = bean
                selectedChapter = chapter
                val findNodePosition = findNodePosition(chapter)
                when (findNodePosition) {
                    0 -> {
                        val pageBean = PageBean()
                        pageBean.cover_statu = 1
                        pageBean.ibrarydetailbean = libraryDetailBean
                        bean.list.addFirst(pageBean)
                        val tempPage = PageBean()
                        tempPage.cover_statu = 2
                        tempPage.ibrarydetailbean = libraryDetailBean
                        bean.list.addLast(tempPage)
                    }
                    1 -> {
                        val coverPage = PageBean()
                        coverPage.cover_statu = 1
                        coverPage.ibrarydetailbean = libraryDetailBean
                        bean.list.addFirst(coverPage)
                        val backPage = PageBean()
                        backPage.isEnmpty = true
                        backPage.up_next = 1;
                        bean.list.addLast(backPage)
                    }
                    2 -> {
                        val tempPage = PageBean()
                        tempPage.isEnmpty = true
                        tempPage.up_next = 1;
                        val tempPageLast = PageBean()
                        tempPageLast.isEnmpty = true
                        tempPageLast.up_next = -1;
                        bean.list.addLast(tempPage)
                        bean.list.addFirst(tempPageLast)
                    }
                    3 -> {
                        val tempPage = PageBean()
                        tempPage.cover_statu = 2
                        tempPage.ibrarydetailbean = libraryDetailBean
                        bean.list.addLast(tempPage)

                        val tempPageLast = PageBean()
                        tempPageLast.isEnmpty = true
                        tempPageLast.up_next = -1;
                        bean.list.addFirst(tempPageLast)
                    }
                }
                // A fresh adapter is created per chapter, so the pager's fragments are rebuilt
                // from the new list.
                view_pager.adapter = MyViewPageAdapter(supportFragmentManager, bean)
                view_pager.adapter?.notifyDataSetChanged()
                if (isFirst) {
                    isFirst = false
                    // On the first load only, the toolbars hide 200 ms after the pages are set.
                    recycle_view.postDelayed({ hideToolView() }, 200)
                }

                // Normal loads of middle or last chapters start at index 1, skipping the leading
                // placeholder; for only or first chapters no item is set, and their list starts
                // with the cover. Backward loads open at size - 2, the last real page before the
                // trailing extra. Example: [prev, p1, p2, p3, next] has size 5, so index 3 is p3.
                if (!toLastPage) {
                    if (findNodePosition == 2 || findNodePosition == 3) {
                        view_pager.setCurrentItem(1, false)
                    }
                } else {
                    view_pager.setCurrentItem(bean.list.size - 2, false)
                }
            }
        }
        HttpManager.getInstance().get(getChapterDetailRequest)
        dialog!!.show()
    }

    /**
     * 为了找到默认章节
     */
    fun findDefNode(data: ArrayList<ChaptersModel>, id: String): ChaptersModel? {
        return data.firstOrNull { it.id == id }
    }

    /**
     * 0: only chapter, 1: first chapter, 2: middle chapter, 3: last chapter
     */
    fun findNodePosition(node: ChaptersModel): Int {
        val indexOf = dataSource.indexOf(node)
        if (indexOf == 0 && dataSource.size - 1 > indexOf) {
            return 1
        } else if (indexOf > 0 && dataSource.size - 1 > indexOf) {
            return 2
        } else if (indexOf > 0 && dataSource.size - 1 == indexOf) {
            return 3
        }
        return 0
    }

    /**
     * 点击的监听器
     */
    private val popupClickListener = object : BottomPopupDialog.OnBottomPopupClickListener {
        override fun onShareQq() {

            val sp = Platform.ShareParams()
            sp.setShareType(Platform.SHARE_WEBPAGE)
            sp.setText(currentChapterBean?.name)
            sp.setTitle(getString(R.string.share_lib, libraryDetailBean?.title))
            sp.setImageUrl(libraryDetailBean?.avatar_thumb)
            sp.setUrl(currentChapterBean?._link + "?ADTAG=tx.qq.fd")
            sp.setTitleUrl(currentChapterBean?._link + "?ADTAG=tx.qq.fd")
            val qq = ShareSDK.getPlatform(QQ.NAME)
            qq.setPlatformActionListener(platformListener)
            qq.share(sp)

        }

        /**
         * 点击微信朋友圈
         */
        override fun onShareWeixinCircle() {
            val sp = Platform.ShareParams()
            sp.setShareType(Platform.SHARE_WEBPAGE)
            sp.setText(currentChapterBean?.name)
            sp.setTitle(getString(R.string.share_lib, libraryDetailBean?.title))
            sp.setImageUrl(libraryDetailBean?.avatar_thumb)
            sp.setUrl(currentChapterBean?._link + "?ADTAG=tx.wx.tl")
            val wx = ShareSDK.getPlatform(WechatMoments.NAME)
            wx.setPlatformActionListener(platformListener)
            wx.share(sp)

        }

        override fun onShareSinaWeibo() {
            shareSina("")
        }

        override fun onCollectionClick() {
        }

        override fun onDownloadClick() {
        }

        override fun onShareWeixin() {
            val sp = Platform.ShareParams()
            sp.setShareType(Platform.SHARE_WEBPAGE)
            sp.setText(currentChapterBean?.name)
            sp.setTitle(getString(R.string.share_lib, libraryDetailBean?.title))
            sp.setImageUrl(libraryDetailBean?.avatar_thumb)
            sp.setUrl(currentChapterBean?._link + "?ADTAG=tx.wx.fd")
            val wx = ShareSDK.getPlatform(Wechat.NAME)
            wx.setPlatformActionListener(platformListener)
            wx.share(sp)
        }
    }

    /**
     * Each outcome shows a toast and detaches this listener from the platform, so the platform
     * does not keep it after the share ends.
     */
    private val platformListener = object : PlatformActionListener {

        override fun onCancel(platform: Platform, i: Int) {
            LogUtils.e("SHARE", platform.name + ":取消分享")
            ToastUtils.getToast(R.string.cancel_share).show()
            platform.setPlatformActionListener(null);
        }

        override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
            ToastUtils.getToast(R.string.share_suc).show()
            platform.setPlatformActionListener(null);
        }

        override fun onError(platform: Platform, i: Int, throwable: Throwable) {
            throwable.printStackTrace()
            LogUtils.e("SHARE", platform.name + ":" + throwable.message)
            ToastUtils.getToast(R.string.share_fail).show()
            platform.setPlatformActionListener(null);
        }
    }

    /**
     * ViewPage的Adapter
     */
    inner class MyViewPageAdapter(fm: FragmentManager, var bean: ChapterBean) : FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            return bean.list.size
        }

        override fun getItem(position: Int): Fragment {
            val currentItem = bean.list[position];
            if (currentItem.ibrarydetailbean == null) {
                val libReaderFragment = LibReaderFragment.newInstance(currentItem)
                libReaderFragment.setOnClickListener(mListener)
                return libReaderFragment
            } else {
                val status = currentItem.cover_statu
                val libraryDetailBean = currentItem.ibrarydetailbean!!
                val coverAndBack = LibReaderCoverAndBack.newInstance(status, libraryDetailBean)
                coverAndBack.setOnClickListener(mListener)
                return coverAndBack
            }
        }
    }

    /**
     * Logs the same reading session as UplaodData through EventStatistics, as a string map.
     * chapter and kb are added only when non-empty. end_time is taken here in seconds, so for a
     * session started at 1000 s and ending at 1090 s the map holds duration "90", start_time
     * "1000", end_time "1090".
     */
    fun setPlayEvent(duration: Long, progress: Int, start_time: Long) {

        try {
            val map = HashMap<String, String>()

            if (!TextUtils.isEmpty(currentChapterBean!!.id)) {
                map["chapter"] = currentChapterBean!!.id
            }

            if (!TextUtils.isEmpty(kbId)) {
                map["kb"] = kbId
            }

            val durationCurrent = System.currentTimeMillis() / 1000
            map["duration"] = duration.toString()
            map["progress"] = progress.toString()
            map["start_time"] = start_time.toString()
            map["end_time"] = durationCurrent.toString()


            EventStatistics.getInstance().logEvent("13000000", "course_learning", System.currentTimeMillis(), 0, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The Weibo share puts the chapter name and tagged link into the text itself, with the title
     * and image path set separately. No action listener is attached, so only the fixed toast right
     * after the call is shown.
     */
    fun shareSina(path: String) {
        val sp = Platform.ShareParams()
        sp.setText(currentChapterBean?.name + currentChapterBean?._link + "?ADTAG=wb")
        sp.setTitle(getString(R.string.share_lib, libraryDetailBean?.title))
        sp.setUrl(currentChapterBean?._link + "?ADTAG=wb")
        sp.setImagePath(path)
        val sina = ShareSDK.getPlatform(SinaWeibo.NAME)
        sina.SSOSetting(false)
        sina.share(sp)
        ToastUtils.getToast(R.string.share_background).show()
    }
}
