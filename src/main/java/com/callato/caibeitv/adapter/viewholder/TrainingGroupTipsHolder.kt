/*
 * Binds a training-group tip message to its list row. bindView first resets the views a previous
 * binding may have changed, then picks an icon, title, inline-icon content line and a gradient
 * action button from bean.type. It then shows or hides the time rows and the notice image. Last,
 * it greys out the button for ended or finished items and wires the click handlers. reSend
 * dereferences the adapter given at construction, so that adapter must still be set when a message
 * is resent.
 */
package com.callato.caibeitv.adapter.viewholder

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.TrainingGroupAdapter
import com.callato.caibeitv.database.model.TrainingGroupBean
import com.callato.caibeitv.image.displayUrlAutoSize
import com.callato.caibeitv.ui.view.SpannableTextView
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import com.callato.caibeitv.utils.traininggroup.TGChartMgr

/**
 * 提示消息
 */
class TrainingGroupTipsHolder(itemView: View, adapter: TrainingGroupAdapter) : TrainingGroupBaseViewHolder(itemView) {
    /**
     * The casts assume the layout holds each id with the matching view type; a missing or
     * mismatched view throws while the holder is being built.
     */
    val img_type_icon = itemView.findViewById(R.id.img_type_icon) as ImageView
    val tv_title_tips = itemView.findViewById(R.id.tv_title_tips) as TextView
    val tv_content = itemView.findViewById(R.id.tv_content) as SpannableTextView
    val tv_content_1 = itemView.findViewById(R.id.tv_content_1) as TextView
    val tv_content_2 = itemView.findViewById(R.id.tv_content_2) as TextView
    val tv_button = itemView.findViewById(R.id.tv_button) as TextView

    val img_pic = itemView.findViewById(R.id.img_pic) as ImageView

    /**
     * This sub-content row is made visible only by the type-104 branch; every other path leaves it
     * hidden.
     */
    val view_content_3: View = itemView.findViewById(R.id.view_content_3)
    val content_3_icon = itemView.findViewById(R.id.content_3_icon) as ImageView
    val tv_content_3_tips = itemView.findViewById(R.id.tv_content_3_tips) as TextView

    val view_content: View = itemView.findViewById(R.id.view_content)

    /**
     * Nullable, yet reSend uses it with !!, so clearing it before a resend throws a
     * NullPointerException.
     */
    var mAdapter: TrainingGroupAdapter? = adapter

