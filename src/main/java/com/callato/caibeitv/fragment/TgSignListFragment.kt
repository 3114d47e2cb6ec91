/*
 * Shows a paged, pull-to-refresh list of one group's sign-in items, loaded with either the "all"
 * or the "can_manage" scope depending on the mode argument. fetchData requests the current page,
 * and its callback either replaces the list (page 1) or appends to it, then advances page and
 * redraws MyAdapter. Pull-down resets page to 1 before fetching, and pull-up fetches the next
 * page. A delete goes from a confirm dialog to a delete request, which posts the removed bean on
 * EventBus. onEventMainThread, registered only between onResume and onPause, then drops the
 * matching row by id.
 */
package com.callato.caibeitv.fragment

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.TGSignDataActivity
import com.callato.caibeitv.activity.TrainingGroupCheckInActivity
import com.callato.caibeitv.entity.SignDetailBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.GroupSignDeleteRequest
import com.callato.caibeitv.network.request.GroupSignListRequest
import com.callato.caibeitv.ui.view.ImageTextMixView
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.ToastUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TgSignListFragment : BaseFragment() {
    /**
     * A mode of 0 requests "all", and any other value requests "can_manage"; it comes from ARG_TAG
     * in onCreate.
     */
    private var mode: Int = 0
    /**
     * The next page to request, counted from 1. Pull-down sets it back to 1, and every successful
     * response increments it, even an empty one.
     */
    private var page: Int = 1
    private var adapter: MyAdapter? = null
    private var groupId: String = ""
    /**
     * The list shared by MyAdapter; the positions given to bindView and deleteSign index into it.
     */
    private val dataSource = ArrayList<SignDetailBean>()

    companion object {
        const val ARG_TAG = "tag"
        const val GROUP_ID = "group_id"
        // Both values go into the arguments bundle, which onCreate reads with !!, so the fragment
        // must be created through this method or given the same keys.
        fun newInstance(tag: Int, groupId: String): TgSignListFragment {
            val args = Bundle()
            args.putInt(ARG_TAG, tag)
            args.putString(GROUP_ID, groupId)
            val fragment = TgSignListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private fun fetchData() {
        // The scope string is chosen here from mode; page is read at call time, not when the
        // callback runs.
        val request = object : GroupSignListRequest(groupId, if (mode == 0) "all" else "can_manage", page) {
            override fun onGetSignList(beans: ArrayList<SignDetailBean>) {
                // The spinner is stopped first on every successful response, whatever page it was.
                view?.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)?.onRefreshComplete()
                // Page 1 is a fresh load: the empty view is toggled, and old rows are cleared
                // before the new ones are added, so a refresh replaces the list instead of
                // appending to it.
                if (page == 1) {
                    if (beans.isEmpty()) {
                        //没有数据
                        view?.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)?.visibility = View.GONE
                        view?.findViewById<LinearLayout>(R.id.view_no_data)?.visibility = View.VISIBLE
                    } else {
                        view?.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)?.visibility = View.VISIBLE
                        view?.findViewById<LinearLayout>(R.id.view_no_data)?.visibility = View.GONE
                    }
                    dataSource.clear()
                }
                // An empty later page marks the end of the data. Switching to PULL_FROM_START
                // turns off pull-up until pull-down restores BOTH.
                if (page > 1 && beans.isEmpty()) {
                    view?.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)?.mode = PullToRefreshBase.Mode.PULL_FROM_START
                }
                // For example, a first load with page 1 that returns 10 rows leaves page at 2, so
                // the next pull-up asks for page 2.
                this@TgSignListFragment.page++
                dataSource.addAll(beans)
                adapter?.notifyDataSetChanged()
            }

            // On failure, page is not advanced, so a retry asks for the same page again. Existing
            // rows stay on screen, and the empty view appears only when nothing has loaded yet.
            override fun onGetFail(msg: String) {
                ToastUtils.getToast(msg).show()
                // 若列表有数据则不切换界面
                if (dataSource.size > 0) {
                    view?.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)?.onRefreshComplete()
                } else {
                    view?.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.view_no_data)?.visibility = View.VISIBLE
                }
            }
        }
        HttpManager.getInstance().get(request)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment has no arguments bundle.
        this.mode = arguments!!.getInt(ARG_TAG, 0)
        this.groupId = arguments!!.getString(GROUP_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_t_g_list, container, false)
    }

    /**
     * Receives the bean posted by deleteSign. The match is by id, so an equal id on a different
     * instance still removes the row; with no match the list is only redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(signDetailBean: SignDetailBean) {
        val bean = dataSource.firstOrNull { it.id == signDetailBean.id }
        bean?.let {
            dataSource.remove(it)
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        // Events posted while the fragment is paused are not delivered here.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Registration happens on every resume, matching the unregister in onPause.
        EventBus.getDefault().register(this)
        // The delay of 500 ms lets the view settle before it is put into the refreshing state.
        view?.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)?.postDelayed({
            view?.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)?.setRefreshing()
        }, 500)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = MyAdapter()
        // BOTH allows pull-down to reload and pull-up to load more.
        view.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).mode = PullToRefreshBase.Mode.BOTH
        view.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).refreshableView.adapter = adapter
        view.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase<RecyclerView>?) {
                // Posting defers the work to the UI thread's queue. Restoring BOTH re-enables
                // pull-up if an earlier empty page had turned it off.
                view.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)?.post {
                    view.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)?.mode = PullToRefreshBase.Mode.BOTH
                    page = 1
                    fetchData()
                }
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Pull-up keeps the current page value, so it appends the next page.
                fetchData()
            }
        })
    }

    private fun deleteSign(signItem: String, position: Int) {
        // The progress dialog stays up until one of the two callbacks dismisses it.
        var dialog: Dialog = DialogUtils.createProgressDialog(activity)
        dialog.show()
        HttpManager.getInstance().post(object : GroupSignDeleteRequest(groupId, signItem) {
            override fun onDeleteSuc() {
                dialog.dismiss()
                LogUtils.d("signdebug", "position ==" + position)
                // Posts the row at the position captured when the item was bound;
                // onEventMainThread then removes it by id and refreshes the adapter.
                EventBus.getDefault().post(dataSource[position])
            }

            override fun onDeleteFail(msg: String) {
                dialog.dismiss()
                ToastUtils.showToast(msg);
            }
        })
    }

    private fun showDeleteConfirmDialog(signItem: String, position: Int) {
        // The first listener only closes the dialog; the second closes it and then starts the
        // delete.
        DialogUtils.showConfirmDialog(activity as Activity, getString(R.string.delete_comment)
                , { di, _ ->
            run {
                di.dismiss()
            }
        }) { di, _ ->
            run {
                di.dismiss()
                deleteSign(signItem, position)
            }
        }
    }

    /**
     * Reads dataSource directly, so every change to the list must be followed by
     * notifyDataSetChanged, as the callbacks do.
     */
    inner class MyAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindView(dataSource[position], position)
        }

        override fun getItemCount(): Int {
            return dataSource.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_t_g_sign, parent, false)
            return ViewHolder(view)
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: ImageTextMixView = itemView.findViewById(R.id.txt_title)
        private val startTimeView: TextView = itemView.findViewById(R.id.txt_start_time)
        private val endTimeView: TextView = itemView.findViewById(R.id.txt_end_time)
        private val locationView: TextView = itemView.findViewById(R.id.txt_location)
        private val bottomView: View = itemView.findViewById(R.id.view_bottom)
        private val dataView: View = itemView.findViewById(R.id.view_data)
        private val line2View: View = itemView.findViewById(R.id.view_line_2)
        private val deleteView: View = itemView.findViewById(R.id.view_delete)

        /**
         * Holders are recycled, so listeners are set again on each bind, and every branch sets its
         * visibility explicitly so no state carries over from an earlier row.
         */
        fun bindView(bean: SignDetailBean, position: Int) {
            titleView.setText(bean.title)
            itemView.setOnClickListener {
                TrainingGroupCheckInActivity.startActivity(activity, groupId, bean.id)
            }
            // Statuses 1 and 2 share the not-signed icon, 3 shows the signed icon, 4 shows the
            // expired icon, and any other value clears the image.
            when (bean.status) {
                1,2 -> run {
                    titleView.setImageDrawable(R.mipmap.x_message_not_sign_in)
                }
                3 -> run {
                    titleView.setImageDrawable(R.mipmap.x_message_sign_in)
                }
                4 -> run {
                    titleView.setImageDrawable(R.mipmap.x_message_expired)
                }
                else -> run {
                    titleView.clearImage()
                }
            }
            startTimeView.text = getString(R.string.start_time, bean.start_date)
            endTimeView.text = getString(R.string.end_time, bean.end_date)
            if (bean.check_location) {
                locationView.visibility = View.VISIBLE
                // The address and the name are joined with no separator.
                locationView.text = bean.location_address + bean.location_name
            } else {
                locationView.visibility = View.GONE
            }
            // The bottom bar is hidden only when neither action is allowed. For example,
            // can_delete true with can_read_data false shows the bar with only the delete button
            // and no divider.
            if (!bean.can_delete && !bean.can_read_data) {
                bottomView.visibility = View.GONE
            } else {
                bottomView.visibility = View.VISIBLE
                if (bean.can_read_data) {
                    dataView.visibility = View.VISIBLE
                    dataView.setOnClickListener {
                        TGSignDataActivity.start(activity, groupId, bean.id)
                    }
                } else {
                    dataView.visibility = View.GONE
                }
                if (bean.can_delete) {
                    deleteView.visibility = View.VISIBLE
                    deleteView.setOnClickListener {
                        showDeleteConfirmDialog(bean.id, position)
                    }
                } else {
                    deleteView.visibility = View.GONE
                }
                // The second divider appears only when both buttons are visible.
                if (bean.can_read_data && bean.can_delete) {
                    line2View.visibility = View.VISIBLE
                } else {
                    line2View.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
