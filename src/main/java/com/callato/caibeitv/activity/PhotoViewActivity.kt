/*
 * Shows one local image file in a zoomable view. start() puts the File into the intent as a
 * serializable extra under EXTRA_URL, and onCreate reads it back under the same key. onCreate then
 * configures the view, registers the listener and finally hands the file's URI to the view.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.davemorrissey.labs.subscaleview.DisplayOptimizeListener
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.gartaria.caibeitv.R
import kotlinx.android.synthetic.main.activity_photo_view.*

import java.io.File

class PhotoViewActivity : BaseActivity() {
    companion object {
        const val EXTRA_URL = "url"
        fun start(context: Context, url: File) {
            val intent = Intent(context, PhotoViewActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            context.startActivity(intent)
        }
    }

    private var imgUrl: File? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is read back with the same key start() used. The cast is nullable, so a
        // missing extra gives null rather than a cast failure.
        imgUrl = intent.getSerializableExtra(EXTRA_URL) as File?
        setContentView(R.layout.activity_photo_view)
        photo_view.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM)
        photo_view.setMinimumTileDpi(160)
        // The listener is built around the same view and registered before setImage. That way it
        // is in place for the events of this load, and its init scale type is set before loading
        // begins.
        val displayOptimizeListener = DisplayOptimizeListener(photo_view)
        photo_view.setOnImageEventListener(displayOptimizeListener)
        displayOptimizeListener.setInitScaleType(DisplayOptimizeListener.INIT_SCALE_TYPE_AUTO)
        // setImage comes last, after every setting above is applied to photo_view.
        photo_view.setImage(ImageSource.uri(Uri.fromFile(imgUrl)))
    }
}
