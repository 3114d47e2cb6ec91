/*
 * Draws a SkillModelDataBean as a radar chart labelled with the job title, and shows an entry's
 * introduction in a dialog when its label on the chart is tapped. loadData sets the title, passes
 * max_score to the RadarView and gives it a SkillFigureRadarAdapter over the bean's list.
 * mSkillData holds the same entries in the same order, so a click position from the chart picks
 * the matching bean. The empty view is configured in initArguments and is shown when the list is
 * null or empty.
 */
package com.callato.caibeitv.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.SkillContentBean
import com.callato.caibeitv.entity.SkillModelDataBean
import com.callato.caibeitv.ui.view.dialog.DetailDialog
import com.callato.caibeitv.ui.view.radarview.RadarView

/**
 * 类说明：职业能力图谱
 */
class SkillFigureFragment : BaseTwoFragment() {
    private var rv_skill_figure: RadarView? = null
    private var tv_skill_position: TextView? = null

    private var mStationModelDialog: DetailDialog? = null

    /**
     * This mirrors the list given to the radar adapter, so positions line up one to one.
     */
    private var mSkillData = ArrayList<SkillContentBean>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_skill_figure
    }

    override fun initEvents() {
        super.initEvents()
        // The listener is set only if rv_skill_figure was already found when initEvents runs.
        rv_skill_figure?.setOnTextClickListener(object : RadarView.OnTextClickListener {
            override fun onTextClick(position: Int) {
                val bean = mSkillData[position]
                val introduce = bean.introduce
                if (introduce != null && introduce.isNotEmpty()) {
                    showIntroduceDialog(bean.title, introduce)
                }
            }
        })
    }

    /**
     * Dismisses any showing dialog first, so only one introduction is on screen at a time.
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

    override fun initArguments() {
        rv_skill_figure = contentLayout.findViewById<View>(R.id.rv_skill_figure) as RadarView
        tv_skill_position = contentLayout.findViewById<View>(R.id.tv_skill_position) as TextView
        setEmptyView(R.mipmap.x_img_map_no_data, "暂无数据，请联系管理员设置岗位数据！")
    }

    override fun loadData() {
        // As a pager's first page this runs from onViewCreated, before initArguments finds the views.
        if (rv_skill_figure == null) initArguments()
        val arguments = arguments
        val serializable = arguments?.getSerializable(skillModelDataKey)
        // This is a non-null cast, so a fragment not created through newInstance throws here.
        val skillData = serializable as SkillModelDataBean
        if (skillData.list != null && skillData.list.size > 0) {
            // A missing job leaves the label text null.
            val title = skillData.job?.title
            tv_skill_position?.text = title
            tv_skill_position?.setBackgroundResource(R.drawable.shape_skill_figure_bg)

            rv_skill_figure?.setRadarLayer(skillData.max_score)

            val list = skillData.list
            // The list is cleared before refilling so that calling loadData again does not
            // duplicate entries.
            mSkillData.clear()
            if (list != null && list.size > 0) {
                mSkillData.addAll(list)
                val adapter = SkillFigureRadarAdapter(list)
                rv_skill_figure?.setRadarDataAdapter(adapter)
            }
            showContent()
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
        fun newInstance(skillModelData: SkillModelDataBean): SkillFigureFragment {
            val args = Bundle()
            args.putSerializable(skillModelDataKey, skillModelData)
            val fragment = SkillFigureFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
