/*
 * Shows a vertical list of courses for a major, drawn from one of two lists chosen by an int type
 * carried in the launching Intent. The two companion start functions pack the list, title, type
 * and major id into extras. onCreate reads them back, then wires an adapter whose item count and
 * row binding both branch on the same type field. A scroll listener fades a shadow view in as the
 * list leaves its top, and tapping a row opens CourseDetailActivity for that course.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.BaseMajorBean
import com.callato.caibeitv.entity.MajorCourseBean
import com.callato.caibeitv.entity.MajorIntroduceCourseBean
import com.callato.caibeitv.image.displayUrl
import kotlinx.android.synthetic.main.activity_introduce_course.*

class MajorIntroduceCourseActivity : BaseActivity() {

    companion object {
        const val EXTRA_TYPE = "type"
        const val EXTRA_TITLE = "title"
        const val EXTRA_DATA = "data"
        const val EXTRA_MAJOR = "major"

        /**
         * Sends type 1, so onCreate stores the list as BaseMajorBean entries and each row binds
         * its entry as a MajorIntroduceCourseBean.
         */
        fun startWithIntroduceData(context: Context, data: ArrayList<BaseMajorBean>, title: String, major: String) {
            val intent = Intent(context, MajorIntroduceCourseActivity::class.java)
            intent.putExtra(EXTRA_DATA, data)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_TYPE, 1)
            intent.putExtra(EXTRA_MAJOR, major)
            context.startActivity(intent)
        }

        /**
         * Sends type 0, so onCreate stores the list as MajorCourseBean entries.
         */
        fun startWithMajorCourses(context: Context, data: ArrayList<MajorCourseBean>, title: String, major: String) {
            val intent = Intent(context, MajorIntroduceCourseActivity::class.java)
            intent.putExtra(EXTRA_DATA, data)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_TYPE, 0)
            intent.putExtra(EXTRA_MAJOR, major)
            context.startActivity(intent)
        }
    }

    // 0: major course list, otherwise introduce course list
    private var type = 0

    private var title = ""

    // Holds the EXTRA_MAJOR string and passes it unchanged to every course detail opened from a
    // row.
    private var majorId = ""

    private var majorCourseBeans: ArrayList<MajorCourseBean> = arrayListOf()

    private var introduceCourseDataSource: ArrayList<BaseMajorBean> = arrayListOf()

    private var adapter: MyAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The type has to be read before the data extra, because it decides which list field
        // receives that data. If the extra is absent, the type defaults to 0.
        type = intent.getIntExtra(EXTRA_TYPE, 0)
        if (type == 0) {
            majorCourseBeans = intent.getSerializableExtra(EXTRA_DATA) as ArrayList<MajorCourseBean>
        } else {
            introduceCourseDataSource = intent.getSerializableExtra(EXTRA_DATA) as ArrayList<BaseMajorBean>
        }
        title = intent.getStringExtra(EXTRA_TITLE)
        majorId = intent.getStringExtra(EXTRA_MAJOR)
        // The layout is inflated after the extras are read but before any synthetic view such as
        // title_txt is touched, because those views exist only once the layout is set.
        setContentView(R.layout.activity_introduce_course)

        title_txt.text = title

        adapter = MyAdapter()
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycle_view.layoutManager = manager
        recycle_view.adapter = adapter
        recycle_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // When row 0 is fully visible the list sits at its top, so the shadow is hidden.
                if (manager.findFirstCompletelyVisibleItemPosition() == 0) {
                    view_shadow.visibility = View.GONE
                } else {
                    // fade the shadow in over the first 200px of scrolling
                    val firstView = manager.findViewByPosition(0)
                    if (firstView != null) {
                        // Alpha grows with how far row 0's top has moved above the list: a top of
                        // -50 gives 0.25, and -200 or beyond is clamped to 1. Once row 0 is off
                        // screen, findViewByPosition returns null, so the last alpha stays while
                        // the shadow remains visible.
                        var alpha: Float = Math.abs(firstView.top) / 200f
                        alpha = if (alpha > 1) 1f else alpha
                        view_shadow.alpha = alpha
                    }
                    view_shadow.visibility = View.VISIBLE
                }
            }
        })

    }

    inner class MyAdapter : RecyclerView.Adapter<ViewHolder>() {

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindView(position)
        }

        /**
         * This branches on type just as bindView does, so the count and the bound rows always come
         * from the same list.
         */
        override fun getItemCount(): Int {
            return if (type == 0) {
                majorCourseBeans.size
            } else {
                introduceCourseDataSource.size
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // attachToRoot is false because RecyclerView adds each row to the parent itself.
            val root = inflater.inflate(R.layout.item_major_course, parent, false)
            return ViewHolder(root)
        }
    }

    // Declared inner so bindView can read the activity's type, lists and majorId directly.
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var img: ImageView = itemView.findViewById(R.id.img_1) as ImageView
        private var title: TextView = itemView.findViewById(R.id.txt_title_1) as TextView
        private var count: TextView = itemView.findViewById(R.id.txt_count_1) as TextView

        fun bindView(position: Int) {
            if (type == 0) {
                val bean = majorCourseBeans[position]
                img.displayUrl(bean.coverThumb)
                title.text = bean.title
                // Shows the play count followed by a fixed label, so 12 becomes "12人观看".
                count.text = bean.playCount.toString() + "人观看"
                // The listener is set again on every bind, so a recycled holder opens the course
                // of its current row rather than a previous one.
                itemView.setOnClickListener { CourseDetailActivity.openFromScanMajor(itemView.context, bean.courseId, majorId) }
            } else {
                val bean = introduceCourseDataSource[position] as MajorIntroduceCourseBean
                img.displayUrl(bean.coverThumb)
                title.text = bean.title
                count.text = bean.playCount.toString() + "人观看"
                itemView.setOnClickListener { CourseDetailActivity.openFromScanMajor(itemView.context, bean.courseId, majorId) }
            }
        }
    }

}
