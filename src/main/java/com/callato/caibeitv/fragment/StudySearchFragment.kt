/*
 * Shows the results of one search type in a pull-to-refresh list, fetched page by page from a
 * search endpoint with the keyword held by the host SearchActivity. Pull-down and retry reset page
 * to 1 and search again, and pull-up requests whatever page the counter holds. searchContent
 * either replaces showData (page 1) or appends to it, then notifies the adapter built over that
 * same list. The page counter advances after every parsed response, so a caller starting a new
 * search must set it back to 1 first.
 */
package com.callato.caibeitv.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.SearchActivity
import com.callato.caibeitv.adapter.StudySearchAdapter
import com.callato.caibeitv.entity.DataBean
import com.callato.caibeitv.entity.StudySearchBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import kotlinx.android.synthetic.main.fragment_study_search.*
import java.net.URLEncoder
import kotlin.jvm.JvmStatic

class StudySearchFragment : BaseTwoFragment() {

    /**
     * Sent as the type query parameter; it stays null when no arguments were supplied, and
     * StringBuffer then appends the text null.
     */
    private var searchType: String? = null
    /**
     * Next page to request, counted from 1; the value 1 means the response replaces showData
     * instead of extending it.
     */
    private var page = 1

    private var adapter: StudySearchAdapter? = null

    /**
     * Owned here and shared with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    private var showData = ArrayList<StudySearchBean>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_study_search
    }

    override fun initViews() {
        if(arguments!=null){
            searchType = arguments!!.getString(SEARCH_TYPE)
        }

        setEmptyView(R.mipmap.x_img_map_no_data, "暂无数据")

        prrv_content.mode = PullToRefreshBase.Mode.BOTH

        // The adapter is created once around showData; later calls only notify it.
        if(null==adapter){
            adapter = StudySearchAdapter(context, showData)
            prrv_content.refreshableView.adapter = adapter
        }else{
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun initEvents() {
        super.initEvents()
        prrv_content.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {

                // The reset runs in a posted block after this callback returns, and the safe calls
                // skip it if the view is gone; setting BOTH brings back pull-up after paging ran
                // out.
                prrv_content?.post {
                    prrv_content?.mode = PullToRefreshBase.Mode.BOTH

                    page = 1
                    // The cast requires the host to be a SearchActivity; any other host throws
                    // ClassCastException.
                    val searchContent = (activity as SearchActivity).getSearchContent()

                    searchContent(searchContent)
                }
            }

            // After a successful page-1 load the counter already holds 2, so this fetches the next
            // page.
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                val searchContent = (activity as SearchActivity).getSearchContent()

                searchContent(searchContent)
            }

        })

        // The click listener is attached only if initViews has already created the adapter.
        if(null!=adapter){
            adapter!!.setOnItemClickListener(object: StudySearchAdapter.OnItemClickListener{
                override fun onItemClick(view: View?, position: Int) {
                    val bean = showData[position]
                    val data = bean.getData()
                    if(data!=null){
                        Utils.processUrlJump(context, data.get_app_rule())
                    }
                }
            })
        }
    }

    /**
     * Fetches nothing; it only reflects what showData already holds.
     */
    override fun loadData() {
        if (showData.size > 0) {
            showContent()
        } else {
            showNoData()
        }
    }

    /**
     * Same reset as pull-down but run at once: pull-up restored, counter back to 1, keyword read
     * again from the host.
     */
    override fun retryLoad() {
        super.retryLoad()
        if(null!=prrv_content){
            prrv_content.mode = PullToRefreshBase.Mode.BOTH
        }
        page = 1
        val searchContent = (activity as SearchActivity).getSearchContent()
        searchContent(searchContent)
    }

    /**
     * Lets a caller reset paging, for example to 1 before searchContent for a new keyword, since
     * the counter otherwise keeps the value the last search reached.
     */
    fun setPage(page: Int) {
        this.page = page
    }

    private class StudySearchTypeToken : TypeReference<DataBean<StudySearchBean>>()

    fun searchContent(content: String) {
        /**
         * An empty or null keyword shows the no-data state without sending a request.
         */
        if (TextUtils.isEmpty(content)) {
            showNoData()
            return
        }

        val stringBuffer = StringBuffer()
        stringBuffer.append(Constant.URL_GET_ALL_SEARCH)
                .append("?type=").append(searchType)
                .append("&keyword=").append(URLEncoder.encode(content))
                .append("&page=").append(page)

        HttpManager.getInstance().get(object : JsonCallback(stringBuffer.toString(), null) {
            override fun onSucceed(data: String?) {
                prrv_content?.onRefreshComplete()
                // The TypeReference subclass keeps the generic type DataBean<StudySearchBean> for
                // fastjson at runtime.
                val dataBean: DataBean<StudySearchBean>? = JSON.parseObject(data, StudySearchTypeToken())

                // A response without a list is shown as a network failure, even when a later page
                // was requested.
                if (dataBean == null || dataBean.list == null) {
                    showNoNet()
                    return
                }

                val list = dataBean.list!!
                // Page 1 with 0 items leaves showData cleared and shows no-data; page 3 with 0
                // items switches the list to pull-down only.
                if (1 == page) {
                    showData.clear()
                    if (list.size == 0) {
                        showNoData()
                    } else {
                        showContent()
                        showData.addAll(list)
                        if(null!=adapter) adapter!!.notifyDataSetChanged()
                    }
                } else {
                    if(list.size==0){
                        // no more pages: only pull-down refresh stays enabled
                        prrv_content?.mode = PullToRefreshBase.Mode.PULL_FROM_START
                    }else{
                        showData.addAll(list)
                        if(null!=adapter) adapter!!.notifyDataSetChanged()
                    }
                }

                // Runs after every parsed response, empty ones included: an empty page 3 still
                // leaves the counter at 4.
                page++
            }

            override fun onFailure(code: Int, errorMsg: String?) {
                prrv_content?.onRefreshComplete()
                // Only a page-1 failure swaps the list for the no-network state; on later pages
                // the items already shown stay and only the toast appears.
                if (1 == page) {
                    showNoNet()
                }
                ToastUtils.getToast(errorMsg).show()
            }
        })
    }

    companion object {
        private const val SEARCH_TYPE = "search_type"

        @JvmStatic fun newInstance(type: String): StudySearchFragment {
            val args = Bundle()
            args.putString(SEARCH_TYPE, type)
            val fragment = StudySearchFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
