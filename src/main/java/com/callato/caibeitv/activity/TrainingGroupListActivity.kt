/*
 * onCreate sets the title and the row layout, then starts a load. ListBaseActivity calls fetchData
 * for the page in mPage. Each TgList response either resets the list (page 1), appends a page, or
 * marks the end by limiting pulls to refresh only. Tapping a row opens the group's main screen for
 * result. Any return from that screen triggers postRequestData again.
 */
package com.callato.caibeitv.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.TGListBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.TgList
import com.callato.caibeitv.utils.ToastUtils

/**
 * 培训群列表: the user's training groups (last message, members, unfinished tasks), paged; a group
 * opens its main screen, and the list reloads when that screen returns.
 */
class TrainingGroupListActivity : ListBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("培训群")
        // Rows are created from ViewHolder by class, through ListBaseActivity's adapter.
        setAdapter(R.layout.item_training_group_list, ViewHolder::class.java)
        postRequestData()
    }

    override fun fetchData() {
        // mPage is the page being asked for; it advances only after a non-empty page arrives.
        HttpManager.getInstance().get(object : TgList(mPage) {
            override fun onListLoaded(list: ArrayList<TGListBean>) {
                refreshComplete()
                // Page 1 is a fresh load, so old rows are dropped and pulling up for more is
                // enabled again. Example: page 1 brings 10 groups, so mData holds 10 and mPage
                // becomes 2.
                if (mPage == 1) {
                    mData.clear()
                    setRefreshMode(PullToRefreshBase.Mode.BOTH)
                }
                // An empty page ends paging by allowing only pull-to-refresh, and mPage stays put.
                // Example: page 2 comes back empty, so the mode becomes PULL_FROM_START and mPage
                // is still 2. An empty first page leaves the list cleared.
                if (list.isEmpty()) {
                    setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START)
                } else {
                    mData.addAll(list)
                    mPage++
                }
                notifyDataSetChanged()
            }

            override fun onGetFail(msg: String) {
                ToastUtils.showSingletonToast(msg)
                // refreshComplete runs on failure too, so the pull indicator is stopped either
                // way.
                refreshComplete()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list reloads whatever resultCode the group screen returned.
        if (requestCode == REQUEST_GROUP) {
            postRequestData()
        }
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val txtTitle: TextView = itemView.findViewById(R.id.txt_title)
        val txtDesc: TextView = itemView.findViewById(R.id.txt_desc)
        val txtCount: TextView = itemView.findViewById(R.id.txt_count)

        override fun bindView(bean: Any, position: Int) {
            if (bean is TGListBean) {
                txtTitle.text = bean.title
                txtDesc.text = bean.im_group_last_message
                txtCount.text = bean.member_count.toString() + "人  未完成任务 " + bean.unfinished_task_count
                itemView.setOnClickListener {
                    // The row's context is cast to Activity because the group screen is started
                    // for result with REQUEST_GROUP, which onActivityResult matches.
                    TrainingGroupMainActivity.showActivity(itemView.context as Activity, bean.id, REQUEST_GROUP)
                }
            }
        }
    }

    companion object {
        private const val REQUEST_GROUP = 1001
    }
}
