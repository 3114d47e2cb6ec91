/*
 * Shows one training group's questionnaire data on two swipeable tabs: submissions first, analysis
 * second. The group and questionnaire ids come in as intent extras, normally set by launch, and
 * are handed to both tab fragments. A QuillView can also be hooked up so that its video goes full
 * screen over the page in landscape, then returns to portrait.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import android.view.ViewGroup

import com.gartaria.caibeitv.R
import com.callato.caibeitv.fragment.TgQuestionAnalysisFragment
import com.callato.caibeitv.fragment.TgSubmitDataFragment
import com.callato.caibeitv.ui.view.QuillView
import kotlinx.android.synthetic.main.activity_examination_list.*

/**
 * 训练组-组问题数据
 */
class TrainingGroupQuestionDataActivity : BaseActivity() {
	
	private var groupId = ""
	private var questionnaireId = ""
	private var adapter: MyAdapter? = null
	
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The ids are read before the adapter is built, because getItem passes them to each page's
		// fragment.
		groupId = intent.getStringExtra(GROUP_ID)
		questionnaireId = intent.getStringExtra(QUESTION_ID)
		setContentView(R.layout.activity_examination_list)
		
		title_txt.text = "问卷数据"
		
		val manager = supportFragmentManager
		adapter = MyAdapter(manager)
		viewpager.adapter = adapter
		
		// The tab titles come from getPageTitle, and the true flag rebuilds the tabs whenever the
		// adapter's data changes.
		tab_layout.setupWithViewPager(viewpager, true)
	}
	
	fun setQuillVideoViewCallBack(view: QuillView) {
		view.setVideoFullScreenCallBack(object : QuillView.OnFullScreenListener {
			override fun onEnterFullScreen(view: View) {
				layout_fullscreen.visibility = View.VISIBLE
				// The video view is moved into the full-screen container and sized to fill it.
				layout_fullscreen.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
				requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
			}
			
			override fun onExitFullScreen(view: View) {
				layout_fullscreen.visibility = View.GONE
				// Emptying the container removes the video view, so the next full-screen entry can
				// add it again.
				layout_fullscreen.removeAllViews()
				requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
			}
		})
	}
	
	private inner class MyAdapter internal constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {
		private val titles = arrayOf("问卷提交", "数据分析")
		
		/**
		 * Position 0 gives the submit fragment. With a count of 2, only position 1 reaches the
		 * analysis fragment.
		 */
		override fun getItem(position: Int): Fragment =
				if (position == 0) TgSubmitDataFragment.newInstance(groupId, questionnaireId) else TgQuestionAnalysisFragment.newInstance(groupId, questionnaireId)
		
		override fun getCount(): Int = 2
		
		/**
		 * The titles array has exactly getCount entries, so each valid position has a title.
		 */
		override fun getPageTitle(position: Int): CharSequence = titles[position]
	}
	
	companion object {
		const val GROUP_ID = "group_id"
		const val QUESTION_ID = "question_id"
		
		@JvmStatic
		fun launch(context: Context, groupId: String, questionId: String) {
			val intent = Intent(context, TrainingGroupQuestionDataActivity::class.java)
			intent.putExtra(GROUP_ID, groupId)
			intent.putExtra(QUESTION_ID, questionId)
			context.startActivity(intent)
		}
	}
	
}
