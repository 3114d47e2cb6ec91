/*
 * Shows the paginated list of courses for one job ID, passed in as an intent extra. onCreate wires
 * the pull-to-refresh list and an adapter built on ViewHolder, then starts a load. Each response
 * from fetchData either resets the list (page 1) or appends to mData and advances mPage.
 * ViewHolder maps each JobMapCourseBean onto a card.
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
import com.callato.caibeitv.entity.JobMapCourseBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.JobMapCourseRequest
import com.callato.caibeitv.ui.view.CircleImageView
import com.callato.caibeitv.utils.ToastUtils

/**
 * 岗位学习地图中所属课程列表页
 */
class JobMapCourseListActivity_backups : RecycleViewBaseActivity() {

    // 岗位ID
    private var jobId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_job_map_list)

        with(intent) {
            // The extra key is JOB_ID, the same key that start() writes, so start() is the
            // intended way to open this screen.
            jobId = getStringExtra(JOB_ID)
        }

        val recycleView = findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)
        setRecycleView(recycleView)

        // The title stays blank until the first page arrives and supplies page_title.
        findViewById<TextView>(R.id.title_txt).text = ""

        setAdapter(R.layout.item_job_map_course, ViewHolder::class.java)

        postRequestData()

    }

    override fun fetchData() {
        // Requests the page numbered by the current mPage for this jobId; mPage advances only
        // after a non-empty page.
        HttpManager.getInstance().get(object : JobMapCourseRequest(jobId, mPage) {
            override fun showCourses(list: MutableList<JobMapCourseBean>, deliver: Boolean, total: Int, progress: Int, page_title: String) {
                refreshComplete()

                // Only page 1 sets the title, clears mData, re-enables both pull directions and
                // may show the progress bar, so a load that starts again at page 1 rebuilds the
                // list.
                if (mPage == 1) {
                    findViewById<TextView>(R.id.title_txt)?.let {
                        it.text = if (page_title.isEmpty()) getString(R.string.course_list) else page_title
                    }
                    mData.clear()
                    setRefreshMode(PullToRefreshBase.Mode.BOTH)
                    if (deliver)
                        showProgress(progress, total)
                }

                // An empty page turns off pull-from-end and leaves mPage unchanged. For example,
                // if pages 1 and 2 are full and page 3 is empty, mPage stays 3 and only
                // pull-from-start remains.
                if (list.size == 0) {
                    setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START)
                } else {
                    mData.addAll(list)
                    mPage++
                }

                // The no-data view appears only when nothing at all has been loaded, not when a
                // later page comes back empty.
                if (mData.size == 0) {
                    showNoDataView()
                }

                notifyDataSetChanged()
            }

            // On failure the message is toasted and the refresh indicator stopped; mData and mPage
            // are left as they were.
            override fun onGetFail(msg: String) {
                ToastUtils.showSingletonToast(msg)
                refreshComplete()
            }
        })
    }

    class ViewHolder(itemView: View) : RecycleViewBaseActivity.BaseViewHolder(itemView) {
        val img_cover: ImageView = itemView.findViewById(R.id.img_cover)
        val img_label: ImageView = itemView.findViewById(R.id.img_label)
        val tv_title: TextView = itemView.findViewById(R.id.tv_title)
        val tv_num: TextView = itemView.findViewById(R.id.tv_num)
        val tv_desc: TextView = itemView.findViewById(R.id.tv_desc)

        val img_teacher_head: CircleImageView = itemView.findViewById(R.id.img_teacher_head)
        val tv_sub_desc: TextView = itemView.findViewById(R.id.tv_sub_desc)
        val view_deliver_top: View = itemView.findViewById(R.id.view_deliver_top)

        /**
         * Beans of any other type leave the holder's views unchanged.
         */
        override fun bindView(bean: Any, position: Int) {
            if (bean is JobMapCourseBean) {

                // 封面
                img_cover.displayUrl(bean.image_cover, R.mipmap.bg_card_img)

                // 课程标题
                tv_title.text = bean.title

                // 是否上新
                img_label.visibility = if (bean.status > 0) View.VISIBLE else View.GONE

                // 课程节数
                tv_num.text = tv_num.context.getString(R.string.course_total, bean.class_count)

                // 课程描述
                tv_desc.text = bean.introduction

                // 讲师头像
                img_teacher_head.displayUrl(bean.teacher_thumb, R.mipmap.ic_card_head)

                // 是否是护航课程，隐藏top的分割
                view_deliver_top.visibility = View.GONE

                // The divider is reset to GONE just above because holders are reused. An on_guard
                // course shows only the teacher name, and its top divider appears only at position
                // 0.
                if (bean.on_guard) {
                    tv_sub_desc.text = bean.teacher_name
                    // 若是第1条是护航课程，则显示Top的分割虚线
                    if (position == 0)
                        view_deliver_top.visibility = View.VISIBLE
                } else
                    tv_sub_desc.text = tv_sub_desc.context.getString(R.string.teacher_name_and_watch_times, bean.teacher_name, bean.class_count)

                // 是否学习，1：未学习,2：学习中,3：已学习
                when (bean.status) {
                    // The status > 0 check above makes the label visible first. Status 1 to 3 then
                    // picks its icon, and any other positive value hides the label again.
                    1 -> img_label.setImageResource(R.mipmap.x_img_map_not_learning)
                    2 -> img_label.setImageResource(R.mipmap.x_img_map_learning)
                    3 -> img_label.setImageResource(R.mipmap.x_img_map_have_learned)
                    else -> img_label.visibility = View.GONE
                }

                // Tapping the card opens the course detail for bean.id.
                itemView.setOnClickListener {
                    CourseDetailActivity.openFromScan(itemView.context, bean.id)
                }
            }
        }

    }

    companion object {
        private const val JOB_ID = "job_id"

        /**
         * Puts the job ID under JOB_ID and launches this activity from the given context.
         */
        @JvmStatic
        fun start(mContext: Context, job: String) {
            val intent = Intent(mContext, JobMapCourseListActivity_backups::class.java)
            intent.putExtra(JOB_ID, job)
            mContext.startActivity(intent)
        }

    }

    /**
     * Given 3 and 10, the text reads "3/10", and the bar gets a max of 10 with progress 3.
     */
    private fun showProgress(process_complete: Int, process_count: Int) {
        findViewById<LinearLayout>(R.id.view_progress_bar)?.visibility = View.VISIBLE

        findViewById<TextView>(R.id.tv_progress)?.text = "$process_complete/$process_count"

        // The max is set before the progress so the new value is not clamped to the bar's previous
        // max.
        findViewById<ProgressBar>(R.id.pb_progress).setMax(process_count)
        findViewById<ProgressBar>(R.id.pb_progress).progress = process_complete
    }

}
