/*
 * Shows a paged list of micro classes and, when the server allows it, a button to apply for a live
 * micro class. onCreate reads the footprint flag and title from the launching intent and sets up a
 * pager. The pager's adapter creates the list fragments and caches them in the activity's fields,
 * which lets onActivityResult forward results to them. onCreate then asks the server whether the
 * user may create a micro class and shows or hides the apply button from the answer.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import com.gartaria.caibeitv.R
import com.callato.caibeitv.fragment.MicroClassListFragment
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.MicroClassCanCreateRequest
import kotlinx.android.synthetic.main.activity_micro_class_list.*

/**
 * Description: 微课列表
 *
 */
class MicroClassListActivity : BaseOneActivity() {

    // Read once in onCreate from the intent; the adapter reads it later when it builds the first
    // page's fragment.
    private var isFootprint = false
    private var titleName: String? = ""
    // Filled lazily by the adapter and kept so onActivityResult can reach the fragments; each
    // stays null until its page is first requested.
    private var myFragment: MicroClassListFragment? = null
    private var allFragment: MicroClassListFragment? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The null-safe calls skip any fragment the pager has not built yet.
        allFragment?.onActivityResult(requestCode, resultCode, data)
        myFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_micro_class_list)
        isFootprint = intent.getBooleanExtra(footprintKey, false)
        titleName = intent.getStringExtra(titleKey )
        // Page statistics are recorded only outside footprint mode.
        if (!isFootprint){
            // 设置页面统计信息
            setPageInfo("13000000", "lecturehall")
        }
        // A null or empty title keeps the layout's default text; start passes an empty string by
        // default.
        if (titleName!=null && titleName!!.isNotEmpty()){
            tv_title.text = titleName
        }
        tab_layout.visibility = View.GONE
        // 申请直播微课入口
        tv_start_apply.setOnClickListener {
            ApplyLiveActivity.startWithMicroClass(this@MicroClassListActivity, true)
        }

        viewpager.adapter = MyAdapter(supportFragmentManager)
        tab_layout.setupWithViewPager(viewpager)

        // The apply button's visibility changes only when the server's answer arrives; until then
        // it keeps its layout value.
        val canCreateRequest = object : MicroClassCanCreateRequest() {
            override fun onCanCreateResult(canCreate: Boolean) {
                if (canCreate) {
                    tv_start_apply.visibility = View.VISIBLE
                } else {
                   tv_start_apply.visibility = View.GONE
                }

            }

            override fun onCanCreate() {

            }
        }
        HttpManager.getInstance().get(canCreateRequest)
    }

    private inner class MyAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private val titles = arrayOf("全部", "我的")

        override fun getItem(position: Int): Fragment {
            // Position 0 uses list type 2 in footprint mode and otherwise type 0, so start(ctx,
            // true) yields newInstance(2). The fragment is built once and returned again on later
            // calls.
            return if (position == 0) {
                if (allFragment == null) {
                    allFragment = if (isFootprint) {
                        MicroClassListFragment.newInstance(2)
                    } else {
                        MicroClassListFragment.newInstance(position)
                    }
                }
                allFragment as MicroClassListFragment
            } else {
                if (myFragment == null) {
                    myFragment = MicroClassListFragment.newInstance(position)
                }
                myFragment as MicroClassListFragment
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }

        /**
         * With a count of 1 the pager asks only for position 0, so the second title and myFragment
         * are not reached through it.
         */
        override fun getCount(): Int {
            return 1
        }
    }

    companion object {
        private const val titleKey = "title"
        private val footprintKey = "isFootprint"
        @JvmStatic
        fun start(context: Context, isFootprint: Boolean = false, title:String?="") {
            val intent = Intent(context, MicroClassListActivity::class.java)
            intent.putExtra(footprintKey, isFootprint)
            intent.putExtra(titleKey,title)
            context.startActivity(intent)
        }
    }
}
