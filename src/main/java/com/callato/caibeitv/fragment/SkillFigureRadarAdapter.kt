/*
 * Feeds a RadarView from a list of SkillContentBean. Each position's label and value come from
 * that entry's title and score, the axis count is the list size, and every position gets the same
 * fixed colour.
 */
package com.callato.caibeitv.fragment

import com.callato.caibeitv.entity.SkillContentBean
import com.callato.caibeitv.ui.view.radarview.RadarDataAdapter
import com.callato.caibeitv.ui.view.radarview.RadarView

/**
 * 类说明：雷达图数据适配器
 */
internal class SkillFigureRadarAdapter (private var skillData: ArrayList<SkillContentBean>) : RadarDataAdapter {

    override fun getTitle(view: RadarView?, position: Int): String {
        return skillData[position].title
    }

    override fun getScore(view: RadarView?, position: Int): Float {
        return skillData[position].score
    }

    override fun getCount(): Int {
        return skillData.size
    }

    override fun getColor(view: RadarView?, position: Int): Int {
        return 0x77ECF0F0
    }

}
