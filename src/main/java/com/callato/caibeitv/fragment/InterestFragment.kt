/*
 * Shows a vertical list of interest tags for one industry and records which tags the user picks.
 * fetchClassifies is called with an industry id. It loads the groups from the server into
 * interestItems, the list the adapter from initArguments displays, and then syncs the adapter's
 * selected tags with the confirm and skip buttons. Confirm joins the selected tag ids and skip
 * sends none. Logged-in users post the choice to the server before saveSelection runs, while
 * guests go straight to saveSelection, which stores the ids, posts a refresh event, logs
 * statistics and closes the activity.
 */
package com.callato.caibeitv.fragment

import android.app.Dialog
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.callato.caibeitv.activity.TradeInterestActivity
import com.callato.caibeitv.adapter.SelectInterestAdapter
import com.callato.caibeitv.entity.DataBean
import com.callato.caibeitv.entity.EventBusBean
import com.callato.caibeitv.entity.SelectInterestBean
import com.callato.caibeitv.entity.SelectInterestTagBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.extra.stats.EventStatistics
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.PreferenceUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UserAccout
import com.gartaria.caibeitv.R
import kotlinx.android.synthetic.main.fragment_interest.*
import kotlinx.android.synthetic.main.fragment_interest.view.*
import org.greenrobot.eventbus.EventBus

/**
 * 兴趣选择
 */

class InterestFragment : BaseTwoFragment() {

    /**
     * Created by submitInterests on first use and reused after that; dismissed on both success and
     * failure of the request.
     */
    private var loadingDialog: Dialog? = null

    /**
     * Set only by fetchClassifies. While it is null or empty, skip does nothing, but confirm still
     * submits it as is.
     */
    private var industryId: String? = null//所选行业id
    /**
     * 兴趣列表适配器
     */
    private var adapter: SelectInterestAdapter? = null

    //数据源
    private var interestItems = ArrayList<SelectInterestBean>()

    companion object {
        fun create(): InterestFragment {
            return InterestFragment()
        }
    }

