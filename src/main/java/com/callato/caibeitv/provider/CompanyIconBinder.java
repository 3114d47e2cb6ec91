/*
 * Lays out a company's icons as pages of grids in a ViewPager, with a row of dot indicators under
 * it, inside one row of a MultiType-driven RecyclerView. bindPages works out the page count,
 * inflates one GridView per page, and serves those views through IconPagerAdapter from the shared
 * pagerViews list. A page-change listener swaps the dot images in indicators between the focus and
 * unfocus states. The page lists are cleared and refilled on each bind.
 */
package com.callato.caibeitv.provider;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.adapter.CompanyIconAdapterJava;
import com.callato.caibeitv.database.model.CompanyItemInfo;
import com.callato.caibeitv.entity.CompanyIconBean;
import com.callato.caibeitv.utils.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class CompanyIconBinder extends ItemViewBinder<CompanyIconBean, CompanyIconBinder.CompanyIconViewHolder> {

    @Override
    @NonNull
    protected CompanyIconViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.view_company_ico_binder, parent, false);
        return new CompanyIconViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull CompanyIconViewHolder holder, @NonNull CompanyIconBean companyIconBean) {
        holder.bindPages(companyIconBean.datas);
    }

    class CompanyIconViewHolder extends RecyclerView.ViewHolder {
        private ViewPager viewPager;
        private LinearLayout pointsLayout;

        private ImageView[] indicators;

        private int pageCount = 0;
        private int pageSize = 8;
        /**
         * gridViews collects the freshly inflated pages. pagerViews is the list the pager adapter
         * reads, and it is copied from gridViews after each rebuild.
         */
        private List<View> gridViews = new ArrayList<>();
        private List<View> pagerViews = new ArrayList<>();

        public CompanyIconViewHolder(View itemView) {
            super(itemView);
            viewPager = itemView.findViewById(R.id.view_pager);
            pointsLayout = itemView.findViewById(R.id.view_points);
        }

        private void bindPages(final List<CompanyItemInfo> iconList) {
            // Multiplying by 1.0 makes the division floating-point so that ceil can round up. For
            // example, 10 icons with pageSize 8 give ceil(1.25) = 2 pages, 8 icons give 1 page,
            // and an empty list gives 0, which leaves the pager empty.
            pageCount = (int) Math.ceil(iconList.size() * 1.0 / pageSize);
            // A list of more than 4 icons gets a 120dp pager, and anything smaller gets 60dp. For
            // example, 5 icons give 120dp and 3 icons give 60dp.
            if (iconList.size() > 4) {
                viewPager.getLayoutParams().height = DeviceInfoUtil.dip2px(viewPager.getContext(), 120);
            } else {
                viewPager.getLayoutParams().height = DeviceInfoUtil.dip2px(viewPager.getContext(), 60);
            }
            // new出gridview，并添加到到集合中
            gridViews.clear();
            for (int i = 0; i < pageCount; i++) {
                GridView gridView = (GridView) View.inflate(viewPager.getContext(), R.layout.item_live_gift_gridview, null);
                // Each page's adapter receives the whole icon list together with its own page
                // index i and pageSize, not a pre-cut sublist.
                CompanyIconAdapterJava adapter = new CompanyIconAdapterJava(iconList, i, pageSize, false);
                gridView.setAdapter(adapter);
                gridViews.add(gridView);
            }

            pagerViews.clear();
            pagerViews.addAll(gridViews);

            // 设置ViewPager的适配器
            viewPager.setAdapter(new IconPagerAdapter());

            // Dots are shown only when there are at least two pages. The first dot is drawn
            // focused and the others unfocused, and any dots from an earlier bind are removed
            // first.
            if (pageCount > 1) {
                pointsLayout.setVisibility(View.VISIBLE);
                indicators = new ImageView[pageCount];
                pointsLayout.removeAllViews();
                for (int i = 0; i < pageCount; i++) {
                    indicators[i] = new ImageView(viewPager.getContext());
                    if (i == 0) {
                        indicators[i].setImageResource(R.mipmap.home_company_focus);
                    } else {
                        indicators[i].setImageResource(R.mipmap.home_company_unfocus);
                    }
                    indicators[i].setPadding(8, 8, 8, 8);
                    pointsLayout.addView(indicators[i]);
                }
            } else {
                pointsLayout.setVisibility(View.GONE);
            }

            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // On every page change each dot is redrawn, and only the dot at the selected
                    // position gets the focus image.
                    for (int i = 0; i < pageCount; i++) {
                        if (i == position) {
                            indicators[i].setImageResource(R.mipmap.home_company_focus);
                        } else {
                            indicators[i].setImageResource(R.mipmap.home_company_unfocus);
                        }
                    }
                }

            });
        }


        // 适配器
        private class IconPagerAdapter extends PagerAdapter {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are views kept in pagerViews, so destroying a page only detaches it from
                // the container. instantiateItem later re-adds that same view.
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return pagerViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pagerViews.get(position));
                return pagerViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity check is
                // enough to match a view to its key.
                return view == object;
            }
        }

    }
}
