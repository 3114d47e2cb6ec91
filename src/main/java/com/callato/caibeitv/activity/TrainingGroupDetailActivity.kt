/*
 * Shows one training group's details and lets a teacher pick an audio duration. The group arrives
 * as a serialized TrainingGroupInfoBean in the launching Intent. start() packs the bean, and
 * onCreate() unpacks it and calls initView(), which fills the title, tool icons, member avatars,
 * member count and dates. The duration is kept in shared preferences under one key, read by
 * initView() and showTimeSelect() and written by the picker. While the activity lives it is
 * subscribed to EventBus, and a posted member list refreshes the avatars and the count.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.qqtheme.framework.picker.NumberPicker

import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.GroupIconAdapter
import com.callato.caibeitv.entity.GroupItemInfo
import com.callato.caibeitv.entity.GroupMemberInfo
import com.callato.caibeitv.entity.TrainingGroupInfoBean
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.ui.view.CircleImageView
import com.callato.caibeitv.utils.DeviceInfoUtil
import com.callato.caibeitv.utils.PreferenceUtils
import com.callato.caibeitv.utils.Utils

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Every init method needs mGroupInfo to be non-null; onCreate() ensures this by finishing early
 * when the extra is missing.
 */
class TrainingGroupDetailActivity : BaseOneActivity() {
    /**
     * Passed to GroupIconAdapter together with the page index.
     */
    private val PAGE_SIZE: Int = 8
    /**
     * Indicator dot views, one per pager page; filled only when there is more than one page.
     */
    private val ivPoints = ArrayList<ImageView>()
    /**
     * Set once from the Intent extra; afterwards only its members are replaced, by EventBus
     * updates.
     */
    private var mGroupInfo: TrainingGroupInfoBean? = null

    /**
     * Must run after setContentView(), since every view is looked up by id; the !! asserts rely on
     * onCreate() having rejected a missing extra.
     */
    private fun initView(){
        val title = findViewById(R.id.tv_title) as TextView
        title.text = mGroupInfo!!.title
        initIconTable(mGroupInfo!!.tools)
        initMember(mGroupInfo!!.members)

        val all_user = findViewById(R.id.tv_all_user) as TextView
        all_user.text = getString(R.string.group_user, mGroupInfo!!.member_count)

        val summary = findViewById(R.id.tv_summary) as TextView
        summary.text = mGroupInfo!!.introduction

        val create_time = findViewById(R.id.tv_create_time) as TextView
        create_time.text = mGroupInfo!!.created_date

        // The duration setting row is shown and clickable only for teachers; for anyone else it
        // keeps its layout visibility.
        if (mGroupInfo!!.is_teacher){
            val view_set = findViewById(R.id.view_set) as RelativeLayout
            view_set.visibility = View.VISIBLE
            (findViewById(R.id.view_set) as RelativeLayout).setOnClickListener {
                showTimeSelect()
            }
        }

        (findViewById(R.id.view_member) as RelativeLayout).setOnClickListener {
            // Passes the group id and the can_delete_member flag on to the member list screen.
            GroupUserListActivity.start(this,mGroupInfo!!.id,mGroupInfo!!.can_delete_member)
        }

        //时长设置
        val duration = PreferenceUtils.sharePreference().getInt("training_group_audio_duration",60)
        // Shows the stored duration with a seconds suffix, such as "120s"; it shows 60 when
        // nothing has been saved yet.
        val tv_duration = findViewById(R.id.tv_duration) as TextView
        tv_duration.text = duration.toString() + "s"
    }



    private fun showTimeSelect(){
        val picker = NumberPicker(this)
        // A range of 60 to 180 with step 60 gives three choices: 60, 120 and 180 seconds.
        picker.setRange(60,180,60)
        // Preselects the stored value, so the picker opens on the current setting.
        picker.setSelectedItem(PreferenceUtils.sharePreference().getInt("training_group_audio_duration",60))
        picker.setTextSize(18)
        picker.setTextColor(Utils.color(R.color.app_1))
        picker.setCycleDisable(false)
        picker.setCancelTextColor(Color.parseColor("#999999"))
        picker.setSubmitTextColor(Utils.color(R.color.app_1))
        picker.setDividerColor(Color.parseColor("#ededed"))
        picker.setOnNumberPickListener(object : NumberPicker.OnNumberPickListener {
            override fun onNumberPicked(index: Int, item: Number) {
                // Saves under the same key initView() reads, so the choice outlasts the screen;
                // the label is then updated in place.
                PreferenceUtils.sharePreference().setInt("training_group_audio_duration",item.toInt())
                val tv_duration = findViewById(R.id.tv_duration) as TextView?
                tv_duration?.let {
                    it.text = item.toString() + "s"
                }
            }

        })
        picker.show()
    }

