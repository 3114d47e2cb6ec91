/*
 * Pages through a training group's exams or questionnaires, either all of them or only the ones
 * the user manages. Pull-down reloads and pull-up loads more. mPage drives the paging: pull-down
 * resets it to 1, each successful load appends and advances it, and an empty later page turns
 * pull-up off until the next reload. Rows open the item, its data screen and, where the bean
 * allows, delete or send scores. Those two actions go through top-level listeners that reach back
 * into the ViewHolder for the fragment's context and its requests.
 */
package com.callato.caibeitv.fragment

import android.app.Dialog
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.ExaminationDetailActivity
import com.callato.caibeitv.activity.TrainingGroupExamDataActivity
import com.callato.caibeitv.entity.TGQuestionnairesBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.DeleteExamRequest
import com.callato.caibeitv.network.request.ExamReleaseCallback
import com.callato.caibeitv.network.request.QuestionnaireListRequest
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.ToastUtils

import kotlinx.android.synthetic.main.fragment_t_g_list.*

/**
 * 培训群考试/问卷 (kind 0 exams, 1 questionnaires): page 0 lists all, page 1 the ones the user
 * manages, where an exam's scores can be sent and an item deleted.
 */
class TgExaminationListFragment : BaseFragment() {

    // Page selector from TAG: 0 requests "all", any other value "can_manage", where exams also
    // show the send button.
    private var mType = 0
    // 0 for exams, 1 for questionnaires; the requests map it to their own numbering.
    private var mKind = 0
    private var mGroupId = ""
    // Next page to request; starts at 1 and is reset to 1 on each pull-down.
    private var mPage = 1
    private val dataSource = ArrayList<TGQuestionnairesBean>()
    // Created with the fragment, before any view exists, so callbacks can notify it without going
    // through recycler_view.
    private val mAdapter = MyAdapter()
    // Set in onAttach; the ViewHolder and the top-level listeners open activities and dialogs with
    // it.
    lateinit var mContext: Activity

    companion object {
        const val GROUP_ID = "group_id"
        const val TAG = "tag"
        const val KIND = "kind"

        fun newInstance(tag: Int, kind: Int, groupId: String): TgExaminationListFragment {
            return TgExaminationListFragment().apply {
                val bundle = Bundle()
                bundle.putInt(TAG, tag)
                bundle.putInt(KIND, kind)
                bundle.putString(GROUP_ID, groupId)
                arguments = bundle
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast requires the host to be an Activity and throws otherwise.
        mContext = context as Activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mType = arguments!!.getInt(TAG, 0)
        mKind = arguments!!.getInt(KIND, 0)
        mGroupId = arguments!!.getString(GROUP_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_t_g_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // BOTH enables pull-down reload and pull-up paging; a later empty page narrows it.
        recycler_view.mode = PullToRefreshBase.Mode.BOTH
        recycler_view.refreshableView.layoutManager = LinearLayoutManager(mContext)
        recycler_view.refreshableView.adapter = mAdapter
        recycler_view.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(base: PullToRefreshBase<RecyclerView>?) {
                // Restores pull-up paging that an empty page may have switched off.
                recycler_view?.mode = PullToRefreshBase.Mode.BOTH
                mPage = 1
                fetchData()
            }

            override fun onPullUpToRefresh(base: PullToRefreshBase<RecyclerView>?) {
                // Loads the page mPage currently holds, which the last success has already
                // advanced.
                fetchData()
            }
        })
        // onViewCreated does not call fetchData; the first load starts from this delayed refresh,
        // and the safe call covers a view destroyed before the 500 ms pass.
        recycler_view.postDelayed({ recycler_view?.setRefreshing() }, 500)
    }

    /**
     * The request's kind is 1 for questionnaires and 2 for exams.
     */
    private fun fetchData() {
        // Example: mType 1 with mKind 0 requests "can_manage" with kind 2, the managed exams.
        val filterType = if (mType == 0) "all" else "can_manage"
        HttpManager.getInstance().get(object : QuestionnaireListRequest(mGroupId, filterType, if (mKind == 1) 1 else 2, mPage) {
            override fun onGetSuc(list: List<TGQuestionnairesBean>) {
                // The refresh indicator is stopped first on both success and failure, so it does
                // not keep spinning after a reply.
                recycler_view?.onRefreshComplete()
                // Only page 1 clears the rows and switches between the list and the empty view;
                // later pages only append.
                if (mPage == 1) {
                    dataSource.clear()
                    recycler_view?.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
                    view_no_data?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                }
                // An empty later page means no more items, so pull-up is turned off until a
                // pull-down sets BOTH again. Trace: page 1 returns 10 rows and mPage becomes 2;
                // page 2 returns none, the mode becomes PULL_FROM_START and mPage becomes 3.
                if (mPage > 1 && list.isEmpty()) {
                    recycler_view?.mode = PullToRefreshBase.Mode.PULL_FROM_START
                }
                mPage++
                dataSource.addAll(list)
                mAdapter.notifyDataSetChanged()
            }

            override fun onGetfaild(msg: String) {
                recycler_view?.onRefreshComplete()
                ToastUtils.showSingletonToast(msg)
            }
        })
    }

    inner class MyAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tg_exam_list, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Passing position lets the delete listener remove that index once the server
            // confirms.
            holder.bindView(dataSource[position], position)
        }

