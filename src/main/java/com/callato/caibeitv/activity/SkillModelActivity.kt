/*
 * Fetches skill-model data for a job and shows it in two tabs: a content page and a radar-chart
 * page. showActivity shows a progress dialog and sends a GET request with the job id as a query
 * parameter. The callback dismisses the dialog whatever the outcome, parses the JSON into
 * SkillModelDataBean and starts this activity with the bean as an extra. onCreate reads the bean
 * back under the same key, builds the two fragments and binds them to the ViewPager and TabLayout.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.SkillModelDataBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.fragment.SkillContentFragment
import com.callato.caibeitv.fragment.SkillFigureFragment
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.ui.view.TabLayoutUtils
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils

class SkillModelActivity : BaseOneActivity(),View.OnClickListener {

    companion object SkillModelCompanion{

        /**
         * The launcher's putExtra and initData's getSerializableExtra both use this key, so the
         * two must stay the same string.
         */
        private val beanExtraKey = "SkillModelDataBean"

        @JvmStatic
        fun showActivity(mContext: Context,job_id:String){
            val mProgress = DialogUtils.createProgressDialog(mContext)
            mProgress.show()
            // For job_id "12" the request goes to URL_SKILL_MODEL_DATA + "?job=12".
            val url = Constant.URL_SKILL_MODEL_DATA + "?job=" + job_id
            HttpManager.getInstance().get(SkillModelLoadCallback(mProgress, mContext,url,url,null))
        }

        private class SkillModelLoadCallback(private val dialog: Dialog, private val context: Context, private val url:String, requestUrl: String, params: RequestParams?): JsonCallback(requestUrl, params) {
            override fun onFailure(code: Int, msg: String?) {
                // The dialog is dismissed before anything else, so it never stays on screen
                // however the request ends.
                dialog.dismiss()
                ToastUtils.getToast(msg).show()
            }

            override fun onSucceed(data: String?) {
                dialog.dismiss()
                // fastjson returns null for null or empty text, which leads to the toast branch
                // instead of opening the activity.
                val skillmodel = JSON.parseObject(data,SkillModelDataBean::class.java)
                if(skillmodel != null){
                    val i = Intent(context,SkillModelActivity::class.java)
                    // initData reads this back with getSerializableExtra, so SkillModelDataBean
                    // has to remain Serializable.
                    i.putExtra(beanExtraKey,skillmodel)
                    context.startActivity(i)
                }else{
                    ToastUtils.showToast("数据异常")
                }
            }

        }
    }


    private val skillFragments = ArrayList<Fragment>()
    /**
     * The titles are listed in page order, and their count sets the adapter's page count, so they
     * must match skillFragments one to one.
     */
    private val tabTitles = arrayOf("内容","雷达图")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_skill_model)
        initData()
        initEvent()
    }

    private fun initData() {
        val bean = intent.getSerializableExtra(beanExtraKey) as SkillModelDataBean
        if (bean != null){
            findViewById<TextView>(R.id.tv_title).text = bean.getPage_title()

            // Clearing keeps the list at exactly the two fragments, in the same order as
            // tabTitles.
            skillFragments.clear()
            skillFragments.add(SkillContentFragment.newInstance(bean))
            skillFragments.add(SkillFigureFragment.newInstance(bean))

            val myAdapter = MyAdapter(supportFragmentManager)
            findViewById<ViewPager>(R.id.vp_content).adapter = myAdapter
            findViewById<TabLayout>(R.id.tl_tab).setupWithViewPager(findViewById<ViewPager>(R.id.vp_content))
            TabLayoutUtils.setIndicator(findViewById(R.id.tl_tab),50,50)
        }
    }

    private fun initEvent() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.iv_back ->{
                finish()
            }
        }
    }

    /**
     * getItem indexes skillFragments, while getCount comes from tabTitles, so both lists must have
     * the same length.
     */
    inner class MyAdapter(manager: FragmentManager?) : FragmentPagerAdapter(manager) {
        override fun getCount(): Int {
            return tabTitles.size
        }

        override fun getItem(position: Int): Fragment {
            return skillFragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            // The modulo keeps the index within the two titles.
            return tabTitles[position % tabTitles.size]
        }

    }
}
