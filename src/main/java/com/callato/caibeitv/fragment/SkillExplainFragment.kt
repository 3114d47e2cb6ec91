/*
 * Shows the skill entries of a SkillModelDataBean as a plain vertical list, with no click
 * handling. newInstance stores the bean under this fragment's own argument key. initArguments
 * finds the RecyclerView and sets the empty view, and initViews attaches an adapter over
 * mStationSkills. loadData fills that list and notifies the adapter.
 */
package com.callato.caibeitv.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.SkillExplainAdapter
import com.callato.caibeitv.entity.SkillContentBean
import com.callato.caibeitv.entity.SkillModelDataBean

/**
 * 类说明：技能说明
 */
class SkillExplainFragment : BaseTwoFragment() {
    private var rv_skill_explain: RecyclerView? = null

    private var mSkillExplainAdapter: SkillExplainAdapter? = null
    private val mStationSkills = ArrayList<SkillContentBean>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_skill_explain
    }

    override fun initViews() {
        if (mSkillExplainAdapter == null) {
            mSkillExplainAdapter = SkillExplainAdapter(context, mStationSkills)
            // The adapter is attached only if initArguments has already found the RecyclerView.
            rv_skill_explain?.adapter = mSkillExplainAdapter
        }
    }

    override fun initArguments() {
        rv_skill_explain = contentLayout.findViewById<View>(R.id.rv_skill_explain) as RecyclerView
        setEmptyView(R.mipmap.x_img_map_no_data, "暂无数据，请联系管理员设置岗位数据！")
        rv_skill_explain?.layoutManager = LinearLayoutManager(context)
    }

    override fun loadData() {
        val arguments = arguments
        // Because of the ?. call, a fragment without arguments reaches showNoData instead of
        // throwing.
        val serializable = arguments?.getSerializable(skillExplainDataKey)
        if (serializable != null) {
            val skillModelData = serializable as SkillModelDataBean
            val list = skillModelData.list
            // For example, a bean whose list has 3 entries shows 3 rows, while a null or empty
            // list shows the no-data view.
            if (list != null && list.size > 0) {
                mStationSkills.addAll(list)
                mSkillExplainAdapter?.notifyDataSetChanged()
                showContent()
            } else {
                showNoData()
            }
        } else {
            showNoData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * This key must match the one read in loadData, and it differs from the key the other
         * skill fragments use.
         */
        private val skillExplainDataKey = "SkillExplainDataBean"

        @JvmStatic
        fun newInstance(skillModelData: SkillModelDataBean): SkillExplainFragment {
            val args = Bundle()
            args.putSerializable(skillExplainDataKey, skillModelData)
            val fragment = SkillExplainFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
