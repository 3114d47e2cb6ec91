/*
 * Shows one category type, read from the launch intent, as a grid of hot categories above a list
 * of categories, each list row holding its own grid of sub-categories. onCreate fills both from
 * the local cache first, then sends two network requests whose success callbacks replace the
 * contents of the shared lists and save non-empty results back under the same cache key. Each
 * adapter reads the activity's lists by reference, so the lists are cleared and refilled rather
 * than reassigned. A tap on any level opens CategoryDetailActivity, passing the company source
 * string when categoryType is 2 and the user source string otherwise, plus whether the tapped item
 * has children.
 */
package com.callato.caibeitv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CategoryBean;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.CategoryListCallback;
import com.callato.caibeitv.network.request.CourseCategoryRequest;
import com.callato.caibeitv.ui.view.LineGridView;
import com.callato.caibeitv.utils.CacheData;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类 界面
 *
 */
public class CategoryActivity extends BaseActivity {

    /**
     * Intent extra key shared by launch and onCreate.
     */
    private static String TYPE_EXTRA = "type";
    /**
     * Set once in onCreate; it is passed to both requests, picks the detail source string, and
     * forms the cache key.
     */
    private int categoryType;

    /**
     * Starts this screen for the given type; onCreate reads the type back under the same key.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, CategoryActivity.class);
        intent.putExtra(TYPE_EXTRA, type);
        context.startActivity(intent);
    }

    private CategoryListAdapter listAdapter;
    private ListView listView;
    /**
     * The hot grid adapter holds this exact list, so updates must mutate it in place for the grid
     * to see them.
     */
    private List<CategoryBean> hotCategories = new ArrayList<>();
    /**
     * Read directly by CategoryListAdapter through the outer instance, under the same in-place
     * rule as hotCategories.
     */
    private List<CategoryBean> categories = new ArrayList<>();
    private CategoryGridAdapter hotGridAdapter;
    private GridView gridView;
    private View hotCategoryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // Falls back to type 1 when the extra is missing.
        categoryType = getIntent().getIntExtra(TYPE_EXTRA, 1);
        // Must run before loadCachedCategories, which notifies the adapters created here.
        initViews();
        loadCachedCategories();
        requestHotCategories();
        requestCategories();
    }
    private ImageView searchIcon;
    private void initViews() {
        hotCategoryView = findViewById(R.id.view_hot_category);
        listView = (ListView) findViewById(R.id.list_view);
        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setFocusable(false);
        gridView.setFocusableInTouchMode(false);
        gridView.requestFocus();
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.requestFocus();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes hotCategories because that is the list this grid's adapter
                // shows.
                CategoryBean bean = hotCategories.get(position);
                // Items with any children open the detail screen flagged as having sub-classes.
                boolean hasSubClass = bean.categoryBeanList.size() > 0;
                CategoryDetailActivity.launchWithSubClass(CategoryActivity.this, categoryType == 2 ? "from_company_type" : "from_user_type", bean.categoryId, bean.categoryName, hasSubClass);
            }
        });
        searchIcon = (ImageView) findViewById(R.id.ic_search);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(CategoryActivity.this);
            }
        });
        hotGridAdapter = new CategoryGridAdapter(this, hotCategories);
        gridView.setAdapter(hotGridAdapter);
        listAdapter = new CategoryListAdapter(this);
        listView.setAdapter(listAdapter);
    }

    /**
     * The cache key is the type followed by "0", so type 2 reads key "20". When the hot cache is
     * empty the hot section keeps its layout visibility until the request answers.
     */
    private void loadCachedCategories() {
        List<CategoryBean> cacheList = CacheData.getHotCategoryListData(categoryType + "0");
        if (cacheList.size() > 0) {
            hotCategoryView.setVisibility(View.VISIBLE);
            hotCategories.addAll(cacheList);
            hotGridAdapter.notifyDataSetChanged();
        }

        List<CategoryBean> categoryCache = CacheData.getCategoryListData(categoryType + "0");
        if (categoryCache.size() > 0) {
            categories.addAll(categoryCache);
            listAdapter.notifyDataSetChanged();
            // Called after every change to categories so the list height follows the new row
            // count.
            Utils.setListViewHeightBasedOnChildren(listView);
        }
    }

    /**
     * On success a non-empty result shows the hot section and is cached. An empty result hides it
     * and is not cached, so the previous cache stays for the next launch. Failures only show the
     * message.
     */
    private void requestHotCategories() {
        CategoryListCallback getHotCategories = new CategoryListCallback(categoryType) {
            @Override
            public void onGetFailure(String msg) {
                ToastUtils.getToast(msg);
            }

            @Override
            public void onGetSuc(List<CategoryBean> resultList) {
                if (resultList.size() > 0) {
                    hotCategoryView.setVisibility(View.VISIBLE);
                    CacheData.saveHotCategoryListData(resultList, categoryType + "0");
                } else {
                    hotCategoryView.setVisibility(View.GONE);
                }
                // Clearing and adding keeps the list instance the grid adapter holds.
                hotCategories.clear();
                hotCategories.addAll(resultList);
                hotGridAdapter.notifyDataSetChanged();
            }
        };
        HttpManager.getInstance().getWithContext(this, getHotCategories);

    }

    /**
     * Same key scheme as the hot request. The cache is written before the isFinishing check, so
     * fresh data is saved even if the screen is closing. Views are only touched while it is not.
     */
    private void requestCategories() {
        CourseCategoryRequest getCategories = new CourseCategoryRequest(categoryType) {
            @Override
            public void onGetFailure(String msg) {
                ToastUtils.getToast(msg);
            }

            @Override
            public void onGetSuc(List<CategoryBean> resultList) {
                if (resultList.size() > 0) {
                    CacheData.saveCategoryListData(resultList, categoryType + "0");
                }
                if (CategoryActivity.this.isFinishing()) return;
                categories.clear();
                categories.addAll(resultList);
                listAdapter.notifyDataSetChanged();
                Utils.setListViewHeightBasedOnChildren(listView);
            }
        };
        HttpManager.getInstance().getWithContext(this, getCategories);

    }

    /**
     * Each row shows one top-level category with its icon, a clickable title area, and a nested
     * grid of its sub-categories.
     */
    private class CategoryListAdapter extends BaseAdapter {

        private Context context;

        CategoryListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CategoryBean getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryViewHolder categoryViewHolder;
            // A new row is inflated only when none is being recycled. Its child views are stored
            // in a holder tag so later binds skip the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_category_list_view, parent, false);
                categoryViewHolder = new CategoryViewHolder();
                categoryViewHolder.titleView = convertView.findViewById(R.id.title_view);
                categoryViewHolder.title = (TextView) convertView.findViewById(R.id.title_txt);
                categoryViewHolder.icon = (ImageView) convertView.findViewById(R.id.ico_img);
                categoryViewHolder.subGrid = (LineGridView) convertView.findViewById(R.id.grid_view);
                categoryViewHolder.topLine = convertView.findViewById(R.id.view_line);
                categoryViewHolder.bottomLine = convertView.findViewById(R.id.view_line_2);
                convertView.setTag(categoryViewHolder);
            } else {
                categoryViewHolder = (CategoryViewHolder) convertView.getTag();
            }
            final CategoryBean category = getItem(position);
            // The icon is requested again on every bind, so a recycled row gets the current
            // category's image.
            Glide.with(context).load(category.categoryIco)
                    .into(categoryViewHolder.icon);
            categoryViewHolder.title.setText(category.categoryName);
            // The listener is replaced on every bind so a recycled row opens the category now
            // shown, not the one it held before.
            categoryViewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean hasSubClass = category.categoryBeanList.size() > 0;
                    CategoryDetailActivity.launchWithSubClass(CategoryActivity.this, categoryType == 2 ? "from_company_type" : "from_user_type", category.categoryId, category.categoryName, hasSubClass);
                }
            });
            // The divider lines appear only around rows that have sub-categories.
            if (category.categoryBeanList.size() == 0) {
                categoryViewHolder.topLine.setVisibility(View.GONE);
                categoryViewHolder.bottomLine.setVisibility(View.GONE);
            } else {
                categoryViewHolder.topLine.setVisibility(View.VISIBLE);
                categoryViewHolder.bottomLine.setVisibility(View.VISIBLE);

            }

            // Each bind builds a fresh adapter over this category's own sub-list, since a recycled
            // row may have shown a different category.
            SubCategoryGridAdapter subCategoryGridAdapter = new SubCategoryGridAdapter(context, category.categoryBeanList);
            categoryViewHolder.subGrid.setAdapter(subCategoryGridAdapter);
            categoryViewHolder.subGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Here the position is the tap index inside the nested grid, so it indexes the
                    // sub-list, not the outer list.
                    CategoryBean bean = category.categoryBeanList.get(position);
                    boolean hasSubClass = bean.categoryBeanList.size() > 0;
                    CategoryDetailActivity.launchWithSubClass(CategoryActivity.this, categoryType == 2 ? "from_company_type" : "from_user_type", bean.categoryId, bean.categoryName, hasSubClass);
                }
            });
            return convertView;
        }

        private class CategoryViewHolder {
            private TextView title;
            private View titleView;
            private ImageView icon;
            private GridView subGrid;
            private View topLine;
            private View bottomLine;

        }
    }

    /**
     * Text-only grid over one category's sub-list. The constructor replaces the initial empty list
     * with the caller's list.
     */
    private class SubCategoryGridAdapter extends BaseAdapter {

        private Context context;
        private List<CategoryBean> items = new ArrayList<>();

        SubCategoryGridAdapter(Context context, List<CategoryBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public CategoryBean getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_category_list_grid_view, parent, false);
                viewHolder = new TextViewHolder();
                viewHolder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TextViewHolder) convertView.getTag();
            }
            final CategoryBean item = getItem(position);
            viewHolder.text.setText(item.categoryName);
            return convertView;
        }
    }

    /**
     * Text-only grid used for the hot categories. It holds the activity's hotCategories list
     * itself, so changes appear after notifyDataSetChanged.
     */
    private class CategoryGridAdapter extends BaseAdapter {

        private Context context;
        private List<CategoryBean> items = new ArrayList<>();

        CategoryGridAdapter(Context context, List<CategoryBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public CategoryBean getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_category_grid_view, parent, false);
                viewHolder = new TextViewHolder();
                viewHolder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TextViewHolder) convertView.getTag();
            }
            final CategoryBean item = getItem(position);

            viewHolder.text.setText(item.categoryName);
            return convertView;
        }
    }

    /**
     * Holder shared by both text grids; each caches the single TextView of its cell.
     */
    private class TextViewHolder {
        private TextView text;
    }

}
