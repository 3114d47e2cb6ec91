/*
 * Shows a paged list of comments in a pull-to-refresh RecyclerView, reading its settings from the
 * arguments that newInstance packs and onCreate unpacks. Pull-down reloads from the first page and
 * pull-up appends the next one. The non-course list pages by the counter mPage, while the course
 * list uses the last shown comment's id as a cursor. A page shorter than pageSize turns pull-up
 * off, and the next pull-down turns it back on. insertComment lets the host put a new comment at
 * the top without a reload.
 */
package com.callato.caibeitv.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.KbCommentActivity
import com.callato.caibeitv.adapter.KbCommentAdapter
import com.callato.caibeitv.entity.KbComment
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.CommentListRequest
import com.callato.caibeitv.network.http.request.CourseCommentListRequest
import kotlinx.android.synthetic.main.fragment_kb_comment_time.*

class KbCommentTimeFragment : BaseFragment() {

    // Built over dataSource itself, so every change to that list must be followed by a notify
    // call.
    private var myAdapter: KbCommentAdapter? = null

    // Null when the host is not a KbCommentActivity; the title count is then never updated.
    private var commentActivity: KbCommentActivity? = null
    private var libraryId = ""
    private var sortType = 1// 排序方式 0=回复时间 1=点赞数
    // Next page for the non-course request; reset to 1 on pull-down and incremented after each
    // successful page.
    private var mPage = 1
    private var isCourse: Boolean = false

    private var targetId = ""
    private var classId = ""// 课程提问专用参数

    // 数据集合
    private val dataSource = ArrayList<KbComment>()

    companion object {
        const val CLASS_ID = "class_id"//课程ID
        const val IS_COURSE = "iscourse"//是否是课程提问

        // type is stored under "fragment_id" and becomes sortType: 0 requests "created" ordering,
        // and any other value requests "like_total".
        fun newInstance(type: Int, id: String, targetId: String, class_id: String = "", isCourse: Boolean = false): KbCommentTimeFragment {
            val args = Bundle()
            args.putString("library_id", id)
            args.putString("target_id", targetId)
            args.putInt("fragment_id", type)
            args.putString(CLASS_ID, class_id)
            args.putBoolean(KbCommentTimeFragment.IS_COURSE, isCourse)//是否是课程提问
            val fragment = KbCommentTimeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be created through newInstance, because the `!!` throws when there are
        // no arguments.
        libraryId = arguments!!.getString("library_id")
        targetId = arguments!!.getString("target_id")
        sortType = arguments!!.getInt("fragment_id")
        classId = arguments!!.getString(KbCommentTimeFragment.CLASS_ID)
        isCourse = arguments!!.getBoolean(KbCommentTimeFragment.IS_COURSE)
        // A safe cast, so a different host activity yields null instead of a crash.
        commentActivity = (activity as? KbCommentActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_kb_comment_time, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {

        myAdapter = KbCommentAdapter(dataSource)

        // BOTH lets the user pull down to reload and pull up for more.
        recycler_view.setMode(PullToRefreshBase.Mode.BOTH)
        recycler_view.refreshableView.adapter = myAdapter

        // 添加下拉刷新监听
        recycler_view.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // With mPage back at 1, fetchData's callback clears dataSource before adding the
                // new page.
                mPage = 1

                // Turns pull-up back on after a short page switched it off.
                recycler_view?.setMode(PullToRefreshBase.Mode.BOTH)

                if (!isCourse) {
                    fetchData()
                } else {
                    // An empty cursor marks a first-page load, so the callback replaces the list.
                    fetchCourseComment(libraryId, classId, targetId, "")
                }
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                if (!isCourse) {
                    fetchData()
                } else {
                    // Cursor is the commentId of the last loaded item; an empty list leaves it
                    // empty, which makes the callback treat this as a reload.
                    var nextQid = ""
                    val size = dataSource.size - 1
                    if (size >= 0) {
                        nextQid = dataSource[size].commentId//获取评论ID获取下一页
                    }
                    fetchCourseComment(libraryId, classId, targetId, nextQid)
                }
            }
        })

        // No fetch is called directly, so the first load relies on this refresh reaching the
        // listener; the safe call skips it if the view is gone after 500 ms.
        recycler_view.postDelayed({ recycler_view?.setRefreshing() }, 500)

    }

