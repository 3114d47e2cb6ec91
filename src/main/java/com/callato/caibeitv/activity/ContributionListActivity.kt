/*
 * Shows a paged, pull-to-refresh list of contributors for one library, whose id comes in through
 * the launching intent. onCreate reads the id, initView wires the adapter and refresh listener and
 * shows a progress dialog, then fetchData requests page one. Each successful response appends to
 * the shared dataSource and notifies the adapter. Pulling down resets paging to page 1 and
 * re-enables both pull directions, while pulling up requests the current mPage. The nested adapter
 * reads the same list the activity fills, and its view holder binds one contributor per row.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.LibraryContributionBean
import com.callato.caibeitv.entity.LibraryContributionListBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.image.toast
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.LibraryContributorRequest
import com.callato.caibeitv.ui.view.CircleImageView
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import kotlinx.android.synthetic.main.layout_contribution_list.*

class ContributionListActivity : BaseActivity() {
    private var myAdapter: MyAdapter? = null
    private var progressDialog: Dialog? = null
    // The adapter is given this same list instance, so changes made here appear after
    // notifyDataSetChanged.
    private var dataSource = ArrayList<LibraryContributionListBean>()
    // 页码
    private var mPage = 1
    // Filled from the "library_id" extra in onCreate, and it must be set before the first
    // fetchData call.
    private var libraryId = ""

    // 获取贡献者列表
    private fun fetchData(page: Int) {
        HttpManager.getInstance().get(object : LibraryContributorRequest(libraryId, false, page) {
            override fun onContributorsLoaded(bean: LibraryContributionBean, count: Int) {
                recycler_view.onRefreshComplete()
                progressDialog?.dismiss()
                // Page 1 replaces the list instead of appending to it, so a pull-down refresh does
                // not duplicate rows.
                if (page == 1) {
                    if (bean.listData.isEmpty()) {
                        recycler_view.visibility = View.GONE
                        view_no_data.visibility = View.VISIBLE
                    }
                    dataSource.clear()
                }
                // mPage advances only on success, so after page 1 loads it is 2 and the next
                // pull-up asks for page 2, while a failed request leaves the same page to be
                // retried.
                mPage++
                dataSource.addAll(bean.listData)
                myAdapter?.notifyDataSetChanged()
                // 返回数量不足一页，不再上拉加载
                if (bean.listData.size < count) {
                    // Example: count 20 and 12 items returned leaves only pull-from-start until
                    // a pull-down restores BOTH.
                    recycler_view.mode = PullToRefreshBase.Mode.PULL_FROM_START
                }
            }

            override fun onGetFailure(msg: String) {
                this@ContributionListActivity.toast(msg)
                // With rows already shown, a failure only stops the refresh animation and keeps
                // the list; with no rows, the empty view replaces the list.
                if (dataSource.size > 0) {
                    recycler_view.onRefreshComplete()
                } else {
                    progressDialog?.dismiss()
                    recycler_view.visibility = View.GONE
                    view_no_data.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun initView() {
        progressDialog = DialogUtils.createProgressDialog(this@ContributionListActivity)
        myAdapter = MyAdapter(dataSource)
        // BOTH lets the user pull down to reload and pull up to load the next page.
        recycler_view.mode = PullToRefreshBase.Mode.BOTH
        recycler_view.refreshableView.adapter = myAdapter
        recycler_view.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                mPage = 1
                // Restores pull-up after a short final page had limited the mode to
                // PULL_FROM_START.
                recycler_view.mode = PullToRefreshBase.Mode.BOTH
                fetchData(mPage)
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                fetchData(mPage)
            }

        })
        progressDialog?.show()
    }

    companion object {

        @JvmStatic
        fun start(context: Context, id: String) {
            val intent = Intent(context, ContributionListActivity::class.java)
            intent.putExtra("library_id", id)
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView touches recycler_view through the synthetic view
        // properties.
        setContentView(R.layout.layout_contribution_list)
        libraryId = intent.getStringExtra("library_id")
        initView()
        fetchData(mPage)
    }

    private class MyAdapter(val mData: List<LibraryContributionListBean> = ArrayList()) : RecyclerView.Adapter<ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(mData[position])
        }

        /**
         * Counts the shared list, so the count grows as fetchData appends.
         */
        override fun getItemCount(): Int = mData.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_contribution, parent, false))
        }

    }

    private class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: CircleImageView = itemView.findViewById(R.id.img_head) as CircleImageView
        val nameView: TextView = itemView.findViewById(R.id.text_name) as TextView
        val createView: ImageView = itemView.findViewById(R.id.img_create) as ImageView
        val countView: TextView = itemView.findViewById(R.id.library_count) as TextView
        fun bind(bean: LibraryContributionListBean) {
            avatarView.displayUrl(bean.avatarThumb,R.mipmap.ic_lecturer_head)
            nameView.text = bean.name
            // The contribution count is shown as a number followed by a fixed text suffix.
            countView.text = bean.libraryCount.toString() + "个知识点"
            // Both branches set visibility because recycled holders would otherwise keep the
            // previous row's badge state.
            if (bean.isCreator) {
                createView.visibility = View.VISIBLE
            } else {
                createView.visibility = View.GONE
            }
        }
    }
}
