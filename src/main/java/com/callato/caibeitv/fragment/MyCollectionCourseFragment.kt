/*
 * Shows the user's collected courses as a paged list in a pull-to-refresh RecyclerView and lets
 * them remove courses from it. Pulling down resets paging to page 1, and pulling up requests the
 * page held in mPage. Each response is added to one list, courses, which the adapter, the load
 * callbacks and the removal callbacks all share. A long press asks for confirmation, hides the row
 * and posts a cancel request. The course leaves the list only once the server accepts the request.
 */
package com.callato.caibeitv.fragment

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.callato.caibeitv.activity.CourseDetailActivity
import com.callato.caibeitv.database.model.CourseInfoBean
import com.callato.caibeitv.entity.CollectionBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.CancelCollection
import com.callato.caibeitv.network.request.CollectionListRequest
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.ToastUtils
import com.gartaria.caibeitv.R

/**
 * 我的收藏: the collected courses, a page at a time; a row opens the course, a long press offers to
 * take it out of the favourites.
 */
class MyCollectionCourseFragment : BaseTwoFragment() {
    /**
     * Backing data for the adapter. It is cleared only when a page-1 response arrives, and an
     * entry is removed after the server accepts its cancellation.
     */
    private val courses = ArrayList<CourseInfoBean>()
    /**
     * The next page to request. It starts at 1 and advances only after a non-empty page, so after
     * pages 1 and 2 load it holds 3.
     */
    private var mPage = 1
    private var recyclerView: PullToRefreshRecyclerView? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_collection_course
    }

    override fun initViews() {
        recyclerView = contentLayout.findViewById(R.id.recycler_view) as PullToRefreshRecyclerView
        // BOTH allows both pull-down refresh and pull-up loading of the next page.
        recyclerView?.mode = PullToRefreshBase.Mode.BOTH
        recyclerView?.refreshableView?.adapter = FavoriteAdapter()
        setEmptyView(R.mipmap.x_img_map_no_data, "暂无收藏")
    }

    override fun initEvents() {
        recyclerView?.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Restores pull-up, which an earlier empty page switched off by setting
                // PULL_FROM_START.
                recyclerView?.mode = PullToRefreshBase.Mode.BOTH
                mPage = 1
                loadData()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // mPage already points at the next unloaded page, so it is used unchanged.
                loadData()
            }
        })
    }

    override fun loadData() {
        HttpManager.getInstance().get(object : CollectionListRequest(1, mPage) {
            override fun onCollectionLoaded(result: CollectionBean, pageSize: Int) {
                recyclerView?.onRefreshComplete()
                // Clearing happens in the callback rather than before the request, so old rows
                // stay on screen until fresh data arrives.
                if (mPage == 1) {
                    courses.clear()
                }
                val list = result.courseList
                if (list == null || list.isEmpty()) {
                    // An empty page turns off pull-up and leaves mPage unchanged, which stops
                    // further requests at the end of the list.
                    recyclerView?.mode = PullToRefreshBase.Mode.PULL_FROM_START
                } else {
                    courses.addAll(list)
                    mPage++
                }
                recyclerView?.refreshableView?.adapter?.notifyDataSetChanged()
                // The choice depends on the accumulated list, not this page. An empty page 2 after
                // a full page 1 still shows content.
                if (courses.isEmpty()) showNoData() else showContent()
            }

            override fun onGetFailure(msg: String) {
                recyclerView?.onRefreshComplete()
                ToastUtils.showSingletonToast(msg)
                // mPage is unchanged after a failure, so the next pull asks for the same page
                // again.
                showContent()
            }
        })
    }

    /**
     * Takes the course out of the favourites on the server.
     */
    private fun removeFromMyFavorites(bean: CourseInfoBean) {
        HttpManager.getInstance().post(object : CancelCollection(bean.course_id, 1) {
            override fun onSubmitSuc() {
                // indexOf matches by equals. If the list was reloaded in the meantime, the result
                // may be -1, and then nothing is removed.
                val index = courses.indexOf(bean)
                if (index >= 0) {
                    courses.removeAt(index)
                    recyclerView?.refreshableView?.adapter?.notifyItemRemoved(index)
                }
            }

            override fun onSubmitFail(msg: String) {
                ToastUtils.showSingletonToast(msg)
                // Rebinding runs onBindViewHolder, which makes the row hidden by the long press
                // visible again.
                recyclerView?.refreshableView?.adapter?.notifyDataSetChanged()
            }
        })
    }

    private inner class FavoriteAdapter : RecyclerView.Adapter<FavoriteViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
            return FavoriteViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_favorite_course, parent, false))
        }

        override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {
            val bean = courses[position]
            // Holders are reused, so a row hidden by a long press must be made visible again when
            // it is bound to another course.
            holder.itemView.visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.iv_cover).displayUrl(bean.imageCover, R.mipmap.bg_default_all_course)
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = bean.title
            holder.itemView.findViewById<TextView>(R.id.tv_teacher).text = bean.teacherName
            holder.itemView.setOnClickListener { CourseDetailActivity.openFromScan(it.context, bean.course_id) }
            // A new listener is made on each bind so it captures the holder and course for this
            // position.
            holder.itemView.setOnLongClickListener(CollectionLongClickListener(holder, bean))
        }

        override fun getItemCount(): Int {
            return courses.size
        }
    }

    /**
     * 允许长按，取消收藏课件
     */
    private inner class CollectionLongClickListener constructor(private val holder: FavoriteViewHolder, private val bean: CourseInfoBean) : View.OnLongClickListener {

        override fun onLongClick(view: View): Boolean {
            // The first callback does nothing, so dismissing the dialog keeps the course; the row
            // is hidden when the removal is sent and leaves the adapter data once the server accepts it.
            DialogUtils.showConfirmDialog(holder.itemView?.context as Activity?,
                    "是否取消收藏?",
                    { _, _ -> },
                    { _, _ ->
                        //取消收藏课件服务器
                        removeFromMyFavorites(bean)
                        //隐藏本条目
                        holder.itemView.visibility = View.GONE
                    })

            // Returning true consumes the long press, so the row's click listener does not also
            // open the course.
            return true
        }
    }
}
