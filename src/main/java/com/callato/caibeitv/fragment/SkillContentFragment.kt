/*
 * Shows the skill entries of a SkillModelDataBean as a vertical list and opens a detail dialog
 * with an entry's introduction when that entry is tapped. newInstance stores the bean in the
 * arguments. initArguments finds the RecyclerView and sets the empty view. initViews attaches an
 * adapter over mStationSkills and initEvents hooks item clicks. loadData copies the bean's list
 * into mStationSkills and switches between the content and no-data states.
 */
package com.callato.caibeitv.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.SkillContentAdapter
import com.callato.caibeitv.entity.SkillContentBean
import com.callato.caibeitv.entity.SkillModelDataBean
import com.callato.caibeitv.ui.view.dialog.DetailDialog

/**
 * 类说明：技能展示（会展示更详细内容）
 */
class SkillContentFragment : BaseTwoFragment() {
    private var rv_skill_content: RecyclerView? = null

    private var mSkillContentAdapter: SkillContentAdapter? = null
    /**
     * This list is shared: loadData fills it, the adapter displays it, and item clicks index it,
     * so a click position always refers to the row that was shown.
     */
    private val mStationSkills = ArrayList<SkillContentBean>()

    private var mStationModelDialog: DetailDialog? = null

    /**
     * Dismisses a dialog that is still on screen before creating the new one, so this fragment
     * shows at most one introduction dialog at a time.
     */
    private fun showIntroduceDialog(title: String?, introduce: String) {
        if (mStationModelDialog != null) {
            if (mStationModelDialog!!.isShowing) {
                mStationModelDialog?.dismiss()
            }
        }
        mStationModelDialog = DetailDialog(context, title, introduce)
        mStationModelDialog?.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_skill_content
    }

    override fun initViews() {
        // This needs rv_skill_content from initArguments, and the null check means the adapter is
        // built only once.
        if (mSkillContentAdapter == null) {
            mSkillContentAdapter = SkillContentAdapter(context, mStationSkills)
            rv_skill_content?.adapter = mSkillContentAdapter
        }
    }

    override fun initEvents() {
        super.initEvents()
        // The listener is registered only if initViews has already created the adapter.
        mSkillContentAdapter?.setOnItemClickListener(object : SkillContentAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val bean = mStationSkills[position]
                val introduce = bean.introduce
                // A null or empty introduction opens no dialog.
                if (introduce != null && introduce.isNotEmpty()) {
                    showIntroduceDialog(bean.title, introduce)
                }
            }
        })
    }

    override fun initArguments() {
        rv_skill_content = contentLayout.findViewById<View>(R.id.rv_skill_content) as RecyclerView
        rv_skill_content?.layoutManager = LinearLayoutManager(context)
        setEmptyView(R.mipmap.x_img_map_no_data, "暂无数据，请联系管理员设置岗位数据！")
    }

    override fun loadData() {
        val arguments = arguments
        val serializable = arguments!!.getSerializable(skillModelDataKey)
        if (serializable != null) {
            val skillModelData = serializable as SkillModelDataBean
            val list = skillModelData.list
            // An empty list and a missing bean both fall back to the no-data view configured in
            // initArguments.
            if (list != null && list.size > 0) {
                mStationSkills.addAll(list)
                mSkillContentAdapter?.notifyDataSetChanged()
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

        private val skillModelDataKey = "SkillModelDataBean"

        @JvmStatic
        fun newInstance(skillModelData: SkillModelDataBean): SkillContentFragment {
            val args = Bundle()
            args.putSerializable(skillModelDataKey, skillModelData)
            val fragment = SkillContentFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
