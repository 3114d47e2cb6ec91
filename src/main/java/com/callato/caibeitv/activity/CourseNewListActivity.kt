/*
 * Shows a paged list of courses for one category, with a sort popup, a two-level classify popup
 * and a toggle between large and small item images. onCreate reads the saved image mode, then
 * initView, initData and initEvent run in that order; initData fetches the first page and the
 * category tree. Every list load goes through getListDataFromNet, which builds its URL from the
 * shared mPage, mSortType and category_id fields and either replaces or appends to mShowData. Both
 * popups only change mSortType or category_id when an item is clicked. Their dismiss listeners
 * reset mPage to 1 and reload, so any dismissal fetches a fresh first page.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.CourseCategoryAdapter
import com.callato.caibeitv.adapter.CourseClassifyOneAdapter
import com.callato.caibeitv.adapter.CourseClassifyTwoAdapter
import com.callato.caibeitv.entity.CourseCategoryBean
import com.callato.caibeitv.entity.CourseClassifyBean
import com.callato.caibeitv.entity.DataBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.network.EventTracker
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.PreferenceUtils
import com.callato.caibeitv.utils.ToastUtils
import kotlin.jvm.JvmStatic

class CourseNewListActivity : BaseOneActivity(), View.OnClickListener {
    private var classifyOneAdapter: CourseClassifyOneAdapter? = null
    private var classifyTwoAdapter: CourseClassifyTwoAdapter? = null
    /**
     * Backing list of the second-level adapter, changed in place. When filled, it holds a "全部"
     * clone of the highlighted first-level item followed by that item's children.
     */
    private var classifyTwoData = ArrayList<CourseClassifyBean>()
    /**
     * First entry of the category response; its _items become classifyData. When the popup is
     * first built, it is relabelled "全部", stripped of children and put at the top of the
     * first-level list, so choosing it selects the parent category itself.
     */
    private var topClassifyBean: CourseClassifyBean? = null
    private var classifyData: ArrayList<CourseClassifyBean>? = null
    /**
     * Sent as the category filter of the course request and as the parent of the category request.
     * "0" and "-1" drop the category parameter from the course URL.
     */
    private var category_id: String? = null
    private var category_name: String? = null
    /**
     * 排序类型,0默认排序，1热度，2最新发布
     */
    private var mSortType = 0
    private var mAdapter: CourseCategoryAdapter? = null
    /**
     * 排序弹出框
     */
    private var sortPopupWindow: PopupWindow? = null

    /**
     * 分类弹出框
     */
    private var classifyPopupWindow: PopupWindow? = null

    /**
     * First-level item of the last committed choice. Reopening the popup restores the highlight
     * and second-level list from it.
     */
    private var classifyOneCheck: CourseClassifyBean? = null

    private var isLargerImage: Boolean = true//true大图，false小图

    /**
     * Next page to request. It is reset to 1 before each reload and incremented after each
     * non-null response, including an empty one.
     */
    private var mPage = 1
    /**
     * The same list instance is handed to the adapter once, so it is cleared and filled in place
     * and never replaced.
     */
    private val mShowData = ArrayList<CourseCategoryBean>()

    private fun getListDataFromNet() {
        // Example: mPage=2, mSortType=1, category_id="35" gives
        // URL_COMPANY_COURSES?page=2&sort_type=1&category=35. With category_id "0", the URL ends
        // after sort_type=1.
        val url = Constant.URL_COMPANY_COURSES + "?page=" + mPage + "&sort_type=" + mSortType + if (category_id == "0" || category_id == "-1") "" else "&category=" + category_id
        HttpManager.getInstance().getWithContext(this, object : JsonCallback(url, null) {

            // Stops the refresh indicator and shows the message; mPage is left unchanged, so the
            // next pull asks for the same page again.
            override fun onFailure(code: Int, message: String?) {
                (findViewById(R.id.prrv_content) as PullToRefreshRecyclerView).onRefreshComplete()
                ToastUtils.getToast(message).show()
            }

            override fun onSucceed(response: String?) {
                (findViewById(R.id.prrv_content) as PullToRefreshRecyclerView).onRefreshComplete()
                val bean = JSON.parseObject<DataBean<CourseCategoryBean>>(response, CourseCategoryTypeReference())
                if (bean != null) {
                    val courses = bean.courses
                    // Page 1 replaces the list and switches between the no-data view and the list.
                    // Later pages only append.
                    if (mPage == 1) {
                        //第一页
                        mShowData.clear()
                        if (courses == null || courses.size == 0) {
                            (findViewById(R.id.ll_no_data) as LinearLayout).visibility = View.VISIBLE
                            (findViewById(R.id.prrv_content) as PullToRefreshRecyclerView).visibility = View.GONE
                        } else {
                            (findViewById(R.id.ll_no_data) as LinearLayout).visibility = View.GONE
                            (findViewById(R.id.prrv_content) as PullToRefreshRecyclerView).visibility = View.VISIBLE
                            mShowData.addAll(courses)
                            refreshAdapter()
                        }
                    } else {
                        // An empty later page leaves pull-down as the only gesture, so further
                        // pull-up loads stop. A pull-down or a popup dismissal sets BOTH again.
                        if (courses == null || courses.size == 0) {
                            (findViewById(R.id.prrv_content) as PullToRefreshRecyclerView?)?.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                        } else {
                            mShowData.addAll(courses)
                            refreshAdapter()
                        }
                    }
                    mPage++
                } else {
                    ToastUtils.showToast("数据错误")
                }
            }
        })
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // A missing extra becomes "0", meaning all categories. The empty check below therefore
        // only catches an extra passed as an empty string.
        category_id = intent.getStringExtra(EXTRA_CATEGORY_ID) ?: "0"
        category_name = intent.getStringExtra(EXTRA_CATEGORY_NAME)
        if (category_id.isNullOrEmpty()) {
            ToastUtils.showToast(R.string.data_error)
            finish()
            return
        }
        val tvTitle = findViewById(R.id.tv_title) as TextView
        if (!category_name.isNullOrEmpty()) {
            tvTitle.text = category_name
        } else {
            tvTitle.text = "全部课程"
        }

        // Creates and attaches the adapter on the still-empty list. initEvent relies on mAdapter
        // existing by then, because its item listener is set through a null-safe call.
        refreshAdapter()

        getListDataFromNet()

        // false: load the category tree without opening the popup; it only decides whether the
        // classify button is shown.
        getClassifyDataFromNet(false)
    }

    private fun initEvent() {
        (findViewById(R.id.tv_sort) as TextView).setOnClickListener(this)
        (findViewById(R.id.tv_classify) as TextView).setOnClickListener(this)
        (findViewById(R.id.iv_check_status) as ImageView).setOnClickListener(this)

        (findViewById(R.id.prrv_content) as PullToRefreshRecyclerView).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            // Re-enables pull-up loading and restarts from page 1, posted to the view's message
            // queue.
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                (findViewById(R.id.prrv_content) as PullToRefreshRecyclerView?)?.post {
                    (findViewById(R.id.prrv_content) as PullToRefreshRecyclerView?)?.setMode(PullToRefreshBase.Mode.BOTH)
                    mPage = 1
                    getListDataFromNet()
                }
            }

            // mPage already points at the next page, so no change is needed before loading.
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                getListDataFromNet()
            }
        })
        mAdapter?.setOnItemClickListener(object : CourseCategoryAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                // position indexes mShowData directly, the same list the adapter displays.
                val bean = mShowData[position]
                CourseDetailActivity.launch(this@CourseNewListActivity, CourseCategoryBean.ChangeTo(bean), "2")
                EventTracker.sendTargetEvent("100300010003", bean.course_id)
            }
        })
    }

    private fun initView() {
        val prrvContent = findViewById(R.id.prrv_content) as PullToRefreshRecyclerView
        // BOTH enables pull-down refresh and pull-up loading.
        prrvContent.setMode(PullToRefreshBase.Mode.BOTH)
        if (isLargerImage) {
            (findViewById(R.id.iv_check_status) as ImageView).setImageResource(R.mipmap.icon_list_switch_l)
        } else {
            (findViewById(R.id.iv_check_status) as ImageView).setImageResource(R.mipmap.icon_list_switch_s)
        }
    }

    /**
     * 显示排序弹出框
     */
    private fun sortPopupWindow() {
        // Built lazily on first use and then reused; its listeners read the sortPopupWindow field
        // at click time.
        if (sortPopupWindow == null) {
            val sortView = layoutInflater.inflate(R.layout.popup_course_list_order_by, null)
            val tvOrderByDefault = sortView.findViewById(R.id.tv_order_by_default) as TextView
            val tvOrderByNew = sortView.findViewById(R.id.tv_order_by_new) as TextView
            val tvOrderByHot = sortView.findViewById(R.id.tv_order_by_hot) as TextView
            tvOrderByDefault.setOnClickListener {
                val tvSort = findViewById(R.id.tv_sort) as TextView
                tvSort.text = tvOrderByDefault.text
                // Sort codes follow mSortType: 0 default, 2 newest, 1 hot. Clicking only records
                // the choice and dismisses; the reload happens in the dismiss listener.
                mSortType = 0
                if (sortPopupWindow != null) {
                    sortPopupWindow!!.dismiss()
                }
            }
            tvOrderByNew.setOnClickListener {
                val tvSort = findViewById(R.id.tv_sort) as TextView
                tvSort.text = tvOrderByNew.text
                mSortType = 2
                if (sortPopupWindow != null) {
                    sortPopupWindow!!.dismiss()
                }
            }
            tvOrderByHot.setOnClickListener {
                val tvSort = findViewById(R.id.tv_sort) as TextView
                tvSort.text = tvOrderByHot.text
                mSortType = 1
                if (sortPopupWindow != null) {
                    sortPopupWindow!!.dismiss()
                }
            }

            // The inflated view fills the popup, so a tap on it outside the three options closes
            // the popup.
            sortView.setOnClickListener {
                if (sortPopupWindow != null) {
                    sortPopupWindow!!.dismiss()
                }
            }
            sortPopupWindow = PopupWindow(sortView,
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT)
            // A background together with focusable and outside-touchable lets the popup be closed
            // by touches outside it.
            sortPopupWindow!!.setBackgroundDrawable(BitmapDrawable())
            sortPopupWindow!!.animationStyle = R.style.popup_window_anim
            sortPopupWindow!!.isFocusable = true
            sortPopupWindow!!.isOutsideTouchable = true
            // Runs on every dismissal, even when no option was picked. It restores the arrow and
            // colour and reloads page 1 with the current mSortType.
            sortPopupWindow!!.setOnDismissListener {
                val tvSort = findViewById(R.id.tv_sort) as TextView
                setArrow(tvSort, R.mipmap.icon_under)
                (findViewById(R.id.tv_sort) as TextView).setTextColor(ContextCompat.getColor(this, R.color.black))
                (findViewById(R.id.prrv_content) as PullToRefreshRecyclerView?)?.setMode(PullToRefreshBase.Mode.BOTH)
                mPage = 1
                getListDataFromNet()
            }
        }
        val tvSort = findViewById(R.id.tv_sort) as TextView
        // Up arrow and accent colour while the popup is open; the dismiss listener reverts both.
        setArrow(tvSort, R.mipmap.icon_up)
        (findViewById(R.id.tv_sort) as TextView).setTextColor(ContextCompat.getColor(this, R.color.app_1))
        showPopWindow(sortPopupWindow, findViewById(R.id.ll_filter_container))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_sort -> sortPopupWindow()
            R.id.tv_classify -> {
                EventTracker.sendByCode("100300010002")
                // With no cached first-level categories, fetch them with show=true so the popup
                // opens from the response callback. Otherwise open it directly.
                if (classifyData == null || classifyData!!.size == 0) {
                    getClassifyDataFromNet(true)
                } else {
                    classifyPopupWindow(classifyData!!)
                }
            }
            R.id.iv_check_status -> {
                isLargerImage = !isLargerImage
                // Stored under the same key that onCreate reads, so the mode survives restarts.
                PreferenceUtils.sharePreference().setBoolean("isLargerImage", isLargerImage)
                if (isLargerImage) {
                    (findViewById(R.id.iv_check_status) as ImageView).setImageResource(R.mipmap.icon_list_switch_l)
                } else {
                    (findViewById(R.id.iv_check_status) as ImageView).setImageResource(R.mipmap.icon_list_switch_s)
                }
                mAdapter?.setLargeMode(isLargerImage)
                // The adapter only redraws with the new mode; the data is unchanged.
                mAdapter?.notifyDataSetChanged()
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_new_list)
        // Must be read before initView, which picks the switch icon from it, and before initData,
        // whose refreshAdapter passes it to the new adapter.
        isLargerImage = PreferenceUtils.sharePreference().getBoolean("isLargerImage", true)
        initView()
        initData()
        initEvent()
    }

    override fun onStart() {
        super.onStart()
        // Paired with finishEvent in onStop, using the same code and class name.
        EventTracker.create("100300010001").startEvent(CourseNewListActivity::class.java.name)
        // Scene 6 when opened without a category name, 10 when a name was passed.
        if (category_name.isNullOrEmpty()){
            EventTracker.sceneCode = 6
        }else{
            EventTracker.sceneCode = 10
        }
    }

    override fun onStop() {
        super.onStop()
        EventTracker.create("100300010001").finishEvent(CourseNewListActivity::class.java.name)
    }

    private fun classifyPopupWindow(classifies: ArrayList<CourseClassifyBean>) {
        // The first call builds the popup. Later calls reuse it and only restore the committed
        // selection, so a new classifies list passed later is ignored.
        if (classifyPopupWindow == null) {
            val mView = layoutInflater.inflate(R.layout.view_popup_project_classify, null)
            val rvOne = mView.findViewById(R.id.rv_classify_one) as RecyclerView
            val rvTwo = mView.findViewById(R.id.rv_classify_two) as RecyclerView
            rvOne.layoutManager = LinearLayoutManager(this)
            rvTwo.layoutManager = LinearLayoutManager(this)

            // classifies is the classifyData list itself, so the "全部" entry is inserted into it.
            // This runs once, because the popup is built once. With no children, clicking it
            // commits the parent's own c_category_id.
            if (topClassifyBean != null) {
                topClassifyBean!!._items = null
                topClassifyBean!!.label = "全部"
                classifyOneCheck = topClassifyBean
                classifies.add(0, topClassifyBean!!)
            }
            classifyOneAdapter = CourseClassifyOneAdapter(this, classifies)
            classifyOneAdapter!!.selectedClassify = classifyOneCheck
            rvOne.adapter = classifyOneAdapter
            classifyTwoAdapter = CourseClassifyTwoAdapter(this, classifyTwoData)
            rvTwo.adapter = classifyTwoAdapter
            classifyOneAdapter!!.setOnItemClickListener(object : CourseClassifyOneAdapter.OnItemClickListener {

                // A first-level click always moves the highlight. A leaf commits its category and
                // dismisses, which reloads. A parent only fills the second-level list and commits
                // nothing yet.
                override fun onItemClick(v: View?, position: Int) {
                    val oneBean = classifies[position]
                    classifyOneAdapter!!.selectedClassify = oneBean
                    classifyOneAdapter!!.notifyDataSetChanged()
                    val twoItems = oneBean._items
                    if (twoItems == null || twoItems.size == 0) {
                        category_id = oneBean.c_category_id
                        val tvClassify = findViewById(R.id.tv_classify) as TextView
                        // label is preferred over name, so the "全部" entry shows its label.
                        tvClassify.text = if (TextUtils.isEmpty(oneBean.label)) oneBean.name else oneBean.label
                        classifyOneCheck = oneBean
                        classifyPopupWindow?.dismiss()
                    } else {
                        // A clone is used so that the label and _items changes do not alter the
                        // first-level item the adapter still shows.
                        val absolutelyOne = oneBean.clone()
                        absolutelyOne.label = "全部"
                        absolutelyOne._items = null
                        classifyTwoData.clear()
                        classifyTwoData.add(absolutelyOne)
                        classifyTwoData.addAll(twoItems)
                        classifyTwoAdapter!!.notifyDataSetChanged()
                    }
                }
            })

            classifyTwoAdapter!!.setOnItemClickListener(object : CourseClassifyTwoAdapter.CourseClassifyItemClickListener {

                // Commits the second-level choice, including the "全部" clone, which carries the
                // parent's c_category_id. The currently highlighted first-level item is saved as
                // classifyOneCheck.
                override fun onItemClick(v: View?, position: Int) {
                    val twoBean = classifyTwoData[position]
                    category_id = twoBean.c_category_id
                    val tvClassify = findViewById(R.id.tv_classify) as TextView
                    tvClassify.text = twoBean.name
                    classifyOneCheck = classifyOneAdapter!!.selectedClassify
                    classifyPopupWindow?.dismiss()
                }

                // Opens a new instance of this screen for the tapped category. Dismissing here
                // also reloads this screen's list.
                override fun onTagClick(v: View?, position: Int, bean: CourseClassifyBean?) {
                    start(this@CourseNewListActivity, bean!!.c_category_id, bean.name)
                    classifyPopupWindow?.dismiss()
                }
            })

            mView.setOnClickListener {
                if (classifyPopupWindow != null) {
                    classifyPopupWindow!!.dismiss()
                }
            }
            classifyPopupWindow = PopupWindow(mView,
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT)
            classifyPopupWindow!!.setBackgroundDrawable(BitmapDrawable())
            classifyPopupWindow!!.animationStyle = R.style.popup_window_anim
            classifyPopupWindow!!.isFocusable = true
            classifyPopupWindow!!.isOutsideTouchable = true
            classifyPopupWindow!!.setOnDismissListener {
                val tvClassify = findViewById(R.id.tv_classify) as TextView
                setArrow(tvClassify, R.mipmap.icon_under)
                (findViewById(R.id.tv_classify) as TextView).setTextColor(ContextCompat.getColor(this, R.color.black))
                (findViewById(R.id.prrv_content) as PullToRefreshRecyclerView?)?.setMode(PullToRefreshBase.Mode.BOTH)
                mPage = 1
                getListDataFromNet()
            }
        } else {
            // Restores the last committed first-level highlight, dropping any uncommitted
            // highlight, and rebuilds the second-level list to match. A leaf clears it.
            if (classifyOneCheck != null) {
                classifyOneAdapter!!.selectedClassify = classifyOneCheck
                classifyOneAdapter!!.notifyDataSetChanged()
                val twoItems = classifyOneCheck!!._items
                if(twoItems!=null&&twoItems.size>0) {
                    val absolutelyOne = classifyOneCheck!!.clone()
                    absolutelyOne.label = "全部"
                    absolutelyOne._items = null
                    classifyTwoData.clear()
                    classifyTwoData.add(absolutelyOne)
                    classifyTwoData.addAll(twoItems)
                    classifyTwoAdapter!!.notifyDataSetChanged()
                }else{
                    classifyTwoData.clear()
                    classifyTwoAdapter!!.notifyDataSetChanged()
                }
            }
        }
        val tvClassify = findViewById(R.id.tv_classify) as TextView
        setArrow(tvClassify, R.mipmap.icon_up)
        (findViewById(R.id.tv_classify) as TextView).setTextColor(ContextCompat.getColor(this, R.color.app_1))
        // Shown below the filter bar, with the arrow and colour set as for the sort popup.
        showPopWindow(classifyPopupWindow, findViewById(R.id.ll_filter_container))
    }

    private fun getClassifyDataFromNet(show: Boolean) {
        // parent=category_id fetches the tree under the current category; show decides whether the
        // popup opens once the data arrives.
        HttpManager.getInstance().get(object : JsonCallback(Constant.URL_NEW_COURSE_CATEGORIES + "?owner_type=2&parent=" + category_id, null) {
            override fun onFailure(code: Int, message: String?) {
                ToastUtils.showToast(message)
            }

            override fun onSucceed(response: String?) {
                val dataBean = JSON.parseObject<DataBean<CourseClassifyBean>>(response, CourseClassifyTypeReference())
                if (dataBean != null) {
                    // A non-empty server category name replaces the title set in initData.
                    if (!dataBean.curCategorieName.isNullOrEmpty()) {
                        val tvTitle = findViewById(R.id.tv_title) as TextView
                        tvTitle.text = dataBean.curCategorieName
                    }
                    val categories = dataBean.categories
                    // With no categories, the classify button is hidden but keeps its space.
                    if (categories == null || categories.isEmpty()) {
                        (findViewById(R.id.tv_classify) as TextView?)!!.visibility = View.INVISIBLE
                    } else {
                        // Only the first category is used; its children are the first-level
                        // choices. The button is made visible only when they exist.
                        topClassifyBean = categories[0]
                        classifyData = topClassifyBean!!._items
                        if (classifyData != null) {
                            if (!classifyData!!.isEmpty()) {
                                (findViewById(R.id.tv_classify) as TextView?)!!.visibility = View.VISIBLE
                            }
                        }
                        // Set when the user tapped classify before the data was cached.
                        if (show) {
                            if (classifyData == null || classifyData!!.size == 0) {
                                ToastUtils.showToast("暂无子分类")
                            } else {
                                classifyPopupWindow(classifyData!!)
                            }
                        }
                    }

                } else {
                    ToastUtils.showToast("数据错误")
                }
            }
        })
    }

    private fun setArrow(view: TextView, @DrawableRes resId: Int) {
        val drawable = ContextCompat.getDrawable(this, resId)
        // setCompoundDrawables does not size the drawable itself, so bounds are set from its
        // intrinsic minimum size first.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        view.setCompoundDrawables(null, null, drawable, null)
    }

    private fun showPopWindow(window: PopupWindow?, view: View) {
        // On Android N and later, the MATCH_PARENT height is replaced with the content container's
        // height. This limits the popup to the area under the filter bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && window != null) {
            window.height = (findViewById(R.id.ff_content_container) as FrameLayout).height
        }
        window?.showAsDropDown(view)
    }

    /**
     * Creates and attaches the adapter once, over mShowData. Later calls only notify it, since the
     * list is changed in place.
     */
    private fun refreshAdapter() {
        if (mAdapter == null) {
            mAdapter = CourseCategoryAdapter(this, mShowData)
            mAdapter?.setLargeMode(isLargerImage)
            (findViewById(R.id.prrv_content) as PullToRefreshRecyclerView?)!!.refreshableView.adapter = mAdapter
        } else {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    companion object {
        private const val EXTRA_CATEGORY_ID = "category_id"
        private const val EXTRA_CATEGORY_NAME = "category_name"

        @JvmStatic
        fun start(context: Context, category_id: String, category_name: String) {
            val intent = Intent(context, CourseNewListActivity::class.java)
            intent.putExtra(EXTRA_CATEGORY_ID, category_id)
            intent.putExtra(EXTRA_CATEGORY_NAME, category_name)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, categoryId: String?) {
            val intent = Intent(context, CourseNewListActivity::class.java)
            intent.putExtra(EXTRA_CATEGORY_ID, categoryId)
            context.startActivity(intent)
        }
    }

}
