/*
 * Shows one category's courses in three tabs. Each tab is a CategoryDetailFragment built from a
 * page type, plus the category id and source string read from the launch intent. For the company
 * source, a category button opens AllCourseCategoryActivity for this category. It is shown at once
 * when the caller reports sub-classes; otherwise a request for this category's children decides.
 * For the user source the button stays hidden.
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
import android.view.View;
import android.widget.TextView;

import com.callato.caibeitv.entity.CategoryBean;
import com.callato.caibeitv.fragment.CategoryDetailFragment;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.CourseCategoryRequest;
import com.callato.caibeitv.utils.ToastUtils;
import com.gartaria.caibeitv.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailActivity extends BaseActivity {

    /**
     * Intent extra keys; both launch methods write them and onCreate reads them back.
     */
    private final static String EXTRA_CATEGORY_NAME = "category_name";
    private final static String EXTRA_CATEGORY_ID = "category_id";
    private final static String EXTRA_CATEGORY_FROM = "category_from";
    private CategoryPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public static void launch(Context context, String categoryFrom, String categoryId, String categoryName) {
        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra(EXTRA_CATEGORY_FROM, categoryFrom);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        intent.putExtra(EXTRA_CATEGORY_NAME, categoryName);
        context.startActivity(intent);
    }

    /**
     * Same as launch, but also passes whether the category has sub-classes, which lets the company
     * branch skip its network check.
     */
    public static void launchWithSubClass(Context context, String categoryFrom, String categoryId, String categoryName, boolean hasSubClass) {
        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra(EXTRA_CATEGORY_FROM, categoryFrom);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        intent.putExtra(EXTRA_CATEGORY_NAME, categoryName);
        intent.putExtra(EXTRA_HAS_SUB_CLASS, hasSubClass);
        context.startActivity(intent);
    }

    private TextView categoryButton;
    private TextView titleText;
    private boolean hasSubClass;
    private String categoryName;
    private String categoryId;
    /**
     * Source strings compared in initViews; only the company source enables the category button.
     */
    public static final String FROM_USER_TYPE = "from_user_type";
    public static final String FROM_COMPANY_TYPE = "from_company_type";
    public static final String EXTRA_HAS_SUB_CLASS = "have_sub_class";

    private String categoryFrom;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);
        categoryFrom = getIntent().getStringExtra(EXTRA_CATEGORY_FROM);
        categoryName = getIntent().getStringExtra(EXTRA_CATEGORY_NAME);
        categoryId = getIntent().getStringExtra(EXTRA_CATEGORY_ID);
        // Defaults to false when launch was used, which makes the company branch ask the server
        // instead.
        hasSubClass = getIntent().getBooleanExtra(EXTRA_HAS_SUB_CLASS, false);
        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.title_txt);
        titleText.setText(categoryName);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 3 with three tabs keeps every tab's fragment alive while swiping.
        viewPager.setOffscreenPageLimit(3);
        categoryButton = (TextView) findViewById(R.id.tv_category);
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The button starts hidden, so on the request path it appears only if the check finds
        // children.
        categoryButton.setVisibility(View.GONE);
        // categoryFrom is dereferenced here, so the intent must carry the source extra; both
        // launch methods put it.
        if (categoryFrom.equalsIgnoreCase(CategoryDetailActivity.FROM_COMPANY_TYPE)) {
            if (!hasSubClass) {
                checkSubCategories();
            } else {
                categoryButton.setVisibility(View.VISIBLE);
            }
            categoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AllCourseCategoryActivity.start(CategoryDetailActivity.this, categoryId);
                }
            });
        } else {
            categoryButton.setVisibility(View.GONE);
        }
    }

    private class CategoryPagerAdapter extends FragmentPagerAdapter {

        /**
         * titles and pageTypes are parallel by position: tab 0 uses type 0, tab 1 uses type 2, and
         * tab 2 uses type 1.
         */
        private String[] titles = {"默认", "最新", "热门"};

        //标签 字典
        private int[] pageTypes = new int[]{0, 2, 1};

        ArrayList<CategoryDetailFragment> fragments = new ArrayList<>();

        CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            CategoryDetailFragment fragment = CategoryDetailFragment.newInstance(pageTypes[position], categoryId, categoryFrom);
            // Each fragment the pager creates is recorded at its tab index so applyFilter can
            // reach it.
            fragments.add(position, fragment);
            return fragment;
        }

        /**
         * Sends the filter to every fragment created so far through changeCategory.
         */
        void applyFilter(String filter){
            for (CategoryDetailFragment fragment : fragments){
                fragment.changeCategory(filter);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

    /**
     * Requests type-2 categories under this category's id as parent. The button is shown only when
     * the first returned item has its own children. An empty result hides it, and a failure only
     * shows the message.
     */
    private void checkSubCategories() {
        CourseCategoryRequest getCategories = new CourseCategoryRequest(2) {
            @Override
            public void onGetFailure(String msg) {
                ToastUtils.getToast(msg);
            }

            @Override
            public void onGetSuc(List<CategoryBean> resultList) {
                if (resultList.size() > 0) {
                    if (resultList.get(0).categoryBeanList.size() > 0) {
                        categoryButton.setVisibility(View.VISIBLE);
                    } else {
                        categoryButton.setVisibility(View.GONE);
                    }
                } else {
                    categoryButton.setVisibility(View.GONE);
                }
            }
        };
        getCategories.setParentId(categoryId);
        HttpManager.getInstance().getWithContext(this, getCategories);
    }
}
