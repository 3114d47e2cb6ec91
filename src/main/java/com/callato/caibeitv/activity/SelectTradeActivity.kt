/*
 * Lets the user choose one industry ("trade") from a list fetched from the server, then hands off
 * to interest selection. The static showActivity shows a progress dialog while it loads the list,
 * and opens this screen only when the response has at least one item, passing the list as an
 * intent extra. onCreate builds the adapter around the shared mShowDatas list, copies the extra
 * into it and installs the click handler, so the adapter and the handler read the same list. The
 * back key is swallowed, so the screen is left only by picking an item.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.KeyEvent
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.SelectTradeAdapter
import com.callato.caibeitv.entity.DataBean
import com.callato.caibeitv.entity.SelectTradeBean
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.PreferenceUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UserAccout
import kotlinx.android.synthetic.main.activity_select_trade.*

class SelectTradeActivity : BaseOneActivity() {

    private var mShowDatas: ArrayList<SelectTradeBean> = ArrayList()// 展示数据
    private var mAdapter: SelectTradeAdapter? = null// 展示适配器

    companion object {

        private const val SELECT_TRADE = "select_trade"

        fun showActivity(context: Context) {
            // 添加请求框
            val dialog = DialogUtils.createProgressDialog(context)
            dialog.show()

            val trade = PreferenceUtils.sharePreference().getString("trade_id", "")
            // Logged-in users, or anyone with no stored "trade_id", get the plain list URL;
            // otherwise the stored id is appended as the industry query parameter.
            val url = if (UserAccout.isLogin() || TextUtils.isEmpty(trade)) {
                Constant.URL_GET_INDUSTRY_LIST
            } else {
                Constant.URL_GET_INDUSTRY_LIST + "?industry=$trade"
            }
            HttpManager.getInstance().get(object : JsonCallback(url, null) {
                override fun onFailure(code: Int, msg: String?) {
                    dialog.dismiss()
                    ToastUtils.getToast(msg).show()
                }

                override fun onSucceed(data: String?) {
                    dialog.dismiss()
                    // The body is parsed into a DataBean of SelectTradeBean items; a null result
                    // or an empty list shows an error toast instead of opening the screen.
                    val dataBean = JSON.parseObject(data, object : TypeReference<DataBean<SelectTradeBean>>() {

                    })
                    if (dataBean != null && dataBean.list != null && dataBean.list.size > 0) {
                        val datas = dataBean.list
                        // 跳转
                        val intent = Intent(context, SelectTradeActivity::class.java)
                        // The list goes in as a Serializable extra, which initData casts back to
                        // ArrayList<SelectTradeBean>.
                        intent.putExtra(SELECT_TRADE, datas)
                        context.startActivity(intent)
                    } else {
                        ToastUtils.showToast("数据异常")
                    }
                }
            })
        }
    }

    /**
     * 设置选中的位置
     */
    private fun changeDatas(position: Int) {
        // Marks only the clicked row; for example, position 2 in a four-item list gives is_chosen
        // values 0, 0, 1, 0.
        mShowDatas.forEachIndexed { index, bean ->
            if (position == index) {
                bean.is_chosen = 1
            } else {
                bean.is_chosen = 0
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * 展示传入的数据
     */
    private fun initData() {
        try {
            // A missing or wrongly typed extra throws here and is caught below, leaving the list
            // empty.
            val data = intent.getSerializableExtra(SELECT_TRADE) as ArrayList<SelectTradeBean>
            if (data != null && data.size > 0) {
                mShowDatas.clear()
                mShowDatas.addAll(data)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        mAdapter?.notifyDataSetChanged()
    }

    private fun initEvent() {
        mAdapter?.setOnItemClickListener { view, position ->
            changeDatas(position)
            val bean = mShowDatas[position]
            SelectInterestActivity.showActivity(this, bean.id)
            // finish runs 300 ms after SelectInterestActivity is started, so the new selection
            // stays on screen for that time.
            view.postDelayed({
                finish()
            }, 300)
        }
    }

    private fun initView() {
        rv_content.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        if (mAdapter == null) {
            mAdapter = SelectTradeAdapter(this, mShowDatas)
            rv_content.adapter = mAdapter
        } else {
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_trade)

        // The order matters: initData and initEvent both rely on mAdapter, which initView creates
        // around the still-empty mShowDatas that initData then fills.
        initView()
        initData()
        initEvent()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//按返回键不执行
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
