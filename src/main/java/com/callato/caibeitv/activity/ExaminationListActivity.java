/*
 * Shows exam and questionnaire lists as tabs, each an ExaminationListFragment created with a type
 * code and the footprint flag taken from the launching intent. In single-page mode there is one
 * tab, a fixed title and no tab bar. Per-tab timing events are started and finished in onStart and
 * onStop and on every tab switch, so exactly one tab's event is open while the page is visible.
 */
package com.callato.caibeitv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.fragment.ExaminationListFragment;
import com.gartaria.caibeitv.R;

/**
 * 考试列表
 */

public class ExaminationListActivity extends BaseOneActivity {
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private ExaminationPagerAdapter pagerAdapter;
	private static final String TITLE_KEY = "title";
	private TextView titleText;
	/**
	 * When this extra is true, page info is not set and each fragment receives the flag.
	 */
	private static final String FOOT_PRINT_KEY = "is_foot_print";
	private boolean isFootPrint = false;

	private void initViews() {
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new ExaminationPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
		titleText = (TextView) findViewById(R.id.title_txt);
		String title = getIntent().getStringExtra(TITLE_KEY);
		// A title from the intent is applied only if non-empty; single-page mode below overrides
		// it because it runs later.
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}

		//日志埋点 - 切换考试/问卷Tab
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Closes the previous tab's event before opening the new one; the check stops a
				// reselect of the same page from opening a second event.
				if (currentPage != position) {
					if (position == 0) {
						EventTracker.create("100700010001").finishEvent(ExaminationListActivity.class.getName() + "1");
						EventTracker.create("100600010001").startEvent(ExaminationListActivity.class.getName() + "0");
					} else {
						EventTracker.create("100600010001").finishEvent(ExaminationListActivity.class.getName() + "0");
						EventTracker.create("100700010001").startEvent(ExaminationListActivity.class.getName() + "1");
					}
				}
				currentPage = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		//单页模式：固定标题并隐藏标签栏
		if (MainApplication.getInstance().isSinglePageMode()) {
			titleText.setText("在线考试");
			tabLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts at 0, matching the first tab the pager shows, so the first switch away from it closes
	 * the right event.
	 */
	int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examination_list);
		isFootPrint = getIntent().getBooleanExtra(FOOT_PRINT_KEY, false);
		if (!isFootPrint) {
			setPageInfo("13000000", "enterprise_examquestionnaire");
		}
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reopens the current tab's event whenever the page becomes visible again, pairing with
		// the finish in onStop.
		if (viewPager.getCurrentItem() == 0) {
			EventTracker.create("100600010001").startEvent(ExaminationListActivity.class.getName() + "0");
		} else {
			EventTracker.create("100700010001").startEvent(ExaminationListActivity.class.getName() + "1");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (viewPager.getCurrentItem() == 0) {
			EventTracker.create("100600010001").finishEvent(ExaminationListActivity.class.getName() + "0");
		} else {
			EventTracker.create("100700010001").finishEvent(ExaminationListActivity.class.getName() + "1");
		}
	}

	private class ExaminationPagerAdapter extends FragmentPagerAdapter {
		private String[] titles = new String[]{"考试", "问卷", "我的"};

		public ExaminationPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// One page in single-page mode, otherwise two, so getItem only sees positions 0 and 1,
			// giving type codes 2 and 3.
			return MainApplication.getInstance().isSinglePageMode() ? 1 : 2;
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return ExaminationListFragment.newInstance(2, isFootPrint);
			} else if (position == 1)
				return ExaminationListFragment.newInstance(3, isFootPrint);
			else
				return ExaminationListFragment.newInstance(1, isFootPrint);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

	public static void start(Context context) {
		Intent starter = new Intent(context, ExaminationListActivity.class);
		context.startActivity(starter);
	}

	// 足迹
	public static void startFootPrint(Context context, boolean isFootPrint) {
		Intent starter = new Intent(context, ExaminationListActivity.class);
		starter.putExtra(FOOT_PRINT_KEY, isFootPrint);
		context.startActivity(starter);
	}

	public static void startFootPrintWithTitle(Context context, boolean isFootPrint, String title) {
		Intent starter = new Intent(context, ExaminationListActivity.class);
		starter.putExtra(FOOT_PRINT_KEY, isFootPrint);
		starter.putExtra(TITLE_KEY, title);
		context.startActivity(starter);
	}

	public static void startWithTitle(Context context, String title) {
		Intent starter = new Intent(context, ExaminationListActivity.class);
		starter.putExtra(TITLE_KEY, title);
		context.startActivity(starter);
	}
}
