/*
 * Shows the people holding a given job as a paged, searchable list. showActivity fetches page 1
 * behind a progress dialog and opens the activity only once that succeeds, passing the parsed bean
 * and job id as extras. onCreate turns that bean into a header row plus user rows. Later pages and
 * searches go through getDataFromNet, which shares page, searchText and showData with the adapter:
 * a pull-up appends the next page, while a search resets page to 1 and rebuilds the list.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.StationPersonnelAdapter
import com.callato.caibeitv.entity.StationPersonnelBean
import com.callato.caibeitv.entity.StationUserBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_station_personnel.*
import java.net.URLEncoder

class StationPersonnelActivity : BaseActivity(),View.OnClickListener {

    companion object {

        private val STATION_PERSONNEL_BEAN = "StationPersonnelBean"
        private val JOB_ID = "job_id"

        @JvmStatic
        fun showActivity(mContext: Context, job_id: String) {
            // The dialog is dismissed on both outcomes, so a failed request leaves the caller on
            // its current screen with only a toast.
            val dialog = DialogUtils.createProgressDialog(mContext)
            dialog.show()
            val url = Constant.URL_STATION_USERS_DATA + "?job=$job_id&page=1"
            HttpManager.getInstance().get(object : JsonCallback(url, null) {
                override fun onFailure(code: Int, message: String?) {
                    dialog.dismiss()
                    ToastUtils.getToast(message).show()
                }

                override fun onSucceed(response: String?) {
                    dialog.dismiss()
                    val bean = JSON.parseObject(response, StationPersonnelBean::class.java)
                    // A null parse result opens nothing and only shows a toast.
                    if (bean != null) {
                        val intent = Intent(mContext, StationPersonnelActivity::class.java)
                        intent.putExtra(STATION_PERSONNEL_BEAN, bean)
                        intent.putExtra(JOB_ID, job_id)
                        mContext.startActivity(intent)

                    } else {
                        ToastUtils.showToast("数据异常")
                    }
                }
            })
        }
    }
    private var jobId: String? = null
    private val showData = ArrayList<StationUserBean>()
    private var adapter: StationPersonnelAdapter? = null
    private var searchText: String? = null
    /**
     * Starts at 2 because showActivity already loaded page 1 and handed it over in the extra;
     * every successful response then advances it by one.
     */
    private var page = 2;

    private fun initData() {
        jobId = intent.getStringExtra(JOB_ID)
        val bean = intent.getSerializableExtra(STATION_PERSONNEL_BEAN) as StationPersonnelBean
        if (bean != null) {
            // The type 1 row is a header holding the total count and the first job hierarchy
            // title; hasData tells the adapter whether any user rows follow it.
            val countData = StationUserBean()
            countData.type = 1
            countData.countText = "共" + bean.count + "人"
            val jobHierarchy = bean.job_hierarchy
            if (jobHierarchy != null && jobHierarchy.size >= 1) {
                countData.name = jobHierarchy[0].title
            }
            showData.add(countData)
            val list: List<StationUserBean>? = bean.list
            if (list != null && list.size > 0) {
                showData.addAll(list)
                countData.hasData = true
            } else {
                countData.hasData = false
            }
        }
        // On the call from onCreate the adapter is still null, so it is created around showData;
        // because the same list object is shared, later changes only need notifyDataSetChanged.
        if (adapter == null) {
            adapter = StationPersonnelAdapter(this, showData)
            val recyclerView = rv_content.refreshableView
            recyclerView.adapter = adapter
        }else
        {
            adapter?.notifyDataSetChanged()
        }

    }

    private fun initEvent() {
        iv_back.setOnClickListener(this)
        rv_content?.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView?> {
            // Left empty because the view is only ever put in PULL_FROM_END or DISABLED mode.
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView?>?) {

            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView?>?) {

                getDataFromNet(searchText)
            }
        })
        // Relies on initData having run first; before that adapter is null and the safe call would
        // skip registering the listener without any error.
        adapter?.setOnItemClickListener(object : StationPersonnelAdapter.OnSearchListener {
            override fun onSearch(search: String?) {
                rv_content?.post {
                   // Restoring PULL_FROM_END turns paging back on if an earlier empty page had
                   // disabled it, and page 1 makes the response rebuild the list rather than
                   // append to it.
                   rv_content?.mode = PullToRefreshBase.Mode.PULL_FROM_END
                   page = 1
                    searchText = search
                    getDataFromNet(search)
                }
            }
        })
    }

    private fun initView() {
        rv_content.mode = PullToRefreshBase.Mode.PULL_FROM_END
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> finish()
        }
    }

    /** Called when the activity is first created.  */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_station_personnel)
        // The order matters: initData creates the adapter that initEvent attaches its search
        // listener to.
        initView()
        initData()
        initEvent()
    }


    private fun getDataFromNet(search:String?)
    {
        // The search term is kept in searchText by onSearch, so a later pull-up after a search
        // fetches the next page with the same search parameter.
        var url = Constant.URL_STATION_USERS_DATA + "?job=$jobId&page=$page"
        if(!TextUtils.isEmpty(search))
        {
            // The search term is URL-encoded so that spaces and non-ASCII characters survive in
            // the query string.
            url += "&search="+ URLEncoder.encode(search)
        }
        HttpManager.getInstance().get(object : JsonCallback(url,null) {
            override fun onFailure(code: Int, message: String?) {
                // The pull indicator is ended on failure as well, and page is not advanced, so the
                // next pull retries the same page.
                rv_content?.onRefreshComplete();
                ToastUtils.getToast(message).show()
            }

            override fun onSucceed(response: String?) {
                rv_content?.onRefreshComplete();
                val bean = JSON.parseObject(response, StationPersonnelBean::class.java)
                // A null bean or null list is treated as bad data and leaves page unchanged.
                if (bean != null && bean.list != null) {
                    val list = bean.list
                    // Page 1 is only requested here after a search, so the list is cleared and
                    // rebuilt with a fresh header row for the filtered count.
                    if(page == 1)
                    {
                        showData.clear()
                        val countData = StationUserBean()
                        countData.type = 1
                        countData.countText = "共" + bean.count + "人"
                        val jobHierarchy = bean.job_hierarchy
                        if (jobHierarchy != null && jobHierarchy.size >= 1) {
                            countData.name = jobHierarchy[0].title
                        }
                        showData.add(countData)
                        if (list.isNotEmpty()) {
                            showData.addAll(list)
                            countData.hasData = true
                        } else {
                            countData.hasData = false
                        }
                        adapter?.notifyDataSetChanged()
                    }else
                    {
                        if(list.isNotEmpty())
                        {
                            showData.addAll(list)
                            adapter?.notifyDataSetChanged()
                        }else
                        {
                            // An empty later page is taken as the end of the data, so pulling is
                            // switched off until a new search restores it.
                            rv_content?.mode = PullToRefreshBase.Mode.DISABLED
                        }
                    }
                    // For example, after a search loads page 1, page becomes 2, and the next
                    // pull-up requests page=2 with the same search term.
                    page++
                } else {
                    ToastUtils.showToast("数据异常")
                }
            }
        })
    }
}
