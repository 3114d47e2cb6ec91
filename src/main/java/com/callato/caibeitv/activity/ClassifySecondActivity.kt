/*
 * Shows one category as a pull-to-refresh vertical list of sections, each with a title, a "more"
 * link and a horizontally scrolling three-row course grid. start() passes the category id, title
 * and parent id as extras, which onCreate reads before initView wires the listeners and schedules
 * the first refresh. fetchData requests page mPage for the category and merges results into mList,
 * which Adapter reads directly. Tapping the title toggles a CatalogSelectFragment overlay, and
 * showSelect and hideFragment keep isShowCatalog and the title arrow in step.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.ClassifyListBean
import com.callato.caibeitv.entity.DiscoverCatlogBean
import com.callato.caibeitv.entity.IndustryBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.fragment.CatalogSelectFragment
import com.callato.caibeitv.image.displayUrlAutoSize
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.DiscoverCatalogListRequest2
import com.callato.caibeitv.ui.view.helper.LinearSnapHelper
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import kotlinx.android.synthetic.main.activity_classify_second.*

class ClassifySecondActivity : BaseActivity(){

    // Created on the first showSelect and reused afterwards, since hiding never removes it.
    private var fragment:CatalogSelectFragment?=null
    // The title click handler branches on this to decide between showing and hiding the overlay.
    private var isShowCatalog =false
    // Cleared only when a first-page response arrives, so during a pull-down the old sections stay
    // visible until new data replaces them.
    private val mList = ArrayList<ClassifyListBean>()
    // Next page to request; it advances only after a non-empty page, so a failed or empty response
    // leaves it unchanged.
    private var mPage = 1
    private var category=""
    private var titlestr=""
    private var parentId=""

    companion object {
        private val CATEGORY_ID = "categoryId"
        private val TITLE = "title"
        private val PARENT_ID = "parent_id"
        @JvmStatic
        fun start(context: Context,categoryId: String, title: String,parentid:String) {
            val intent = Intent(context, ClassifySecondActivity::class.java)
            intent.putExtra(CATEGORY_ID, categoryId)
            intent.putExtra(TITLE, title)
            intent.putExtra(PARENT_ID, parentid)
            context.startActivity(intent)
        }
    }

    // Points the title arrow up, attaches the overlay into view_flipper if needed and shows it.
    private fun showSelect() {
        val drawable = ContextCompat.getDrawable(this@ClassifySecondActivity, R.mipmap.x_nav_arrow_upward)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_title.setCompoundDrawables(null, null, drawable, null)
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        if (fragment == null) {
            fragment = CatalogSelectFragment.newInstance(category,false)
            fragment!!.setOnSelectListener(object : CatalogSelectFragment.OnSelectListener() {
                override fun onSelect(bean: IndustryBean) {
                    SerialCourseClassifyListActivity.start(this@ClassifySecondActivity,bean.id,bean.name)
                    // Hides the overlay 500 ms after opening the chosen category, posted through
                    // the title view's queue.
                    tv_title.postDelayed({
                        hideFragment()
                    },500)
                }
            })
            // Added only on the first call; later calls just show the existing instance.
            transaction.add(R.id.view_flipper, fragment)
        }
        transaction.show(fragment)
        // Allows the commit even after state has been saved, at the price that the change may not
        // survive a restore.
        transaction.commitAllowingStateLoss()
        isShowCatalog =true
    }
    private fun fetchData(){
        // Both pull directions call this; which page is loaded depends only on mPage at call time.
        HttpManager.getInstance().get(object :DiscoverCatalogListRequest2(mPage,category,){
            override fun onCatalogList(list: ArrayList<ClassifyListBean>) {
                recycle_view?.onRefreshComplete()
                // A first page re-enables both pull directions, undoing any earlier restriction
                // after an empty page, and drops stale sections.
                if (mPage == 1) {
                    recycle_view?.setMode(PullToRefreshBase.Mode.BOTH)
                    mList.clear()
                }
                // Example: page 1 returns 5 sections, so mList holds 5 and mPage becomes 2; if
                // page 2 is empty, mPage stays 2 and only pull-down remains available.
                if (list.size > 0) {
                    mList.addAll(list)
                    mPage++
                }else{
                    recycle_view?.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                }
                // Redraws the whole list because the number of appended items is not tracked.
                recycle_view?.refreshableView?.adapter?.notifyDataSetChanged()
                // The placeholder depends on the accumulated list, so an empty later page does not
                // show it.
                if(mList.size==0){
                    img_no_data?.visibility=View.VISIBLE
                }else{
                    img_no_data?.visibility=View.GONE
                }
            }

            // Only ends the refresh animation and shows the message; list and page are kept.
            override fun onGetFail(msg: String) {
                recycle_view?.onRefreshComplete()
                ToastUtils.showSingletonToast(msg)
            }

        })
    }

    // Mirrors showSelect: hides the overlay, clears the flag and restores the downward arrow.
    private fun hideFragment(){
        supportFragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss()
        isShowCatalog = false
        val drawable = ContextCompat.getDrawable(this@ClassifySecondActivity, R.mipmap.x_nav_arrow_down)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_title.setCompoundDrawables(null, null, drawable, null)
    }
    private fun initView(){
        ic_search.setOnClickListener {
            SearchActivity.start(this@ClassifySecondActivity)
        }
        tv_title.text=titlestr
        tv_title.setOnClickListener {
            if (isShowCatalog) {
                hideFragment()
            } else {
                showSelect()
            }
        }
        recycle_view.refreshableView.adapter=Adapter()
        recycle_view.setOnRefreshListener(object :PullToRefreshBase.OnRefreshListener2<RecyclerView>{
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                mPage=1
                fetchData()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Reuses the current mPage, which fetchData already advanced after the last
                // non-empty page.
                fetchData()
            }
        })

        recycle_view?.setMode(PullToRefreshBase.Mode.BOTH)
        recycle_view?.setScrollShadowView(view_shadow)
        //模拟下拉刷新
        recycle_view.postDelayed({
            // No other code in this class loads the first page, so the initial data comes from
            // this refresh.
            recycle_view.setRefreshing() //使用前请确保PullToRefreshRecycleView已经加载完毕
        }, 500)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_classify_second)
        // Expects all three extras to be present, which start() always supplies.
        category = intent.getStringExtra(CATEGORY_ID)
        titlestr = intent.getStringExtra(TITLE)
        parentId = intent.getStringExtra(PARENT_ID)
        initView()

    }
    // Reads mList directly, so it changes only when fetchData calls notifyDataSetChanged.
    inner class Adapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindView(mList[position])
        }

        override fun getItemCount(): Int {
            return mList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_second_classify_scroll_course, parent, false)
            return ViewHolder(view)
        }

    }

    // Each holder owns its own horizontal grid layout manager whose span count means rows;
    // bindView adjusts it per section.
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txt_title = view.findViewById<View>(R.id.txt_title) as TextView
        val tv_more = view.findViewById<View>(R.id.tv_more) as TextView
        val multi_recycler_view = view.findViewById<View>(R.id.multi_recycler_view) as RecyclerView
        val layoutManager = GridLayoutManager(this@ClassifySecondActivity, 3, GridLayoutManager.HORIZONTAL, false)

        init {
            val snapHelper = LinearSnapHelper() //防止快速滑动item不能自动对齐
            snapHelper.attachToRecyclerView(multi_recycler_view)
            multi_recycler_view.layoutManager = layoutManager
        }

        fun bindView(bean: ClassifyListBean){
            txt_title.text=bean.title
            // A new adapter is built on every bind, so recycled holders never keep another
            // section's courses.
            val itemAdapter = ItemAdapter(bean.list)
            multi_recycler_view.adapter = itemAdapter
            if (bean.list.size > 3) {
                layoutManager.spanCount = 3
            } else {
                // GridLayoutManager rejects a span count below 1, so an empty list still gets one
                // row; 2 courses give 2 rows, 7 give 3.
                layoutManager.spanCount = bean.list.size.coerceAtLeast(1)
            }
            tv_more.setOnClickListener {
                // Opens the full list for this section using its own id and title.
                SerialCourseClassifyListActivity.start(this@ClassifySecondActivity,bean.id,bean.title)
            }
        }

    }
    inner class ItemViewHolder(view: View):RecyclerView.ViewHolder(view){
        val img_cover=view.findViewById<View>(R.id.img_cover) as ImageView
        val tv_title=view.findViewById<View>(R.id.tv_title) as TextView
        val tv_watch_time=view.findViewById<View>(R.id.tv_watch_time) as TextView

        fun bindView(bean:DiscoverCatlogBean){
            img_cover.displayUrlAutoSize(bean.image_url, R.mipmap.bg_default_all_course)
            tv_title.text = bean.title
            // The watch count is formatted into the watch_count string resource.
            tv_watch_time.text=getString(R.string.watch_count,bean.watch_count)
            itemView.setOnClickListener {
                // The course's url decides where Utils.processUrlJump navigates.
                Utils.processUrlJump(this@ClassifySecondActivity, bean.url)
            }
        }

    }
    inner class ItemAdapter(val list: List<DiscoverCatlogBean>) : RecyclerView.Adapter<ItemViewHolder>() {

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bindView(list[position])
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_course, parent, false)
            // Each card is 92% of the screen width, for example 1080 px gives 993 px, so part of
            // the next column shows at the edge.
            itemView.layoutParams = LinearLayout.LayoutParams((Constant.SCREEN_WIDTH * 0.92f).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
            return ItemViewHolder(itemView)
        }

    }
}
