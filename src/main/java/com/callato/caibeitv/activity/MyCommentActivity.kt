/*
 * Lists the user's comments through loadPage. Tapping a row hands the link of the item the comment
 * was cited from to Utils.processUrlJump, while voice taps are ignored.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.callato.caibeitv.adapter.MyCommentAdapter
import com.callato.caibeitv.entity.MyCommentBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.gartaria.caibeitv.R

/**
 * 我的评论: the user's comments; a row opens what it was written on.
 */
class MyCommentActivity : PageListActivity() {
    private val comments = ArrayList<MyCommentBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_comment)
        val recycleView = findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)
        setRecycleView(recycleView)
        val adapter = MyCommentAdapter(this, comments)
        adapter.setOnItemClickListener(object : MyCommentAdapter.MyCommentItemClickListener {
            override fun onItemClick(view: View?, pos: Int) {
                // A comment without cited_from does nothing when tapped.
                comments[pos].cited_from?.let { Utils.processUrlJump(this@MyCommentActivity, it.link) }
            }

            // Left empty, so tapping a row's voice clip triggers nothing from this screen.
            override fun onVoiceClick(imageView: ImageView?, pos: Int) {
            }
        })
        recycleView.refreshableView.adapter = adapter
        postRequestData()
    }

    override fun fetchData() {
        // Rows are parsed into MyCommentBean and build up in comments, which both the adapter and
        // the click listener read.
        loadPage(Constant.URL_GET_MY_COMMENTS, comments, MyCommentBean::class.java)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MyCommentActivity::class.java))
        }
    }
}
