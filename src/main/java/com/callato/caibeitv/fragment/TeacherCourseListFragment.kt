/*
 * Shows one teacher's courses in a pull-to-refresh list that pages through server results.
 * onCreate reads the teacher id from the arguments that newInstance sets. initView wires the list,
 * its refresh listener and the adapter, then postRequestData starts a refresh. Each pull calls
 * fetchData, which requests page mPage with TeacherCoursesRequest and merges the results into
 * mData. The inner adapter reads mData for its item count and binds each entry through ViewHolder.
 */
package com.callato.caibeitv.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.RecycleViewBaseActivity
import com.callato.caibeitv.entity.IndustryCourseBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.TeacherCoursesRequest
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import kotlinx.android.synthetic.main.fragment_teacher_course_list.*

/**
 * 教师课程
 */
class TeacherCourseListFragment : BaseFragment() {
    private var mAdapter: MyAdapter? = null
    private var teacherId = ""
    // Next page to request. It starts at 1, goes back to 1 on pull-down and advances only after a
    // non-empty page. After pages 1 and 2 both return items, it is 3.
    private var mPage = 1
    // Written by fetchData and read by the adapter. It is typed Any, but ViewHolder.bindView
    // renders only IndustryCourseBean entries.
    private val mData = ArrayList<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be created with arguments, as newInstance does, or the !! throws.
        teacherId = arguments!!.getString(TEACHER_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_teacher_course_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        postRequestData()
    }

