/*
 * Shows one vote from a group, lets the user choose options and submit them, then switches the
 * same screen to a results view. The companion's startActivity loads the vote detail first and
 * opens the screen only after it arrives, passing the bean and group id as extras. onCreate reads
 * those extras into mBean and mGroupId, and initView, the click handlers and the adapter then read
 * mBean with !!. Choices live in each option's is_chosen flag: the adapter writes it on row
 * clicks, and submitVote reads it. show_results_page decides whether the list and bottom bar show
 * choosing or results.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.VoteDetailBean
import com.callato.caibeitv.extra.stats.EventStatistics
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.EventTracker
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.VoteDetailRequest
import com.callato.caibeitv.network.request.VoteSubmitCallback
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_tg_vote_detail.*
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap

class TGVoteDetailActivity : BaseActivity() {


    companion object {

        /**
         * Extra keys written by startActivity and read back by onCreate.
         */
        private const val VOTE_DETAIL_BEAN = "VoteDetailBean"
        private const val GROUP_ID = "group_id"
        @JvmStatic
        fun startActivity(mContext: Context, groupId: String, vote_id: String){
            val dialog = DialogUtils.createProgressDialog(mContext)
            dialog.show()
            HttpManager.getInstance().get(object : VoteDetailRequest(groupId,vote_id){
                override fun onVoteDetailLoaded(bean: VoteDetailBean) {
                    mContext.startActivity(Intent(mContext, TGVoteDetailActivity::class.java).apply {
                        // The bean travels as a Serializable extra, which onCreate reads back with
                        // getSerializableExtra.
                        putExtra(VOTE_DETAIL_BEAN, bean)
                        putExtra(GROUP_ID, groupId)
                    })
                    dialog.dismiss()
                }

                override fun onGetFail(msg: String) {
                    ToastUtils.showSingletonToast(msg)
                    dialog.dismiss()
                }
            })
        }
    }
    /**
     * Null until onCreate reads the extra; the rest of the class dereferences it with !!.
     */
    private var mBean: VoteDetailBean? = null
    /**
     * Group id sent with the submit request and with both event logs.
     */
    private var mGroupId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tg_vote_detail)
        addWatermark()
        mBean = intent.getSerializableExtra(VOTE_DETAIL_BEAN) as VoteDetailBean
        mGroupId = intent.getStringExtra(GROUP_ID)
        // When the bean is missing, a toast is shown and initView is skipped, so no adapter or
        // click handlers are attached.
        if (mBean == null){
            ToastUtils.showSingletonToast(R.string.data_error)
            return
        }
        initView()
    }

    private fun initView() {
        val bean = mBean!!
        img_head.displayUrl(bean.avatar_thumb, R.mipmap.ic_teacher_head)
        tv_name.text = bean.nickname
        tv_time.text = bean.created_date
        tv_title.text = bean.title
        tv_end_time.text = getString(R.string.vote_end_time, bean.end_date)
        // With max_select 0, the tips label uses the option count, so a vote with 5 options reads
        // as a limit of 5.
        if (bean.max_select == 0){//0不限制选择数量
            tv_vote_tips.text = getString(R.string.vote_limit,bean.options.size)
        }else{
            tv_vote_tips.text = getString(R.string.vote_limit, bean.max_select)
        }
        if (bean.show_results_page) {
            tv_vote_total.text = getString(R.string.vote_total, bean.vote_count)
        }
        // Values other than 0, 1 and 2 leave the button as the layout defines it.
        when (bean.vote_button_type) {
            0 -> {//不显示按钮
                tv_vote.visibility = View.GONE
            }
            1 -> {//显示,且可用
                tv_vote.visibility = View.VISIBLE
                tv_vote.text = getString(R.string.vote_title)
                tv_vote.isEnabled = true
            }
            2 -> {//显示但禁用
                tv_vote.visibility = View.VISIBLE
                tv_vote.isEnabled = false//禁用
                tv_vote.text = getString(R.string.vote_finish)
            }
        }
        // This runs after the button setup, so an ended vote disables the button even when
        // vote_button_type was 1.
        when (bean.status) {//状态 投票中 2 已结束 3
            2 -> {
                tv_status.text = getString(R.string.vote_ing)
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.app_1))
            }
            3 -> {
                tv_status.text = getString(R.string.exam_end)
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.red_1))
                tv_vote.isEnabled = false//已结束也要禁用按钮
            }
            else -> {
                tv_status.text = ""
            }
        }
        // updateBottom copies tv_vote's visibility onto tv_vote_result. The when below then
        // overrides that for results_button_type 0, 1 and 2, and any other value keeps the copy.
        updateBottom()//底部控件
        when(bean.results_button_type){
            0,1 ->{//不显示,禁用
                tv_vote_result.visibility = View.GONE
            }
            2 ->{//显示且可用
                tv_vote_result.visibility = View.VISIBLE
            }
        }
        // Viewing results first clears every choice, so no row is marked as selected. It then
        // redraws the rows and the bottom bar in results mode.
        tv_vote_result.setOnClickListener{
            mBean!!.show_results_page = true
            mBean!!.options.map { option -> option.is_chosen = false }
            (list_view.adapter as Adapter).notifyDataSetChanged()
            updateBottom()
        }
        tv_vote.setOnClickListener{
            submitVote()
        }
        // The adapter is set last. The click handlers above cast list_view.adapter to Adapter when
        // they run, which is after this line.
        list_view.adapter = Adapter()
    }

    /**
     * Builds a body holding the material id and the ids of the chosen options, and sends it as a
     * one-element JSON array string.
     */
    private fun submitVote(){
        val bean = mBean!!
        val map = JSONObject().apply {
            put("id", bean.material_id)//材料id
        }
        val optionIds = JSONArray()
        bean.options.forEach {
            if (it.is_chosen){
                optionIds.put(it.id)
            }
        }
        // With nothing chosen, a toast asks for at least one option, and nothing is logged or
        // sent.
        if (optionIds.length()==0){
            ToastUtils.showSingletonToast(R.string.vote_min_limit)
            return
        }else{
            map.put("options", optionIds)
        }
        // The statistics event is logged before the request, so it counts attempts whether or not
        // the submit succeeds.
        val eventMap = HashMap<String,String>()
        eventMap["tg_id"] = mGroupId
        eventMap["vote_id"] = bean.id
        EventStatistics.getInstance().logEvent("15000000", "trainingcourse_vote", System.currentTimeMillis(), 0, eventMap)
        val dialog = DialogUtils.createProgressDialog(this)
        dialog.show()
        HttpManager.getInstance().post(object : VoteSubmitCallback(mGroupId, bean.id, "[$map]") {
            // On failure the choices stay as they were, so the user can submit again. The tracker
            // sends status 2 here and status 1 on success.
            override fun onGetFail(msg: String) {
                dialog.dismiss()
                ToastUtils.showSingletonToast(msg)
                val bean = mBean!!
                EventTracker.create("101700010001")
                        .setTargetId(mGroupId)
                        .setTargetIdTwo(bean.id)
                        .setStatus(2)
                        .send()
            }

            override fun onGetSuc() {
                val bean = mBean!!
                EventTracker.create("101700010001")
                        .setTargetId(mGroupId)
                        .setTargetIdTwo(bean.id)
                        .setStatus(1)
                        .send()
                dialog.dismiss()
                // Local counts change only when the user dismisses the success dialog, not when
                // the response arrives.
                DialogUtils.showBlockingMessage(this@TGVoteDetailActivity,
                        getString(R.string.vote_suc), DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    //更新显示
                    val chosen = bean.options.filter {
                        it.is_chosen
                    }
                    // Each chosen option gains one vote, and the total gains the number chosen.
                    // Choosing 2 options with a total of 10 gives 12.
                    chosen.forEach {
                        it.vote_count += 1
                    }
                    bean.vote_count += chosen.size
                    // Setting show_results_page switches the rows to results and makes
                    // updateBottom hide the vote button.
                    bean.show_results_page = true
                    (list_view.adapter as Adapter).notifyDataSetChanged()
                    updateBottom()
                }
                )

            }

        })
    }

    /**
     * Derives the bottom bar from the bean. Results mode or vote_button_type 0 hides the vote
     * button, and the results button copies its visibility. The total shows only in results mode
     * and gets a refreshed count.
     */
    private fun updateBottom() {
        val bean = mBean!!
        tv_vote.visibility = if (bean.show_results_page || bean.vote_button_type == 0) View.GONE else View.VISIBLE
        tv_vote_result.visibility = tv_vote.visibility
        tv_vote_total.visibility = if (bean.show_results_page) View.VISIBLE else View.GONE
        tv_vote_total.text = getString(R.string.vote_total, bean.vote_count)
    }


    /**
     * Binds mBean.options to list rows and reads mBean on each call, so changes made elsewhere
     * appear after notifyDataSetChanged.
     */
    inner class Adapter : BaseAdapter() {
        override fun getCount(): Int {
            return mBean!!.options.size
        }


        override fun getItem(position: Int): VoteDetailBean.VoteOption= mBean!!.options[position]


        /**
         * Row ids are just the positions.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val holder: ViewHolder
            // Rows are reused through the view tag, so every text, visibility and listener below
            // is set on each bind to clear the previous option's state.
            if (convertView == null) {
                view = LayoutInflater.from(this@TGVoteDetailActivity).inflate(R.layout.item_vote_option, parent, false)
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }

            val voteOption = getItem(position)
            holder.checkBox.isChecked = voteOption.is_chosen
            holder.optionText.text = voteOption.option
            if (mBean!!.show_results_page) {//查看结果
                // The label gets a 1-based number, so position 0 shows as option 1, with a
                // selected suffix for chosen options.
                val option = getString(R.string.vote_num, (position + 1), voteOption.option)
                if (voteOption.is_chosen) {
                    holder.optionText.text = option+getString(R.string.have_select)
                } else {
                    holder.optionText.text = option
                }
                holder.countText.text = getString(R.string.item_vote_count, voteOption.vote_count)
                if (mBean!!.vote_count != 0) {
                    // Integer percentage, rounded down: 3 of 7 votes gives 42. The zero check
                    // avoids dividing by zero when nobody has voted.
                    val progress = voteOption.vote_count * 100 / mBean!!.vote_count
                    holder.progressBar.progress = progress
                } else {
                    holder.progressBar.progress = 0
                }
                holder.progressBar.visibility = View.VISIBLE
                holder.checkBox.visibility = View.GONE
                holder.countText.visibility = View.VISIBLE
            } else {
                holder.progressBar.visibility = View.GONE
                holder.checkBox.visibility = View.VISIBLE
                holder.countText.visibility = View.GONE
            }
            // Rows react to clicks only while status is 2 and results are hidden. Otherwise an
            // empty listener replaces any listener left on a reused view.
            if (mBean!!.status == 2&&!mBean!!.show_results_page) {//投票中且不是查看结果页
                view.setOnClickListener {
                    if (mBean!!.max_select == 0){//不限制选择数量
                        // With no limit, a click just toggles this option.
                        holder.checkBox.isChecked = !holder.checkBox.isChecked
                        voteOption.is_chosen = holder.checkBox.isChecked
                    }else if (mBean!!.max_select == 1){//单选
                        // Single choice clears every option, then toggles this row's checkbox from
                        // its shown state. Clicking the chosen option again therefore leaves none
                        // chosen, and notifyDataSetChanged redraws the other rows.
                        mBean?.options?.map {
                            it.is_chosen = false
                        }
                        holder.checkBox.isChecked = !holder.checkBox.isChecked
                        voteOption.is_chosen = holder.checkBox.isChecked
                        notifyDataSetChanged()
                    }else{//多选,1-n
                        val chosen = mBean!!.options!!.filter {
                            it.is_chosen
                        }
                        // A new choice is refused once max_select options are chosen, but
                        // unchecking still goes through. With max_select 3 and three chosen,
                        // clicking a fourth shows the toast.
                        if (chosen.size >= mBean!!.max_select&&!holder.checkBox.isChecked){
                            ToastUtils.showSingletonToast(getString(R.string.vote_max_limit,mBean!!.max_select))
                            return@setOnClickListener
                        }
                        holder.checkBox.isChecked = !holder.checkBox.isChecked
                        voteOption.is_chosen = holder.checkBox.isChecked
                    }

                   }
            }else{
                view.setOnClickListener { }
            }
            return view
        }
    }

    /**
     * Caches the four row views, so getView looks them up only once per inflated row.
     */
    class ViewHolder(item: View) {

        val checkBox: CheckBox
        val progressBar: ProgressBar
        val optionText: TextView
        val countText: TextView

        init {
            checkBox = item.findViewById<View>(R.id.cb_radio) as CheckBox
            optionText = item.findViewById<View>(R.id.tv_options) as TextView
            countText = item.findViewById<View>(R.id.tv_count) as TextView
            progressBar = item.findViewById<View>(R.id.progressbar) as ProgressBar
        }
    }

}
