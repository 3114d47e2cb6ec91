/*
 * Shows a paged list of courses for the job id passed in the launch intent, loaded over HTTP into
 * a pull-to-refresh RecyclerView. onCreate reads the saved image-size preference, then builds the
 * views, checks the id and attaches the listeners, in that order. Each successful response sets
 * the title and progress bar, then either replaces (page 1) or extends mShowData before moving
 * mPage forward. The adapter is built once over mShowData, so later changes only need
 * notifyDataSetChanged. A toggle button flips between large and small item images and saves the
 * choice.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.JobMapCourseAdapter
import com.callato.caibeitv.entity.JobMapCourseInfoBean
import com.callato.caibeitv.entity.JobMapCourseNewBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.PreferenceUtils
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_job_map_course_list.*

class JobMapCourseListActivity : BaseOneActivity(), View.OnClickListener {

    companion object {
        // 上个界面传过来的岗位id
        private const val JOB_ID_EXTRA = "job_id"

        /**
         * 启动课程列表界面
         */
        @JvmStatic
        fun start(mContext: Context, job: String) {
            // putExtra returns the Intent itself, so run hands the filled Intent to startActivity.
            mContext.startActivity(Intent(mContext, JobMapCourseListActivity::class.java).run {
                putExtra(JOB_ID_EXTRA, job)
            })
        }
    }

    // Mirrors the "isLargerImage" preference (default true); it decides the adapter's image size
    // and which icon the toggle shows.
    private var isLargerImage = true

    private var mAdapter: JobMapCourseAdapter? = null
    // Next page to request: reset to 1 on pull-down and raised only after a response that parses
    // to a non-null bean.
    private var mPage = 1

    // This is the list given to the adapter; item clicks index into it by position.
    private val mShowData = ArrayList<JobMapCourseInfoBean>()

    // 岗位id
    private var jobId: String? = null

    private fun getDataFromNet() {
        // For example, jobId "12" and mPage 3 give "?job=12&page=3" appended to the base URL.
        var url: String = Constant.URL_JOB_MAP__COURSE_LIST + "?job=" + jobId + "&page=" + mPage

        HttpManager.getInstance().getWithContext(this,
                object : JsonCallback(url, null) {
                    override fun onSucceed(response: String?) {
                        // 数据刷新完毕
                        prrv_content.onRefreshComplete()

                        val data: JobMapCourseNewBean? = JSON.parseObject(response, JobMapCourseNewBean::class.java)
                        if (null != data) {
                            tv_title.text = data.page_title
                            // 更新进度
                            data.process?.let {
                                // With show > 0, complete 3 and count 10, the bar shows 3 of 10
                                // and the text reads "3/10".
                                if (it.show > 0) {
                                    ll_progress.visibility = View.VISIBLE
                                    pb_progress.max = it.count
                                    pb_progress.progress = it.complete
                                    tv_progress.text = "${it.complete}/${it.count}"
                                } else {
                                    ll_progress.visibility = View.GONE
                                }
                            } ?: let {
                                ll_progress.visibility = View.GONE
                            }
                            // 更新列表
                            var list = data.list
                            // Page 1 replaces the list; an empty first page swaps the list for the
                            // empty-data view.
                            if (mPage == 1) {
                                mShowData.clear()

                                if (null != list && list.size != 0) {
                                    ll_no_data.visibility = View.GONE
                                    prrv_content.visibility = View.VISIBLE
                                    mShowData.addAll(list)
                                    refreshAdapter()
                                } else {
                                    ll_no_data.visibility = View.VISIBLE
                                    prrv_content.visibility = View.GONE
                                }

                            } else {
                                // On later pages an empty result switches to PULL_FROM_START, so
                                // pull-up loading stays off until a pull-down restores BOTH.
                                if (null != list && list.size != 0) {
                                    mShowData.addAll(list)
                                    refreshAdapter()
                                } else {
                                    // 没有数据, 设置不能加载更多
                                    prrv_content?.mode = PullToRefreshBase.Mode.PULL_FROM_START
                                }
                            }

                            ++mPage
                        } else {
                            // 没有数据
                            ToastUtils.showToast("数据错误")
                        }
                    }

                    // mPage is not advanced here, so the next pull-up asks for the same page
                    // again.
                    override fun onFailure(code: Int, message: String?) {
                        // 数据刷新完毕
                        prrv_content.onRefreshComplete()
                        ToastUtils.getToast(message).show()
                    }

                })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_map_course_list)

        // Read before initView so the toggle icon matches the saved size.
        isLargerImage = PreferenceUtils.sharePreference().getBoolean("isLargerImage", true)

        initView()
        // initData may call finish, but initEvent still runs afterwards.
        initData()
        initEvent()
    }

    private fun initData() {
        jobId = intent.getStringExtra(JOB_ID_EXTRA)
        if (jobId.isNullOrEmpty()) {
            ToastUtils.showToast("数据错误")
            finish()
            return
        }

        // Creates the adapter over the still-empty list so initEvent has an adapter to attach the
        // item click listener to.
        refreshAdapter()
        // Starts the refresh indicator after 500 ms; loading is done by the refresh listener.
        prrv_content.postDelayed({ prrv_content.setRefreshing() }, 500)
    }

    private fun initEvent() {
        iv_check_status.setOnClickListener(this)
        // 设置刷新
        prrv_content.setOnRefreshListener(object: PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // 下拉刷新
                prrv_content?.post {
                    // Restores pull-up loading that an empty page may have turned off, and resets
                    // mPage so the response replaces the list.
                    prrv_content?.mode = PullToRefreshBase.Mode.BOTH
                    mPage = 1
                    getDataFromNet()
                }
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // 上拉加载
                getDataFromNet()
            }

        })

        // When initData returned early for a missing id, mAdapter is still null and no listener is
        // set.
        mAdapter?.setOnItemClickListener(object: JobMapCourseAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // 点击跳转详情
                val bean = mShowData[position]
                CourseDetailActivity.openFromScan(this@JobMapCourseListActivity, bean.id)
            }

        })
    }

    private fun initView() {
        prrv_content.mode = PullToRefreshBase.Mode.BOTH

        //  列表预览大小
        if (isLargerImage) {
            iv_check_status.setImageResource(R.mipmap.icon_course_small)
        } else {
            iv_check_status.setImageResource(R.mipmap.icon_course_larger)
        }
    }

    private fun refreshAdapter() {
        // The adapter is created once; afterwards only a change notification is needed.
        if (null == mAdapter) {
            mAdapter = JobMapCourseAdapter(this, mShowData)
            mAdapter?.setLarge(isLargerImage)
            prrv_content.refreshableView.setAdapter(mAdapter)
        } else {
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_check_status -> {
                // 放大缩小
                isLargerImage = !isLargerImage
                PreferenceUtils.sharePreference().setBoolean("isLargerImage", isLargerImage)
                // The icon shows the size the next tap will switch to: the small icon while large
                // images are on.
                if (isLargerImage) {
                    iv_check_status.setImageResource(R.mipmap.icon_course_small)
                } else {
                    iv_check_status.setImageResource(R.mipmap.icon_course_larger)
                }
                mAdapter?.setLarge(isLargerImage)
                mAdapter?.notifyDataSetChanged()
            }
        }
    }
}