    companion object {
        /**
         * A single key shared by start() and onCreate(), so the writer and the reader of the extra
         * always match.
         */
        private val GROUP_INFO_KEY = "group_info_bean"

        fun getExtraKey():String{
            return GROUP_INFO_KEY
        }

        /**
         * Starts the screen for one group, putting the bean into the Intent as a Serializable.
         */
        @JvmStatic fun start(context: Context, info: TrainingGroupInfoBean) {
            val intent = Intent(context, TrainingGroupDetailActivity::class.java)
            intent.putExtra(TrainingGroupDetailActivity.getExtraKey(), info as Serializable)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_group_detail)
        // A missing extra yields null, and the screen closes before any view is filled.
        mGroupInfo = intent.getSerializableExtra(GROUP_INFO_KEY) as TrainingGroupInfoBean?
        if (mGroupInfo == null){
            finish()
            return
        }

        initView()

        // Registered only after the views are filled, so a member update cannot arrive before
        // initView(); registration is skipped when the screen finishes early.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribes so the bus no longer holds this activity once it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Receives any posted ArrayList<GroupMemberInfo> on the main thread, which the view updates
     * below require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(list: ArrayList<GroupMemberInfo>) {
        // Keeps the bean in step with the shown avatars.
        mGroupInfo?.members = list
        initMember(list)
        val all_user = findViewById(R.id.tv_all_user) as TextView
        // The count here comes from the new list's size, not from member_count.
        all_user.text = getString(R.string.group_user, list.size)
    }


    /**
     * Builds the tool icon area as a ViewPager fixed to a single page holding one grid.
     */
    private fun initIconTable(list: ArrayList<GroupItemInfo>){

        val lv_gvs = ArrayList<GridView>()
        val lv_vs = ArrayList<View>()

        val mColumn = 4
        // 只显示一页
        val pageCount = 1

        // More than four tools need a second row in the four-column grid, so the pager is made
        // 130dp tall; four or fewer fit one 67dp row. For example, 5 tools give 130dp and 3 tools
        // give 67dp.
        if ( list.size > mColumn) {
            (findViewById(R.id.view_pager) as ViewPager).layoutParams.height = DeviceInfoUtil.dip2px(this ,130F)
        } else {
            (findViewById(R.id.view_pager) as ViewPager).layoutParams.height = DeviceInfoUtil.dip2px(this ,67F)
        }

        lv_gvs.clear()
        // With pageCount at 1, this loop makes exactly one GridView.
        for (i in 0 until pageCount) {
            // 每个页面都是inflate出一个新实例
            val gv = View.inflate(this, R.layout.group_gridview, null) as GridView
            gv.adapter = GroupIconAdapter(list ,i,PAGE_SIZE)
            lv_gvs.add(gv)
        }

        // 填充ViewPager的数据适配器
        lv_vs.clear()
        lv_vs.addAll(lv_gvs)
        (findViewById(R.id.view_pager) as ViewPager).adapter = MyViewPagerAdapter(lv_vs)


        //显示指示点

        if (pageCount > 1){
            (findViewById(R.id.view_points) as LinearLayout).visibility = View.VISIBLE
            (findViewById(R.id.view_points) as LinearLayout).removeAllViews()
            // Dot 0 starts focused and the rest unfocused, matching the pager's first page.
            for (i in 0 until pageCount) {
                ivPoints.add(i, ImageView(this))
                if (i == 0) { // 默认进入状态
                    ivPoints[i].setImageResource(R.mipmap.home_company_focus)
                } else { //其他
                    ivPoints[i].setImageResource(R.mipmap.home_company_unfocus)
                }
                ivPoints[i].setPadding(8, 8, 8, 8)

                (findViewById(R.id.view_points) as LinearLayout).addView(ivPoints[i])
            }
        } else {
            (findViewById(R.id.view_points) as LinearLayout).visibility = View.GONE
        }

        (findViewById(R.id.view_pager) as ViewPager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Marks only the dot at the selected position as focused and relies on ivPoints
            // holding pageCount entries.
            override fun onPageSelected(position: Int) {
                //改变所有点的状态
                for (i in 0 until pageCount) {
                    if (i == position) {//判定是否是选中的位置
                        ivPoints[i].setImageResource(R.mipmap.home_company_focus)
                    } else {
                        ivPoints[i].setImageResource(R.mipmap.home_company_unfocus)
                    }
                }
            }
        })
    }

