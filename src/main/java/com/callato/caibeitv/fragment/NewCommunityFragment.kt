/*
 * Shows a community home feed in a pull-to-refresh list. On load it first draws the last cached
 * CommunityBean, then asks the server for the industry home and redraws. setPageData turns each
 * response into typed CommunityItemBean rows in showData, which is handed to the adapter once;
 * later loads clear and refill it, then notify the adapter. Server status 1210001 leads either to
 * the trade-interest picker or to setInterests, which posts the saved industry and reloads on
 * success. Refresh, login and user-info events from EventBus also trigger reloads.
 */
package com.callato.caibeitv.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import com.alibaba.fastjson.JSON
import com.gyf.barlibrary.ImmersionBar
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.SearchActivity
import com.callato.caibeitv.activity.TradeInterestActivity
import com.callato.caibeitv.adapter.CommunityAdapter
import com.callato.caibeitv.entity.CommunityBean
import com.callato.caibeitv.entity.CommunityItemBean
import com.callato.caibeitv.entity.EventBusBean
import com.callato.caibeitv.entity.UpdateUserInfoEvent
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.EventTracker
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.utils.CacheData
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.PreferenceUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UserAccout

import kotlinx.android.synthetic.main.fragment_new_community.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewCommunityFragment : BaseTwoFragment() {

    /**
     * Set only from the server's industry id in setPageData. It is the argument for the title
     * click and the data of the list header and footer rows.
     */
    private var tradeId: String? = null
    private var communityAdapter: CommunityAdapter? =null
    /**
     * Rows are kept in this order: banners (type 1), shortcuts (type 2), list header (type 3), one
     * type 4 row per course, then the footer (type 5).
     */
    private val showData = ArrayList<CommunityItemBean>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_community
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.tv_title ->{
                EventTracker.create("101300010003").setMaterialId(EventTracker.businessType.toString()).send();
                // The title click does nothing until a page carrying an industry has been shown.
                if(!TextUtils.isEmpty(tradeId)){
                    TradeInterestActivity.showActivity(context, 0, tradeId!!)
                }
            }
            R.id.iv_search -> {
                EventTracker.create("101300010002").setMaterialId(EventTracker.businessType.toString()).send();
                SearchActivity.start(context)
            }
            // The failure view works as a retry button.
            R.id.ll_data_fail ->{
                loadCommunityHome()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every return to the foreground, and EventBus throws if the same
        // subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Unregistering only here means events that arrive while the fragment is paused still
        // trigger reloads.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventBusBean) {
        // A community refresh request and a successful login both reload from the server, since
        // login changes which URL loadCommunityHome picks.
        if(event.isRefreshCommunity){
            loadCommunityHome()
        }else if(event.isLoginSuccess == true){
            loadCommunityHome()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The isShown flag makes sure the immersive title-bar adjustment is applied only once per
        // fragment.
        if (!isShown) {
            isShown = true
            ImmersionBar.setTitleBar(activity, tb_title)
        }
    }

    override fun initEvents() {
        tv_title.setOnClickListener(this)
        iv_search.setOnClickListener(this)
        ll_data_fail.setOnClickListener(this)

        if(ptrv_content!=null){
            ptrv_content.setOnRefreshListener(object :PullToRefreshBase.OnRefreshListener<RecyclerView>{
                override fun onRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                    loadCommunityHome()
                }
            })
        }
    }

    override fun initArguments() {
        // Only pulling from the top is enabled, so the list has no load-more gesture.
        if(ptrv_content!=null){
            ptrv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
        }
    }

    override fun loadData() {
        setStatInfo("20000000","community")
        // The cached page is drawn first so content appears before the network answers; the fresh
        // response then replaces it.
        showContent()
        val data = CacheData.getSerializableObject(CommunityBean.TAG, CommunityBean::class.java)
        if (null != data) {
            setPageData(data)
        }
        loadCommunityHome()
    }

    private fun loadCommunityHome(){
        val url: String
        // A logged-in user gets the bare URL. A guest's saved choices go in the query: trade_id
        // "7" and interests_tag_id "3" give URL?industry=7&classifies=3. An interest without an
        // industry is dropped, so the bare URL is used.
        if (UserAccout.isLogin()) {
            url = Constant.URL_GET_INDUSTRY_HOME
        } else {
            val trade_id = PreferenceUtils.sharePreference().getString("trade_id", "")
            val interests_tag_id = PreferenceUtils.sharePreference().getString("interests_tag_id", "")
            if (!TextUtils.isEmpty(trade_id)) {
                if (!TextUtils.isEmpty(interests_tag_id)) {
                    url = Constant.URL_GET_INDUSTRY_HOME + "?industry=" + trade_id + "&classifies=" + interests_tag_id
                } else {
                    url = Constant.URL_GET_INDUSTRY_HOME + "?industry=" + trade_id
                }
            } else {
                url = Constant.URL_GET_INDUSTRY_HOME
            }
        }
        HttpManager.getInstance().get(object : JsonCallback(url, null) {
            override fun onSucceed(response: String?) {
                // The callback can arrive after the view is gone, and the synthetic view is then
                // null.
                if (ptrv_content == null) return
                ptrv_content.onRefreshComplete()
                val bean = JSON.parseObject(response, CommunityBean::class.java)
                bean?.let {
                    // Only status 0 is cached and drawn. Any status other than 0 and 1210001 just
                    // ends the refresh spinner and leaves the page as it was.
                    if (bean.status == 0) {
                        CacheData.saveSerializableObject(CommunityBean.TAG, bean)
                        setPageData(bean)
                    } else if (bean.status == 1210001) {
                        // Status 1210001 sends guests, or anyone with no saved industry, to the
                        // picker. A logged-in user with a saved industry has it posted to the
                        // server instead.
                        val trade_id = PreferenceUtils.sharePreference().getString("trade_id", "")
                        val interests_tag_id = PreferenceUtils.sharePreference().getString("interests_tag_id", "")
                        if (TextUtils.isEmpty(trade_id)) {
                            TradeInterestActivity.showActivity(context, 0, null)
                        } else {
                            if (UserAccout.isLogin()) {
                                setInterests(trade_id, interests_tag_id)
                            } else {
                                TradeInterestActivity.showActivity(context, 0, null)
                            }
                        }
                    }
                } ?: let {
                    // A response that parses to null hides the list and shows the failure view.
                    setDataPage(false)
                }
            }
            override fun onFailure(code: Int, message: String?) {
                ToastUtils.getToast(message).show()
                setDataPage(false)
            }
        })
    }
    /**
     * Posts the industry, plus the classifies field only when an interest id exists. A status of 0
     * reloads the home page.
     */
    private fun setInterests(trade_id: String?, interests_tag_id: String?) {
        val url = Constant.URL_GET_INDUSTRY_SET_INTERESTS
        val params = RequestParams()
        params.put("industry", trade_id)
        if (!TextUtils.isEmpty(interests_tag_id)) {
            params.put("classifies", interests_tag_id)
        }
        HttpManager.getInstance().post(object : JsonCallback(url, params) {
            override fun onSucceed(response: String?) {
                val json = JSON.parseObject(response)
                val status = json.getIntValue("status")
                if (status == 0) {
                    loadCommunityHome()
                } else if (status == 1210001) {
                    // tradeId is only set by setPageData, so the requested industry is used if no
                    // page has been shown yet in this fragment.
                    TradeInterestActivity.showActivity(context, 0, this@NewCommunityFragment.tradeId ?: trade_id)
                }
            }
            override fun onFailure(code: Int, message: String?) {
                ToastUtils.getToast(message).show()
                setDataPage(false)
            }
        })
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateUserInfoEvent) {
        // Every user-info update reloads the home page, since the server content may depend on the
        // account.
        loadCommunityHome()
    }

    /**
     * Also saves the returned industry id as trade_id and clears interests_tag_id, so later guest
     * loads ask for the industry alone.
     */
    private fun setPageData(bean: CommunityBean) {
        setDataPage(true)
        bean.industry?.let {
            val industry = bean.industry
            tv_title.text = industry.title
            tradeId = industry.id
            PreferenceUtils.sharePreference().setString("trade_id", tradeId)
            // Clearing the interest here keeps an old interest id from being paired with a new
            // industry.
            PreferenceUtils.sharePreference().setString("interests_tag_id", "")
            EventTracker.setBusinessType(industry.title)
        }
        showData.clear()
        //banners
        bean.banners?.let {
            // Empty lists add no row, so a page without banners starts straight with shortcuts or
            // the list.
            if(!bean.banners.isNullOrEmpty()){
                val data = CommunityItemBean()
                data.type =1
                data.data = bean.banners
                showData.add(data)
            }
        }
        //shortcuts
        bean.shortcuts?.let {
            if(!bean.shortcuts.isNullOrEmpty()){
                val data = CommunityItemBean()
                data.type =2
                data.data = bean.shortcuts
                showData.add(data)
            }
        }
        //list
        bean.list?.let {
            // The header row is added only when there are courses: three courses give one type 3
            // row followed by three type 4 rows.
            if(!bean.list.isNullOrEmpty()){
                val startData = CommunityItemBean()
                startData.type =3
                startData.data = tradeId
                showData.add(startData)
                bean.list.forEach {
                    val courseData = CommunityItemBean()
                    courseData.type =4
                    courseData.data = it
                    showData.add(courseData)
                }
            }
        }

        // The footer is always added, so even an empty response yields one row.
        val emdData = CommunityItemBean()
        emdData.type =5
        emdData.data = tradeId
        showData.add(emdData)
        setAdapter()
    }

    private fun setAdapter() {
        // The adapter is built only on the first render; later renders reuse it with the refilled
        // showData and only notify it.
        if (communityAdapter == null) {
            communityAdapter = CommunityAdapter(context,showData)
            var ptrRecyclerView = ptrv_content.refreshableView
            ptrRecyclerView.adapter = communityAdapter//设置adapter
        } else {
            communityAdapter?.notifyDataSetChanged()
        }
    }
    private fun setDataPage(isShow: Boolean) {
        if (ptrv_content == null) {
            return
        }
        // The list and the failure view are always shown as opposites: one is visible while the
        // other is gone.
        ptrv_content.visibility = if (isShow) View.VISIBLE else View.GONE
        ll_data_fail.visibility = if (isShow) View.GONE else View.VISIBLE
    }
}
