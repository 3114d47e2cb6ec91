/*
 * Shows a paged, pull-to-refresh list of courses for one category that arrives through the intent,
 * plus a dropdown popup for changing the sort order. onCreate reads the category id and title,
 * fills the fixed sort options, hands the recycler view and row holder to the base class, and
 * starts the first load. fetchData sends an IndustryCourseList request for the current classify,
 * sort_type and mPage, and its callbacks merge the results into mData. The popup's Adapter reads
 * and writes the activity's itemList, sort_type and popWindow directly, so choosing an option
 * relabels the button, reloads the list and logs an event.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.IndustryCourseBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.extra.stats.EventStatistics
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.IndustryCourseList
import com.callato.caibeitv.utils.DeviceInfoUtil
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils

/**
 * <p>
 * 课程列表页面
 * </p>
 */
class DiscoverCourseListActivity : RecycleViewBaseActivity() {

    /**
     * Sort options in display order, filled once by initData before the popup can be built; the
     * popup adapter indexes straight into this list.
     */
    private val itemList = ArrayList<ItemBean>()
    /**
     * Built on the first tap of the rank button and reused afterwards.
     */
    private var popWindow: PopupWindow? = null
    private var classify = ""
    /**
     * Starts at "1", the id of the first option, so that option carries the dot until the user
     * picks another; sent as the sort parameter of every request.
     */
    private var sort_type = "1"
    private var classify_title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both extras are read as non-null strings; start() always puts both.
        classify = intent.getStringExtra(CLASSIFY_ID)
        classify_title = intent.getStringExtra(CLASSIFY_TITLE)

        // An empty category id closes the page with a toast before any layout is set, and the
        // early return skips all setup and loading.
        if (classify.isEmpty()) {
            ToastUtils.showSingletonToast(R.string.data_error)
            finish()
            return
        }

        initData()
        setContentView(R.layout.activity_discover_course_list)

        // 设置recyclerView
        val rv: PullToRefreshRecyclerView = findViewById(R.id.recycle_view)
        setRecycleView(rv)
        // Rows use this layout, and each row is filled by ViewHolder.bindView.
        setAdapter(R.layout.item_community_category_recommend_course, ViewHolder::class.java)
        initView()

