/*
 * Lists one teacher's comments in a pull-to-refresh RecyclerView, fetched page by page through
 * TeacherCommentRequest. The teacher id is read from arguments in onCreate, and the list and its
 * adapter are set up in onViewCreated. The first load is then started by calling setRefreshing on
 * the list after a delay. Pull-down resets page to 1, so the next response replaces list. Pull-up
 * fetches the current page and appends to it, and each successful response advances page.
 */
package com.callato.caibeitv.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.KbCommentAdapter
import com.callato.caibeitv.entity.KbComment
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.TeacherCommentRequest
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_teacher_course_comment.*

class TeacherCourseCommentFragment : BaseFragment() {

    private var teacherId = ""
    private var page: Int = 1
    private val list = ArrayList<KbComment>()

    private var adapter: KbCommentAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments are required: if they or the teacher id are missing, the non-null assertions
        // throw.
        val arguments = arguments!!

        teacherId = arguments.getString(TEACHER_ID)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_teacher_course_comment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        postRequestData()
    }

    private fun fetchData() {
        val request = object : TeacherCommentRequest(teacherId, page) {
            // The callback's page parameter shadows the field, so the field is read and advanced
            // through the qualified this.
            override fun onCommentsLoaded(result: List<KbComment>, total: Int, page: Int) {
                recycler_view?.onRefreshComplete()
                // When the batch is smaller than total, for example 10 items with total 25, the
                // list is switched to pull-down only.
                if (result.size < total) {
                    recycler_view?.mode = PullToRefreshBase.Mode.PULL_FROM_START
                }

                // Only a page-1 response clears earlier items, so later pages accumulate after
                // them.
                if (this@TeacherCourseCommentFragment.page == 1) {
                    list.clear()
                }
                this@TeacherCourseCommentFragment.page++

                list.addAll(result)
                // If the combined list is still empty, both gestures are disabled and the no-data
                // view is shown.
                if (list.size == 0) {
                    recycler_view?.mode = PullToRefreshBase.Mode.DISABLED
                    view_no_data?.visibility = View.VISIBLE
                }

                if (null != adapter) adapter!!.notifyDataSetChanged()
            }

            override fun onCommentsFailure(errorMsg: String?) {
                recycler_view?.onRefreshComplete()
                // With nothing loaded, the error text goes into the no-data view; if items already
                // exist, they stay and only a toast appears.
                if (list.size == 0) {
                    recycler_view?.mode = PullToRefreshBase.Mode.DISABLED
                    view_no_data?.visibility = View.VISIBLE
                    tv_tips?.text = errorMsg
                } else {
                    ToastUtils.showSingletonToast(errorMsg)
                }
            }
        }
        HttpManager.getInstance().get(request)
    }

    private fun initView() {
        recycler_view?.mode = PullToRefreshBase.Mode.BOTH
        recycler_view?.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(base: PullToRefreshBase<RecyclerView>?) {
                page = 1
                fetchData()
            }

            override fun onPullUpToRefresh(base: PullToRefreshBase<RecyclerView>?) {
                fetchData()
            }

        })

        // The adapter wraps list itself, so the in-place clear and addAll in fetchData show up
        // once notifyDataSetChanged runs.
        adapter = KbCommentAdapter(list, true)
        recycler_view.refreshableView.adapter = adapter
    }

    companion object {
        private val TEACHER_ID = "teacher_id"
        fun newInstance(teacherId: String): TeacherCourseCommentFragment {
            val bundle = Bundle()
            bundle.putString(TEACHER_ID, teacherId)
            val fragment = TeacherCourseCommentFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    // starts the first load through the refresh header after a short delay
    fun postRequestData() {
        // The safe calls make this do nothing if the view is destroyed within the 300 ms delay.
        recycler_view?.postDelayed({ ->
            recycler_view?.setRefreshing()
        }, 300)
    }
}
