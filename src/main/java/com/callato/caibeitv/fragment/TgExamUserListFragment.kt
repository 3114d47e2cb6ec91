/*
 * Lists the members of one exam with name, score and status, and lets the host activity narrow the
 * list by status. Each load sends examId with the current status, and the response replaces
 * dataSource. The status options in the response go to the activity when it implements
 * HandleExamStatusListener. The activity then calls updateStatus with the picked value, which
 * stores it and loads again, so the options are handed over on every load. Tapping a row opens
 * that member's detail for this exam.
 */
package com.callato.caibeitv.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.ExamUserDetailActivity
import com.callato.caibeitv.entity.ExamStatusOptionsBean
import com.callato.caibeitv.entity.TGExamUserBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.ExamUserListRequest
import com.callato.caibeitv.utils.ToastUtils

import kotlinx.android.synthetic.main.fragment_tg_data_list.*

/**
 * 考试数据-人员列表: each member's exam status and score, filtered by the status the host picks;
 * the status options that come with the list are handed to the host.
 */
class TgExamUserListFragment : BaseFragment() {

    // Implemented by the host activity to receive the status options; an activity that does not
    // implement it gets none.
    interface HandleExamStatusListener {
        fun onGetExamStatusData(list: ArrayList<ExamStatusOptionsBean>)
    }

    private var examId = ""
    // -1 is sent until updateStatus is called; after that, the last value passed is kept for every
    // reload.
    private var status = -1
    private val dataSource = ArrayList<TGExamUserBean>()

    companion object {
        const val GROUP_ID = "group_id"
        const val EXAM_ID = "exam_id"

        // groupId is put into the arguments, but onCreate reads only EXAM_ID.
        fun newInstance(groupId: String, examId: String): TgExamUserListFragment {
            return TgExamUserListFragment().apply {
                val bundle = Bundle()
                bundle.putString(GROUP_ID, groupId)
                bundle.putString(EXAM_ID, examId)
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        examId = arguments!!.getString(EXAM_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tg_data_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = MyAdapter()
        fetchData()
    }

    /**
     * Reloads the list for the status picked in the host's dialog.
     */
    fun updateStatus(value: Int) {
        status = value
        fetchData()
    }

    private fun fetchData() {
        // Each success clears dataSource before adding, so after a status change the list shows
        // only the new result and never a mix.
        HttpManager.getInstance().get(object : ExamUserListRequest(examId, status, 1) {
            override fun onExamUsersLoaded(list: List<TGExamUserBean>, filterList: ArrayList<ExamStatusOptionsBean>) {
                dataSource.clear()
                dataSource.addAll(list)
                recycler_view?.adapter?.notifyDataSetChanged()
                val host = activity
                // The activity is looked up when the response arrives; if the fragment has been
                // detached by then, activity is null, the check fails and the options are dropped.
                if (host is HandleExamStatusListener) {
                    host.onGetExamStatusData(filterList)
                }
            }

            override fun onGetfaild(msg: String) {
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
            holder.txtTitle.text = bean.userName
            holder.txtDesc.text = bean.score
            holder.txtStatus.text = bean.statusContent
            // Color.parseColor throws on a string it can't read; the catch only logs it and leaves
            // the text color as it was.
            if (!TextUtils.isEmpty(bean.statusColor)) {
                try {
                    holder.txtStatus.setTextColor(Color.parseColor(bean.statusColor))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The listener reads bean and examId from this bind, so a recycled row opens the
            // member it now shows.
            holder.itemView.setOnClickListener {
                ExamUserDetailActivity.showActivity(it.context, bean.userId, examId)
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
