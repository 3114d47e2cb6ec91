/*
 * Loads a paged list of micro classes of one type and shows each with its title, its teacher and
 * start time, and its status; a tap opens MicroClassActivity for the class's id. fetchData sends a
 * MicroClassListRequest for mType and mPage, and onPageLoaded appends to dataSource, which
 * MyAdapter reads. A pull down restarts at page 1 and a pull up asks for the next page. An
 * activity result asks the list to refresh again.
 */
package com.callato.caibeitv.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.MicroClassActivity
import com.callato.caibeitv.entity.MicroClassBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.MicroClassListRequest
import com.callato.caibeitv.utils.ToastUtils

import kotlinx.android.synthetic.main.fragment_t_g_list.*

/**
 * 微课列表 (type 0 all, 1 mine, 2 footprint): paged; a micro class opens its room. The list reloads
 * when a screen the host started returns.
 */
class MicroClassListFragment : BaseFragment() {

    private var mType = 0
    // Next page to request. It starts at 1 and grows by one with each successful load, empty or
    // not.
    private var mPage = 1
    private val dataSource = ArrayList<MicroClassBean>()

    companion object {
        const val TYPE = "type"

        @JvmStatic
        fun newInstance(type: Int): MicroClassListFragment {
            return MicroClassListFragment().apply {
                val bundle = Bundle()
                bundle.putInt(TYPE, type)
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! needs arguments to be set, as newInstance does; a missing type key gives 0.
        mType = arguments!!.getInt(TYPE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_t_g_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler_view.mode = PullToRefreshBase.Mode.BOTH
        recycler_view.refreshableView.layoutManager = LinearLayoutManager(activity)
        // The adapter is not kept in a field; onPageLoaded reaches it again through the list.
        recycler_view.refreshableView.adapter = MyAdapter()
        recycler_view.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(base: PullToRefreshBase<RecyclerView>?) {
                // Turns pull up back on in case an empty later page switched it off.
                recycler_view?.mode = PullToRefreshBase.Mode.BOTH
                mPage = 1
                fetchData()
            }

            override fun onPullUpToRefresh(base: PullToRefreshBase<RecyclerView>?) {
                fetchData()
            }
        })
        // The first load starts from this delayed refresh, 500 ms after the view is made; the ?.
        // covers the view being gone by then.
        recycler_view.postDelayed({ recycler_view?.setRefreshing() }, 500)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for any request and result code. The ?. is there because the view may not exist
        // when the result arrives.
        recycler_view?.setRefreshing()
    }

    private fun fetchData() {
        HttpManager.getInstance().get(object : MicroClassListRequest(mType, mPage) {
            override fun onPageLoaded(l: List<MicroClassBean>, pageSize: Int) {
                recycler_view?.onRefreshComplete()
                // Page 1 replaces the rows and chooses between the list and the no-data view, e.g.
                // an empty first page hides the list and shows the no-data view.
                if (mPage == 1) {
                    dataSource.clear()
                    recycler_view?.visibility = if (l.isEmpty()) View.GONE else View.VISIBLE
                    view_no_data?.visibility = if (l.isEmpty()) View.VISIBLE else View.GONE
                }
                // An empty later page ends paging and leaves only pull down on. E.g. after pages 1
                // and 2, an empty page 3 switches pull up off and leaves mPage at 4 until a pull
                // down resets it.
                if (mPage > 1 && l.isEmpty()) {
                    recycler_view?.mode = PullToRefreshBase.Mode.PULL_FROM_START
                }
                mPage++
                dataSource.addAll(l)
                recycler_view?.refreshableView?.adapter?.notifyDataSetChanged()
            }

            override fun onGetfaild(msg: String) {
                // mPage stays the same, so the next pull asks for the same page again.
                recycler_view?.onRefreshComplete()
                ToastUtils.showSingletonToast(msg)
            }
        })
    }

    inner class MyAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_micro_class_list, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val bean = dataSource[position]
            holder.txtTitle.text = bean.title
            // Teacher name and start time, separated by two spaces.
            holder.txtDesc.text = bean.teacherName + "  " + bean.start_time
            holder.txtStatus.text = bean.statusText
            holder.itemView.setOnClickListener {
                // Opens the class by its id, using the clicked row's context.
                MicroClassActivity.startActivity(it.context, bean.id)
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
