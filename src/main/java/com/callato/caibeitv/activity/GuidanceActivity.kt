/*
 * Shows a full-screen pager of guide images, picked by a flag in the launching Intent, and
 * advances one page every three seconds until the last page. onCreate reports a guide setting to
 * the server, fills mShowContent from the flag, sets the adapter and starts the timer. The
 * activity is itself the Runnable posted to mHandler. startAutoPlay first cancels any pending
 * post, so at most one is queued. Touching a page pauses advancing and lifting resumes it, while a
 * tap moves to the next page or closes the screen on the last one.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.gartaria.caibeitv.R
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import kotlinx.android.synthetic.main.activity_guidance.*
import com.gyf.barlibrary.ImmersionBar

/**
 *  新手引导界面
 */
class GuidanceActivity : BaseOneActivity(), Runnable {
    companion object {
        const val GUIDE_FLAG_1 = 1
        const val GUIDE_FLAG_2 = 2
        const val GUIDE_FLAG_3 = 3
        const val GUIDE_FLAG_4 = 4
        const val GUIDE_FLAG_5 = 5

        private const val GUIDE_FLAG_KEY = "guide_flag"

        /**
         * Callers pass one of the GUIDE_FLAG constants; a value outside 1 to 5 adds no pages in
         * initData.
         */
        fun startGuidance(context: Context, flag: Int) {
            val intent = Intent(context, GuidanceActivity::class.java)
            intent.putExtra(GUIDE_FLAG_KEY, flag)
            context.startActivity(intent)
        }
    }

    private val mHandler = Handler()
    /**
     * Set false by stopAutoPlay and true by startAutoPlay; onPageSelected reads it to restart a
     * paused timer.
     */
    private var isPlay = true
    /**
     * Drawable resource ids, one per page in display order; MyAdapter takes its page count and
     * images from this list.
     */
    private var mShowContent: ArrayList<Int> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guidance)
        initView()
        initData()
        initEvent()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Example with three pages: on page 0 it moves to 1 and reposts, on page 1 it moves to 2 and
     * reposts, and on page 2 (size - 1) it stops, so the last page stays until tapped.
     */
    override fun run() {
        if (vp_content.currentItem == mShowContent.size - 1) {
            stopAutoPlay()
        } else {
            vp_content.currentItem = vp_content.currentItem + 1
            startAutoPlay()
        }
    }

    private fun initView() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .transparentNavigationBar()
                .fullScreen(true)
                .init()
    }

    private fun initData() {
        uploadUserSetting()
        // A missing extra falls back to GUIDE_FLAG_4, which shows a single page.
        val flag = intent.getIntExtra(GUIDE_FLAG_KEY, GUIDE_FLAG_4)
        mShowContent.clear()
        if (flag == GUIDE_FLAG_1) {
            mShowContent.add(R.mipmap.guide_image08)
            mShowContent.add(R.mipmap.guide_image09)
            mShowContent.add(R.mipmap.guide_image10)
        } else if (flag == GUIDE_FLAG_2) {
            mShowContent.add(R.mipmap.guide_image03)
            mShowContent.add(R.mipmap.guide_image04)
        } else if (flag == GUIDE_FLAG_3) {
            mShowContent.add(R.mipmap.guide_image02)
        } else if (flag == GUIDE_FLAG_4) {
            mShowContent.add(R.mipmap.guide_image01)
        } else if (flag == GUIDE_FLAG_5) {
            mShowContent.add(R.mipmap.guide_image05)
            mShowContent.add(R.mipmap.guide_image06)
            mShowContent.add(R.mipmap.guide_image07)
        }
        // The adapter is set before the timer starts, so the first run already steps through these
        // pages.
        vp_content.adapter = MyAdapter()
        startAutoPlay()
    }

    private fun initEvent() {
        vp_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // This fires for swipes as well as for page changes made by run or a tap. When run
                // moves the page, isPlay is still true and run reposts itself. Here the timer is
                // restarted only after a pause, and never on the last page.
                if (!isPlay && position != mShowContent.size - 1) {
                    startAutoPlay()
                }
            }
        })
    }

    private fun startAutoPlay() {
        // Cancelling first keeps a single pending post, so repeated calls from touches and page
        // changes do not stack timers.
        stopAutoPlay()
        isPlay = true
        mHandler.postDelayed(this, 3000L)

    }

    private fun stopAutoPlay() {
        isPlay = false
        mHandler.removeCallbacks(this)
    }

    /**
     * 上传用户新手引导设置
     */
    private fun uploadUserSetting() {
        val params = UrlParamsRequest()
        params.put("user_home_page_guide", 1)
        val url = Constant.URL_SET_USER_DISCOVERY_CONFIG
        // The callback receives the url and params twice, once as its own properties and once for
        // its JsonCallback base.
        HttpManager.getInstance().post(UploadSettingCallback(url, params, url, params))
    }

    inner class MyAdapter : PagerAdapter() {

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getCount(): Int {
            return mShowContent.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = ImageView(this@GuidanceActivity)
            // Down pauses the timer, while Up or Cancel restarts the full three-second delay.
            // Returning false lets the tap still reach the click listener.
            view.setOnTouchListener { _, event ->
                when {
                    event?.action == MotionEvent.ACTION_DOWN -> stopAutoPlay()
                    event?.action == MotionEvent.ACTION_UP -> startAutoPlay()
                    event?.action == MotionEvent.ACTION_CANCEL -> startAutoPlay()
                }
                return@setOnTouchListener false
            }
            view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT)
            // FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
            view.scaleType = ImageView.ScaleType.FIT_XY
            view.setImageResource(mShowContent[position])
            view.setOnClickListener(MyOnClickListener())
            container.addView(view)
            return view
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the ImageView itself as the page key, so a reference
            // comparison is enough.
            return view == `object`
        }
    }

    inner class MyOnClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // A tap advances one page, and a tap on the last page closes the guide.
            if (vp_content.currentItem < mShowContent.size - 1) {
                vp_content.currentItem = vp_content.currentItem + 1
            } else {
                this@GuidanceActivity.finish()
            }
        }
    }
}
