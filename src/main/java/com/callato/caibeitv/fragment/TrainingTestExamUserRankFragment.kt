/*
 * Shows one project's test ranking, loaded once when the view is created. newInstance packs the
 * target id into the arguments, and onCreate reads it back. onViewCreated attaches the adapter and
 * then sends a PracticalRankRequest with "project", that id and 1. The reply either fills the
 * header line with the user's own rank and score or hides it, and then replaces dataSource, which
 * the inner adapter reads row by row. A failed request only shows a toast.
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
import com.callato.caibeitv.entity.TTUserBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.PracticalRankRequest
import com.callato.caibeitv.utils.ToastUtils

import kotlinx.android.synthetic.main.fragment_training_test_rank.*

/**
 * 实训测试-排名: the project's test ranking (rank, name, score), with the user's own place on top.
 */
class TrainingTestExamUserRankFragment : BaseFragment() {

    // Read from the arguments in onCreate, so the empty default lasts only until then.
    private var targetId = ""
    // The rank callback writes this list and MyAdapter reads it. It is cleared and refilled, never
    // reassigned, so the adapter always reads the same object.
    private val dataSource = ArrayList<TTUserBean>()

    companion object {
        const val TARGET_ID = "target_id"

        @JvmStatic
        fun newInstance(targetId: String): TrainingTestExamUserRankFragment {
            // The id is kept in the arguments Bundle so that it is still there when the system
            // creates the fragment again.
            return TrainingTestExamUserRankFragment().apply {
                val bundle = Bundle()
                bundle.putString(TARGET_ID, targetId)
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the arguments set by newInstance, since arguments is dereferenced with !!.
        targetId = arguments!!.getString(TARGET_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_training_test_rank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is set before the request is sent, so notifyDataSetChanged in the reply
        // always has an adapter to reach.
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = MyAdapter()
        HttpManager.getInstance().get(object : PracticalRankRequest("project", targetId, 1) {
            override fun onGetRank(list: ArrayList<TTUserBean>, my: TTUserBean?) {
                if (my != null) {
                    // For example, rank 3 with score 85 reads "我的排名：3  85分". The ?. calls skip the
                    // update if the view is gone when the reply arrives.
                    txt_my?.text = "我的排名：" + my.rank + "  " + my.score + "分"
                    txt_my?.visibility = View.VISIBLE
                } else {
                    txt_my?.visibility = View.GONE
                }
                // Clear-then-add replaces the rows, so a second reply cannot duplicate them.
                dataSource.clear()
                dataSource.addAll(list)
                recycler_view?.adapter?.notifyDataSetChanged()
            }

            override fun onGetFail(msg: String) {
                // On failure the header and list keep whatever they showed before.
                ToastUtils.showSingletonToast(msg)
            }
        })
    }

    inner class MyAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tg_data_row, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val bean = dataSource[position]
            // Rank and name share the title, separated by two spaces. The status text is blanked
            // so a reused row shows nothing there.
            holder.txtTitle.text = bean.rank.toString() + "  " + bean.user_name
            holder.txtDesc.text = bean.score.toString() + "分"
            holder.txtStatus.text = ""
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
