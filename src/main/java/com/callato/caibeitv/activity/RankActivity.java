/*
 * Shows the course rankings as tabs over a ViewPager. TITLES sets both the page count and the tab
 * labels, and each page is a RankListFragment built from its position.
 */
package com.callato.caibeitv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.callato.caibeitv.fragment.RankListFragment;
import com.gartaria.caibeitv.R;

/**
 * 排行榜: the course rankings, one RankListFragment page per ranking (categories 0, 1 and 2).
 */
public class RankActivity extends BaseActivity {

    /**
     * Order matters: index i is both the tab title and the category passed to
     * RankListFragment.newInstance(i), so reordering changes which list sits under which title.
     */
    private static final int[] TITLES = {R.string.rank_watch, R.string.rank_new_h, R.string.rank_new};

    public static void launch(Context context) {
        context.startActivity(new Intent(context, RankActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.vp_rank);
        // FragmentPagerAdapter calls getItem only for a position whose fragment is not already
        // held by the fragment manager, so each position is built at most once while it is kept.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return RankListFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tab_rank)).setupWithViewPager(pager);
    }
}
