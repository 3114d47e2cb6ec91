/*
 * Shows a paged list of sign-up courses from the course-list URL and closes once an EventBus event
 * reports that selection has finished. The launcher fetches page 1 behind a progress dialog. It
 * opens the screen only when the response has a list, and passes that list as an extra that
 * initData shows. Pull-down resets the page counter to 1 and replaces the data, while pull-up
 * appends the page the counter points at. The counter advances after every parsed response, and an
 * empty later page turns pull-up off until the next pull-down.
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
import com.callato.caibeitv.adapter.SelectSignUpCourseAdapter
import com.callato.caibeitv.entity.DataBean
import com.callato.caibeitv.entity.EventBusBean
import com.callato.caibeitv.entity.SelectSignUpCourseBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import kotlinx.android.synthetic.main.activity_select_sign_up_course.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * [启动入口][SelectSignUpCourseActivity.showActivity]
 */
class SelectSignUpCourseActivity : BaseOneActivity() {

    /**
     * Created once in initData; initEvent must run after it, or the item click listener is set on
     * null and silently skipped.
     */
    private var adapter: SelectSignUpCourseAdapter? = null
    /**
     * The adapter holds this same list instance, so every change here must be followed by
     * notifyDataSetChanged to reach the screen.
     */
    private val showData = arrayListOf<SelectSignUpCourseBean>()

    // 下一次获取数据用的页数(第1页已在 showActivity 中获取)
    private var page = 2

    companion object Launcher {
        /**
         * Shared key: the launcher writes the first page under it and initData reads it back.
         */
        private const val signUpCourseKey = "sign_up_course"
        fun showActivity(context: Context) {
            val progressDialog = DialogUtils.createProgressDialog(context)
            progressDialog.show()
            val url = "${Constant.URL_GET_SIGN_UP_COURSE_LIST}?page=1"
            HttpManager.getInstance().get(object : JsonCallback(url, null) {
                override fun onFailure(errorCode: Int, msg: String?) {
                    progressDialog.dismiss()
                    ToastUtils.getToast(msg).show()
                }

                override fun onSucceed(data: String?) {
                    progressDialog.dismiss()

                    // A null parse result skips the whole let block, so the screen is not opened
                    // and the user sees only the dismissed dialog.
                    val parseObject = JSON.parseObject<DataBean<SelectSignUpCourseBean>>(data,
                            object : TypeReference<DataBean<SelectSignUpCourseBean>>() {}) as DataBean<SelectSignUpCourseBean>
                    parseObject?.let {
                        if (it.list != null) {
                            val intent = Intent(context, SelectSignUpCourseActivity::class.java)
                            // initData casts this extra back to ArrayList<SelectSignUpCourseBean>,
                            // so the stored value must be of that type.
                            intent.putExtra(signUpCourseKey, it.list)
                            context.startActivity(intent)
                        }
                    }
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_select_sign_up_course)
        setPageInfo("19000000", "signinpick_list")

        initView()
        // Order matters: initData creates the adapter that initEvent attaches the click listener
        // to.
        initData()
        initEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 取消向 EventBus 注册
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * EventBus 的回调，如果检测到选课成功了就关闭当前页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventBusBean) {
        // Other events on the same bean type are ignored; only a finished selection closes the
        // page.
        if (event.isSelectProjectFinish) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // 向 EventBus 注册
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    /** 方法 */

    private fun initEvent() {
        prrv_content?.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {

            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Mode is reset to BOTH because an empty later page may have switched pull-up off.
                prrv_content?.post {
                    prrv_content?.mode = PullToRefreshBase.Mode.BOTH
                    page = 1
                    reloadFromNet()
                }
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // No reset here: page already holds the next page to fetch, e.g. 2 right after
                // launch, becoming 3 after a successful load.
                reloadFromNet()
            }
        })
        adapter?.setOnItemClickListener(object : SelectSignUpCourseAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // position indexes showData directly, so it must match the adapter's list order.
                val bean = showData[position]
                Utils.processUrlJump(this@SelectSignUpCourseActivity, bean.link)
            }
        })
    }

    private fun initData() {
        val list = intent.getSerializableExtra(signUpCourseKey)
        list?.let {
            // Unchecked cast; a different extra type under this key would throw here.
            it as ArrayList<SelectSignUpCourseBean>
            if (it.size > 0) {
                showData.clear()
                showData.addAll(it)
                prrv_content.visibility = View.VISIBLE
                ll_no_data.visibility = View.GONE
            } else {
                prrv_content.visibility = View.GONE
                ll_no_data.visibility = View.VISIBLE
            }
        } ?: run {
            prrv_content.visibility = View.GONE
            ll_no_data.visibility = View.VISIBLE
        }

        // Null on first creation; the else branch only refreshes an existing adapter.
        if (adapter == null) {
            adapter = SelectSignUpCourseAdapter(this, showData)
            prrv_content.refreshableView.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    private fun initView() {
        // 设置报名课程列表可以下拉上拉
        prrv_content.mode = PullToRefreshBase.Mode.BOTH
    }

    /**
     * 从url中拿数据
     */
    private fun reloadFromNet() {
        val url = "${Constant.URL_GET_SIGN_UP_COURSE_LIST}?page=$page"
        HttpManager.getInstance().get(object : JsonCallback(url, null) {
            override fun onFailure(errorCode: Int, msg: String?) {
                // page is not advanced on failure, so the next pull retries the same page.
                prrv_content.onRefreshComplete()
                ToastUtils.getToast(msg).show()
            }

            override fun onSucceed(data: String?) {
                prrv_content.onRefreshComplete()

                val parseObject = JSON.parseObject<DataBean<SelectSignUpCourseBean>>(data,
                        object : TypeReference<DataBean<SelectSignUpCourseBean>>() {}) as DataBean<SelectSignUpCourseBean>
                // 一页的数据
                parseObject?.let {
                    val list = it.list
                    // Post-increment: after a pull-down, page 1 matches, the list is replaced and
                    // page becomes 2; any later page appends instead.
                    if (page++ == 1) {
                        showData.clear()
                        if (null != list && list.isNotEmpty()) {
                            ll_no_data.visibility = View.GONE
                            prrv_content.visibility = View.VISIBLE

                            showData.addAll(list)
                            adapter?.notifyDataSetChanged()
                        } else {
                            ll_no_data.visibility = View.VISIBLE
                            prrv_content.visibility = View.GONE
                        }
                    } else if (null != list && list.isNotEmpty()) {
                        showData.addAll(list)
                        adapter?.notifyDataSetChanged()
                    } else {
                        // 本页没有数据，就不再上拉请求数据了
                        prrv_content?.mode = PullToRefreshBase.Mode.PULL_FROM_START
                    }
                }
            }
        })
    }
}
