/*
 * Shows one practical test project passed in through the intent: a status badge, title,
 * introduction and progress text, and a grid of action icons whose type string picks both the icon
 * image and what a tap does. The bean's from_type and asset are kept so updateData can fetch the
 * detail again and rebuild the view with initView. Signing up goes through a region dialog, then a
 * submit request shown behind a progress dialog, and a success refreshes the data through
 * changeSignState. From onCreate to onDestroy the activity is on the EventBus, and a MsgEvent with
 * code 102 also triggers a refresh.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.PracticalBean
import com.callato.caibeitv.entity.PracticalIconBean
import com.callato.caibeitv.entity.msg.MsgEvent
import com.callato.caibeitv.listener.AnswerSelectListener
import com.callato.caibeitv.model.Region
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.PracticalDetailRequest
import com.callato.caibeitv.network.request.PracticalSignSubmitRequest
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.ui.view.dialog.TrainSignDialog
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UserAccout
import kotlinx.android.synthetic.main.activity_training_test_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 项目
 */
class TrainingTestDetailActivity : BaseActivity() {

    private var mPracticalBean: PracticalBean? = null
    private var progressDialog: Dialog? = null
    private var mAdapter: Adapter? = null
    /**
     * Both stay empty until onCreate copies them from the bean, and updateData and the title click
     * use them as the request keys.
     */
    private var from_type: String = ""
    private var asset: String = ""

    private fun changeSignState() {
        updateData()
    }

    private fun initView() {
        // The status!! throws if the bean has no status, and zero or a negative status hides the
        // badge altogether.
        if (mPracticalBean?.status!! > 0) {
            iv_status.visibility = View.VISIBLE
            when (mPracticalBean?.status) {
                1//报名中
                -> iv_status.setImageResource(R.mipmap.ic_start_no)
                2//进行中
                -> iv_status.setImageResource(R.mipmap.ic_start)
                3//已结束
                -> iv_status.setImageResource(R.mipmap.ic_start_over)
            }
        } else {
            iv_status.visibility = View.GONE
        }
        tv_text_title.text = mPracticalBean?.title
        tv_test_des.text = mPracticalBean?.introduction
        tv_current_progress.text = mPracticalBean?.desc
        // A new adapter is set on each call, so after a refresh the grid reads iconList from the
        // bean that was just loaded.
        mAdapter = Adapter()
        grid_view.adapter = mAdapter
    }

    inner class ViewHolder {
        var imageView: ImageView? = null
        var textView: TextView? = null
    }

