/*
 * Lets the user pick one industry from a list inside TradeInterestActivity. When the select index
 * in the arguments is 0, the list comes from a Serializable list in the arguments; otherwise it is
 * fetched from the industry-list URL. A click marks only that item as chosen and hands its id to
 * the activity through setInterestData. After 300 ms, DelayedSelectRunnable moves the activity on
 * to item 1. tradeList is shared with the adapter and is refilled in place.
 */
package com.callato.caibeitv.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.callato.caibeitv.activity.TradeInterestActivity
import com.callato.caibeitv.adapter.SelectTradeAdapter
import com.callato.caibeitv.entity.DataBean
import com.callato.caibeitv.entity.SelectTradeBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.PreferenceUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UserAccout
import com.gartaria.caibeitv.R

// 选择行业
class TradeFragment : BaseTwoFragment() {

    private var adapter: SelectTradeAdapter? = null
    /**
     * The list is cleared and refilled rather than reassigned, so the adapter built in
     * onContentViewAdded keeps showing it.
     */
    private var tradeList = ArrayList<SelectTradeBean>()

    private fun loadTradeList() {
        var url = Constant.URL_GET_INDUSTRY_LIST

        // The stored trade_id is added only for users who are not logged in; for example, "7"
        // gives "?industry=7".
        val tradeId = PreferenceUtils.sharePreference().getString("trade_id", "")
        if (!UserAccout.isLogin() && !TextUtils.isEmpty(tradeId)) {
            url += "?industry=" + tradeId
        }

        HttpManager.getInstance().get(object : JsonCallback(url, null) {
            override fun onFailure(code: Int, reason: String?) {
                ToastUtils.getToast(reason).show()
            }

            override fun onSucceed(json: String?) {
                val selectTradeBean = JSON.parseObject<DataBean<SelectTradeBean>>(json, object : TypeReference<DataBean<SelectTradeBean>>() {

                }) as DataBean<SelectTradeBean>
                // A missing or empty list only shows a toast and leaves the current tradeList as
                // it was.
                if (selectTradeBean == null || selectTradeBean.list == null || selectTradeBean.list.size <= 0) {
                    ToastUtils.showToast("数据异常")
                } else {
                    val datas = selectTradeBean.list
                    tradeList.clear()
                    tradeList.addAll(datas)
                    adapter?.notifyDataSetChanged()
                }
            }

        })
    }

    /**
     * 修改选中的状态
     */
    private fun changeDatas(selectPosition: Int) {
        // Sets exactly one item's flag when the position is in range; for example, position 2 of 4
        // items gives 0,0,1,0.
        var index = 0
        for (selectTradeBean in tradeList) {
            selectTradeBean.setIs_chosen(if (selectPosition == index) 1 else 0)
            index++
        }

        adapter?.notifyDataSetChanged()
    }

    override fun initEvents() {
        super.initEvents()
        // The listener is attached only if the adapter already exists when initEvents runs.
        adapter?.setOnItemClickListener(object : SelectTradeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The visible selection is updated before the chosen id is passed on.
                changeDatas(position)

                val selectTradeBean = tradeList[position]
                // Outside TradeInterestActivity, a click changes only the visible selection.
                if (activity is TradeInterestActivity) {
                    val tradeInterestActivity = activity as TradeInterestActivity
                    tradeInterestActivity.setInterestData(selectTradeBean.id)

                    // Waits 300 ms on the clicked view's queue before moving the activity to its
                    // next item.
                    view.postDelayed(DelayedSelectRunnable(tradeInterestActivity), 300)
                }
            }

        })
    }

    override fun onContentViewAdded() {
        val recyclerView = contentLayout.findViewById<RecyclerView>(R.id.rv_content)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The adapter is created once over tradeList; later calls only refresh it.
        if (adapter == null) {
            adapter = SelectTradeAdapter(context, tradeList)
            recyclerView.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun loadData() {
        setStatInfo("20000000", "community_industry")
        showContent()
        // Bundle.getInt returns 0 when the key is absent, so index 0 always takes the
        // argument-list branch.
        val selectIndex = arguments!!.getInt(selectIndexKey)
        if (selectIndex == 0) {
            try {
                // With the one-argument newInstance no list is stored, so the cast throws, the
                // exception is caught, and tradeList stays as it was.
                val datas = arguments!!.getSerializable(selectTradeKey)
                datas as ArrayList<SelectTradeBean>
                // An empty passed list keeps the current items instead of clearing them.
                if (datas.size > 0) {
                    tradeList.clear()
                    tradeList.addAll(datas)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            adapter?.notifyDataSetChanged()
        } else {
            // Any nonzero index loads the list from the network instead of the arguments.
            loadTradeList()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_trade
    }

    companion object {

        private const val selectTradeKey = "select_trade"
        private const val selectIndexKey = "select_index"

        /**
         * Passes a prepared list; it is used only when selectIndex is 0.
         */
        fun newInstance(selectTrade: ArrayList<SelectTradeBean>, selectIndex: Int): TradeFragment {
            val bundle = Bundle()
            bundle.putSerializable(selectTradeKey, selectTrade)
            bundle.putInt(selectIndexKey, selectIndex)
            val fragment = TradeFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Passes no list, so a selectIndex of 0 leaves the list empty unless items are already
         * held.
         */
        fun newInstance(selectIndex: Int): TradeFragment {
            val bundle = Bundle()
            bundle.putInt(selectIndexKey, selectIndex)
            val fragment = TradeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
