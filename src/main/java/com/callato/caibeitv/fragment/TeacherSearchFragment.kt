/*
 * Shows paged teacher search results in a pull-to-refresh list hosted by SearchActivity, whose
 * getSearchContent supplies the keyword. Each query sends the search type from the arguments, the
 * encoded keyword and the current page to one search URL. The page counter is reset to 1 by
 * pull-down and retry, and it is advanced after each parsed response. Page 1 replaces showData,
 * and later pages append to it. The fragment must be built with newInstance, because initViews
 * dereferences the arguments.
 */
package com.callato.caibeitv.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.ColumnDetailActivity
import com.callato.caibeitv.activity.SearchActivity
import com.callato.caibeitv.adapter.TeacherSearchAdapter
import com.callato.caibeitv.entity.DataBean
import com.callato.caibeitv.entity.TeacherSearchBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import kotlinx.android.synthetic.main.fragment_teacher_search.*
import java.net.URLEncoder

/**
 * 全部搜索界面的Fragment(老师)
 */
@Suppress("DEPRECATION")
class TeacherSearchFragment : BaseTwoFragment() {

    /**
     * Read from the arguments in initViews and sent as the type query parameter of every request.
     */
    private var searchType: String? = null
    private var adapter: TeacherSearchAdapter? = null
    /**
     * The adapter holds this same list, so it is changed in place and the adapter is notified
     * after each change.
     */
    private var showData = ArrayList<TeacherSearchBean>()
    /**
     * The page that the next searchContent call requests; when it is 1, the response replaces the
     * list instead of appending to it.
     */
    private var page = 1

    override fun initViews() {
        searchType = arguments!!.getString(searchTypeKey)

        setEmptyView(R.mipmap.x_img_map_no_data, "暂无数据")
        prrv_content.setMode(PullToRefreshBase.Mode.BOTH)
        // The adapter is created only once over showData, and later calls only refresh it.
        if (adapter == null) {
            adapter = TeacherSearchAdapter(context, showData)
            prrv_content.refreshableView.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun initEvents() {
        super.initEvents()
        prrv_content.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                prrv_content?.post {
                    // Restores pull-up, which is limited to PULL_FROM_START once a later page
                    // comes back empty.
                    prrv_content?.setMode(PullToRefreshBase.Mode.BOTH)
                    page = 1
                    val searchContent = (activity as SearchActivity).getSearchContent()
                    searchContent(searchContent)
                }

            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Requests the page after the last successful one, because page was incremented in
                // onSucceed.
                val searchContent = (activity as SearchActivity).getSearchContent()
                searchContent(searchContent)
            }

        })

        adapter?.setOnItemClickListener(object : TeacherSearchAdapter.SearchClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The clicked position indexes showData directly, since that is the list the
                // adapter shows.
                val showTeacherSearchBean = showData[position]
                val searchBean = showTeacherSearchBean.data
                if (searchBean != null) {
                    // 企业讲师按跳转规则打开，否则进入专栏详情
                    if (searchBean.company > 0) {
                        Utils.processUrlJump(context, searchBean.app_rule)
                    } else {
                        ColumnDetailActivity.start(context, searchBean.teacher_id)
                    }
                }
            }
        })
    }

    override fun loadData() {
        // Only shows a state for data already held and does not start a request.
        if (showData.size > 0)
            showContent()
        else showNoData()
    }

    override fun retryLoad() {
        super.retryLoad()
        prrv_content?.setMode(PullToRefreshBase.Mode.BOTH)
        page = 1
        searchContent((activity as SearchActivity).getSearchContent())
    }

    /**
     * Sets which page the next searchContent call requests; showData is left untouched.
     */
    fun setPage(page: Int) {
        this.page = page
    }

    fun searchContent(content: String) {
        // An empty keyword shows the no-data state without a request, and page is not changed.
        if (TextUtils.isEmpty(content)) {
            showNoData()
            return
        }
        // The one-argument URLEncoder.encode is deprecated, which the class-level Suppress covers;
        // for example keyword "a b" on page 2 gives "&keyword=a+b&page=2".
        val url = Constant.URL_GET_ALL_SEARCH + "?type=" + searchType + "&keyword=" + URLEncoder.encode(content) + "&page=" + page
        HttpManager.getInstance().get(object : JsonCallback(url, null) {
            override fun onFailure(code: Int, reason: String?) {
                // Both callbacks stop the refresh indicator first so the pull gesture is released.
                prrv_content?.onRefreshComplete()
                // The full no-network view replaces only a first page; on later pages the loaded
                // results stay and just the toast appears.
                if (page == 1) {
                    showNoNet()
                }
                ToastUtils.getToast(reason).show()
            }

            override fun onSucceed(json: String?) {
                prrv_content?.onRefreshComplete()

                val dataBean = JSON.parseObject(json, object : TypeReference<DataBean<TeacherSearchBean>>() {

                }) as DataBean<TeacherSearchBean>
                // A missing body or list is shown as a network failure and returns before page++,
                // so the same page is requested again.
                if (dataBean == null || dataBean.list == null) {
                    showNoNet()
                    return
                }
                val list = dataBean.list
                if (page == 1) {
                    // A first-page response discards the earlier results, including on a pull-down
                    // refresh.
                    showData.clear()

                    if (list == null || list.size == 0) {
                        showNoData()
                    } else {
                        showContent()
                        showData.addAll(list)
                        adapter?.notifyDataSetChanged()
                    }
                } else {
                    if (list == null || list.size == 0) {
                        // An empty later page disables further pull-up until pull-down or retry
                        // sets the mode back to BOTH.
                        prrv_content?.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                    } else {
                        showData.addAll(list)
                        adapter?.notifyDataSetChanged()
                    }
                }
                // Runs for every parsed response, empty ones included; for example, after page 1
                // loads the next pull-up asks for page 2.
                page++
            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_teacher_search
    }

    companion object {
        private const val searchTypeKey = "search_type"

        @JvmStatic
        fun newInstance(type: String): TeacherSearchFragment {
            val bundle = Bundle()
            bundle.putString(searchTypeKey, type)
            val fragment = TeacherSearchFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
