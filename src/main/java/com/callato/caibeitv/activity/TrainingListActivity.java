/*
 * Shows training lists in a tabbed ViewPager and times how long each tab is on screen. onCreate
 * reads the footprint flag, then initViews wires the adapter to the tabs and sets the title. The
 * adapter creates a TrainingListFragment per position and caches it in the activity's fields, and
 * onResume uses these to reload lists when the static shouldRefresh flag is true. onStart, onStop
 * and the page-change listener start and finish tracker events keyed by the class name plus the
 * page index, so the event of the page being left is finished and the one being entered is
 * started.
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
import android.view.ViewGroup;
import android.widget.TextView;

import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.fragment.TrainingListFragment;
import com.gartaria.caibeitv.R;

public class TrainingListActivity extends BaseOneActivity {

    private TrainingListActivity.TrainingPagerAdapter pagerAdapter;

    /**
     * Cached by the adapter's getItem and instantiateItem for position 0, position 1 and any
     * higher position respectively; each stays null until the pager first builds that page.
     */
    private TrainingListFragment firstFragment;
    private TrainingListFragment secondFragment;
    private TrainingListFragment thirdFragment;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView titleView;
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_IS_FOOTPRINT = "is_footprint";
    /**
     * Read and cleared only by onResume, which reloads the cached lists once each time it finds
     * the flag true.
     */
    public static boolean shouldRefresh;

    public static final String FIRST_SHOW_SCANNER_TIPS = "first_show_scanner_tips";

    /**
     * The footprint flag is stored as an extra that onCreate reads back with a default of false.
     */
    public static void start(Context from, Boolean isFromfoot) {
        Intent it = new Intent(from, TrainingListActivity.class);
        it.putExtra(EXTRA_IS_FOOTPRINT, isFromfoot);
        from.startActivity(it);
    }

    public static void start(Context from, Boolean isFromfoot, String title) {
        Intent it = new Intent(from, TrainingListActivity.class);
        it.putExtra(EXTRA_IS_FOOTPRINT, isFromfoot);
        it.putExtra(EXTRA_TITLE, title);
        from.startActivity(it);
    }

    /**
     * Without the footprint extra, onCreate defaults isFootprint to false, so setPageInfo is
     * called.
     */
    public static void start(Context from, String title) {
        Intent it = new Intent(from, TrainingListActivity.class);
        it.putExtra(EXTRA_TITLE, title);
        from.startActivity(it);
    }

    /**
     * Passed to every fragment the adapter creates; when true, onCreate skips setPageInfo.
     */
    private boolean isFootprint = false;

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // The adapter must be on the pager before setupWithViewPager, so the tabs are built from
        // its getCount and page titles.
        pagerAdapter = new TrainingListActivity.TrainingPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);


        titleView = (TextView) findViewById(R.id.title);
        // A missing or empty title leaves the layout's text unchanged.
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Events are swapped only on a real change of page, so selecting the current page
                // again does nothing. Example: moving from page 0 to page 1 finishes the page-0
                // event and starts the page-1 event.
                if (currentPage != position) {
                    if (position == 0) {
                        //培训
                        EventTracker.create("101000010001").finishEvent(self.getClass().getName() + "1");
                        EventTracker.create("100900010001").startEvent(self.getClass().getName() + "0");
                    } else {
                        //活动
                        EventTracker.create("100900010001").finishEvent(self.getClass().getName() + "0");
                        EventTracker.create("101000010001").startEvent(self.getClass().getName() + "1");
                    }
                }
                // Recorded after the check, so the next selection is compared against the page
                // just shown.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Last selected page for the listener; it starts at 0 to match the pager's initial item.
     */
    int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_list);
        isFootprint = getIntent().getBooleanExtra(EXTRA_IS_FOOTPRINT, false);
        if (!isFootprint) {
            setPageInfo("13000000", "enterprise_trainingactivities");
        }
        // Runs after setContentView because initViews looks its views up by id.
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before any reload, so one setting gives one refresh. When the first
        // two fragments exist, the pager animates to page 1 and both lists reload. If the third
        // fragment is also cached, the pager then moves to index 2 and the first list reloads.
        if (shouldRefresh) {
            shouldRefresh = false;
            if (firstFragment != null && secondFragment != null) {
                viewPager.setCurrentItem(1, true);
                firstFragment.showList();
                secondFragment.showList();
            }
            if (thirdFragment != null) {
                viewPager.setCurrentItem(2);
                firstFragment.showList();
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The event that starts depends on the page showing when the activity becomes visible.
        // onStop finishes the event for the page showing when the activity is hidden.
        if(viewPager.getCurrentItem() == 0 ) {
            EventTracker.create("100900010001").startEvent(TrainingListActivity.class.getName() + "0");
        }else{
            EventTracker.create("101000010001").startEvent(TrainingListActivity.class.getName() + "1");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(viewPager.getCurrentItem() == 0 ) {
            EventTracker.create("100900010001").finishEvent(TrainingListActivity.class.getName() + "0");
        }else{
            EventTracker.create("101000010001").finishEvent(TrainingListActivity.class.getName() + "1");
        }
    }



    /**
     * Builds pages lazily and keeps them in the outer fields so the activity can reach them.
     */
    private class TrainingPagerAdapter extends FragmentPagerAdapter {
        /**
         * Tab labels meaning training, activities and mine; getPageTitle indexes this array by
         * position.
         */
        private String[] titles = new String[]{"培训", "活动", "我的"};

        public TrainingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position above 1 falls through to the third fragment.
            if (position == 0) {
                if (firstFragment == null) {
                    firstFragment = TrainingListFragment.newInstance(position, isFootprint);
                }
                return firstFragment;
            } else if (position == 1) {
                if (secondFragment == null) {
                    secondFragment = TrainingListFragment.newInstance(position, isFootprint);
                }
                return secondFragment;
            } else {
                if (thirdFragment == null) {
                    thirdFragment = TrainingListFragment.newInstance(position, isFootprint);
                }
                return thirdFragment;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Restored pages skip getItem, so the cached fields are taken from here as well.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                firstFragment = (TrainingListFragment) fragment;
            } else if (position == 1) {
                secondFragment = (TrainingListFragment) fragment;
            } else {
                thirdFragment = (TrainingListFragment) fragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            // Two pages, so the pager asks getItem and getPageTitle only for positions 0 and 1.
            return 2;
        }
    }
}
