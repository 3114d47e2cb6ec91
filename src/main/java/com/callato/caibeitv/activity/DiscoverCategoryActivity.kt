/*
 * Fetches an industry's categories over the network and shows them as a list that cannot be
 * refreshed, each row holding a title and wrapping tag chips. showActivity shows a progress dialog
 * and sends the request. Its callback dismisses the dialog, then either starts this activity with
 * the list and industry id as intent extras or toasts the failure message. onCreate reads those
 * extras into mData before setting up the adapter. Tapping a row or a tag opens
 * DiscoverCourseListActivity with that item's id and title.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.SelectInterestBean
import com.callato.caibeitv.entity.SelectInterestTagBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.stats.EventStatistics
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.GetIndustryCategoryRequest
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.DeviceInfoUtil
import com.callato.caibeitv.utils.ToastUtils

class DiscoverCategoryActivity : ListBaseActivity() {

    /**
     * Stays null when the intent has no industry extra, and then reportPageStay sends no trade_id.
     */
    private var industryId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing or wrongly typed list extra throws inside this block, so the catch shows a
        // toast and finishes before the adapter or title is set.
        try {
            val dataList = intent.getSerializableExtra(DATA_LIST) as ArrayList<SelectInterestBean>
            industryId = intent.getStringExtra(INDUSTRY_ID)
            mData.addAll(dataList)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showSingletonToast(R.string.data_error)
            finish()
            return
        }

        // Refresh is off because the whole list arrives in the intent and this screen makes no
        // request of its own.
        setRefreshMode(PullToRefreshBase.Mode.DISABLED)
        val title = getString(R.string.tv_class)
        setTitleText(title)
        setAdapter(R.layout.item_discover_category, ViewHolder::class.java)

        setPageInfo("20000000", "community_classify") //统计需要
    }

    override fun reportPageStay() {
        // Returns without logging when the page name or id is empty.
        if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(pageId)) {
            return
        }

        val param = HashMap<String, String>()

        if (!industryId.isNullOrEmpty()) {
            param["trade_id"] = industryId!!
        }
        // The non-null assertions on startTime and endTime require both to be recorded before this
        // runs.
        EventStatistics.getInstance().logEvent(pageName!!, pageId!!, startTime!!, endTime!!, param)
    }

    /**
     * 分类列表的viewholder
     */
    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val tv_title = itemView.findViewById<View>(R.id.tv_title) as TextView
        val view_layout = itemView.findViewById<View>(R.id.view_layout) as View
        val layout_flex_box = itemView.findViewById<View>(R.id.layout_flex_box) as FlexboxLayout

        override fun bindView(bean: Any, position: Int) {
            // Beans of any other type are skipped, so the holder keeps whatever it showed before.
            if (bean is SelectInterestBean) {
                tv_title.text = bean.title
                view_layout.setOnClickListener {
                    DiscoverCourseListActivity.start(tv_title.context, bean.id, bean.title)
                }

                val tags = bean.items
                if (tags != null && tags.isNotEmpty()) {
                    val count = tags.size
                    // Converts 10dp to pixels once per bind. It becomes the top, right and bottom
                    // margin of each chip, with a zero left margin.
                    val px = DeviceInfoUtil.dip2px(tv_title.context, 10f)
                    // The box is cleared and shown before tag views are appended, so a recycled
                    // holder drops the previous item's tags; the empty branch removes views and
                    // hides the box.
                    layout_flex_box.removeAllViews()
                    layout_flex_box.visibility = View.VISIBLE
                    for (index in 0 until count) {
                        // Each element is cast to SelectInterestTagBean, so an element of another
                        // type throws while binding.
                        val tag = tags[index] as SelectInterestTagBean
                        // Inflated with no parent, so the chip's layout params are set explicitly
                        // below.
                        val view = LayoutInflater.from(tv_title.context).inflate(R.layout.tag_item, null) as TextView
                        view.text = tag.title
                        // Stores the bean on the view so the click listener reads it back from the
                        // clicked view.
                        view.tag = tag
                        view.setOnClickListener {
                            val tag = it.tag as SelectInterestTagBean
                            DiscoverCourseListActivity.start(tv_title.context, tag.id, tag.title)
                        }
                        val params = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        params.setMargins(0, px, px, px)
                        layout_flex_box.addView(view, params)
                    }
                } else {
                    layout_flex_box.removeAllViews()
                    layout_flex_box.visibility = View.GONE
                }
            }
        }
    }

    companion object {
        private val DATA_LIST = "data_list"
        private val INDUSTRY_ID = "industry_id"

        @JvmStatic
        fun showActivity(mcontext: Context, industry: String) {
            val dialog: Dialog = DialogUtils.createProgressDialog(mcontext)
            dialog.show()

            // The same industry string is passed as both the industry value and the request type.
            HttpManager.getInstance().get(ListLaunchCallback(dialog, mcontext, industry, industry))
        }

        private class ListLaunchCallback(private val dialog: Dialog, private val mcontext: Context, industry: String, type: String) : GetIndustryCategoryRequest(type) {
            override fun onGetSuc(dataList: ArrayList<SelectInterestBean>) {
                // Both callbacks dismiss the dialog, so it closes once the request succeeds or
                // fails.
                dialog.dismiss()
                val intent = Intent(mcontext, DiscoverCategoryActivity::class.java)
                // The list is sent as a Serializable extra, which onCreate reads back with
                // getSerializableExtra.
                intent.putExtra(DATA_LIST, dataList)
                intent.putExtra(INDUSTRY_ID, industry)
                mcontext.startActivity(intent)
            }

            override fun onGetFail(msg: String) {
                ToastUtils.showSingletonToast(msg)
                dialog.dismiss()
            }
        }
    }
}
