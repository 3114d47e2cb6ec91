/*
 * Loads a paged list of exams of one type from the server and shows each as a title and
 * introduction row that opens the exam's detail. fetchData builds the request from mType, mPage
 * and the footprint flag, and its callback appends the results to dataSource, which MyAdapter
 * reads. mPage is the one cursor that both pulls share: a pull down resets it to 1, a pull up
 * requests it, and each successful load advances it.
 */
package com.callato.caibeitv.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.ExaminationDetailActivity
import com.callato.caibeitv.entity.ExamItemBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils

import kotlinx.android.synthetic.main.fragment_t_g_list.*

/**
 * 考试和练习列表 (type 2 exams, 3 questionnaires, 1 mine; the footprint list shows the ones the
 * user has taken): paged, a row opens the exam's detail.
 */
class ExaminationListFragment : BaseFragment() {

    // Read once from the arguments in onCreate. The !! needs arguments to be set, as newInstance
    // does; missing keys give 0 and false.
    private var mType = 0
    private var isFootPrint = false
    // Next page to request, counting from 1.
    private var mPage = 1
    private val dataSource = ArrayList<ExamItemBean>()
    private val mAdapter = MyAdapter()

    companion object {
        const val TYPE = "type"
        const val FOOT_PRINT = "foot_print"

        @JvmStatic
        fun newInstance(type: Int, isFootPrint: Boolean): ExaminationListFragment {
            return ExaminationListFragment().apply {
                val bundle = Bundle()
                bundle.putInt(TYPE, type)
                bundle.putBoolean(FOOT_PRINT, isFootPrint)
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mType = arguments!!.getInt(TYPE, 0)
        isFootPrint = arguments!!.getBoolean(FOOT_PRINT, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_t_g_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler_view.mode = PullToRefreshBase.Mode.BOTH
        recycler_view.refreshableView.layoutManager = LinearLayoutManager(activity)
        recycler_view.refreshableView.adapter = mAdapter
        recycler_view.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(base: PullToRefreshBase<RecyclerView>?) {
                // Turns pull up back on, since an empty later page switches it off.
                recycler_view?.mode = PullToRefreshBase.Mode.BOTH
                mPage = 1
                fetchData()
            }

            override fun onPullUpToRefresh(base: PullToRefreshBase<RecyclerView>?) {
                fetchData()
            }
        })
        // Nothing else here starts the first load; this delayed refresh does. The ?. covers the
        // view being gone within the 500 ms.
        recycler_view.postDelayed({ recycler_view?.setRefreshing() }, 500)
    }

    private fun fetchData() {
        // E.g. type 2, page 1 in the footprint list gives the suffix
        // ?type=2&page=1&is_footprint=1.
        var url = Constant.URL_GET_EXAMS_LIST + "?type=" + mType + "&page=" + mPage
        if (isFootPrint) {
            url += "&is_footprint=1"
        }
        HttpManager.getInstance().get(object : JsonCallback(url, UrlParamsRequest()) {
            override fun onSucceed(data: String?) {
                // The spinner is stopped first. The ?. is there because the view may be gone when
                // the response arrives.
                recycler_view?.onRefreshComplete()
                // The list comes as the data array itself or as data.list.
                val listJson = if (data != null && data.trim().startsWith("[")) data else JSON.parseObject(data)?.getString("list")
                // A null parse becomes an empty list, so the paging steps below still run.
                val list = JSON.parseArray(listJson, ExamItemBean::class.java) ?: ArrayList()
                // Only the first page clears the old rows and decides between the list and the
                // no-data view.
                if (mPage == 1) {
                    dataSource.clear()
                    recycler_view?.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
                    view_no_data?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                }
                // An empty later page marks the end: pull up is switched off until a pull down
                // restores BOTH.
                if (mPage > 1 && list.isEmpty()) {
                    recycler_view?.mode = PullToRefreshBase.Mode.PULL_FROM_START
                }
                // Advances even after an empty page: with pages 1 and 2 loaded, an empty page 3
                // leaves mPage at 4.
                mPage++
                dataSource.addAll(list)
                mAdapter.notifyDataSetChanged()
            }

            override fun onFailure(errcode: Int, errmsg: String?) {
                // mPage is not advanced, so the next pull retries the same page.
                recycler_view?.onRefreshComplete()
                ToastUtils.showSingletonToast(errmsg)
            }
        })
    }

    inner class MyAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_examination_list, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val bean = dataSource[position]
            holder.txtTitle.text = bean.title
            holder.txtDesc.text = bean.introduction
            holder.itemView.setOnClickListener {
                // Opens the detail by the bean's id, with null as the first argument.
                ExaminationDetailActivity.openExamById(null, activity, bean.id)
            }
        }

        override fun getItemCount(): Int {
            return dataSource.size
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtTitle: TextView = itemView.findViewById(R.id.txt_title)
        val txtDesc: TextView = itemView.findViewById(R.id.txt_desc)
    }
}
