/*
 * Callers go through showActivity, and every other launcher forwards to it with flag false; it
 * packs the bean, the start position and the flag into the intent. onCreate reads the bean and
 * position back, sets a BigImageAdapter on the ViewPager and moves it to the start page. The
 * adapter's page count and the counter's total both read the same imageBean.imageList. Each page
 * is a new ImageView that Glide fills and that closes the activity on tap.
 */
package com.callato.caibeitv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callato.caibeitv.entity.ImageTypeBean;
import com.gartaria.caibeitv.R;

/**
 * Full-screen viewer of an ImageTypeBean's images: one page an image (the original), swiped
 * sideways, opened at the tapped position, with a "n/total" counter; a tap closes it.
 */
public class ShowBigImageViewActivity extends BaseActivity {

    /**
     * The keys are shared by showActivity, which writes them, and onCreate, which reads them, so
     * renaming one side alone loses the value.
     */
    private static final String EXTRA_IMAGES = "image_type_bean";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_FLAG = "flag";

    private ImageTypeBean imageBean;
    private TextView indexText;

    public static void showActivity(Context context, ImageTypeBean bean, int position, boolean flag) {
        Intent intent = new Intent(context, ShowBigImageViewActivity.class);
        intent.putExtra(EXTRA_IMAGES, bean);
        intent.putExtra(EXTRA_POSITION, position);
        // Only the certificate screen passes true; the viewer shows the same either way.
        intent.putExtra(EXTRA_FLAG, flag);
        context.startActivity(intent);
    }

    public static void showActivity(Context context, ImageTypeBean bean, int position) {
        showActivity(context, bean, position, false);
    }

    public static void show(Context context, ImageTypeBean bean, int position) {
        showActivity(context, bean, position, false);
    }

    public static void start(Context context, ImageTypeBean bean, int position) {
        showActivity(context, bean, position, false);
    }

    public static void showImageData(Context context, ImageTypeBean bean, int position) {
        showActivity(context, bean, position, false);
    }

    public static void showBigImage(Context context, ImageTypeBean bean, int position) {
        showActivity(context, bean, position, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_image);
        // The bean is read back with getSerializableExtra, so it has to travel as a Serializable.
        // A missing extra is replaced by an empty bean, so imageBean is never null below.
        imageBean = (ImageTypeBean) getIntent().getSerializableExtra(EXTRA_IMAGES);
        if (imageBean == null) {
            imageBean = new ImageTypeBean();
        }
        // Falls back to page 0 when the caller passed no position.
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        indexText = (TextView) findViewById(R.id.tv_image_index);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_big_image);
        pager.setAdapter(new BigImageAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Runs after setAdapter so the pager already knows how many pages there are.
        pager.setCurrentItem(position);
        // onPageSelected fires only when the page actually changes, so opening at position 0 would
        // leave the counter blank without this direct call.
        showIndex(position);
    }

    private void showIndex(int position) {
        // Positions are 0-based: page 2 of a 5-image list shows "3/5".
        indexText.setText((position + 1) + "/" + imageBean.imageList.size());
    }

    private class BigImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageBean.imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the page key, so identity is the
            // test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageTypeBean.ImageTypeItemBean item = imageBean.imageList.get(position);
            // The thumb is loaded as Glide's thumbnail request, so it shows while the original is
            // still loading; Glide.with(activity) ties both loads to this activity's lifecycle.
            Glide.with(ShowBigImageViewActivity.this).load(item.original).thumbnail(
                    Glide.with(ShowBigImageViewActivity.this).load(item.thumb)).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The view is added full-size to the pager, and destroyItem removes the same view when
            // the pager drops the page.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
