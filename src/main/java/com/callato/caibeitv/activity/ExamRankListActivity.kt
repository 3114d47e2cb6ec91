/*
 * Exam ranking screen: it reads the exam, class, assert and major-course ids from its start intent
 * and posts them once in onCreate. The reply fills a list that the adapter shares and also sets
 * the participant count and update time. start() is the way in, putting each argument under its
 * own key.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.ExamRankListAdapter
import com.callato.caibeitv.entity.ExamRankBean
import com.callato.caibeitv.entity.ExamRankListBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_exam_rank_list.*

/**
 * 考试排行榜: the ranks of an exam's takers (name, department, score), the number who took it
 * and when the list was last updated.
 */
class ExamRankListActivity : BaseOneActivity() {
    private val rankList = ArrayList<ExamRankListBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_rank_list)
        initBackButton()
        // A missing title extra falls back to the default rank title.
        tv_title.text = intent.getStringExtra(TITLE) ?: getString(R.string.training_exam_rank)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = ExamRankListAdapter(this, rankList)
        loadRanks()
    }

    private fun loadRanks() {
        val request = UrlParamsRequest()
        // Each id is read back under the key that start() used; any of them may be null.
        request.put("examId", intent.getStringExtra(EXAM_ID))
        request.put("classId", intent.getStringExtra(CLASS_ID))
        request.put("assertId", intent.getStringExtra(ASSERT_ID))
        request.put("majorCourseId", intent.getStringExtra(MAJOR_ID))
        showLoadingDialog()
        HttpManager.getInstance().post(object : JsonCallback(Constant.URL_EXAM_RANK_LIST, request) {
            override fun onSucceed(data: String?) {
                dismissLoadingDialog()
                // The dialog is closed before parsing; a reply that parses to null returns here
                // and leaves the earlier list and texts in place.
                val bean = JSON.parseObject(data, ExamRankBean::class.java) ?: return
                tv_total.text = "共" + bean.totalCount + "人参加"
                tv_update_time.text = getString(R.string.exam_rank_list_update_time, bean.updateTime)
                // The adapter holds this same list, so clearing it, refilling it and calling
                // notifyDataSetChanged is what updates the screen; a null rankList leaves it
                // empty.
                rankList.clear()
                if (bean.rankList != null) {
                    rankList.addAll(bean.rankList)
                }
                recycler_view.adapter?.notifyDataSetChanged()
            }

            override fun onFailure(errcode: Int, errmsg: String?) {
                dismissLoadingDialog()
                ToastUtils.showSingletonToast(errmsg)
            }
        })
    }

    companion object {
        private const val TITLE = "title"
        private const val EXAM_ID = "exam_id"
        private const val CLASS_ID = "class_id"
        private const val ASSERT_ID = "assert_id"
        private const val MAJOR_ID = "major_id"

        @JvmStatic
        fun start(context: Context, title: String?, examId: String?, classId: String?, assertId: String?, majorId: String?) {
            val intent = Intent(context, ExamRankListActivity::class.java)
            intent.putExtra(TITLE, title)
            intent.putExtra(EXAM_ID, examId)
            intent.putExtra(CLASS_ID, classId)
            intent.putExtra(ASSERT_ID, assertId)
            intent.putExtra(MAJOR_ID, majorId)
            context.startActivity(intent)
        }
    }
}
