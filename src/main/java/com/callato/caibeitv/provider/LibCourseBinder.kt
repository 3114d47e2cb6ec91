/*
 * Shows a course-library row as a card built from the first course in a LibCourseTypeBean.
 * onCreateViewHolder inflates the row layout, and onBindViewHolder passes that course to
 * ViewHolder.bindView. bindView first fills the fields every course shares, such as cover, avatar,
 * title, price and the new badge. It then branches on data_type to style the time or count line,
 * the play icon and the live status block. Holders are reused across rows, so bindView resets
 * visibility and backgrounds on every call, and tv_video_time.tag records which icon that view
 * already carries.
 */
package com.callato.caibeitv.provider

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.CourseDetailActivity
import com.callato.caibeitv.database.model.CourseInfoBean
import com.callato.caibeitv.entity.LibCourseTypeBean
import com.callato.caibeitv.utils.DeviceInfoUtil
import com.callato.caibeitv.utils.Utils
import com.bumptech.glide.Glide
import me.drakeet.multitype.ItemViewBinder

/**
 * 课程库
 * 将数据源对象[LibCourseTypeBean]绑定到视图
 */
class LibCourseBinder : ItemViewBinder<LibCourseTypeBean, LibCourseBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: LibCourseTypeBean) {
        // Only element 0 is shown. An empty mList throws IndexOutOfBoundsException here, and a
        // non-CourseInfoBean element throws ClassCastException; both happen outside bindView's try
        // block.
        holder.bindView(item.mList[0] as CourseInfoBean)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.lib_course_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Each child view is looked up once when the holder is created, and the same references are
     * reused on every later bind.
     */
    class ViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var img_video_image: ImageView = convertView.findViewById<View>(R.id.img_video_image) as ImageView
        var tv_video_title: TextView = convertView.findViewById<View>(R.id.tv_video_title) as TextView
        var tv_teacher_name: TextView = convertView.findViewById<View>(R.id.tv_teacher_name) as TextView
        var tv_video_time: TextView = convertView.findViewById<View>(R.id.tv_video_time) as TextView
        var tv_free: TextView = convertView.findViewById<View>(R.id.tv_free) as TextView
        var tv_is_new: TextView = convertView.findViewById<View>(R.id.tv_is_new) as TextView
        var img_head: ImageView = convertView.findViewById<View>(R.id.img_head) as ImageView
        var img_play_icon: ImageView = convertView.findViewById<View>(R.id.img_play_icon) as ImageView// 播放icon
        var tv_summary: TextView = convertView.findViewById<View>(R.id.tv_summary) as TextView// 课程简介
        var tv_course_type: TextView = convertView.findViewById<View>(R.id.tv_course_type) as TextView// 课程类型

        // 直播专用
        var liveStatusTxt: TextView = convertView.findViewById<View>(R.id.txt_live_status) as TextView
        var liveStatusView: View = convertView.findViewById<View>(R.id.view_live_status)
        var liveStatusIco: ImageView = convertView.findViewById<View>(R.id.img_live_ico) as ImageView



