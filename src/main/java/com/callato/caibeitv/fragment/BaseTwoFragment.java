/*
 * Wraps a subclass layout in the same loading, content, no-network and no-data frame, but defers
 * the first data load until the fragment is both visible and has a view. The frame is built once
 * in onCreateView and cached, and onCreate and onDestroy both call resetState, so firstLoad,
 * loaded, cachedView and reuseView start fresh. Visibility arrives by two paths: onViewCreated
 * handles a hint that was already true before any view existed, and setUserVisibleHint handles
 * later changes once cachedView is set. loaded records an outstanding visible notification, so
 * onUserVisibilityChanged(false) only follows a true. Setup hooks run in onActivityCreated, after
 * the views are looked up.
 */
package com.callato.caibeitv.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartaria.caibeitv.R;

/**
 * 有加载动画，加载失败，加载无数据提示的Fragment
 *
 */
public class BaseTwoFragment extends BaseFragment implements View.OnClickListener {

    protected Context       context;
    protected       View        contentLayout;
    protected       LinearLayout noNetLayout;
    private         ProgressBar   progressBar;
    private         LinearLayout  progressLayout; // 显示加载进度布局
    private         LinearLayout  noDataLayout;   // 加载数据为空的布局
    private         ImageView     noDataImage;
    private         TextView      noDataText;
    /**
     * True until loadFirstTime has run; reset in onCreate and onDestroy.
     */
    public          boolean       firstLoad;      // 是否第一次加载
    /**
     * Set on each visible notification and cleared on the matching hidden one; isDataLoaded
     * returns it.
     */
    private         boolean       loaded;         // 当前Fragment是否显示
    /**
     * The first view seen in onViewCreated; while it is null, setUserVisibleHint only records the
     * hint.
     */
    private         View          cachedView;     // 缓存Fragment view
    /**
     * resetState sets it to true.
     */
    private boolean reuseView; // 是否重用缓存View
    public  boolean isShown;
    private View rootView; // 缓存Fragment view

    /**
     * 设置无数据时提示图片、文字
     *
     * @param imgResId 图片资源ID
     * @param text     提示文字
     */
    protected void setEmptyView(int imgResId, String text) {
        // The null checks make this a no-op before onCreateView; a non-positive id or empty text
        // keeps the layout defaults.
        if (imgResId > 0 && noDataImage!=null) {
            noDataImage.setImageResource(imgResId);
        }

        if (!TextUtils.isEmpty(text)&&noDataText!=null) {
            noDataText.setText(text);
        }
    }

    /**
     * 设置view是否重用
     *
     * @param reuseView 标记是否重用缓存view
     */
    protected void setReuseView(boolean reuseView) {
        this.reuseView = reuseView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so each hook can reach the looked-up views.
        initArguments();
        initViews();
        initNoNetClick();
        initEvents();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_no_net) {
            retryLoad();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts each lifecycle with the first-load path armed.
        this.resetState();
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built once; later calls return the cached root.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_base_one, container, false);

            FrameLayout contentContainer = rootView.findViewById(R.id.fl_container);
            noNetLayout = rootView.findViewById(R.id.ll_no_net);
            progressLayout = (LinearLayout) rootView.findViewById(R.id.ll_progress);
            noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
            noDataImage = (ImageView) rootView.findViewById(R.id.iv_no_data_img);
            noDataText = (TextView) rootView.findViewById(R.id.tv_no_data_text);
            progressBar = (ProgressBar) rootView.findViewById(R.id.pb_progress);

            // Content starts hidden, and a show method reveals it.
            if (contentLayout == null) {
                contentLayout = View.inflate(getActivity(), getLayoutId(), null);
                contentLayout.setVisibility(View.GONE);
            }

            // A view can have only one parent, so a content view still attached elsewhere is
            // detached before being added.
            ViewGroup parent = (ViewGroup) contentLayout.getParent();
            if (parent != null) {
                parent.removeView(contentLayout);
            }
            contentContainer.addView(contentLayout);

