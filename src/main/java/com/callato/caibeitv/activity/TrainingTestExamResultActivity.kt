/*
 * Shows exam results for one target id, with a layout set by the type extra. When type is 1, a
 * visible tab bar switches between a score page and a rank page; any other type shows only the
 * rank page and hides the tab bar. start packs both extras, onCreate reads them before initView,
 * and the inner Adapter reads the same fields to choose the page count and content.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View

import com.gartaria.caibeitv.R
import com.callato.caibeitv.fragment.TrainingTestExamUserRankFragment
import com.callato.caibeitv.fragment.TrainingTestScoreFragment
import com.callato.caibeitv.ui.view.TabLayoutUtils
import kotlinx.android.synthetic.main.activity_training_test_exam_result.*

/**
 * 实训软件专业测试-排行榜
 */
class TrainingTestExamResultActivity : BaseActivity() {
    // Defaults to 1, so an intent without the type extra gets the two-tab layout.
    private var type = 1
    private var targetId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_test_exam_result)
        targetId = intent.getStringExtra(TARGET_ID)
        type = intent.getIntExtra(EXTRA_TYPE, 1)
        initView()
    }

    private fun initView() {
        // The tab bar is linked before the adapter exists; it follows adapter changes on the
        // pager, so the tabs appear once the adapter is set below.
        tab_layout.setupWithViewPager(view_pager)
        TabLayoutUtils.setTabPadding(tab_layout, 50, 50)
        if (type != 1) {
            tab_layout.visibility = View.GONE
        }
        view_pager.adapter = Adapter(supportFragmentManager)
    }

    inner class Adapter(manager: FragmentManager) : FragmentStatePagerAdapter(manager) {
        override fun getItem(position: Int): Fragment {
            // Example: type 1 gives position 0 the score page and position 1 the rank page; any
            // other type has only position 0, which gets the rank page.
            return if (position == 0) (if (type == 1) TrainingTestScoreFragment.newInstance(targetId) else TrainingTestExamUserRankFragment.newInstance(targetId)) else TrainingTestExamUserRankFragment.newInstance(targetId)
        }

        override fun getCount(): Int {
            return if (type == 1) 2 else 1
        }

        override fun getPageTitle(position: Int): CharSequence {
            return if (position == 0) {
                getString(R.string.rb_text_user)
            } else {
                getString(R.string.training_exam_rank)
            }
        }
    }

    companion object {

        private const val EXTRA_TYPE = "type"
        private const val TARGET_ID = "target_id"

        @JvmStatic
        fun start(mContext: Context, targetId: String, type: Int) {
            val intent = Intent(mContext, TrainingTestExamResultActivity::class.java)
            intent.putExtra(TARGET_ID, targetId)
            intent.putExtra(EXTRA_TYPE, type)
            mContext.startActivity(intent)
        }
    }
}
