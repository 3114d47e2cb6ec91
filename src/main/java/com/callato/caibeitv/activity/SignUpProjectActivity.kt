/*
 * Shows a paged list of unlocked sign-up projects, which the user can pull to refresh or pull up
 * for more pages. showActivity fetches page 1 and launches the activity only if the response
 * parses, passing the parsed page along. initData then renders that page, and getDataFromNet loads
 * later pages or reloads page 1. Both write into mShowDatas, the list the adapter displays, and
 * mPage tracks which page to request next.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.SignUpProjectAdapter
import com.callato.caibeitv.entity.DataBean
import com.callato.caibeitv.entity.SignUpProjectBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import kotlinx.android.synthetic.main.activity_sign_up_project.*

/**
 * 已解锁的报名项目列表
 */
class SignUpProjectActivity : BaseOneActivity() {

    // The adapter is built over this same list instance, so every update changes it in place and
    // then calls notifyDataSetChanged.
    private var mShowDatas = ArrayList<SignUpProjectBean>()
    private var mAdapter: SignUpProjectAdapter? = null

    companion object {
        /**
         * 第一页的key
         */
        private const val SIGN_UP_PROJECT_LIST = "sign_up_project_list"

        /**
         * Fetches page 1 behind a progress dialog before the activity exists. The activity opens
         * only if the response parses to a non-null DataBean; on failure the message is toasted
         * and nothing opens.
         */
        @JvmStatic
        fun showActivity(context: Context) {
            val dialog = DialogUtils.createProgressDialog(context)
            dialog.show()
            HttpManager.getInstance().get(object : JsonCallback(Constant.URL_POST_SIGN_UP_UNLOCKED_PROJECT + "?page=1", null) {
                override fun onSucceed(data: String?) {
                    dialog.dismiss()
                    val dataBean = JSON.parseObject<DataBean<SignUpProjectBean>>(data, object : TypeReference<DataBean<SignUpProjectBean>>() {

                    })
                    if (dataBean != null) {
                        val intent = Intent(context, SignUpProjectActivity::class.java)
                        // initData reads this extra back with getSerializableExtra and casts it to
                        // DataBean<SignUpProjectBean>.
                        intent.putExtra(SIGN_UP_PROJECT_LIST, dataBean)
                        context.startActivity(intent)
                    }
                }

                override fun onFailure(errorCode: Int, msg: String?) {
                    dialog.dismiss()
                    ToastUtils.getToast(msg).show()
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_project)

        // initData must run before initEvent: initEvent attaches the item click listener through
        // mAdapter?., so with no adapter yet the listener would be silently skipped.
        initView()
        initData()
        initEvent()
    }

    // The next page to request. It starts at 2 because page 1 already came in through the intent,
    // so the first pull-up asks for page 2.
    private var mPage = 2

    /**
     * 从网络中获取数据
     */
    private fun getDataFromNet() {
        HttpManager.getInstance().get(object : JsonCallback(Constant.URL_POST_SIGN_UP_UNLOCKED_PROJECT + "?page=" + mPage, null) {
            override fun onSucceed(data: String?) {
                prrv_content.onRefreshComplete()
                val dataBean = JSON.parseObject<DataBean<SignUpProjectBean>>(data, object : TypeReference<DataBean<SignUpProjectBean>>() {

                })
                if (dataBean != null) {
                    val list = dataBean.list
                    // Page 1 comes from a pull-down refresh, so it replaces the whole list and
                    // decides between the empty view and the list.
                    if (mPage == 1) {
                        mShowDatas.clear()
                        if (list == null || list.size == 0) {
                            ll_no_data.visibility = View.VISIBLE
                            prrv_content.visibility = View.GONE
                        } else {
                            ll_no_data.visibility = View.GONE
                            prrv_content.visibility = View.VISIBLE
                            mShowDatas.addAll(list)
                            mAdapter?.notifyDataSetChanged()
                        }
                    } else {
                        if (list == null || list.size == 0) {
                            // An empty later page means the end of the list, so pull-up is turned
                            // off; the next pull-down sets the mode back to BOTH.
                            prrv_content?.mode = PullToRefreshBase.Mode.PULL_FROM_START
                        } else {
                            mShowDatas.addAll(list)
                            mAdapter?.notifyDataSetChanged()
                        }
                    }
                    // Advances only when the response parses. A failure leaves mPage unchanged, so
                    // the next pull asks for the same page again. After a refresh, 1 becomes 2.
                    mPage++
                }
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                prrv_content.onRefreshComplete()
                ToastUtils.getToast(msg).show()
            }
        })
    }

    private fun initData() {
        val dataBean = intent.getSerializableExtra(SIGN_UP_PROJECT_LIST)
        if (dataBean != null) {
            val list = (dataBean as DataBean<SignUpProjectBean>).list
            //如果第一页数据不为空
            if (list != null && list.size > 0) {
                ll_no_data.visibility = View.GONE
                prrv_content.visibility = View.VISIBLE
                mShowDatas.clear()
                mShowDatas.addAll(list)
            } else {
                ll_no_data.visibility = View.VISIBLE
                prrv_content.visibility = View.GONE
            }
        } else {
            ll_no_data.visibility = View.VISIBLE
            prrv_content.visibility = View.GONE
        }
        if (mAdapter == null) {
            mAdapter = SignUpProjectAdapter(this, mShowDatas)
            prrv_content.refreshableView.setAdapter(mAdapter)
        } else {
            mAdapter?.notifyDataSetChanged()
        }
    }

    private fun initEvent() {
        prrv_content.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Runs on a later pass of the UI thread. It turns pull-up back on and resets to
                // page 1 before reloading.
                prrv_content?.post({
                    prrv_content?.mode = PullToRefreshBase.Mode.BOTH
                    mPage = 1
                    getDataFromNet()
                })

            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                getDataFromNet()
            }
        })
        mAdapter?.setOnItemClickListener(object : SignUpProjectAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // position indexes mShowDatas, the list the adapter displays.
                val bean = mShowDatas[position]
                Utils.processUrlJump(this@SignUpProjectActivity, bean.link)
            }
        })
    }

    private fun initView() {
        prrv_content.mode = PullToRefreshBase.Mode.BOTH
    }
}
