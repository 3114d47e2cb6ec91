/*
 * Hosts a two-page pager with a trade-selection page and, when an industry is known, an interest
 * page. The static showActivity opens it in one of two ways. For index 0 it first fetches the
 * industry list over HTTP and passes it along as an extra. For any other index it passes an
 * industry id directly. On creation, initData rebuilds the page list from those extras, binds it
 * to the pager and jumps to the requested index. The public methods reload the interest page for
 * another trade id or switch pages.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.KeyEvent
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.MainPageFragmentAdapter
import com.callato.caibeitv.entity.DataBean
import com.callato.caibeitv.entity.SelectTradeBean
import com.callato.caibeitv.fragment.InterestFragment
import com.callato.caibeitv.fragment.TradeFragment
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.PreferenceUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UserAccout
import kotlinx.android.synthetic.main.activity_trade_interest.*
import kotlin.jvm.JvmStatic

class TradeInterestActivity : BaseOneActivity() {
    private var mAdapter: MainPageFragmentAdapter? = null
    private var interestFragment: InterestFragment? = null
    /**
     * Page order matters: the trade page is always at position 0, and the interest page, when
     * created, is at position 1.
     */
    private val mShowFragment = ArrayList<Fragment>()

    private fun initData() {
        // A missing extra defaults to 1, so the activity takes the industry-id branch.
        val selectIndex = intent.getIntExtra(SELECT_INDEX, 1)
        if (selectIndex == 0) {
            val serializableExtra = intent.getSerializableExtra(SELECT_TRADE)
            if (serializableExtra != null) {
                // showActivity puts this list as the ArrayList of SelectTradeBean parsed from the
                // industry response.
                val selectTrades = serializableExtra as ArrayList<SelectTradeBean>
                val tradeFragment = TradeFragment.newInstance(selectTrades, selectIndex)
                mShowFragment.add(tradeFragment)

                // If no trade is marked chosen, the id is null and only the trade page is shown.
                val tradeId = getSelectTradeId(selectTrades)
                if (!TextUtils.isEmpty(tradeId)) {
                    interestFragment = InterestFragment.create()
                    interestFragment?.fetchClassifies(tradeId!!)
                    mShowFragment.add(interestFragment!!)
                }
            }
        } else {
            // This may be null when the caller passed none, and TextUtils.isEmpty treats null as
            // empty.
            val industry_id = intent.getStringExtra(INDUSTRY_ID)
            val tradeFragment = TradeFragment.newInstance(selectIndex)
            mShowFragment.add(tradeFragment)
            if (!TextUtils.isEmpty(industry_id)) {
                interestFragment = InterestFragment.create()
                interestFragment?.fetchClassifies(industry_id!!)
                mShowFragment.add(interestFragment!!)
            }
        }

        if (mAdapter == null) {
            mAdapter = MainPageFragmentAdapter(supportFragmentManager, mShowFragment)
        }
        vp_content.adapter = mAdapter

        // ViewPager clamps this index to the page count, so with only the trade page, index 1
        // stays on page 0.
        vp_content.currentItem = selectIndex
    }

    private fun initView() {
        // A limit of 2 keeps both pages alive, so the interest page keeps its loaded classifies
        // while the user switches pages.
        vp_content.offscreenPageLimit = 2
    }

    private fun initEvent() {
    }

    /**
     * The last entry with is_chosen == 1 wins. For chosen flags [0, 1, 1] it returns the third id,
     * and with none chosen it returns null.
     */
    private fun getSelectTradeId(selectTrades: ArrayList<SelectTradeBean>): String? {
        var tradeId: String? = null
        for (selectTrade in selectTrades) {
            if (selectTrade.is_chosen == 1) {
                tradeId = selectTrade.id
            }
        }
        return tradeId
    }

    /**
     * This does nothing when initData created no interest page, because no chosen trade or
     * industry id was available.
     */
    fun setInterestData(trade_id: String) {
        if (interestFragment != null) {
            interestFragment!!.fetchClassifies(trade_id)
        }
    }

    fun setCurrentItem(position: Int) {
        vp_content.currentItem=position
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trade_interest)

        initView()
        initData()
        initEvent()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consuming the back key means this screen cannot be left with back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 禁止返回键
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        private const val SELECT_TRADE = "select_trade"
        private const val SELECT_INDEX = "select_index"
        private const val INDUSTRY_ID = "industry_id"

        @JvmStatic
        fun
                showActivity(mContext: Context, selectIndex: Int, industry_id: String?) {
            if (selectIndex == 0) { //跳转到行业列表界面
                val progressDialog = DialogUtils.createProgressDialog(mContext)
                progressDialog.show()

                var url = Constant.URL_GET_INDUSTRY_LIST
                var trade_id = PreferenceUtils.sharePreference().getString("trade_id", "")
                // Only logged-out users with a saved trade_id get the filter, for example
                // "?industry=5".
                if (!UserAccout.isLogin() && !TextUtils.isEmpty(trade_id)) {
                    url += "?industry=$trade_id"
                }
                HttpManager.getInstance().get(object : JsonCallback(url, null) {

                    override fun onSucceed(data: String?) {
                        // Both callbacks dismiss the dialog, so it closes on success and on
                        // failure.
                        progressDialog.dismiss()
                        val selectTrades = JSON.parseObject(data, object : TypeReference<DataBean<SelectTradeBean>>() {
                        })
                        // A null or empty list opens nothing and only shows a toast.
                        if (selectTrades == null || selectTrades.list == null || selectTrades.list.size <= 0) {
                            ToastUtils.showToast("数据异常")
                            return
                        }
                        val arr = selectTrades.list
                        val intent = Intent(mContext, TradeInterestActivity::class.java)
                        intent.putExtra(SELECT_TRADE, arr)
                        intent.putExtra(SELECT_INDEX, selectIndex)
                        mContext.startActivity(intent)
                    }

                    override fun onFailure(errorCode: Int, msg: String?) {
                        progressDialog.dismiss()
                        ToastUtils.getToast(msg).show()
                    }
                })
            } else { //跳转到兴趣选择界面
                // No request is made here, and a null industry_id leads to the trade page alone.
                val intent = Intent(mContext, TradeInterestActivity::class.java)
                intent.putExtra(SELECT_INDEX, selectIndex)
                intent.putExtra(INDUSTRY_ID, industry_id)
                mContext.startActivity(intent)
            }
        }
    }
}
