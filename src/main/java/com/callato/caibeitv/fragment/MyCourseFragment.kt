/*
 * Shows a pull-to-refresh list of courses loaded page by page from the network, with an empty view
 * when nothing comes back. initArguments finds the list view and sets its refresh mode. initViews
 * binds an adapter to the shared mShowDatas list, and initEvents wires item clicks and pull
 * gestures. loadData and both pull gestures call getDataFromNet, which fills mShowDatas and
 * advances mPage.
 */
package com.callato.caibeitv.fragment

import android.support.v7.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.callato.caibeitv.adapter.MyCourseAdapter
import com.callato.caibeitv.entity.DataBean
import com.callato.caibeitv.entity.MyCourseBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import com.gartaria.caibeitv.R
import android.view.View

/**
 *开课课程
 */
class MyCourseFragment : BaseTwoFragment(){

    /**
     * Created once and given mShowDatas itself, so changing that list and calling
     * notifyDataSetChanged is enough to update the screen.
     */
    private var mAdapter: MyCourseAdapter? = null

    /** 数据源 */
    private var mShowDatas = ArrayList<MyCourseBean>()
    /** 数据请求页码 */
    private var mPage = 1
    private var rv_content: PullToRefreshRecyclerView?=null
    companion object {

        /** 实例化对象 */
        fun newInstance(): MyCourseFragment {
            return MyCourseFragment()
        }
    }


    /**获取数据*/
    private fun getDataFromNet() {
        // mPage is the next page to fetch, and it goes into the request as the page query value.
        HttpManager.getInstance().get(object : JsonCallback(Constant.URL_GET_TEACHING_MANAGE_COURSE + "?page=" + mPage, null) {
            // The refresh indicator is ended here too, so a failed request does not leave it running.
            override fun onFailure(`val`: Int, msg: String?) {
                rv_content?.onRefreshComplete() // 关闭刷新、加载
                ToastUtils.getToast(msg).show()
            }

            override fun onSucceed(json: String?) {
                rv_content?.onRefreshComplete() // 关闭刷新、加载
                // If parsing yields null, the else branch shows a toast and leaves both the list
                // and mPage unchanged.
                val jsonResult = JSON.parseObject(json, object : TypeReference<DataBean<MyCourseBean>>() {})
                if (jsonResult != null) {
                    val list = jsonResult.list
                    // Page 1 replaces everything shown, while later pages are appended to the end.
                    if (mPage == 1) {
                        mShowDatas.clear()
                        if (null == list || list.isEmpty()) { // 数据为空
                            showNoData() // 显示无数据的界面
                        } else { // 数据不为空
                            mShowDatas.addAll(list)
                            mAdapter?.notifyDataSetChanged()
                            showContent() // 显示正常的界面
                        }
                    } else {
                        if (null == list || list.isEmpty()) { // 数据为空
                            // Pull-up loading stays off until a pull-down sets the mode back to
                            // BOTH.
                            rv_content?.mode = PullToRefreshBase.Mode.PULL_FROM_START // 没有更多数据了
                        } else { // 数据不为空
                            mShowDatas.addAll(list)
                            mAdapter?.notifyDataSetChanged()
                            showContent()
                        }
                    }
                    // This runs after any non-null parse, even an empty page. For example, after
                    // page 1 loads, mPage is 2, so the next pull-up requests page=2.
                    mPage += 1
                } else {
                    ToastUtils.showToast("数据异常")
                }
            }
        })
    }

    override fun initViews() {
        if (mAdapter == null) {
            mAdapter = MyCourseAdapter(context, mShowDatas)
            rv_content?.refreshableView?.adapter = mAdapter
        }
    }
    override fun initEvents() {
        mAdapter?.setOnItemClickListener(object : MyCourseAdapter.MyCourseItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The position indexes the same list the adapter displays.
                val data = mShowDatas[position]
                Utils.processUrlJump(context, data._app_rule)
            }
        })
        rv_content?.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // The reset and reload are queued on the view's message queue, so they run later
                // rather than inside the gesture callback.
                rv_content?.post {
                    rv_content?.mode = PullToRefreshBase.Mode.BOTH // 开启模式
                    mPage = 1
                    getDataFromNet()
                }
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // No reset happens here, so this fetches whichever page mPage currently names.
                getDataFromNet()
            }
        })
    }

    override fun initArguments() {
        // rv_content is only assigned here, so the ?. calls in initViews and initEvents do nothing
        // if they run before this.
        rv_content = contentLayout.findViewById(R.id.recycler_view) as PullToRefreshRecyclerView
        rv_content?.mode = PullToRefreshBase.Mode.BOTH
        setEmptyView(R.mipmap.x_img_map_no_data, "暂无内容")
    }

    /**
     * 初始化数据
     */
    override fun loadData() {
        // The first load uses mPage's initial value of 1.
        getDataFromNet()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_course
    }


}