    /**
     * 课程提问
     */
    private fun fetchCourseComment(libraryId: String, classId: String, targetId: String, nextQid: String) {
        // sortType 0 maps to "created", and anything else maps to "like_total".
        val request = object : CourseCommentListRequest(libraryId, classId, targetId, nextQid, if (sortType == 0) "created" else "like_total") {
            override fun onGetComments(commentList: List<KbComment>, pageSize: Int, totalCount: Int) {
                recycler_view?.onRefreshComplete()
                // A short page means no more data: with pageSize 20 and 12 comments returned, only
                // pull-down stays enabled.
                if (commentList.size < pageSize) {
                    recycler_view?.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                }

                // Only the fragment sorted by likes reports totalCount to the activity title.
                if (sortType == 1) {
                    if (commentActivity != null) {
                        commentActivity!!.setTitleCount(totalCount)
                    }
                }

                // On a first-page load, an empty result swaps the list for the no-data view and
                // old items are dropped.
                if (TextUtils.isEmpty(nextQid)) {
                    if (commentList.isEmpty()) {
                        recycler_view?.setVisibility(View.GONE)
                        view_no_data?.setVisibility(View.VISIBLE)
                    }
                    dataSource.clear()
                }

                dataSource.addAll(commentList)
                myAdapter?.notifyDataSetChanged()
            }

            override fun onGetFailure(errorMessage: String) {
                // A failure ends the refresh indicator; with nothing loaded, the no-data view is
                // shown as well.
                if (dataSource.size > 0) {
                    recycler_view?.onRefreshComplete()
                } else {
                    recycler_view?.onRefreshComplete()
                    recycler_view?.setVisibility(View.GONE)
                    view_no_data?.setVisibility(View.VISIBLE)
                }
            }
        }

        // Course requests are sent with the activity as context, whereas fetchData uses plain get.
        HttpManager.getInstance().getWithContext(activity, request)
    }

    /**
     * 下载数据
     */
    private fun fetchData() {
        // page = mPage, so pull-up keeps requesting whichever page follows the last successful
        // one.
        val request = object : CommentListRequest(libraryId, targetId, if (sortType == 0) "created" else "like_total", page = mPage) {
            override fun onGetComments(commentList: ArrayList<KbComment>, pageSize: Int,totalCount:Int) {
                recycler_view?.onRefreshComplete()

                if (this@KbCommentTimeFragment.sortType==1){
                    if (commentActivity != null) {
                        commentActivity!!.setTitleCount(totalCount)
                    }
                }
                // Page 1 means a reload, so the list is replaced rather than extended.
                if (mPage == 1) {
                    if (commentList.isEmpty()) {
                        recycler_view?.setVisibility(View.GONE)
                        view_no_data?.setVisibility(View.VISIBLE)
                    }
                    dataSource.clear()
                }
                // Increments even on the last, short page; the next pull-down resets it anyway.
                mPage++
                dataSource.addAll(commentList)
                myAdapter?.notifyDataSetChanged()
                if (commentList.size < pageSize) {
                    recycler_view?.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                }
            }

            // mPage is left unchanged here, so the next pull-up asks for the same page again.
            override fun onGetFailure(errorMessage: String) {
                if (dataSource.size > 0) {
                    recycler_view?.onRefreshComplete()

                } else {
                    recycler_view?.onRefreshComplete()
                    recycler_view?.setVisibility(View.GONE)
                    view_no_data?.setVisibility(View.VISIBLE)

                }
            }
        }

        HttpManager.getInstance().get(request)
    }

    // Puts a new comment at index 0 and makes the list visible again in case the no-data view was
    // showing. Only that single insertion is notified.
    fun insertComment(bean: KbComment) {
        dataSource.add(0, bean)
        recycler_view?.setVisibility(View.VISIBLE)
        view_no_data?.setVisibility(View.GONE)
        myAdapter?.notifyItemInserted(0)
    }
}