    override fun bindView(bean: TrainingGroupBean, need_showtime: Boolean, position: Int) {
        super.bindView(bean, need_showtime, position)


        // Holders are recycled, so the row's visibility and the content text colour are reset
        // before branching. Otherwise a row last bound to a type-104 item would keep its
        // sub-content row, and one bound to a type-105 voice item would keep the app_1 colour.
        view_content_3.visibility = View.GONE
        tv_content.setTextColor(ContextCompat.getColor(tv_content.context, R.color.black_1))
        // Each branch below sets the type's icon, title, content line and button text and
        // gradient. Some branches also hide the sub-content row, repeating the reset done above.
        if (bean.type == TrainingGroupAdapter.tipsType104) {
            img_type_icon.setImageResource(R.mipmap.x_training_class_btn_sign)
            tv_title_tips.text = bean.text_title
            // The text between SpannableTextView.prefix and SpannableTextView.suffix is a drawable resource
            // id that the span view renders as an inline icon, followed by two spaces and the
            // title.
            tv_content.text = SpannableTextView.prefix + R.mipmap.x_urlspan_icon + SpannableTextView.suffix + "  " + bean.content_title
            view_content_3.visibility = View.VISIBLE
            // Only the tip text of the sub-content row is used here; its icon stays hidden.
            content_3_icon.visibility = View.GONE
            tv_content_3_tips.text = bean.content_sub

            // A null or empty content_sub hides the tip text so the row does not show a blank
            // line.
            if (bean.content_sub.isNullOrEmpty()) {
                tv_content_3_tips.visibility = View.GONE
            } else {
                tv_content_3_tips.visibility = View.VISIBLE
            }

            tv_button.background = getRoundRect("#28D0D1", "#3AE2CC")
            tv_button.setText(R.string.sign)
            tv_button.visibility = View.VISIBLE
        } else if (bean.type == TrainingGroupAdapter.tipsType107) {
            img_type_icon.setImageResource(R.mipmap.x_training_class_btn_exam)
            tv_title_tips.text = bean.text_title
            tv_content.text = SpannableTextView.prefix + R.mipmap.x_training_class_btn_exam + SpannableTextView.suffix + "  " + bean.content_title
            tv_button.visibility = View.VISIBLE
            tv_button.setText(R.string.tg_join_exam)
            tv_button.background = getRoundRect("#fc696e", "#ff787c")
        } else if (bean.type == TrainingGroupAdapter.tipsType105) {
            img_type_icon.setImageResource(R.mipmap.x_training_class_btn_interlocution)
            tv_title_tips.text = bean.text_title
            // With no content title, the line shows the literal placeholder "[语音]" in the app_1
            // colour instead of an empty title.
            if (bean.content_title.isNullOrEmpty()) {
                tv_content.text = SpannableTextView.prefix + R.mipmap.x_course_icon + SpannableTextView.suffix + "  " + "[语音]"
                tv_content.setTextColor(ContextCompat.getColor(tv_content.context, R.color.app_1))
            } else
                tv_content.text = SpannableTextView.prefix + R.mipmap.x_course_icon + SpannableTextView.suffix + "  " + bean.content_title

            tv_button.background = getRoundRect("#FFCC00", "#FFDC50")
            tv_button.setText(R.string.answer)
            tv_button.visibility = View.VISIBLE
        } else if (bean.type == TrainingGroupAdapter.TYPE_TIPS_type109) {
            img_type_icon.setImageResource(R.mipmap.x_training_class_btn_questionnaire)
            tv_title_tips.text = bean.text_title
            tv_content.text = SpannableTextView.prefix + R.mipmap.x_training_class_btn_questionnaire + SpannableTextView.suffix + "  " + bean.content_title
            view_content_3.visibility = View.GONE
            tv_button.visibility = View.VISIBLE
            tv_button.setText(R.string.tg_join_question)
            tv_button.background = getRoundRect("#27e2f9", "#3ee9fe")
        } else if (bean.type == TrainingGroupAdapter.tipsType106) {
            img_type_icon.setImageResource(R.mipmap.x_training_class_btn_course_live)
            tv_title_tips.text = bean.text_title
            tv_content.text = SpannableTextView.prefix + R.mipmap.x_training_class_btn_course_live + SpannableTextView.suffix + "  " + bean.content_title
            tv_button.visibility = View.VISIBLE
            tv_button.setText(R.string.tg_join_live)
            tv_button.background = getRoundRect("#27e2f9", "#3ee9fe")
            view_content_3.visibility = View.GONE
        } else if (bean.type == TrainingGroupAdapter.TYPE_TIPS_type108) {
            img_type_icon.setImageResource(R.mipmap.x_training_class_btn_course)
            tv_title_tips.text = bean.text_title
            tv_content.text = SpannableTextView.prefix + R.mipmap.x_training_class_btn_course + SpannableTextView.suffix + "  " + bean.content_title
            tv_button.visibility = View.VISIBLE
            tv_button.setText(R.string.tg_join_course)
            tv_button.background = getRoundRect("#26dfa9", "#24edb3")
            view_content_3.visibility = View.GONE
        } else if (bean.type == TrainingGroupAdapter.tipsType101) {
            img_type_icon.setImageResource(R.mipmap.x_training_class_btn_vote)
            tv_title_tips.text = bean.text_title
            tv_content.text = SpannableTextView.prefix + R.mipmap.x_training_class_btn_vote + SpannableTextView.suffix + "  " + bean.content_title
            tv_button.background = getRoundRect("#ffab6a", "#ffb87d")
            tv_button.setText(R.string.vote)
            tv_button.visibility = View.VISIBLE
            view_content_3.visibility = View.GONE
        } else if (bean.type == TrainingGroupAdapter.tipsType103) {
            img_type_icon.setImageResource(R.mipmap.x_training_class_btn_work)
            tv_title_tips.text = bean.text_title
            tv_content.text = SpannableTextView.prefix + R.mipmap.x_training_class_btn_work + SpannableTextView.suffix + "  " + bean.content_title
            tv_button.background = getRoundRect("#f36c6c", "#ee8378")
            tv_button.setText(R.string.work_go_finish)
            tv_button.visibility = View.VISIBLE
            view_content_3.visibility = View.GONE
        }

        // The start and end time rows are independent: an empty start_time with a set end_time
        // shows only tv_content_2.
        if (TextUtils.isEmpty(bean.start_time)) {
            tv_content_1.visibility = View.GONE
        } else {
            tv_content_1.visibility = View.VISIBLE
            tv_content_1.text = bean.start_time
        }

        if (TextUtils.isEmpty(bean.end_time)) {
            tv_content_2.visibility = View.GONE
        } else {
            tv_content_2.visibility = View.VISIBLE
            tv_content_2.text = bean.end_time
        }
        if (TextUtils.isEmpty(bean.notice_image)) {
            img_pic.visibility = View.GONE
        } else {
            img_pic.visibility = View.VISIBLE
            // post queues the image load on the view's message queue, so it runs after the bind
            // returns rather than inside it.
            img_pic.post {
                img_pic.displayUrlAutoSize(bean.notice_image, R.mipmap.bg_default_subject)
            }
        }

        // These checks run after the type branch so they override its label and colour with a flat
        // grey. When both flags are 1, finish_status is checked last and its test_finish label
        // wins.
        if (bean.is_end == 1) {
            tv_button.setText(R.string.tg_join_end)
            tv_button.background = getRoundRect("#d3d3d3", "#d3d3d3")
        }
        if (bean.finish_status == 1) {
            tv_button.setText(R.string.test_finish)
            tv_button.background = getRoundRect("#d3d3d3", "#d3d3d3")
        }

        // The listeners are re-set on every bind so the lambdas capture this bean and position,
        // not those of a recycled item.
        view_content.setOnClickListener {
            // processUrlJump returns false when it cannot handle bean.link, and the user is then
            // told the app needs an update.
            if (!Utils.processUrlJump(img_pic.context, bean.link)) {
                ToastUtils.showSingletonToast(R.string.app_need_update)
            }
        }

        // Returning true consumes the long press, so the plain click does not also fire. A null
        // clickListener makes the press do nothing beyond that.
        view_content.setOnLongClickListener { v ->
            clickListener?.onViewClick(view_content, position)
            true
        }
    }


    /**
     * Builds a left-to-right two-stop gradient from colour strings such as "#28D0D1".
     * Color.parseColor throws IllegalArgumentException for a malformed string. The 5f corner
     * radius is in pixels, not dp.
     */
    private fun getRoundRect(startColor: String, endColor: String): Drawable {
        val gd = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(Color.parseColor(startColor), Color.parseColor(endColor)))
        gd.cornerRadius = 5f
        return gd
    }

    /**
     * The base resend always runs first. The extra send through TGChartMgr, using the adapter's
     * group id, happens only when the adapter reports the user as a teacher.
     */
    override fun reSend(bean: TrainingGroupBean, position: Int) {
        super.reSend(bean, position)
        if (mAdapter!!.isteacher) {
            TGChartMgr.get().sendTGMessage(bean, mAdapter!!.mGroupId, 0)
        }
    }


}
