/*
 * Shows a paged list of text options, loaded over the network for a group, questionnaire and
 * material passed in the launching intent. start() packs four values as extras, onCreate reads
 * them back, sets up a pull-to-refresh list and starts the first refresh. A pull down reloads from
 * page 1 and a pull up loads the next page; both go through fetchData. Its callbacks update the
 * shared mPage counter and dataSource list, and the adapter redraws from dataSource.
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
import com.callato.caibeitv.entity.GetQuestionReusltOptionsRequest
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_question_result_options.*

/**
 * 问卷结果选项列表
 */
class TgQuestionResultOptionActivity : BaseActivity() {
    private var groupId: String = ""
    private var questionnaireId: String = ""
    private var mMaterial: String = ""
    private var title: String = ""
    private var myAdapter: Adapter? = null
    // The page fetchData requests next: 1 on start and after a pull down, and raised by one after
    // each successful load.
    private var mPage = 1
    // Backs the adapter; it is emptied only when page 1 loads successfully, so later pages append
    // to it.
    val dataSource = ArrayList<String>()
    companion object {
        const val GROUP_ID = "group_id"
        const val QUESTION_ID = "question_id"
        const val MATERIAL = "material"
        const val TITLE = "title"

        @JvmStatic
        fun start(context: Context, groupId: String, questionId: String, material: String, title: String) {
            val intent = Intent(context, TgQuestionResultOptionActivity::class.java)
            intent.putExtra(GROUP_ID, groupId)
            intent.putExtra(QUESTION_ID, questionId)
            intent.putExtra(MATERIAL, material)
            intent.putExtra(TITLE, title)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        groupId = intent.getStringExtra(GROUP_ID)
        questionnaireId = intent.getStringExtra(QUESTION_ID)
        mMaterial = intent.getStringExtra(MATERIAL)
        title = intent.getStringExtra(TITLE)
        setContentView(R.layout.activity_question_result_options)
        txt_title.setText(title)
        myAdapter = Adapter()
        recycle_view.setMode(PullToRefreshBase.Mode.BOTH)
        recycle_view.refreshableView.setAdapter(myAdapter)
        recycle_view.setScrollShadowView(view_shadow)
        // Posted with a delay, so it runs after onCreate returns and the refresh listener below is
        // already registered.
        recycle_view.postDelayed({ recycle_view.setRefreshing() }, 300)
        recycle_view.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView>{
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                mPage = 1
                // Turns pull up back on in case an empty later page had limited the list to pull
                // from start.
                recycle_view.setMode(PullToRefreshBase.Mode.BOTH)
                fetchData()
            }

            // Requests page mPage, which is the page after the last one loaded.
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                fetchData()
            }

        })
    }

    inner class Adapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindView(dataSource[position])
        }

        override fun getItemCount(): Int {
            return dataSource.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_question_analysis_2_item, parent, false)
            return ViewHolder(view)
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val txt = itemView.findViewById<View>(R.id.txt) as TextView
        fun bindView(str: String) {

            txt.setText(str)
        }
    }
    private fun fetchData() {
        val request = object : GetQuestionReusltOptionsRequest (groupId, questionnaireId, mMaterial, mPage) {
            override fun onGetSuc(data: MutableList<String>) {
                recycle_view.onRefreshComplete()
                // Page 1 replaces the list; an empty first page hides the list and shows the
                // no-data view.
                if (mPage == 1) {
                    if (data.size == 0) {
                        recycle_view.visibility = View.GONE
                        view_no_data.visibility = View.VISIBLE
                    }
                    dataSource.clear()
                }
                // An empty later page means no more data, so pull up is disabled. For example,
                // after pages 1 and 2 load, an empty page 3 leaves only pull down.
                if (mPage > 1 && data.size == 0) {
                    recycle_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START)

                }
                // Raised even for an empty page; a pull down sets it back to 1.
                mPage++
                dataSource.addAll(data)
                myAdapter?.notifyDataSetChanged()
            }

            override fun onGetfaild(msg: String?) {
                ToastUtils.getToast(msg)
                // If items are already shown, only the refresh indicator stops and the list stays.
                // Otherwise the no-data view replaces the list.
                if (dataSource.size>0) {
                    recycle_view.onRefreshComplete()
                } else {
                    recycle_view.visibility = View.GONE
                    view_no_data.visibility = View.VISIBLE
                }
            }

        }
        HttpManager.getInstance().get(request)
    }
}
