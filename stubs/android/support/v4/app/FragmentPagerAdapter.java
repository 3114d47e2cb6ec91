// Stand-in for android.support.v4.app.FragmentPagerAdapter (support library v4): each page is a
// fragment kept in the FragmentManager; pages that leave the pager are detached, not destroyed.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends FragmentPagerBase {
    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract Fragment getItem(int position);

    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FragmentTransaction transaction = transaction();
        String name = "android:switcher:" + container.getId() + ":" + getItemId(position);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, name);
        }
        if (!isPrimary(fragment)) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        transaction().detach((Fragment) object);
    }
}
