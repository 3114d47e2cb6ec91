package com.callato.caibeitv.adapter.viewholder

import android.view.View
import android.widget.TextView

import com.gartaria.caibeitv.R
import com.callato.caibeitv.database.model.TrainingGroupBean

/**
 * 踢人提示 (types 1001/1002): one grey line saying who was removed from the group.
 */
class TrainingGroupKickTipsHolder(itemView: View) : TrainingGroupBaseHolder(itemView) {
    val tv_tips = itemView.findViewById(R.id.tv_tips) as TextView

    override fun bindView(bean: TrainingGroupBean, need_showtime: Boolean, position: Int) {
        // A kick_user_name of "A" shows "A 已被移出培训班". need_showtime and position are not used.
        tv_tips.text = bean.kick_user_name + " 已被移出培训班"
    }
}