    /**
     * The first call creates the adapter over interestItems and attaches it. Any later call only
     * notifies the adapter that already exists.
     */
    override fun initArguments() {
        val rvContent = contentLayout.rv_content
        rvContent.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        if (null == adapter) {
            adapter = SelectInterestAdapter(context, interestItems)
            rvContent.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun loadData() {
        setStatInfo("20000000", "community_interests")
        showContent()
    }

    override fun initEvents() {
        super.initEvents()
        tv_select_trade.setOnClickListener(this)
        tv_interest_skip.setOnClickListener(this)
        tv_select_sure.setOnClickListener(this)

        // The listener is attached only if initArguments has already built the adapter.
        if (adapter != null) {
            adapter!!.setOnItemClickListener(object : SelectInterestAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    val tvSure = tv_select_sure
                    // Any position above zero marks confirm as selected and hides skip; position 0
                    // does the reverse.
                    tvSure.isSelected = position > 0
                    val tvSkip = tv_interest_skip
                    tvSkip.visibility = if (position > 0) View.INVISIBLE else View.VISIBLE
                }
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_interest
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.tv_select_trade -> {
                // Outside TradeInterestActivity the button is ignored; inside it, the host is
                // asked to show item 0.
                if (activity is TradeInterestActivity) {
                    (activity as TradeInterestActivity).setCurrentItem(0)
                }
            }
            R.id.tv_interest_skip -> {
                //跳过
                if (!TextUtils.isEmpty(industryId)) {
                    if (UserAccout.isLogin()) {
                        submitInterests(industryId, null)
                    } else {
                        saveSelection(industryId, null)
                    }
                }
            }
            R.id.tv_select_sure -> {
                //确定
                var selectTags: List<SelectInterestTagBean>? = null
                if (adapter != null) {
                    selectTags = adapter!!.selectedTags
                }
                // Only an empty list is rejected here. A null list, when there is no adapter,
                // passes and joins to an empty id string.
                if (selectTags != null && selectTags.size == 0) {
                    ToastUtils.showToast("请先选择兴趣标签")
                    return
                }
                val classifiesId = joinTagIds(selectTags)
                if (UserAccout.isLogin()) {
                    submitInterests(industryId, classifiesId)
                } else {
                    saveSelection(industryId, classifiesId)
                }
            }
        }
    }

    /**
     * Comma-joins tag ids with no trailing comma because i tracks the index. For example, ids 3, 7
     * and 9 give "3,7,9", and a null or empty list gives "".
     */
    private fun joinTagIds(tags: List<SelectInterestTagBean>?): String {
        val sbClassifyId = StringBuilder()
        var i = 0
        tags?.forEach {
            sbClassifyId.append(it.id)
            if (i != tags.size - 1) {
                sbClassifyId.append(",")
            }
            i++
        }
        return sbClassifyId.toString()
    }

    /**
     * 刷新选中的兴趣标签
     *
     * @param received 服务器返回
     */
    private fun refreshSelectedTags(received: List<SelectInterestBean>) {
        // Clears the list returned by selectedTags, then adds every tag whose is_chosen equals 1
        // from each group the server sent.
        var selectTags: MutableList<SelectInterestTagBean>? = null
        if (adapter != null) {
            selectTags = adapter!!.selectedTags
        }
        selectTags?.clear()
        received.forEach { bean ->
            val tags = bean.items
            if (tags != null && tags.size > 0) {
                tags.forEach { tag ->
                    if (tag.is_chosen == 1 && selectTags != null) {
                        selectTags.add(tag)
                    }
                }
            }
        }
        val tvSure = tv_select_sure
        // Confirm appears selected only when at least one tag came back chosen.
        tvSure.isSelected = selectTags != null && selectTags.size > 0
    }

    /**
     * 获取兴趣列表
     *
     * @param industry_id 行业id
     */
    fun fetchClassifies(industry_id: String) {
        industryId = industry_id
        val interestsIds = PreferenceUtils.sharePreference().getString("interests_tag_id", "")
        val url: String
        // Guests who have saved tag ids send them along. For example, industry 5 with saved "3,7"
        // gives ?industry=5&classifies=3,7. Logged-in users send only the industry.
        if (!UserAccout.isLogin() && !TextUtils.isEmpty(interestsIds)) {
            url = Constant.URL_GET_INDUSTRY_CLASSIFIES + "?industry=" + industry_id + "&classifies=" + interestsIds
        } else {
            url = Constant.URL_GET_INDUSTRY_CLASSIFIES + "?industry=" + industry_id
        }
        HttpManager.getInstance().get(object : JsonCallback(url, null) {
            override fun onSucceed(response: String?) {
                // InterestListType keeps the generic element type, so fastjson builds
                // SelectInterestBean items.
                val interestBean = JSON.parseObject(response, InterestListType()) as DataBean<SelectInterestBean>
                var selectTags: MutableList<SelectInterestTagBean>? = null
                if (interestBean != null && interestBean.list != null && interestBean.list.size > 0) {
                    val received = interestBean.list
                    // Replaces the groups in place, then derives the selection from the server's
                    // is_chosen flags before redrawing.
                    interestItems.clear()
                    interestItems.addAll(received)
                    refreshSelectedTags(received)
                    adapter?.notifyDataSetChanged()
                    if (adapter != null) {
                        selectTags = adapter!!.selectedTags
                    }
                    val tvSure = tv_select_sure
                    tvSure.isSelected = selectTags!!.size > 0
                    val tvSkip = tv_interest_skip
                    // At least one chosen tag hides skip so only confirm remains; with none, skip
                    // stays visible.
                    tvSkip.visibility = if (selectTags.size > 0) View.INVISIBLE else View.VISIBLE
                } else {
                    // A missing or empty list clears both the groups and the selection, which
                    // leaves confirm unselected and skip visible.
                    interestItems.clear()
                    adapter?.notifyDataSetChanged()
                    if (adapter != null) {
                        selectTags = adapter!!.selectedTags
                    }
                    if (selectTags != null) {
                        selectTags.clear()
                    }
                    val tvSure = tv_select_sure
                    tvSure.isSelected = selectTags!!.size > 0
                    val tvSkip = tv_interest_skip
                    tvSkip.visibility = if (selectTags.size > 0) View.INVISIBLE else View.VISIBLE
                }
            }

            override fun onFailure(errCode: Int, message: String?) {
                // Shows the server message; the items already displayed stay unchanged.
                ToastUtils.getToast(message).show()
            }
        })
    }

    private fun saveSelection(industry: String?, classifies: String?) {
        // These are the keys fetchClassifies reads for guests. On skip the tag ids are saved as
        // null.
        PreferenceUtils.sharePreference().setString("trade_id", industry)
        PreferenceUtils.sharePreference().setString("interests_tag_id", classifies)
        val eventBusBean = EventBusBean()
        eventBusBean.isRefreshCommunity = true
        // Posted before finishing so subscribers can refresh the community feed.
        EventBus.getDefault().post(eventBusBean)

        // Only non-empty values go into the statistics extras, so a skip logs just the industry.
        val extMap = HashMap<String, String>()
        if (industry != null && industry.length > 0) {
            extMap.put("industry", industry)
        }
        if (classifies != null && classifies.length > 0) {
            extMap.put("classifies", classifies)
        }
        val eventStatistics = EventStatistics.get()
        eventStatistics.logEvent("20000000",
                "community_industry_interests",
                System.currentTimeMillis(), 0L, extMap)
        // The host activity closes after every save, whether it came from skip or confirm.
        activity?.finish()
    }

    private fun submitInterests(industry: String?, classifies: String?) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(context)
        }
        loadingDialog?.show()

        val url = Constant.URL_GET_INDUSTRY_SET_INTERESTS
        val params = RequestParams()
        params.put("industry", industry)
        // An empty or null tag string is left out, so a skip posts only the industry.
        if (!TextUtils.isEmpty(classifies)) {
            params.put("classifies", classifies)
        }
        HttpManager.getInstance().post(object : JsonCallback(url, params) {
            override fun onFailure(errCode: Int, message: String?) {
                loadingDialog?.dismiss()
                ToastUtils.getToast(message).show()
            }

            override fun onSucceed(response: String?) {
                loadingDialog?.dismiss()
                val json = JSON.parseObject(response)
                // Only status 0 saves and closes. Any other status just dismisses the dialog and
                // shows no message.
                if (json.getIntValue("status") == 0) {
                    saveSelection(industry, classifies)
                }
            }
        })
    }

}
