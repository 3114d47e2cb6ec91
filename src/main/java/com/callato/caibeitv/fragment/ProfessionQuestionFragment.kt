/*
 * Shows a paged list of questions for one target id, fetched through one of two request types
 * chosen by isMajor. onViewCreated wires a pull-to-refresh list in both directions and, after 500
 * ms, puts it into the refreshing state; fetches are issued only from the refresh listener.
 * Pull-down resets mPage to 1, and pull-up requests the current mPage. Both request types end in
 * onPageLoaded, which replaces the list on page 1 and appends otherwise, or in onPageFailed. A tap
 * opens the question's detail with the same target id and flag.
 */
package com.callato.caibeitv.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.QuestionDetailActivity
import com.callato.caibeitv.entity.QuestionCommentBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.QuestionCommentRequest
import com.callato.caibeitv.network.request.QuestionListCallback
import com.callato.caibeitv.utils.ToastUtils

import kotlinx.android.synthetic.main.fragment_t_g_list.*

/**
 * 问答: the questions asked in a major (or, with isMajor false, in a learning project), paged; a
 * question opens its answers.
 */
class ProfessionQuestionFragment : BaseFragment() {

    // Sent with every page request and passed on to the detail screen when a row is tapped.
    private var targetId = ""
    private var isMajor = true
    // Next page to request. Pull-down sets it to 1, and each successful load raises it by one,
    // even an empty one; after pages 1 and 2 load it holds 3.
    private var mPage = 1
    private val dataSource = ArrayList<QuestionCommentBean>()

    companion object {
        const val TARGET_ID = "target_id"
        const val IS_MAJOR = "is_major"

        @JvmStatic
        @JvmOverloads
        fun newInstance(targetId: String, isMajor: Boolean = true): ProfessionQuestionFragment {
            return ProfessionQuestionFragment().apply {
                val bundle = Bundle()
                bundle.putString(TARGET_ID, targetId)
                bundle.putBoolean(IS_MAJOR, isMajor)
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        targetId = arguments!!.getString(TARGET_ID)
        // Defaults to true when the key is absent.
        isMajor = arguments!!.getBoolean(IS_MAJOR, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_t_g_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // BOTH enables pull-down to reload from the start and pull-up to load the next page.
        recycler_view.mode = PullToRefreshBase.Mode.BOTH
        recycler_view.refreshableView.layoutManager = LinearLayoutManager(activity)
        recycler_view.refreshableView.adapter = MyAdapter()
        recycler_view.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(base: PullToRefreshBase<RecyclerView>?) {
                // Restores BOTH, because onPageLoaded switches to start-only after an empty later
                // page.
                recycler_view?.mode = PullToRefreshBase.Mode.BOTH
                mPage = 1
                fetchData()
            }

            override fun onPullUpToRefresh(base: PullToRefreshBase<RecyclerView>?) {
                fetchData()
            }
        })
        // The ?. guard covers the view being destroyed during the 500 ms delay.
        recycler_view.postDelayed({ recycler_view?.setRefreshing() }, 500)
    }

    private fun onPageLoaded(list: List<QuestionCommentBean>) {
        recycler_view?.onRefreshComplete()
        // The list is cleared here in the callback, not at pull time, so the old rows stay visible
        // until page 1 arrives; the list and the empty view then swap according to the result.
        if (mPage == 1) {
            dataSource.clear()
            recycler_view?.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            view_no_data?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        }
        // An empty page after the first marks the end: pull-up is disabled and only pull-down
        // remains.
        if (mPage > 1 && list.isEmpty()) {
            recycler_view?.mode = PullToRefreshBase.Mode.PULL_FROM_START
        }
        mPage++
        dataSource.addAll(list)
        recycler_view?.refreshableView?.adapter?.notifyDataSetChanged()
    }

    // Leaves mPage and the list unchanged, so the next pull asks for the same page again.
    private fun onPageFailed(msg: String) {
        recycler_view?.onRefreshComplete()
        ToastUtils.showSingletonToast(msg)
    }

    private fun fetchData() {
        if (isMajor) {
            // Both request types receive the same three arguments; the 0 is passed as given.
            HttpManager.getInstance().get(object : QuestionCommentRequest(targetId, 0, mPage) {
                override fun onGetSuc(list: List<QuestionCommentBean>) {
                    onPageLoaded(list)
                }

                override fun onGetFail(msg: String) {
                    onPageFailed(msg)
                }
            })
        } else {
            HttpManager.getInstance().get(object : QuestionListCallback(targetId, 0, mPage) {
                override fun onGetSuc(list: List<QuestionCommentBean>) {
                    onPageLoaded(list)
                }

                override fun onGetFail(msg: String) {
                    onPageFailed(msg)
                }
            })
        }
    }

    inner class MyAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_question_comment, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val bean = dataSource[position]
            holder.tvName.text = bean.user_name
            holder.tvContent.text = bean.content_text
            holder.tvTime.text = bean.created_date
            holder.itemView.setOnClickListener {
                // Passes isMajor on with the question id, so the detail screen gets the same flag
                // that chose the list's request.
                QuestionDetailActivity.start(it.context, targetId, bean.id, isMajor)
            }
        }

        override fun getItemCount(): Int {
            return dataSource.size
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvContent: TextView = itemView.findViewById(R.id.tv_content)
        val tvTime: TextView = itemView.findViewById(R.id.tv_time)
    }
}
