/*
 * Pages through a training group's live sessions, either all of them or only the ones the user
 * manages. Pull-down reloads and pull-up loads more. mPage drives the paging: pull-down resets it
 * to 1, each successful load appends and advances it, and an empty later page turns pull-up off
 * until the next pull-down. A row opens its live through an app link. Where the bean allows, the
 * row can also be deleted after a confirm, by a direct form post that then drops the row from the
 * local list.
 */
package com.callato.caibeitv.fragment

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
import com.callato.caibeitv.entity.TGLiveBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.network.request.TGLiveListRequest
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils

import kotlinx.android.synthetic.main.fragment_t_g_list.*

/**
 * 培训群直播: page 0 lists all the group's lives, page 1 the ones the user manages (with delete).
 */
class TgLiveListFragment : BaseFragment() {

    // 0 requests "all", any other value "can_manage".
    private var mType = 0
    private var mGroupId = ""
    // Next page to request; reset to 1 on pull-down and advanced after each successful load.
    private var mPage = 1
    private val dataSource = ArrayList<TGLiveBean>()
    private val mAdapter = MyAdapter()
    // Set in onAttach, which casts the context and so requires an Activity host.
    lateinit var mContext: Activity

    companion object {
        const val GROUP_ID = "group_id"
        const val TAG = "tag"

        fun newInstance(tag: Int, groupId: String): TgLiveListFragment {
            return TgLiveListFragment().apply {
                val bundle = Bundle()
                bundle.putInt(TAG, tag)
                bundle.putString(GROUP_ID, groupId)
                arguments = bundle
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context as Activity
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
        // BOTH turns on both reload and paging; an empty later page narrows it to pull-down only.
        recycler_view.mode = PullToRefreshBase.Mode.BOTH
        recycler_view.refreshableView.layoutManager = LinearLayoutManager(mContext)
        recycler_view.refreshableView.adapter = mAdapter
        recycler_view.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(base: PullToRefreshBase<RecyclerView>?) {
                // Re-enables paging that an empty page may have turned off.
                recycler_view?.mode = PullToRefreshBase.Mode.BOTH
                mPage = 1
                fetchData()
            }

            override fun onPullUpToRefresh(base: PullToRefreshBase<RecyclerView>?) {
                fetchData()
            }
        })
        // There is no direct fetchData call here; the first load comes from this delayed refresh,
        // and the safe call covers a view destroyed within the 500 ms.
        recycler_view.postDelayed({ recycler_view?.setRefreshing() }, 500)
    }

    private fun fetchData() {
        HttpManager.getInstance().get(object : TGLiveListRequest(mGroupId, if (mType == 0) "all" else "can_manage", mPage) {
            override fun onGetSuc(list: List<TGLiveBean>) {
                // Stopping the indicator before anything else keeps it from spinning on, whichever
                // way the reply goes.
                recycler_view?.onRefreshComplete()
                // Only the first page clears the list and chooses between the list and the empty
                // view.
                if (mPage == 1) {
                    dataSource.clear()
                    recycler_view?.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
                    view_no_data?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                }
                // Trace: page 1 returns rows and mPage becomes 2; page 2 returns none, so pull-up
                // is disabled and mPage becomes 3 until a pull-down resets it.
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
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tg_live_list, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The position goes to bindView so delete can remove that index after the server
            // confirms.
            holder.bindView(dataSource[position], position)
        }

        override fun getItemCount(): Int {
            return dataSource.size
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val txtTitle: TextView = itemView.findViewById(R.id.txt_title)
        private val txtDesc: TextView = itemView.findViewById(R.id.txt_desc)
        private val txtTime: TextView = itemView.findViewById(R.id.txt_time)
        private val txtDelete: TextView = itemView.findViewById(R.id.txt_delete)

        fun bindView(bean: TGLiveBean, position: Int) {
            txtTitle.text = bean.title
            txtDesc.text = bean.introduction
            txtTime.text = bean.startTime
            txtDelete.visibility = if (bean.isDelete) View.VISIBLE else View.GONE
            txtDelete.setOnClickListener {
                // Delete runs only after the confirm button; cancel just closes the dialog.
                DialogUtils.showConfirmDialog(mContext, "确定要删除吗？",
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            delLive(bean.id, position)
                        })
            }
            itemView.setOnClickListener {
                // Opens the live through the app's own link handling, with the id appended to the
                // query.
                Utils.processUrlJump(mContext, "scydcaibei://live?id=" + bean.id)
            }
        }

        /**
         * 删除直播
         */
        fun delLive(liveId: String, position: Int) {
            val params = UrlParamsRequest()
            // The form carries the live's id under "lives" and the group under "cgroup".
            params.put("lives", liveId)
            params.put("cgroup", mGroupId)
            HttpManager.getInstance().post(object : JsonCallback(Constant.URL_POST_T_G_DELETE_LIVE, params) {
                override fun onSucceed(data: String?) {
                    // The position was captured at bind time; the check keeps removeAt in range if
                    // the list has since shrunk, and notifyDataSetChanged rebinds all rows with
                    // current positions.
                    if (position < dataSource.size) {
                        dataSource.removeAt(position)
                    }
                    mAdapter.notifyDataSetChanged()
                }

                override fun onFailure(errcode: Int, errmsg: String?) {
                    // On failure the row stays and only the server's message is shown.
                    ToastUtils.showSingletonToast(errmsg)
                }
            })
        }
    }
}