    inner class Adapter : BaseAdapter() {

        override fun getCount(): Int {
            return mPracticalBean?.iconList?.size ?: 0
        }

        override fun getView(i: Int, view1: View?, group: ViewGroup?): View {
            var view = view1
            var holder = ViewHolder()
            if (view == null) {
                view = LayoutInflater.from(group!!.context).inflate(R.layout.view_training_project_ico, group, false)
                //赋值
                holder.imageView = view.findViewById(R.id.img) as ImageView
                holder.textView = view.findViewById(R.id.txt) as TextView
                view.tag = holder
            }
            // Fresh and recycled rows both read the holder back from the tag, so the holder made
            // above is only used when a row is inflated.
            holder = view!!.tag as ViewHolder
            val item = getItem(i)
            holder.textView?.text = item.title
            val type: String = item.type
            setIcon(type, holder.imageView!!)
            // The listener is set again on every bind and captures this position's item, so a
            // recycled row acts on its new item and not the old one.
            view.setOnClickListener {
                // sign_up_req_yes does nothing when tapped, and any type not listed shows the
                // app_need_update toast.
                when (item.type) {
                    "sign_up_req" -> {//报名资料
                        CheckInDetailTrainActivity.start(self, mPracticalBean!!.targetId)
                    }
                    "arrange" -> {//计划安排
                        TrainingTestPlanActivity.start(this@TrainingTestDetailActivity, mPracticalBean!!.targetId)
                    }
                    "sign_up_req_yes" -> {//已报名
                    }
                    "preview" -> {//试考
                        // The exam screen gets the fixed kind "project" and the current user's id.
                        TrainingTestExamActivity.showActivity(this@TrainingTestDetailActivity, "project", mPracticalBean!!.targetId, UserAccout.getUserId())
                    }
                    "sign_info" -> {//签到
                        TrainingTestQRCodeActivity.startActivity(this@TrainingTestDetailActivity, "project", mPracticalBean!!.targetId)
                    }
                    "results" -> {//成绩
                        // The same result screen opens here with mode 1 and, for tested_members,
                        // with mode 2.
                        TrainingTestExamResultActivity.start(this@TrainingTestDetailActivity, mPracticalBean!!.targetId, 1)
                    }
                    "re_sign_up" -> {//重新报名
                        // Signing up again skips the region dialog and submits with the region
                        // already chosen, or with an empty Region if none was chosen.
                        sign(mPracticalBean!!.targetId)
                    }
                    "tested_members" -> {//受测成员
                        TrainingTestExamResultActivity.start(this@TrainingTestDetailActivity, mPracticalBean!!.targetId, 2)
                    }
                    "sign_up" -> {//我要报名
                        showDialog()
                    }
                    else -> ToastUtils.showSingletonToast(R.string.app_need_update)
                }
            }
            return view
        }

        override fun getItem(i: Int): PracticalIconBean {
            return mPracticalBean!!.iconList[i]
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        /**
         * results and tested_members share one image, and any type not listed falls back to the
         * not-loaded icon.
         */
        private fun setIcon(type: String, view: ImageView) {
            when (type) {
                "sign_up_req" -> view.setImageResource(R.mipmap.ic_sign)//报名资料
                "arrange" -> view.setImageResource(R.drawable.tp_icon_plan)//计划安排
                "sign_up_req_yes" -> view.setImageResource(R.mipmap.ic_sign_yes)//已报名
                "preview" -> view.setImageResource(R.drawable.tp_icon_preview)//试考
                "sign_info" -> view.setImageResource(R.drawable.tp_icon_add_info)//签到
                "results" -> view.setImageResource(R.drawable.tp_icon_result)//成绩
                "re_sign_up" -> view.setImageResource(R.drawable.tp_icon_readd)//重新报名
                "tested_members" -> view.setImageResource(R.drawable.tp_icon_result)//受测成员
                "sign_up" -> view.setImageResource(R.drawable.tp_icon_add)//我要报名
                else -> view.setImageResource(R.mipmap.btn_not_loaded_icon);//默认
            }
        }


    }

    private fun signDialog() {
        // The progress dialog is created the first time it is needed and then reused by later sign
        // attempts.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()
    }

    companion object {

        const val DATA = "data"

        /**
         * This opens TrainingTestDetailActivityNew, not this activity.
         */
        fun start(context: Context, from_type: String, asset: String) {
            TrainingTestDetailActivityNew.startDetail(context, from_type, asset)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_test_detail)
        // Tapping the title opens the detail screen with the current from_type and asset, which
        // are still empty if the bean was missing.
        tv_text_title.setOnClickListener {
            TrainingTestDetailActivityNew.startDetail(this, from_type, asset)
        }
        // The check stops a second registration, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // A missing extra only shows a toast, so the view stays unfilled and from_type and asset
        // stay empty.
        mPracticalBean = intent.getSerializableExtra(DATA) as PracticalBean?
        if (mPracticalBean == null) {
            ToastUtils.showSingletonToast(R.string.data_error)
        } else {
            from_type = mPracticalBean!!.from_type
            asset = mPracticalBean!!.asset
            initView()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(busBean: MsgEvent) {
        // Only code 102 triggers a refresh, and every other code is ignored.
        if (busBean.code == 102) {
            updateData()
        }
    }

    /**
     * Holds the region chosen in the sign dialog, and later sign calls reuse it.
     */
    var province: Region? = null

    fun showDialog() {
        val dialog = TrainSignDialog(self)
        dialog.show()
        // The listener expects a Region from the dialog, and the cast fails on any other type.
        dialog.submitListener = object : AnswerSelectListener {
            override fun onSelect(o: Any?) {
                province = o as Region
                sign(mPracticalBean!!.targetId)
            }
        }
    }

    fun updateData() {
        // When the request fails, onGetFail does nothing, so the screen keeps the data it showed
        // before.
        val baseRequest = object : PracticalDetailRequest(from_type, asset) {
            override fun onDetailLoaded(bean: PracticalBean) {
                mPracticalBean = bean
                initView()
            }

            override fun onGetFail(msg: String) {
            }
        }
        HttpManager.getInstance().get(baseRequest)
    }

    private fun sign(id: String) {
        signDialog()
        // An empty Region is used when no region was ever chosen, for example on the re_sign_up
        // path.
        if (province == null) {
            province = Region()
        }
        var baseRequest = object : PracticalSignSubmitRequest("project", id, province!!) {
            override fun onSubmitFail(msg: String) {
                ToastUtils.showSingletonToast(msg)
                progressDialog?.dismiss()
            }

            // The progress dialog closes before the success message appears, and confirming that
            // message reloads the detail so the icons reflect the new sign state.
            override fun onSubmitSuc() {
                progressDialog?.dismiss()
                DialogUtils.showMessageWithListener(this@TrainingTestDetailActivity, getString(R.string.check_in_suc), DialogInterface.OnClickListener { p0, p1 ->
                    changeSignState()
                })
            }
        }
        HttpManager.getInstance().post(baseRequest)
    }
}
