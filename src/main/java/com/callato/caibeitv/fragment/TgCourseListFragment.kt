/*
 * Lists a training group's courses in a pull-to-refresh list, one page at a time. A type of 0 uses
 * the all-courses address; any other type uses the request's own address and marks every loaded
 * course deletable, which shows its delete button. A delayed setRefreshing puts the list into the
 * refreshing state, pull-down resets mPage to 1, pull-up loads the next page, and an empty later
 * page disables pull-up. Delete goes through DeleteClickListener's confirm dialog to the holder's
 * delCourse, which removes the row at the captured position on success.
 */
package com.callato.caibeitv.fragment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.CourseDetailActivity
import com.callato.caibeitv.entity.TGCourseBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.DeleteCourseRequest
import com.callato.caibeitv.network.request.TGCourseRequest
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils

import kotlinx.android.synthetic.main.fragment_t_g_list.*

/**
 * 培训群课程: page 0 lists all the group's courses, page 1 the ones the user manages (with delete).
 */
class TgCourseListFragment : BaseFragment() {

    // 0 selects the all-courses address; any other value marks loaded courses deletable.
    private var mType = 0
    private var mGroupId = ""
    private var mPage = 1
    private val dataSource = ArrayList<TGCourseBean>()
    // Created with the fragment, so the same adapter survives view recreation; callbacks refresh
    // it directly.
    private val mAdapter = MyAdapter()
    // Set in onAttach and used for the layout manager, course detail and delete dialog, so none of
    // these may run before the fragment is attached.
    lateinit var mContext: Activity

    companion object {
        const val GROUP_ID = "group_id"
        /**
         * Key under which newInstance stores the type argument.
         */
        const val TAG = "tag"

        fun newInstance(tag: Int, groupId: String): TgCourseListFragment {
            return TgCourseListFragment().apply {
                val bundle = Bundle()
                bundle.putInt(TAG, tag)
                bundle.putString(GROUP_ID, groupId)
                arguments = bundle
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast requires the host context to be an Activity.
        mContext = context as Activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mType = arguments!!.getInt(TAG, 0)
        mGroupId = arguments!!.getString(GROUP_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_t_g_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler_view.mode = PullToRefreshBase.Mode.BOTH
        recycler_view.refreshableView.layoutManager = LinearLayoutManager(mContext)
        recycler_view.refreshableView.adapter = mAdapter
        recycler_view.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(base: PullToRefreshBase<RecyclerView>?) {
                recycler_view?.mode = PullToRefreshBase.Mode.BOTH
                mPage = 1
                fetchData()
            }

            override fun onPullUpToRefresh(base: PullToRefreshBase<RecyclerView>?) {
                fetchData()
            }
        })
        recycler_view.postDelayed({ recycler_view?.setRefreshing() }, 500)
    }

    private fun fetchData() {
        HttpManager.getInstance().get(object : TGCourseRequest(mGroupId, mPage) {
            // For type 0 the URL is built here from the current page and group: page 2 of group g1
            // appends "?page=2&cgroup=g1" to the all-courses address. Other types fall back to the
            // request's own URL.
            override fun url(): String {
                if (mType == 0) {
                    return Constant.URL_GET_T_G_COURSE_ALL + "?page=" + mPage + "&cgroup=" + mGroupId
                }
                return super.url()
            }

            override fun onGetSuc(list: List<TGCourseBean>) {
                recycler_view?.onRefreshComplete()
                if (mPage == 1) {
                    dataSource.clear()
                    recycler_view?.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
                    view_no_data?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                }
                if (mPage > 1 && list.isEmpty()) {
                    recycler_view?.mode = PullToRefreshBase.Mode.PULL_FROM_START
                }
                // Raised even for an empty page, and only on success, so a failed request leaves
                // it unchanged and the next pull retries the same page.
                mPage++
                // The 我的 page (can-manage-courses) lists the courses this user manages: the deletable ones.
                if (mType != 0) list.forEach { it.isDelete = true }
                dataSource.addAll(list)
                mAdapter.notifyDataSetChanged()
            }

            override fun onGetfaild(msg: String) {
                recycler_view?.onRefreshComplete()
                ToastUtils.showSingletonToast(msg)
            }
        })
    }

    inner class MyAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tg_course_list, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The adapter position is handed to the holder so a later delete knows which row to
            // remove.
            holder.bindView(dataSource[position], position)
        }

        override fun getItemCount(): Int {
            return dataSource.size
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Exposes the enclosing fragment so the top-level DeleteClickListener can reach mContext.
         */
        val fragment = this@TgCourseListFragment
        private val txtTitle: TextView = itemView.findViewById(R.id.txt_title)
        private val txtDesc: TextView = itemView.findViewById(R.id.txt_desc)
        private val txtName: TextView = itemView.findViewById(R.id.txt_name)
        private val txtDelete: TextView = itemView.findViewById(R.id.txt_delete)

        fun bindView(bean: TGCourseBean, position: Int) {
            txtTitle.text = bean.title
            txtDesc.text = bean.desc
            txtName.text = bean.teacherName
            // Set in both directions on every binding, because a recycled row may previously have
            // shown a deletable course.
            txtDelete.visibility = if (bean.isDelete) View.VISIBLE else View.GONE
            // A new listener per binding captures this row's bean and its position at bind time.
            txtDelete.setOnClickListener(DeleteClickListener(this, bean, position))
            itemView.setOnClickListener {
                // Opens the course together with this list's group id.
                CourseDetailActivity.openFromScanWithGroup(mContext, bean.courseId, mGroupId)
            }
        }

        /**
         * 删除课程
         */
        fun delCourse(courseId: String, position: Int) {
            // Sends the group id and course id; the list changes only when the server reports
            // success.
            HttpManager.getInstance().post(object : DeleteCourseRequest(mGroupId, courseId) {
                override fun onSubmitSuc() {
                    // Removes by the position captured at binding; the bounds check skips removal
                    // if the list has since shrunk below it, and the full refresh then redraws
                    // every row.
                    if (position < dataSource.size) {
                        dataSource.removeAt(position)
                    }
                    mAdapter.notifyDataSetChanged()
                }

                override fun onSubmitfail(errorString: String) {
                    ToastUtils.showSingletonToast(errorString)
                }
            })
        }
    }
}

/**
 * Description 删除监听
 */
class DeleteClickListener(val holder: TgCourseListFragment.ViewHolder, val bean: TGCourseBean, val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The first listener only closes the dialog; the second closes it and deletes the course
        // through the holder.
        DialogUtils.showConfirmDialog(holder.fragment.mContext, "确定要删除吗？",
                DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() },
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()  // 删除课程
                    val courseId = bean.courseId
                    holder.delCourse(courseId, position)
                })
    }
}
