/*
 * Shows one picture or video message in the training group chat list and lets the user open it,
 * and resends such a message. bindView sizes the photo from the bean's image size, loads the local
 * image or the remote one, and sets click handlers: type 5 opens the video player, other types
 * open a gallery built from the adapter's type 3 items. reSend passes the bean to TGChartMgr, with
 * a listener as its last argument for each kind. When that listener reports result 1 or 3, it
 * posts back to the item view, marks the bean as status 2, refreshes the adapter and saves the
 * bean.
 */
package com.callato.caibeitv.adapter.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.ShowBigImageViewActivity
import com.callato.caibeitv.activity.TGVideoPlayActivity
import com.callato.caibeitv.adapter.TrainingGroupAdapter
import com.callato.caibeitv.database.model.TrainingGroupBean
import com.callato.caibeitv.orm.DatabaseHelper
import com.callato.caibeitv.entity.ImageTypeBean
import com.callato.caibeitv.image.displayUrlAutoSize
import com.callato.caibeitv.utils.FileUtils
import com.callato.caibeitv.utils.microclass.MicroClassChatMgr
import com.callato.caibeitv.utils.traininggroup.TGChartMgr

class TrainingGroupPicHolder(itemView: View, adapter: TrainingGroupAdapter) : TrainingGroupBaseViewHolder(itemView) {

    val aurora_iv_msgitem_photo: ImageView = itemView.findViewById<View>(R.id.aurora_iv_msgitem_photo) as ImageView

    var mAdapter: TrainingGroupAdapter? = adapter

    val img_play_icon: ImageView = itemView.findViewById<View>(R.id.img_play_icon) as ImageView

    override fun bindView(bean: TrainingGroupBean, needShowTime: Boolean, position: Int) {
        super.bindView(bean, needShowTime, position)
        setImageWidth(aurora_iv_msgitem_photo, bean)

        // Loading is posted to the view's message queue, so it runs after bindView returns. It
        // uses the local file path when localUrl is set, and the remote url otherwise.
        aurora_iv_msgitem_photo.post {
            if (!TextUtils.isEmpty(bean.localUrl)){
                aurora_iv_msgitem_photo.displayUrlAutoSize(bean.localUrl,R.mipmap.bg_default_all_course)

            }else{
                aurora_iv_msgitem_photo.displayUrlAutoSize(bean.url,R.mipmap.bg_default_all_course)
            }
        }

        if (bean.type == 5) {
            img_play_icon.visibility = View.VISIBLE
            aurora_iv_msgitem_photo.setOnClickListener {
                var path = bean.localVideoPath
                var imagePath = bean.localUrl
                // If the local video path is empty or the file is gone, both the video and its
                // cover fall back to the remote addresses, so they are never mixed.
                if (TextUtils.isEmpty(path) || !FileUtils.isFileExists(path)) {
                    path = bean.video_path
                    imagePath = bean.url
                }
                TGVideoPlayActivity.start(aurora_iv_msgitem_photo.context, path, imagePath, aurora_iv_msgitem_photo)
            }
        } else {
            img_play_icon.visibility = View.GONE
            aurora_iv_msgitem_photo.setOnClickListener {
                val imageTypeBean = ImageTypeBean()
                var position = 0
                // Only type 3 items go into the gallery, and position is the index within that
                // filtered list. For example, with list types [3,1,3,3] and the tapped bean at
                // list index 2, position is 1. If no url matches, it stays 0; if urls repeat, the
                // last match wins.
                mAdapter?.list?.filter { it.type == 3 }?.forEachIndexed { index, microClassBean ->
                    imageTypeBean.imageList.add(ImageTypeBean.ImageTypeItemBean(microClassBean.url, microClassBean.url, microClassBean.image_width, microClassBean.image_height))
                    if (microClassBean.url == bean.url) {
                        position = index
                    }
                }

                // Nothing opens when the adapter is null or has no type 3 items.
                if (imageTypeBean.imageList.size > 0) {
                    ShowBigImageViewActivity.start(aurora_iv_msgitem_photo.context, imageTypeBean, position)
                }
            }
        }

        // This is bindView's position; the local position above only exists inside the photo click
        // handler.
        itemView.setOnClickListener { clickListener?.onPositionClick(position) }

        // Returning true consumes the long press, so the photo's click handler does not also fire.
        aurora_iv_msgitem_photo.setOnLongClickListener {
            clickListener?.onViewClick(aurora_iv_msgitem_photo, position)
            true
        }
    }

