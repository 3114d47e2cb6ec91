/*
 * Shows a credit total and a paged list of credit records loaded from the credit-list URL. The
 * launcher fetches page 1 behind a progress dialog and opens the screen with that result as an
 * intent extra. onCreate then builds the empty-state text, fills the list from the extra and wires
 * the pull handlers. Pulling down reloads from page 1 and replaces the list, while pulling up
 * appends the next page. showData is the one list shared with the adapter, so each load changes it
 * in place and then notifies the adapter.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.CreditAdapter
import com.callato.caibeitv.entity.CreditBean
import com.callato.caibeitv.entity.DataBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils

/**
 * 学分
 */
class CreditActivity : BaseOneActivity() {

    private var adapter: CreditAdapter? = null

    /**
     * The adapter holds this list by reference, so loads must change it in place; replacing it
     * would leave the adapter showing the old list.
     */
    private val showData = ArrayList<CreditBean>()

    /**
     * Next page to request. It starts at 2 because page 1 arrives through the launch extra. It
     * goes up after every parsed response: a pull-down sets it to 1, requests ?page=1, then leaves
     * it at 2.
     */
    private var page = 2

    /**
     * Link for the empty-state text: a tap jumps to the learning-program list through
     * Utils.processUrlJump, then closes this screen.
     */
    inner class LearningLinkSpan : ClickableSpan() {
        override fun onClick(widget: View?) {
            Utils.processUrlJump(this@CreditActivity, "scydcaibei://learningprogram_list")
            finish()
        }

        /**
         * Replaces the default link look with colorSendName2 and no underline; with a null paint
         * only the super call has any effect.
         */
        override fun updateDrawState(ds: TextPaint?) {
            super.updateDrawState(ds)
            ds?.apply {
                color = ContextCompat.getColor(this@CreditActivity, R.color.colorSendName2)
                isUnderlineText = false
            }

        }
    }

    companion object CreditLauncher {
        private const val CREDIT_DATA_KEY = "credit_data"
        /**
         * The dialog is dismissed on both outcomes. On failure the server message is toasted and
         * no screen opens. If parsing gives null, nothing opens and no message is shown.
         */
        @JvmStatic
        fun showCreditDialog(context: Context) {
            val dialog: Dialog = DialogUtils.createProgressDialog(context)
            dialog.show()

            val urlStr = Constant.URL_GET_CREDIT_LIST + "?page=1"

            HttpManager.getInstance().get(object : JsonCallback(urlStr, null) {
                override fun onFailure(errorCode: Int, msg: String?) {
                    dialog.dismiss()
                    ToastUtils.getToast(msg).show()
                }

                override fun onSucceed(data: String?) {
                    dialog.dismiss()
                    val dataBean: DataBean<CreditBean>? = JSON.parseObject<DataBean<CreditBean>>(data, object : TypeReference<DataBean<CreditBean>>() {})
                    dataBean?.let {
                        val intent = Intent(context, CreditActivity::class.java)
                        // initData reads this back with getSerializableExtra under the same key.
                        intent.putExtra(CREDIT_DATA_KEY, dataBean)
                        context.startActivity(intent)
                    }
                }
            })
        }
    }

    /**
     * Requests the current page; page 1 replaces the list, later pages append, and the views come
     * from the current layout.
     */
    private fun getDataFromNet() {
        val urlStr: String = Constant.URL_GET_CREDIT_LIST + "?page=" + page

        HttpManager.getInstance().get(object : JsonCallback(urlStr, null) {
            override fun onFailure(errorCode: Int, msg: String?) {
                // The refresh indicator is stopped first in both callbacks, so it ends even when
                // parsing gives null.
                findViewById<PullToRefreshRecyclerView>(R.id.prrv_content).onRefreshComplete()
                ToastUtils.getToast(msg).show()
            }

            override fun onSucceed(data: String?) {
                findViewById<PullToRefreshRecyclerView>(R.id.prrv_content).onRefreshComplete()
                val dataBean: DataBean<CreditBean>? = JSON.parseObject<DataBean<CreditBean>>(data, object : TypeReference<DataBean<CreditBean>>() {})
                dataBean?.let {
                    var tv_total_credit = findViewById<TextView>(R.id.tv_total_credit)
                    tv_total_credit.text = dataBean.total_credit

                    val list = dataBean.list

                    // Page 1 comes from a pull-down, so old rows are cleared, and either the list
                    // or the no-data view is shown.
                    if (page == 1) {
                        showData.clear()
                        if (null != list && list.size != 0) {
                            (findViewById<LinearLayout>(R.id.ll_no_data)).visibility = View.GONE
                            (findViewById<PullToRefreshRecyclerView>(R.id.prrv_content)).visibility = View.VISIBLE
                            showData.addAll(list)
                            adapter?.notifyDataSetChanged()
                        } else {
                            // 没有数据
                            (findViewById<LinearLayout>(R.id.ll_no_data)).visibility = View.VISIBLE
                            (findViewById<PullToRefreshRecyclerView>(R.id.prrv_content)).visibility = View.GONE
                        }
                    } else {
                        if (null != list && list.size != 0) {
                            showData.addAll(list)
                            adapter?.notifyDataSetChanged()
                        } else {
                            // An empty page while appending is treated as the end of the data. The
                            // mode is limited to pull-from-start, which disables pull-up until a
                            // pull-down restores BOTH.
                            findViewById<PullToRefreshRecyclerView>(R.id.prrv_content)?.apply {
                                mode = PullToRefreshBase.Mode.PULL_FROM_START
                            }
                        }
                    }
                    // This also runs after an empty page, so an empty page 3 leaves page at 4.
                    ++page
                }
            }
        })
    }