        fun bindView(bean: CourseInfoBean) {


            // The listener is replaced on each bind so that the lambda captures the current bean;
            // otherwise a reused holder would open the course it showed before.
            itemView.setOnClickListener {
                CourseDetailActivity.launchWithTransitions(itemView.context, bean, "2", img_video_image, img_play_icon)

            }

            Glide.with(img_video_image.context).load(bean.imageCover).placeholder(R.color.image_bg).into(img_video_image)
            Glide.with(img_head.context).load(bean.avatar_thumb).asBitmap().placeholder(R.mipmap.ic_teacher_head).into(img_head)
            tv_video_title.text = bean.title
            tv_summary.text = bean.introduction
            tv_summary.visibility = View.GONE



            // Live items (data_type "300") put _label next to the teacher name, and all other
            // types put play_count there.
            if ("300" == bean.data_type) {
                tv_teacher_name.text = img_video_image.context.getString(R.string.teacher_name_and_live_time, bean.teacherName, bean._label)//直播显示直播时间
            } else {
                tv_teacher_name.text = img_video_image.context.getString(R.string.teacher_name_and_watch_times, bean.teacherName, bean.play_count) //文章和视频显示点击量
            }


            // The type line is hidden when course_type is null or empty.
            if (!TextUtils.isEmpty(bean.course_type)) {
                tv_course_type.visibility = View.VISIBLE
                tv_course_type.text = tv_course_type.context.getString(R.string.course_type, bean.course_type)
            } else {
                tv_course_type.visibility = View.GONE

            }


            // The background and visibility are reset on every bind because the "100" branch below
            // swaps in the try-read background or hides this view.
            tv_free.setBackgroundResource(R.drawable.price_box)
            tv_free.visibility = View.VISIBLE
            // A price of exactly 0 shows the free label with the enabled flag set to true. Any
            // other value is formatted by Utils.formatPrice behind a ￥ sign, with the flag set to
            // false.
            if (bean.current_price == 0) {
                tv_free.setText(R.string.free)
                tv_free.isEnabled = true
                tv_free.setTextColor(ContextCompat.getColor(tv_free.context, R.color.app_1))
            } else {
                tv_free.text = "￥" + Utils.formatPrice(bean.current_price)
                tv_free.isEnabled = false
                tv_free.setTextColor(ContextCompat.getColor(tv_free.context, R.color.app_golden))
            }

            if (bean.is_new) {
                tv_is_new.visibility = View.VISIBLE
            } else {
                tv_is_new.visibility = View.GONE
            }




            // These are restored each time because the "300" branch hides tv_video_time and shows
            // the live block. Any data_type that matches no branch below leaves the icon, text and
            // tag from the previous bind.
            tv_video_time.visibility = View.VISIBLE
            liveStatusView.visibility = View.GONE

            // Color.parseColor throws IllegalArgumentException for a string it cannot parse. The
            // catch stops the bind at that point, leaving whatever was already set.
            try {
                if ("2" == bean.data_type) {
                    // The tag check skips reloading the drawable and play icon when this view
                    // already shows type "2". For example, after a "100" bind the tag is "100" and
                    // the icon is hidden, so a later "2" bind fails this check and restores both.
                    if ("2" != tv_video_time.tag) {
                        val drawable = ContextCompat.getDrawable(tv_video_time.context, R.mipmap.page_icon)
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        }
                        tv_video_time.setCompoundDrawables(drawable, null, null, null)
                        tv_video_time.tag = "2"
                        img_play_icon.visibility = View.VISIBLE
                        img_play_icon.setImageResource(R.mipmap.btn_page_icon)
                    }
                    // Type "2" shows first_class_size as a plain number, while type "1" passes the
                    // same field through formatVideoLength.
                    tv_video_time.text = bean.first_class_size.toString()
                } else if ("1" == bean.data_type) {
                    if ("1" != tv_video_time.tag) {
                        val drawable = ContextCompat.getDrawable(tv_video_time.context, R.mipmap.video_icon)
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        }
                        tv_video_time.setCompoundDrawables(drawable, null, null, null)
                        tv_video_time.tag = "1"
                        img_play_icon.visibility = View.VISIBLE
                        img_play_icon.setImageResource(R.mipmap.btn_play)
                    }
                    tv_video_time.text = Utils.formatVideoLength(bean.first_class_size)
                } else if ("100" == bean.data_type) {
                    // Unlike types "1" and "2", the article icon is reloaded on every bind without
                    // checking the tag.
                    val drawable = ContextCompat.getDrawable(tv_video_time.context, R.mipmap.article_icon)
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    }
                    tv_video_time.setCompoundDrawables(drawable, null, null, null)
                    tv_video_time.tag = "100"
                    tv_video_time.setText(R.string.article)

                    img_play_icon.visibility = View.GONE

                    // For articles, the price badge is replaced: it shows the try-read label and
                    // style when teacher_subscribed is false, and it is hidden when it is true.
                    if (!bean.teacher_subscribed) {
                        tv_free.visibility = View.VISIBLE
                        tv_free.setText(R.string.try_read)
                        tv_free.setTextColor(ContextCompat.getColor(tv_free.context, R.color.btn_green))
                        tv_free.setBackgroundResource(R.drawable.shape_article_try_red)
                    } else {
                        tv_free.visibility = View.GONE
                    }


                } else if ("300" == bean.data_type) {
                    liveStatusView.visibility = View.VISIBLE
                    liveStatusTxt.text = bean.statusText
                    // A new rounded background is built on each bind from statusColor, with a 2dp
                    // corner radius converted to pixels.
                    val drawable = GradientDrawable()
                    drawable.setColor(Color.parseColor(bean.statusColor)) // 设置颜色
                    drawable.cornerRadius = DeviceInfoUtil.dip2px(liveStatusTxt.context, 2f).toFloat()
                    // The setter is chosen from the result of Utils.hasJellyBean.
                    if (Utils.hasJellyBean()) {
                        liveStatusView.background = drawable
                    } else {
                        liveStatusView.setBackgroundDrawable(drawable)
                    }
                    // The parsed status colour is also passed to placeholder(), the same call that takes a
                    // colour resource in the image loads above.
                    Glide.with(liveStatusIco.context).load(bean.statusIco).placeholder(Color.parseColor(bean.statusColor)).into(liveStatusIco)
                    // Live rows hide the badge, play icon and time line. Setting the tag to "300"
                    // makes the next "1" or "2" bind of this holder reload its icon.
                    tv_is_new.visibility = View.GONE
                    img_play_icon.visibility = View.GONE
                    tv_video_time.tag = "300"
                    tv_video_time.visibility = View.GONE
                }

            } catch (e: Exception) {
                // The error is only printed, and the row stays partly bound.
                e.printStackTrace()
            }

        }
    }

}
