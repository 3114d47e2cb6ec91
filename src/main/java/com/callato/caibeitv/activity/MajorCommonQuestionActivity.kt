/*
 * Shows a paged, pull-to-refresh list of question titles for one major, and each row opens its
 * link in a web browser screen. The refresh listener calls fetchData, which requests the page held
 * in mPage. On success it appends the results to the shared dataSource and advances the page, and
 * the adapter and view holders read from that same list. Pulling down resets to page 1 and turns
 * pull-up back on, while an empty later page turns pull-up off. A failure with no rows loaded
 * shows the no-data view instead of the list.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.MajorCommonQuestionItemBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.MajorCommonQuestionRequest
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_common_question.*

import java.util.ArrayList

class MajorCommonQuestionActivity : BaseActivity() {
    private var myAdapter: Adapter? = null
    val dataSource = ArrayList<MajorCommonQuestionItemBean>()
    private var majorId = ""
    /**
     * Next page to request. It starts at 1 and goes up after each successful response, so after
     * pages 1 and 2 load it holds 3.
     */
    private var mPage = 1

    companion object {
        const val MAJOR_ID = "major_id"
        /**
         * Sets the major id extra that onCreate reads back under the same key.
         */
        fun start(context: Context, majorId: String) {
            val i = Intent(context, MajorCommonQuestionActivity::class.java)
            i.putExtra(MAJOR_ID, majorId)
            context.startActivity(i)
        }
    }

    private fun fetchData() {
        val request = object : MajorCommonQuestionRequest(majorId, mPage) {
            override fun onGetSuc(data: ArrayList<MajorCommonQuestionItemBean>) {
                recycle_view.onRefreshComplete()
                // Page 1 replaces the list instead of appending to it, so a pull-down refresh does
                // not duplicate rows.
                if (mPage == 1) {
                    if (data.size == 0) {
                        recycle_view.visibility = View.GONE
                        view_no_data.visibility = View.VISIBLE
                    }
                    dataSource.clear()
                }
                // An empty later page means there is nothing more to load
                if (mPage > 1 && data.size == 0) {
                    recycle_view.mode = PullToRefreshBase.Mode.PULL_FROM_START
                }
                // Advanced even after an empty page, so a later pull-up asks for the page after
                // that one.
                mPage++
                dataSource.addAll(data)
                myAdapter?.notifyDataSetChanged()
            }

            override fun onGetFailure(s: String?) {
                ToastUtils.getToast(s)
                // If rows are already shown, it only ends the refresh spinner and keeps the list;
                // otherwise it swaps to the no-data view.
                if (dataSource.size > 0) {
                    recycle_view.onRefreshComplete()
                } else {
                    recycle_view.visibility = View.GONE
                    view_no_data.visibility = View.VISIBLE
                }
            }
        }
        HttpManager.getInstance().get(request)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // fetchData sends this id with every page request.
        majorId = intent.getStringExtra(MAJOR_ID)
        setContentView(R.layout.activity_common_question)
        myAdapter = Adapter()
        recycle_view.mode = PullToRefreshBase.Mode.BOTH
        recycle_view.refreshableView.adapter = myAdapter
        recycle_view.setScrollShadowView(view_shadow)
        // Puts the list into its refreshing state after 300 ms; the first load depends on this,
        // since onCreate never calls fetchData directly.
        recycle_view.postDelayed({ recycle_view.setRefreshing() }, 300)
        recycle_view.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                mPage = 1
                // Restores pull-up, which an earlier empty page may have switched off.
                recycle_view.mode = PullToRefreshBase.Mode.BOTH
                fetchData()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                fetchData()
            }
        })
    }

    inner class Adapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The position indexes straight into dataSource, so changes to the list must be
            // followed by notifyDataSetChanged.
            holder.bindView(dataSource[position])
        }

        override fun getItemCount() = dataSource.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_profession_question_items
                , parent, false))
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleTxt = itemView.findViewById<View>(R.id.txt_title) as TextView
        fun bindView(bean: MajorCommonQuestionItemBean) {
            titleTxt.text = bean.title
            // The listener is set again on every bind, so a recycled row opens the link of the
            // item it currently shows.
            itemView.setOnClickListener { WebBrowserActivity.openUrl(bean.link) }
        }
    }
}
