/*
 * Shows a company live page whose content is a single CompanyLiveFragment inside a ViewPager, with
 * the tab strip hidden. The static start methods put an optional footprint flag and title into the
 * launching intent. onCreate reads the flag, and that flag decides both whether page info is
 * reported and which fragment type the first page gets. onResume decides whether the apply button
 * is shown, and the fragments the adapter creates are kept in activity fields so onActivityResult
 * can pass results on to them.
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

import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.LiveTypeRequest;
import com.callato.caibeitv.fragment.CompanyLiveFragment;
import com.callato.caibeitv.utils.UserAccout;
import com.gartaria.caibeitv.R;

/**
 * 公司直播二级页面
 *
 */
public class CompanyLiveActivity extends BaseOneActivity {

    /**
     * Intent extra keys shared by the start methods, onCreate and initViews. A missing flag reads
     * as false, and a missing or empty title leaves the layout's own title text in place.
     */
    private static final String EXTRA_IS_FOOTPRINT = "isFootprint";
    private static final String EXTRA_TITLE = "title";

    // region :views
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CompanyLiveFragment allFragment;
    private CompanyLiveFragment footprintFragment;
    private TextView applyButton;
    private TextView titleView;
    // endregion

    private boolean isFootprint = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, CompanyLiveActivity.class);
        context.startActivity(intent);
    }

    public static void startWithFootprint(Context context, boolean isFootprint){
        Intent intent = new Intent(context, CompanyLiveActivity.class);
        intent.putExtra(EXTRA_IS_FOOTPRINT, isFootprint);
        context.startActivity(intent);
    }

    public static void startWithFootprintAndTitle(Context context, boolean isFootprint, String title){
        Intent intent = new Intent(context, CompanyLiveActivity.class);
        intent.putExtra(EXTRA_IS_FOOTPRINT, isFootprint);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    public static void startWithTitle(Context context, String title) {
        Intent intent = new Intent(context, CompanyLiveActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_live);
        // The flag must be read before initViews attaches the adapter, because the adapter checks
        // it when it first builds page 0.
        isFootprint = getIntent().getBooleanExtra(EXTRA_IS_FOOTPRINT, false);
        //上报数据
        if (!isFootprint){
            // Page info is reported only for the plain company entry; footprint launches skip it.
            setPageInfo("13000000", "enterprise_livebroadcast");
        }
        initViews();
    }

    private void initViews(){
        applyButton = (TextView)findViewById(R.id.tv_start_apply);

        tabLayout = (TabLayout)findViewById(R.id.tab_layout);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        // The adapter is set before setupWithViewPager so the hidden tab layout can take its page
        // titles from it.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplyLiveActivity.start(CompanyLiveActivity.this);
            }
        });
        tabLayout.setVisibility(View.GONE);
        tabLayout.setupWithViewPager(viewPager);

        LiveTypeRequest liveTypeRequest = new LiveTypeRequest() {

            @Override
            public void onGetSuc() {

            }

            @Override
            public void onGetFailure(String message) {

            }
        };

        HttpManager.getInstance().get(liveTypeRequest);

        titleView = (TextView) findViewById(R.id.title);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    protected void onResume() {
        // Visibility is checked again on every resume, so a change made while another screen was
        // in front shows up on return.
        super.onResume();
        //根据用户申请状态显示
        if(UserAccout.isCanLiveCompany()){
            applyButton.setVisibility(View.VISIBLE);
        }else{
            applyButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onStop use the same event id and class name, so each start is paired with
        // the finish in the following onStop.
        EventTracker.create("100500010001").startEvent(CompanyLiveActivity.class.getName());
    }

    @Override
    protected void onStop() {
        super.onStop();

        EventTracker.create("100500010001").finishEvent(CompanyLiveActivity.class.getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only fragments the adapter has already built receive the result; a null field means that
        // page was never created.
        if (allFragment != null){
            allFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (footprintFragment != null){
            footprintFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private class TabPagerAdapter extends FragmentPagerAdapter{

        /**
         * Only the first title is ever requested, since getCount reports a single page.
         */
        private String[] titles = {"全部", "我的"};

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Page 0 is built once and cached: footprint mode gives TYPE_FOOTPRINT and otherwise
            // TYPE_COMPANY, so startWithFootprint(ctx, true) shows a footprint list. The
            // TYPE_COMPANY_MINE branch is never requested while the count is one.
            if (pos == 0){
                if (allFragment == null){
                    if (isFootprint){
                        allFragment = CompanyLiveFragment.newInstance(CompanyLiveFragment.TYPE_FOOTPRINT);
                    }else {
                        allFragment = CompanyLiveFragment.newInstance(CompanyLiveFragment.TYPE_COMPANY);
                    }
                }
                return allFragment;
            }else{
                if (footprintFragment == null){
                    footprintFragment = CompanyLiveFragment.newInstance(CompanyLiveFragment.TYPE_COMPANY_MINE);
                }
                return footprintFragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return titles[pos];
        }

        @Override
        public int getCount() {
            // Exposing one page matches the tab strip being hidden in initViews.
            return 1;
        }
    }
}