    override fun reSend(bean: TrainingGroupBean, position: Int) {
        super.reSend(bean, position)
        // Only teachers resend. The !! throws if the adapter was cleared.
        if (mAdapter!!.isteacher) {
            if (bean.type == TrainingGroupAdapter.picReceiveType) {
                TGChartMgr.get().sendTGImageMessage(bean, mAdapter!!.mGroupId, ReSendImageListener(bean), 0)
            } else if (bean.type == TrainingGroupAdapter.picSendType) {
                TGChartMgr.get().sendTGVideoMessage(bean, mAdapter!!.mGroupId, ReSendVideoListener(bean))
            }
        }
    }

    /**
     * 设置图片的宽高
     */
    fun setImageWidth(img: ImageView, bean: TrainingGroupBean) {
        // Images that fit are kept at their own size. Otherwise the longer side is capped and the
        // other side is scaled. For example, 1200x800 with maxWidth 600 gives 600x400, and
        // 500x1000 with maxHeight 400 gives 200x400. Square images take the height branch. The
        // result is written to the photo view's layout params.
        var setHeight: Int
        var setWidth: Int

        if (bean.image_width > bean.image_height) {
            if (bean.image_width < img.maxWidth) {
                setHeight = bean.image_height
                setWidth = bean.image_width
            } else {
                setWidth = img.maxWidth
                setHeight = (setWidth.toFloat() / bean.image_width * bean.image_height).toInt()
            }
        } else {
            if (bean.image_height < img.maxHeight) {
                setWidth = bean.image_width
                setHeight = bean.image_height
            } else {
                setHeight = img.maxHeight
                setWidth = (setHeight.toFloat() / bean.image_height * bean.image_width).toInt()
            }
        }
        aurora_iv_msgitem_photo.layoutParams.width = setWidth
        aurora_iv_msgitem_photo.layoutParams.height = setHeight
    }

    /**
     * Posting to itemView runs the status change on the UI thread, where notifyDataSetChanged must
     * be called.
     */
    internal inner class ReSendImageListener(private val bean: TrainingGroupBean) : MicroClassChatMgr.sendMessageStatusListener {

        override fun onSendFinish(key: String, status: Int) {
            itemView?.post(SendFinishImageRunnable(status))
        }

        override fun onProgress(key: String, percent: Double) {

        }

        internal inner class SendFinishImageRunnable(private val resultStatus: Int) : Runnable {
            override fun run() {
                // 结果为 1 或 3 时更新消息状态并刷新列表
                if (resultStatus == 1 || resultStatus == 3) {
                    bean.status = 2
                    mAdapter?.notifyDataSetChanged()
                    // 保存到数据库
                    DatabaseHelper.update(bean)
                }
            }
        }
    }

    internal inner class ReSendVideoListener(private val bean: TrainingGroupBean) : MicroClassChatMgr.sendMessageStatusListener {

        override fun onSendFinish(key: String, status: Int) {
            itemView?.post(SendFinishVideoRunnable(status))
        }

        override fun onProgress(key: String, percent: Double) {

        }

        internal inner class SendFinishVideoRunnable(private val resultStatus: Int) : Runnable {

            override fun run() {
                // 结果为 1 或 3 时更新消息状态并刷新列表
                if (resultStatus == 1 || resultStatus == 3) {
                    bean.status = 2
                    mAdapter?.notifyDataSetChanged()
                    // 保存到数据库
                    DatabaseHelper.update(bean)
                }
            }
        }
    }

}
