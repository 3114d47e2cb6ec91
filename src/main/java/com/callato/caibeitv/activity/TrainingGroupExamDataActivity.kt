/*
 * Shows exam data for one group and exam on two tabs: a user list and an analysis page, both built
 * from the ids given to start(). The user list fragment reports its status options through
 * onGetExamStatusData, and those options fill the dialog. Picking an option calls onSelectStatus,
 * which closes the dialog and passes the value back to that fragment. The adapter keeps a
 * reference to the first page so this selection can reach it.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.ExamStatusOptionsBean
import com.callato.caibeitv.fragment.TgExamAnalysisFragment
import com.callato.caibeitv.fragment.TgExamUserListFragment
import com.callato.caibeitv.ui.view.dialog.ExamUserStatusOptionsDialog

public class TrainingGroupExamDataActivity : BaseActivity(), TgExamUserListFragment.HandleExamStatusListener, ExamUserStatusOptionsDialog.HandlerSelectStatusListener {

    companion object {
        public const val GROUP_ID = "group_id"
        public const val EXAM_ID = "exam_id"

        /**
         * The two ids are stored under GROUP_ID and EXAM_ID and read back under the same keys in
         * onCreate.
         */
        @JvmStatic
        public fun start(context: Context, groupId: String, examId: String) {
            val intent = Intent(context, TrainingGroupExamDataActivity::class.java)
            intent.putExtra(GROUP_ID, groupId)
            intent.putExtra(EXAM_ID, examId)
            context.startActivity(intent)
        }
    }

    private var groupId: String = ""
    private var examId: String = ""

    private var adapter: MyAdapter? = null

    private var userExamFragment: TgExamUserListFragment? = null

    private var statusDialog: ExamUserStatusOptionsDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        groupId = intent.getStringExtra(GROUP_ID)
        examId = intent.getStringExtra(EXAM_ID)

        setContentView(R.layout.activity_examination_list)

        findViewById<TextView>(R.id.title_txt).text = "考试数据"
        adapter = MyAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.viewpager).adapter = adapter

        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)

        // Tab labels come from the adapter's getPageTitle. The true flag makes the tabs refresh
        // when the adapter's data changes.
        tabLayout.setupWithViewPager(findViewById<ViewPager>(R.id.viewpager), true)

        findViewById<ImageView>(R.id.ic_more).visibility = View.VISIBLE
        // The dialog is built once and reused on each tap. This activity is its listener, so
        // selections arrive in onSelectStatus.
        statusDialog = ExamUserStatusOptionsDialog(this)
        statusDialog?.setHandlerSelectStatusListener(this)
        findViewById<ImageView>(R.id.ic_more).setOnClickListener {
            statusDialog?.show()
        }
    }


    override fun onSelectStatus(value: Int) {
        statusDialog?.dismiss()
        // Does nothing until the adapter has created the first page, since the field is only set
        // when the pager instantiates or restores that page.
        userExamFragment?.updateStatus(value)

    }

    override fun onGetExamStatusData(list: ArrayList<ExamStatusOptionsBean>) {
        statusDialog?.setStatusData(list)
    }

    private inner class MyAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private val  titles = arrayOf("人员列表", "考试数据")

        /**
         * The pager calls getItem only when the fragment manager holds no fragment for that
         * position, so this branch alone cannot be relied on to set the field.
         */
        override fun getItem(position: Int): Fragment {
            if (position == 0) {
                userExamFragment = TgExamUserListFragment.newInstance(groupId, examId)
                return userExamFragment as TgExamUserListFragment
            }
            return TgExamAnalysisFragment.newInstance(groupId, examId)
        }

        /**
         * When fragments are restored, for example after a rotation, the fragment manager returns
         * the existing page without calling getItem. Taking the instance returned here keeps
         * userExamFragment pointing at the live first page.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = super.instantiateItem(container, position)
            if (position == 0) {
                userExamFragment = item as TgExamUserListFragment
            }
            return item
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }

        /**
         * Always 2, so the valid positions are 0 and 1 in both getItem and getPageTitle.
         */
        override fun getCount(): Int {
            return titles.size
        }

    }
}
