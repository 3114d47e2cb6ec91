/*
 * Pages a list of Fragment instances in a ViewPager; FragmentStatePagerAdapter saves and destroys
 * off-screen pages.
 */
package com.callato.caibeitv.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class MainPageFragmentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    public MainPageFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragments = fragmentList;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    /**
     * Returns the fragment's current index, or POSITION_NONE once it has left the list, so
     * notifyDataSetChanged drops and re-creates removed pages.
     */
    @Override
    public int getItemPosition(Object object) {
        Fragment fragment = (Fragment) object;
        int position = fragments.indexOf(fragment);
        if (position >= 0) {
            return position;
        } else {
            return POSITION_NONE;
        }
    }
}
