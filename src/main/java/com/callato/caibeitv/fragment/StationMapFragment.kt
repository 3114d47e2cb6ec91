/*
 * Shows one job's position map: a list of position levels and, beside it, the requirement entries
 * of the selected level. The job id travels in the fragment arguments from newInstance to the
 * request URL. A successful response fills stationLevels, picks the selected level, and copies
 * that level's items into stationDemands. Both adapters render these two lists. Tapping a level
 * swaps the requirement list, and tapping a requirement opens its link. Listeners are only
 * attached if the adapters already exist when initEvents runs, so initViews must come first.
 */
package com.callato.caibeitv.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.StationDemandAdapter
import com.callato.caibeitv.adapter.StationLevelAdapter
import com.callato.caibeitv.entity.StationDemandBean
import com.callato.caibeitv.entity.StationLevelBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils

/**
 * 岗位地图
 */
class StationMapFragment : BaseOneFragment() {

    /**
     * 是否已经加载数据
     */
    private var isLoadedOnce = false

    /**
     * 岗位等级 列表和 岗位要求 列表
     */
    private var rvStationLevel: RecyclerView? = null
    private var rvStationDemand: RecyclerView? = null

    /**
     * 岗位等级 适配器和 岗位要求 适配器
     */
    private var stationLevelAdapter: StationLevelAdapter? = null
    private var stationDemandAdapter: StationDemandAdapter? = null

    private val stationLevels = ArrayList<StationLevelBean>()
    private val stationDemands = ArrayList<StationDemandBean>()

    /**
     * Builds the adapter on the first call and attaches it to the list view. Later calls only
     * refresh it, since the contents of stationDemands were changed in place.
     */
    private fun initStationDemandAdapter() {
        if (stationDemandAdapter == null) {
            stationDemandAdapter = StationDemandAdapter(context, stationDemands)
            rvStationDemand?.adapter = stationDemandAdapter
        } else {
            stationDemandAdapter!!.notifyDataSetChanged()
        }
    }

    private fun initStationLevelAdapter() {
        if (stationLevelAdapter == null) {
            stationLevelAdapter = StationLevelAdapter(context, stationLevels)
            rvStationLevel?.adapter = stationLevelAdapter
        } else {
            stationLevelAdapter!!.notifyDataSetChanged()
        }
    }

    override fun initViews() {
        initStationLevelAdapter()
        initStationDemandAdapter()
    }

    override fun initEvents() {
        if (stationLevelAdapter != null) {
            stationLevelAdapter!!.setOnItemClickListener(object : StationLevelAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    // Tapping the level already selected does nothing, so the requirement list is
                    // not rebuilt needlessly.
                    if (stationLevelAdapter?.selectedPosition == position) return
                    stationLevelAdapter?.selectedPosition = position
                    val items = stationLevels[position].items
                    // A level with no items leaves the requirement list showing the previous
                    // level's entries.
                    if (items != null && items.isNotEmpty()) {
                        stationDemands.clear()
                        stationDemands.addAll(items)
                        initStationDemandAdapter()
                    }
                }
            })
        }

        if (stationDemandAdapter != null) {
            stationDemandAdapter!!.setOnItemClickListener(object : StationDemandAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    val link = stationDemands[position].link
                    if (!TextUtils.isEmpty(link)) {
                        // A link that processUrlJump cannot handle, shown by a false result, shows
                        // the update tip instead.
                        if (!Utils.processUrlJump(context, link)) {
                            ToastUtils.showToast(getString(R.string.update_tips))
                        }
                    }
                }
            })
        }
    }

    override fun initArguments() {
        rvStationLevel = contentLayout.findViewById(R.id.rv_station_level) as RecyclerView
        rvStationDemand = contentLayout.findViewById(R.id.rv_station_demand) as RecyclerView
        rvStationLevel?.layoutManager = LinearLayoutManager(context)
        rvStationDemand?.layoutManager = LinearLayoutManager(context)
        setEmptyView(R.mipmap.x_img_map_no_data, "暂无数据，请联系管理员设置岗位数据！")
    }

    override fun loadData() {
        // The request runs only once the view exists and is visible to the user. isLoadedOnce
        // turns true on any successful response, even an empty one. A failed request therefore
        // leaves it false, and a later visibility change tries again.
        if (viewCreated && userVisible && !isLoadedOnce) {
            getDataFromNet(arguments?.getString(jobIdKey))
        }
    }

    override fun retryLoad() {
        super.retryLoad()
        // Retrying skips the isLoadedOnce check and always sends a new request.
        getDataFromNet(arguments?.getString(jobIdKey))
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_station_map
    }

    private fun getDataFromNet(jobId: String?) {
        val url = Constant.URL_JMAP_JOBS_PROFILE_DATA + "?job=" + jobId
        HttpManager.getInstance().get(object : JsonCallback(url, null) {
            override fun onSucceed(response: String?) {
                isLoadedOnce = true
                val dataBean = JSON.parseObject(response,
                        StationLevelTypeReference())
                if (dataBean != null && dataBean.list != null) {
                    if (dataBean.list.isNotEmpty()) {
                        val list = dataBean.list
                        // An index kept from an earlier load is reset if it falls past the new
                        // list. For example, a selection of 5 against 3 entries becomes 0.
                        stationLevelAdapter?.let { if (it.selectedPosition >= list.size) it.selectedPosition = 0 }
                        for (i in list.indices) {
                            val stationLevelBean = list[i]
                            // Every flagged entry overwrites the selection, so the last one wins.
                            // Flags at indices 0 and 2 select 2.
                            if (stationLevelBean.on_guard == 1) {
                                stationLevelAdapter?.selectedPosition = i
                            }
                        }

                        // The lists are refilled in place rather than replaced, because the
                        // adapters were built with these same list objects.
                        stationLevels.clear()
                        stationLevels.addAll(list)
                        initStationLevelAdapter()
                        // The level index comes from the last entry whose on_guard is 1, or from
                        // the previous selection if none is flagged; the adapter was created in
                        // initData, so the !! holds; an old index past the end of a shorter
                        // new list was reset to 0 above.
                        val levelBean = list[stationLevelAdapter!!.selectedPosition]
                        val items = levelBean.items
                        if (items != null && items.isNotEmpty()) {
                            stationDemands.clear()
                            stationDemands.addAll(items)
                            initStationDemandAdapter()
                        }
                        showContent()
                    } else {
                        // A parsed but empty list shows the no-data view with the empty image and
                        // message set in initArguments.
                        showNoData()
                    }
                } else {
                    // A response that parses to null, or has no list, is shown as a network error,
                    // just like a failed request.
                    showNoNet()
                }
            }

            override fun onFailure(code: Int, message: String?) {
                showNoNet()
                // The network-error view and a toast carrying the failure message are both shown.
                ToastUtils.getToast(message).show()
            }
        })
    }

    companion object {

        /**
         * The same key is written by newInstance and read back by loadData and retryLoad.
         */
        private val jobIdKey = "job_id"

        @JvmStatic
        fun newInstance(jobId: String): StationMapFragment {
            val bundle = Bundle()
            bundle.putString(jobIdKey, jobId)
            val fragment = StationMapFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
