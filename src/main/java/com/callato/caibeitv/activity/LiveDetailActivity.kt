/*
 * Shows the details of one live session, passed in as a serialized LiveBean, and sets the header,
 * status text and play button from the bean's status and whether the viewer is the teacher.
 * onCreate reads the bean and calls initView. For a status-1 session within thirty minutes of its
 * start, initView calls upDataCount, which posts the countDown runnable on mHandler; countDown
 * calls upDataCount back each second until the delay runs out, then switches the view to status 2.
 * On each resume after the first, refreshData reloads the bean from the server and redraws it.
 * onPlayClick routes to publishing, live viewing or recorded playback by role, pushPlatform and
 * status, and sends tracking events along the way.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.LiveBean
import com.callato.caibeitv.entity.LivePlayUrlBean
import com.callato.caibeitv.network.EventTracker
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.LiveDetailRequest
import com.callato.caibeitv.network.request.LivePlayUrlRequest
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.ToastUtils

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_live_detail.*

class LiveDetailActivity : BaseOneActivity() {

    // The session shown. Every method dereferences it with !!, so it must be set in onCreate
    // before any other callback runs. refreshData replaces it entirely, and countDown changes its
    // delay fields and status in place.
    private var liveBean: LiveBean? = null

    // Created with the activity on the main thread, so countDown runs on the UI thread and may
    // touch views; onDestroy removes any pending post.
    private var mHandler = Handler()

    // Lets onResume skip the refresh on the first resume after onCreate, because initView has just
    // drawn the data from the intent.
    private var isFirst = true

    // Ticks once per second until the live start delay runs out
    val countDown = object : Runnable {
        // Each run subtracts one second. While time is left it calls upDataCount, which redraws
        // the digits and posts this runnable again; the chain stops on the first run that does not
        // repost. For example, with pushStartDelayTime 2, one run makes it 1 and reposts, and the
        // next makes it 0, switches the view to the started state and sets status 2.
        override fun run() {
            if (liveBean!!.is_teacher) {
                // For the teacher the entry delay also counts down, clamped at zero, so
                // upDataCount's check for zero can become true.
                liveBean!!.master_enter_delay--
                if (liveBean!!.master_enter_delay < 0) {
                    liveBean!!.master_enter_delay = 0
                }
                liveBean!!.pushStartDelayTime--
                if (liveBean!!.pushStartDelayTime > 0) {
                    upDataCount()
                } else {
                    // The delay has run out: the teacher sees the enter text, the watch count and
                    // the play button. Setting status 2 makes onPlayClick treat the session as
                    // live.
                    img_live_icon?.visibility = View.VISIBLE
                    tv_status?.text = this@LiveDetailActivity.getString(R.string.live_enter)
                    tv_user_num?.visibility = View.VISIBLE
                    tv_user_num?.text = liveBean!!.watch_count.toString()
                    tv_gift_num?.visibility = View.GONE
                    view_time_count?.visibility = View.GONE
                    btn_play.visibility = View.VISIBLE
                    liveBean!!.pushStartDelayTime = 0
                    liveBean!!.status = 2
                }
            } else {
                // For a viewer only the start delay counts. On reaching zero the status text
                // switches to the living string and status becomes 2.
                liveBean!!.pushStartDelayTime--
                if (liveBean!!.pushStartDelayTime > 0) {
                    upDataCount()
                } else {
                    img_live_icon?.visibility = View.VISIBLE
                    tv_status?.text = this@LiveDetailActivity.getString(R.string.living)
                    tv_user_num?.visibility = View.VISIBLE
                    tv_user_num?.text = liveBean!!.watch_count.toString()
                    tv_gift_num?.visibility = View.GONE
                    view_time_count?.visibility = View.GONE
                    btn_play.visibility = View.VISIBLE
                    liveBean!!.status = 2
                }
            }

        }


    }

    // Asks the server for the recorded videos of this live session. On a non-empty list it sends
    // one of two tracking events, chosen by whether a project detail screen is showing, then opens
    // LiveBackPlayerActivity with the list and finishes this activity. An empty list only shows a
    // toast saying the replay is still being generated, and a failure toasts the server message.
    // onPlayClick calls this for status 3.
    private fun getPlayBackVideoList() {
        val request = object : LivePlayUrlRequest(liveBean!!.liveId) {
            override fun onGetSuc(playList: List<LivePlayUrlBean>) {
                if (playList.size > 0) {
                    if (EventTracker.isProjectDetailShowing()) {
                        EventTracker.create("100400070001")
                                .setTargetIdWithCache(EventTracker.secondaryEventCode, false)
                                .setTargetIdTwo(liveBean?.liveId)
                                .setMaterialId(EventTracker.resolveProjectLevel())
                                .send()
                    } else {
                        EventTracker.create("100500030001")
                                .setTargetIdFromCache()
                                .send()
                    }

                    LiveBackPlayerActivity.start(this@LiveDetailActivity, liveBean, playList)
                    finish()
                } else {
                    ToastUtils.showSingletonToast("回放视频正在生成")
                }
            }

            override fun onGetFailure(msg: String) {
                ToastUtils.showToast(msg)
            }
        }

        HttpManager.getInstance().getWithContext(this, request)
    }

    // Binds the bean fields to the views and sets the status area. It runs from onCreate and again
    // after each refreshData, so most branches set the visibility of the views they use rather
    // than relying on the layout defaults.
    private fun initView() {
        // i is the AppBarLayout offset: 0 when fully expanded, down to minus totalScrollRange when
        // collapsed. The expression maps this to 1 expanded and -1 collapsed, so f drops below 0.8
        // once the bar has scrolled a tenth of its range. With range 400 and i = -20, f is (400 -
        // 40) / 400 = 0.9, so back_icon stays and the title is hidden. At i = -60, f is 0.7, so
        // the selector icon and the title show.
        appbar_layout
                .addOnOffsetChangedListener({ appBarLayout, i ->
                    val offset = (appBarLayout.totalScrollRange + 2 * i).toFloat() / appBarLayout.totalScrollRange
                    val f = if (offset > 1) 1f else offset
                    if (f > 0.8) {
                        btn_back?.setImageResource(R.mipmap.back_icon)
                        tv_title?.visibility = View.GONE
                    } else {
                        btn_back?.setImageResource(R.drawable.btn_back_selector)
                        tv_title?.visibility = View.VISIBLE
                    }
                })
        img_course?.apply {
            displayUrl(liveBean!!.cover)
        }
        tv_live_name?.text = liveBean!!.title
        tv_time?.text = liveBean!!.format_range_time
        Glide.with(this).load(liveBean!!.teacherHead_thumb).asBitmap().placeholder(R.mipmap.ic_teacher_head).into(riv_user_head)
        tv_teacher_name?.text = liveBean!!.teacherName
        tv_teacher_introduce?.text = liveBean!!.introduce
        tv_live_des?.text = liveBean!!.explain

        tv_live_introduce_des?.text = liveBean!!.desc

        // Viewer branch: the info block is hidden, and the status value picks which indicators and
        // which status text appear.
        if (!liveBean!!.is_teacher) {
            view_info.visibility = View.GONE
            if (liveBean!!.status == 1) {
                img_live_icon?.visibility = View.GONE
                tv_user_num?.visibility = View.GONE
                tv_gift_num?.visibility = View.GONE
                btn_play.visibility = View.GONE
                // 30 * 60 is 1800 seconds. At 1801 only the not-started text appears; at 1800 the
                // countdown starts. No timer runs above the threshold, so the countdown only
                // appears after a later initView pass, such as refreshData on a resume.
                if (liveBean!!.pushStartDelayTime > 30 * 60) {
                    tv_status?.text = this.getString(R.string.live_not_start)
                    view_time_count?.visibility = View.GONE
                } else {
                    tv_status?.text = this.getString(R.string.live_count_down)
                    view_time_count?.visibility = View.VISIBLE
                    upDataCount()
                }
            } else if (liveBean!!.status == 2) {
                img_live_icon?.visibility = View.VISIBLE
                tv_status?.text = this.getString(R.string.living)
                tv_user_num?.visibility = View.VISIBLE
                tv_user_num?.text = liveBean!!.watch_count.toString()
                tv_gift_num?.visibility = View.GONE
                view_time_count?.visibility = View.GONE
            } else if (liveBean!!.status == 3) {
                img_live_icon?.visibility = View.GONE
                tv_user_num?.visibility = View.GONE
                tv_gift_num?.visibility = View.GONE
                view_time_count?.visibility = View.GONE
                if (liveBean!!.has_tape) {
                    tv_status?.text = this.getString(R.string.live_end)
                } else {
                    tv_status?.text = this.getString(R.string.live_end_playback)
                }
            } else {
                img_live_icon?.visibility = View.GONE
                tv_user_num?.visibility = View.GONE
                tv_gift_num?.visibility = View.GONE
                btn_play.visibility = View.GONE
                view_time_count?.visibility = View.GONE
                if (liveBean!!.status == 4) {
                    tv_status?.text = this.getString(R.string.live_close)
                } else if (liveBean!!.status == 5) {
                    tv_status?.text = this.getString(R.string.live_not_finish)
                }
            }
        } else {
            // Teacher branch: the teacher card is hidden. Status 1 tests master_enter_delay
            // against the same 1800-second limit, but the digits upDataCount shows are still
            // pushStartDelayTime. Status 3 shows the total gifts instead of the watch count.
            view_teacher_info?.visibility = View.GONE
            line_4.visibility = View.GONE
            if (liveBean!!.status == 1) {
                img_live_icon?.visibility = View.GONE
                tv_user_num?.visibility = View.GONE
                tv_gift_num?.visibility = View.GONE
                btn_play.visibility = View.GONE
                if (liveBean!!.master_enter_delay > 30 * 60) {
                    tv_status?.text = this.getString(R.string.live_not_start)
                    view_time_count?.visibility = View.GONE
                } else {
                    tv_status?.text = this.getString(R.string.live_count_down)
                    view_time_count?.visibility = View.VISIBLE
                    upDataCount()
                }
            } else if (liveBean!!.status == 2) {
                img_live_icon?.visibility = View.VISIBLE
                tv_status?.text = this.getString(R.string.live_enter)
                tv_user_num?.visibility = View.VISIBLE
                tv_user_num?.text = liveBean!!.watch_count.toString()
                tv_gift_num?.visibility = View.GONE
                view_time_count?.visibility = View.GONE
            } else if (liveBean!!.status == 3) {
                img_live_icon?.visibility = View.GONE
                tv_user_num?.visibility = View.GONE
                tv_gift_num?.visibility = View.VISIBLE
                tv_gift_num?.text = liveBean!!.total_gifts.toString()
                view_time_count?.visibility = View.GONE
                if (liveBean!!.has_tape) {
                    tv_status?.text = this.getString(R.string.live_end)
                } else {
                    tv_status?.text = this.getString(R.string.live_end_playback)
                }
            } else {
                img_live_icon?.visibility = View.GONE
                tv_user_num?.visibility = View.GONE
                tv_gift_num?.visibility = View.GONE
                btn_play.visibility = View.GONE
                view_time_count?.visibility = View.GONE
                if (liveBean!!.status == 4) {
                    tv_status?.text = this.getString(R.string.live_close)
                } else if (liveBean!!.status == 5) {
                    tv_status?.text = this.getString(R.string.live_not_finish)
                }
            }
        }

    }

    // Reloads the session by liveId, replaces liveBean and redraws through initView. On failure it
    // only toasts, and the old bean stays shown. A tick already posted keeps running on the new
    // bean; if initView calls upDataCount, the old post is removed first, so only one chain runs.
    private fun refreshData() {
        val request = object : LiveDetailRequest(liveBean!!.liveId) {
            override fun onLiveDetailLoaded(bean: LiveBean) {
                liveBean = bean
                initView()
            }

            override fun onGetfaild(msg: String) {
                ToastUtils.showToast(msg)
            }
        }
        HttpManager.getInstance().get(request)
    }

    // Splits pushStartDelayTime, in seconds, into zero-padded minutes and seconds; 125 gives "02"
    // and "05".
    private fun upDataCount() {
        val minutes = liveBean!!.pushStartDelayTime / 60
        val second = liveBean!!.pushStartDelayTime % 60
        tv_min?.text = String.format("%02d", minutes)
        tv_second?.text = String.format("%02d", second)

        // Removing before posting keeps at most one tick pending, even though both initView and
        // countDown call this.
        mHandler.removeCallbacks(countDown)
        mHandler.postDelayed(countDown, 1000)
        // Once the teacher's entry delay is zero, the play button shows while status stays 1. This
        // is the state in which onPlayClick opens the link-mic preparation screen.
        if (liveBean!!.is_teacher) {
            if (liveBean!!.master_enter_delay == 0) {
                img_live_icon?.visibility = View.GONE
                tv_user_num?.visibility = View.GONE
                tv_gift_num?.visibility = View.GONE
                view_time_count?.visibility = View.VISIBLE
                btn_play.visibility = View.VISIBLE
                liveBean!!.master_enter_delay = 0
                liveBean!!.status = 1
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_detail)
        barHelper?.reset()!!.statusBarView(toolbar)?.statusBarDarkFont(true)?.init()
        setSupportActionBar(toolbar)

        // The bean comes from the extra that showActivity puts under LIVEBEAN. If it is null, a
        // toast is shown and initView is skipped, but the activity stays open.
        liveBean = intent.getSerializableExtra(LIVEBEAN) as LiveBean

        if (liveBean == null) {
            ToastUtils.showSingletonToast(R.string.data_error)
            return
        }
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown chain so countDown does not update views after the activity is
        // destroyed.
        mHandler.removeCallbacks(countDown)
    }

    // Routes by role, pushPlatform and status. A teacher on pushPlatform 2 opens link-mic
    // preparation at status 1 once the entry delay is zero, the link-mic live at status 2, and
    // replay at status 3. A teacher on another platform opens LivePlatformPlayActivity at status 2
    // and replay at 3. A viewer at status 2 opens LivePlayerActivity for pushPlatform 2 and
    // LivePlatformPlayActivity otherwise, and replay at 3. Any other combination does nothing.
    fun onPlayClick(view: View) {
        if (liveBean!!.is_teacher) {
            if (liveBean!!.pushPlatform == 2) {
                if (liveBean!!.status == 1) {
                    // The early return keeps a status-1 tap from reaching the checks below. If the
                    // delay is not yet zero, those checks match nothing and the tap has no effect.
                    if (liveBean!!.master_enter_delay == 0) {
                        LivePublisherActivity.startLinkMicPrepare(this@LiveDetailActivity, liveBean!!)
                        return
                    }
                }

                if (liveBean!!.status == 2) {
                    LivePublisherActivity.startLinkMicLive(this@LiveDetailActivity, liveBean!!)
                    EventTracker.create("101900050001")
                            .sendPending()
                            .setMaterialId(liveBean!!.liveId)
                            .setMaterialId(EventTracker.getGroupSourceType())
                            .send()
                } else if (liveBean!!.status == 3) {
                    getPlayBackVideoList()
                }
            } else {
                if (liveBean!!.status == 2) {
                    // Same tracking choice as the viewer path: one event while a project detail
                    // screen is showing, otherwise a pair of events that read the target id from
                    // the cache.
                    if (EventTracker.isProjectDetailShowing()) {
                        EventTracker.create("100400080001")
                                .setTargetIdWithCache(EventTracker.secondaryEventCode, false)
                                .setTargetIdTwo(liveBean?.liveId)
                                .setMaterialId(EventTracker.resolveProjectLevel())
                                .send()
                    } else {
                        EventTracker.create("100500020002")
                                .setMaterialId(EventTracker.getLiveSourceType())
                                .setTargetIdFromCache()
                                .send()
                        EventTracker.create("100500040001")
                                .setTargetIdFromCache()
                                .send()
                    }
                    LivePlatformPlayActivity.launch(this@LiveDetailActivity, liveBean)
                    EventTracker.create("101900050001")
                            .sendPending()
                            .setMaterialId(liveBean!!.liveId)
                            .setMaterialId(EventTracker.getGroupSourceType())
                            .send()
                } else if (liveBean!!.status == 3) {
                    getPlayBackVideoList()
                }
            }

        } else {
            // Viewer path. The player activity is chosen only after the tracking events are sent,
            // and the final event is sent after the launch call in either case.
            if (liveBean!!.status == 2) {
                if (EventTracker.isProjectDetailShowing()) {
                    EventTracker.create("100400080001")
                            .setTargetIdWithCache(EventTracker.secondaryEventCode, false)
                            .setTargetIdTwo(liveBean?.liveId)
                            .setMaterialId(EventTracker.resolveProjectLevel())
                            .send()
                } else {
                    EventTracker.create("100500020002")
                            .setMaterialId(EventTracker.getLiveSourceType())
                            .setTargetIdFromCache()
                            .send()
                    EventTracker.create("100500040001")
                            .setTargetIdFromCache()
                            .send()
                }
                if (liveBean!!.pushPlatform == 2)
                    LivePlayerActivity.start(this@LiveDetailActivity, liveBean)
                else
                    LivePlatformPlayActivity.launch(this@LiveDetailActivity, liveBean)

                EventTracker.create("101900050001")
                        .sendPending()
                        .setTargetIdFromCache()
                        .setMaterialId(liveBean!!.liveId)
                        .setMaterialId(EventTracker.getGroupSourceType())
                        .send()
            } else if (liveBean!!.status == 3) {
                getPlayBackVideoList()
            }
        }
    }


    // Every resume after the first reloads the session, for example when coming back from a
    // player, so the status and counts follow the server. The null check skips this when onCreate
    // got no bean.
    override fun onResume() {
        super.onResume()
        if (!isFirst) {
            if (liveBean != null) {
                refreshData()
            }
        } else {
            isFirst = false
        }

    }

    // onStart and onStop open and close an event with the same code, using this class's name as
    // the key.
    override fun onStart() {
        super.onStart()
        //记录直播页开始事件
        EventTracker.create("100500020001")
                .setMaterialId(EventTracker.getLiveSourceType())
                .setTargetId(liveBean!!.liveId)
                .startEvent(LiveDetailActivity::class.java.name)
    }


    override fun onStop() {
        super.onStop()
        //记录直播页结束事件
        EventTracker.create("100500020001")
                .setMaterialId(EventTracker.getLiveSourceType())
                .setTargetIdWithCache(liveBean!!.liveId, false)
                .finishEvent(LiveDetailActivity::class.java.name)
    }

    // LIVEBEAN is the only extra key; showActivity writes it and onCreate reads it.
    companion object {

        private val LIVEBEAN = "live_bean"

        fun showActivity(mContext: Context, bean: LiveBean) {
            val intent = Intent(mContext, LiveDetailActivity::class.java)
            intent.putExtra(LIVEBEAN, bean)
            mContext.startActivity(intent)
        }

        @JvmStatic fun showActivity(mContext: Context, id: String) {
            val dialog = DialogUtils.createProgressDialog(mContext)
            dialog.show()
            val request = object : LiveDetailRequest(id) {
                override fun onLiveDetailLoaded(bean: LiveBean) {
                    dialog.dismiss()
                    LiveDetailActivity.showActivity(mContext, bean)
                }

                override fun onGetfaild(msg: String) {
                    ToastUtils.showToast(msg)
                    dialog.dismiss()
                }
            }
            HttpManager.getInstance().get(request)
        }
    }


}
