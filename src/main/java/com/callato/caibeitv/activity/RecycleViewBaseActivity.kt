/*
 * Drives a pull-to-refresh RecyclerView from a shared list of untyped items and a page counter. A
 * subclass first hands over the view with setRecycleView, which enables pulling from both ends. It
 * then installs an adapter with setAdapter, which inflates one item layout and builds holders of a
 * given class by reflection. Pulling down resets mPage to 1 and pulling up keeps it; both then
 * call fetchData, which subclasses override to load a page into mData before calling
 * refreshComplete and notifyDataSetChanged.
 */
package com.callato.caibeitv.activity

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView

open class RecycleViewBaseActivity : BaseOneActivity() {
    /**
     * Page number for the next load; it starts at 1, is reset only by pull-down here, and
     * subclasses advance it after a successful page.
     */
    var mPage = 1
    /**
     * Backing list of the adapter: item count and binding read it directly, so every change must
     * be followed by notifyDataSetChanged.
     */
    val mData = ArrayList<Any>()
    private var recycleView: PullToRefreshRecyclerView? = null

    /**
     * Each row receives the element of mData at its position, typed Any, so implementations check
     * the type themselves.
     */
    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder
    (itemView) {
        abstract fun bindView(bean: Any, position: Int)
    }

    private fun initRecycleView() {
        recycleView?.mode = PullToRefreshBase.Mode.BOTH
        recycleView?.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Pull-down restarts from the first page, while pull-up leaves mPage as it is so
                // the next page is appended.
                mPage = 1
                fetchData()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                fetchData()
            }
        })
    }

    /**
     * Empty hook; without an override, refreshing never ends, since nothing here calls
     * refreshComplete.
     */
    open fun fetchData() {

    }

    fun showNoDataView() {
        recycleView?.visibility = View.GONE
        // Views are looked up in the activity layout with safe calls, so a layout without these
        // ids is skipped silently.
        findViewById<LinearLayout>(R.id.view_no_data)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.no_data_image)?.setImageResource(R.mipmap.x_img_map_no_data)
        findViewById<TextView>(R.id.tv_tips)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_tips)?.text = getString(R.string.no_job_map_data)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    fun notifyDataSetChanged() {
        val recyclerView = recycleView?.refreshableView
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    fun postRequestData() {
        // Starts the refreshing state after 300 ms on the view's message queue, so it runs once
        // the view is attached.
        recycleView?.postDelayed(Runnable {
            recycleView?.setRefreshing()
        }, 300)
    }

    fun refreshComplete() {
        recycleView?.onRefreshComplete()
    }

    /**
     * Must be called before setAdapter and the other helpers, which all act through this field and
     * do nothing while it is null.
     */
    fun setRecycleView(recycle_View: PullToRefreshRecyclerView) {
        this.recycleView = recycle_View
        initRecycleView()
    }


    fun setRefreshMode(mode: PullToRefreshBase.Mode) {
        recycleView?.mode = mode
    }

    /**
     * Replaces any existing adapter; rows always reflect mData, and classz must be a concrete
     * holder class.
     */
    fun <T : BaseViewHolder> setAdapter(itemId: Int, classz: Class<T>) {
        val recyclerView = recycleView?.refreshableView
        recyclerView?.adapter = object : RecyclerView.Adapter<BaseViewHolder>() {
            override fun getItemId(position: Int): Long {
                return super.getItemId(position)
            }

            // getConstructor only finds public constructors, so a missing or non-public one throws
            // when the first row is created.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T {
                val view =
                        LayoutInflater.from(parent.context).inflate(itemId, parent,
                                false)
                // The holder class must declare a constructor taking the item View
                return classz.getConstructor(View::class.java).newInstance(view)
            }

            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                holder.bindView(mData[position], position)
            }

            override fun getItemCount(): Int {
                return mData.size
            }
        }
    }
}
