/*
 * Lets the user pick a live session from a paged list belonging to a training group and send it to
 * that group. Pages from TGLiveListRequest2 fill dataSource, which MyAdapter renders, and each
 * ViewHolder toggles a bean's isCheck while keeping sendCount in step. The send button asks for
 * confirmation, posts the checked ids with AddLiveRequest, and on success posts each checked live
 * as a TrainingGroupBean over EventBus before closing. The apply button calls LiveTypeRequest and
 * opens ApplyLiveActivity only if that call succeeds. The group id must arrive as the Intent extra
 * written by start.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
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
import com.callato.caibeitv.entity.TGLiveBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.image.displayUrlAutoSize
import com.callato.caibeitv.image.toast
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.AddLiveRequest
import com.callato.caibeitv.network.request.LiveTypeRequest
import com.callato.caibeitv.network.request.TGLiveListRequest2
import com.callato.caibeitv.ui.view.ImageTextMixView
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.IMConstant
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.ToastUtils

import org.greenrobot.eventbus.EventBus

class TrainingGroupLiveSendActivity : BaseActivity() {

    /**
     * Group id read from the Intent in onCreate and passed to every list, type and add request.
     */
    private var cgroup = ""
    /**
     * Next page to request; reset to 1 on pull-down and advanced after every successful response,
     * including empty ones.
     */
    private var mPage = 1
    private var progressDialog: Dialog? = null

    /**
     * Number of currently checked lives, kept equal to the beans whose isCheck is true by the row
     * click handler and reset to 0 whenever page 1 is reloaded.
     */
    private var sendCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cgroup = intent.getStringExtra(ID)
        setContentView(R.layout.activity_training_group_send_view)
        findViewById<TextView>(R.id.txt_title).text = "发送直播"
        findViewById<TextView>(R.id.txt_apply).visibility = View.VISIBLE
        findViewById<TextView>(R.id.txt_apply).text = "申请"
        // The adapter must exist before it is attached to the RecyclerView below.
        myAdapter = MyAdapter()

        findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).mode = PullToRefreshBase.Mode.BOTH
        val recyclerView = findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).refreshableView
        recyclerView.adapter = myAdapter

        // The first page is only requested through this delayed programmatic refresh; onCreate
        // makes no direct fetchData call.
        findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).postDelayed(object : Runnable {
            override fun run() {
                findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).setRefreshing()
            }
        }, 500)

        findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Re-enables pull-up, which fetchData switches off once a later page comes back
                // empty.
                findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).mode = PullToRefreshBase.Mode.BOTH
                mPage = 1
                fetchData()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                fetchData()
            }
        })
        updateSend()

        findViewById<TextView>(R.id.txt_send).setOnClickListener({
            addLive()
        })
        findViewById<TextView>(R.id.txt_apply).setOnClickListener(View.OnClickListener {
            // One progress dialog is created lazily and reused for every later tap.
            if (progressDialog == null) {
                progressDialog = DialogUtils.createProgressDialog(this)
            }
            progressDialog?.show()
            // The request type is chosen from IMConstant.is_company: "company" when it is true,
            // otherwise "user".
            val type = if (IMConstant.is_company) "company" else "user"

            val liveTypeRequest = object : LiveTypeRequest(type) {
                override fun onGetSuc() {
                    progressDialog?.dismiss()
                    ApplyLiveActivity.startWithTeamGroup(this@TrainingGroupLiveSendActivity, cgroup)
                }

                override fun onGetFailure(msg: String) {
                    progressDialog?.dismiss()
                    ToastUtils.showSingletonToast(msg)
                }
            }
            HttpManager.getInstance().get(liveTypeRequest)
        })


    }

    /**
     * Shared by the adapter, fetchData and addLive; selection state lives in each bean's isCheck,
     * not in the adapter.
     */
    private val dataSource = ArrayList<TGLiveBean>()
    private var myAdapter: MyAdapter? = null

    inner class MyAdapter : RecyclerView.Adapter<ViewHolder>() {

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindView(dataSource[position], position)
        }

        override fun getItemCount(): Int {
            return dataSource.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_t_g_live, parent, false))
        }

    }

    /**
     * Requests page mPage for cgroup. A page-1 success replaces the list and clears the selection;
     * later pages are appended.
     */
    private fun fetchData() {
        val listRequest = object : TGLiveListRequest2(cgroup, mPage) {
            override fun onGetSuc(list: List<TGLiveBean>) {
                findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)?.onRefreshComplete()
                // Page 1 means a fresh load, so old rows and the send count are dropped before the
                // new rows are added.
                if (mPage == 1) {
                    sendCount = 0
                    updateSend()
                    if (list.size == 0) {
                        findViewById<View>(R.id.recycler_view)?.visibility = View.GONE
                        findViewById<View>(R.id.view_no_data)?.visibility = View.VISIBLE
                    }
                    dataSource.clear()
                }
                // an empty later page means everything is loaded, so only pull-down stays enabled
                if (mPage > 1 && list.size == 0) {
                    findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)?.mode = PullToRefreshBase.Mode.PULL_FROM_START
                }
                // For example, after page 1 succeeds mPage becomes 2, so the next pull-up asks for
                // page 2.
                mPage += 1
                dataSource.addAll(list)
                myAdapter?.notifyDataSetChanged()
            }

            override fun onGetfaild(s: String?) {
                ToastUtils.getToast(s).show()
                // With rows already shown, only the spinner is stopped; with nothing loaded, the
                // empty view replaces the list.
                if (dataSource.size > 0) {
                    findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)?.onRefreshComplete()
                } else {
                    findViewById<View>(R.id.recycler_view)?.visibility = View.GONE
                    findViewById<View>(R.id.view_no_data)?.visibility = View.VISIBLE
                }
            }
        }
        HttpManager.getInstance().get(listRequest)
    }

    companion object {
        private val ID = "id"
        /**
         * Callers must use this to open the screen, since onCreate reads the group id from the ID
         * extra it sets.
         */
        @JvmStatic
        fun start(context: Context, cgroup: String) {
            val intent = Intent(context, TrainingGroupLiveSendActivity::class.java)
            intent.putExtra(ID, cgroup)
            context.startActivity(intent)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val view: View
        private val bgImg: ImageView
        private val titleTxt: ImageTextMixView
        private val descTxt: TextView
        private val teacherName: TextView
        private val timeTxt: TextView

        private val checkImg: ImageView

        init {
            view = itemView.findViewById(R.id.view)
            bgImg = itemView.findViewById(R.id.img_bg) as ImageView
            titleTxt = itemView.findViewById(R.id.txt_title) as ImageTextMixView
            descTxt = itemView.findViewById(R.id.txt_desc) as TextView
            teacherName = itemView.findViewById(R.id.txt_teacher_name) as TextView
            timeTxt = itemView.findViewById(R.id.txt_time) as TextView


            checkImg = itemView.findViewById(R.id.img_check) as ImageView

        }

        /**
         * Rows are recycled, so every view state below is set in both branches rather than left
         * from an earlier binding.
         */
        fun bindView(bean: TGLiveBean, position: Int) {
            // The extra view in the row layout is shown only on the first row.
            if (position == 0) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }

            checkImg.visibility = View.VISIBLE
            bgImg.displayUrlAutoSize(bean.coverThumb, R.mipmap.bg_default_all_course)
            // statusType values 1 to 4 each select a status icon for the title; any other value
            // clears the icon so a recycled row does not keep an old one.
            when (bean.statusType) {
                1 -> titleTxt.setImageDrawable(R.mipmap.x_live_end)
                2 -> titleTxt.setImageDrawable(R.mipmap.x_live_replay)
                3 -> titleTxt.setImageDrawable(R.mipmap.x_live_ing)
                4 -> titleTxt.setImageDrawable(R.mipmap.x_live_ready)
                else -> titleTxt.clearImage()
            }
            titleTxt.setText(bean.title)
            teacherName.text = bean.teacherName
            descTxt.text = bean.introduction
            timeTxt.text = bean.startTime


            if (bean.isCheck) {
                checkImg.setImageResource(R.mipmap.x_btn_checked)
            } else {
                checkImg.setImageResource(R.mipmap.x_btn_not_checked)
            }
            // at most one live can be selected at a time
            checkImg.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Unchecking decrements sendCount but never below 0.
                    if (bean.isCheck) {
                        checkImg.setImageResource(R.mipmap.x_btn_not_checked)
                        bean.isCheck = false
                        if (sendCount > 0) {
                            sendCount -= 1
                        }
                    } else {
                        // While one live is checked, tapping another unchecked row changes
                        // nothing, and the label still refreshes.
                        if (sendCount < 1) {
                            checkImg.setImageResource(R.mipmap.x_btn_checked)
                            bean.isCheck = true
                            sendCount += 1
                        }
                    }
                    updateSend()
                }
            })
        }
    }

    private fun updateSend() {
        // Shows the selection against the limit, e.g. "发送(1/1)" once a live is checked.
        findViewById<TextView>(R.id.txt_send)?.text = "发送(${sendCount}/1)"
    }

    /**
     * Builds a group message of type 106 from one live and posts it on the default EventBus for
     * any subscriber to handle.
     */
    fun sendLive(tgbean: TGLiveBean) {
        val bean = TrainingGroupBean()
        bean.type = 106
        bean.text_title = "你有一个直播需要参加"
        bean.content_title = tgbean.title
        bean.start_time = tgbean.startTime
        bean.notice_user = tgbean.teacherName
        bean.notice_image = tgbean.cover
        bean.link = "scydcaibei://live?id=${tgbean.id}"
        EventBus.getDefault().post(bean)
    }

    /**
     * A single shared listener used as the cancel action of the confirmation dialog; it only
     * closes the dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }

    }

    private fun addLive() {
        // Nothing is sent with an empty selection, which also keeps the comma trimming below from
        // running on an empty string.
        if (sendCount == 0) {
            return
        }
        DialogUtils.showConfirmDialog(this, "确定发送?", DismissClickListener, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                di.dismiss()
                val sendingDialog = DialogUtils.createProgressDialog(this@TrainingGroupLiveSendActivity)
                sendingDialog.show()
                // Checked ids are joined with commas, e.g. ids 5 and 9 give "5,9," before trimming
                // and "5,9" after.
                var ids = ""
                val list = ArrayList<TGLiveBean>()
                for (live in dataSource) {
                    if (live.isCheck) {
                        list.add(live)
                    }
                }
                for (bean in list) {
                    ids += "${bean.id},"
                }
                // drop the trailing comma
                ids = ids.substring(0, ids.length - 1)
                LogUtils.d("devtag", ids)
                val addRequest = object : AddLiveRequest(cgroup, ids) {
                    override fun onSubmitSuc() {
                        sendingDialog.dismiss()
                        // The checked beans are collected again from dataSource when the server
                        // confirms, then each is posted through sendLive before the screen closes.
                        val list = ArrayList<TGLiveBean>()
                        for (live in dataSource) {
                            if (live.isCheck) {
                                list.add(live)
                            }
                        }
                        for (bean in list) {
                            sendLive(bean)
                        }
                        finish()
                    }

                    // On failure the selection is left as it is, so the user can confirm again.
                    override fun onSubmitfail(msg: String) {
                        sendingDialog.dismiss()
                        this@TrainingGroupLiveSendActivity.toast(msg)
                    }
                }
                HttpManager.getInstance().post(addRequest)
            }
        })
    }

}
