/*
 * Shows a teacher's profile with a paged list of that teacher's courses. showActivity first loads
 * the teacher info behind a progress dialog, and only on success starts this activity with the
 * bean as a serializable extra. onCreate reads the bean back, fills the header and hands paging to
 * the base class, whose fetchData override loads courses by teacher id and page number. The app
 * bar's collapse offset decides which pull directions the list accepts. Each row binds one course
 * bean, whose flags pick which parts of the row are shown.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.IndustryCourseBean
import com.callato.caibeitv.entity.TeacherInfoBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.TeacherCoursesRequest
import com.callato.caibeitv.network.request.TeacherInfoRequest
import com.callato.caibeitv.ui.view.CircleImageView
import com.callato.caibeitv.ui.view.ExpandableTextView
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import java.util.ArrayList

class TeacherDetailActivity : RecycleViewBaseActivity() {
    companion object {
        /**
         * Extra key written by showActivity and read in onCreate; both sides must use the same
         * key.
         */
        private const val TEACHER_INFO = "TeacherInfoBean"

        @JvmStatic
        fun showActivity(mContext: Context, teacher_id: String) {
            val dialog = DialogUtils.createProgressDialog(mContext)
            dialog.show()
            // The dialog is dismissed on both success and failure; on failure only a toast appears
            // and no activity is started.
            HttpManager.getInstance().get(object : TeacherInfoRequest(teacher_id) {
                override fun onGetTeacherInfo(bean: TeacherInfoBean) {
                    dialog.dismiss()
                    val intent = Intent(mContext, TeacherDetailActivity::class.java)
                    intent.putExtra(TEACHER_INFO, bean)
                    mContext.startActivity(intent)
                }

                override fun onGetFail(msg: String) {
                    dialog.dismiss()
                    ToastUtils.showSingletonToast(msg)
                }
            })
        }
    }

    private var mInfoBean: TeacherInfoBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast is to a nullable type, so a missing extra gives null and the screen closes
        // before any layout is set; the later non-null assertions on mInfoBean rely on this early
        // return.
        mInfoBean = intent.getSerializableExtra(TEACHER_INFO) as TeacherInfoBean?
        if (mInfoBean == null) {
            ToastUtils.showSingletonToast(R.string.data_error)
            finish()
            return
        }
        setContentView(R.layout.activity_teacher_detail)

        // The safe calls skip the title bar setup entirely when barHelper is null.
        barHelper?.reset()?.titleBar(findViewById<RelativeLayout>(R.id.tv_title))?.init()

        val mRecycleView = findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)
        setRecycleView(mRecycleView)
        setAdapter(R.layout.item_community_category_recommend_course, ViewHolder::class.java)

        initView()
        postRequestData()
    }

    private fun initView() {
        findViewById<ExpandableTextView>(R.id.txt_introduce).text = mInfoBean?.introduce
        findViewById<TextView>(R.id.tv_name).text = mInfoBean?.name
        findViewById<TextView>(R.id.tv_teacher_title).text = mInfoBean?.level_title
        findViewById<CircleImageView>(R.id.riv_user_head).displayUrl(mInfoBean!!.avatar_thumb, R.mipmap.ic_teacher_head)
        val appbarLayout = findViewById<AppBarLayout>(R.id.appbar_layout)
        appbarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // An offset of 0 means the header is fully expanded, so pull-to-refresh is allowed
                // only then. With a totalScrollRange of 300, an offset of -300 enables pulling
                // from the end, while -150 disables both directions.
                if (verticalOffset == 0) {
                    findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)?.setCanPullFromStart(true)
                } else {
                    findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)?.setCanPullFromStart(false)
                }
                if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                    findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)?.setCanPullFromEnd(true)
                } else {
                    findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)?.setCanPullFromEnd(false)
                }
            }
        })
    }

    override fun fetchData() {
        HttpManager.getInstance().get(object : TeacherCoursesRequest(mInfoBean!!.id, mPage) {
            override fun onGetCourses(list: ArrayList<IndustryCourseBean>) {
                findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)?.onRefreshComplete()
                // A first-page result restores both pull modes, since an earlier empty page may
                // have narrowed them. It also clears old items so that a refresh replaces the list
                // instead of appending to it.
                if (mPage == 1) {
                    setRefreshMode(PullToRefreshBase.Mode.BOTH)
                    mData.clear()
                }
                mData.addAll(list)

                // An empty page turns off loading more but keeps refresh. The page counter
                // advances only when items arrived, so the next load asks for the page after the
                // last non-empty one.
                if (list.size == 0) {
                    setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START)
                } else {
                    mPage++
                }
                // This checks the accumulated list, not the latest page, so the empty view appears
                // only when there is nothing at all, for example when the first page is empty.
                if (mData.isEmpty()) {
                    showNoDataView()
                    findViewById<TextView>(R.id.tv_tips)?.text = getString(R.string.no_data)
                }
                notifyDataSetChanged()
            }

            override fun onGetFail(msg: String) {
                findViewById<PullToRefreshRecyclerView>(R.id.recycle_view)?.onRefreshComplete()
                ToastUtils.showSingletonToast(msg)
            }
        })
    }


    /**
     * Row views are looked up once when the holder is built and reused on every bind.
     */
    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val iv_course_icon: ImageView = itemView.findViewById(R.id.iv_course_icon)
        val tv_course_title: TextView = itemView.findViewById(R.id.tv_course_title)
        val tv_price: TextView = itemView.findViewById(R.id.tv_price)
        val tv_teacher_name: TextView = itemView.findViewById(R.id.tv_teacher_name)
        val tv_study_count: TextView = itemView.findViewById(R.id.tv_study_count)
        val tv_course_content: TextView = itemView.findViewById(R.id.tv_course_content)

        override fun bindView(bean: Any, position: Int) {
            // Beans of any other type leave the row unchanged.
            if (bean is IndustryCourseBean) {
                if (bean.showCover) {
                    iv_course_icon.visibility = View.VISIBLE
                    iv_course_icon.displayUrl(bean.cover_url, R.mipmap.bg_card_img)
                } else {
                    iv_course_icon.visibility = View.GONE
                }
                tv_course_title.text = bean.title
                if (!bean.showPrice) {
                    tv_price.visibility = View.GONE
                } else {
                    tv_price.visibility = View.VISIBLE
                    // Both branches set background, text and colour. A recycled row that last
                    // showed a free course therefore loses the box when it shows a priced one, and
                    // the reverse.
                    if (bean.price == 0) {
                        tv_price.setBackgroundResource(R.drawable.price_box)
                        tv_price.setText(R.string.free)
                        tv_price.setTextColor(ContextCompat.getColor(tv_price.context, R.color.app_1))
                    } else {
                        tv_price.background = null
                        tv_price.text = "￥${Utils.formatPrice(bean.price)}"
                        tv_price.setTextColor(ContextCompat.getColor(tv_price.context, R.color.yellows_1))
                    }
                }
                tv_course_content.text = bean.describe
                if (bean.showTeacher) {
                    tv_teacher_name.visibility = View.VISIBLE
                    tv_teacher_name.text = bean.teacher_name
                } else {
                    // INVISIBLE keeps the view's space in the layout, unlike the GONE used for the
                    // cover and the price.
                    tv_teacher_name.visibility = View.INVISIBLE
                }

                if (bean.showStatus) {
                    tv_study_count.visibility = View.VISIBLE
                    tv_study_count.text = bean.status_name
                } else {
                    tv_study_count.visibility = View.INVISIBLE
                }

                itemView.setOnClickListener {
                    // When processUrlJump returns false for the bean's link, the tap only shows a
                    // toast.
                    if (!Utils.processUrlJump(itemView.context, bean.link)) {
                        ToastUtils.showSingletonToast(R.string.update_tips)
                    }
                }
            }
        }
    }
}
