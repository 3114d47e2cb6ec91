// Stand-in for android.support.v4.app.FragmentManager (support library v4): keeps the added
// fragments of an activity (or of a parent fragment), runs transactions and moves each fragment
// through its lifecycle with the host, placing its view into the container id.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    final FragmentActivity mHost;
    final Fragment mParent;
    final ArrayList<Fragment> mAdded = new ArrayList<>();
    final ArrayList<Fragment> mActive = new ArrayList<>();
    final ArrayList<FragmentTransaction> mPending = new ArrayList<>();
    int mCurState = Fragment.INITIALIZING;
    boolean mExecuting;
    boolean mDestroyed;
    private Handler mHandler;

    FragmentManager(FragmentActivity host, Fragment parent) {
        mHost = host;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public boolean executePendingTransactions() {
        return execPendingActions();
    }

    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (f.mContainerId == id) {
                return f;
            }
        }
        for (int i = mActive.size() - 1; i >= 0; i--) {
            Fragment f = mActive.get(i);
            if (f.mContainerId == id) {
                return f;
            }
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        for (int i = mActive.size() - 1; i >= 0; i--) {
            Fragment f = mActive.get(i);
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(mAdded);
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    /**
     * Keeps only the fragment's own onSaveInstanceState bundle; the support class also saves its
     * view hierarchy state and child fragments.
     */
    public Fragment.SavedState saveFragmentInstanceState(Fragment f) {
        if (f.mState <= Fragment.INITIALIZING) {
            return null;
        }
        Bundle state = new Bundle();
        f.onSaveInstanceState(state);
        return state.isEmpty() ? null : new Fragment.SavedState(state);
    }

    /**
     * No check for saved state; the support class throws IllegalStateException on a commit after
     * onSaveInstanceState unless state loss is allowed.
     */
    void enqueue(FragmentTransaction transaction) {
        mPending.add(transaction);
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                execPendingActions();
            }
        });
    }

    boolean execPendingActions() {
        // Re-entry returns false here; the support class throws IllegalStateException when
        // transactions are already executing or when called off the main thread.
        if (mExecuting) {
            return false;
        }
        boolean did = false;
        mExecuting = true;
        try {
            while (!mPending.isEmpty()) {
                FragmentTransaction t = mPending.remove(0);
                t.run();
                did = true;
            }
        } finally {
            mExecuting = false;
        }
        return did;
    }

    /**
     * Runs even inside another transaction by restoring the previous flag; the support class
     * throws IllegalStateException in that case.
     */
    void execNow(FragmentTransaction transaction) {
        execPendingActions();
        boolean was = mExecuting;
        mExecuting = true;
        try {
            transaction.run();
        } finally {
            mExecuting = was;
        }
    }

    void addFragment(Fragment f) {
        if (mAdded.contains(f)) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        if (!mActive.contains(f)) {
            mActive.add(f);
        }
        f.mFragmentManager = this;
        f.mRemoving = false;
        if (!f.mDetached) {
            mAdded.add(f);
            f.mAdded = true;
        }
        moveToState(f, targetState(f));
    }

    void removeFragment(Fragment f) {
        mAdded.remove(f);
        f.mAdded = false;
        f.mRemoving = true;
        moveToState(f, Fragment.INITIALIZING);
        mActive.remove(f);
        f.mFragmentManager = null;
    }

    void hideFragment(Fragment f) {
        if (!f.mHidden) {
            f.mHidden = true;
            if (f.mView != null) {
                f.mView.setVisibility(View.GONE);
            }
            f.onHiddenChanged(true);
        }
    }

    void showFragment(Fragment f) {
        if (f.mHidden) {
            f.mHidden = false;
            if (f.mView != null) {
                f.mView.setVisibility(View.VISIBLE);
            }
            f.onHiddenChanged(false);
        }
    }

    void detachFragment(Fragment f) {
        if (!f.mDetached) {
            f.mDetached = true;
            mAdded.remove(f);
            f.mAdded = false;
            moveToState(f, targetState(f));
        }
    }

    void attachFragment(Fragment f) {
        if (f.mDetached) {
            f.mDetached = false;
            if (!mAdded.contains(f)) {
                mAdded.add(f);
                f.mAdded = true;
            }
            if (!mActive.contains(f)) {
                mActive.add(f);
            }
            moveToState(f, targetState(f));
        }
    }

    private int targetState(Fragment f) {
        if (f.mRemoving) {
            return Fragment.INITIALIZING;
        }
        if (f.mDetached) {
            return Math.min(mCurState, Fragment.CREATED);
        }
        return mCurState;
    }

    void moveAllTo(int state) {
        mCurState = state;
        if (state == Fragment.INITIALIZING) {
            mDestroyed = true;
        }
        for (Fragment f : new ArrayList<>(mActive)) {
            moveToState(f, targetState(f));
        }
    }

    void dispatch(int state) {
        execPendingActions();
        moveAllTo(state);
    }

    private void moveChildren(Fragment f, int state) {
        if (f.mChildFragmentManager != null) {
            f.mChildFragmentManager.dispatch(state);
        }
    }

    private ViewGroup findContainer(Fragment f) {
        View v;
        if (mParent != null) {
            v = mParent.mView != null ? mParent.mView.findViewById(f.mContainerId) : null;
        } else {
            v = mHost.findViewById(f.mContainerId);
        }
        if (!(v instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                    + " for fragment " + f);
        }
        return (ViewGroup) v;
    }

    void moveToState(Fragment f, int newState) {
        while (f.mState < newState) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.mHost = mHost;
                    f.mParentFragment = mParent;
                    f.mFragmentManager = this;
                    f.onAttach((Context) mHost);
                    f.onCreate(f.mSavedFragmentState);
                    f.mState = Fragment.CREATED;
                    moveChildren(f, Fragment.CREATED);
                    break;
                case Fragment.CREATED:
                    ViewGroup container = f.mContainerId != 0 ? findContainer(f) : null;
                    f.mContainer = container;
                    View view = f.onCreateView(f.getLayoutInflater(), container, f.mSavedFragmentState);
                    f.mView = view;
                    if (view != null) {
                        if (container != null) {
                            container.addView(view);
                        }
                        if (f.mHidden) {
                            view.setVisibility(View.GONE);
                        }
                        f.onViewCreated(view, f.mSavedFragmentState);
                    }
                    f.onActivityCreated(f.mSavedFragmentState);
                    f.mSavedFragmentState = null;
                    f.mState = Fragment.ACTIVITY_CREATED;
                    moveChildren(f, Fragment.ACTIVITY_CREATED);
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onStart();
                    f.mState = Fragment.STARTED;
                    moveChildren(f, Fragment.STARTED);
                    break;
                default:
                    f.onResume();
                    f.mState = Fragment.RESUMED;
                    moveChildren(f, Fragment.RESUMED);
                    break;
            }
        }
        while (f.mState > newState) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    moveChildren(f, Fragment.STARTED);
                    f.onPause();
                    f.mState = Fragment.STARTED;
                    break;
                case Fragment.STARTED:
                    moveChildren(f, Fragment.ACTIVITY_CREATED);
                    f.onStop();
                    f.mState = Fragment.ACTIVITY_CREATED;
                    break;
                case Fragment.ACTIVITY_CREATED:
                    moveChildren(f, Fragment.CREATED);
                    f.onDestroyView();
                    if (f.mView != null && f.mContainer != null) {
                        f.mContainer.removeView(f.mView);
                    }
                    f.mView = null;
                    f.mContainer = null;
                    f.mState = Fragment.CREATED;
                    break;
                default:
                    moveChildren(f, Fragment.INITIALIZING);
                    f.onDestroy();
                    f.onDetach();
                    f.mState = Fragment.INITIALIZING;
                    f.mHost = null;
                    f.mParentFragment = null;
                    f.mChildFragmentManager = null;
                    break;
            }
        }
    }

    void dispatchLowMemory() {
        for (Fragment f : new ArrayList<>(mAdded)) {
            f.onLowMemory();
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.dispatchLowMemory();
            }
        }
    }
}