    private fun initData() {
        val dataBean: Any? = intent.getSerializableExtra(CREDIT_DATA_KEY)
        if (dataBean != null) {
            val creditDataBean: DataBean<CreditBean> = dataBean as DataBean<CreditBean>
            var tv_total_credit = findViewById<TextView>(R.id.tv_total_credit)
            tv_total_credit.text = creditDataBean.total_credit
            val list = creditDataBean.list
            if (null != list && list.size > 0) {
                (findViewById<LinearLayout>(R.id.ll_no_data)).visibility = View.GONE
                (findViewById<PullToRefreshRecyclerView>(R.id.prrv_content)).visibility = View.VISIBLE
                showData.clear()
                showData.addAll(list)
            } else {
                // 没有数据
                (findViewById<LinearLayout>(R.id.ll_no_data)).visibility = View.VISIBLE
                (findViewById<PullToRefreshRecyclerView>(R.id.prrv_content)).visibility = View.GONE
            }

        } else {
            // 没有数据
            (findViewById<LinearLayout>(R.id.ll_no_data)).visibility = View.VISIBLE
            (findViewById<PullToRefreshRecyclerView>(R.id.prrv_content)).visibility = View.GONE
        }

        // On the first call the adapter is created and attached to the inner RecyclerView from
        // getRefreshableView; later calls only notify it.
        if (adapter == null) {
            adapter = CreditAdapter(this, showData)
            val prrv = findViewById<PullToRefreshRecyclerView>(R.id.prrv_content)
            val recyclerView = prrv.getRefreshableView() as RecyclerView
            recyclerView.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    private fun initEvent() {
        (findViewById<PullToRefreshRecyclerView>(R.id.prrv_content)).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            // The reset is posted to the view's queue. Setting mode back to BOTH re-enables
            // pull-up after an end-of-data page, and page = 1 makes getDataFromNet replace rather
            // than append.
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                val prrv = findViewById<PullToRefreshRecyclerView>(R.id.prrv_content)
                prrv?.apply {
                    post({
                        this@CreditActivity.findViewById<PullToRefreshRecyclerView>(R.id.prrv_content)?.apply {
                            mode = PullToRefreshBase.Mode.BOTH
                        }
                        page = 1
                        getDataFromNet()
                    })
                }

            }

            // Requests whatever page holds now and appends the result.
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                getDataFromNet()
            }
        })
    }

    private fun initView() {
        (findViewById<PullToRefreshRecyclerView>(R.id.prrv_content)).mode = PullToRefreshBase.Mode.BOTH

        // Offsets 9 to 11 (end exclusive) cover the two characters 学习, the only part styled and
        // clickable.
        var spannableStringBuilder = SpannableStringBuilder("暂未获得学分，快去学习吧~")
        spannableStringBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorSendName2)), 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableStringBuilder.setSpan(BackgroundColorSpan(Color.TRANSPARENT), 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The clickable span receives taps only because of the LinkMovementMethod set below; the
        // transparent highlight keeps the pressed link from showing a colored block.
        spannableStringBuilder.setSpan(LearningLinkSpan(), 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

		(findViewById<TextView>(R.id.tv_no_data)).text = spannableStringBuilder
		(findViewById<TextView>(R.id.tv_no_data)).highlightColor = Color.TRANSPARENT
		(findViewById<TextView>(R.id.tv_no_data)).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * initView sets the mode and empty-state text, initData fills the list and attaches the
     * adapter, and initEvent then registers the pull listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit)
        initView()
        initData()
        initEvent()
    }
}