    /**
     * The pages are the prebuilt views themselves, and each view also serves as the key object for
     * its page.
     */
    private inner class MyViewPagerAdapter(// 界面列表
            val viewPagerListTemp: ArrayList<View>) : PagerAdapter() {

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Detaches the view but leaves it in the list, so the same instance can be added again
            // later.
            container.removeView(`object` as View)//删除页卡

        }

        override fun getCount(): Int {  //获得页卡的个数
            return this.viewPagerListTemp.size
        }

        /**
         * Attaches the stored view and returns it; isViewFromObject() then matches it by identity.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any { // 这个方法用来实例化页卡
            container.addView(this.viewPagerListTemp[position])//添加页卡
            return this.viewPagerListTemp[position]

        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }
    }

    /**
     * Fills up to four fixed avatar slots in list order, using the teacher head image as the
     * fallback, and hides slots that have no member.
     */
    private fun initMember(list: ArrayList<GroupMemberInfo>) {
        when {
            // Also covers five or more members, of whom only the first four appear.
            list.size >= 4 -> {
                (findViewById(R.id.image_1) as CircleImageView).displayUrl(list[0].avatar_thumb, R.mipmap.ic_teacher_head)
                (findViewById(R.id.image_2) as CircleImageView).displayUrl(list[1].avatar_thumb, R.mipmap.ic_teacher_head)
                (findViewById(R.id.image_3) as CircleImageView).displayUrl(list[2].avatar_thumb, R.mipmap.ic_teacher_head)
                (findViewById(R.id.image_4) as CircleImageView).displayUrl(list[3].avatar_thumb, R.mipmap.ic_teacher_head)
            }
            list.size == 3 -> {
                (findViewById(R.id.image_1) as CircleImageView).displayUrl(list[0].avatar_thumb, R.mipmap.ic_teacher_head)
                (findViewById(R.id.image_2) as CircleImageView).displayUrl(list[1].avatar_thumb, R.mipmap.ic_teacher_head)
                (findViewById(R.id.image_3) as CircleImageView).displayUrl(list[2].avatar_thumb, R.mipmap.ic_teacher_head)
                (findViewById(R.id.image_4) as CircleImageView).visibility = View.GONE
            }
            list.size == 2 -> {
                (findViewById(R.id.image_1) as CircleImageView).displayUrl(list[0].avatar_thumb, R.mipmap.ic_teacher_head)
                (findViewById(R.id.image_2) as CircleImageView).displayUrl(list[1].avatar_thumb, R.mipmap.ic_teacher_head)
                (findViewById(R.id.image_3) as CircleImageView).visibility = View.GONE
                (findViewById(R.id.image_4) as CircleImageView).visibility = View.GONE
            }
            list.size == 1 -> {
                (findViewById(R.id.image_1) as CircleImageView).displayUrl(list[0].avatar_thumb, R.mipmap.ic_teacher_head)
                (findViewById(R.id.image_2) as CircleImageView).visibility = View.GONE
                (findViewById(R.id.image_3) as CircleImageView).visibility = View.GONE
                (findViewById(R.id.image_4) as CircleImageView).visibility = View.GONE
            }
            else -> {
                (findViewById(R.id.image_1) as CircleImageView).visibility = View.GONE
                (findViewById(R.id.image_2) as CircleImageView).visibility = View.GONE
                (findViewById(R.id.image_3) as CircleImageView).visibility = View.GONE
                (findViewById(R.id.image_4) as CircleImageView).visibility = View.GONE
            }
        }
    }
}
