/*
 * Shows a list of images as one of three layouts inside a RecyclerView row managed by the
 * multitype library. LibImageBinder inflates the row, and its ViewHolder looks up every view once,
 * then rebuilds the row on each bind from the ImageTypeBean's imageList. The size of that list
 * picks the layout, and the other layouts are hidden. Tapping an image opens
 * ShowBigImageViewActivity with the whole bean and that image's index.
 */
package com.callato.caibeitv.provider

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.ShowBigImageViewActivity
import com.callato.caibeitv.entity.ImageTypeBean
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.DeviceInfoUtil
import me.drakeet.multitype.ItemViewBinder

/**
 * Binds ImageTypeBean items to rows that can show one image, a two or four cell grid, or a three
 * image layout.
 */
class LibImageBinder : ItemViewBinder<ImageTypeBean, LibImageBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The row is inflated with attachToRoot false, so the RecyclerView adds it to the parent
        // itself.
        val root = inflater.inflate(R.layout.lib_imgae_binder1, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ImageTypeBean) {
        // All layout choices are made in bindView, so the binder holds no state of its own.
        holder.bindView(item)
    }

    /**
     * The image views in the three groups never change for the holder's life, so each lookup is
     * done once here instead of on every bind.
     */
    class ViewHolder constructor(itemview: View) : RecyclerView.ViewHolder(itemview) {
        private var image_1: ImageView
        private var layout4: LinearLayout
        private var layout4_2: LinearLayout
        private var image4_1: ImageView
        private var image4_2: ImageView
        private var image4_3: ImageView
        private var image4_4: ImageView
        private var layout3: LinearLayout
        private var image3_1: ImageView
        private var image3_2: ImageView
        private var image3_3: ImageView

        init {
            image_1 = itemview.findViewById(R.id.image1_1)
            layout4 = itemview.findViewById(R.id.layout4)
            layout4_2 = itemview.findViewById(R.id.layout4_2)
            image4_1 = itemview.findViewById(R.id.image4_1)
            image4_2 = itemview.findViewById(R.id.image4_2)
            image4_3 = itemview.findViewById(R.id.image4_3)
            image4_4 = itemview.findViewById(R.id.image4_4)
            layout3 = itemview.findViewById(R.id.layout_3)
            image3_1 = itemview.findViewById(R.id.image3_1)
            image3_2 = itemview.findViewById(R.id.image3_2)
            image3_3 = itemview.findViewById(R.id.image3_3)
        }

        fun bindView(bean: ImageTypeBean) {
            // Rows are recycled, so each branch sets the visibility of every group it depends on,
            // and an earlier bind cannot leave an old layout showing.
            if (bean.imageList.size > 0) {

                when (bean.imageList.size) {
                    // A single image gets its own view, with a height set from its original
                    // dimensions.
                    1 -> {
                        layout4.visibility = View.GONE
                        layout3.visibility = View.GONE
                        image_1.visibility = View.VISIBLE
                        val layoutParams = image_1.layoutParams
                        val originalHeight = bean.imageList[0].originalHeight
                        val originalWidth = bean.imageList[0].originalWidth
                        // Keep the image's aspect ratio at the available width, capped at 1.5 screen heights
                        var generateHeight: Float= (Constant.SCREEN_WIDTH - DeviceInfoUtil.dip2px(image_1.context,40F)) * originalHeight*1.0f/originalWidth
                        // For example, on a screen 1080 px wide with 40 dp equal to 120 px, an
                        // 800x600 image gives 960 * 600 / 800 = 720 px. On a 1920 px tall screen,
                        // any result above 2880 px is clamped to 2880.
                        if (generateHeight > Constant.SCREEN_HEIGHT * 1.5f) {
                            generateHeight = Constant.SCREEN_HEIGHT * 1.5f
                            layoutParams.height = generateHeight.toInt()
                        }else{
                            layoutParams.height = generateHeight.toInt()
                        }
                        // The single image loads the original URL. The grid cells below mostly use
                        // thumbnails.
                        image_1.displayUrl(bean.imageList[0].original, R.mipmap.bg_default_all_course)
                        // The listener is set again on each bind, so it opens the bean currently
                        // bound to this row.
                        image_1.setOnClickListener({ ShowBigImageViewActivity.show(image_1.context, bean, 0) })
                    }
                    2 -> {
                        // Two images use the first row of the four cell grid, and the second row,
                        // layout4_2, is hidden.
                        layout4.visibility = View.VISIBLE
                        layout4_2.visibility = View.GONE
                        image_1.visibility = View.GONE
                        layout3.visibility = View.GONE
                        image4_1.displayUrl(bean.imageList[0].thumb, R.mipmap.bg_default_all_course)
                        image4_2.displayUrl(bean.imageList[1].thumb, R.mipmap.bg_default_all_course)
                        image4_1.setOnClickListener { ShowBigImageViewActivity.show(image4_1.context, bean, 0) }
                        image4_2.setOnClickListener { ShowBigImageViewActivity.show(image4_2.context, bean, 1) }
                    }
                    // The three image layout loads the full original for its first image and
                    // thumbnails for the other two.
                    3 -> {
                        layout4.visibility = View.GONE
                        image_1.visibility = View.GONE
                        layout3.visibility = View.VISIBLE
                        image3_1.displayUrl(bean.imageList[0].original, R.mipmap.bg_default_all_course)
                        image3_2.displayUrl(bean.imageList[1].thumb, R.mipmap.bg_default_all_course)
                        image3_3.displayUrl(bean.imageList[2].thumb, R.mipmap.bg_default_all_course)
                        image3_1.setOnClickListener { ShowBigImageViewActivity.show(image3_1.context, bean, 0) }
                        image3_2.setOnClickListener { ShowBigImageViewActivity.show(image3_2.context, bean, 1) }
                        image3_3.setOnClickListener { ShowBigImageViewActivity.show(image3_3.context, bean, 2) }
                    }
                    else -> {
                        layout4.visibility = View.VISIBLE
                        layout4_2.visibility = View.VISIBLE
                        image_1.visibility = View.GONE
                        layout3.visibility = View.GONE
                        image4_1.displayUrl(bean.imageList[0].thumb, R.mipmap.bg_default_all_course)
                        image4_2.displayUrl(bean.imageList[1].thumb, R.mipmap.bg_default_all_course)
                        image4_3.displayUrl(bean.imageList[2].thumb, R.mipmap.bg_default_all_course)
                        image4_4.displayUrl(bean.imageList[3].thumb, R.mipmap.bg_default_all_course)
                        image4_1.setOnClickListener { ShowBigImageViewActivity.show(image4_1.context, bean, 0) }
                        image4_2.setOnClickListener { ShowBigImageViewActivity.show(image4_2.context, bean, 1) }
                        image4_3.setOnClickListener { ShowBigImageViewActivity.show(image4_3.context, bean, 2) }
                        image4_4.setOnClickListener { ShowBigImageViewActivity.show(image4_4.context, bean, 3) }
                    }
                }
            } else {
                // An empty list hides all three groups, so a recycled row shows no images.
                layout4.visibility = View.GONE
                layout3.visibility = View.GONE
                image_1.visibility = View.GONE
            }

        }
    }
}
