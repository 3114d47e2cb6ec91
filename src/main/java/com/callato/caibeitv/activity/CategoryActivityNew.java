/*
 * Shows company categories (request type 2) in two panes: a left RecyclerView of top-level
 * categories and a right panel with the selected one's icon, name and a grid of its
 * sub-categories. onCreate shows cached data keyed by the user id, then always requests fresh
 * data. Either source marks the first item selected and binds it to the right panel. Selection is
 * tracked twice, by selectedIndex and by each bean's is_select flag. A left-row click moves the
 * flag, refreshes the old and new rows, and rebinds the panel. Tapping the panel header opens the
 * detail screen with a sub-class flag; tapping a grid cell opens it without one.
 */
package com.callato.caibeitv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CategoryBean;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.CourseCategoryRequest;
import com.callato.caibeitv.utils.CacheData;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.DeviceInfoUtil;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UserAccout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程分类页面 新
 *
 */
public class CategoryActivityNew extends BaseOneActivity {
    private RecyclerView recyclerView;
    private LeftItemAdapter leftAdapter;
    /**
     * Shared by reference with LeftItemAdapter and changed only in place.
     */
    private List<CategoryBean> categories = new ArrayList<>();
    /**
     * Position of the row whose bean has is_select set. The click handler reads it to clear the
     * old flag, so it must match the list.
     */
    private int selectedIndex = 0;
    private ImageView categoryIcon;
    private TextView categoryName;
    private GridView gridView;
    private View detailView;
    private TextView titleText;
    private static final String TITLE_EXTRA = "title";

    /**
     * A non-empty result is cached under the user id, its first item becomes selected and is shown
     * on the right, and it replaces the list. An empty result shows the no-data view and leaves
     * the list and cache as they were.
     */
    private void requestCategories() {
        CourseCategoryRequest getCategories = new CourseCategoryRequest(2) {
            @Override
            public void onGetFailure(String msg) {
                ToastUtils.getToast(msg);
            }

            @Override
            public void onGetSuc(List<CategoryBean> resultList) {
                if (resultList.size() > 0) {
                    CacheData.saveCategoryListData(resultList, UserAccout.getUserId());
                    // The flag is set on the new bean before the list swap, so the first row draws
                    // highlighted.
                    resultList.get(0).is_select = true;
                    bindCategory(resultList.get(0));
                    selectedIndex = 0;
                    categories.clear();
                    categories.addAll(resultList);
                    leftAdapter.notifyDataSetChanged();
                } else {
                    showNoData();
                }
            }
        };
        HttpManager.getInstance().getWithContext(this, getCategories);
    }

