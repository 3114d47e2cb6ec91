/*
 * Gives subclasses a titled pull-to-refresh list with a back button. onCreate wires the list so
 * that pulling down sets mPage to 1 and calls fetchData, while pulling up calls fetchData with
 * mPage unchanged. So the subclass must advance mPage itself after a page arrives and add the rows
 * to mData. setAdapter builds an adapter that creates each row holder by reflection and binds it
 * to the mData element at that position. After a load, the subclass calls refreshComplete and
 * notifyDataSetChanged.
 */
package com.callato.caibeitv.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gartaria.caibeitv.R
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import kotlinx.android.synthetic.main.activity_list_base.*

/**
 * Base of the titled, paged pull-to-refresh list screens: the subclass sets a title, a row layout
 * with its holder, and loads one page in fetchData (pull down = page 1, pull up = next page).
 */
open class ListBaseActivity : BaseOneActivity() {
    // The page the next fetchData should request. Only pull-down resets it, and nothing in this
    // class increments it.
    var mPage = 1
    // The rows the adapter from setAdapter shows. Nothing here clears them, so a page-1 load must
    // clear the list before adding, or rows repeat.
    val mData = ArrayList<Any>()

    var currentPage: Int
        get() = mPage
        set(value) {
            mPage = value
        }

    val dataList: ArrayList<Any>
        get() = mData

    // Reads and writes the list's pull mode directly, for example PULL_FROM_START to stop pull-up
    // paging once the last page has been reached.
    var mode: PullToRefreshBase.Mode
        get() = recycle_view.mode
        set(value) {
            recycle_view.mode = value
        }

    // The row holder that setAdapter creates by reflection. bindView receives the mData element as
    // Any, so subclasses cast it themselves.
    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bindView(bean: Any, position: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_base)
        initBackButton()
        recycle_view.refreshableView.layoutManager = LinearLayoutManager(this)
        // BOTH allows pull-up for the next page as well as pull-down to reload.
        recycle_view.mode = PullToRefreshBase.Mode.BOTH
        recycle_view.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                mPage = 1
                fetchData()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                fetchData()
            }
        })
    }

    // Empty by default, so a subclass that does not override it never loads anything.
    open fun fetchData() {
    }

    fun setTitleText(title: String) {
        tv_title.text = title
    }

    fun setTitleBarColor(colorRes: Int) {
        title_bar.setBackgroundColor(ContextCompat.getColor(this, colorRes))
    }

    fun setRefreshMode(mode: PullToRefreshBase.Mode) {
        recycle_view.mode = mode
    }

    /**
     * Shows the refresh spinner once laid out; the refresh listener then loads page 1.
     */
    fun postRequestData() {
        recycle_view.postDelayed({ recycle_view.setRefreshing() }, 300)
    }

    fun loadData() {
        postRequestData()
    }

    fun refreshComplete() {
        recycle_view.onRefreshComplete()
    }

    fun stopRefreshing() {
        refreshComplete()
    }

    fun notifyDataSetChanged() {
        // Does nothing until setAdapter has been called, because the adapter is null before then.
        recycle_view.refreshableView.adapter?.notifyDataSetChanged()
    }

    fun notifyDataChanged() {
        notifyDataSetChanged()
    }

    /**
     * classz needs a public constructor taking the row View.
     */
    fun <T : BaseViewHolder> setAdapter(itemId: Int, classz: Class<T>) {
        recycle_view.refreshableView.adapter = object : RecyclerView.Adapter<BaseViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(itemId, parent, false)
                // A missing constructor shows up here, as an exception on the first row created,
                // not when setAdapter is called.
                return classz.getConstructor(View::class.java).newInstance(view)
            }

            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                // mData is read at bind time, so the list must not change without a following
                // notify call.
                holder.bindView(mData[position], position)
            }

            override fun getItemCount(): Int {
                return mData.size
            }
        }
    }

    fun <T : BaseViewHolder> setItemView(itemId: Int, classz: Class<T>) {
        setAdapter(itemId, classz)
    }
}
