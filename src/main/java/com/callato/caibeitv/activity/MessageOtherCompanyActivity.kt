/*
 * Lists other companies' messages page by page. onCreate connects the pull-to-refresh list to an
 * adapter over companies and starts the first load. Each fetchData hands the URL and that same
 * list to loadPage, which fills the list and advances the page.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.callato.caibeitv.adapter.MessageOtherCompanyAdapter
import com.callato.caibeitv.entity.MessageOtherCompanyBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.utils.Constant
import com.gartaria.caibeitv.R

/**
 * 其他企业消息: the latest notice and unread count of each company the user has not joined.
 */
class MessageOtherCompanyActivity : PageListActivity() {
    private val companies = ArrayList<MessageOtherCompanyBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_other_company)
        val recycleView = findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)
        setRecycleView(recycleView)
        // The adapter holds the same list that loadPage fills, so notifying it after a load is
        // enough to show the new rows.
        recycleView.refreshableView.adapter = MessageOtherCompanyAdapter(this, companies)
        postRequestData()
    }

    override fun fetchData() {
        // loadPage appends page=mPage to this URL, clears companies when the page is 1, and
        // switches to pull-down only once a page comes back empty.
        loadPage(Constant.URL_GET_MESSAGE_OTHER_COMPANY, companies, MessageOtherCompanyBean::class.java)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MessageOtherCompanyActivity::class.java))
        }
    }
}
