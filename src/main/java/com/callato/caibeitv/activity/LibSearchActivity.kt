/*
 * Shows a paged list whose first row opens a search screen and whose other rows open detail pages,
 * loading data through pull-to-refresh. The footprint flag read from the starting intent is passed
 * to every request and to the search screen, and page info is set only when the flag is false.
 * init wires the adapter and refresh listener, then schedules a refresh that leads to fetchData.
 * Each successful load advances mPage so that pull-up fetches the next page, while pull-down
 * resets it to 1.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.LibSearchAdapter
import com.callato.caibeitv.entity.LibSearchBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.image.toast
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.LibSearchRequest
import kotlinx.android.synthetic.main.activity_lib_search.*

/**
 * 图书馆搜索关键字页面
 */
class LibSearchActivity : BaseOneActivity() {
    private var mAdapter: LibSearchAdapter? = null
    private var isFootPrint = false
    private var mArrayList = ArrayList<LibSearchBean>()
    // Next page to request: starts at 1, is reset to 1 on pull-down and advances only after a
    // successful load.
    private var mPage = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lib_search)
        isFootPrint = intent.getBooleanExtra(LibSearchActivity.footPrintKey, false)
        if (!isFootPrint)
            setPageInfo("13000000", "enterprise_knowledgebase")
        init()
    }

    fun fetchData() {
        val request = object : LibSearchRequest(isFootPrint, mPage) {
            override fun onSearchSuc(list: List<LibSearchBean>, countForPage: Int) {
                lib_search_results_list.onRefreshComplete()
                // Page 1 rebuilds the list: the mode goes back to BOTH so pull-up works again, and
                // a bean with isshowSearch set is placed at index 0 as the search row.
                if (mPage == 1) {
                    lib_search_results_list.setMode(PullToRefreshBase.Mode.BOTH)
                    mArrayList.clear()
                    // the first item is the search entry
                    var searchBean = LibSearchBean()
                    searchBean.isshowSearch = true
                    mArrayList.add(searchBean)
                }
                // A short page is taken as the last one, so only pull-down stays enabled; for
                // example, 7 items when countForPage is 10.
                if (list.size < countForPage) {
                    lib_search_results_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                }
                mArrayList.addAll(list)
                mAdapter?.notifyDataSetChanged()
                mPage++
                if (mArrayList.size==0)
                    view_no_data?.visibility = View.VISIBLE

            }

            // mPage is left unchanged here, so the next pull asks for the same page again.
            override fun onSearchFail(msg: String) {
                this@LibSearchActivity.toast(msg)
                lib_search_results_list.onRefreshComplete()
            }
        }
        HttpManager.getInstance().get(request)
    }


    fun init() {
        mAdapter = LibSearchAdapter(this, mArrayList)
        val recyclerView = lib_search_results_list.refreshableView
        recyclerView.adapter = mAdapter
        lib_search_results_list.setMode(PullToRefreshBase.Mode.BOTH)
        lib_search_results_list.setOnRefreshListener(object :
                PullToRefreshBase.OnRefreshListener2<RecyclerView> {

            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                mPage = 1
                fetchData()

            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                fetchData()
            }
        })
        mAdapter?.setOnItemClickListener(object : LibSearchAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // position indexes mArrayList directly, so index 0 is the search row added with
                // page 1.
                var bean = mArrayList[position]
                if (bean.isshowSearch) {
                    LibSearchResultActivity.start(this@LibSearchActivity, isFootPrint)
                } else {
                    LibraryDetailActivity.start(this@LibSearchActivity, bean.id)
                }
            }
        })
        // The 500 ms delayed refresh starts the first load with mPage still at 1.
        lib_search_results_list.postDelayed(object : Runnable {
            override fun run() {
                lib_search_results_list.setRefreshing()
            }
        }, 500)

    }


    companion object {
        private val footPrintKey = "is_footprint"
        /**
         * isFootPrint defaults to false, and in that case onCreate sets the page info.
         */
        fun start(context: Context, isFootPrint: Boolean = false) {
            var intent: Intent = Intent(context, LibSearchActivity::class.java)
            intent.putExtra(footPrintKey, isFootPrint)
            context.startActivity(intent)
        }
    }


}
