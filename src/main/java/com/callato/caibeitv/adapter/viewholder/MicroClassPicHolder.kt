/*
 * Shows one picture message in a micro class chat list. bindView sizes the photo view from the
 * image's stored width and height through setImageWidth, then loads the image and wires the click
 * handlers. A click on the photo gathers every picture message the adapter holds into one gallery
 * and opens the big image viewer at the tapped picture. resend sends the image again only when the
 * adapter is in teacher mode, and SendStatusListener posts the result back to the UI thread, where
 * the bean is marked and saved.
 */
package com.callato.caibeitv.adapter.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.ShowBigImageViewActivity
import com.callato.caibeitv.adapter.MicroClassMainAdapter
import com.callato.caibeitv.database.model.MicroClassBean
import com.callato.caibeitv.orm.DatabaseHelper
import com.callato.caibeitv.entity.ImageTypeBean
import com.callato.caibeitv.image.displayUrlAutoSize
import com.callato.caibeitv.utils.microclass.MicroClassChatMgr

class MicroClassPicHolder(itemView: View, adapter: MicroClassMainAdapter) : MicroClassBaseViewHolder(itemView) {
    /**
     * Nullable, but resend dereferences it with !!, so it must be set whenever resend can run.
     */
    var mAdapter: MicroClassMainAdapter? = adapter
    val aurora_iv_msgitem_photo: ImageView = itemView.findViewById<View>(R.id.aurora_iv_msgitem_photo) as ImageView

    override fun bindView(bean: MicroClassBean, need_showtime: Boolean, position: Int) {
        super.bindView(bean, need_showtime, position)
        // The size is set before the posted load, so the load sees the new layout size.
        setImageWidth(aurora_iv_msgitem_photo, bean)
        aurora_iv_msgitem_photo.post {
            // A local path is preferred, so a picture picked on this device shows before or
            // without its uploaded copy.
            if (!TextUtils.isEmpty(bean.localUrl)) {
                aurora_iv_msgitem_photo.displayUrlAutoSize(bean.localUrl, R.mipmap.bg_default_all_course)
            } else {
                aurora_iv_msgitem_photo.displayUrlAutoSize(bean.url, R.mipmap.bg_default_all_course)
            }
        }

        aurora_iv_msgitem_photo.setOnClickListener {
            var index = 0
            val imageBean = ImageTypeBean()
            // Only type 3 items count as pictures, and index counts within that filtered list.
            // With items [text, pic A, text, pic B] and B tapped, the index is 1. If several
            // pictures share a url, the last one wins.
            mAdapter?.list?.filter { it.type == 3 }?.withIndex()?.
                    forEach {
                        imageBean.imageList.add(ImageTypeBean.ImageTypeItemBean(it.value.url, it.value.url, it.value.image_width, it.value.image_height))
                        if (it.value.url == bean.url) {
                            index = it.index
                        }
                    }
            // If the adapter list is null or holds no pictures, the viewer is not opened.
            if (imageBean.imageList.size > 0)
                ShowBigImageViewActivity.show(aurora_iv_msgitem_photo.context, imageBean, index)
        }

        itemView.setOnClickListener {
            listener?.onPositionClick(position)
        }
        aurora_iv_msgitem_photo.setOnLongClickListener {
            listener?.onViewClick(it, position)
            // Returning true consumes the long press, so no click fires after it.
            true
        }
    }

    override fun resend(bean: MicroClassBean, postion: Int) {
        super.resend(bean, postion)
        if (mAdapter!!.isteacher) {
            MicroClassChatMgr.get().sendImageMessage(bean, mAdapter!!.roomId, SendStatusListener(this, bean), position)
        }
    }

    /**
     * The longer side is clamped to the view's max size and the ratio is kept; square images take
     * the height branch. For 2000x1000 with maxWidth 600, the result is 600x300. The layout params
     * of aurora_iv_msgitem_photo are written, not those of img.
     */
    fun setImageWidth(img: ImageView, bean: MicroClassBean) {
        val width: Int
        val height: Int
        //适配自动宽高，再改需要再看下; 这个根据图片宽高判断的
        if (bean.image_width > bean.image_height) {
            if (bean.image_width < img.maxWidth) {
                width = bean.image_width
                height = bean.image_height
            } else {
                width = img.maxWidth
                height = (img.maxWidth / bean.image_width.toFloat() * bean.image_height).toInt()
            }
        } else {
            if (bean.image_height < img.maxHeight) {
                width = bean.image_width
                height = bean.image_height
            } else {
                height = img.maxHeight
                width = (img.maxHeight / bean.image_height.toFloat() * bean.image_width).toInt()
            }
        }
        aurora_iv_msgitem_photo.layoutParams.width = width
        aurora_iv_msgitem_photo.layoutParams.height = height
    }

    class SendStatusListener(private val holder: MicroClassPicHolder, private val bean: MicroClassBean) : MicroClassChatMgr.sendMessageStatusListener {
        override fun onProgress(key: String, percent: Double) {
        }

        override fun onSendFinish(key: String, status: Int) {
            // onSendFinish may be called off the main thread, so the result is posted to the item
            // view.
            holder.itemView.post(SendFinishRunnable(status))
        }

        inner class SendFinishRunnable constructor(private val status: Int) : Runnable {

            override fun run() {
                // Status 1 or 3 sets the bean to status 2, redraws this row and stores the change.
                // Other statuses leave the bean untouched.
                if (status == 1 || status == 3) {
                    bean.status = 2
                    holder.mAdapter?.notifyItemChanged(holder.position)
                    DatabaseHelper.update(bean)
                }
            }

        }
    }
}
