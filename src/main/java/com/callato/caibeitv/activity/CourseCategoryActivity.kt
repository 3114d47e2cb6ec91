/*
 * Shows the courses of one category as a paged list loaded from the network, above a breadcrumb
 * row of the category path and a row of child categories that come from a separate request.
 * onCreate reads the saved image-size preference, builds the views, reads the category id from the
 * intent and then wires the listeners. The list is reloaded only through the refresh view's
 * listener: pull-down resets mPage to 1, and pull-up requests the next page. Picking a sort
 * option, a path entry or a child category changes mSortType or category_id and then starts a
 * refresh, so the next page-1 request uses the new value. The three lists are owned here and
 * handed to their adapters, so they are changed in place and the adapters are only notified.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.ChildCourseCategoryAdapter
import com.callato.caibeitv.adapter.CourseCategoryAdapter
import com.callato.caibeitv.adapter.SubclassificationAdapter
import com.callato.caibeitv.entity.CourseCategoryBean
import com.callato.caibeitv.entity.CourseCategoryHeadDataBean
import com.callato.caibeitv.entity.CourseCategoryLabelBean
import com.callato.caibeitv.entity.DataBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.PreferenceUtils
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_course_category.*

/**
 * 课程分类
 */
class CourseCategoryActivity : BaseOneActivity(), View.OnClickListener {
    // 课程目录
    private var category_id: String? = null
    // 课程目录名称
    private var category_name: String? = null
    // 0默认  1最热  2最新
    private var mSortType = 0  // 排序值
    private var mSubclassificationAdapter: SubclassificationAdapter? = null // 多级目录adapter
    private var mAdapter: CourseCategoryAdapter? = null // 列表adapter
    private var popupWindow: PopupWindow? = null // 排序弹出项
    private var mChildCourseCategoryAdapter: ChildCourseCategoryAdapter? = null // 子课程目录adapter
    // Next page to request; starts at 1 and is raised after each successful response.
    private var mPage = 1  // 列表页数
    // Breadcrumb entries, shared by reference with SubclassificationAdapter, so it is cleared and
    // refilled rather than replaced.
    private var pathData: ArrayList<CourseCategoryLabelBean> = ArrayList() // 多级目录值
    // Courses shown in the list, shared by reference with CourseCategoryAdapter; later pages are
    // appended to it.
    private val mShowData = ArrayList<CourseCategoryBean>() //列表中课程集合
    // Whether course items use the large layout; overwritten in onCreate from the stored
    // "isLargerImage" preference.
    private var isLargerImage = true
    // Child categories shown in rv_child_category, shared by reference with
    // ChildCourseCategoryAdapter.
    private var mChildCategoryData: ArrayList<CourseCategoryLabelBean> = ArrayList()// 子课程目录集合


    /**
     * 刷新课程列表adapter
     */
    private fun refreshAdapter() {
        // The first call creates the adapter over mShowData and attaches it. Later calls only
        // notify, because the adapter already holds the same list.
        if (mAdapter == null) {
            mAdapter = CourseCategoryAdapter(this@CourseCategoryActivity, mShowData)
            mAdapter!!.setLargeMode(isLargerImage)
            val refreshableView = prrv_content.refreshableView
            refreshableView.adapter = mAdapter
        } else {
            mAdapter!!.notifyDataSetChanged()
        }

    }

