/*
 * Hosts a two-page search screen: a view pager shows a study search fragment and a teacher search
 * fragment taken from mFragments, and a tab layout bound to the pager titles them from tabs.
 * onCreate runs initView, initData and initEvent in that order, so both fragments exist before any
 * text change can reach searchContent. Every edit of the search box, and each search-button tap,
 * resets both fragments to page 1 and passes them the trimmed text. Button taps are throttled so
 * that one arriving within a second of the last handled tap is ignored.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.gartaria.caibeitv.R
import com.callato.caibeitv.fragment.StudySearchFragment
import com.callato.caibeitv.fragment.TeacherSearchFragment
import com.callato.caibeitv.ui.view.TabLayoutUtils
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseOneActivity(), View.OnClickListener {

    companion object {
        /**
         * Minimum gap in milliseconds between two handled search-button taps, compared against the
         * current time minus lastClickTime.
         */
        private const val CLICK_INTERVAL = 1000

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    }

    private val tabs = arrayOf("学习", "讲师")
    private val mFragments = ArrayList<Fragment>()
    private var mStudySearchFragment: StudySearchFragment? = null
    private var mTeacherSearchFragment: TeacherSearchFragment? = null
    private var mAdapter: MyAdapter? = null
    // Time in milliseconds of the last handled search tap; starting at 0 lets the first tap pass
    // the interval check.
    private var lastClickTime: Long = 0

    // Pages come straight from mFragments by index, so the list must hold one fragment per tab, in
    // tab order, before the pager asks for items; initData fills it.
    inner class MyAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int = tabs.size
        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            return tabs[position % tabs.size]
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_clean_search//清除搜索框
            -> {
                et_search_content.setText("".toCharArray(), 0, 0)
            }
            R.id.tv_search//搜索
            -> {
                // Example: last handled tap at 10,000 ms and now 10,600 ms gives 600, not above
                // 1000, so the tap is dropped and lastClickTime stays at 10,000.
                val interval = System.currentTimeMillis() - lastClickTime
                if (interval > CLICK_INTERVAL) {
                    val text = et_search_content.text.toString().trim()
                    if (TextUtils.isEmpty(text)) {
                        ToastUtils.showToast("请输入搜索内容")
                    } else {
                        searchContent(text)
                    }
                    // Updated for every tap that passes the check, including one that only shows
                    // the empty-input toast.
                    lastClickTime = System.currentTimeMillis()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        setPageInfo("13000000", "enterprise_search")

        initView()
        initData()
        initEvent()
    }

    /**
     * 获取搜索内容
     */
    fun getSearchContent(): String {
        return et_search_content.text.toString().trim()
    }

    /**
     * 搜索
     */
    private fun searchContent(searchContent: String) {
        // Both fragments go back to page 1 before each search, so results for new text start from
        // the first page.
        mStudySearchFragment?.setPage(1)
        mStudySearchFragment?.searchContent(searchContent)
        mTeacherSearchFragment?.setPage(1)
        mTeacherSearchFragment?.searchContent(searchContent)
    }


    private fun initView() {
        // A limit of 2 keeps both pages alive, so neither fragment is torn down while the other is
        // shown and both keep receiving searches.
        vp_content.offscreenPageLimit = 2
    }

    private fun initData() {
        // Fragments are created only when still null, so a repeated initData reuses the same
        // instances; the arguments are passed through as given.
        mStudySearchFragment ?: let {
            mStudySearchFragment = StudySearchFragment.newInstance("1")
        }

        mTeacherSearchFragment ?: let {
            mTeacherSearchFragment = TeacherSearchFragment.newInstance("3")
        }

        // Clearing first keeps the list at exactly two entries if initData runs again.
        mFragments.clear()
        mFragments.add(mStudySearchFragment!!)
        mFragments.add(mTeacherSearchFragment!!)

        // On the first run the adapter is created and attached to the pager; on later runs the
        // existing adapter is only notified.
        mAdapter?.let {
            mAdapter?.notifyDataSetChanged()
        } ?: let {
            mAdapter = MyAdapter(supportFragmentManager)
            vp_content.adapter = mAdapter
        }
        // Called after the adapter is attached so the tabs take their titles from getPageTitle.
        tl_label.setupWithViewPager(vp_content)
        //更改滑块宽度
        TabLayoutUtils.setIndicator(tl_label, 30, 30)


    }

    private fun initEvent() {
        iv_clean_search.setOnClickListener(this)
        tv_search.setOnClickListener(this)
        et_search_content.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = s.toString().trim()
                if (TextUtils.isEmpty(text))
                    iv_clean_search.visibility = View.GONE
                else
                    iv_clean_search.visibility = View.VISIBLE
                // Every change, including clearing the box, searches both fragments without the
                // button's one-second throttle, and empty text is passed on as is.
                searchContent(text)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

    }
}