    private fun initView() {
        recycler_view?.let {
            // BOTH turns on pull-down refresh and pull-up loading.
            it.mode = PullToRefreshBase.Mode.BOTH
        }
        recycler_view?.let {
            it.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
                override fun onPullDownToRefresh(base: PullToRefreshBase<RecyclerView>?) {
                    // Pull-down restarts at page 1, so fetchData replaces the list. Pull-up keeps
                    // mPage and appends the next page.
                    mPage = 1
                    fetchData()
                }

                override fun onPullUpToRefresh(base: PullToRefreshBase<RecyclerView>?) {
                    fetchData()
                }
            })
        }
        mAdapter = MyAdapter(activity)
        // refreshableView is the RecyclerView wrapped by the pull-to-refresh widget, so the
        // adapter is attached to it.
        val recyclerView = recycler_view.refreshableView
        recyclerView.adapter = mAdapter
    }

    fun fetchData() {
        HttpManager.getInstance().get(object : TeacherCoursesRequest(teacherId, mPage) {
            override fun onGetCourses(list: ArrayList<IndustryCourseBean>) {
                // Ends the loading indicator first, whichever direction started the request.
                recycler_view?.onRefreshComplete()
                // For the first page this restores BOTH, in case an earlier empty page had limited
                // the list to PULL_FROM_START. It also clears old items so a refresh replaces
                // them.
                if (mPage == 1) {
                    recycler_view?.let {
                        it.mode = PullToRefreshBase.Mode.BOTH
                    }
                    mData.clear()
                }
                mData.addAll(list)
                // An empty page means no more results. Pull-up is switched off and mPage stays
                // put, until a pull-down resets to page 1 and restores BOTH.
                if (list.size == 0) {
                    recycler_view?.let {
                        it.mode = PullToRefreshBase.Mode.PULL_FROM_START
                    }
                } else {
                    mPage++
                }

                // Switches to the no-data view only when no page has produced any items.
                if (mData.isEmpty()) {
                    recycler_view?.let {
                        it.visibility = View.GONE
                    }
                    view_no_data?.let {
                        it.visibility = View.VISIBLE
                    }
                    tv_tips?.let {

                        it.text = getString(R.string.no_data)
                    }
                }
                // Redraws the whole list after every response, including an empty one.
                mAdapter?.notifyDataSetChanged()
            }

            override fun onGetFail(msg: String) {
                // mPage and mData are left unchanged, so the next pull asks for the same page
                // again.
                recycler_view?.onRefreshComplete()
                ToastUtils.showSingletonToast(msg)
            }
        })
    }

    fun postRequestData() {
        // Waits 300 ms before putting the list into its refreshing state. The inner safe call
        // covers the view being destroyed during that delay.
        recycler_view?.postDelayed({
            recycler_view?.setRefreshing()
        }, 300)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Declared inner so it reads the fragment's mData. The fragment must call notifyDataSetChanged
    // after every change to mData.
    private inner class MyAdapter(private val mContext: Context) : RecyclerView.Adapter<ViewHolder>() {

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val bean = mData[position]
            holder.bindView(bean, position)
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(mContext).inflate(R.layout.item_community_category_recommend_course, parent, false)
            return ViewHolder(v)
        }
    }

    // Looks up all six child views once, so rebinding a recycled row only sets values.
    class ViewHolder(itemView: View) : RecycleViewBaseActivity.BaseViewHolder(itemView) {
        val iv_course_icon: ImageView = itemView.findViewById<View>(R.id.iv_course_icon) as ImageView
        val tv_course_title: TextView = itemView.findViewById<View>(R.id.tv_course_title) as TextView
        val tv_price: TextView = itemView.findViewById<View>(R.id.tv_price) as TextView
        val tv_teacher_name: TextView = itemView.findViewById<View>(R.id.tv_teacher_name) as TextView
        val tv_study_count: TextView = itemView.findViewById<View>(R.id.tv_study_count) as TextView
        val tv_course_content: TextView = itemView.findViewById<View>(R.id.tv_course_content) as TextView

        /**
         * Entries that are not IndustryCourseBean are skipped, so a recycled row keeps whatever it
         * showed before.
         */
        override fun bindView(obj: Any, position: Int) {
            if (obj is IndustryCourseBean) {
                val bean = obj
                if (bean.showCover) {
                    iv_course_icon.visibility = View.VISIBLE
                    iv_course_icon.displayUrl(bean.cover_url, R.mipmap.bg_card_img)
                } else {
                    iv_course_icon.visibility = View.GONE
                }
                tv_course_title.setText(bean.title)

                if (!bean.showPrice) {
                    tv_price.visibility = View.GONE
                } else {
                    tv_price.visibility = View.VISIBLE
                    // A price of 0 shows the free label on a boxed background. Any other price
                    // shows "￥" plus Utils.formatPrice(price) and clears the background, which may
                    // be left over from a reused row.
                    if (bean.price == 0) {
                        tv_price.setBackgroundResource(R.drawable.price_box)
                        tv_price.setText(R.string.free)
                        tv_price.setTextColor(ContextCompat.getColor(tv_price.context, R.color.app_1))
                    } else {
                        tv_price.background = null
                        tv_price.text = "￥" + Utils.formatPrice(bean.price)
                        tv_price.setTextColor(ContextCompat.getColor(tv_price.context, R.color.yellows_1))
                    }
                }
                tv_course_content.text = bean.describe

                if (bean.showTeacher) {
                    tv_teacher_name.visibility = View.VISIBLE
                    tv_teacher_name.setText(bean.teacher_name)
                } else {
                    // INVISIBLE rather than GONE keeps the row's layout space for the name.
                    tv_teacher_name.visibility = View.INVISIBLE
                }



                if (bean.showStatus) {
                    tv_study_count.visibility = View.VISIBLE
                    tv_study_count.text = bean.status_name
                } else {
                    tv_study_count.visibility = View.INVISIBLE
                }



                // If processUrlJump returns false for the bean's link, an update tip is shown
                // instead.
                itemView.setOnClickListener(View.OnClickListener {
                    if (!Utils.processUrlJump(itemView.context, bean.link))
                        ToastUtils.showSingletonToast(R.string.update_tips)
                })
            }
        }
    }

    companion object {
        /**
         * Bundle key written by newInstance and read back in onCreate.
         */
        private val TEACHER_ID = "teacher_id"
        fun newInstance(teacherId: String): TeacherCourseListFragment {
            val bundle = Bundle()
            bundle.putString(TEACHER_ID, teacherId)
            val fragment = TeacherCourseListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
