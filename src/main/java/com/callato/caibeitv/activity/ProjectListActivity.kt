/*
 * Shows a paged list of study projects that can be filtered by a category id and ordered by a sort
 * type, each chosen from its own drop-down popup. onCreate reads the footprint flag and the
 * category id from the intent. initData then attaches the adapter, requests page one and fetches
 * the category tree. Pulling down resets page to 1 and pulling up requests the next page. Closing
 * either popup resets page to 1 and reloads, so the list follows the current categoryId and
 * sortType. The first entry of the category tree becomes the top entry; its children fill the
 * popup's first column, and the chosen first-level entry's children fill the second column.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.ProjectClassifyOneAdapter
import com.callato.caibeitv.adapter.ProjectClassifyTwoAdapter
import com.callato.caibeitv.adapter.ProjectListAdapter
import com.callato.caibeitv.entity.DataBean
import com.callato.caibeitv.entity.ProjectClassifyBean
import com.callato.caibeitv.entity.StudiesBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.EventTracker
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.request.StudiesListRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.PreferenceUtils
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_project_list.*

/**
 * 学项目-列表页面
 *
 */
class ProjectListActivity : BaseOneActivity(), View.OnClickListener {
    // When true, the search icon, the layout switch and the filter bar are hidden and the large
    // layout is forced; the flag is also sent with every list request.
    private var footPrint: Boolean = false//是否是足迹
    // Only the sort popup's two items change it, and it takes effect on the reload that runs when
    // that popup is dismissed.
    private var sortType = 0//0 按时间排序 1按热度排序
    // Built on first show and reused afterwards, so its listeners are registered only once.
    private var sortPopupWindow: PopupWindow? = null
    private var classifyPopupWindow: PopupWindow? = null
    // Next page to request. It is reset to 1 for a refresh or a filter change and rises by one
    // only when a response has items; after pages 1 and 2 both return items, it holds 3.
    private var page = 1
    private var isLargerImage = true
    // Defaults to "0" when the intent has no extra. It is used by both the list request and the
    // category URL, and "0" makes setTitleByClassify return at once.
    private var categoryId = "0"//分类id
    private var topClassifyBean: ProjectClassifyBean? = null//顶级分类
    // Children of topClassifyBean. While it is null or empty, a tap on the classify button fetches
    // the categories again instead of opening the popup.
    private var classifyData: ArrayList<ProjectClassifyBean>? = null//分类数据
    private var classifyOneAdapter: ProjectClassifyOneAdapter? = null
    private var classifyTwoAdapter: ProjectClassifyTwoAdapter? = null
    // First-level entry to highlight when the classify popup is reopened. It changes only when a
    // selection closes the popup.
    private var classifyOneCheck: ProjectClassifyBean? = null//分类选中(一级)
    // Same list instance the adapter holds, so it is cleared or appended in place and never
    // replaced.
    private val showData = ArrayList<StudiesBean>()
    private var listAdapter: ProjectListAdapter? = null
    // Shared by reference with the second-column adapter and refilled in place;
    // notifyDataSetChanged then shows the new contents.
    private var classifyTwoData = ArrayList<ProjectClassifyBean>()

    companion object Launcher {
        private const val EXTRA_IS_FOOT_PRINT = "isFootPrint"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_CATEGORY_ID = "categoryId"

        // Puts the flag, the title and the category id into extras that onCreate and initData read
        // back; a null title falls back to the default string, and a null id becomes "0".
        @JvmStatic
        fun start(context: Context, isFootPrint: Boolean, title: String?, categoryId: String?) {
            val starter = Intent(context, ProjectListActivity::class.java)
            starter.putExtra(EXTRA_IS_FOOT_PRINT, isFootPrint)
            starter.putExtra(EXTRA_TITLE, title)
            starter.putExtra(EXTRA_CATEGORY_ID, categoryId)
            context.startActivity(starter)
        }
    }

