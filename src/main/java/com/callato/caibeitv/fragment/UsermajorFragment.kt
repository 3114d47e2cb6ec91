/*
 * Shows the current user's majors as a paged list in a pull-to-refresh RecyclerView. initView
 * attaches the adapter and refresh listener, enables both pull directions and calls setRefreshing
 * after a delay. fetchData requests page mPage. Its callback fills mList, which Adapter reads, and
 * advances mPage. It also passes the total count to the title listener and stores it in
 * preferences.
 */
package com.callato.caibeitv.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.DiscoverMajorBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.DiscoverMajorListRequest
import com.callato.caibeitv.utils.PreferenceUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UserAccout
import com.callato.caibeitv.utils.Utils

/**
 * 用户个人中心我的专业界面
 */
class UsermajorFragment : BaseFragment() {

    /**
     * Receives the formatted count text together with the constant 100. While it is null, the
     * count is only written to preferences.
     */
    private var changeTitleListener : UserCourseFragment.CourseCountListener? = null
    /**
     * Rows shared with Adapter. The list is cleared only when a page-1 reply arrives, so old rows
     * stay visible until a pull-down succeeds.
     */
    private val mList = ArrayList<DiscoverMajorBean>()
    /**
     * Next page to request. A pull-down resets it to 1, and it grows only when a page returns
     * items. For example, after pages 1 and 2 return items it is 3, and an empty page 3 leaves it
     * at 3.
     */
    private var mPage = 1
    /**
     * Key prefix. Joined with 100 and the user id, a user id of 42 gives "user_course10042".
     */
    private val USER_COURSE = "user_course"


    private fun fetchData() {
        val request = object : DiscoverMajorListRequest(mPage) {
            override fun onGetMajorList(list: List<DiscoverMajorBean>, count : Int) {
                view?.findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)?.onRefreshComplete()
                // getString needs the fragment to be attached, so the count is skipped once the
                // fragment is detached.
                if (isAdded) changeTitleListener?.showCount(getString(R.string.my_major,count),100)
                PreferenceUtils.sharePreference().setInt(USER_COURSE+100+UserAccout.getUserId(),count)

                // Restoring BOTH here turns pull-up back on after an earlier empty page turned it
                // off.
                if(mPage == 1){
                    view?.findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)?.mode = PullToRefreshBase.Mode.BOTH
                    mList.clear()
                }
                if(list.size > 0){
                    mList.addAll(list)
                    ++mPage
                }else{
                    // An empty page means there is nothing more to load, so only pull-down stays
                    // available.
                    view?.findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)?.mode = PullToRefreshBase.Mode.PULL_FROM_START
                }

                // Every row is refreshed because the list may have been cleared and refilled in
                // one reply.
                view?.findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)?.refreshableView?.adapter?.notifyDataSetChanged()

                // The tips image appears only when no rows are loaded at all.
                if (mList.size == 0) {
                    view?.findViewById<ImageView>(R.id.tv_tips)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<ImageView>(R.id.tv_tips)?.visibility = View.GONE
                }
            }
            // mList and mPage are left unchanged, so the next pull-up asks for the same page
            // again.
            override fun onGetFail(msg: String) {
                view?.findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)?.onRefreshComplete()
                ToastUtils.showSingletonToast(msg)
            }
        }
        HttpManager.getInstance().get(request)
    }

    private fun initView() {
        // view!! means this must run after onCreateView returns a view, which calling it from
        // onViewCreated ensures.
        val recyclerView = view!!.findViewById<PullToRefreshRecyclerView>(R.id.recycle_view).refreshableView
        recyclerView.adapter = Adapter()

        view!!.findViewById<PullToRefreshRecyclerView>(R.id.recycle_view).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                mPage = 1
                fetchData()
            }

            // Pull-up keeps the current mPage, so it asks for the page after the last non-empty
            // one.
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                fetchData()
            }
        })



        view?.findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)?.mode = PullToRefreshBase.Mode.BOTH
        view!!.findViewById<PullToRefreshRecyclerView>(R.id.recycle_view).postDelayed({
            // the view may already be destroyed when this runs
            view?.findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)?.setRefreshing()
        }, 500)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_course, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * The count only reaches this listener if it is set before a reply arrives.
     */
    fun setTitleChangeListener(listener: UserCourseFragment.CourseCountListener){
        this.changeTitleListener = listener
    }

    inner class Adapter : RecyclerView.Adapter<UsermajorFragment.ViewHolder>() {

        override fun onBindViewHolder(holder: UsermajorFragment.ViewHolder, position: Int) {
            val data = mList[position]
            holder.bindView(data)
        }

        override fun getItemCount(): Int {
            return mList.size
        }

        /**
         * Ids follow positions, so a row's id changes when rows shift.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UsermajorFragment.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.majo_course_list_item, parent, false)
            return ViewHolder(view)
        }

    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val img_cover = view.findViewById(R.id.img_cover) as ImageView
        val tv_title = view.findViewById(R.id.tv_title) as TextView
        val tv_subtitle = view.findViewById(R.id.tv_subtitle) as TextView

        fun bindView(bean: DiscoverMajorBean) {

            // Items without their own cover show the default subject background.
            img_cover.displayUrl(bean.back_image_url, R.mipmap.bg_default_detail_subject)

            tv_title.text = bean.title
            tv_subtitle.text = bean.sub_Title

            // The listener is replaced on every bind, so a recycled row opens its current bean's
            // url.
            itemView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // If processUrlJump returns false, the user is told the app needs updating.
                    if (!Utils.processUrlJump(context, bean.url))
                        ToastUtils.showSingletonToast(R.string.app_need_update)

                }
            })

        }
    }

}
