/*
 * Shows a paged, pull-to-refresh list of members for one group vote, with finished and unfinished
 * counts above it. start puts the group and vote ids into the Intent, and onCreate reads them
 * back, connects the recycler view and row layout to the base activity, and requests data. Each
 * fetchData call loads page mPage. Its callback fills mData, advances the page and switches
 * refresh modes. ViewHolder draws each TGVoteDataBean as a numbered row.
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
import com.callato.caibeitv.entity.TGVoteDataBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.VoteDataRequest
import com.callato.caibeitv.ui.view.CircleImageView
import com.callato.caibeitv.utils.ToastUtils

class TGVoteDataActivity:RecycleViewBaseActivity() {

    companion object {

        private val GROUP_ID = "group_id"
        private val VOTE_ID = "vote_id"

        @JvmStatic
        fun start(context: Context, group_id: String, vote_id: String) {
            val intent = Intent(context, TGVoteDataActivity::class.java)
            intent.putExtra(GROUP_ID, group_id)
            intent.putExtra(VOTE_ID, vote_id)
            context.startActivity(intent)
        }
    }

    private var groupId = ""//查询的群id
    private var voteId = ""//查询的投票id
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tg_vote_data)
        groupId = intent.getStringExtra(GROUP_ID)
        voteId = intent.getStringExtra(VOTE_ID)
        val recyclerView = findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)
        setRecycleView(recyclerView)
        // Rows are built by ViewHolder over item_tg_sign_data, so that layout must contain every
        // view id ViewHolder looks up.
        setAdapter(R.layout.item_tg_sign_data, ViewHolder::class.java)
        postRequestData()
    }

    override fun fetchData() {
        // The request carries the current mPage, so which page is fetched depends on the state
        // left by the previous response.
        HttpManager.getInstance().get(object: VoteDataRequest(groupId,voteId,mPage){


            override fun onVoteDataLoaded(list: MutableList<TGVoteDataBean>, complete_count: String, unfinished_count: String, complete_ratio: String) {
                refreshComplete()
                // Page 1 is a fresh load: old rows are dropped, loading from both ends is enabled
                // again, and the summary counts are shown only when complete_count is non-empty.
                if (mPage == 1){
                    mData.clear()
                    setRefreshMode(PullToRefreshBase.Mode.BOTH)
                    if (!TextUtils.isEmpty(complete_count)){
                        setFinishPercent(complete_count,unfinished_count,complete_ratio)
                    }
                }
                // An empty page stops paging by allowing only pull from the start, and mPage is
                // not advanced. Example: page 1 returns 20 rows, so mPage becomes 2; page 2
                // returns none, so mPage stays 2 and the list keeps its 20 rows.
                if (list.size == 0){
                    setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START)
                }else{
                    mData.addAll(list)
                    mPage++
                }
                notifyDataSetChanged()
            }

            override fun onGetFail(msg: String) {
                // refreshComplete runs on both outcomes, so a failed request ends the refresh just
                // as a loaded one does.
                ToastUtils.showSingletonToast(msg)
                refreshComplete()
            }

        })
    }

    fun setFinishPercent(complete: String, un_complete: String, complete_rate: String) {
        findViewById<TextView>(R.id.tv_finish_num)?.text = complete
        findViewById<TextView>(R.id.tv_unfinish_num)?.text = un_complete
        // The ratio arrives without a percent sign, so "75" is shown as "75%".
        findViewById<TextView>(R.id.tv_finish_percent)?.text = "${complete_rate}%"
    }

    class ViewHolder(itemView: View) : RecycleViewBaseActivity.BaseViewHolder(itemView) {
        private val tvNumber = itemView.findViewById(R.id.tv_number) as TextView
        private val imgHead = itemView.findViewById(R.id.img_head) as CircleImageView
        private val tvName = itemView.findViewById(R.id.tv_name) as TextView
        private val tvTime = itemView.findViewById(R.id.tv_time) as TextView

        /**
         * Rows are recycled, so both branches set every color. Positions 0 to 2 (ranks 1 to 3) get
         * yellow and the rest get black. A bean of any other type leaves the row unchanged.
         */
        override fun bindView(bean: Any, position: Int) {
            if (bean is TGVoteDataBean) {
                tvNumber.text = (position+1).toString()
                imgHead.displayUrl(bean.user_avatar_thumb, R.mipmap.ic_card_head)
                tvName.text = bean.user_name
                tvTime.text = bean.vote_date
                if (position < 3){
                    tvNumber.setTextColor(ContextCompat.getColor(tvNumber.context, R.color.yellows_1))
                    tvTime.setTextColor(ContextCompat.getColor(tvNumber.context, R.color.yellows_1))
                }else{
                    tvNumber.setTextColor(ContextCompat.getColor(tvNumber.context, R.color.black_3))
                    tvTime.setTextColor(ContextCompat.getColor(tvNumber.context, R.color.black_3))
                }
                // A member who has not voted gets the un_vote text in red instead of the vote
                // date, overriding the color set above.
                if (!bean.is_voted){
                    tvTime.setText(R.string.un_vote)
                    tvTime.setTextColor(ContextCompat.getColor(tvNumber.context, R.color.red_1))
                }
            }
        }
    }
}
