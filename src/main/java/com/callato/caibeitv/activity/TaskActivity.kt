/*
 * Hosts two task lists for one group, all tasks and the user's own tasks, as swipeable pages kept
 * in step with a two-button radio group. onCreate sets up the title bar, then builds both
 * fragments from the cgroup id passed through start, then attaches the listeners. Checking a radio
 * button moves the pager, and selecting a page checks the matching button, so either control
 * drives the other. The add button opens task creation for the same group and is hidden when
 * IMConstant.can_add_job is false.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup

import com.gyf.barlibrary.ImmersionBar
import com.gartaria.caibeitv.R
import com.callato.caibeitv.fragment.AllTaskFragment
import com.callato.caibeitv.fragment.MyTaskFragment
import com.callato.caibeitv.utils.IMConstant
import kotlinx.android.synthetic.main.activity_task.*

class TaskActivity : BaseActivity(), View.OnClickListener {

    companion object {

        private val CGROUP_ID = "cgroup_id"

        @JvmStatic
        fun start(mContext: Context, cgroup_id: String) {
            val intent = Intent(mContext, TaskActivity::class.java)
            intent.putExtra(CGROUP_ID, cgroup_id)
            mContext.startActivity(intent)
        }
    }


    // Filled once in initData and served by index through FragmentAdapter: index 0 is all tasks,
    // index 1 is my tasks.
    private val fragmentDatas = java.util.ArrayList<Fragment>()
    // Only the radio listener writes this field, so it keeps its old value when the page changes
    // by swiping.
    private var position = 0
    private var cgroupId = ""


    private fun initData() {
        // This must be read before the fragments are created and before the add button can be
        // clicked, since both use it.
        cgroupId = intent.getStringExtra(CGROUP_ID)
        fragmentDatas.add(AllTaskFragment.newInstance(cgroupId))
        fragmentDatas.add(MyTaskFragment.newInstance(cgroupId))
        vp_content!!.setAdapter(FragmentAdapter(supportFragmentManager))
        // With only two pages, a limit of 2 keeps both fragments alive while switching.
        vp_content!!.setOffscreenPageLimit(2)

    }

    private fun initEvent() {
        iv_back!!.setOnClickListener(this)
        iv_add_task!!.setOnClickListener(this)
        // The flag is checked only once here, so a later change neither shows nor hides the
        // button.
        if (!IMConstant.can_add_job) {
            iv_add_task!!.setVisibility(View.GONE)
        }

        rg_task!!.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Any other id leaves position unchanged, so the pager goes back to the page last
                // chosen by radio.
                when (checkedId) {
                    R.id.rb_all_task ->
                        position = 0
                    R.id.rb_my_task ->
                        position = 1
                }
                vp_content!!.setCurrentItem(position)
            }

        })
        vp_content!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // This parameter shadows the position field, which is not updated here.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    rb_all_task!!.setChecked(true)
                    rb_my_task!!.setChecked(false)
                } else {
                    rb_all_task!!.setChecked(false)
                    rb_my_task!!.setChecked(true)
                }
            }
        })
    }

    private fun initView() {
        ImmersionBar.with(this).titleBar(this.rl_titl).init()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
            R.id.iv_add_task ->
                IssueTaskActivity.showActivity(this, cgroupId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task)
        initView()
        initData()
        initEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }

    // Returns the prebuilt fragments instead of creating new ones, so the page count and indexes
    // follow fragmentDatas.
    private inner class FragmentAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {

            return fragmentDatas.get(position)
        }

        override fun getCount(): Int {
            return fragmentDatas.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
        }
    }
}