    // The layout must be set before the synthetic views are touched, and both extras must be read
    // before initData, which sends them in the first request.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_list)
        footPrint = intent.getBooleanExtra(EXTRA_IS_FOOT_PRINT, false)
        categoryId = intent.getStringExtra(EXTRA_CATEGORY_ID) ?: "0"
        setRefreshMode()
        initData()
        initEvent()
    }

    // Starts the tracking event on every start; onStop finishes the same code, so each start/stop
    // cycle opens and closes one event.
    override fun onStart() {
        super.onStart()
        //学项目列表进入事件
        var event = EventTracker.create("100400010001")
        event.startEvent(ProjectListActivity::class.java.name)
        EventTracker.sceneCode = 1
    }

    override fun onStop() {
        super.onStop()
        EventTracker.create("100400010001").finishEvent(ProjectListActivity::class.java.name)
    }

    // Restores the saved layout choice and sets the switch icon. Footprint mode then forces the
    // large layout even if the saved choice was small.
    private fun initData() {
        val sp = PreferenceUtils.sharePreference()
        isLargerImage = sp.getBoolean("project_isLargerImage", true)
        if (isLargerImage) {
            iv_check_status.setImageResource(R.mipmap.icon_list_switch_l)
        } else {
            iv_check_status.setImageResource(R.mipmap.icon_list_switch_s)
        }

        if (footPrint) {
            iv_check_status.visibility = View.GONE
            ll_filter_container.visibility = View.GONE
            isLargerImage = true
            iv_search.visibility = View.GONE
        } else {
            setPageInfo("13000000", "enterprise_learningprogram")
        }

        val title = intent.getStringExtra(EXTRA_TITLE)
        // A null or empty title falls back to the default string resource.
        if (title.isNullOrEmpty()) {
            tv_title.text = getString(R.string.study_project)
        } else {
            tv_title.text = title
        }

        // The adapter must exist before the first response arrives. Fetching the categories with
        // false only sets the title and the classify button's visibility, and opens no popup.
        refreshAdapter()
        loadListData()
        loadClassifyData(false)
    }

    private fun initEvent() {
        iv_search.setOnClickListener(this)
        tv_sort.setOnClickListener(this)
        tv_classify.setOnClickListener(this)
        iv_check_status.setOnClickListener(this)
        // Pull-down restarts at page 1. Pull-up keeps page, which already points to the next
        // unloaded page.
        prrv_content.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                page = 1
                loadListData()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                loadListData()
            }
        })
    }

    private fun setRefreshMode() {
        // loadListData narrows this to PULL_FROM_START after an empty page and widens it back to
        // BOTH on a page-1 response.
        prrv_content.mode = PullToRefreshBase.Mode.BOTH
    }

    // The first call creates the adapter over showData and attaches it; later calls only notify,
    // because the adapter already holds the same list.
    private fun refreshAdapter() {
        if (listAdapter == null) {
            listAdapter = ProjectListAdapter(this, showData)
            listAdapter?.let {
                it.setBigLayout(isLargerImage)
                prrv_content.refreshableView.adapter = it
            }
        } else {
            listAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 排序弹窗
     */
    private fun showSortPopup() {
        // Each item sets sortType and dismisses the popup. The dismiss listener then resets page
        // and reloads, so any dismissal reloads page 1, including a tap on the background with no
        // change.
        if (sortPopupWindow == null) {
            val contentView = layoutInflater.inflate(R.layout.view_popup_project_order_by, null)
            val tvNew = contentView.findViewById<TextView>(R.id.tv_order_by_new)
            val tvHot = contentView.findViewById<TextView>(R.id.tv_order_by_hot)

            tvNew.setOnClickListener {
                tv_sort.text = tvNew.text
                sortType = 0
                sortPopupWindow?.dismiss()
            }

            tvHot.setOnClickListener {
                tv_sort.text = tvHot.text
                sortType = 1
                sortPopupWindow?.dismiss()
            }

            // The content view fills the window, so a tap outside the two items lands here and
            // closes the popup.
            contentView.setOnClickListener { _ -> sortPopupWindow?.dismiss() }
            sortPopupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            sortPopupWindow?.let {
                it.setBackgroundDrawable(BitmapDrawable())
                it.animationStyle = R.style.popup_window_anim
                it.isFocusable = true
                it.isOutsideTouchable = true
                it.setOnDismissListener {
                    //恢复箭头
                    setArrow(tv_sort, R.mipmap.icon_under)
                    tv_sort.setTextColor(ContextCompat.getColor(this, R.color.black))
                    page = 1
                    loadListData()
                }
            }
        }
        //改变箭头
        setArrow(tv_sort, R.mipmap.icon_up)
        tv_sort.setTextColor(ContextCompat.getColor(this, R.color.app_1))

        showPopWindow(sortPopupWindow, ll_filter_container)
    }

    /**
     * 请求列表数据
     */
    private fun loadListData() {
        // Page, flag, sort and category are passed in when the request is built. On success, page
        // 1 first clears the list. An empty response disables pull-up and keeps page; otherwise
        // the items are appended and page advances. Example: page 1 returns 10 items, so showData
        // has 10 and page becomes 2; page 2 then returns none, so the mode becomes PULL_FROM_START
        // and page stays 2.
        val request = object : StudiesListRequest(page, footPrint, sortType, categoryId) {
            override fun onGetStudies(list: ArrayList<StudiesBean>) {
                refreshComplete()
                if (page == 1) {
                    showData.clear()
                    prrv_content.mode = PullToRefreshBase.Mode.BOTH
                }
                if (list.size == 0) {
                    prrv_content.mode = PullToRefreshBase.Mode.PULL_FROM_START
                } else {
                    showData.addAll(list)
                    // The label makes sure the activity's counter is increased, not a member of
                    // the anonymous request object.
                    this@ProjectListActivity.page += 1
                }
                refreshAdapter()
            }

            // On failure, showData and page stay as they were, so the next pull retries the same
            // page.
            override fun onGetFail(msg: String) {
                ToastUtils.showSingletonToast(msg)
                refreshComplete()
            }
        }
        HttpManager.getInstance().get(request)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_search -> {
                ProjectSearchActivity.start(this)
                return
            }
            R.id.tv_sort -> showSortPopup()
            R.id.tv_classify -> {
                EventTracker.sendByCode("100400010002")//学项目-列表页筛选点击事件
                // If the categories are not loaded or are empty, they are fetched with showPopup
                // true, and the popup opens once they arrive.
                val data = classifyData
                if (data == null || data.isEmpty()) {
                    loadClassifyData(true)
                } else {
                    showClassifyPopup(data)
                }
            }
            R.id.iv_check_status -> {
                // Toggles the layout and saves it under the key initData reads. The existing
                // adapter is switched and redrawn without a new request.
                isLargerImage = !isLargerImage
                val sp = PreferenceUtils.sharePreference()
                sp.setBoolean("project_isLargerImage", isLargerImage)
                if (isLargerImage) {
                    iv_check_status.setImageResource(R.mipmap.icon_list_switch_l)
                } else {
                    iv_check_status.setImageResource(R.mipmap.icon_list_switch_s)
                }
                if (listAdapter != null) {
                    listAdapter?.setBigLayout(isLargerImage)
                    listAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    // Stops the refresh indicator. The empty-data view is updated a second later, from the size
    // showData has at that moment.
    private fun refreshComplete() {
        prrv_content?.onRefreshComplete()
        //延时切换无数据提示
        prrv_content?.postDelayed({
            if (showData.size == 0) {
                ll_no_data.visibility = View.VISIBLE
            } else {
                ll_no_data.visibility = View.GONE
            }
        }, 1000)
    }

    /**
     * 分类弹窗
     */
    private fun showClassifyPopup(classifyList: ArrayList<ProjectClassifyBean>) {
        // On first build, the top entry is cleared of children, gets the 全部 child label and is put
        // at the head of classifyList. classifyList is classifyData itself, so the stored list
        // changes too. Because the top entry has no children, picking it selects the top category
        // id directly, and it starts as the highlighted entry.
        if (classifyPopupWindow == null) {
            val contentView = layoutInflater.inflate(R.layout.view_popup_project_classify, null)
            val rvClassifyOne = contentView.findViewById<RecyclerView>(R.id.rv_classify_one)
            val rvClassifyTwo = contentView.findViewById<RecyclerView>(R.id.rv_classify_two)
            rvClassifyOne.layoutManager = LinearLayoutManager(this)
            rvClassifyTwo.layoutManager = LinearLayoutManager(this)

            topClassifyBean?.let {
                it.children = null
                it.childLabel = "全部"
                classifyOneCheck = it
                classifyList.add(0, it)
            }

            classifyOneAdapter = ProjectClassifyOneAdapter(this, classifyList)
            classifyOneAdapter?.let {
                it.selectedItem = classifyOneCheck
                rvClassifyOne.adapter = it
            }

            classifyTwoAdapter = ProjectClassifyTwoAdapter(this, classifyTwoData)
            rvClassifyTwo.adapter = classifyTwoAdapter

            // A first-level entry without children is a final choice: it sets categoryId and the
            // button text, records the selection and dismisses, which reloads. An entry with
            // children fills the second column with a 全部 clone of itself followed by its children,
            // and the popup stays open.
            classifyOneAdapter?.setOnItemClickListener(object : ProjectClassifyOneAdapter.ItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    val beanOne = classifyList[position]
                    classifyOneAdapter?.selectedItem = beanOne
                    classifyOneAdapter?.notifyDataSetChanged()
                    val children = beanOne.children
                    if (children.isNullOrEmpty()) {
                        categoryId = beanOne.id
                        // childLabel wins when it is non-empty, so the top entry shows 全部 rather
                        // than its own label.
                        tv_classify.text = if (TextUtils.isEmpty(beanOne.childLabel)) beanOne.label else beanOne.childLabel
                        classifyOneCheck = beanOne
                        classifyPopupWindow?.dismiss()
                    } else {
                        val beanAll = beanOne.clone()
                        beanAll.childLabel = "全部"
                        beanAll.children = null
                        classifyTwoData.clear()
                        classifyTwoData.add(beanAll)
                        classifyTwoData.addAll(children)
                        classifyTwoAdapter?.notifyDataSetChanged()
                    }
                }
            })

            // A second-column choice takes its id and label. The first-level entry highlighted at
            // that moment becomes classifyOneCheck, so it is restored on the next open.
            classifyTwoAdapter?.setOnItemClickListener(object : ProjectClassifyTwoAdapter.ClassifyClickListener {
                override fun onClassifyClick(view: View?, position: Int) {
                    val beanTwo = classifyTwoData[position]
                    categoryId = beanTwo.id
                    tv_classify.text = beanTwo.label
                    classifyOneCheck = classifyOneAdapter!!.selectedItem
                    classifyPopupWindow?.dismiss()
                }

                // A tag opens a new instance of this screen for the tag's category, keeps the
                // footprint flag and uses the tag's label as the title.
                override fun onTagClick(view: View?, position: Int, bean: ProjectClassifyBean?) {
                    start(this@ProjectListActivity, footPrint, bean!!.label, bean.id)
                    classifyPopupWindow?.dismiss()
                }
            })

            contentView.setOnClickListener { _ -> classifyPopupWindow?.dismiss() }
            classifyPopupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            classifyPopupWindow?.let {
                it.setBackgroundDrawable(BitmapDrawable())
                it.animationStyle = R.style.popup_window_anim
                it.isFocusable = true
                it.isOutsideTouchable = true
                it.setOnDismissListener {
                    //恢复箭头
                    setArrow(tv_classify, R.mipmap.icon_under)
                    tv_classify.setTextColor(ContextCompat.getColor(this, R.color.black))
                    page = 1
                    loadListData()
                }
            }
        } else {
            // On reopening, the highlight and the second column are rebuilt from classifyOneCheck.
            // First-level browsing that ended without a choice is therefore discarded.
            classifyOneCheck?.let {
                classifyOneAdapter?.selectedItem = it
                classifyOneAdapter?.notifyDataSetChanged()
                val children = it.children
                if (children.isNullOrEmpty()) {
                    classifyTwoData.clear()
                    classifyTwoAdapter?.notifyDataSetChanged()
                } else {
                    val beanAll = it.clone()
                    beanAll.childLabel = "全部"
                    beanAll.children = null
                    classifyTwoData.clear()
                    classifyTwoData.add(beanAll)
                    classifyTwoData.addAll(children)
                    classifyTwoAdapter?.notifyDataSetChanged()
                }
            }
        }
        setArrow(tv_classify, R.mipmap.icon_up)
        tv_classify.setTextColor(ContextCompat.getColor(this, R.color.app_1))
        showPopWindow(classifyPopupWindow, ll_filter_container)
    }

    /**
     * 获取分类数据
     */
    private fun loadClassifyData(showPopup: Boolean) {
        // The current categoryId goes into the query, so the tree is fetched for the category this
        // screen was opened with. Empty categories make the button INVISIBLE, which keeps its
        // space in the bar. Otherwise the first category becomes the top entry, and the button is
        // shown only when that entry has children.
        val url = Constant.URL_NEW_PROJECT_CATEGORIES + "?categoryId=$categoryId"
        val request = object : JsonCallback(url, null) {
            override fun onSucceed(result: String?) {
                val obj = JSON.parseObject(result, ClassifyDataTypeRef()) as DataBean<ProjectClassifyBean>
                if (obj != null) {
                    val categories = obj.categories
                    if (categories.isNullOrEmpty()) {
                        tv_classify.visibility = View.INVISIBLE
                    } else {
                        setTitleByClassify(categoryId, categories)
                        topClassifyBean = categories[0]
                        classifyData = topClassifyBean?.children
                        if (!classifyData.isNullOrEmpty()) {
                            tv_classify.visibility = View.VISIBLE
                        }
                        // Only the button path passes true. It then either opens the popup or
                        // shows a toast when there are no children.
                        if (showPopup) {
                            val data = classifyData
                            if (data.isNullOrEmpty()) {
                                ToastUtils.showToast("暂无子分类")
                            } else {
                                showClassifyPopup(data)
                            }
                        }
                    }
                } else {
                    ToastUtils.showToast("数据错误")
                }
            }

            override fun onFailure(code: Int, msg: String?) {
                ToastUtils.showToast(msg)
            }
        }
        HttpManager.getInstance().get(request)
    }

    /**
     * 根据id,获取分类数据中label,并设置标题
     */
    private fun setTitleByClassify(categoryId: String, classify: ArrayList<ProjectClassifyBean>?) {
        // Depth-first search. Each bean is compared with the id, and for each bean that does not
        // match, its children are searched recursively. A match sets the title and breaks only the
        // loop at its own level.
        if (categoryId == "0" || classify == null || classify.isEmpty()) return
        for (bean in classify) {
            if (categoryId == bean.id) {
                tv_title.text = bean.label
                break
            } else {
                setTitleByClassify(categoryId, bean.children)
            }
        }
    }

    /**
     * 设置箭头
     */
    private fun setArrow(tv: TextView, resId: Int) {
        // setCompoundDrawables draws with the drawable's bounds, so the bounds are set from its
        // minimum size first.
        val drawable = ContextCompat.getDrawable(this, resId)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv.setCompoundDrawables(null, null, drawable, null)
    }

    /**
     * 适配7.0变换显示区域
     */
    private fun showPopWindow(window: PopupWindow?, contentView: View) {
        // On N and above, the popup height is set to the content container's height before it is
        // shown below the filter bar, replacing the MATCH_PARENT height given at construction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            window?.height = ff_content_container.height
        }
        window?.showAsDropDown(contentView)
    }
}
