/*
 * Shows a paged, pull-to-refresh list of per-user training data for one project, loaded through
 * PracticalUserDataRequest. start packs the project id and type into an Intent; onCreate reads
 * them back, and initView sets up the list, shows a progress dialog and sends the first request.
 * Each request asks for page mPage, and its callback clears mData on page 1, appends the rows and
 * moves mPage on. The inner Adapter and ViewHolder render mData directly. A type of 2 hides the
 * summary header and the progress rings, and any other type shows them.
 */
package com.callato.caibeitv.activity

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.TPDataBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.PracticalUserDataRequest
import com.callato.caibeitv.ui.view.CircleImageView
import com.callato.caibeitv.ui.view.ColorfulRingProgressView
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.DeviceInfoUtil
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import kotlin.jvm.JvmStatic

class TrainingProjectDataActivity : BaseOneActivity() {

    /**
     * The one backing list: fetchData's callback clears and appends it, and Adapter and ViewHolder
     * read it by position.
     */
    private val mData = ArrayList<TPDataBean>()

    private var mProject: String = ""
    /**
     * Only the value 2 changes behaviour, both in the header and in every row; it defaults to 1
     * when the extra is missing.
     */
    private var mType: Int = 1

    /**
     * Next page to request: it starts at 1, is reset to 1 by pull-down, and advances only when a
     * non-empty page arrives.
     */
    private var mPage = 1

    /**
     * Shown only for the first load; both the success and the failure callback dismiss it.
     */
    private var progressDialog: Dialog? = null

