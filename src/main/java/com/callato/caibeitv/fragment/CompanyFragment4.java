/*
 * Shows a company home page as a pull-to-refresh list of mixed item types, and lets the user
 * switch the department whose page is loaded. Start-up fills the list from a per-company cache,
 * then requests fresh data for the departmentId kept in preferences. Each successful load rewrites
 * the list, the stored id and the cache. Tapping the title fetches the department tree and opens a
 * popup with two lists. They share selectedPath, the breadcrumb, and currentChildren, the entries
 * of the level shown; resetSelection rebuilds both, and backTo and enterLevel change them. Picking
 * an entry stores its id, closes the popup with a collapse animation and starts a refresh.
 */
package com.callato.caibeitv.fragment;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.SearchActivity;
import com.callato.caibeitv.database.model.UserInfo;
import com.callato.caibeitv.entity.CompanyBannerBean;
import com.callato.caibeitv.entity.CompanyCourseBean;
import com.callato.caibeitv.entity.CompanyFooterBean;
import com.callato.caibeitv.entity.CompanyIconBean;
import com.callato.caibeitv.entity.CompanyRecommendCategoryBean;
import com.callato.caibeitv.entity.CompanyTeacherBean;
import com.callato.caibeitv.entity.CompanyTemplet4;
import com.callato.caibeitv.entity.CompanyTemplet5;
import com.callato.caibeitv.entity.CompanyTitleBean;
import com.callato.caibeitv.entity.DepartmentPageBean;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.CompanyHomeRequest;
import com.callato.caibeitv.network.request.DepartmentPageListRequest;
import com.callato.caibeitv.provider.CompanyBannerViewBinder;
import com.callato.caibeitv.provider.CompanyCategoryViewBinder;
import com.callato.caibeitv.provider.CompanyCourseBinder;
import com.callato.caibeitv.provider.CompanyFooterViewBinder;
import com.callato.caibeitv.provider.CompanyIconBinder;
import com.callato.caibeitv.provider.CompanyRecommendCategoryBinder;
import com.callato.caibeitv.provider.CompanyTemplet4Binder;
import com.callato.caibeitv.provider.CompanyTemplet5Binder;
import com.callato.caibeitv.provider.CompanyTeacherBinder;
import com.callato.caibeitv.provider.CompanyTitleBinder;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.CacheData;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.PreferenceUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UserAccout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

public class CompanyFragment4 extends BaseFragment implements View.OnClickListener {

    private PullToRefreshRecyclerView refreshView;

    private TextView titleView;
    private ImageView searchIcon;
    private MultiTypeAdapter adapter;

    private static final String CACHE_TAG = "company_cache_tag";
    private List<Object> items = new ArrayList<>();
    private List<Object> pendingItems = new ArrayList<>();

    /**
     * Non-null from showPopup until the window really closes, including during its closing
     * animation. The title click uses this to choose between opening and closing, and onDismiss
     * sets it back to null.
     */
    private DepartmentPopupWindow popupWindow;
    private View topBar;

    /**
     * Empty until read from preferences in onViewCreated. It is sent with both the home-page and
     * the department requests, and is replaced by the id each home-page response returns.
     */
    private String departmentId = "";

    /**
     * Breadcrumb from the top-level department down to the level whose children are listed; its
     * last entry is drawn highlighted in the horizontal list.
     */
    private List<DepartmentPageBean> selectedPath = new ArrayList<>();
    /**
     * Departments shown in the vertical list; each change replaces the whole content rather than
     * merging into it.
     */
    private List<DepartmentPageBean> currentChildren = new ArrayList<>();

    /**
     * Both popup lists are created in showPopup and stay null before the first popup, which
     * notifyDepartmentAdapters checks for.
     */
    private RecyclerView horizontalList = null;
    private RecyclerView verticalList = null;

