/*
 * Lists one group sign-in's per-member records page by page, with a completion summary above the
 * list. onCreate reads the group and sign ids from the launch intent, registers the
 * pull-to-refresh recycler view and the row layout with the base activity, then posts the first
 * request. Each fetchData call sends a TGSignDataRequest for the current mPage through
 * HttpManager. Its success callback resets or appends mData, advances mPage and switches the
 * refresh mode, and ViewHolder draws each row from TGSignDataBean fields.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.TGSignDataBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.network.request.TGSignDataRequest
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.ui.view.CircleImageView
import com.callato.caibeitv.utils.ToastUtils

/**
 * Shows the sign-in records of a group together with the completion summary.
 */
class TGSignDataActivity : RecycleViewBaseActivity() {

    /**
     * These extra keys are shared by start and onCreate, so the ids only arrive if both use the
     * same keys.
     */
    companion object {
        private const val GROUP_ID = "group_id"
        private const val SIGN_ID = "sign_id"

        @JvmStatic
        fun start(context: Context, group_id: String, sign_id: String) {
            val intent = Intent(context, TGSignDataActivity::class.java)
            intent.putExtra(GROUP_ID, group_id)
            intent.putExtra(SIGN_ID, sign_id)
            context.startActivity(intent)
        }
    }

    /**
     * Filled from the intent in onCreate and passed to every page request built in fetchData.
     */
    private var group_id: String = ""
    private var sign_id: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tg_sign_data)
        group_id = intent.getStringExtra(GROUP_ID)
        sign_id = intent.getStringExtra(SIGN_ID)
        val recycleView = findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)
        // The recycler view and the row holder are registered with the base activity before the
        // first request is posted.
        setRecycleView(recycleView)
        setAdapter(R.layout.item_tg_sign_data, ViewHolder::class.java)
        postRequestData()
    }


    /**
     * Fills the summary header, appending a percent sign so a rate of "85" shows as "85%"; the
     * nullable lookups skip any view the layout does not contain.
     */
    fun setFinishPercent(complete: String, un_complete: String, complete_rate: String) {
        findViewById<TextView?>(R.id.tv_finish_num)?.text = complete
        findViewById<TextView?>(R.id.tv_unfinish_num)?.text = un_complete
        findViewById<TextView?>(R.id.tv_finish_percent)?.text = "$complete_rate%"
    }

    override fun fetchData() {
        // The page number is taken from mPage when the request is built, while the callbacks read
        // mPage again when the response arrives.
        val signDataRequest = object : TGSignDataRequest(group_id, sign_id, mPage) {


            override fun onGetSuc(list: List<TGSignDataBean>, complete_count: String, unfinished_count: String, complete_ratio: String) {
                // Stops the pull indicator before any branching, so it ends on every successful
                // response.
                refreshComplete()
                // The first page resets the list and updates the summary counters
                if (mPage == 1) {
                    mData.clear()
                    // BOTH turns load-more back on after an earlier empty page set
                    // PULL_FROM_START.
                    setRefreshMode(PullToRefreshBase.Mode.BOTH)
                    // An empty count leaves the previously shown summary unchanged.
                    if (!TextUtils.isEmpty(complete_count)) {
                        setFinishPercent(complete_count, unfinished_count, complete_ratio)
                    }
                }
                // An empty page means there is nothing more to load
                if (list.size == 0) {
                    setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START)
                } else {
                    mData.addAll(list)
                    // The page advances only after a non-empty page, so after page 1 returns rows
                    // the next load asks for page 2.
                    mPage++
                }
                notifyDataSetChanged()
            }

            override fun onGetFail(msg: String) {
                // mPage is not changed on failure, so the next pull asks for the same page again.
                ToastUtils.showSingletonToast(msg)
                refreshComplete()
            }
        }

        HttpManager.getInstance().get(signDataRequest)
    }

    class ViewHolder(itemView: View) : RecycleViewBaseActivity.BaseViewHolder(itemView) {

        private val numberView = itemView.findViewById<TextView>(R.id.tv_number)
        private val headView = itemView.findViewById<CircleImageView>(R.id.img_head)
        private val nameView = itemView.findViewById<TextView>(R.id.tv_name)
        private val timeView = itemView.findViewById<TextView>(R.id.tv_time)

        override fun bindView(bean: Any, position: Int) {
            if (bean is TGSignDataBean) {
                // The adapter position starts at 0, so position 0 is shown as rank 1.
                val number = position + 1
                numberView.text = number.toString()
                headView.displayUrl(bean.avatarThumb, R.mipmap.ic_card_head)
                nameView.text = bean.userName
                timeView.text = bean.signDate

                // The first three entries are highlighted
                if (number <= 3) {
                    numberView.setTextColor(ContextCompat.getColor(numberView.context, R.color.yellows_1))
                    timeView.setTextColor(ContextCompat.getColor(numberView.context, R.color.yellows_1))
                } else {
                    numberView.setTextColor(ContextCompat.getColor(numberView.context, R.color.black_3))
                    timeView.setTextColor(ContextCompat.getColor(numberView.context, R.color.black_3))
                }
                // Checked after the rank colouring, so an unsigned member shows the unsigned text
                // in red even in the top three.
                if (!bean.is_signed) {
                    timeView.setText(R.string.unsigned)
                    timeView.setTextColor(ContextCompat.getColor(numberView.context, R.color.red_1))
                }
            }
        }
    }

}
