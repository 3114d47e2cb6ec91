package com.callato.caibeitv.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.TrainingGroupInfoBean
import com.callato.caibeitv.fragment.TrainingGroupChartFragment
import com.callato.caibeitv.fragment.TrainingGroupMainFragment
import kotlinx.android.synthetic.main.activity_training_group_home.*

/**
 * 培训群主页: the group's main page, with its discussion area opened over it; a new discussion
 * message while the area is closed shows a tip that opens it.
 */
class TrainingGroupHomeActivity : BaseOneActivity() {
    private var groupInfo: TrainingGroupInfoBean? = null
    private var chartFragment: TrainingGroupChartFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_group_home)
        groupInfo = intent.getSerializableExtra(GROUP_INFO) as TrainingGroupInfoBean?
        supportFragmentManager.beginTransaction()
                .add(R.id.main_view, TrainingGroupMainFragment.newInstance(groupInfo), "mainFragment")
                .commitAllowingStateLoss()
        tv_chart_tips.setOnClickListener {
            showMessagePage()
        }
    }

    /**
     * 打开讨论区
     */
    fun showMessagePage() {
        // The discussion fragment is created once and then only shown or hidden, so it keeps its
        // state between openings.
        if (chartFragment == null) {
            chartFragment = TrainingGroupChartFragment.newInstance(groupInfo)
            supportFragmentManager.beginTransaction()
                    .add(R.id.chart_view, chartFragment, "chartFragment")
                    .commitAllowingStateLoss()
        }
        tv_chart_tips.visibility = View.GONE
        chart_view.visibility = View.VISIBLE
    }

    /**
     * 关闭讨论区
     */
    fun closeChart() {
        // Only hides the area; the fragment stays added, and later messages show the tip again.
        chart_view.visibility = View.GONE
    }

    /**
     * A discussion message arrived: tip about it unless the area is open.
     */
    fun onNewChartMessage() {
        // The tip shows only while the area is hidden; opening the area hides it again.
        if (chart_view.visibility != View.VISIBLE) {
            tv_chart_tips.visibility = View.VISIBLE
        }
    }

    /**
     * A message was sent in the group: the list screen reloads when this one returns.
     */
    fun onMessageSent() {
        // Only sets the result; the list screen reloads once this screen finishes.
        setResult(Activity.RESULT_OK)
    }

    override fun onBackPressed() {
        // Back first closes an open discussion area; a second back leaves the screen.
        if (chart_view.visibility == View.VISIBLE) {
            closeChart()
            return
        }
        super.onBackPressed()
    }

    companion object {
        private const val GROUP_INFO = "training_group_info"
    }
}
