/*
 * Lists the signed-in user's courses in tabs, with three pages for company accounts and two for
 * other accounts. onCreate builds the pager with one page, then initTabs sets the page count from
 * the account type, rebuilds the tabs and calls refreshCourses, which reloads the lists when a
 * shared static flag asks for it. The adapter creates fragments lazily and gives each the shared
 * count listener, which rewrites a tab title when a fragment reports a count. Tab titles start
 * from counts stored in preferences for each user and course type.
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

import com.callato.caibeitv.fragment.UserCourseFragment;
import com.callato.caibeitv.fragment.UsermajorFragment;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.PreferenceUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.gartaria.caibeitv.R;

/**
 * 用户的课程列表
 */

public class UserCourseActivity extends BaseOneActivity {
    /**
     * Prefix of the preference keys, followed by the course type and the user id; for example,
     * type 1 for user 42 gives user_course142.
     */
    private static final String USER_COURSE_KEY = "user_course";

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private UserCourseFragment courseFragment;
    private UserCourseFragment companyCourseFragment;
    private UsermajorFragment majorFragment;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Type 1 goes to tab 0 with two pages and to tab 2 otherwise; type 2 goes to tab 2 with two
     * pages and to tab 0 otherwise; any other type goes to tab 1. This follows how getItem assigns
     * course types to positions.
     */
    private UserCourseFragment.CourseCountListener courseTabListener = new UserCourseFragment.CourseCountListener() {
        @Override
        public void showCount(String title, int pos) {
            // pos is the course type; map it to the tab that shows that list
            int tabIndex = 0;
            if (pos == 1) {
                if (pagerAdapter.getCount() != 2) {
                    tabIndex = 2;
                }
            } else if (pos != 2) {
                tabIndex = 1;
            } else if (pagerAdapter.getCount() == 2) {
                tabIndex = 2;
            }
            tabLayout.getTabAt(tabIndex).setText(title);
        }
    };

    private void initTabs() {
        // Signed-out users keep the single page built in initViews, and no refresh runs.
        if (UserAccout.isLogin()) {
            PreferenceUtils.sharePreference().getInt(USER_COURSE_KEY + "1" + UserAccout.getUserId(), 0);

            if (UserAccout.isCompany()) {
                // notifyDataSetChanged makes the pager read getCount again, and the tabs are set
                // up again so there is one tab per page, titled by getPageTitle.
                pagerAdapter.setPageCount(3);
                pagerAdapter.notifyDataSetChanged();
                tabLayout.setupWithViewPager(viewPager);
            } else {
                pagerAdapter.setPageCount(2);
                pagerAdapter.notifyDataSetChanged();
                tabLayout.setupWithViewPager(viewPager);
            }
            // Runs right after the page count is set; fragments the pager has not built yet are
            // null and are skipped.
            refreshCourses();
        }
    }

    /**
     * 刷新课程列表
     */
    private void refreshCourses() {
        // The flag is cleared before reloading, so one setting gives one reload.
        if (Constant.isNeedRefreshMyCourse) {
            Constant.isNeedRefreshMyCourse = false;
            if (companyCourseFragment != null) {
                companyCourseFragment.loadIfLoggedIn();
            }

            if (courseFragment != null) {
                courseFragment.loadIfLoggedIn();
            }

        }
    }


    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tab_user_course);

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        // With at most three pages, a limit of 3 keeps every built page loaded, so switching tabs
        // does not destroy their views.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_course);

        initViews();
        // Order matters: initTabs changes the adapter's page count, so the adapter must already be
        // set.
        initTabs();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserCourseActivity.class));
    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Starts at 1, so only the first page exists until initTabs runs.
         */
        int pageCount = 1;

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void setPageCount(int count) {
            pageCount = count;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // The course type depends on pageCount when the fragment is first built: with
                    // two pages the first tab lists type 1, otherwise type 2. The fragment keeps
                    // that type afterwards.
                    if (courseFragment == null) {
                        courseFragment = new UserCourseFragment();
                        if (pageCount == 2) {
                            courseFragment.setCourseType(1);
                        } else {
                            courseFragment.setCourseType(2);
                        }
                        courseFragment.setCountListener(courseTabListener);
                    }
                    fragment = courseFragment;
                    break;
                case 1:
                    // The major list shares the count listener through setTitleChangeListener, so
                    // its count also passes through the tab mapping above.
                    if (majorFragment == null) {
                        majorFragment = new UsermajorFragment();
                        majorFragment.setTitleChangeListener(courseTabListener);
                    }
                    fragment = majorFragment;
                    break;
                case 2:
                    // Only reached with three pages; this page lists type 1.
                    if (companyCourseFragment == null) {
                        companyCourseFragment = new UserCourseFragment();
                        companyCourseFragment.setCourseType(1);
                        companyCourseFragment.setCountListener(courseTabListener);
                    }
                    fragment = companyCourseFragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String name = null;
            switch (position) {
                case 0:
                    // Titles use the count saved under the key for the page's type, defaulting to
                    // 0. For example, with two pages and a stored 5 for type 1, the title is
                    // open_course formatted with 5. The major tab reads the key that has 100 in
                    // place of the type.
                    if (pageCount == 2) {
                        int countCourse = PreferenceUtils.sharePreference().getInt(USER_COURSE_KEY + "1" + UserAccout.getUserId(), 0);
                        name = getString(R.string.open_course, countCourse);
                    } else {
                        int ECountCourse = PreferenceUtils.sharePreference().getInt(USER_COURSE_KEY + "2" + UserAccout.getUserId(), 0);
                        name = getString(R.string.company_course_num, ECountCourse);
                    }

                    break;
                case 1:
                    int majorCount = PreferenceUtils.sharePreference().getInt(USER_COURSE_KEY + "100" + UserAccout.getUserId(), 0);
                    name = getString(R.string.my_major, majorCount);
                    break;
                case 2:
                    int countCourse = PreferenceUtils.sharePreference().getInt(USER_COURSE_KEY + "1" + UserAccout.getUserId(), 0);
                    name = getString(R.string.open_course, countCourse);
                    break;
                default:
                    break;
            }
            // Null for any position outside 0 to 2.
            return name;
        }
    }
}
