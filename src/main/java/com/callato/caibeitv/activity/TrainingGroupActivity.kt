/*
 * Shows a two-page list screen for one training group, where the Intent's "type" code picks the
 * header label, the list fragment on both pages, the permission flag and the add action. start
 * packs the type and group id into the Intent, and onCreate reads them before building the
 * adapter, because the inner PagerAdapter reads mType and groupId whenever it creates a page.
 * Tapping either tab label moves the pager, and selecting a page recolors the labels. For the
 * ask-question type, the add button slides in a TrainingGroupActionFragment panel instead of
 * opening another activity; the panel is built on first use, then shown and hidden, and Back hides
 * it before leaving the screen.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View

import com.gartaria.caibeitv.R
import com.callato.caibeitv.fragment.TGVoteListFragment
import com.callato.caibeitv.fragment.TgCourseListFragment
import com.callato.caibeitv.fragment.TgExaminationListFragment
import com.callato.caibeitv.fragment.TgLiveListFragment
import com.callato.caibeitv.fragment.TgQuestionListFragment
import com.callato.caibeitv.fragment.TgSignListFragment
import com.callato.caibeitv.fragment.TrainingGroupActionFragment
import com.callato.caibeitv.utils.IMConstant
import kotlinx.android.synthetic.main.activity_training_group_view.*

class TrainingGroupActivity : BaseActivity() {
    // Set once in onCreate; its pages depend on mType and groupId at the moment they are created.
    private var pagerAdapter: PagerAdapter? = null

    // A null input_fragment makes the check false, so Back falls through to the normal behavior
    // unless the question panel exists and is visible.
    override fun onBackPressed() {
        if (input_fragment?.isHidden == false){
            hideInputMessageFragment()
        }else{
            super.onBackPressed()
        }
    }

    // Defaults to TYPE_COURSE and is replaced in onCreate by the Intent's "type" extra.
    private var mType:Int = 1
    private var groupId:String = ""
    companion object {

        /**
         * Each type code selects one label, one list fragment, one permission flag and one add
         * action below.
         */
        const val TYPE_COURSE = 1
        const val TYPE_EXAM = 2
        const val TYPE_QUESTIONNAIRE = 3
        const val TYPE_ASK_QUESTION = 4
        const val TYPE_LIVE = 5
        const val TYPE_SIGN = 6
        const val TYPE_VOTE = 7

        private val TG_GROUP_ID = "tg_group_id"
        @JvmStatic
        fun start(context: Context, type: Int, id: String) {
            val intent = Intent(context, TrainingGroupActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra(TG_GROUP_ID, id)
            context.startActivity(intent)
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no "type" extra, the screen behaves as the course list.
        this.mType = intent.getIntExtra("type", TYPE_COURSE)
        // The group id is handed to every page fragment and every add screen.
        this.groupId = intent.getStringExtra(TG_GROUP_ID)
        setContentView(R.layout.activity_training_group_view)
        // A code outside 1 to 7 leaves the label as the layout defines it.
        when (this.mType) {
            TYPE_COURSE -> txt_all.text = "全部课程"
            TYPE_EXAM -> txt_all.text = "全部考试"
            TYPE_QUESTIONNAIRE -> txt_all.text = "全部问卷"
            TYPE_ASK_QUESTION -> txt_all.text = "全部提问"
            TYPE_LIVE -> txt_all.text = "全部直播"
            TYPE_SIGN -> txt_all.text = "全部签到"
            TYPE_VOTE -> txt_all.text = "全部投票"
        }
        pagerAdapter = PagerAdapter(getSupportFragmentManager())
        view_pager.setAdapter(pagerAdapter)
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                
            }

            // Page 0 is the "all" tab and page 1 the "my" tab; the selected label is opaque white
            // and the other is white at alpha 0x80 (128 of 255), about half transparent.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    txt_all.setTextColor(Color.parseColor("#FFFFFF"))
                    txt_my.setTextColor(Color.parseColor("#80ffffff"))
                } else {
                    txt_all.setTextColor(Color.parseColor("#80ffffff"))
                    txt_my.setTextColor(Color.parseColor("#FFFFFF"))
                }
            }

        })

        txt_all.setOnClickListener {
            view_pager.setCurrentItem(0)
        }

        txt_my.setOnClickListener {
            view_pager.setCurrentItem(1)
        }
        // The add button shows only when the flag for the current type is true; for example,
        // TYPE_EXAM with can_add_exam false gives GONE, whatever the other flags are.
        if ((this.mType == TYPE_COURSE && IMConstant.can_add_course) ||
                (this.mType == TYPE_LIVE && IMConstant.can_add_live) ||
                (this.mType == TYPE_QUESTIONNAIRE && IMConstant.can_add_questionnaire) ||
                (this.mType == TYPE_EXAM && IMConstant.can_add_exam) ||
                (this.mType == TYPE_ASK_QUESTION && IMConstant.can_ask_questions) ||
                (this.mType == TYPE_SIGN && IMConstant.can_add_signin) ||
                (this.mType == TYPE_VOTE && IMConstant.can_add_vote)){
            img_add.visibility = View.VISIBLE
        }else{
            img_add.visibility = View.GONE
        }
        // Each type except ask-question opens its own publishing screen with groupId; ask-question
        // opens the in-screen input panel.
        img_add.setOnClickListener {
            if (this.mType == TYPE_COURSE){
                TrainingGroupCourseSendActivity.start(this, groupId)
            }else if (this.mType == TYPE_LIVE){
                TrainingGroupLiveSendActivity.start(this, groupId)
            }else if (this.mType == TYPE_QUESTIONNAIRE){
                TGAddQuestionnairesActivity.start(this, groupId)
            }else if (this.mType == TYPE_EXAM){
                TGAddExamActivity.start(this, groupId)
            }else if (this.mType == TYPE_SIGN){
                PublishSignActivity.launch(this, groupId)
            }else if (this.mType == TYPE_VOTE){
                PublishVoteActivity.start(this, groupId)
            }else if (this.mType == TYPE_ASK_QUESTION){
                showInputMessageFragment()
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        input_fragment?.clear()
    }

    inner class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * The position, 0 for "all" or 1 for "my", is passed to each fragment's newInstance so one
         * class can serve both tabs.
         */
        override fun getCount(): Int = 2

        override fun getItem(position: Int): Fragment {
            return when (mType) {
                TYPE_COURSE ->{
                    TgCourseListFragment.newInstance(position, groupId)
                }
                TYPE_EXAM ->{
                    // Exams and questionnaires share one fragment class; the middle argument, 0
                    // for exams or 1 for questionnaires, tells them apart.
                    TgExaminationListFragment.newInstance(position, 0, groupId)
                }
                TYPE_QUESTIONNAIRE ->{
                    TgExaminationListFragment.newInstance(position, 1, groupId)
                }
                TYPE_ASK_QUESTION ->{
                    TgQuestionListFragment.newInstance(position, groupId)
                }
                TYPE_LIVE ->{
                    TgLiveListFragment.newInstance(position, groupId)
                }
                TYPE_SIGN ->{
                    TgSignListFragment.newInstance(position, groupId)
                }
                TYPE_VOTE ->{
                    TGVoteListFragment.newInstance(position, groupId)
                }
                else ->{
                    TgCourseListFragment.newInstance(position, groupId)
                }
            }
        }

    }

    private var input_fragment: TrainingGroupActionFragment? = null
    // commitAllowingStateLoss lets this run after the activity state is saved without throwing, at
    // the cost that the hide may not survive a state restore.
    fun hideInputMessageFragment() {
        supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom).
                hide(input_fragment).commitAllowingStateLoss()
    }


    fun showInputMessageFragment() {
        // The first call creates the panel in ask-question mode and puts it into
        // fragment_input_message with replace; later calls only show the existing instance.
        if (input_fragment == null) {
            input_fragment = TrainingGroupActionFragment()
            input_fragment?.setIsAskQuestion(true, groupId)
            input_fragment?.setHideInterface(object : TrainingGroupActionFragment.OnHideActionView {
                // With refresh true, every loaded TgQuestionListFragment held by this activity's
                // fragment manager is refreshed (this can include both pager pages); the panel is
                // hidden either way.
                override fun onHideStateChanged(refresh: Boolean) {
                    if (refresh){
                        for (fragment in supportFragmentManager.fragments) {
                            when(fragment){
                                is TgQuestionListFragment -> {
                                    fragment.refresh()
                                }
                            }
                        }
                    }
                    hideInputMessageFragment()
                }
            })
            supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom).
                    replace(R.id.fragment_input_message, input_fragment).commitAllowingStateLoss()
        } else {
            supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom).
                    show(input_fragment).commitAllowingStateLoss()
        }
    }
}
