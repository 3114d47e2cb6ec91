/*
 * Loads one project's answers page by page into answers, which a ProjectAnswerAdapter shows.
 * Pull-down restores both pull directions, resets mPage to 1 and fetches; pull-up fetches mPage as
 * it stands. fetchData advances mPage only when a page brings rows, and an empty page turns off
 * pull-up until the next pull-down. onDestroy asks the adapter to release its player.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.ProjectAnswerAdapter
import com.callato.caibeitv.entity.ProjectAnswerBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_project_answer.*

/**
 * 项目问答: the learning project's questions and answers, paged; an answer opens its question.
 */
class ProjectAnswerActivity : BaseOneActivity() {
    private var projectId = ""
    // The next page to request. It starts at 1 and rises by one for each page that brings rows.
    private var mPage = 1
    private val answers = ArrayList<ProjectAnswerBean>()
    private var adapter: ProjectAnswerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_answer)
        initBackButton()
        tv_title.text = "问答"
        projectId = intent.getStringExtra(PROJECT_ID)
        adapter = ProjectAnswerAdapter(this, answers)
        recycler_view.refreshableView.layoutManager = LinearLayoutManager(this)
        recycler_view.refreshableView.adapter = adapter
        recycler_view.mode = PullToRefreshBase.Mode.BOTH
        recycler_view.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Turns pull-up back on after an earlier empty page switched it off.
                recycler_view.mode = PullToRefreshBase.Mode.BOTH
                mPage = 1
                fetchData()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                fetchData()
            }
        })
        // Shows the spinner after a short delay; the refresh it starts goes through the pull-down
        // listener above and loads page 1.
        recycler_view.postDelayed({ recycler_view.setRefreshing() }, 300)
    }

    private fun fetchData() {
        // no_reply=0 is always sent, along with the project id and the current page; for example,
        // page=3 after two pages that brought rows.
        val url = Constant.URL_GET_STUDIES_QUESTION + "?project=" + projectId + "&no_reply=0&page=" + mPage
        HttpManager.getInstance().get(object : JsonCallback(url, UrlParamsRequest()) {
            override fun onSucceed(data: String?) {
                recycler_view.onRefreshComplete()
                // The list comes as the data array itself or as data.list.
                val listJson = if (data != null && data.trim().startsWith("[")) data else JSON.parseObject(data)?.getString("list")
                // A null list becomes an empty one, which then ends paging.
                val list = JSON.parseArray(listJson, ProjectAnswerBean::class.java) ?: ArrayList()
                // Clearing only once the response arrives keeps the old rows visible while a
                // reload is in progress.
                if (mPage == 1) {
                    answers.clear()
                }
                if (list.isEmpty()) {
                    // Pull-up stays off until a pull-down restores BOTH.
                    recycler_view.mode = PullToRefreshBase.Mode.PULL_FROM_START
                } else {
                    answers.addAll(list)
                    mPage++
                }
                adapter?.notifyDataSetChanged()
            }

            override fun onFailure(errcode: Int, errmsg: String?) {
                recycler_view.onRefreshComplete()
                ToastUtils.showSingletonToast(errmsg)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls the adapter's releasePlayer when the screen is destroyed.
        adapter?.releasePlayer()
    }

    companion object {
        private const val PROJECT_ID = "project_id"

        @JvmStatic
        fun start(context: Context, projectId: String) {
            val intent = Intent(context, ProjectAnswerActivity::class.java)
            intent.putExtra(PROJECT_ID, projectId)
            context.startActivity(intent)
        }
    }
}
