/*
 * Fetches job content and shows it in three pages that a button switches between, in a pager that
 * cannot be swiped. As in SkillModelActivity, showActivity shows a progress dialog and builds the
 * request URL, here with an optional type parameter. The callback dismisses the dialog, parses the
 * reply into SkillModelDataBean and opens this activity with the bean as an extra. initData builds
 * the figure, content and explain fragments in that fixed order. onClick relies on that order when
 * it cycles the page and picks the switch icon.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.MainPageFragmentAdapter
import com.callato.caibeitv.entity.SkillModelDataBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.fragment.SkillContentFragment
import com.callato.caibeitv.fragment.SkillExplainFragment
import com.callato.caibeitv.fragment.SkillFigureFragment
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.ui.view.NoScrollViewPager
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils

class StationModelActivity : BaseOneActivity(),View.OnClickListener {

    companion object StationModelCompanion{

        /**
         * This string only has to match the one used by putExtra and getSerializableExtra inside
         * this class, because each activity reads only its own intent.
         */
        private val beanExtraKey = "SkillModelDataBean"

        @JvmStatic
        fun showActivity(mContext: Context,job_id:String,type:String?){
            val mProgress = DialogUtils.createProgressDialog(mContext)
            mProgress.show()
            // type is added only when it is neither null nor empty. For job_id "7" and type "a"
            // the query is "?job_id=7&type=a", and with type "" it is "?job_id=7".
            val url : String = if (type != null && !type.isEmpty()) {
                Constant.URL_GET_JMAP_JOB_CONTENT + "?job_id=" + job_id + "&type=" + type
            } else {
                Constant.URL_GET_JMAP_JOB_CONTENT + "?job_id=" + job_id
            }
            HttpManager.getInstance().get(StationModelLoadCallback(mProgress, mContext,url,url,null))
        }

        private class StationModelLoadCallback(private val dialog: Dialog, private val context: Context, private val url:String, requestUrl: String, params: RequestParams?): JsonCallback(requestUrl, params) {
            override fun onFailure(code: Int, msg: String?) {
                // Dismissing first means the progress dialog is gone before the error toast
                // appears.
                dialog.dismiss()
                ToastUtils.getToast(msg).show()
            }

            override fun onSucceed(data: String?) {
                dialog.dismiss()
                // A null or empty body parses to null and shows the toast instead of starting the
                // activity.
                val skillmodel = JSON.parseObject(data, SkillModelDataBean::class.java)
                if(skillmodel != null){
                    val i = Intent(context, StationModelActivity::class.java)
                    i.putExtra(beanExtraKey,skillmodel)
                    context.startActivity(i)
                }else{
                    ToastUtils.showToast("数据异常")
                }
            }

        }
    }

    private val skillFragments = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_station_model)
        initData()
        initEvent()
    }

    private fun initData() {
        val bean = intent.getSerializableExtra(beanExtraKey) as SkillModelDataBean?
        if (bean != null){
            findViewById<TextView>(R.id.tv_title).text = bean.getPage_title()

            skillFragments.clear()
            // The order of adding fixes the page indices: 0 is figure, 1 is content and 2 is
            // explain. The icon mapping in onClick depends on these indices.
            skillFragments.add(SkillFigureFragment.newInstance(bean))
            skillFragments.add(SkillContentFragment.newInstance(bean))
            skillFragments.add(SkillExplainFragment.newInstance(bean))
            val mViewPager = findViewById<NoScrollViewPager>(R.id.vp_content)
            // With three pages, a limit of 3 keeps every fragment alive, so switching pages does
            // not recreate them.
            mViewPager.offscreenPageLimit = 3
            val adapter = MainPageFragmentAdapter(supportFragmentManager, skillFragments)
            mViewPager.adapter = adapter
            // The activity opens on page 0, the figure page.
            mViewPager.currentItem = 0
        }
    }

    private fun initEvent() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_status_switch).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.iv_back ->{
                finish()
            }
            R.id.iv_status_switch ->{
                // Cycle to the next of the three pages and update the switch icon
                val mViewPager = findViewById<NoScrollViewPager>(R.id.vp_content)
                // The page cycles 0→1→2→0. The divisor 3 matches the three fragments added in
                // initData.
                val page = (mViewPager.currentItem+1) % 3
                mViewPager.currentItem = page
                // Each icon names the page the next tap will open: on figure (0) it shows the
                // content icon, on content (1) the explain icon, and on explain (2) the figure
                // icon.
                when(mViewPager.currentItem){
                    0 -> findViewById<ImageView>(R.id.iv_status_switch).setImageResource(R.mipmap.icon_map_standard_content)
                    1 -> findViewById<ImageView>(R.id.iv_status_switch).setImageResource(R.mipmap.icon_map_standard_explain)
                    2 -> findViewById<ImageView>(R.id.iv_status_switch).setImageResource(R.mipmap.icon_map_standard_figure)
                }
            }
        }
    }
}
