/*
 * Lets the user pick up to five courses from a paged list for the training group whose id arrives
 * in the intent, then send them. fetchData loads pages into dataSource, and the adapter and view
 * holder render it. The view holder flips each course's isCheck flag and keeps checkedCount in
 * step with it. sendCourse asks for confirmation and posts the checked ids as one comma-joined
 * string. On success it posts one TrainingGroupBean per checked course to EventBus and closes the
 * screen.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.database.model.TrainingGroupBean
import com.callato.caibeitv.entity.TGCourseBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.image.displayUrlAutoSize
import com.callato.caibeitv.image.toast
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.TGAddCourseRequest
import com.callato.caibeitv.network.request.TGCanAddCourseRequest
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_training_group_send_view.*
import org.greenrobot.eventbus.EventBus

class TrainingGroupCourseSendActivity : BaseActivity() {
    private var adapter: MyAdapter? = null
    /**
     * Next page to request; pull-down resets it to 1, and each successful load increments it.
     */
    private var pageNumber = 1
    private val dataSource = ArrayList<TGCourseBean>()
    /**
     * Count of beans with isCheck set, capped at 5 by the row toggle; a reload of page 1 resets it
     * to 0.
     */
    private var checkedCount = 0;
    /**
     * Read from the intent in onCreate; both requests and every notification link use it.
     */
    private var cgroup = "";

    companion object {
        // Intent extra key carrying the training group id
        private val ID = "id"

        @JvmStatic
        fun start(context: Context, id: String) {
            val intent = Intent(context, TrainingGroupCourseSendActivity::class.java)
            intent.putExtra(ID, id)
            context.startActivity(intent)
        }
    }

    /**
     * The early return on zero checked items is what lets the comma trimming below assume at least
     * one id was appended.
     */
    private fun sendCourse() {
        if (checkedCount == 0)
            return
        DialogUtils.showConfirmDialog(this, "确定发送?", DialogInterface.OnClickListener { di, _ -> di.dismiss() }, DialogInterface.OnClickListener { di, i ->
            di.dismiss()
            val sendingDialog = DialogUtils.createProgressDialog(this);
            sendingDialog.show()
            var cids = "";
            val list = dataSource.filter {
                it.isCheck
            }
            for (it in list) {
                cids += it.courseId + ",";
            }
            // Drops the trailing comma; checked ids 12 and 34 build "12,34," and become "12,34".
            cids = cids.substring(0, cids.length - 1);
            LogUtils.d("dev", cids)
            HttpManager.getInstance().post(object : TGAddCourseRequest(cgroup, cids) {
                override fun onSubmitSuc() {
                    sendingDialog.dismiss()
                    ;
                    // Each checked course becomes an EventBus notification before the activity
                    // finishes.
                    dataSource.filter {
                        it.isCheck
                    }.forEach {
                        addCourse(it)
                    }
                    this@TrainingGroupCourseSendActivity.finish()
                }

                // The selection is left as it was, so the user can send again.
                override fun onSubmitfail(msg: String) {
                    sendingDialog.dismiss()
                    this@TrainingGroupCourseSendActivity.toast(msg)
                }
            })
        })
    }

    private fun fetchData(): Unit {
        HttpManager.getInstance().get(object : TGCanAddCourseRequest(cgroup, pageNumber) {
            override fun onGetSuc(list: MutableList<TGCourseBean>) {
                recycler_view?.onRefreshComplete()
                // A first-page load resets the selection count and the button label, then replaces
                // the old data; an empty first page switches to the no-data view.
                if (pageNumber == 1) {
                    checkedCount = 0
                    updateSend()
                    if (list.size == 0) {
                        recycler_view?.visibility = View.GONE;
                        view_no_data?.visibility = View.VISIBLE;
                    }
                    dataSource?.clear()
                }
                //上啦刷新时若无数据，则结束上啦刷新状态
                if (pageNumber > 1 && list.size == 0) {
                    // Leaving only pull-down enabled stops further load-more attempts;
                    // onPullDownToRefresh restores BOTH.
                    recycler_view?.mode = PullToRefreshBase.Mode.PULL_FROM_START;
                }

                // This runs even for an empty page, so the page number still moves forward.
                pageNumber++
                dataSource?.addAll(list)
                adapter?.notifyDataSetChanged()
            }

            override fun onGetfaild(msg: String?) {
                ToastUtils.getToast(msg).show()
                // Data already shown is kept and only the spinner stops; with nothing loaded, the
                // no-data view replaces the list.
                if (dataSource.size > 0) {
                    recycler_view?.onRefreshComplete()
                } else {
                    recycler_view?.visibility = View.GONE;
                    view_no_data?.visibility = View.VISIBLE;
                }
            }
        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // cgroup has to be set here, before the delayed auto-refresh calls fetchData.
        cgroup = intent.getStringExtra(ID)
        setContentView(R.layout.activity_training_group_send_view)
        txt_title.text = "发送课程"
        txt_apply.visibility = View.GONE
        adapter = MyAdapter()
        recycler_view.mode = PullToRefreshBase.Mode.BOTH;
        recycler_view.refreshableView.adapter = adapter
        //开始自动刷新
        recycler_view.postDelayed({ recycler_view.setRefreshing() }, (500).toLong())
        recycler_view.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                recycler_view.mode = PullToRefreshBase.Mode.BOTH
                pageNumber = 1
                fetchData()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                fetchData()
            }

        })
        // Shows the initial label "发送(0/5)" before any data arrives.
        updateSend()
        txt_send.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sendCourse()
            }

        })
    }

    private fun updateSend() {
        // With two courses checked this reads "发送(2/5)".
        txt_send?.text = "发送(" + checkedCount + "/5)"
    }

    inner class MyAdapter : RecyclerView.Adapter<ViewHolder>() {
        /**
         * bindView gets the bean object from dataSource itself, so toggling a row changes the list
         * entry that sendCourse later filters.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val bean = dataSource[position]
            holder.bindView(bean, position)
        }

        override fun getItemCount(): Int {
            return dataSource.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_t_g_course, parent, false)
            return ViewHolder(view)
        }

    }

    /**
     * Builds a notification bean of type 108 from the course's title, teacher name and cover, and
     * posts it on the default EventBus for whatever subscriber handles it.
     */
    fun addCourse(tgbean: TGCourseBean) {
        var bean = TrainingGroupBean()
        bean.type = 108
        bean.text_title = "你有一个课程需要学习"
        bean.content_title = tgbean.title;
        bean.notice_user = tgbean.teacherName
        bean.notice_image = tgbean.cover;
        bean.link = "scydcaibei://courses?id=" + tgbean.courseId + "&cgroup=" + cgroup
        EventBus.getDefault().post(bean)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val divider = itemView.findViewById<View>(R.id.view)
        private val bgImg = itemView.findViewById<View>(R.id.img_bg) as ImageView
        private val titleTxt = itemView.findViewById<View>(R.id.txt_title) as TextView
        private val descTxt = itemView.findViewById<View>(R.id.txt_desc) as TextView
        private val nameTxt = itemView.findViewById<View>(R.id.txt_name) as TextView
        private val checkImg = itemView.findViewById<View>(R.id.img_check) as ImageView
        fun bindView(bean: TGCourseBean, position: Int): Unit {
            // Only the first row shows the top divider.
            if (position == 0) {
                divider?.visibility = View.VISIBLE
            } else {
                divider?.visibility = View.GONE
            }
            descTxt?.visibility = View.GONE;
            nameTxt?.visibility = View.VISIBLE;
            checkImg?.visibility = View.VISIBLE;

            bgImg.displayUrlAutoSize(bean.coverThumb, R.mipmap.bg_default_all_course)
            titleTxt?.text = bean.title
            nameTxt?.text = "作者：" + bean.teacherName

            if (bean.isCheck) {
                checkImg?.setImageResource(R.mipmap.x_btn_checked);
            } else {
                checkImg?.setImageResource(R.mipmap.x_btn_not_checked);
            }

            // Unchecking lowers the count but never below zero; checking happens only while fewer
            // than five are checked, so a sixth tap changes nothing but still refreshes the label.
            checkImg?.setOnClickListener {
                if (bean.isCheck) {
                    checkImg?.setImageResource(R.mipmap.x_btn_not_checked);
                    bean.isCheck = false
                    if (checkedCount > 0) {
                        checkedCount = checkedCount - 1
                    }
                } else if (checkedCount < 5) {
                    checkImg?.setImageResource(R.mipmap.x_btn_checked);
                    bean.isCheck = true
                    checkedCount = checkedCount + 1
                }
                updateSend()
            }

            // A tap elsewhere on the row opens the course details instead of toggling the
            // selection.
            itemView.setOnClickListener {
                CourseDetailActivity.openFromScan(itemView.context, bean.courseId);
            }
        }
    }
}
