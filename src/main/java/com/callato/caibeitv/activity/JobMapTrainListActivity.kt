/*
 * Shows a paged, pull-to-refresh list of training courses for one job, whose id arrives as an
 * intent extra. onCreate inflates the layout, hands the list view to the base activity and starts
 * the first load. fetchData requests the page in mPage; its callback appends rows to mData and,
 * for the first page only, sets the title, the row layout and the progress bar. The unlock flag
 * from the first page decides which holder binds the rows: unlocked rows open the training detail,
 * locked rows only show a toast.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.JobMapTrainBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.JobMapTrainRequest
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_job_map_list.*

/**
 * 地图课程列表界面
 */
class JobMapTrainListActivity : RecycleViewBaseActivity() {
  /** 岗位id */
  private var jobId: String = ""

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_job_map_list)
    // The key matches the one launch writes, so the id comes from whoever started this screen.
    jobId = intent.getStringExtra(JOB_ID)

    // The title stays blank until the first page's response supplies one.
    title_txt.text = ""

    val recycleView = findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)
    setRecycleView(recycleView)

    postRequestData()
  }

  override fun fetchData() {
    // The page number is read from mPage when the request is built, so each call fetches whichever
    // page the previous response left mPage at.
    val request = object : JobMapTrainRequest(jobId, mPage) {
      override fun onJobMapTrainLoaded(list: List<JobMapTrainBean>, isUnlocked: Boolean, hasProgress: Boolean, processCount: Int, processComplete: Int, pageTitle: String) {
        refreshComplete()
        // Only the first page resets the screen: it clears old rows, allows pulling both ways
        // again and re-chooses the adapter and progress bar.
        if (mPage == 1) {
          // Falls back to the train_info string when the server title is null or empty.
          findViewById<TextView>(R.id.title_txt)?.text = if (pageTitle.isNullOrEmpty()) getString(R.string.train_info) else pageTitle
          mData.clear()
          setRefreshMode(PullToRefreshBase.Mode.BOTH)
          //如果未解锁 那么使用锁定模式
          if(isUnlocked) {
            setAdapter(R.layout.item_job_map_train_1, ViewHolder::class.java)
          } else {
            setAdapter(R.layout.item_job_map_train_2, ViewLockHolder::class.java)
          }
          //如果有进度条 那么显示
          if (hasProgress) {
            showProgress(processComplete, processCount)
          }
        }
        // An empty page stops loading more by allowing only pull-from-start, and mPage stays put.
        // A non-empty page is appended and advances the page; for example, page 1 with 10 items
        // leaves mPage at 2 for the next load.
        if (list.size == 0) {
          setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START)
        } else {
          mData.addAll(list)
          mPage++
        }
        // The empty view appears only when no rows have accumulated at all, for example when the
        // first page is empty.
        if (mData.size == 0) {
          showNoDataView()
        }
        notifyDataSetChanged()
      }

      // On failure mData and mPage are left unchanged, so the next attempt asks for the same page
      // again.
      override fun onGetFail(msg: String) {
        ToastUtils.showSingletonToast(msg)
        refreshComplete()
      }
    }
    HttpManager.getInstance().get(request)
  }

  /** 显示进度 */
  private fun showProgress(processComplete: Int, processCount: Int) {
    findViewById<LinearLayout>(R.id.view_progress_bar)?.visibility = View.VISIBLE
    // Shown as completed over total, for example "3/8"; the bar then uses a max of 8 and a
    // progress of 3.
    findViewById<TextView>(R.id.tv_progress)?.text = "$processComplete/$processCount"
    pb_progress.max = processCount
    pb_progress.progress = processComplete
  }

  /** 本地Holder类 */
  class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    val imgCover: ImageView = itemView.findViewById(R.id.img_cover)
    val imgLabel: ImageView = itemView.findViewById(R.id.img_label)
    val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
      val tvTeacher: TextView = itemView.findViewById(R.id.tv_teacher)
    val tvTime: TextView = itemView.findViewById(R.id.tv_time)
      val viewDeliverTop: View = itemView.findViewById(R.id.view_deliver_top)


    /**
     * Items that are not JobMapTrainBean are left unbound.
     */
    override fun bindView(bean: Any, position: Int) {
            if(bean is JobMapTrainBean) {
        imgCover.displayUrl(bean.cover, R.mipmap.bg_card_img)
        tvTitle.text = bean.title
          tvTeacher.text = tvTeacher.context.getString(R.string.train_teacher, bean.teacher)
        tvTime.text = "${bean.start_date} - ${bean.end_date}"
        // A label shows only for a positive status. A status above 6 is hidden again by the else
        // branch below.
        imgLabel.visibility = if (bean.status > 0) View.VISIBLE else View.GONE
        // The top spacer is visible on the first row only.
        viewDeliverTop.visibility = if(position == 0) View.VISIBLE else View.GONE
        when (bean.status) {
          1 -> imgLabel.setImageResource(R.mipmap.x_img_map_not_participate)
          2 -> imgLabel.setImageResource(R.mipmap.x_img_map_participate)
          3 -> imgLabel.setImageResource(R.mipmap.x_img_map_have_participate)
          4 -> imgLabel.setImageResource(R.mipmap.x_img_map_not_start)
          5 -> imgLabel.setImageResource(R.mipmap.x_img_map_ongoing)
          6 -> imgLabel.setImageResource(R.mipmap.x_img_map_has_down)
          else -> imgLabel.visibility = View.GONE
        }
        itemView.setOnClickListener {
          TrainingDetailActivity.openFromScan(itemView.context, bean.id, 1, null)
        }
      }
    }
  }

  /** 未解锁本地Holder类 */
  class ViewLockHolder(itemView: View) : BaseViewHolder(itemView) {
    val imgCover: ImageView = itemView.findViewById(R.id.img_cover)
    val imgLabel: ImageView = itemView.findViewById(R.id.img_icon)
    val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
    val tvTeacher: TextView = itemView.findViewById(R.id.tv_teacher)
    val tvStartTime: TextView = itemView.findViewById(R.id.tv_start_time)
    val tvEndTime: TextView = itemView.findViewById(R.id.tv_end_time)

    /**
     * Locked rows show the label for any status, hiding it only outside 1 to 6. They split the
     * dates into start and end lines.
     */
    override fun bindView(bean: Any, position: Int) {
            if(bean is JobMapTrainBean) {
        imgCover.displayUrl(bean.cover,R.mipmap.bg_default_all_course )
        tvTitle.text = bean.title
          tvTeacher.text = tvTeacher.context.getString(R.string.train_teacher, bean.teacher)
          tvStartTime.text = tvStartTime.context.getString(R.string.start_time_exam, bean.start_date)
          tvEndTime.text = tvEndTime.context.getString(R.string.end_time_exam, bean.end_date)
          imgLabel.visibility = View.VISIBLE
          when (bean.status) {
          1 -> imgLabel.setImageResource(R.mipmap.x_img_map_not_participate)
          2 -> imgLabel.setImageResource(R.mipmap.x_img_map_participate)
          3 -> imgLabel.setImageResource(R.mipmap.x_img_map_have_participate)
          4 -> imgLabel.setImageResource(R.mipmap.x_img_map_not_start)
          5 -> imgLabel.setImageResource(R.mipmap.x_img_map_ongoing)
          6 -> imgLabel.setImageResource(R.mipmap.x_img_map_has_down)
          else -> imgLabel.visibility = View.GONE
        }
        // 未解锁时点击只提示不匹配
        itemView.setOnClickListener { ToastUtils.showMismatchToast() }
      }
    }
  }

  companion object {
    //岗位id
    private const val JOB_ID = "job_id"

    /**
     * 启动课程列表界面
     */
    @JvmStatic
    fun launch(mContext: Context, job: String) {
      // The job id travels under JOB_ID, which onCreate reads back.
      val intent = Intent(mContext, JobMapTrainListActivity::class.java)
      intent.putExtra(JOB_ID, job)
      mContext.startActivity(intent)
    }
  }
}
