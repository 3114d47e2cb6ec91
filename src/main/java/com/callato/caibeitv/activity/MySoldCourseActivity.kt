/*
 * Shows the course order list in one of two row styles, chosen by the purchased extra.
 * startPurchased sets it and retitles the screen, while start leaves it false. Both adapters wrap
 * the same orders list and both open a row's link. fetchData loads pages from one URL whatever the
 * style.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.callato.caibeitv.adapter.MySoldCourseAdapter
import com.callato.caibeitv.adapter.PurchasedCourseAdapter
import com.callato.caibeitv.entity.MySoldCourseBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.gartaria.caibeitv.R

/**
 * 已售课程 / 已购课程: the course order list (the one the API has), shown with the sold-course rows
 * for a teacher's tools and with the purchased-course rows from "Mine"; a row opens its link.
 */
class MySoldCourseActivity : PageListActivity() {
    private val orders = ArrayList<MySoldCourseBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_sold_course)
        val recycleView = findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)
        setRecycleView(recycleView)
        // A missing extra counts as false, so start shows the sold-course rows.
        if (intent.getBooleanExtra(EXTRA_PURCHASED, false)) {
            findViewById<TextView>(R.id.tv_title).text = "已购课程"
            val adapter = PurchasedCourseAdapter(this, orders)
            // position indexes orders, the list the adapter and loadPage share.
            adapter.setOnItemClickListener { _, position -> Utils.processUrlJump(this, orders[position].link) }
            recycleView.refreshableView.adapter = adapter
        } else {
            val adapter = MySoldCourseAdapter(this, orders)
            adapter.setOnItemClickListener { _, position -> Utils.processUrlJump(this, orders[position].link) }
            recycleView.refreshableView.adapter = adapter
        }
        postRequestData()
    }

    override fun fetchData() {
        // The same request serves both styles; only the row layout differs.
        loadPage(Constant.URL_GET_MY_SOLD_COURSE, orders, MySoldCourseBean::class.java)
    }

    companion object {
        private const val EXTRA_PURCHASED = "purchased"

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MySoldCourseActivity::class.java))
        }

        @JvmStatic
        fun startPurchased(context: Context) {
            val intent = Intent(context, MySoldCourseActivity::class.java)
            intent.putExtra(EXTRA_PURCHASED, true)
            context.startActivity(intent)
        }
    }
}
