/*
 * Shows a paged, pull-to-refresh list of training-group questions for one group id and list tag,
 * loaded through TGQuestionsRequest. onResume and refresh() put the list into its refreshing state
 * after 500 ms. A pull-down resets mPage to 1 and calls fetchData, while a pull-up calls fetchData
 * with the current mPage. Each response is appended to dataSource, the list shared by MyAdapter,
 * ViewHolder and the delete callback. Deleting a row posts DeleteQuestionsRequest and, on success,
 * removes the row at the position it was bound with.
 */
package com.callato.caibeitv.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.TrainingGroupQADataActivity
import com.callato.caibeitv.activity.TrainingGroupQuestionActivity
import com.callato.caibeitv.entity.TGQuestionsBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.DeleteQuestionsRequest
import com.callato.caibeitv.network.request.TGQuestionsRequest
import com.callato.caibeitv.ui.view.CircleImageView
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import kotlinx.android.synthetic.main.fragment_t_g_list.*

class TgQuestionListFragment : BaseFragment() {

    companion object {
        /**
         * The fragment argument holding the list tag.
         */
        const val ARG_TAG = "tag"
        /**
         * The fragment argument representing the group id.
         */
        const val GROUP_ID = "group_id"

        /**
         * Returns a new instance of this fragment for the given tag
         * and group id.
         */
        fun newInstance(tag: Int, groupId: String): TgQuestionListFragment {
            val args = Bundle()
            args.putInt(ARG_TAG, tag)
            args.putString(GROUP_ID, groupId)

            val fragment = TgQuestionListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // List tag forwarded to TGQuestionsRequest; it falls back to 0 when the argument is absent.
    private var mTag: Int = 0

    private var myAdapter: MyAdapter? = null
    // Next page to request. It starts at 1, is incremented after every successful response and is
    // reset to 1 by a pull-down.
    private var mPage = 1
    // Backing list for the adapter; it is cleared only when a page-1 response arrives, so a
    // refresh replaces the rows and a pull-up appends to them.
    private val dataSource = ArrayList<TGQuestionsBean>()
    private var mGroupId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! means this throws if the fragment was not built through newInstance.
        mTag = arguments!!.getInt(ARG_TAG, 0)
        mGroupId = arguments!!.getString(GROUP_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_t_g_list, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the question or data screens brings up the
        // refresh indicator again.
        recycler_view.postDelayed({
            recycler_view.setRefreshing()
        }, 500)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        myAdapter = MyAdapter()
        // BOTH enables pull-down refresh as well as pull-up loading of further pages.
        recycler_view.setMode(PullToRefreshBase.Mode.BOTH)
        recycler_view.refreshableView.adapter = myAdapter
        recycler_view.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Mode is restored to BOTH because an empty later page narrows it to
                // PULL_FROM_START.
                recycler_view?.post {
                    recycler_view.setMode(PullToRefreshBase.Mode.BOTH)
                    mPage = 1
                    fetchData()
                }
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // mPage already points one past the last loaded page, so this requests the next
                // one.
                fetchData()
            }
        })
    }


    // Lets a host reload the list; the null-safe call means nothing happens while the view does
    // not exist.
    fun refresh() {
        recycler_view?.postDelayed({ recycler_view.setRefreshing() }, 500)
    }

    // Builds a request from mGroupId, mTag and mPage as they are at call time. For example, after
    // pages 1 and 2 have loaded, mPage is 3. If a pull-up then returns an empty list, the mode
    // becomes PULL_FROM_START, mPage becomes 4 and no rows are added.
    private fun fetchData() {
        val request = object : TGQuestionsRequest(mGroupId, mTag, mPage) {
            override fun onGetSuc(list: List<TGQuestionsBean>) {
                recycler_view?.onRefreshComplete()
                // Only the first page decides between showing the list and showing the empty view.
                if (mPage == 1) {
                    if (list.size == 0) {
                        recycler_view?.visibility = View.GONE
                        view_no_data?.visibility = View.VISIBLE
                    } else {
                        recycler_view?.visibility = View.VISIBLE
                        view_no_data?.visibility = View.GONE
                    }
                    dataSource.clear()
                }
                // No more pages: only pull-down refresh stays enabled
                if (mPage > 1 && list.size == 0) {
                    recycler_view?.mode = PullToRefreshBase.Mode.PULL_FROM_START
                }
                // Incremented even when the page was empty.
                mPage++
                dataSource.addAll(list)
                myAdapter?.notifyDataSetChanged()
            }

            // mPage is left unchanged here, so the next pull asks for the same page again.
            override fun onGetfaild(msg: String?) {
                ToastUtils.getToast(msg).show()
                // On failure with rows already shown, only the refresh indicator is stopped and
                // the list stays visible; with no rows, the indicator is stopped and the empty
                // view is shown instead.
                if (dataSource.size > 0) { // 已经存在数据
                    recycler_view?.onRefreshComplete()
                } else {
                    recycler_view?.onRefreshComplete()
                    recycler_view?.visibility = View.GONE
                    view_no_data?.visibility = View.VISIBLE
                }
            }

        }
        HttpManager.getInstance().get(request)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Reads dataSource directly, and every change is followed by notifyDataSetChanged, which
    // rebinds all rows.
    inner class MyAdapter : RecyclerView.Adapter<ViewHolder>() {

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindView(dataSource[position], position)
        }

        override fun getItemCount(): Int {
            return dataSource.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_t_g_question,
                    parent,
                    false)
            return ViewHolder(view)
        }

    }

    // Looks up the row's child views once per holder so that binding only sets values on them.
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val view: View = itemView.findViewById(R.id.view)
        private val bottomView: View = itemView.findViewById(R.id.view_bottom)
        private val line1: View = itemView.findViewById(R.id.view_line_1)
        private val line2: View = itemView.findViewById(R.id.view_line_2)
        private val dataView: View = itemView.findViewById(R.id.view_data)
        private val deleteView: View = itemView.findViewById(R.id.view_delete)

        private val titleTxt: TextView
        private val commentTxt: TextView
        private val likeTxt: TextView
        private val txt_name: TextView
        private val img_user_head: CircleImageView

        init {
            titleTxt = itemView.findViewById(R.id.txt_title)
            commentTxt = itemView.findViewById(R.id.txt_comment)
            likeTxt = itemView.findViewById(R.id.txt_like)
            txt_name = itemView.findViewById(R.id.txt_name)
            img_user_head = itemView.findViewById(R.id.img_user_head)
        }

        /**
         * The top spacer shows only on the first row. The bottom bar shows when the question has
         * readable data or can be deleted. Because the delete branch runs last, line2 ends up
         * visible exactly when isDelete is true.
         */
        fun bindView(bean: TGQuestionsBean, position: Int) {
            if (position == 0) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
            if (!bean.isReadData && !bean.isDelete) {
                bottomView.visibility = View.GONE
                line1.visibility = View.GONE
            } else {
                bottomView.visibility = View.VISIBLE
                line1.visibility = View.VISIBLE
                if (!bean.isReadData) {
                    dataView.visibility = View.GONE
                    line2.visibility = View.GONE
                } else {
                    dataView.visibility = View.VISIBLE
                    line2.visibility = View.VISIBLE
                }
                if (!bean.isDelete) {
                    deleteView.visibility = View.GONE
                    line2.visibility = View.GONE
                } else {
                    deleteView.visibility = View.VISIBLE
                    line2.visibility = View.VISIBLE
                }
            }
            // A contentType of 1 shows the text in dark grey. Any other value shows a voice label
            // in the app colour.
            if (bean.contentType == 1) {
                titleTxt.text = bean.contextTxt
                titleTxt.setTextColor(Color.parseColor("#333333"))
            } else {
                titleTxt.text = "[语音]"
                titleTxt.setTextColor(Utils.color(R.color.app_1))
            }
            // The suffixes read "answers" and "likes" after the counts.
            commentTxt.text = bean.commentCount.toString() + "条回答"
            likeTxt.text = bean.likeCount.toString() + "赞"
            txt_name.text = bean.userName
            img_user_head.displayUrl(bean.avatarThumb, R.mipmap.ic_teacher_head)
            // Listeners are replaced on every bind, so they capture the bean and position of the
            // current binding.
            deleteView.setOnClickListener {
                // Asks for confirmation before deleting; the first listener only closes the
                // dialog, and the second one closes it and starts the deletion.
                DialogUtils.showConfirmDialog(activity,
                        "确定要删除吗？",
                        DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() },
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            deleteComment(bean.id, position)
                        })

            }

            dataView.setOnClickListener {
                // Opens the data screen for this question, while a tap elsewhere on the row opens
                // the question itself.
                TrainingGroupQADataActivity.start(dataView.context, mGroupId, bean.id)
            }

            itemView.setOnClickListener {
                TrainingGroupQuestionActivity.start(activity, mGroupId, bean.id)
            }

        }

        /**
         * Shows a progress dialog until the request answers. On success it removes the row at the
         * position captured at bind time, and the full notify then rebinds the remaining rows with
         * their shifted positions.
         */
        private fun deleteComment(commentId: String, position: Int) {
            val progress = DialogUtils.createProgressDialog(activity)
            progress.show()
            val request = object : DeleteQuestionsRequest(mGroupId, commentId) {
                override fun onSubmitSuc() {
                    progress.dismiss()
                    LogUtils.d("jdoe", "position ==" + position)
                    dataSource.removeAt(position)
                    myAdapter?.notifyDataSetChanged()
                }

                // On failure the row stays in the list and the server message is shown.
                override fun onSubmitfail(msg: String) {
                    progress.dismiss()
                    ToastUtils.showToast(msg)
                }

            }
            HttpManager.getInstance().post(request)
        }

    }


}