    companion object {

        private const val TYPE_EXTRA = "type"
        private const val PROJECT_ID_EXTRA = "project_id"

        @JvmStatic
        fun start(mContext: Context, project: String, type: Int) {
            Intent(mContext, TrainingProjectDataActivity::class.java).apply {
                putExtra(PROJECT_ID_EXTRA, project)
                putExtra(TYPE_EXTRA, type)
            }.let {
                mContext.startActivity(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_project_data)

        mProject = intent.getStringExtra(PROJECT_ID_EXTRA)
        mType = intent.getIntExtra(TYPE_EXTRA, 1)

        // Returning here means initView never runs, so no request is sent.
        if (mProject.isNullOrEmpty()) {
            //项目ID异常
            ToastUtils.showSingletonToast(R.string.data_error)
            finish()
            return
        }

        initView()

    }

    private fun initView() {

        if (mType == 2) {
            //说明是浏览用户
            findViewById<TextView>(R.id.tv_title).text = getString(R.string.training_text_user)

            //增加title与头部间距
            (findViewById<PullToRefreshRecyclerView>(R.id.recycle_view).layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                    0,
                    DeviceInfoUtil.dip2px(this, 10f),
                    0,
                    0
            )

        }

        // INVISIBLE keeps the header's space until the first page decides whether it is GONE or
        // VISIBLE.
        findViewById<LinearLayout>(R.id.layout_center).visibility = View.INVISIBLE

        // Only load-more works until the first page arrives; the callback then switches the list
        // to BOTH.
        findViewById<PullToRefreshRecyclerView>(R.id.recycle_view).mode = PullToRefreshBase.Mode.PULL_FROM_END

        findViewById<PullToRefreshRecyclerView>(R.id.recycle_view).refreshableView.adapter = Adapter()

        findViewById<PullToRefreshRecyclerView>(R.id.recycle_view).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Resetting to page 1 makes the next callback clear mData before it adds the fresh
                // rows.
                findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)?.mode = PullToRefreshBase.Mode.BOTH
                mPage = 1
                fetchData()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // mPage already points past the last page that loaded, so this fetches the next
                // one.
                fetchData()
            }
        })

        progressDialog = DialogUtils.createProgressDialog(this)
        progressDialog?.show()
        fetchData()
    }

    private fun fetchData() {
        // The page number is taken from mPage when the request is built, not when the response
        // arrives.
        HttpManager.getInstance().get(object : PracticalUserDataRequest(mProject, mPage) {
            override fun onUserDataLoaded(list: ArrayList<TPDataBean>, finishNum: Int, unFinishNum: Int, finishPercent: Int) {
                progressDialog?.dismiss()

                findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)?.onRefreshComplete()

                // Page 1 replaces the list. Example: after pages 1 and 2, mPage is 3; pull-down
                // sets it to 1, the reply clears mData and refills it, and mPage becomes 2.
                if (mPage == 1) {
                    mData.clear()

                    if (mType == 2) {
                        findViewById<LinearLayout>(R.id.layout_center).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.layout_center).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_finish_num)?.text = finishNum.toString()
                        findViewById<TextView>(R.id.tv_unfinish_num)?.text = unFinishNum.toString()
                        findViewById<TextView>(R.id.tv_finish_percent)?.text = finishPercent.toString()
                    }

                    findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)?.mode = PullToRefreshBase.Mode.BOTH
                }

                // An empty page ends paging: only pull-down stays enabled and mPage stays where it
                // is. An empty first page leaves the list empty.
                if (list.size == 0) {
                    findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)?.mode = PullToRefreshBase.Mode.PULL_FROM_START
                } else {
                    mData.addAll(list)
                    mPage++
                }

                findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)?.refreshableView?.adapter?.notifyDataSetChanged()

            }

            // mData and mPage stay as they were, so the next pull asks for the same page again.
            override fun onGetFail(msg: String) {
                ToastUtils.showSingletonToast(msg)

                findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)?.onRefreshComplete()
                progressDialog?.dismiss()
            }
        })
    }


    /**
     * Every change is announced with notifyDataSetChanged, so the item count always equals
     * mData.size.
     */
    inner class Adapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindView(mData[position])
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            LayoutInflater.from(parent.context).inflate(R.layout.item_training_project_data,
                    parent, false).apply {
                return ViewHolder(this)
            }
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The views are looked up once per holder and reused for each row it binds.
         */
        private val clContent = itemView.findViewById<View>(R.id.cl_content) as ConstraintLayout

        private val rankView = itemView.findViewById<View>(R.id.tv_rank) as TextView
        private val headImage = itemView.findViewById<View>(R.id.img_head) as CircleImageView
        private val userNameView = itemView.findViewById<View>(R.id.tv_user_name) as TextView
        private val statusView = itemView.findViewById<View>(R.id.tv_study_status) as TextView
        private val progressRing = itemView.findViewById<View>(R.id.pb_progress) as ColorfulRingProgressView
        private val progressView = itemView.findViewById<View>(R.id.tv_progress) as TextView

        fun bindView(item: TPDataBean) {

            // Browsing mode hides the ring and its percentage text. Background and ring setup
            // happen only in the other branch, which holds because mType does not change during
            // the activity.
            if (mType == 2) {
                progressRing?.visibility = View.GONE
                progressView.visibility = View.GONE
            } else {
                progressRing?.visibility = View.VISIBLE
                progressView.visibility = View.VISIBLE

                progressRing.setStrokeWidthDp(3f)
                // Example: percent 75 sets the ring to 75, then the animator below replays it from
                // 0 to 75.
                progressRing.setPercent(item.percent.toFloat())
                progressRing.setStartAngle(0f)
                progressRing.setBgColor(Color.parseColor("#EDEDED"))
                progressRing.setFgColorStart(Color.parseColor("#2cc17b"))
                progressRing.setFgColorEnd(Color.parseColor("#2cc17b"))

                // The target value is read back from the ring right after setPercent, so it
                // matches item.percent; the 500 ms animation restarts each time a row is bound.
                ObjectAnimator.ofFloat(progressRing, "percent", 0f, progressRing.percent.toFloat()).apply {
                    interpolator = LinearInterpolator()
                    duration = 500
                    start()
                }

                progressView?.text = "${item.percent}%"

                // Rows of other users are set back to white, so a recycled holder does not keep
                // the highlight from an earlier row.
                if(item.is_me==1){
                    //是个人
                    clContent.setBackgroundResource(R.drawable.shape_project_data_item_me_bg)
                }else{
                    clContent.setBackgroundColor(ContextCompat.getColor(this@TrainingProjectDataActivity,R.color.white))
                }
            }

            rankView?.text = item.rank.toString()

            // Any rank of 3 or lower, including 0 or a negative value, is shown in orange_1;
            // higher ranks use black_3.
            if (item.rank <= 3) {
                rankView?.setTextColor(ContextCompat.getColor(rankView.context, R.color.orange_1))
            } else {
                rankView?.setTextColor(ContextCompat.getColor(rankView.context, R.color.black_3))
            }

            headImage?.displayUrl(item.user_avatat, R.mipmap.ic_card_head)

            userNameView?.text = item.user_name
            statusView?.text = item.status_des
            // A row at 100 percent is green in both modes. Below 100, browsing mode turns the text
            // red and replaces status_des with un_finish_study; the other mode uses app_1.
            if (item.percent == 100) {
                statusView?.setTextColor(Color.parseColor("#2cc17b"))
            }else{
                if(mType==2){
                    statusView?.setTextColor(Color.parseColor("#F74C31"))
                    statusView.text=statusView.context.getString(R.string.un_finish_study)
                }else{
                    statusView?.setTextColor(Utils.color(R.color.app_1))
                }
            }
        }
    }
}
