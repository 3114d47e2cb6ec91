/*
 * Shows a paged list of exams or courses for one job id, fetched with JobMapExamRequest and shown
 * in a pull-to-refresh RecyclerView set up by RecycleViewBaseActivity. start puts the id into the
 * launching Intent, onCreate reads it back and sends the first request, and each fetchData call
 * requests the current mPage. The callback resets the shared mData, refresh mode, adapter, title
 * and progress bar only when mPage is 1, and appends rows on later pages. The adapter picked on
 * page 1 decides whether rows bind through ViewHolder, which opens exam details on click, or
 * ViewLockHolder, which only shows a toast.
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
import com.callato.caibeitv.entity.JobMapExamBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.JobMapExamRequest
import com.callato.caibeitv.ui.view.CircleImageView
import com.callato.caibeitv.utils.ToastUtils

class JobMapExamListActivity : RecycleViewBaseActivity() {
    companion object {
        private const val JOB_ID = "job_id"

        /**
         * Entry point for callers; the job id travels as the JOB_ID extra and is the only input
         * the screen needs.
         */
        @JvmStatic
        fun start(mContext: Context, job: String) {
            val intent = Intent(mContext, JobMapExamListActivity::class.java)
            intent.putExtra(JOB_ID, job)
            mContext.startActivity(intent)
        }
    }

    /**
     * Job id sent with every page request; it is set once in onCreate before the first fetch.
     */
    private var jobId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_map_list)

        jobId = intent.getStringExtra(JOB_ID)
        // Title stays blank until the first page arrives and supplies either the server title or
        // the exam_info string.
        findViewById<TextView>(R.id.title_txt).text = ""
        val pullView = findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)
        setRecycleView(pullView)

        postRequestData()
    }

    override fun fetchData() {
        super.fetchData()
        // The request is built anew per call so it carries the mPage value current at this moment.
        val request = object : JobMapExamRequest(jobId, mPage) {
            override fun showExams(list: List<JobMapExamBean>, isCourse: Boolean, hasProgress: Boolean,
                                   processCount: Int, processComplete: Int, pageTitle: String) {
                refreshComplete()
                // Page 1 means a fresh load or a pull-down refresh, so old rows are dropped and
                // the layout is chosen again from isCourse.
                if (mPage == 1) {
                    findViewById<TextView>(R.id.title_txt)?.text = if (pageTitle.isEmpty()) {
                        this@JobMapExamListActivity.getString(R.string.exam_info)
                    } else {
                        pageTitle
                    }
                    mData.clear()
                    // BOTH re-enables pull-up loading, which an earlier empty page may have
                    // switched off.
                    setRefreshMode(PullToRefreshBase.Mode.BOTH)

                    if (isCourse) {
                        setAdapter(R.layout.item_job_map_course, JobMapExamListActivity.ViewHolder::class.java)
                    } else {
                        setAdapter(R.layout.item_job_map_exam_list, JobMapExamListActivity.ViewLockHolder::class.java)
                    }
                    if (hasProgress) {
                        showProgress(processComplete, processCount)
                    }
                }
                // An empty page ends paging: only pull-down refresh stays possible and mPage is
                // not advanced. Example: page 1 returns 10 rows, so mData holds 10 and mPage
                // becomes 2; page 2 returns none, so the mode drops to PULL_FROM_START and mPage
                // stays 2.
                if (list.isEmpty()) {// 没有数据了
                    setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START)
                } else {
                    mData.addAll(list)
                    mPage++
                }
                // Only when nothing has been collected across all pages, such as an empty page 1,
                // is the no-data view shown.
                if (mData.isEmpty()) {
                    showNoDataView()
                }
                notifyDataSetChanged()
            }

            // On failure the message is toasted and the refresh spinner is stopped; mData and
            // mPage are left as they were.
            override fun onGetFail(msg: String) {
                ToastUtils.showSingletonToast(msg)
                refreshComplete()
            }
        }
        HttpManager.getInstance().get(request)
    }

    /**
     * Row for the course layout; it hides the number, teacher and sub-description views and shows
     * the top divider only on the first row.
     */
    class ViewHolder constructor(itemView: View) : RecycleViewBaseActivity.BaseViewHolder(itemView) {
        val img_cover: ImageView = itemView.findViewById<View>(R.id.img_cover) as ImageView
        val img_label: ImageView = itemView.findViewById<View>(R.id.img_label) as ImageView
        val tv_title: TextView = itemView.findViewById<View>(R.id.tv_title) as TextView
        val tv_num: TextView = itemView.findViewById<View>(R.id.tv_num) as TextView
        val tv_desc: TextView = itemView.findViewById<View>(R.id.tv_desc) as TextView
        val img_teacher_head: CircleImageView = itemView.findViewById<View>(R.id.img_teacher_head) as CircleImageView
        val tv_sub_desc: TextView = itemView.findViewById<View>(R.id.tv_sub_desc) as TextView
        val view_deliver_top: View = itemView.findViewById<View>(R.id.view_deliver_top)

        override fun bindView(bean: Any, position: Int) {
            if (bean !is JobMapExamBean) {
                return
            }
            img_cover.displayUrl(bean.cover, R.mipmap.bg_card_img)
            tv_title.text = bean.title
            // The label starts out visible only for positive status; the when below then picks its
            // image, or hides it for any status outside 1 to 6.
            img_label.visibility = if (bean.status > 0) View.VISIBLE else View.GONE
            tv_num.visibility = View.GONE
            tv_desc.text = tv_desc.context.getString(R.string.start_time_exam, bean.start_date)
            img_teacher_head.visibility = View.GONE
            tv_sub_desc.visibility = View.GONE
            view_deliver_top.visibility = if (position == 0) View.VISIBLE else View.GONE

            when (bean.status) {
                1 -> {  // 未参加
                    img_label.setImageResource(R.mipmap.x_img_map_not_participate)
                }
                2 -> {
                    img_label.setImageResource(R.mipmap.x_img_map_have_through)
                }
                3 -> {
                    img_label.setImageResource(R.mipmap.x_img_map_through)
                }
                4 -> {  // 未开始
                    img_label.setImageResource(R.mipmap.x_img_map_not_start)
                }
                5 -> {  // 进行中
                    img_label.setImageResource(R.mipmap.x_img_map_ongoing)
                }
                6 -> {
                    img_label.setImageResource(R.mipmap.x_img_map_has_down)
                }
                else -> {
                    img_label.visibility = View.GONE
                }
            }

            // 点击跳转进入详情页面
            itemView.setOnClickListener {
                // Opens the exam detail screen by the bean id, passing null as the first argument.
                ExaminationDetailActivity.openExamById(null, itemView.context, bean.id)
            }
        }
    }

    /**
     * Row for the exam layout; unlike ViewHolder it shows the introduction and a separate start
     * time, always shows the label before the status check, and does not open details.
     */
    class ViewLockHolder constructor(itemView: View) : RecycleViewBaseActivity.BaseViewHolder(itemView){
        val img_cover: ImageView = itemView.findViewById<View>(R.id.img_cover) as ImageView
        val img_label: ImageView = itemView.findViewById<View>(R.id.img_icon) as ImageView
        val tv_title: TextView = itemView.findViewById<View>(R.id.tv_title) as TextView
        val tv_desc: TextView = itemView.findViewById<View>(R.id.tv_desc) as TextView
        val tv_start_time: TextView = itemView.findViewById<View>(R.id.tv_start_time) as TextView

        override fun bindView(bean: Any, position: Int) {
            if (bean !is JobMapExamBean){
                return
            }
            img_cover.displayUrl(bean.cover, R.mipmap.bg_default_all_course)
            tv_title.text = bean.title
            tv_desc.text = bean.introduction
            tv_start_time.text = tv_desc.context.getString(R.string.start_time_exam, bean.start_date)
            img_label.visibility = View.VISIBLE
            when (bean.status) {
                1 -> {  // 未参加
                    img_label.setImageResource(R.mipmap.x_img_map_not_participate)
                }
                2 -> {
                    img_label.setImageResource(R.mipmap.x_img_map_have_through)
                }
                3 -> {
                    img_label.setImageResource(R.mipmap.x_img_map_through)
                }
                4 -> {  // 未开始
                    img_label.setImageResource(R.mipmap.x_img_map_not_start)
                }
                5 -> {  // 进行中
                    img_label.setImageResource(R.mipmap.x_img_map_ongoing)
                }
                6 -> {
                    img_label.setImageResource(R.mipmap.x_img_map_has_down)
                }
                else -> {
                    img_label.visibility = View.GONE
                }
            }

            // Clicking a row here only shows the toast from ToastUtils.showMismatchToast.
            itemView.setOnClickListener {
                ToastUtils.showMismatchToast()
            }
        }
    }

    /**
     * Shows completed over total both as text and on the bar. Example: 3 of 10 gives the text
     * 3/10, max 10 and progress 3.
     */
    private fun showProgress(processComplete: Int, processCount: Int) {
        findViewById<LinearLayout>(R.id.view_progress_bar)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_progress)?.apply {
            text = "${processComplete}/${processCount}"
        }
        findViewById<ProgressBar>(R.id.pb_progress).max = processCount
        findViewById<ProgressBar>(R.id.pb_progress).progress = processComplete
    }
}