    /**
     * Static helper that drops a popup below an anchor with the same height handling on every
     * call; showPopup uses it with zero offsets.
     */
    public static void showPopupCompat(PopupWindow window, View anchor,
                                       int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // on API 24+ the popup height has to be limited to the space below the anchor
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // Example: a screen 1920 pixels high and an anchor whose visible part ends at y 200
            // give a popup height of 1720 pixels, so the window ends at the screen edge.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            window.setHeight(height);
            window.showAsDropDown(anchor, xoff, yoff);
        } else {
            window.showAsDropDown(anchor, xoff, yoff);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == searchIcon){
            SearchActivity.start(getActivity());
        }
    }

    /**
     * Static, so it can be set without an instance. When true, initView skips its immediate load
     * and onResume performs a delayed one instead, then clears the flag.
     */
    public static boolean shouldRefresh = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company3, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The key joins the prefix, company id and user id, so each user of each company keeps a
        // separate department choice; ids 12 and 34 give department_id_1234. This runs before
        // initView because initView may call loadData, which sends this id.
        departmentId = PreferenceUtils.sharePreference().getString(DEPARTMENT_ID_PREFIX + UserAccout.getCompanyId() + UserAccout.getUserId(), "");

        initView();

    }

    /**
     * Requests the home page for departmentId. It needs initView to have run first, since the
     * callbacks use refreshView, titleView and adapter.
     */
    private void loadData() {

        CompanyHomeRequest request = new CompanyHomeRequest(departmentId) {

            @Override
            public void onCompanyHomeLoaded(List<Object> dataList, String pageTitle, String departmentId, String pageTag) {

                refreshView.onRefreshComplete();

                // The id from the response replaces the requested one in the field and in
                // preferences. The next load and the next start therefore use the department the
                // server answered with.
                CompanyFragment4.this.departmentId = departmentId;
                PreferenceUtils.sharePreference().setString(DEPARTMENT_ID_PREFIX + UserAccout.getCompanyId() + UserAccout.getUserId(), CompanyFragment4.this.departmentId);
                // An empty title keeps whatever the title view already shows, such as the company
                // short name set in initView.
                if (!TextUtils.isEmpty(pageTitle)) {
                    titleView.setText(pageTitle);
                }

                // The footer is appended to the response list itself, so after each successful
                // load it is the last row.
                CompanyFooterBean footerData = new CompanyFooterBean();
                dataList.add(footerData);
                // Clearing before adding replaces the whole page. A failed load never reaches this
                // point and leaves the previous items on screen.
                items.clear();
                items.addAll(dataList);
                adapter.notifyDataSetChanged();

                // The entry is keyed by company id only, and initView reads it back on the next
                // start; the cast holds because items is an ArrayList.
                CacheData.saveSerializableObject(CACHE_TAG + UserAccout.getCompanyId(), (Serializable) items);

            }

            @Override
            public void onGetFail(String errorMsg) {
                // Ends the pull indicator on failure as well as on success.
                refreshView.onRefreshComplete();
                ToastUtils.showSingletonToast(errorMsg);
            }

        };

        HttpManager.getInstance().get(request);

    }

    /**
     * Finds the views, wires the listeners and the adapter, and shows cached content. It then
     * loads, unless shouldRefresh leaves that to onResume. It uses getView(), so it has to run
     * after onCreateView.
     */
    private void initView() {
        setStatInfo("13000000", "enterprise");
        this.topBar = getView().findViewById(R.id.topbar);
        this.titleView = (TextView) getView().findViewById(R.id.title);
        this.refreshView = (PullToRefreshRecyclerView) getView().findViewById(R.id.list_view);

        this.searchIcon = (ImageView) getView().findViewById(R.id.ic_search);
        this.searchIcon.setOnClickListener(this);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        this.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null popupWindow means no popup is open, so the tree is fetched and the arrow
                // turns up. Otherwise dismiss runs the collapse animation, and onDismiss turns the
                // arrow back down.
                if (CompanyFragment4.this.popupWindow == null) {
                    loadDepartments();
                    setRightDrawable(CompanyFragment4.this.titleView, R.mipmap.x_nav_arrow_upward);
                } else {
                    CompanyFragment4.this.popupWindow.dismiss();
                }
            }
        });

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadData();
            }
        });

        // Each item class is drawn by the binder registered for it. UserInfo rows use
        // CompanyTitleBinder, while CompanyTitleBean rows use CompanyCategoryViewBinder.
        adapter = new MultiTypeAdapter();
        adapter.register(UserInfo.class, new CompanyTitleBinder());
        adapter.register(CompanyIconBean.class, new CompanyIconBinder());
        adapter.register(CompanyBannerBean.class, new CompanyBannerViewBinder());
        adapter.register(CompanyTitleBean.class, new CompanyCategoryViewBinder());
        adapter.register(CompanyCourseBean.class, new CompanyCourseBinder());
        adapter.register(CompanyTeacherBean.class, new CompanyTeacherBinder());
        adapter.register(CompanyRecommendCategoryBean.class, new CompanyRecommendCategoryBinder());
        adapter.register(CompanyFooterBean.class, new CompanyFooterViewBinder());

        adapter.register(CompanyTemplet4.class, new CompanyTemplet4Binder());
        adapter.register(CompanyTemplet5.class, new CompanyTemplet5Binder());

        refreshView.getRefreshableView().setAdapter(adapter);

        // Shown until a response supplies a non-empty page title.
        titleView.setText(UserAccout.getUserCompanyShortName());

        // A null result just leaves the list empty.
        List<Object> cacheItems = CacheData.getSerializableObjectList(CACHE_TAG + UserAccout.getCompanyId());
        if (cacheItems != null) {
            items.addAll(cacheItems);
        }
        // Cached rows appear right away; a successful loadData replaces them.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        // With shouldRefresh set, onResume starts the load instead, after a delay.
        if (!shouldRefresh) {
            loadData();
            LogUtils.e("Refresh", "setRefreshing1");
        }

    }



    /**
     * Fetches the department tree for the current departmentId behind a progress dialog. The
     * dialog is dismissed on both outcomes, and success opens the popup with the returned list.
     */
    private void loadDepartments(){

        Dialog dialog = DialogUtils.createProgressDialog(activity);
        dialog.show();

        DepartmentPageListRequest request = new DepartmentPageListRequest(departmentId) {

            @Override
            public void onGetFail(String errorMsg) {
                ToastUtils.showSingletonToast(errorMsg);
                dialog.dismiss();
            }

            @Override
            public void onGetSuc(List<DepartmentPageBean> data) {
                dialog.dismiss();
                showPopup(data);
            }

        };

        HttpManager.getInstance().get(request);
    }

    /**
     * Builds the popup for a freshly fetched tree. resetSelection fills the two shared lists
     * before the adapters are attached, the window is shown below the top bar, and its content
     * grows from 0 to the target height over 300 ms.
     */
    private void showPopup(List<DepartmentPageBean> datas){

        resetSelection(datas);

        // calculate height
        int popWindowHeight = Constant.SCREEN_HEIGHT_WITHOUT_BAR - topBar.getHeight();
        int popWindowWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        int animationHeight = 0;
        final int animationDuration = 300;

        View popWindow = LayoutInflater.from(activity).inflate(R.layout.pop_department_select, null);

        this.popupWindow = new DepartmentPopupWindow(popWindow, popWindowWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        this.horizontalList = (RecyclerView) popWindow.findViewById(R.id.recycle_horizon);
        this.verticalList = (RecyclerView) popWindow.findViewById(R.id.recycle_vertical);
        this.horizontalList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        this.horizontalList.setAdapter(new DepartmentHorizontalAdapter());
        this.verticalList.setLayoutManager(new LinearLayoutManager(activity));
        this.verticalList.setAdapter(new DepartmentVerticalAdapter());

        // A background together with focusable lets the popup react to the back key and outside
        // touches. Since dismiss is overridden, those also go through the collapse animation.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setFocusable(true);
        // Runs only when the window really closes, through dismissImmediately. It clears
        // popupWindow so the next title tap opens a new popup, and restores the search icon and
        // the down arrow.
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CompanyFragment4.this.popupWindow = null;
                CompanyFragment4.this.searchIcon.setVisibility(View.VISIBLE);
                setRightDrawable(CompanyFragment4.this.titleView, R.mipmap.x_nav_arrow_down);
            }
        });

        showPopupCompat(this.popupWindow, this.topBar, 0, 0);

        // The search icon stays hidden while the popup is open and reappears in onDismiss.
        this.searchIcon.setVisibility(View.GONE);

        // Scrolls the breadcrumb to its last entry so the current level is in view.
        this.horizontalList.scrollToPosition(selectedPath.size() - 1);

        // expand the popup content from zero to full height
        final View animationView = popWindow;
        // Example: a SCREEN_HEIGHT_WITHOUT_BAR of 1800 and a 150-pixel top bar animate the content
        // from 0 to 1650 pixels, the same height animateDismiss starts from.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(animationHeight, popWindowHeight);
        valueAnimator.setDuration(animationDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getAnimatedValue returns an Object; going through a string turns it into an int.
                int animatedValue = Integer.valueOf(animation.getAnimatedValue() + "");
                ViewGroup.LayoutParams layoutParams = animationView.getLayoutParams();
                layoutParams.height = animatedValue;
                animationView.setLayoutParams(layoutParams);

            }
        });

        valueAnimator.start();

    }

    // walks down the selected branch, filling the path and the children list of the deepest level shown
    private void collectSelected(DepartmentPageBean selectedParent){

        // An unselected department adds nothing, so the copy that resetSelection adds is never
        // entered, since it is never selected.
        if( !selectedParent.isSelect ){
            return ;
        }

        // Every selected department the walk reaches becomes the next breadcrumb entry.
        selectedPath.add(selectedParent);

        if( selectedParent.child.size() <= 0 ){
            return ;
        }

        boolean isHandeled = false;
        for (int i = 0; i < selectedParent.child.size(); i++) {
            DepartmentPageBean department = selectedParent.child.get(i);
            if ( !department.isSelect ) {
                continue;
            }

            isHandeled = true;
            // A selected leaf ends the walk at this level, and the list shows that leaf together
            // with its siblings.
            if ( department.child.size() == 0 ) {

                currentChildren.addAll(selectedParent.child);
                continue;
            }

            // The walk descends only when the selected child itself has a selected child. Example:
            // a selected root R has a selected child A, and A has a selected child A1 with no
            // children. R's loop finds A1 selected under A and recurses into A, where the leaf
            // case applies, giving path [R, A] and A's children as the list.
            boolean isLastSection = false;
            for (int k = 0; k < department.child.size(); k++) {
                DepartmentPageBean grandChild = department.child.get(k);
                if( grandChild.isSelect ){
                    isLastSection = true;
                    break;
                }
            }

            if ( !isLastSection ) {

                // A selected child that has children, none of them selected, also stops here; this
                // level is listed rather than the child being opened.
                currentChildren.addAll(selectedParent.child);
            } else {
                collectSelected(department);
            }

        }

        // With no selected child at all, this department's children are listed. For example, a
        // selected root with nothing chosen below gives path [root] and the root's children.
        if( !isHandeled ){
            currentChildren.addAll(selectedParent.child);
        }

    }

    /**
     * Uses only the first entry as the root. An empty list leaves both lists empty.
     */
    private void resetSelection(List<DepartmentPageBean> datas){
        // Both lists are cleared first, so each popup reflects only the tree just fetched.
        selectedPath.clear();
        currentChildren.clear();

        DepartmentPageBean topLevel = null;

        if (datas.isEmpty()) {
            return;
        }

        topLevel = datas.get(0);
        // The copy goes into the root's own child list, so the top-level department can be picked
        // from the vertical list like any child. It is unselected and its child list is not taken
        // from the root, so collectSelected never enters it.
        DepartmentPageBean fakeChild = copyDepartment(topLevel);
        topLevel.child.add(fakeChild);

        collectSelected(topLevel);
    }

    private DepartmentPageBean copyDepartment(DepartmentPageBean department){

        DepartmentPageBean another = new DepartmentPageBean();
        another.id = department.id;
        another.isSelect = false;
        another.parent = department.parent;
        another.title = department.title;

        return another;
    }

    /**
     * setCompoundDrawables draws a drawable at its bounds, so they are set first to its minimum
     * size. Only the right slot is filled, which clears any other compound drawable.
     */
    private void setRightDrawable(TextView view, int resource) {
        Drawable drawable = ContextCompat.getDrawable(this.activity, resource);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * The lists exist only after showPopup, so calls before the first popup do nothing.
     */
    private void notifyDepartmentAdapters(){
        if( this.horizontalList != null ){
            this.horizontalList.getAdapter().notifyDataSetChanged();
        }

        if( this.verticalList != null ){
            this.verticalList.getAdapter().notifyDataSetChanged();
        }

    }

    /**
     * Cuts the breadcrumb back to the given department and lists its children. Entries are
     * collected from the end until one with a matching id (compared ignoring case). For example,
     * path [R, A, B] and a tap on A removes B, leaving [R, A]; tapping the last entry removes
     * nothing and only resets the list.
     */
    private void backTo(DepartmentPageBean department){
        List<DepartmentPageBean> removeList = new ArrayList<>();

        for (int i = selectedPath.size() - 1; i >= 0 ; i--) {
            DepartmentPageBean item = selectedPath.get(i);
            if ( item.id.equalsIgnoreCase(department.id)) {
                break;
            }
            removeList.add(item);
        }

        selectedPath.removeAll(removeList);
        currentChildren.clear();
        currentChildren.addAll(department.child);

        notifyDepartmentAdapters();
    }

    /**
     * Opens one level deeper: the department becomes the last breadcrumb entry and its children
     * fill the vertical list.
     */
    private void enterLevel(DepartmentPageBean department){

        this.selectedPath.add(department);

        this.currentChildren.clear();
        this.currentChildren.addAll(department.child);

        notifyDepartmentAdapters();
    }

    // collapses the popup content and really dismisses the window once the height reaches zero
    private void animateDismiss(View rootView){

        // Starts from the same height showPopup expands to, so closing mirrors opening.
        int animationHeight = Constant.SCREEN_HEIGHT_WITHOUT_BAR - topBar.getHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(animationHeight, 0);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = Integer.valueOf(animation.getAnimatedValue() + "");
                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                layoutParams.height = animatedValue;
                rootView.setLayoutParams(layoutParams);
                // A ValueAnimator finishes on its end value, so a frame with 0 arrives and closes
                // the window. The null check covers a popupWindow that onDismiss has already
                // cleared.
                if( animatedValue == 0 ){
                    if( CompanyFragment4.this.popupWindow != null ){
                        CompanyFragment4.this.popupWindow.dismissImmediately();
                    }
                }
            }
        });

        valueAnimator.start();

    }

    /**
     * One breadcrumb entry; tapping it returns the popup to that level through backTo.
     */
    class DepartmentHorizontalViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private ImageView iconView;

        public DepartmentHorizontalViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.tv_content);
            iconView = (ImageView) itemView.findViewById(R.id.img_icon);
            // setFlags replaces all paint flags with underline alone, so anti-aliasing is switched
            // back on in the next line.
            titleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            titleText.getPaint().setAntiAlias(true);

        }

        public void bind(DepartmentPageBean department, boolean isLast){
            titleText.setText(department.title);

            // The last entry is the level whose children are listed, so it gets the accent colour
            // and no trailing icon. Earlier entries stay black and show the icon.
            if ( isLast ) {
                titleText.setTextColor(ContextCompat.getColor(activity, R.color.app_1));
                iconView.setVisibility(View.GONE);
            } else {
                titleText.setTextColor(ContextCompat.getColor(activity, R.color.black_1));
                iconView.setVisibility(View.VISIBLE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backTo(department);
                }
            });

        }
    }

    /**
     * Reads selectedPath directly, so it has to be notified after each change to that list;
     * notifyDepartmentAdapters does this.
     */
    class DepartmentHorizontalAdapter extends RecyclerView.Adapter<DepartmentHorizontalViewHolder> {

        @Override
        public void onBindViewHolder(DepartmentHorizontalViewHolder holder, int position) {
            DepartmentPageBean department = selectedPath.get(position);
            holder.bind(department, position == (selectedPath.size() - 1));
        }

        @Override
        public int getItemCount() {
            return selectedPath.size();
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public DepartmentHorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.item_seletc_home_page_h, parent, false);
            return new DepartmentHorizontalViewHolder(itemView);
        }
    }

    /**
     * Reads currentChildren directly; backTo and enterLevel refresh it through
     * notifyDepartmentAdapters.
     */
    class DepartmentVerticalAdapter extends RecyclerView.Adapter<DepartmentViewHolder>{

        @Override
        public void onBindViewHolder(DepartmentViewHolder holder, int position) {
            DepartmentPageBean department = currentChildren.get(position);
            holder.bind(department);
        }

        @Override
        public int getItemCount() {
            return currentChildren.size();
        }

        @Override
        public DepartmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.item_seletc_home_page_v, parent, false);
            return new DepartmentViewHolder(itemView);
        }
    }

    /**
     * One department in the vertical list. Tapping the row picks that department for the home
     * page, while the next label, shown only when it has children, drills into it instead.
     */
    class DepartmentViewHolder extends RecyclerView.ViewHolder {

        private TextView contentText;
        private TextView nextText;

        public DepartmentViewHolder(View itemView) {
            super(itemView);

            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            nextText = (TextView) itemView.findViewById(R.id.tv_next);
        }

        public void bind(DepartmentPageBean department){
            contentText.setText(department.title);

            if( department.child.size() > 0 ){
                nextText.setVisibility(View.VISIBLE);
            }else{
                nextText.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The id is set and stored before the refresh starts, so the next home-page
                    // request sends the picked department.
                    departmentId = department.id;
                    PreferenceUtils.sharePreference().setString(DEPARTMENT_ID_PREFIX + UserAccout.getCompanyId() + UserAccout.getUserId(), departmentId);

                    if( CompanyFragment4.this.popupWindow != null ){
                        // This is the overridden dismiss, so the popup collapses before it closes.
                        CompanyFragment4.this.popupWindow.dismiss();
                    }

                    refreshView.setRefreshing();

                }
            });

            nextText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterLevel(department);
                    // Keeps the new last breadcrumb entry in view.
                    horizontalList.scrollToPosition(selectedPath.size() - 1);
                }
            });

        }
    }

    /**
     * Routes dismiss through the collapse animation. dismissImmediately is the only way here to
     * the real PopupWindow.dismiss, taken when the animation reaches zero.
     */
    class DepartmentPopupWindow extends PopupWindow {

        DepartmentPopupWindow(View contentView, int width, int height) {
            super(contentView, width, height);
        }

        public void dismissImmediately(){
            super.dismiss();
        }

        @Override
        public void dismiss() {
            View container = getContentView();
            animateDismiss(container);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Registration with the default EventBus lasts from onResume to onPause, so each register
        // has a matching unregister.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        if (shouldRefresh) {

            if( refreshView != null ){
                // After 600 ms the list scrolls to the top when it has rows, and a load starts
                // unless a refresh is already running.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshView != null && items != null && items.size() > 0) {
                            refreshView.getRefreshableView().scrollToPosition(0);
                        }
                        if (!refreshView.isRefreshing()) {
                            loadData();
                            LogUtils.e("Refresh", "setRefreshing2");
                        }
                    }
                }, 600);
            }

            // Cleared right away, before the delayed run, so a later resume does not reload again.
            shouldRefresh = false;
        }

        // Falls back to the company short name when no title is showing.
        if (titleView != null && titleView.getText().toString().isEmpty()) {
            titleView.setText(UserAccout.getUserCompanyShortName());
        }
    }

    /**
     * Public and static so other classes can build the same preference key.
     */
    public static String DEPARTMENT_ID_PREFIX = "department_id_";

}
