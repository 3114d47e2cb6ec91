/*
 * Shows a paged list of study projects that can be pulled down to reload or pulled up to extend,
 * with a sort popup and a category-tree popup that both change what the next request asks for.
 * Each request carries pageNumber, footPrint, sortType and categoryId, and its results land in
 * dataList, which the main adapter reads directly. The category tree is fetched once into
 * classifyList. The popup keeps two derived lists, selectedPath for the horizontal breadcrumb and
 * subClassifyList for the children of its last entry, and both are rebuilt before their adapters
 * are notified. Closing either popup scrolls to the top and calls setRefreshing(); choosing a
 * category sets categoryId before the popup closes.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.StudiesBean
import com.callato.caibeitv.entity.StudyClassifyBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.StudiesListRequest
import com.callato.caibeitv.network.request.StudyClassifyRequest
import com.callato.caibeitv.ui.view.ImageTextMixView
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.PreferenceUtils
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_list_project.*

class TrainingProjectListActivity : BaseOneActivity() {

    // Both popups are built lazily on first use and then reused, so listeners set at build time
    // keep running for the life of the activity.
    private var sortPopupWindow: PopupWindow? = null
    private var classifyPopupWindow: PopupWindow? = null

    // Next page to request: reset to 1 only by a pull-down, and advanced only after a page comes
    // back non-empty.
    var pageNumber = 1
    // Picks the item layout for every row; read from preferences, but forced to true in footprint
    // mode.
    private var isLargerImage = true
    // Passed to StudiesListRequest; changed only by the two rows of the sort popup.
    private var sortType = 0 // 0 latest ,1 hot
    // Comes from the launch intent; in footprint mode the toggle, toolbar and search icon are
    // hidden and setPageInfo is skipped.
    private var footPrint = false
    // An empty value makes loadSelectedLabel do nothing and skips the ancestor walk in
    // showClassifyPopup.
    private var categoryId = ""

    // Typed Any, but ViewHolder.bindView only draws StudiesBean items; other objects leave the
    // row's old content in place.
    val dataList = ArrayList<Any>()

    // Chain of category nodes shown as the breadcrumb; its last entry is the level whose children
    // fill subClassifyList.
    private val selectedPath = ArrayList<StudyClassifyBean>()
    // Index 0 is always a synthetic "全部" entry for the current level, followed by that level's
    // real children; ClassifyVViewHolder treats index 0 specially.
    private val subClassifyList = ArrayList<StudyClassifyBean>()
    // Null until a StudyClassifyRequest succeeds; showClassifyPopup and the popup handlers
    // dereference it with !!, so they run only after it is set.
    private var classifyList: ArrayList<StudyClassifyBean>? = null
    // Both recyclers exist only after the classify popup is first built; before that the ?. calls
    // on them do nothing.
    private var classifyHRecycler: RecyclerView? = null
    private var classifyRecycler: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_project)

        // The extras are read before initListeners because it checks footPrint to hide controls.
        footPrint = intent.getBooleanExtra(FOOT_PRINT_EXTRA, false)
        // A missing extra becomes an empty string, so later code only needs isNotEmpty checks.
        categoryId = intent.getStringExtra(CATEGORY_ID_EXTRA) ?: ""
        initListeners()

        if (!footPrint) {
            setPageInfo("13000000", "enterprise_learningprogram")
        }

        val title = intent.getStringExtra(TITLE_EXTRA)
        // A null or empty title extra falls back to the default study project string.
        if (title.isNullOrEmpty()) {
            setTitle(getString(R.string.study_project))
        } else {
            setTitle(title)
        }

        // onCreate never calls loadPage itself; the only pageNumber reset happens in
        // onPullDownToRefresh.
        setupAdapter()
        scrollToTopDelayed()
        loadSelectedLabel()
    }

    private fun initListeners() {
        // BOTH allows pull-down and pull-up; loadPage narrows this to PULL_FROM_START once a page
        // comes back empty, and page 1 restores BOTH.
        recycle_view.mode = PullToRefreshBase.Mode.BOTH
        recycle_view.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                //下拉刷新
                pageNumber = 1
                loadPage()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                //上拉加载
                loadPage()
            }

        })

        // The saved value defaults to true, so a first run shows the large layout.
        isLargerImage = PreferenceUtils.sharePreference().getBoolean("isLargerImage", true)
        if (isLargerImage) {
            // The icon shows the mode a tap switches to: small icon while large, large icon while
            // small.
            iv_check_status.setImageResource(R.mipmap.icon_project_small)
        } else {
            iv_check_status.setImageResource(R.mipmap.icon_project_larger)
        }

        iv_check_status.setOnClickListener {
            // The new mode is saved at once, so it holds across launches.
            isLargerImage = !isLargerImage
            PreferenceUtils.sharePreference().setBoolean("isLargerImage", isLargerImage)
            if (isLargerImage) {
                iv_check_status.setImageResource(R.mipmap.icon_project_small)
            } else {
                iv_check_status.setImageResource(R.mipmap.icon_project_larger)
            }
            // getItemViewType reads isLargerImage, so notifying rebinds every row with the other
            // layout.
            recycle_view?.refreshableView?.adapter?.notifyDataSetChanged()
        }

        // Runs after the preference read, so footprint mode ignores the saved choice and shows
        // large rows with no way to switch.
        if (footPrint) {
            iv_check_status.visibility = View.GONE
            toolbar_layout.visibility = View.GONE
            isLargerImage = true
            iv_search.visibility = View.GONE
        }

        tv_sort.setOnClickListener {
            showSortPopup()
        }

        iv_search.setOnClickListener {
            ProjectSearchActivity.start(this)
        }

        tv_all.setOnClickListener {
            // Fetches the tree on the first tap and reuses the cached copy after that.
            fetchClassifyList()
        }
    }

    // When launched with a category, this fetches the tree to show that category's label on tv_all
    // and to mark its node and ancestors as selected. A failure is ignored and classifyList stays
    // null, so the first tap on tv_all fetches again.
    private fun loadSelectedLabel() {
        if (categoryId.isNotEmpty()) {
            val request = object : StudyClassifyRequest() {
                override fun onClassifyLoaded(classifyList: ArrayList<StudyClassifyBean>) {
                    // Caching the tree here means a later tap on tv_all opens the popup without
                    // another request.
                    this@TrainingProjectListActivity.classifyList = classifyList
                    var currLabelClassify = findClassifyById(categoryId, classifyList)
                    if (currLabelClassify != null) {
                        tv_all.text = currLabelClassify.label
                        // The isSelect flags set here are what collectSelectedPath follows when
                        // the popup opens.
                        setSelectPath(categoryId, classifyList)
                    }
                }

                override fun onGetFail(message: String) {
                }

            }
            HttpManager.getInstance().get(request)
        }
    }

    // Precondition: classifyList is non-null; it is called only from fetchClassifyList after the
    // tree is cached. The popup view and adapters are built once, and each call rebuilds
    // selectedPath and subClassifyList before showing.
    private fun showClassifyPopup() {
        if (classifyPopupWindow == null) {
            val dropView = layoutInflater.inflate(R.layout.view_popup_project_select, null).apply {
                classifyHRecycler = findViewById<View>(R.id.recycle_list) as RecyclerView
                classifyRecycler = findViewById<View>(R.id.recycle_list_classify) as RecyclerView
                classifyHRecycler?.layoutManager = LinearLayoutManager(this@TrainingProjectListActivity).apply {
                    this.orientation = LinearLayoutManager.HORIZONTAL
                }
                classifyRecycler?.layoutManager = LinearLayoutManager(this@TrainingProjectListActivity).apply {
                    this.orientation = LinearLayoutManager.VERTICAL
                }
                setupClassifyAdapters(classifyHRecycler!!, classifyRecycler!!)
            }
            // MATCH_PARENT is the starting size; showPopupWindow trims the height on API 24 and
            // above.
            classifyPopupWindow = PopupWindow(dropView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                setBackgroundDrawable(BitmapDrawable())
                animationStyle = R.style.popup_window_anim
                isFocusable = true
                isOutsideTouchable = true
            }

            // Closing resets tv_all's arrow and color, then scrollToTopDelayed runs with whatever
            // categoryId the popup left.
            classifyPopupWindow?.setOnDismissListener {
                setArrowIcon(tv_all, R.mipmap.btn_down_arrow)
                tv_all.setTextColor(ContextCompat.getColor(this@TrainingProjectListActivity, R.color.black_3))
                scrollToTopDelayed()
            }
            // Taps on the outer view that the inner lists do not consume close the popup.
            dropView.setOnClickListener {
                classifyPopupWindow?.dismiss()
            }
        }

        // The path is first rebuilt from the isSelect flags, and the categoryId walk below then
        // prepends ancestors to it. A node already in the path is not added again.
        selectedPath.clear()
        collectSelectedPath(classifyList!!)

        subClassifyList.clear()
        if (categoryId.isNotEmpty()) {
            // Walks up from categoryId through parent links. Only nodes with children are
            // prepended, so with A > B > C where C is a leaf, the path becomes [A, B] and C shows
            // among B's children.
            var classifyId = categoryId
            while (true) {
                var currClassify = findClassifyById(classifyId, classifyList!!) ?: break
                if (currClassify.list.size > 0 && !selectedPath.contains(currClassify)) {
                    selectedPath.add(0, currClassify)
                }
                classifyId = currClassify.parent
                // The walk also ends when a parent id is not found in the tree.
                if (classifyId.isEmpty()) break
            }
        }

        // With nothing selected, the path starts at the first root node; an empty tree leaves both
        // lists empty.
        if (selectedPath.size == 0) {
            if (classifyList!!.size > 0) {
                selectedPath.add(classifyList!![0])
            }
        }

        // The synthetic entry copies the id, children and count of the last path node, so tapping
        // it selects that whole level.
        if (selectedPath.size > 0) {
            val lastSelect = selectedPath[selectedPath.size - 1]
            val classifyVo = StudyClassifyBean()
            classifyVo.id = lastSelect.id
            classifyVo.list = lastSelect.list
            classifyVo.label = "全部"
            classifyVo.count = lastSelect.count
            subClassifyList.add(classifyVo)
            subClassifyList.addAll(lastSelect.list)
        }
        setArrowIcon(tv_all, R.mipmap.btn_up_arrow)
        tv_all.setTextColor(ContextCompat.getColor(this, R.color.app_1))
        showPopupWindow(classifyPopupWindow, toolbar_layout)
        // On the first opening the adapters were just attached, so these notifies matter only on
        // later openings.
        classifyHRecycler?.adapter?.notifyDataSetChanged()
        classifyRecycler?.adapter?.notifyDataSetChanged()
    }

    // Built once; each call only resets the arrow and color and shows the popup again.
    private fun showSortPopup() {
        if (sortPopupWindow == null) {
            val dropView = layoutInflater.inflate(R.layout.view_popup_order_by, null)
            val tvNew = dropView.findViewById<View>(R.id.tv_order_by_new) as TextView
            val tvHot = dropView.findViewById<View>(R.id.tv_order_by_hot) as TextView
            // Each option sets the label and sortType and then closes the popup; the dismiss
            // listener then calls scrollToTopDelayed with the new sortType.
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
            dropView.setOnClickListener {
                sortPopupWindow?.dismiss()
            }

            sortPopupWindow = PopupWindow(dropView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                setBackgroundDrawable(BitmapDrawable())
                animationStyle = R.style.popup_window_anim
                isFocusable = true
                isOutsideTouchable = true
            }

            sortPopupWindow?.setOnDismissListener {
                setArrowIcon(tv_sort, R.mipmap.btn_down_arrow)
                tv_sort.setTextColor(ContextCompat.getColor(this@TrainingProjectListActivity, R.color.black_3))
                scrollToTopDelayed()
            }
        }
        setArrowIcon(tv_sort, R.mipmap.btn_up_arrow)
        tv_sort.setTextColor(ContextCompat.getColor(this, R.color.app_1))
        showPopupWindow(sortPopupWindow, toolbar_layout)
    }

    // Stops the refresh indicator at once, but waits 1000 ms before showing or hiding the empty
    // view based on dataList.
    fun refreshComplete() {
        recycle_view?.onRefreshComplete()
        recycle_view?.postDelayed({
            if (dataList.size == 0) {
                view_no_data?.visibility = View.VISIBLE
            } else {
                view_no_data?.visibility = View.GONE
            }
        }, 1000L)
    }
    // Every call builds a new request from the current pageNumber, footPrint, sortType and
    // categoryId; calls are not serialized, so two overlapping calls may both apply their results.
    fun loadPage() {
        val studiesListRequest = object : StudiesListRequest(pageNumber, footPrint, sortType, categoryId) {
            override fun onGetStudies(list: ArrayList<StudiesBean>) {
                refreshComplete()
                // Page 1 replaces the list and re-enables pull-up that an earlier empty page
                // turned off.
                if (pageNumber == 1) {
                    dataList.clear()
                    setRefreshMode(PullToRefreshBase.Mode.BOTH)
                }
                // Example: pages 1 and 2 return rows and page 3 returns none. pageNumber stays 3
                // and pull-up is disabled until a pull-down resets to page 1.
                if (list.size == 0) {
                    setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START)
                } else {
                    dataList.addAll(list)
                    pageNumber++
                }
                notifyDataChanged()
            }

            // On failure dataList and pageNumber are kept, so the next pull-up asks for the same
            // page again.
            override fun onGetFail(message: String) {
                ToastUtils.showSingletonToast(message)
                refreshComplete()
            }

        }
        HttpManager.getInstance().get(studiesListRequest)
    }

    fun setupAdapter() {
        recycle_view.refreshableView.adapter = object : RecyclerView.Adapter<BaseViewHolder>() {
            // Every row shares one type: 1 selects the big item layout and 2 the small one.
            override fun getItemViewType(position: Int): Int {
                return if (isLargerImage) {
                    1
                } else {
                    2
                }
            }

            override fun getItemId(position: Int): Long {
                return super.getItemId(position)
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
                return if (viewType == 1) {
                    ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tp_list_view_big, parent, false))
                } else {
                    ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tp_list_view_small, parent, false))
                }
            }

            override fun getItemCount(): Int {
                return dataList.size
            }

            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                val studiesBean = dataList[position]
                holder.bindView(studiesBean, position)
            }
        }
    }

    // Lets the adapter bind items typed Any through one call.
    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bindView(obj: Any, position: Int);
    }

    // Both item layouts must contain all five views with these types, or the casts throw when a
    // holder is created.
    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val imgCover = itemView.findViewById<View>(R.id.img_cover) as ImageView
        val tvLabel = itemView.findViewById<View>(R.id.tv_label) as TextView
        val tvTitle = itemView.findViewById<View>(R.id.tv_title) as ImageTextMixView
        val tvSummary = itemView.findViewById<View>(R.id.tv_summary) as TextView
        val tvFree = itemView.findViewById<View>(R.id.tv_free) as TextView
        override fun bindView(obj: Any, position: Int) {
            if (obj is StudiesBean) {
                imgCover.displayUrl(obj.cover, R.mipmap.bg_card_img)
                tvTitle.setText(obj.name)
                tvSummary.text = tvSummary.context.getString(R.string.join_num, obj.join_num)
                tvLabel.text = obj.label_title
                tvLabel.background = getRoundRect(obj.label_color)
                // The click listener is replaced on every bind, so it always opens the item bound
                // last.
                itemView.setOnClickListener() {
                    ProjectDetailActivity.showActivity(imgCover.context, obj.id, 0)
                }

                // The price text is set even when hidden, so it is already correct if isShowPrice
                // is true on a later bind.
                tvFree.visibility = if (obj.isShowPrice) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                tvFree.text = obj.price
                // Free items get the boxed background in app_1; the others lose any background and
                // use app_orange, which also clears a box left over from a reused holder.
                if (obj.is_free()) {
                    tvFree.setBackgroundResource(R.drawable.price_box)
                    tvFree.setTextColor(ContextCompat.getColor(tvFree.context, R.color.app_1))
                } else {
                    tvFree.background = null
                    tvFree.setTextColor(ContextCompat.getColor(tvFree.context, R.color.app_orange))
                }

                // Clearing the marker matters because holders are reused across items.
                if (obj.must_learn) {
                    tvTitle.setImageDrawable(R.mipmap.must)
                } else {
                    tvTitle.clearImage()
                }
            }
        }

        /**
         * RoundRectShape takes x and y radii per corner, so eight values give four corners of 5 px
         * each. Color.parseColor throws IllegalArgumentException if label_color is not a color
         * string it accepts.
         */
        private fun getRoundRect(color: String): Drawable {//左上 右上 右下 左下
            val shape = RoundRectShape(floatArrayOf(5F, 5F, 5F, 5F, 5F, 5F, 5F, 5F), null, null)
            val drawable = ShapeDrawable(shape)
            drawable.paint.color = Color.parseColor(color)
            drawable.paint.style = Paint.Style.FILL
            return drawable
        }
    }

    fun notifyDataChanged() {
        recycle_view.refreshableView?.adapter?.notifyDataSetChanged()
    }

    // Scrolls the list to the top now, then calls setRefreshing() 300 ms later on the
    // pull-to-refresh view.
    fun scrollToTopDelayed() {
        recycle_view?.refreshableView?.scrollToPosition(0)
        recycle_view.postDelayed({
            recycle_view.setRefreshing()
        }, 300L)
    }

    // Both adapters read selectedPath and subClassifyList directly, so callers change those lists
    // first and then notify.
    private fun setupClassifyAdapters(classifyHRecycler: RecyclerView, classifyRecycler: RecyclerView) {
        //h 代表横 v 代表竖
        classifyHRecycler.adapter = object : RecyclerView.Adapter<ClassifyHViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassifyHViewHolder {
                return ClassifyHViewHolder(LayoutInflater.from(this@TrainingProjectListActivity).inflate(R.layout.study_classify_h_scroll, parent, false))
            }

            override fun getItemCount(): Int {
                return selectedPath.size
            }

            override fun onBindViewHolder(holder: ClassifyHViewHolder, position: Int) {
                val currClassify = selectedPath[position]
                holder.bindView(currClassify, position)
            }
        }

        classifyRecycler.addItemDecoration(DividerItemDecoration(this@TrainingProjectListActivity, DividerItemDecoration.VERTICAL))
        classifyRecycler.adapter = object : RecyclerView.Adapter<ClassifyVViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassifyVViewHolder {
                return ClassifyVViewHolder(LayoutInflater.from(this@TrainingProjectListActivity).inflate(R.layout.study_classify_v_scroll, parent, false))
            }

            override fun getItemCount(): Int {
                return subClassifyList.size
            }

            override fun onBindViewHolder(holder: ClassifyVViewHolder, position: Int) {
                val currClassify = subClassifyList[position]
                holder.bindView(currClassify, position)
            }
        }
    }

    // Breadcrumb cell; the last path entry is drawn in app_1 to mark the current level.
    inner class ClassifyHViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvName = itemView.findViewById<TextView>(R.id.tv_name)

        fun bindView(bind: StudyClassifyBean, i: Int) {
            tvName.text = bind.label
            if (i == selectedPath.size - 1) {
                tvName.setTextColor(ContextCompat.getColor(this@TrainingProjectListActivity, R.color.app_1))
            } else {
                tvName.setTextColor(ContextCompat.getColor(this@TrainingProjectListActivity, R.color.black_1))
            }
            itemView.setOnClickListener {
                // Tapping a breadcrumb entry cuts the path back to it: with [A, B, C], tapping A
                // removes C and then B, leaving [A], and its children are listed again.
                setChildrenSelect(bind.id, bind.parent)
                for (index in selectedPath.size - 1 downTo 0) {
                    if (bind.id != selectedPath[index].id) {
                        selectedPath.removeAt(index)
                    } else {
                        break
                    }
                }
                setItemSelect(bind)
            }
        }
    }

    // Row in the lower list for one child or the synthetic first entry; selected rows are drawn in
    // app_1 and scrolled into view 20 ms later.
    inner class ClassifyVViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val tvNum = itemView.findViewById<TextView>(R.id.tv_num)

        fun bindView(bind: StudyClassifyBean, i: Int) {
            tvName.text = bind.label
            // Shows the node's count in parentheses, e.g. "(12)".
            tvNum.text = "(" + bind.count + ")"
            if (bind.isSelect) {
                tvName.setTextColor(ContextCompat.getColor(this@TrainingProjectListActivity, R.color.app_1))
                classifyRecycler?.postDelayed({
                    classifyRecycler?.scrollToPosition(i)
                }, 20)
            } else {
                tvName.setTextColor(ContextCompat.getColor(this@TrainingProjectListActivity, R.color.black_2))
            }

            // The first two branches set categoryId and close the popup, so the dismiss listener
            // reloads with the new filter; the drill-down branch leaves categoryId unchanged and
            // keeps the popup open.
            itemView.setOnClickListener {
                if (i == 0) {//全部 说明要搜索这一级分类了
                    categoryId = bind.id
                    // Looks up the real node, since the synthetic entry's label is always "全部".
                    val classifyName = findClassifyById(bind.id, classifyList!!)?.label
                    tv_all.text = classifyName
                    setChildrenSelect(bind.id, bind.parent)
                    classifyPopupWindow?.dismiss()
                } else if (bind.list.size == 0) {//没有子目录 说明要搜索这一级分类了
                    categoryId = bind.id
                    // Marking the leaf highlights its row when the same list is shown again.
                    bind.isSelect = true
                    tv_all.text = bind.label
                    classifyPopupWindow?.dismiss()
                } else {
                    setChildrenSelect(bind.id, bind.parent)
                    //有子目录则继续钻研
                    selectedPath.add(bind)
                    setItemSelect(bind)
                }
            }
        }
    }

    // Rebuilds the lower list for bind in the same shape as showClassifyPopup: the synthetic entry
    // first, then bind's children. The breadcrumb scroll is posted 20 ms later so it runs after
    // the notified list has laid out.
    private fun setItemSelect(bind: StudyClassifyBean) {
        subClassifyList.clear()
        val classifyVo = StudyClassifyBean()
        classifyVo.id = bind.id
        classifyVo.list = bind.list
        classifyVo.label = "全部"
        classifyVo.count = bind.count
        subClassifyList.add(classifyVo)
        subClassifyList.addAll(bind.list)
        classifyHRecycler?.adapter?.notifyDataSetChanged()
        classifyHRecycler?.postDelayed({
            classifyHRecycler?.scrollToPosition(selectedPath.size - 1)
        }, 20)
        classifyRecycler?.adapter?.notifyDataSetChanged()
    }

    // Finds the node whose id is classifyId, then sets isSelect on each of its direct children to
    // whether that child's id equals parentId; nothing happens if the node is not in the tree.
    private fun setChildrenSelect(classifyId: String, parentId: String) {
        val parent = classifyList?.let { findClassifyById(classifyId, it) }
        parent?.list?.forEach {
            it.isSelect = it.id == parentId
        }
    }

    // Marks the node and then climbs parent links, marking each ancestor, until the parent is "0"
    // or empty, an ancestor is not found, or level + 1 ancestors are marked. Level "0" marks the
    // node and one ancestor, and a negative level marks only the node. level must parse as an Int.
    private fun setSelectPath(classifyId: String, list: ArrayList<StudyClassifyBean>) {
        var currClassify = findClassifyById(classifyId, list) ?: return
        currClassify.isSelect = true
        val level = currClassify.level.toInt()
        var deep = 0
        if (level >= 0) {
            while (currClassify.parent != "0") {
                val parent = currClassify.parent
                if (!parent.isNullOrEmpty()) {
                    currClassify = findClassifyById(parent, list) ?: break
                    currClassify.isSelect = true
                    if (deep == level) {
                        break
                    }
                    deep++
                } else {
                    break
                }
            }
        }
    }

    // Depth-first, parent before children, returning the first node with a matching id; a null
    // list or no match gives null. Each call may visit the whole tree.
    private fun findClassifyById(classifyId: String, list: ArrayList<StudyClassifyBean>?): StudyClassifyBean? {
        if (list != null) {
            for (item in list) {
                if (item.id == classifyId) {
                    return item
                } else if (item.list.size > 0) {
                    val findItem = findClassifyById(classifyId, item.list)
                    if (findItem != null) return findItem
                }
            }
        }
        return null
    }

    // Uses the cached tree when present; otherwise it shows a progress dialog that is dismissed on
    // both success and failure, and shows the popup only on success.
    private fun fetchClassifyList() {
        if (classifyList != null) {
            showClassifyPopup()
        } else {
            val progressDialog = DialogUtils.createProgressDialog(this)
            progressDialog.show()
            val classifyListRequest = object : StudyClassifyRequest() {
                override fun onClassifyLoaded(classifyList: ArrayList<StudyClassifyBean>) {
                    this@TrainingProjectListActivity.classifyList = classifyList
                    progressDialog.dismiss()
                    showClassifyPopup()
                }

                override fun onGetFail(message: String) {
                    progressDialog.dismiss()
                    ToastUtils.showSingleLongToast(message)
                }

            }
            HttpManager.getInstance().get(classifyListRequest)
        }
    }

    // setCompoundDrawables draws nothing without bounds, so the arrow is sized to its minimum
    // width and height and placed at the right end.
    private fun setArrowIcon(view: TextView, arrowRes: Int) {
        var arrow = ContextCompat.getDrawable(this, arrowRes)
        arrow?.setBounds(0, 0, arrow.minimumWidth, arrow.minimumHeight)
        view.setCompoundDrawables(null, null, arrow, null)
    }

    fun setRefreshMode(mode: PullToRefreshBase.Mode) {
        recycle_view.mode = mode
    }

    fun setTitle(title: String) {
        title_txt.text = title
    }

    // At each level it takes the first node with isSelect set, appends it and descends into its
    // children. The return leaves the whole call, so later selected siblings are skipped: with A
    // and B both selected at the root, only A's branch is followed.
    private fun collectSelectedPath(list: ArrayList<StudyClassifyBean>) {
        list.forEach {
            if (it.isSelect) {
                selectedPath.add(it)
                collectSelectedPath(it.list);
                return
            }
        }
    }

    // On API 24 and above the height is set to the screen height minus the toolbar's bottom edge,
    // e.g. 1920 - 300 = 1620; below that the MATCH_PARENT height is kept. Either way the popup
    // opens just under the toolbar.
    private fun showPopupWindow(pop: PopupWindow?, toolbarLayout: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val outLocation = Rect()
            toolbarLayout.getGlobalVisibleRect(outLocation)
            val height = toolbarLayout.resources.displayMetrics.heightPixels - outLocation.bottom
            pop?.height = height
            LogUtils.e("HEIGHT", "Pop:" + height)
        }
        pop?.showAsDropDown(toolbarLayout)
    }

    // Builds the intent for this activity; a null title or categoryId falls back to defaults in
    // onCreate.
    companion object Launcher {

        /**
         * JvmStatic lets Java code call launch as a static method on the activity class.
         */
        @JvmStatic
        fun launch(context: Context, isFootPrint: Boolean, title: String?, categoryId: String?) {
            val intent = Intent(context, TrainingProjectListActivity::class.java)
            intent.putExtra(FOOT_PRINT_EXTRA, isFootPrint)
            intent.putExtra(TITLE_EXTRA, title)
            intent.putExtra(CATEGORY_ID_EXTRA, categoryId)
            context.startActivity(intent)
        }

        /**
         * These keys must match the ones onCreate reads back.
         */
        private const val FOOT_PRINT_EXTRA = "isFootPrint"
        private const val TITLE_EXTRA = "title"
        private const val CATEGORY_ID_EXTRA = "categoryId"
    }


}
