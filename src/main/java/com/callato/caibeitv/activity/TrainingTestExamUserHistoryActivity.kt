/*
 * Lists one user's exam records page by page and shows each record's time, score and pass status.
 * onCreate reads the two extras that start packs, styles the list, registers the row layout with
 * ViewHolder and triggers the first load. fetchData sends the extras and currentPage to the record
 * request and merges each result into the shared dataList. The pull mode also marks the end of the
 * list: an empty page stops load-more until a page-1 load turns it back on.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.TTExamRecordBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.PracticalExamRecordRequest
import com.callato.caibeitv.utils.DeviceInfoUtil
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import kotlinx.android.synthetic.main.activity_list_base.*

import java.util.ArrayList

/**
 * 实训软件测试-用户考试记录
 */
class TrainingTestExamUserHistoryActivity : ListBaseActivity() {
    private var from_type = ""
    private var target = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        from_type = intent.getStringExtra(FROM_TYPE)
        target = intent.getStringExtra(TARGET_ID)
        setTitleText(getString(R.string.watch_history))
        setTitleBarColor(R.color.color_44d7b6)
        // Only margin-bearing layout params can take the 10dp top margin, which is converted to
        // pixels for the device; other kinds are left unchanged.
        if (recycle_view.layoutParams is ViewGroup.MarginLayoutParams) {
            try {
                (recycle_view.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, DeviceInfoUtil.dip2px(this, 10f), 0, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        setItemView(R.layout.item_tt_exam_record_view, ViewHolder::class.java)
        loadData()
    }

    /**
     * 请求数据
     */
    public override fun fetchData() {
        HttpManager.getInstance().get(object : PracticalExamRecordRequest(from_type, target, currentPage) {
            override fun onRecordsLoaded(list: ArrayList<TTExamRecordBean>) {
                stopRefreshing()
                // Page 1 starts the list over.
                if (currentPage == 1) {
                    // 这里是第一页,先清空原先的数据
                    dataList.clear()
                    // 下拉刷新/加载更多都可用
                    mode = PullToRefreshBase.Mode.BOTH
                }
                // Example: pages 1 and 2 return 10 rows each and currentPage reaches 3. Page 3
                // returns none, so the list keeps 20 rows and currentPage stays 3. An empty page 1
                // leaves an empty list with load-more off.
                if (list.size == 0) {
                    // 最后一页
                    mode = PullToRefreshBase.Mode.PULL_FROM_START
                } else {
                    dataList.addAll(list)
                    currentPage++
                }
                notifyDataChanged()
            }

            // The list, page and mode stay untouched, so the next fetch requests the same page
            // again.
            override fun onGetFail(msg: String) {
                ToastUtils.showSingletonToast(msg)
                stopRefreshing()
            }

        })
    }

    class ViewHolder(itemView: View) : ListBaseActivity.BaseViewHolder(itemView) {
        val tv_time: TextView = itemView.findViewById(R.id.tv_time) as TextView
        val tv_score: TextView = itemView.findViewById(R.id.tv_score) as TextView
        val tv_status: TextView = itemView.findViewById(R.id.tv_status) as TextView

        /**
         * A bean that is not a TTExamRecordBean leaves the row as it was.
         */
        override fun bindView(bean: Any, position: Int) {
            if (bean is TTExamRecordBean) {
                tv_time.text = bean.commit_time
                tv_score.text = bean.score.toString() + "分"
                // Status 1 shows pass in green, 2 shows fail in red, and any other value shows
                // invalid in grey. Each branch sets text, background and colour, so a reused row
                // keeps nothing from its previous record.
                if (bean.qualifyStatus == 1) {
                    tv_status.text = "合格"
                    tv_status.setBackgroundResource(R.drawable.bg_44d7b6_r_4_sk)
                    tv_status.setTextColor(Utils.color(R.color.color_44d7b6))
                } else if (bean.qualifyStatus == 2) {
                    tv_status.text = "不合格"
                    tv_status.setBackgroundResource(R.drawable.bg_ff5555_r_4_sk)
                    tv_status.setTextColor(Utils.color(R.color.color_ff5555))
                } else {
                    tv_status.text = "无效"
                    tv_status.setBackgroundResource(R.drawable.bg_888_r_4_sk)
                    tv_status.setTextColor(Utils.color(R.color.color_888))
                }
            }
        }
    }

    companion object {
        private const val FROM_TYPE = "from_type"
        private const val TARGET_ID = "target_id"

        @JvmStatic
        fun start(mContext: Context, from_type: String, target: String) {
            val intent = Intent(mContext, TrainingTestExamUserHistoryActivity::class.java)
            intent.putExtra(FROM_TYPE, from_type)
            intent.putExtra(TARGET_ID, target)
            mContext.startActivity(intent)
        }
    }
}
