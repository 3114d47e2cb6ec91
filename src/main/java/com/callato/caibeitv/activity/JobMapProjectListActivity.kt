/*
 * Shows a paged, pull-to-refresh list of projects for one job. Callers open it through start,
 * which stores the job id as an intent extra; onCreate reads that id, wires the recycler view and
 * adapter to ViewHolder, and sends the first request. fetchData sends the job id and current mPage
 * through HttpManager, and its callback appends results to mData, advances mPage and adjusts the
 * refresh mode. ViewHolder binds each JobMapProjectBean to a row, and a first-page response also
 * sets the title and, for grouped results, the progress bar.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.JobMapProjectBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.JobMapProjectRequest
import com.callato.caibeitv.utils.ToastUtils

class JobMapProjectListActivity : RecycleViewBaseActivity() {
    /**
     * Binds one row; its views are looked up once per holder and reused on every bind.
     */
    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val img_cover: ImageView = itemView.findViewById<View>(R.id.img_cover) as ImageView
        val img_lock: ImageView = itemView.findViewById<View>(R.id.img_lock) as ImageView
        val img_label: ImageView = itemView.findViewById<View>(R.id.img_label) as ImageView
        val tv_title: TextView = itemView.findViewById<View>(R.id.tv_title) as TextView
        val tv_desc: TextView = itemView.findViewById<View>(R.id.tv_desc) as TextView
        val tv_sub_desc: TextView = itemView.findViewById<View>(R.id.tv_sub_desc) as TextView
        val view_deliver_top: View = itemView.findViewById<View>(R.id.view_deliver_top)

        /**
         * Beans that are not JobMapProjectBean leave the row untouched.
         */
        override fun bindView(bean: Any, position: Int) {
            if (bean is JobMapProjectBean) {
                img_cover.displayUrl(bean.image_cover, R.mipmap.bg_card_img)
                tv_title.text = bean.title
                img_label.visibility = if (bean.status > 0) View.VISIBLE else View.GONE
                tv_desc.text = bean.introduction
                tv_sub_desc.text = tv_sub_desc.context.getString(R.string.project_suj_date,
                        bean.created_date, bean.rlearn_day)

                // This is reset first because holders are recycled, so a divider shown for row 0
                // would otherwise stay on a reused row. Only an on_guard bean at position 0 shows
                // it.
                view_deliver_top.visibility = View.GONE
                if (bean.on_guard) {
                    img_lock.visibility = View.GONE
                    if (position == 0) view_deliver_top.visibility = View.VISIBLE
                }
                // Whatever on_guard set above, the lock icon ends up visible exactly when
                // bean.lock is true.
                if (!bean.lock)
                    img_lock.visibility = View.GONE
                else img_lock.visibility = View.VISIBLE

                // Statuses 1 to 6 each pick a label image; any other value hides the label, even a
                // positive one that was made visible above.
                when (bean.status) {
                    1 -> img_label.setImageResource(R.mipmap.x_img_map_not_learning)
                    2 -> img_label.setImageResource(R.mipmap.x_img_map_learning)
                    3 -> img_label.setImageResource(R.mipmap.x_img_map_have_learned)
                    4 -> img_label.setImageResource(R.mipmap.x_img_map_not_start)
                    5 -> img_label.setImageResource(R.mipmap.x_img_map_ongoing)
                    6 -> img_label.setImageResource(R.mipmap.x_img_map_has_down)
                    else -> img_label.visibility = View.GONE
                }
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Locked rows open nothing and only show a toast; unlocked rows open the
                        // project detail with the bean id and 0.
                        if (!bean.lock) ProjectDetailActivity.showActivity(itemView
                                .context, bean.id, 0)
                        else ToastUtils.showMismatchToast()
                    }
                })
            }
        }
    }

    companion object {

        private val JOB_ID = "job_id"

        @JvmStatic
        fun start(mContext: Context, job: String) {
            var intent = Intent(mContext, JobMapProjectListActivity::class.java)
            intent.putExtra(JOB_ID, job)
            mContext.startActivity(intent)
        }
    }

    private var jobId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_map_list)
        // This throws if the extra is absent, so the screen must be opened through start.
        jobId = intent.getStringExtra(JOB_ID)!!
        // The title stays blank until the first page returns one.
        findViewById<TextView>(R.id.title_txt).text = ""
        setRecycleView(findViewById(R.id.recycle_view) as PullToRefreshRecyclerView)
        setAdapter(R.layout.item_job_map_project, ViewHolder::class.java)
        postRequestData()
    }

    override fun fetchData() {
        HttpManager.getInstance().get(object : JobMapProjectRequest(jobId, mPage) {
            override fun onProjectsLoaded(list: MutableList<JobMapProjectBean>, isGroup: Boolean, num: Int, all: Int, page_title: String) {
                refreshComplete()
                // Page 1 means a fresh load or a pull-down refresh, so old rows are dropped and
                // the header state is rebuilt.
                if (mPage == 1) {
                    mData.clear()
                    findViewById<TextView>(R.id.title_txt)?.apply {
                        text = if (page_title.isEmpty()) getString(R.string.project_info) else page_title
                    }
                    setRefreshMode(PullToRefreshBase.Mode.BOTH)
                    // all is passed as the completed count and num as the total, so all 3 with num
                    // 8 shows 3/8.
                    if (isGroup) showProgress(all, num)
                }

                // An empty page limits refreshing to pull-from-start, so no further pages are
                // requested, and mPage stays put. For example, if page 1 returns 10 items, mPage
                // becomes 2; if page 2 then comes back empty, mPage stays 2.
                if (list.size == 0) {
                    setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START)
                } else {
                    mData.addAll(list)
                    mPage++
                }
                if (mData.size == 0) showNoDataView()
                notifyDataSetChanged()
            }

            // refreshComplete still runs so the pull indicator stops after a failure.
            override fun onGetFail(msg: String) {
                ToastUtils.showSingletonToast(msg)
                refreshComplete()
            }
        })
    }

    /**
     * Max is set before progress because ProgressBar clamps progress to its current max.
     */
    private fun showProgress(process_complete: Int, process_count: Int) {
        findViewById<LinearLayout>(R.id.view_progress_bar)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_progress)?.text = "$process_complete/$process_count"
        findViewById<ProgressBar>(R.id.pb_progress).max = process_count
        findViewById<ProgressBar>(R.id.pb_progress).progress = process_complete
    }
}