            // Hook runs once the content sits in the container, before the root is returned.
            onContentViewAdded();
            ViewGroup parent2 = (ViewGroup) rootView.getParent();
            if (parent2 != null) {
                parent2.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the instance is created again, firstLoad is true and cachedView null, so the first
        // load runs again.
        this.resetState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Only the first view runs this block.
        if (this.cachedView == null) {
            this.cachedView = view;
            // 如果 getUserVisibleHint() 返回 true，则会在 onViewCreated 前先把 setUserVisibleHint() 调用了，
            // 从而导致首次进入界面的 setUserVisibleHint() 里面的数据没有加载
            if (getUserVisibleHint()) {
                // E.g. for the page shown first, a true hint came while cachedView was null and
                // setUserVisibleHint returned early; here loadFirstTime runs, firstLoad becomes
                // false, then the visible notification follows.
                if (this.firstLoad) {
                    loadFirstTime();
                    this.firstLoad = false;
                }
                onUserVisibilityChanged(true);
                this.loaded = true;
            }
        }

        // 复用缓存view
        if (this.reuseView && this.cachedView != null) {
            // With reuseView, which resetState sets true, super receives the cached first view
            // instead of the new one.
            view = this.cachedView;
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints before any view are only recorded by super; onViewCreated acts on them later.
        if (this.cachedView == null) {
            return;
        }

        // The first true hint after the view exists runs the initial load; firstLoad then stays
        // false until resetState.
        if (this.firstLoad && isVisibleToUser) {
            loadFirstTime();
            this.firstLoad = false;
        }
        // Every true hint notifies visible, even when already visible, but a false hint notifies
        // only after a true; e.g. hints true, true, false give callbacks true, true, false, and
        // hints false, false give none.
        if (isVisibleToUser) {
            onUserVisibilityChanged(true);
            this.loaded = true;
        } else {
            if (this.loaded) {
                this.loaded = false;
                onUserVisibilityChanged(false);
            }
        }
    }

    protected boolean isDataLoaded() {
        return this.loaded;
    }

    /**
     * 第一次加载数据
     */
    protected void loadFirstTime() {
        // Shows the spinner before loadData so a quick result can replace it.
        showLoading();
        loadData();
    }

    /**
     * 重新加载，默认只显示加载进度
     */
    protected void retryLoad() {
        // Subclasses override to reload; by default the spinner stays until a show method runs.
        showLoading();
    }

    /**
     * 用户可见性变化
     *
     * @param visible 是否可见
     */
    protected void onUserVisibilityChanged(boolean visible) {
    }

    /**
     * 重置界面状态，便于重建 Fragment
     */
    private void resetState() {
        // Rearms the first load, clears the visible flag and cached view, and turns view reuse
        // back on.
        this.firstLoad = true;
        this.loaded = false;
        this.cachedView = null;
        this.reuseView = true;
    }

    /**
     * 显示加载成功布局
     */
    protected void showContent() {
        // Same one-panel switching as the other frame, but null checks make each call a no-op
        // before onCreateView.
        if (noNetLayout != null && noNetLayout.getVisibility() == View.VISIBLE) {
            noNetLayout.setVisibility(View.GONE);
        }
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
        if (noDataLayout != null && noDataLayout.getVisibility() == View.VISIBLE) {
            noDataLayout.setVisibility(View.GONE);
        }
        if (contentLayout != null && contentLayout.getVisibility() != View.VISIBLE) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void showNoNet() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
        if (contentLayout != null && contentLayout.getVisibility() == View.VISIBLE) {
            contentLayout.setVisibility(View.GONE);
        }
        if (noDataLayout != null && noDataLayout.getVisibility() == View.VISIBLE) {
            noDataLayout.setVisibility(View.GONE);
        }
        if (noNetLayout != null && noNetLayout.getVisibility() != View.VISIBLE) {
            noNetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示加载进度
     */
    protected void showLoading() {
        if (noNetLayout != null && noNetLayout.getVisibility() == View.VISIBLE) {
            noNetLayout.setVisibility(View.GONE);
        }
        // Checks GONE rather than VISIBLE, so a progress bar left INVISIBLE stays hidden.
        if (progressBar != null && progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (contentLayout != null && contentLayout.getVisibility() == View.VISIBLE) {
            contentLayout.setVisibility(View.GONE);
        }
        if (noDataLayout != null && noDataLayout.getVisibility() == View.VISIBLE) {
            noDataLayout.setVisibility(View.GONE);
        }
        if (progressLayout != null && progressLayout.getVisibility() != View.VISIBLE) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示加载数据为空
     */
    protected void showNoData() {
        if (noNetLayout != null && noNetLayout.getVisibility() == View.VISIBLE) {
            noNetLayout.setVisibility(View.GONE);
        }
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        if (progressBar != null && progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
        if (contentLayout != null && contentLayout.getVisibility() == View.VISIBLE) {
            contentLayout.setVisibility(View.GONE);
        }
        if (noDataLayout != null && noDataLayout.getVisibility() != View.VISIBLE) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 无网络点击事件监听
     */
    private void initNoNetClick() {
        // Has no null check, so it relies on onActivityCreated coming after onCreateView.
        noNetLayout.setOnClickListener(this);
    }

    protected void initViews() {

    }

    /**
     * onCreateView inflates whatever id this returns as the content.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected void initEvents() {

    }

    /**
     * Called by loadFirstTime after loading shows; the default does nothing, so the loading panel
     * stays.
     */
    public void loadData() {

    }

    /**
     * Called when the open tab is tapped again; a tab that reacts (e.g. scrolls to top) overrides
     * it.
     */
    public void onTabReselected() {
    }

    protected void initArguments() {
    }

    /**
     * Called once the content view is in the container, before onCreateView returns.
     */
    protected void onContentViewAdded() {

    }
}