        override fun getItemCount(): Int {
            return dataSource.size
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Exposes the outer fragment to the top-level click listeners, which reach mContext
         * through it.
         */
        val fragment = this@TgExaminationListFragment
        private val txtTitle: TextView = itemView.findViewById(R.id.txt_title)
        private val txtDesc: TextView = itemView.findViewById(R.id.txt_desc)
        private val txtData: TextView = itemView.findViewById(R.id.txt_data)
        private val txtSend: TextView = itemView.findViewById(R.id.txt_send)
        private val txtDelete: TextView = itemView.findViewById(R.id.txt_delete)

        fun bindView(bean: TGQuestionnairesBean, position: Int) {
            txtTitle.text = bean.title
            txtDesc.text = bean.introduction
            // The data link, send and delete buttons are shown per row, from the bean's flags and
            // the page and kind.
            txtData.visibility = if (bean.isReadData) View.VISIBLE else View.GONE
            txtData.setOnClickListener {
                // bean.id!! throws when the item has no id.
                TrainingGroupExamDataActivity.start(mContext, mGroupId, bean.id!!)
            }
            // Scores are sent for exams only.
            txtSend.visibility = if (mKind == 0 && mType == 1) View.VISIBLE else View.GONE
            // A new listener on each bind keeps the bean and position of the item the row now
            // shows.
            txtSend.setOnClickListener(SendClickListener(this, bean))
            txtDelete.visibility = if (bean.isDelete) View.VISIBLE else View.GONE
            txtDelete.setOnClickListener(ExamDeleteClickListener(this, bean, position))
            itemView.setOnClickListener {
                ExaminationDetailActivity.openExamById(null, mContext, bean.id)
            }
        }

        /**
         * 删除试卷/问卷
         */
        fun delExamPaper(examId: String, position: Int) {
            // Uses the same 1/2 kind mapping as fetchData; on success the row is removed locally
            // instead of reloading the page.
            HttpManager.getInstance().post(object : DeleteExamRequest(mGroupId, examId, if (mKind == 1) 1 else 2) {
                override fun onSubmitSuc() {
                    // The guard keeps removeAt from throwing when the list has shrunk below the
                    // position captured at bind time, e.g. after a pull-down reload. The full
                    // notifyDataSetChanged then rebinds every row with current positions.
                    if (position < dataSource.size) {
                        dataSource.removeAt(position)
                    }
                    mAdapter.notifyDataSetChanged()
                }

                override fun onSubmitfail(msg: String) {
                    ToastUtils.showSingletonToast(msg)
                }
            })
        }

        /**
         * 发送成绩
         */
        fun sendExamScore(bean: TGQuestionnairesBean) {
            // The progress dialog is handed to the callback, which dismisses it on both success
            // and failure.
            val dialog = DialogUtils.createProgressDialog(mContext)
            dialog.show()
            // bean.id!! throws before any request is made if the item has no id.
            HttpManager.getInstance().post(ExamSubmitCallback(dialog, bean, bean.id!!))
        }
    }
}

/**
 * Description 删除试卷监听
 */
class ExamDeleteClickListener(private val holder: TgExaminationListFragment.ViewHolder,
                              private val bean: TGQuestionnairesBean,
                              private val position: Int) : View.OnClickListener {
    /**
     * Deletion runs only from the confirm button; the cancel button just closes the dialog.
     */
    override fun onClick(v: View) {
        DialogUtils.showConfirmDialog(holder.fragment.mContext, "确定要删除吗？",
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    // id!! throws here if the item has no id; the position is the one captured at
                    // bind time.
                    holder.delExamPaper(bean.id!!, position)
                })
    }

}

/**
 * Description 发送成绩监听
 */
class SendClickListener(private val holder: TgExaminationListFragment.ViewHolder, private val bean: TGQuestionnairesBean) : View.OnClickListener {

    override fun onClick(v: View) {
        // ExamSubmitCallback sets isSend on this same bean object, so after one successful send a
        // click only shows the toast and sends nothing.
        if (bean.isSend) {
            ToastUtils.showSingletonToast("已发送过成绩")
            return
        }
        DialogUtils.showConfirmDialog(holder.fragment.mContext, "确定发送吗？",
                DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() },
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    holder.sendExamScore(bean)
                })
    }

}

/**
 * Description 试卷数据提交
 */
class ExamSubmitCallback(private val dialog: Dialog, private val bean: TGQuestionnairesBean, examId: String) : ExamReleaseCallback(examId) {
    /**
     * 发送成功
     */
    override fun onSubmitSuc() {
        // Dismissed first on both paths, so the progress dialog does not outlive the request.
        dialog.dismiss()
        ToastUtils.showSingletonToast("发送成功")
        // Marks the shared bean so SendClickListener refuses a second send while this bean stays
        // in the list; a reload replaces the beans with new ones.
        bean.isSend = true
    }

    /**
     * 发送失败
     */
    override fun onSubmitfail(msg: String) {
        dialog.dismiss()
        ToastUtils.showToast(msg)
    }

}
