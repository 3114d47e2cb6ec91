/*
 * Supplies banner pages to a rolling view pager. getView creates a plain full-size ImageView and
 * stores the container's context. onBind then loads the banner image into that view and makes a
 * tap open the banner link through Utils.processUrlJump. onBind depends on the context that
 * getView stores, so getView must run first for a page. destroyItem clears the bitmap of a removed
 * page.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.database.model.BannerModel;
import com.callato.caibeitv.utils.DeviceInfoUtil;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.List;

public class BannerAdapter extends StaticPagerAdapter {

	private List<BannerModel> banners;
	private Context context;
	/**
	 * No context is taken here; it is filled in when the first page view is created.
	 */
	public BannerAdapter(List<BannerModel> banners) {
		this.banners = banners;
	}
	@Override
	public void onBind(View view, int position) {
		super.onBind(view, position);
		final BannerModel banner = banners.get(position);
		Glide.with(context).load(banner.image).placeholder(R.color.image_bg).centerCrop().into((ImageView)view);
		view.setFocusable(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.processUrlJump(context, banner.link);
			}
		});
	}

	@Override
	public View getView(ViewGroup container, int position) {
		ImageView view = new ImageView(container.getContext());
		// This is the only place the context field is set, and both onBind and its click handler
		// read it.
		context = container.getContext();
		// A minimum height of 100dp keeps the page from collapsing before the image arrives.
		view.setMinimumHeight(DeviceInfoUtil.dip2px(context,100));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		super.destroyItem(container, position, view);
		// Clearing the bitmap drops the removed page's reference to its image.
		if(view instanceof ImageView){
			((ImageView) view).setImageBitmap(null);
		}
	}

	@Override
	public int getCount() {
		return banners.size();
	}

}
