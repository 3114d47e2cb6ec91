/*
 * Shows the first image of a card in a zoomable, tiled image view. A placeholder resource is shown
 * first. A URL containing "http" is downloaded to a file through Glide, and any other value is
 * opened as a local file path. Before the file is shown, its pixel size is read without decoding
 * and given to the display listener that sets the initial scale.
 */
package com.callato.caibeitv.fragment.card;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.DisplayOptimizeListener;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.callato.caibeitv.entity.CardListBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

/**
 * @title 描述:卡片图片展示页
 */

public class CardImageFragment extends BaseCardFragment {
	private SubsamplingScaleImageView imageView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(com.gartaria.caibeitv.R.layout.fragment_image_card, container, false);
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		imageView = (SubsamplingScaleImageView) getView().findViewById(com.gartaria.caibeitv.R.id.view_image);
		// The custom minimum scale lets the optimize listener choose the scale instead of the
		// view.
		imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
		imageView.setMinimumTileDpi(160);

		optimizeListener = new DisplayOptimizeListener(imageView);
		imageView.setOnImageEventListener(optimizeListener);
		// The listener is also installed as the view's image event listener, so it sees the load
		// events for each image set later.
		optimizeListener.setInitScaleType(DisplayOptimizeListener.INIT_SCALE_TYPE_AUTO);

		imageView.setImage(ImageSource.resource(com.gartaria.caibeitv.R.mipmap.bg_max_card_img));
		// Only the first image is used, and an empty list leaves the placeholder in place.
		if (cardBean.images.size() > 0) {
			if (cardBean.images.get(0).contains("http")) {
				Glide.with(this)
						.load(cardBean.images.get(0))
						.downloadOnly(new SimpleTarget<File>() {
							@Override
							public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
								showImageFile(resource);
							}
						});
			} else {
				showImageFile(new File(cardBean.images.get(0)));
			}
		}
		setCaptureView(imageView);
		setCaptureView(imageView);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}

	@Override
	public void releaseContent() {
		// After this the view reference is null, so the image cannot be shown again until the view
		// is recreated.
		imageView.recycle();
		imageView = null;
	}

	private DisplayOptimizeListener optimizeListener;

	public static CardImageFragment newInstance(CardListBean cardBean, String from) {
		Bundle args = new Bundle();
		args.putSerializable("card_bean", cardBean);
		args.putString("position", from);
		CardImageFragment fragment = new CardImageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private void showImageFile(File file) {
		// The size is handed to the listener before setImage starts loading the file.
		readImageSize(file.getAbsolutePath(), optimizeListener);
		imageView.setImage(ImageSource.uri(Uri.fromFile(file)));
	}

	/**
	 * 从图片文件中读取出它的宽高信息
	 */
	public void readImageSize(String imagePath, DisplayOptimizeListener optimizeListener) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		/**
		 * 设置为true,解析Bitmap对象,该对象不占内存
		 */
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeFile allocates no bitmap and only fills outWidth and
		// outHeight; if the file cannot be decoded, both are -1.
		BitmapFactory.decodeFile(imagePath, options);
		optimizeListener.setImageSize(options.outWidth, options.outHeight);
	}

}
