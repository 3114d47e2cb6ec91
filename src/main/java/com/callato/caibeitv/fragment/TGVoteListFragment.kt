/*
 * Shows a paged, pull-to-refresh list of one group's votes, filtered to either all votes or only
 * those the user can manage, and lets the user open a vote, view its data or delete it. Each
 * refresh or pull-up calls fetchData, which requests the page in mPage; its callbacks replace or
 * extend dataSource, advance mPage and switch between the list and the empty view. MyAdapter and
 * ViewHolder read dataSource directly and bind each item's vote button, status icon and action
 * row. Deleting goes through a confirm dialog and a delete request, then an EventBus post that
 * onEventMainThread handles while the fragment is registered between onResume and onPause.
 */
package com.callato.caibeitv.fragment

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.TGVoteDataActivity
import com.callato.caibeitv.activity.TGVoteDetailActivity
import com.callato.caibeitv.entity.VoteListItemBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.DeleteGroupVoteCallback
import com.callato.caibeitv.network.request.VoteListRequest
import com.callato.caibeitv.ui.view.ImageTextMixView
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.ToastUtils

import kotlinx.android.synthetic.main.fragment_t_g_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TGVoteListFragment : BaseFragment() {

    /**
     * Selects the list filter that fetchData sends: 0 requests "all", and any other value requests
     * "can_manage".
     */
    private var mType = 0
    private var mGroupId = ""
    /**
     * The next page to request. It starts at 1, returns to 1 on every pull-down, and rises by one
     * after each successful load, even an empty one.
     */
    private var mPage = 1
    /**
     * Backing list shared by the adapter and the request callbacks. Only a successful page-1 load
     * clears it; later pages append to it.
     */
    private val dataSource = ArrayList<VoteListItemBean>()
    private var mAdapter: MyAdapter? = null

    companion object {
        const val GROUP_ID = "group_id"
        const val TAG = "tag"

        /**
         * Puts the filter value and the group id into the arguments that onCreate reads back. A
         * fragment created without these arguments fails at the `!!` in onCreate.
         */
        fun newInstance(tag: Int, groupId: String): TGVoteListFragment {
            return TGVoteListFragment().apply {
                val bundle = Bundle()
                bundle.putInt(TAG, tag)
                bundle.putString(GROUP_ID, groupId)
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mType = arguments!!.getInt(TAG, 0)
        mGroupId = arguments!!.getString(GROUP_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_t_g_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter = MyAdapter()
        // BOTH allows pulling from either end. fetchData narrows this to PULL_FROM_START once an
        // empty later page arrives.
        recycler_view.mode = PullToRefreshBase.Mode.BOTH
        val recycleView = recycler_view.refreshableView
        recycleView.adapter = mAdapter
        recycler_view.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            // Pulled from the start: reload from the first page
            override fun onPullDownToRefresh(base: PullToRefreshBase<RecyclerView>?) {
                // Restoring BOTH together with the page reset means a pull-down turns loading-more
                // back on after the end of the list was reached.
                recycler_view?.post(object : Runnable {
                    override fun run() {
                        recycler_view?.mode = PullToRefreshBase.Mode.BOTH
                        mPage = 1
                        fetchData()
                    }
                })
            }

            // Pulled from the end: load the next page
            override fun onPullUpToRefresh(base: PullToRefreshBase<RecyclerView>?) {
                fetchData()
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // While paused the fragment is unregistered, so a delete event posted during that time
        // does not reach onEventMainThread.
        EventBus.getDefault().register(this)
        // The 500 ms delay gives the view time to lay out before setRefreshing() starts the refresh
        // that loads the first page.
        recycler_view?.postDelayed(object : Runnable {
            override fun run() {
                recycler_view?.setRefreshing()
            }
        }, 500)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: VoteListItemBean) {
        // Only the first item with a matching id is removed. If no item matches, find yields null,
        // nothing is removed and the adapter is still notified.
        val mTarget = dataSource.find { it.id == bean.id }
        dataSource.remove(mTarget)
        mAdapter?.notifyDataSetChanged()
    }

    private fun fetchData() {
        // The request carries the current mPage, so the response callbacks below must be the only
        // place that advances it.
        val voteListRequest = object : VoteListRequest(mGroupId, if (mType == 0) "all" else "can_manage", mPage) {
            override fun onGetFail(msg: String) {
                ToastUtils.getToast(msg).show()
                // On failure the loaded items stay on screen and mPage is not advanced, so the
                // next pull retries the same page. The empty view replaces the list only when
                // nothing has been loaded.
                if (dataSource.size > 0) {
                    recycler_view?.onRefreshComplete()
                } else {
                    recycler_view?.onRefreshComplete()
                    recycler_view?.visibility = View.GONE
                    view_no_data?.visibility = View.VISIBLE
                }
            }

            override fun onGetSuc(list: List<VoteListItemBean>) {
                recycler_view?.onRefreshComplete()
                // Only a page-1 result decides between the list and the empty view, and it clears
                // the old items before adding, so a refresh replaces the items instead of
                // duplicating them.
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
                // An empty later page means there is no more data. Narrowing the mode turns off
                // pull-up until a pull-down restores BOTH.
                if (mPage > 1 && list.size == 0) {
                    recycler_view?.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                }
                // This runs even for an empty page. For example, an empty page 3 leaves mPage at
                // 4, but pull-up is already off and a pull-down resets mPage to 1.
                mPage++
                dataSource.addAll(list)
                mAdapter?.notifyDataSetChanged()
            }
        }
        HttpManager.getInstance().get(voteListRequest)
    }

    /**
     * Binds items straight from the fragment's dataSource. Every change elsewhere calls
     * notifyDataSetChanged and never an item-level notification.
     */
    inner class MyAdapter : RecyclerView.Adapter<ViewHolder>() {

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindView(dataSource[position], position)
        }

        override fun getItemCount(): Int {
            return dataSource.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_t_g_vote, parent, false)
            return ViewHolder(view)
        }

    }

    inner class ViewHolder : RecyclerView.ViewHolder {

        private val txtTitle: ImageTextMixView
        private val txtEndTime: TextView
        private val tvVote: TextView
        private val viewData: View
        private val viewLine: View
        private val viewDelete: View
        private val viewBottom: View

        constructor(itemView: View) : super(itemView) {
            txtTitle = itemView.findViewById(R.id.txt_title)
            txtEndTime = itemView.findViewById(R.id.txt_end_time)
            tvVote = itemView.findViewById(R.id.tv_vote)
            viewData = itemView.findViewById(R.id.view_data)
            viewLine = itemView.findViewById(R.id.view_line_2)
            viewDelete = itemView.findViewById(R.id.view_delete)
            viewBottom = itemView.findViewById(R.id.view_bottom)
        }

        /**
         * Holders are recycled, so every branch below sets visibility explicitly. The data and
         * delete listeners are set only on the branches that make those views visible.
         */
        fun bindView(bean: VoteListItemBean, position: Int) {
            txtTitle.text = bean.title
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    TGVoteDetailActivity.startActivity(activity, mGroupId, bean.id)
                }
            })
            // The visibility is reset first because the else branch below may have hidden the
            // button for an earlier item. Type 1 gives an enabled vote button, 2 a disabled
            // finished label, 3 a disabled vote button, and any other value hides it.
            tvVote.visibility = View.VISIBLE
            when (bean.vote_button_type) {
                1 -> {
                    tvVote.text = getString(R.string.vote)
                    tvVote.isEnabled = true
                }
                2 -> {
                    tvVote.text = getString(R.string.vote_finish)
                    tvVote.isEnabled = false
                }
                3 -> {
                    tvVote.text = getString(R.string.vote)
                    tvVote.isEnabled = false
                }
                else -> {
                    tvVote.visibility = View.GONE
                }
            }
            // Status 3 shows the ended icon and 2 the ongoing icon. Any other status clears the
            // image so that a recycled row does not keep the previous item's icon.
            when (bean.status) {
                3 -> {
                    txtTitle.setImageDrawable(R.mipmap.x_message_end)
                }
                2 -> {
                    txtTitle.setImageDrawable(R.mipmap.x_message_ongoing)
                }
                else -> {
                    txtTitle.clearImage()
                }
            }
            txtEndTime.text = getString(R.string.vote_end_time, bean.end_date)
            // The bottom row appears when the item allows either action. The divider line shows
            // only when both actions are present.
            if (bean.can_delete || bean.can_read_data) {
                viewBottom.visibility = View.VISIBLE
                if (bean.can_read_data) {
                    viewData.visibility = View.VISIBLE
                    viewData.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            TGVoteDataActivity.start(activity, mGroupId, bean.id)
                        }
                    })
                } else {
                    viewData.visibility = View.GONE
                }
                if (bean.can_delete) {
                    viewDelete.visibility = View.VISIBLE
                    viewDelete.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // The bound position is captured here and logged when the delete
                            // succeeds.
                            showDeleteConfirmDialog(bean.id, position)
                        }
                    })
                } else {
                    viewDelete.visibility = View.GONE
                }
                if (bean.can_read_data && bean.can_delete) {
                    viewLine.visibility = View.VISIBLE
                } else {
                    viewLine.visibility = View.GONE
                }
            } else {
                viewBottom.visibility = View.GONE
            }

        }
    }


    /**
     * The cancel button only dismisses the dialog through DismissListener. The confirm button
     * dismisses it and then starts deleteVote.
     */
    private fun showDeleteConfirmDialog(voteId: String, position: Int) {
        DialogUtils.showConfirmDialog(
                activity as Activity,
                getString(R.string.delete_comment),
                DismissListener,
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    deleteVote(voteId, position)
                }
        )
    }

    private fun deleteVote(voteId: String, position: Int) {
        // The progress dialog stays up for the whole request and is dismissed in both the failure
        // and the success callback.
        val progressDialog = DialogUtils.createProgressDialog(activity)
        progressDialog.show()
        val request: DeleteGroupVoteCallback = object : DeleteGroupVoteCallback(mGroupId, voteId) {
            override fun onDeleteFailed(msg: String) {
                progressDialog.dismiss()
                ToastUtils.showToast(msg)
            }

            override fun onDeleteSucceeded() {
                progressDialog.dismiss()
                LogUtils.d("jdoe", "position ==" + position)
                // Only a bean with the deleted id is posted; onEventMainThread then removes the
                // item whose id matches, so the list refreshes through the same path other
                // subscribers see.
                EventBus.getDefault().post(VoteListItemBean().apply { id = voteId })
            }

        }
        HttpManager.getInstance().post(request)
    }

    /**
     * Keeps no state, so one shared object serves every confirm dialog.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

    }
}
