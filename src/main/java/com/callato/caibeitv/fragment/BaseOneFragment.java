/*
 * Wraps a subclass layout in a shared frame that shows exactly one of four panels: loading,
 * content, no network or no data. The frame is inflated once and cached, so later onCreateView
 * calls return the same hierarchy after detaching it from its old parent. On the first inflation
 * the subclass content is added, initArguments and initViews run, the loading panel shows and
 * loadData is called. Every user-visible hint of true calls onUserVisible, which loads again by
 * default, and false calls onUserInvisible. Tapping the no-network panel calls retryLoad, and the
 * frame stays on loading until a show method runs.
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
public abstract class BaseOneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach.
     */
    protected Context       context;

    protected View      contentLayout;

    private ProgressBar progressBar;
    private LinearLayout progressLayout; // 显示加载进度布局
    private LinearLayout noNetLayout;    // 加载错误布局
    private LinearLayout noDataLayout;   // 加载数据为空的布局
    private ImageView    noDataImage;
    private TextView     noDataText;

    /**
     * Kept across view destruction; non-null also marks that first-time setup has already run.
     */
    private View rootView; // 缓存Fragment view

    /**
     * Mirrors the latest hint; set in setUserVisibleHint.
     */
    protected boolean userVisible; //Fragment是否可见
    /**
     * Set once the first inflation finishes and never cleared here.
     */
    protected boolean viewCreated;//view是否创建

    /**
     * 设置无数据时提示图片、文字
     *
     * @param imgResId 图片资源ID
     * @param text     提示文字
     */
    protected void setEmptyView(int imgResId, String text) {
        // Non-positive ids and empty text keep the layout defaults; the views are looked up in
        // onCreateView, so this must run after it.
        if (imgResId > 0) {
            noDataImage.setImageResource(imgResId);
        }

        if (!TextUtils.isEmpty(text)) {
            noDataText.setText(text);
        }
    }

    /**
     * 用户可见然后调用方法
     */
    protected void onUserVisible() {
        // Called for each true hint whether or not onCreateView has run yet; the default simply
        // reloads.
        loadData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView has looked up noNetLayout, which initNoNetClick needs.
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
        // Only taps on the no-network panel are handled; any other view using this listener is
        // ignored.
        if (v.getId() == R.id.ll_no_net) {
            retryLoad();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // First call only; later calls skip all setup and the first load.
        if (rootView == null) {
            // Inflated without a parent; the parent check below detaches it when it comes back.
            rootView = inflater.inflate(R.layout.fragment_base_one, null);

            FrameLayout contentContainer = rootView.findViewById(R.id.fl_container);
            noNetLayout = rootView.findViewById(R.id.ll_no_net);
            progressLayout = rootView.findViewById(R.id.ll_progress);
            noDataLayout = rootView.findViewById(R.id.ll_no_data);
            noDataImage = rootView.findViewById(R.id.iv_no_data_img);
            noDataText = rootView.findViewById(R.id.tv_no_data_text);
            progressBar = rootView.findViewById(R.id.pb_progress);

            // A contentLayout set beforehand is kept and is not added to the container.
            if (contentLayout == null) {
                contentLayout = View.inflate(getActivity(), getLayoutId(), null);
                contentContainer.addView(contentLayout);
            }

            // Arguments are read before views are set up, and loading shows before loadData so a
            // quick result can replace it.
            initArguments();
            initViews();
            showLoading();

            viewCreated = true;
            loadData();
        }

        // Adding a view that still has a parent throws IllegalStateException, so the cached root
        // is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reads the hint back from super, which normally equals the argument.
        if (getUserVisibleHint()) {
            userVisible = true;
            onUserVisible();
        } else {
            userVisible = false;
            onUserInvisible();
        }
    }

    /**
     * 重新加载，默认只显示加载进度
     */
    protected void retryLoad() {
        // Subclasses override to start a real reload; by default the spinner stays until a show
        // method runs.
        showLoading();
    }

    /**
     * 显示加载成功布局
     */
    protected void showContent() {
        // Each show method hides the other panels and shows one, changing a visibility only when
        // it differs; all need onCreateView to have run.
        if (noNetLayout.getVisibility() == View.VISIBLE) {
            noNetLayout.setVisibility(View.GONE);
        }
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
        if (noDataLayout.getVisibility() == View.VISIBLE) {
            noDataLayout.setVisibility(View.GONE);
        }
        if (contentLayout.getVisibility() != View.VISIBLE) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void showNoNet() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
        if (contentLayout.getVisibility() == View.VISIBLE) {
            contentLayout.setVisibility(View.GONE);
        }
        if (noDataLayout.getVisibility() == View.VISIBLE) {
            noDataLayout.setVisibility(View.GONE);
        }
        if (noNetLayout.getVisibility() != View.VISIBLE) {
            noNetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示加载进度
     */
    protected void showLoading() {
        if (noNetLayout.getVisibility() == View.VISIBLE) {
            noNetLayout.setVisibility(View.GONE);
        }
        // Checks GONE rather than VISIBLE, so a progress bar left INVISIBLE stays hidden.
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (contentLayout.getVisibility() == View.VISIBLE) {
            contentLayout.setVisibility(View.GONE);
        }
        if (noDataLayout.getVisibility() == View.VISIBLE) {
            noDataLayout.setVisibility(View.GONE);
        }
        if (progressLayout.getVisibility() != View.VISIBLE) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示加载数据为空
     */
    protected void showNoData() {
        if (noNetLayout.getVisibility() == View.VISIBLE) {
            noNetLayout.setVisibility(View.GONE);
        }
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
        if (contentLayout.getVisibility() == View.VISIBLE) {
            contentLayout.setVisibility(View.GONE);
        }
        if (noDataLayout.getVisibility() != View.VISIBLE) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 无网络点击事件监听
     */
    private void initNoNetClick() {
        noNetLayout.setOnClickListener(this);
    }

    protected void initViews() {

    }

    /**
     * Layout inflated into the content container on the first onCreateView.
     */
    protected abstract int getLayoutId();

    protected void initEvents() {
    }

    /**
     * Runs on first inflation and, by default, on every visible hint; the frame shows loading
     * until a show method is called.
     */
    protected abstract void loadData();

    protected void initArguments() {
    }

    protected void onUserInvisible() {
    }
}
