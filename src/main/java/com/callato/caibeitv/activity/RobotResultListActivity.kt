/*
 * Shows the training results of one scene as a paged, pull-to-refresh list. start puts the scene
 * id into the intent, and onCreate reads it back, installs ViewHolder for the row layout and
 * triggers the first load with postRequestData. fetchData requests page mPage for that scene. The
 * success callback merges the page into mData, and the failure callback shows the message; both
 * end the refreshing state. Tapping a row opens the result screen for that row's id.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.RobotTrainingResultListBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.RobotTrainingResultRequest
import com.callato.caibeitv.utils.ToastUtils

class RobotResultListActivity : ListBaseActivity() {
    private var sceneId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText(getString(R.string.robot_task_result))
        setAdapter(R.layout.item_robot_result_list_view, ViewHolder::class.java)
        // Expects the extra set by start; the field is a non-null String.
        sceneId = intent.getStringExtra(SCENE_ID)
        postRequestData()
    }

    override fun fetchData() {
        super.fetchData()
        HttpManager.getInstance().get(object : RobotTrainingResultRequest(sceneId, mPage) {
            override fun onGetSuc(list: List<RobotTrainingResultListBean>) {
                refreshComplete()
                // The first page discards old rows and re-enables pulling up, since an earlier
                // empty page may have switched it off.
                if (mPage == 1) {
                    mData.clear()
                    setRefreshMode(PullToRefreshBase.Mode.BOTH)
                }
                // Example: page 1 returns 10 items, so mData holds 10 and mPage becomes 2. An
                // empty page 2 then leaves mPage at 2 and allows only pull-down.
                if (list.isEmpty()) {
                    setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START)
                } else {
                    mData.addAll(list)
                    mPage++
                }
                notifyDataSetChanged()
            }

            // mPage and mData stay unchanged, so the next pull retries the same page.
            override fun onGetFail(msg: String) {
                ToastUtils.showSingletonToast(msg)
                refreshComplete()
            }
        })
    }


    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        val tv_duration: TextView = itemView.findViewById(R.id.tv_duration)
        val tv_score: TextView = itemView.findViewById(R.id.tv_score)

        override fun bindView(bean: Any, position: Int) {
            // Rows of any other type keep whatever the holder showed before.
            if (bean is RobotTrainingResultListBean) {
                tv_time.text = tv_time.context.getString(R.string.training_time, bean.created_at)
                tv_duration.text = tv_time.context.getString(R.string.training_duration, bean.duration)
                tv_score.text = bean.score
                // The listener is set again on every bind so a recycled holder opens the current
                // row's id, not a stale one.
                itemView.setOnClickListener {
                    RobotTrainingResultActivity.startActivity(
                            tv_score.context, bean.id
                    )
                }
            }
        }
    }

    companion object {
        private const val SCENE_ID = "scene_id"

        @JvmStatic
        fun start(context: Context, id: String) {
            val starter = Intent(context, RobotResultListActivity::class.java)
            starter.putExtra(SCENE_ID, id)
            context.startActivity(starter)
        }
    }


}
