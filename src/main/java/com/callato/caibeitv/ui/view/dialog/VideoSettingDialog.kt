/*
 * Full-screen overlay with two seek bars that forward brightness and volume values to a listener.
 * ImmersionBar is bound to the host Activity and this dialog before the layout is set, and it is
 * destroyed in dismiss after the window closes. Callers seed the bars with setDefaultProgress and
 * register a VideoSettingListener. Every progress change is passed on unchanged, whether it comes
 * from the user or from code.
 */
package com.callato.caibeitv.ui.view.dialog

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import com.gyf.barlibrary.ImmersionBar
import com.gartaria.caibeitv.R
import com.callato.caibeitv.utils.DeviceInfoUtil

class VideoSettingDialog(context: Context) : BaseDialog(context) {

    private var immersionBar: ImmersionBar? = null

    private var mListener: VideoSettingListener? = null

    interface VideoSettingListener {
        fun onBrightnessChanged(progress: Int)
        fun onVoiceChanged(progress: Int)
    }

    init {
        // context has to be an Activity, because this cast throws for any other Context.
        immersionBar = ImmersionBar.with(context as Activity, this)
        immersionBar?.init()

        setContentView(R.layout.video_setting_dialog)
        window!!.decorView.setPadding(DeviceInfoUtil.dip2px(context, 25f), 0, DeviceInfoUtil.dip2px(context, 25f), 0)
        val attributes = window.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.gravity = Gravity.CENTER
        window.attributes = attributes


        findViewById<LinearLayout>(R.id.root_view).setOnClickListener({
            dismiss()
        })

        findViewById<SeekBar>(R.id.pb_britness).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is ignored, so progress set from code, as in setDefaultProgress, also
            // reaches the listener when it changes the value.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mListener?.onBrightnessChanged(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        findViewById<SeekBar>(R.id.pb_voice).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mListener?.onVoiceChanged(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })
    }

    override fun dismiss() {
        super.dismiss()
        immersionBar?.destroy()
    }

    /**
     * Calling this after setOnChangeListener echoes any changed default, for example 40 to 60,
     * back through the listener.
     */
    fun setDefaultProgress(volume: Int, britness: Int) {
        findViewById<SeekBar>(R.id.pb_britness).progress = britness
        findViewById<SeekBar>(R.id.pb_voice).progress = volume
    }

    fun setOnChangeListener(listener: VideoSettingListener) {
        this.mListener = listener
    }
}
