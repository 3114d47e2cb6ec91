/*
 * Lists one project's members page by page in a pull-to-refresh list. newInstance stores the type
 * and target id in the arguments, and onCreate reads them back into mType and targetId. Pulling
 * down resets mPage to 1, and pulling up keeps it; both then call fetchData, which sends
 * PracticalMembersRequest with the current page. Each reply clears the rows on page 1, appends the
 * new ones and advances mPage. An empty later page turns off pulling up. Tapping a row opens
 * TrainingTestExamActivity for that member only when the member may be viewed, arranged or
 * confirmed.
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
import com.callato.caibeitv.activity.TrainingTestExamActivity
import com.callato.caibeitv.entity.TTUserBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.PracticalMembersRequest
import com.callato.caibeitv.utils.ToastUtils

import kotlinx.android.synthetic.main.fragment_t_g_list.*

/**
 * 实训测试-人员: the project's members waiting for the test (type 0) or done with it (type 1), paged;
 * a member the user may view or arrange opens that member's test.
 */
class TrainingTestUserFragment : BaseFragment() {

    // Sent as the request's type. Binding reads it as well: only type 1 shows a score.
    private var mType = 0
    private var targetId = ""
    // The page the next fetchData asks for. It starts at 1, is reset by pull-down and is advanced
    // after each successful reply, so it points one past the last page loaded.
    private var mPage = 1
    // Entries are nullable because the request hands back nullable beans. A null entry gets no
    // binding.
    private val dataSource = ArrayList<TTUserBean?>()

    companion object {
        const val TYPE = "type"
        const val TARGET_ID = "target_id"

        @JvmStatic
        fun newInstance(type: Int, targetId: String): TrainingTestUserFragment {
            return TrainingTestUserFragment().apply {
                val bundle = Bundle()
                bundle.putInt(TYPE, type)
                bundle.putString(TARGET_ID, targetId)
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 when the arguments hold no type.
        mType = arguments!!.getInt(TYPE, 0)
        targetId = arguments!!.getString(TARGET_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_t_g_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // BOTH allows pull-down and pull-up. fetchData narrows this to PULL_FROM_START once a
        // later page comes back empty.
        recycler_view.mode = PullToRefreshBase.Mode.BOTH
        recycler_view.refreshableView.layoutManager = LinearLayoutManager(activity)
        recycler_view.refreshableView.adapter = MyAdapter()
        recycler_view.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(base: PullToRefreshBase<RecyclerView>?) {
                // Pull-up is restored here because an earlier empty page may have turned it off.
                recycler_view?.mode = PullToRefreshBase.Mode.BOTH
                // Starting from page 1 makes the reply clear the old rows.
                mPage = 1
                fetchData()
            }

            override fun onPullUpToRefresh(base: PullToRefreshBase<RecyclerView>?) {
                // mPage already holds the next page, so nothing changes before the fetch.
                fetchData()
            }
        })
        // Puts the list into its refreshing state 500 ms after the view is created. The ?. skips
        // this if the view is gone by then.
        recycler_view.postDelayed({ recycler_view?.setRefreshing() }, 500)
    }

    private fun fetchData() {
        HttpManager.getInstance().get(object : PracticalMembersRequest("project", targetId, mType, mPage) {
            override fun onMembersLoaded(arrangeBeanList: ArrayList<TTUserBean?>) {
                // The refreshing state is ended first, on success as on failure.
                recycler_view?.onRefreshComplete()
                // Only a page-1 reply replaces the rows and decides between the list and the empty
                // view. For example, an empty page 1 hides the list and shows view_no_data.
                if (mPage == 1) {
                    dataSource.clear()
                    recycler_view?.visibility = if (arrangeBeanList.isEmpty()) View.GONE else View.VISIBLE
                    view_no_data?.visibility = if (arrangeBeanList.isEmpty()) View.VISIBLE else View.GONE
                }
                // For example, if page 3 comes back empty, pull-up is turned off until the next
                // pull-down.
                if (mPage > 1 && arrangeBeanList.isEmpty()) {
                    recycler_view?.mode = PullToRefreshBase.Mode.PULL_FROM_START
                }
                // mPage advances even after an empty page, so an empty page 3 leaves mPage at 4.
                mPage++
                dataSource.addAll(arrangeBeanList)
                recycler_view?.refreshableView?.adapter?.notifyDataSetChanged()
            }

            override fun onGetFail(msg: String) {
                // mPage is left unchanged, so the next pull asks for the same page again.
                recycler_view?.onRefreshComplete()
                ToastUtils.showSingletonToast(msg)
            }
        })
    }

    inner class MyAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tg_data_row, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Null entries are not bound.
            val bean = dataSource[position] ?: return
            holder.txtTitle.text = bean.user_name
            // The score appears only for type 1, for example "90分". Other types leave this text
            // empty.
            holder.txtDesc.text = if (mType == 1) bean.score.toString() + "分" else ""
            holder.txtStatus.text = ""
            // The listener is set on every bind so that it captures this row's bean and not that
            // of a row bound earlier in the same view.
            holder.itemView.setOnClickListener {
                // A member with none of the three flags does not respond to taps.
                if (bean.can_view || bean.can_arrange || bean.can_confirm) {
                    TrainingTestExamActivity.showActivity(it.context, "project", targetId, bean.user_id)
                }
            }
        }

        override fun getItemCount(): Int {
            return dataSource.size
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtTitle: TextView = itemView.findViewById(R.id.txt_title)
        val txtDesc: TextView = itemView.findViewById(R.id.txt_desc)
        val txtStatus: TextView = itemView.findViewById(R.id.txt_status)
    }
}