    /**
     * 刷新子目录adapter
     */
    private fun refreshChildCategoryAdapter() {
        // The child row is hidden when the last head response left no child categories.
        if (mChildCategoryData.size == 0) {
            rv_child_category.visibility = View.GONE
        } else {
            rv_child_category.visibility = View.VISIBLE

            if (mChildCourseCategoryAdapter == null) {
                mChildCourseCategoryAdapter = ChildCourseCategoryAdapter(this@CourseCategoryActivity, mChildCategoryData)
                rv_child_category.adapter = mChildCourseCategoryAdapter
                // The click listener is set only here, once, when the adapter is first created.
                initChildCategoryEvent()
            } else {
                mChildCourseCategoryAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * 多级目录
     */
    private fun setSubclassification() {
        if (mSubclassificationAdapter == null) {
            mSubclassificationAdapter = SubclassificationAdapter(this@CourseCategoryActivity, pathData)
            rv_subclassification.adapter = mSubclassificationAdapter
            initSubclassificationEvent()
        } else {
            mSubclassificationAdapter!!.notifyDataSetChanged()
        }
        // Keeps the deepest path entry in view after the path changes.
        rv_subclassification.scrollToPosition(mSubclassificationAdapter!!.itemCount - 1)  // 滚动至最后一项
    }


    /**
     * 排序选择弹窗
     */
    private fun showPopupWindow() {

        // The popup is built once and then reused, so the code inside this block runs only on the
        // first tap.
        if (popupWindow == null) {
            val contentView = layoutInflater.inflate(R.layout.view_popup_course_order_by, null)
            val tvDefault = contentView.findViewById(R.id.tv_order_by_default) as TextView
            val tvHot = contentView.findViewById(R.id.tv_order_by_hot) as TextView
            val tvNew = contentView.findViewById(R.id.tv_order_by_new) as TextView

            // 设置点击效果
            if (mSortType == 0) {
                tvDefault.setTextColor(ContextCompat.getColor(this@CourseCategoryActivity, R.color.app_1))
            } else if (mSortType == 1) {
                tvHot.setTextColor(ContextCompat.getColor(this@CourseCategoryActivity, R.color.app_1))
            } else if (mSortType == 2) {
                tvNew.setTextColor(ContextCompat.getColor(this@CourseCategoryActivity, R.color.app_1))
            }
            tvDefault.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    setArrow(R.mipmap.btn_down_arrow)
                    popupWindow!!.dismiss()
                    // The popup is closed and the arrow reset first, so a tap on the option
                    // already chosen, or a tap made during a refresh, still closes the menu but
                    // changes nothing.
                    if (mSortType == 0) {
                        return
                    }
                    if (prrv_content.isRefreshing()) {
                        return
                    }
                    mSortType = 0
                    // Sets the new sort type before starting the refresh, so the page-1 request
                    // built in getDataFromNet uses sort_type=0.
                    prrv_content.setRefreshing()
                    tv_sort.setText(getString(R.string.default_label))
                    // 设置点击效果
                    tvDefault.setTextColor(ContextCompat.getColor(this@CourseCategoryActivity, R.color.app_1))
                    tvHot.setTextColor(ContextCompat.getColor(this@CourseCategoryActivity, R.color.black_2))
                    tvNew.setTextColor(ContextCompat.getColor(this@CourseCategoryActivity, R.color.black_2))

                }
            })
            tvHot.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    setArrow(R.mipmap.btn_down_arrow)
                    popupWindow!!.dismiss()
                    popupWindow!!.dismiss()
                    if (mSortType == 1) {
                        return
                    }
                    if (prrv_content.isRefreshing()) {
                        return
                    }
                    // Same flow as the default option, but it stores sort type 1.
                    mSortType = 1
                    prrv_content.setRefreshing()
                    tv_sort.setText(getString(R.string.hot_label))
                    // 设置点击效果
                    tvDefault.setTextColor(ContextCompat.getColor(this@CourseCategoryActivity, R.color.black_2))
                    tvHot.setTextColor(ContextCompat.getColor(this@CourseCategoryActivity, R.color.app_1))
                    tvNew.setTextColor(ContextCompat.getColor(this@CourseCategoryActivity, R.color.black_2))

                }
            })
            tvNew.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    setArrow(R.mipmap.btn_down_arrow)
                    popupWindow!!.dismiss()
                    popupWindow!!.dismiss()
                    if (mSortType == 2) {
                        return
                    }
                    if (prrv_content.isRefreshing()) {
                        return
                    }
                    // Same flow again, storing sort type 2.
                    mSortType = 2
                    prrv_content.setRefreshing()
                    tv_sort.setText(getString(R.string.new_label))
                    // 设置点击效果
                    tvDefault.setTextColor(ContextCompat.getColor(this@CourseCategoryActivity, R.color.black_2))
                    tvHot.setTextColor(ContextCompat.getColor(this@CourseCategoryActivity, R.color.black_2))
                    tvNew.setTextColor(ContextCompat.getColor(this@CourseCategoryActivity, R.color.app_1))

                }
            })

            popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            // Gives the popup a non-null background. On older platform versions, this together
            // with the focusable and outside-touchable flags lets an outside touch or the back key
            // dismiss it.
            popupWindow!!.setBackgroundDrawable(BitmapDrawable())
            popupWindow!!.animationStyle = R.style.popup_window_anim
            popupWindow!!.isFocusable = true
            popupWindow!!.isOutsideTouchable = true
            // Resets the arrow however the popup closes, including by an outside touch, to match
            // the up arrow set in onClick.
            popupWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    setArrow(R.mipmap.btn_down_arrow)
                }
            })

        }
        // Anchors the menu under the sort label, moved 30 px to the left.
        popupWindow!!.showAsDropDown(tv_sort, -30, 0)
    }

    /**
     * 获取网络数据
     */
    private fun getDataFromNet() {
        // The query carries the page, category and sort values current at the moment of the call.
        // For example, mPage=2 with mSortType=1 requests page=2&sort_type=1.
        val url = Constant.URL_COMPANY_COURSES + "?page=$mPage&category=$category_id&sort_type=$mSortType"
        HttpManager.getInstance().getWithContext(this, object : JsonCallback(url, null) {
            override fun onFailure(code: Int, msg: String?) {
                prrv_content.onRefreshComplete()
                ToastUtils.getToast(msg).show()
            }

            // Both callbacks end the refresh indicator before doing anything else, so a failed or
            // bad response does not leave the list stuck refreshing.
            override fun onSucceed(result: String?) {
                prrv_content.onRefreshComplete()
                // The anonymous TypeReference keeps the generic argument, so fastjson parses the
                // course list as CourseCategoryBean items.
                val dataBean = JSON.parseObject<DataBean<CourseCategoryBean>>(result, object : TypeReference<DataBean<CourseCategoryBean>>() {})
                if (dataBean != null) {
                    val data: ArrayList<CourseCategoryBean>? = dataBean.getCourses()
                    // Page 1 replaces the list and switches between the empty view and the list.
                    // Later pages only append to it.
                    if (mPage == 1) {
                        mShowData.clear()
                        if (data == null || data.size == 0) {
                            // 显示无数据状态页
                            ll_no_data.visibility = View.VISIBLE
                            prrv_content.visibility = View.GONE
                        } else {
                            // 显示列表
                            ll_no_data.visibility = View.GONE
                            prrv_content.visibility = View.VISIBLE
                            mShowData.addAll(data)
                            refreshAdapter()
                        }
                    } else {
                        if (data == null || data.size == 0) {
                            // An empty later page turns off pull-up loading; the next pull-down
                            // sets the mode back to BOTH.
                            prrv_content?.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                        } else {
                            mShowData.addAll(data)
                            refreshAdapter()
                        }
                    }
                    // Raised for every parsed response, empty pages included. Loading page 1
                    // leaves mPage at 2, so the next pull-up asks for page 2.
                    mPage++
                } else {
                    ToastUtils.showToast("数据错误")
                }
            }

        })
    }

    /**
     * 子级课程目录item点击事件
     */
    private fun initChildCategoryEvent() {
        if (mChildCourseCategoryAdapter != null) {
            mChildCourseCategoryAdapter!!.setOnItemClickListener(object : ChildCourseCategoryAdapter.ChildCategoryClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // Taps are ignored while a load is in progress, so category_id cannot change
                    // in the middle of a request.
                    if (prrv_content.isRefreshing()) {
                        return
                    }
                    mChildCourseCategoryAdapter?.setSelectedPosition(position)
                    var categoryBean = mChildCategoryData[position]
                    category_id = categoryBean.id
                    // Called with isFirst=false, so the path and the child row are replaced only
                    // if the chosen child has children of its own; otherwise both rows stay as
                    // they are, and only the list reloads for the new id.
                    getHeadData()
                    prrv_content.setRefreshing()
                }
            })
        }

    }

    // 初始化数据
    private fun initData() {
        // Both extras are read, but only the id is checked: a missing or empty id shows an error
        // and closes the screen.
        category_id = intent.getStringExtra(CATEGORY_ID_EXTRA)
        category_name = intent.getStringExtra(CATEGORY_NAME_EXTRA)
        if (category_id == null || category_id!!.length == 0) {
            ToastUtils.showToast(R.string.data_error)
            finish()
            return
        }
        // Loads the path and child rows with isFirst=true, so the breadcrumb is built even if the
        // category has no children.
        getHeadData(true)
        // The adapter is created here, before initEvent runs, because initEvent attaches the item
        // click listener only when mAdapter is not null.
        refreshAdapter()
        // The delayed refresh runs after onCreate has finished, so the refresh listener set in
        // initEvent is already in place to load page 1.
        this.prrv_content.postDelayed({
            this.prrv_content.setRefreshing()
        }, 500)
    }

    private fun initEvent() {
        iv_check_status.setOnClickListener(this)
        tv_sort.setOnClickListener(this)
        prrv_content.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                prrv_content?.post({
                    // A pull-down brings back pull-up loading, which an empty later page may have
                    // turned off, and then restarts from page 1.
                    prrv_content?.setMode(PullToRefreshBase.Mode.BOTH)
                    mPage = 1
                    getDataFromNet()
                })
            }

            // Pull-up uses the current mPage, which the last successful response has already moved
            // past the loaded pages.
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                getDataFromNet()
            }

        })
        if (mAdapter != null) {
            mAdapter!!.setOnItemClickListener(object : CourseCategoryAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // The position indexes mShowData directly, since that list is what the adapter
                    // shows.
                    val courseBean = mShowData[position]
                    CourseDetailActivity.launch(this@CourseCategoryActivity, CourseCategoryBean.ChangeTo(courseBean), "2")
                }
            })
        }

    }

    /**
     * 多级目录item点击事件
     */
    private fun initSubclassificationEvent() {
        if (mSubclassificationAdapter != null) {
            mSubclassificationAdapter!!.setOnItemClickListener(object : SubclassificationAdapter.OnItemClickListener {
                override fun onItemClick(itemView: View?, position: Int) {
                    if (prrv_content.isRefreshing()) {
                        return
                    }
                    // A path entry sets category_id and reloads the head data with isFirst=true,
                    // so the breadcrumb is always rebuilt from the response.
                    val courseCategoryLabelBean = pathData[position]
                    category_id = courseCategoryLabelBean.id
                    getHeadData(true)
                    prrv_content.setRefreshing()
                }
            })
        }

    }

    private fun initView() {
        // BOTH allows pull-down reloads and pull-up paging from the start.
        prrv_content.setMode(PullToRefreshBase.Mode.BOTH)

        // The icon always shows the opposite of the current mode: the small icon while items are
        // large.
        if (isLargerImage) {
            iv_check_status.setImageResource(R.mipmap.icon_course_small)
        } else {
            iv_check_status.setImageResource(R.mipmap.icon_course_larger)
        }
        // Both category rows scroll horizontally.
        rv_subclassification.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_child_category.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_sort -> {
                // The arrow points up while the menu is open; the dismiss listener turns it back
                // down.
                setArrow(R.mipmap.btn_up_arrow)
                showPopupWindow()
            }
            R.id.iv_check_status -> {

                // The new mode is saved under the same key that onCreate reads, so it carries over
                // to the next visit. The adapter is then redrawn in that mode.
                isLargerImage = !isLargerImage
                PreferenceUtils.sharePreference().setBoolean("isLargerImage", isLargerImage)
                if (isLargerImage) {
                    iv_check_status.setImageResource(R.mipmap.icon_course_small)
                } else {
                    iv_check_status.setImageResource(R.mipmap.icon_course_larger)
                }
                mAdapter?.setLargeMode(isLargerImage)
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    // The order matters: the preference must be read before initView picks the icon, and initData
    // must create mAdapter before initEvent attaches its click listener.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_category)
        isLargerImage = PreferenceUtils.sharePreference().getBoolean("isLargerImage", true)
        initView()
        initData()
        initEvent()
    }

    /**
     * 修改排序筛选框图标
     */
    private fun setArrow(resId: Int) {
        // The bounds are set by hand because setCompoundDrawables draws a drawable at its own
        // bounds, which are empty until set.
        var iconDrawable = ContextCompat.getDrawable(this@CourseCategoryActivity, resId)
        if (iconDrawable != null) {
            iconDrawable.setBounds(0, 0, iconDrawable.minimumWidth, iconDrawable.minimumHeight)
        }
        tv_sort.setCompoundDrawables(null, null, iconDrawable, null)
    }

    /**
     * 获取目录头部信息
     */
    private fun getHeadData(isFirst: Boolean = false) {
        // Always asks for layout 3, and onSucceed handles only a response whose layout equals 3;
        // any other layout is ignored without a message.
        val url = Constant.URL_GET_COMPANY_CATEGORY_SHORTCUTS + "?category=$category_id&layout=3"
        HttpManager.getInstance().getWithContext(this, object : JsonCallback(url, null) {
            override fun onFailure(code: Int, msg: String?) {
                ToastUtils.getToast(msg).show()
            }

            override fun onSucceed(result: String?) {
                val courseCategoryShortcuts = JSON.parseObject<CourseCategoryHeadDataBean>(result, CourseCategoryHeadDataBean::class.java)
                if (courseCategoryShortcuts != null) {
                    if (courseCategoryShortcuts.layout == 3) {
                        val parentCategory = courseCategoryShortcuts.tree
                        // Only the first node of the tree is read; its items become the new child
                        // categories.
                        if (parentCategory != null && parentCategory.size > 0) {
                            val headBean = parentCategory[0]
                            val mData = headBean.items
                            if (mData != null && mData.size > 0) {
                                mChildCategoryData.clear()
                                mChildCategoryData.addAll(mData)
                                // Clears the child selection, because the list it pointed into has
                                // just been replaced.
                                mChildCourseCategoryAdapter?.setSelectedPosition(-1)
                                // Only non-first loads update the path here. First loads do it in
                                // the block below, whether or not the tree has items.
                                if (!isFirst) {
                                    val path = courseCategoryShortcuts.path
                                    if (path != null && path.size > 0) {
                                        pathData.clear()
                                        pathData.addAll(path)
                                    }
                                    setSubclassification()
                                }
                            }
                            // Runs whenever the tree is non-empty, so if the first node has no
                            // items the row shows the earlier child list again.
                            refreshChildCategoryAdapter()
                        }
                        // An initial or path-driven load always rebuilds the breadcrumb from the
                        // response path, even when the tree is empty. For an empty path the old
                        // entries are kept.
                        if (isFirst) {
                            val path = courseCategoryShortcuts.path
                            if (path != null && path.size > 0) {
                                pathData.clear()
                                pathData.addAll(path)
                            }
                            setSubclassification()
                        }
                    }
                } else {
                    ToastUtils.showToast("数据错误")
                }
            }
        })
    }

    companion object {

        /**
         * The intent keys are shared by start and initData.
         */
        private val CATEGORY_ID_EXTRA = "category_id"
        private val CATEGORY_NAME_EXTRA = "category_name"

        @JvmStatic
        fun start(context: Context, category_id: String, category_name: String) {
            val intent = Intent(context, CourseCategoryActivity::class.java)
            intent.putExtra(CATEGORY_ID_EXTRA, category_id)
            intent.putExtra(CATEGORY_NAME_EXTRA, category_name)
            context.startActivity(intent)
        }
        @JvmStatic
        fun start(context: Context, category_id: String) {
            val intent = Intent(context, CourseCategoryActivity::class.java)
            intent.putExtra(CATEGORY_ID_EXTRA, category_id)
            context.startActivity(intent)
        }

    }


}