    /**
     * Cached items are added even when the cache is empty; notifying then is harmless. The network
     * request always follows, so fresh data replaces the cached list when it arrives.
     */
    private void loadCachedCategories() {
        List<CategoryBean> cacheList = CacheData.getCategoryListData(UserAccout.getUserId());
        if (cacheList.size() > 0) {
            CategoryBean bean = cacheList.get(0);
            bean.is_select = true;
            selectedIndex = 0;
            bindCategory(cacheList.get(0));
        }
        categories.addAll(cacheList);
        leftAdapter.notifyDataSetChanged();
        requestCategories();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_item);
        gridView = (GridView) findViewById(R.id.grid_view);
        categoryIcon = (ImageView) findViewById(R.id.img_category_icon);
        categoryName = (TextView) findViewById(R.id.tv_category_name);
        leftAdapter = new LeftItemAdapter(this, categories);
        recyclerView.setAdapter(leftAdapter);
        // A vertical linear layout stacks the category names in one column.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailView = findViewById(R.id.view_item);
        titleText = (TextView) findViewById(R.id.title_txt);
        // The title is only set by launchWithTitle. With plain launch the layout's own text stays.
        String title = getIntent().getStringExtra(TITLE_EXTRA);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    /**
     * Inflates the stub and shows the no-data view it contains.
     */
    private void showNoData() {
        ViewStub stub = (ViewStub) findViewById(R.id.view_stub);
        View inflated = stub.inflate();
        View noData = inflated.findViewById(R.id.view_no_data);
        noData.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_new);
        this.setPageInfo("13000000", "enterprise_allcourses");
        // initViews must come first, because loadCachedCategories notifies leftAdapter and binds
        // into the right-panel views.
        initViews();
        loadCachedCategories();
    }

    public static void launch(Context activity) {
        Intent intent = new Intent(activity, CategoryActivityNew.class);
        activity.startActivity(intent);
    }

    public static void launchWithTitle(Context activity, String title) {
        Intent intent = new Intent(activity, CategoryActivityNew.class);
        intent.putExtra(TITLE_EXTRA, title);
        activity.startActivity(intent);
    }

    /**
     * Also runs from the network callback, so it returns early once the activity is finishing. The
     * listeners capture this bean, so the panel always acts on the category it shows.
     */
    private void bindCategory(final CategoryBean bean) {
        if (isFinishing()) return;
        Glide.with(this).load(bean.categoryIco).into(categoryIcon);
        categoryName.setText(bean.categoryName);
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean hasSubClass = bean.categoryBeanList.size() > 0;
                CategoryDetailActivity.launchWithSubClass(CategoryActivityNew.this,
                        CategoryDetailActivity.FROM_COMPANY_TYPE, bean.categoryId, bean.categoryName, hasSubClass);
            }
        });
        // A new adapter per bind, over the selected category's own sub-list.
        CourseGridAdapter adapter = new CourseGridAdapter(this, bean.categoryBeanList);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryBean subCategory = bean.categoryBeanList.get(position);
                // Uses launch, which sends no sub-class extra, so the detail screen sees false and
                // looks up sub-categories itself.
                CategoryDetailActivity.launch(CategoryActivityNew.this, CategoryDetailActivity.FROM_COMPANY_TYPE, subCategory.categoryId, subCategory.categoryName);
            }
        });
        gridView.setAdapter(adapter);
    }

    /**
     * Grid of sub-categories shown as square cells with cover image, name and course count.
     */
    private class CourseGridAdapter extends BaseAdapter {

        private List<CategoryBean> courses = new ArrayList();
        private Context context;
        private int itemWidth;

        public CourseGridAdapter(Context context, List<CategoryBean> courses) {
            this.context = context;
            this.courses = courses;
            // Cell side is half of the screen width minus 111dp and 33dp. If those convert to 333
            // and 99 pixels, a 1080-pixel screen gives (1080 − 333 − 99) / 2 = 324 pixels.
            this.itemWidth = (Constant.SCREEN_WIDTH - DeviceInfoUtil.dip2px(CategoryActivityNew.this, 111.0F) -
                    DeviceInfoUtil.dip2px(CategoryActivityNew.this, 33.0F)) / 2;
        }

        @Override
        public int getCount() {
            return this.courses.size();
        }

        @Override
        public CategoryBean getItem(int position) {
            return this.courses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CourseViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_all_course_view, parent, false);
                holder = new CourseViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
                holder.countView = (TextView) convertView.findViewById(R.id.txt_count);
                holder.coverView = (ImageView) convertView.findViewById(R.id.img_cover);
                convertView.setTag(holder);
                // Square size is set only on inflation; recycled views keep the params they were
                // given.
                GridView.LayoutParams layoutParams = new GridView.LayoutParams(this.itemWidth, this.itemWidth);
                convertView.setLayoutParams(layoutParams);
            } else {
                holder = (CourseViewHolder) convertView.getTag();
            }
            CategoryBean item = this.getItem(position);
            holder.titleView.setText(item.categoryName);
            // Shows the sub-category's count field inside the dash-wrapped label.
            holder.countView.setText("-课程数" + item.count + "-");
            Glide.with(this.context)
                    .load(item.categoryIco)
                    .placeholder(R.mipmap.bg_default_all_course)
                    .into(holder.coverView);
            return convertView;
        }

    }

    private class CourseViewHolder {
        private TextView titleView;
        private ImageView coverView;
        private TextView countView;
    }

    /**
     * Feeds the left pane from the activity's categories list. Its click handler also updates the
     * outer selection state.
     */
    public class LeftItemAdapter extends RecyclerView.Adapter<LeftItemHolder> {

        private Context context;
        private List<CategoryBean> items;

        public LeftItemAdapter(Context context, List<CategoryBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(LeftItemHolder holder, final int position) {
            holder.bind(this.items.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old row's flag is cleared before the new one is set. Both rows are
                    // notified so one loses and one gains the highlight. selectedIndex moves last
                    // because the notify calls still need the old value. Clicking the selected row
                    // clears then sets the same flag, leaving it selected.
                    CategoryBean oldBean = LeftItemAdapter.this.items.get(selectedIndex);
                    oldBean.is_select = false;
                    CategoryBean newBean = LeftItemAdapter.this.items.get(position);
                    newBean.is_select = true;
                    leftAdapter.notifyItemChanged(position);
                    leftAdapter.notifyItemChanged(selectedIndex);
                    bindCategory(items.get(position));
                    selectedIndex = position;
                }
            });
        }

        @Override
        public LeftItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            View view = inflater.inflate(R.layout.left_holder_item, parent, false);
            return new LeftItemHolder(view);
        }
    }

    public static class LeftItemHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public View selectBar;

        public LeftItemHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            selectBar = itemView.findViewById(R.id.select_bar);
        }

        /**
         * Selected rows get a white background and a visible bar. Others get a transparent
         * background and an INVISIBLE bar, which still keeps its space in the layout.
         */
        public void bind(CategoryBean bean) {
            nameView.setText(bean.categoryName);
            if (bean.is_select) {
                nameView.setBackgroundColor(ContextCompat.getColor(nameView.getContext(), R.color.white));
                selectBar.setVisibility(View.VISIBLE);
            } else {
                nameView.setBackgroundColor(ContextCompat.getColor(nameView.getContext(), R.color.transparent));
                selectBar.setVisibility(View.INVISIBLE);
            }
        }
    }

}
