// Stand-in for android.support.v4.app.FragmentStatePagerAdapter (support library v4): each page is
// a fragment; pages that leave the pager are removed and their saved state kept for their return.
package android.support.v4.app;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class FragmentStatePagerAdapter extends FragmentPagerBase {
    private final ArrayList<Fragment.SavedState> mSavedState = new ArrayList<>();
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public FragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mFragments.size() > position) {
            Fragment f = mFragments.get(position);
            if (f != null) {
                return f;
            }
        }
        Fragment fragment = getItem(position);
        if (mSavedState.size() > position) {
            Fragment.SavedState fss = mSavedState.get(position);
            if (fss != null) {
                fragment.setInitialSavedState(fss);
            }
        }
        while (mFragments.size() <= position) {
            mFragments.add(null);
        }
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        mFragments.set(position, fragment);
        transaction().add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        while (mSavedState.size() <= position) {
            mSavedState.add(null);
        }
        mSavedState.set(position, fragment.isAdded() ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
        if (position < mFragments.size()) {
            mFragments.set(position, null);
        }
        transaction().remove(fragment);
    }

    /**
     * Unlike the library, which also stores each live fragment in the bundle and restores it, only
     * the saved states of removed pages are written here, under "s" plus the position.
     * restoreState rebuilds only that list and leaves the live fragment list as it is.
     */
    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();
        for (int i = 0; i < mSavedState.size(); i++) {
            Fragment.SavedState fss = mSavedState.get(i);
            if (fss != null) {
                state.putBundle("s" + i, fss.mState);
            }
        }
        return state.isEmpty() ? null : state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            mSavedState.clear();
            for (String key : bundle.keySet()) {
                if (key.startsWith("s")) {
                    int index = Integer.parseInt(key.substring(1));
                    while (mSavedState.size() <= index) {
                        mSavedState.add(null);
                    }
                    mSavedState.set(index, new Fragment.SavedState(bundle.getBundle(key)));
                }
            }
        }
    }
}
