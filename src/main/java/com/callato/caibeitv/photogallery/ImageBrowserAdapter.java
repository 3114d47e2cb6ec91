/*
 * Supplies a pager with one full-size ImageView per ImageBean and loads each bean's path through
 * Glide. A page is added to the container when the pager creates it and removed when the pager
 * destroys it. The ImageView itself is returned as the page key, so isViewFromObject compares by
 * identity.
 */
package com.callato.caibeitv.photogallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览适配器
 */
public class ImageBrowserAdapter extends PagerAdapter {
	/** 图片列表 */
	private List<ImageBean> images = new ArrayList<ImageBean>();

	Context context;



	/**
	 * A null list is ignored and the empty list is kept, so getCount returns zero.
	 */
	public ImageBrowserAdapter(Context context,List<ImageBean> images) {
		this.context=context;
		if(images!=null)
		{
			this.images = images;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		ImageView view = new ImageView(container.getContext());
		// Wraps the position into the list range, e.g. position 7 with 5 images shows image 2; a
		// pager given a count of zero asks for no pages, so the modulo is not reached then.
		position = position % images.size();
		String path = images.get(position).path;

		Glide.with(container.getContext()).load(path).into(view);

   		container.addView(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