        // Same entry point the popup calls after a sort change.
        postRequestData()
        // These page name and id values are what reportPageStay later checks and logs.
        this.setPageInfo("20000000", "community_course")
    }

    private fun initData() {
        itemList.add(ItemBean(getString(R.string.rank_all), "1"))
        itemList.add(ItemBean(getString(R.string.rank_new), "2"))
        itemList.add(ItemBean(getString(R.string.rank_new_l), "3"))
        itemList.add(ItemBean(getString(R.string.rank_new_h), "4"))
        itemList.add(ItemBean(getString(R.string.rank_watch), "5"))
    }

    private fun initView() {
        val tvName: TextView = findViewById(R.id.tv_name)
        tvName.text = classify_title

        val tvRank: TextView = findViewById(R.id.tv_rank)
        tvRank.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showPopWindow()
            }
        })
    }

    /**
     * Toggles the popup: the first call builds it (145dp wide, wrap-content high, focusable,
     * dismissed by outside touches), and every later call hides it if visible or shows it
     * otherwise.
     */
    private fun showPopWindow() {
        if (popWindow == null) {
            val listView = ListView(this)
            popWindow = PopupWindow(listView, DeviceInfoUtil.dip2px(this, 145f), ViewGroup.LayoutParams.WRAP_CONTENT, true)
            listView.adapter = Adapter(this)
            listView.setBackgroundColor(Color.WHITE)
            listView.dividerHeight = 0
            popWindow?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.pop_bg))
            popWindow?.isOutsideTouchable = true
        }
        // The non-null assertion holds because the block above assigns popWindow whenever it was
        // null.
        if (popWindow!!.isShowing) {
            popWindow?.dismiss()
        } else {
            // Anchored under the rank button, shifted 5dp down.
            popWindow?.showAsDropDown(findViewById(R.id.tv_rank), 0, DeviceInfoUtil.dip2px(this, 5f))
        }
    }

    /**
     * Logs the stay only when both page name and id are set, adding the category id as an extra
     * parameter.
     */
    override fun reportPageStay() {
        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(pageId)) {
            val map = HashMap<String, String>()
            if (classify.isNotEmpty()) {
                map["classify"] = classify
            }
            EventStatistics.getInstance().logEvent(pageName, pageId, startTime, endTime, map)
        }
    }

    override fun fetchData() {
        // The request captures classify, sort_type and mPage at construction, so later changes
        // only affect the next request.
        val courseList = object : IndustryCourseList(classify, sort_type, mPage) {
            override fun onCoursesLoaded(list: ArrayList<IndustryCourseBean>) {
                findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)?.onRefreshComplete()
                // Page 1 means a fresh load: both pull directions are restored and old rows are
                // dropped. For example, page 1 returns 10 courses, so mData holds 10 and mPage
                // becomes 2; page 2 then returns none, so only pull-from-start remains and mPage
                // stays 2.
                if (mPage == 1) {
                    setRefreshMode(PullToRefreshBase.Mode.BOTH)
                    mData.clear()
                }

                mData.addAll(list)

                if (list.isEmpty()) {
                    setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START)
                } else {
                    mPage++
                }

                // The placeholder appears only when no rows exist at all, not when a later page
                // comes back empty.
                if (mData.isEmpty()) {
                    showNoDataView()
                    findViewById<TextView>(R.id.tv_tips)?.text = getString(R.string.no_data)
                }

                notifyDataSetChanged()
            }

            // On failure mData and mPage stay as they were, so a retry asks for the same page.
            override fun onGetFail(msg: String) {
                findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)?.onRefreshComplete()
                ToastUtils.showSingletonToast(msg)
            }
        }

        HttpManager.getInstance().get(courseList)
    }

    /**
     * Holds the activity itself so it can read itemList and sort_type and close popWindow.
     */
    class Adapter(val context: DiscoverCourseListActivity) : BaseAdapter() {

        override fun getCount(): Int {
            return context.itemList.size
        }

        /**
         * Returns the position, not the ItemBean; rows look up their item in itemList.
         */
        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view = convertView
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_pop_categroy_select, parent, false)
            }
            val item = context.itemList[position]

            // The dot marks the option whose id equals the current sort_type, so after a pick only
            // that row shows it.
            view?.findViewById<View>(R.id.img_dot)?.visibility = if (item.id == context.sort_type) View.VISIBLE else View.INVISIBLE
            view?.findViewById<TextView>(R.id.tv_name)?.text = item.name

            // The listener is set again on every getView call, so a reused row acts on its current
            // item.
            view?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    // sort_type changes before postRequestData so the reload uses the new order.
                    context.sort_type = item.id
                    context.findViewById<TextView>(R.id.tv_rank).text = item.name

                    context.postRequestData()

                    // 排序选择事件统计
                    val params = HashMap<String, String>()
                    params["sort_type"] = item.id
                    val am = EventStatistics.getInstance()
                    // The sort event is logged with the current time as start and 0 as end.
                    am.logEvent("20000000", "ccourse_sort", System.currentTimeMillis(), 0, params)

                    context.popWindow?.dismiss()

                }
            })
            return view!!
        }
    }

    class ItemBean(val name: String, val id: String)

    class ViewHolder(itemView: View) : RecycleViewBaseActivity.BaseViewHolder(itemView) {

        /**
         * Child views are found once per holder, not on every bind.
         */
        val v_line: View = itemView.findViewById(R.id.v_line)
        val iv_course_icon: ImageView = itemView.findViewById(R.id.iv_course_icon)
        val tv_course_title: TextView = itemView.findViewById(R.id.tv_course_title)
        val tv_price: TextView = itemView.findViewById(R.id.tv_price)
        val tv_teacher_name: TextView = itemView.findViewById(R.id.tv_teacher_name)
        val tv_study_count: TextView = itemView.findViewById(R.id.tv_study_count)
        val tv_course_content: TextView = itemView.findViewById(R.id.tv_course_content)

        override fun bindView(bean: Any, position: Int) {
            if (bean is IndustryCourseBean) {

                // Only the first row shows the top divider.
                v_line.visibility = if (position == 0) View.VISIBLE else View.GONE
                iv_course_icon.displayUrl(bean.cover_url, R.mipmap.bg_card_img)
                tv_course_title.text = bean.title
                // A negative price hides the label, 0 shows the free text, and a positive value
                // shows "¥" plus Utils.formatPrice of the raw price.
                if (bean.price < 0) {
                    tv_price.visibility = View.GONE
                } else {
                    tv_price.visibility = View.VISIBLE
                    if (bean.price == 0) {
                        tv_price.setText(R.string.free)
                    } else {
                        tv_price.text = "¥" + Utils.formatPrice(bean.price)
                    }
                }
                tv_teacher_name.text = bean.teacher_name
                tv_study_count.text = bean.status_name

                tv_course_content.text = bean.describe

                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // When processUrlJump returns false the link is not handled, and an update
                        // hint is shown instead.
                        if (!Utils.processUrlJump(itemView.context, bean.link)) {
                            ToastUtils.showSingletonToast(R.string.update_tips)
                        }
                    }
                })
            }
        }
    }

    companion object {
        private val CLASSIFY_ID = "classify"
        private val CLASSIFY_TITLE = "classify_title"

        /**
         * Puts both extras that onCreate reads and opens the page from the given context.
         */
        fun start(mcontext: Context, classify: String, title: String) {
            val intent = Intent(mcontext, DiscoverCourseListActivity::class.java)
            intent.putExtra(CLASSIFY_ID, classify)
            intent.putExtra(CLASSIFY_TITLE, title)
            mcontext.startActivity(intent)
        }
    }

}
