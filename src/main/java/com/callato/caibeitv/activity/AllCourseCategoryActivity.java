/*
 * Shows a two-column grid of course subcategories for the top-level category id passed in the
 * "main_id" extra, and opens CategoryDetailActivity for the tapped one. onCreate first fills the
 * grid from the category list cached for the current user, then requests the latest list. When
 * that request succeeds, the shown list is cleared and filled again from the response. The
 * activity's categories list is the same object the adapter holds, so both fill paths change it in
 * place and then call notifyDataSetChanged. showCategories picks what goes in: the whole top-level
 * list for id "0", otherwise only the children of the matching entry.
 */
package com.callato.caibeitv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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

public class AllCourseCategoryActivity extends BaseActivity {

    private static final String MAIN_ID_EXTRA = "main_id";
    // 用户点击的总分类id
    private String mainId;
    /**
     * Shared with CategoryAdapter by reference: assigning a new list to this field, instead of
     * changing this one, would leave the adapter drawing the old list.
     */
    private List<CategoryBean> categories = new ArrayList<CategoryBean>();
    private GridView gridView;
    private CategoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_course_category);

        Intent intent = getIntent();
        // Read once here and used by every later call to showCategories to filter.
        mainId = intent.getStringExtra(MAIN_ID_EXTRA);

        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter draws, so the tapped cell and the
                // bean always match.
                CategoryBean categoryBean = categories.get(position);

                CategoryDetailActivity.launch(AllCourseCategoryActivity.this,
                        "from_company_type", categoryBean.categoryId, categoryBean.categoryName);
            }
        });
        adapter = new CategoryAdapter(this, categories);
        gridView.setAdapter(adapter);

        // 加载缓存数据
        loadCachedCategories();
        // 加载最新数据
        loadCategories();
    }

    public static void start(Context context, String mainId) {
        Intent intent = new Intent(context, AllCourseCategoryActivity.class);
        intent.putExtra(MAIN_ID_EXTRA, mainId);
        context.startActivity(intent);
    }

    /**
     * 获取所有分类信息
     */
    private void loadCategories() {
        // Owner type 2, the type the company category screens request.
        CourseCategoryRequest categoryRequest = new CourseCategoryRequest(2) {

            @Override
            public void onGetFailure(String msg) {
                ToastUtils.getToast(msg);
            }

            @Override
            public void onGetSuc(List<CategoryBean> categories) {
                // Clears the cached entries so they are not kept next to the fresh ones. It
                // notifies at once because showCategories notifies only when it is handed a
                // non-empty list, and the grid must still match the cleared list.
                AllCourseCategoryActivity.this.categories.clear();
                adapter.notifyDataSetChanged();
                showCategories(categories);
            }
        };
        // The parent id goes with the request, yet the response is still filtered by mainId in
        // showCategories.
        categoryRequest.setParentId(mainId);
        HttpManager.getInstance().getWithContext(AllCourseCategoryActivity.this, categoryRequest);
    }

    /**
     * 显示所有分类信息
     *
     * @param categories
     */
    private void showCategories(List<CategoryBean> categories) {
        // An empty list leaves the grid as it is and skips the notify.
        if (categories.size() > 0) {
            // Example: with mainId "12" and a response [{id "7"}, {id "12", children A, B}], only
            // A and B are added. The match ignores case and stops at the first hit. If no entry
            // matches, nothing is added.
            if (!"0".equals(mainId)) {
                for (int i = 0; i < categories.size(); i++) {
                    if (mainId.equalsIgnoreCase(categories.get(i).categoryId)) {
                        this.categories.addAll(categories.get(i).categoryBeanList);
                        break;
                    }
                }
            } else {
                // "0" means the top level itself is shown.
                this.categories.addAll(categories);
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载缓存数据
     */
    private void loadCachedCategories() {
        // The cache is keyed by user id, so each account sees its own categories. This runs before
        // the network request, so the grid has content while the request is pending.
        List<CategoryBean> categories = CacheData.getCategoryListData(UserAccout.getUserId());
        showCategories(categories);
    }

    // 总分类适配
    private class CategoryAdapter extends BaseAdapter {

        private Context context;
        private int itemWidth = 0;
        private List<CategoryBean> categories = new ArrayList<CategoryBean>();

        public CategoryAdapter(Context context, List<CategoryBean> categories) {
            this.context = context;
            this.categories = categories;
            // Cells are square, each half of the screen width less a 5dp gap. Example: width 1080
            // and 5dp = 15px give (1080 - 15) / 2 = 532, because integer division drops the half
            // pixel.
            itemWidth = (Constant.SCREEN_WIDTH - DeviceInfoUtil.dip2px(AllCourseCategoryActivity.this, 5.0F)) / 2;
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
            CategoryViewHolder viewHolder;
            // Inflates only when there is no recycled view. The holder is stored as the tag so
            // recycled cells skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_all_course_view, parent, false);
                viewHolder = new CategoryViewHolder();
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.txt_title);
                viewHolder.countText = (TextView) convertView.findViewById(R.id.txt_count);
                viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.img_cover);
                convertView.setTag(viewHolder);

                // The size is set only at inflation; recycled cells keep it.
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(itemWidth, itemWidth);
                convertView.setLayoutParams(param);
            } else {
                viewHolder = (CategoryViewHolder) convertView.getTag();
            }

            CategoryBean category = getItem(position);
            viewHolder.titleText.setText(category.categoryName);
            // A count of 8 shows as "-课程数8-".
            viewHolder.countText.setText("-课程数" + category.count + "-");
            // The placeholder shows until the icon loads. Glide cancels any earlier load into the
            // same ImageView, so a recycled cell does not show the previous category's icon.
            Glide.with(context)
                    .load(category.categoryIco)
                    .placeholder(R.mipmap.bg_default_all_course)
                    .into(viewHolder.coverImage);

            return convertView;
        }
    }

    private class CategoryViewHolder {
        // logo
        private ImageView coverImage;
        // 标题
        private TextView titleText;
        // 课程数
        private TextView countText;
    }

}
