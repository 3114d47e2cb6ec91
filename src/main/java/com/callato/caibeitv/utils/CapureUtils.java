/*
 * Turns views into bitmaps and writes them to timestamp-named ".jpg" files in the app's image temp
 * directory, returning the path or null. getCardBitmap snapshots an on-screen view;
 * getCapureBitmapPath and getQRCodeCardBitmapPath then wrap such a card in an inflated layout, lay
 * it out offscreen and draw it before saving. Every saving method recycles the bitmap it was given
 * whether the save succeeds or not, so callers must not draw it afterwards.
 */
package com.callato.caibeitv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.entity.CapurePicInfo;

import com.bumptech.glide.Glide;

import java.io.File;

public class CapureUtils {

	/**
	 * Fills the share layout with the card, a teacher head image and text, sized to the screen but
	 * tall enough for its whole content.
	 */
	public static String getCapureBitmapPath(Bitmap cardBitmap, Context context, CapurePicInfo picInfo){
		
		ScrollView capureView = (ScrollView) LayoutInflater.from(context).inflate(R.layout.capure_pic_view, null);
		final int width = Constant.SCREEN_WIDTH, height = Constant.SCREEN_HEIGHT;
		
		ImageView imgCardLayout = (ImageView) capureView.findViewById(R.id.layout_center);
		ImageView imgHead = (ImageView) capureView.findViewById(R.id.img_user_head);
		TextView tvTeacherName = (TextView) capureView.findViewById(R.id.tv_teacher_name);
		TextView tvCompanyName = (TextView) capureView.findViewById(R.id.tv_company_name);
		TextView tvTitle = (TextView) capureView.findViewById(R.id.tv_title);

		Bitmap headBitmap;
		try {
			// get() blocks until Glide finishes the 200x200 decode, so the calling thread waits;
			// any failure falls back to the bundled head image.
			headBitmap = Glide.with(context)
					.load(picInfo.teacher_head).asBitmap().into(200, 200).get();
			imgHead.setImageBitmap(headBitmap);
		} catch (Exception e) {
			Bitmap defaultBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.mipmap.ic_card_head);
			imgHead.setImageBitmap(defaultBitmap);
		}
		tvTeacherName.setText(picInfo.teacher_name);
		tvCompanyName.setText(context.getString(R.string.company_from,picInfo.teacher_from));
		tvTitle.setText(picInfo.title);
		imgCardLayout.setImageBitmap(cardBitmap);

		// A ScrollView measured with an exact height still lets its child grow taller than that
		// height; the second layout applies the measured size.
		capureView.layout(0, 0, width, height);
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width,
				View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height,
				View.MeasureSpec.EXACTLY);
		capureView.measure(widthMeasureSpec, heightMeasureSpec);

		capureView.layout(0, 0, capureView.getMeasuredWidth(),
				capureView.getMeasuredHeight());

		// Summing child heights gives the full content height, not the viewport: a 2600-pixel
		// child on a 1920-pixel screen yields a 2600-pixel bitmap. The white background keeps the
		// snapshot opaque.
		int scrollHeight = 0;
		for (int i = 0; i < capureView.getChildCount(); i++) {
			scrollHeight += capureView.getChildAt(i).getHeight();
			capureView.getChildAt(i).setBackgroundResource(
					android.R.color.white);
		}

		// ARGB_4444 takes half the memory of ARGB_8888 at lower color depth, which matters for
		// tall snapshots.
		Bitmap bitmap = Bitmap.createBitmap(capureView.getWidth(), scrollHeight,
				Bitmap.Config.ARGB_4444);
		capureView.draw(new Canvas(bitmap));
		
		// Names come from the current millisecond, so two saves in the same millisecond target the
		// same file.
		File cacheImgFile = new File(MainApplication.getInstance()
				.getImageTempDir(), System.currentTimeMillis() + ".jpg");
		if (FileUtils.saveBitmap(cacheImgFile.getPath(), bitmap)) {
			bitmap.recycle();
			cardBitmap.recycle();
			System.gc();
			return cacheImgFile.getPath();
		} else {
			bitmap.recycle();
			cardBitmap.recycle();
			System.gc();
			return null;
		}
	}
	
	/**
	 * Draws a view at its current laid-out size; a view with zero width or height makes
	 * createBitmap throw. Height is capped at twice the screen height, so with SCREEN_HEIGHT 1920
	 * a 5000-pixel content is cut to 3840. The caller owns the returned bitmap.
	 */
	public static Bitmap getCardBitmap(View v){
		Bitmap cardBitmap;
		if (v instanceof ScrollView) {
			int scrollHeight = 0;
			for (int i = 0; i < ((ScrollView) v).getChildCount(); i++) {
				scrollHeight += ((ScrollView) v).getChildAt(i).getHeight();
			}

			if (scrollHeight > Constant.SCREEN_HEIGHT * 2) {
				scrollHeight = Constant.SCREEN_HEIGHT * 2;
			}
			cardBitmap = Bitmap.createBitmap(((ScrollView) v).getWidth(),
					scrollHeight, Bitmap.Config.ARGB_4444);
			((ScrollView) v).draw(new Canvas(cardBitmap));
		} else {
			int viewHeight = v.getHeight();
			if (viewHeight > Constant.SCREEN_HEIGHT * 2) {
				viewHeight = Constant.SCREEN_HEIGHT * 2;
			}
			cardBitmap = Bitmap.createBitmap(v.getWidth(), viewHeight,
					Bitmap.Config.ARGB_4444);
			v.draw(new Canvas(cardBitmap));
		}
		return cardBitmap;
	}
	
	
	/**
	 * The QR layout is measured and laid out at exactly the card's size, so the saved image
	 * matches cardBitmap's dimensions.
	 */
	public static String getQRCodeCardBitmapPath(Bitmap cardBitmap, Context context){
		View capureView = LayoutInflater.from(context).inflate(R.layout.qrcode_capure_layout, null);
		int width = cardBitmap.getWidth();
		int height = cardBitmap.getHeight();

		capureView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));

		capureView.layout(0, 0, capureView.getMeasuredWidth(),
				capureView.getMeasuredHeight());


		ImageView imgCard = (ImageView) capureView.findViewById(R.id.img_card);
		imgCard.setImageBitmap(cardBitmap);
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_4444);
		capureView.draw(new Canvas(bitmap));

		File cacheImgFile = new File(MainApplication.getInstance()
				.getImageTempDir(), System.currentTimeMillis() + ".jpg");
		if (FileUtils.saveBitmap(cacheImgFile.getPath(), bitmap)) {
			bitmap.recycle();
			cardBitmap.recycle();
			System.gc();
			return cacheImgFile.getPath();
		} else {
			bitmap.recycle();
			cardBitmap.recycle();
			System.gc();
			return null;
		}
	}


	public static String getSaveBitmapPath(Bitmap bitmap){
		File cacheImgFile = new File(MainApplication.getInstance()
				.getImageTempDir(), System.currentTimeMillis() + ".jpg");
		if (FileUtils.saveBitmap(cacheImgFile.getPath(), bitmap)) {
			bitmap.recycle();
			System.gc();
			return cacheImgFile.getPath();
		} else {
			bitmap.recycle();
			System.gc();
			return null;
		}
	}

	/**
	 * Like the one-argument form, but the quality is passed through to FileUtils.saveBitmap.
	 */
	public static String getSaveBitmapPath(Bitmap bitmap,int quality){
		File cacheImgFile = new File(MainApplication.getInstance()
				.getImageTempDir(), System.currentTimeMillis() + ".jpg");
		if (FileUtils.saveBitmap(cacheImgFile.getPath(), bitmap,quality)) {
			bitmap.recycle();
			System.gc();
			return cacheImgFile.getPath();
		} else {
			bitmap.recycle();
			System.gc();
			return null;
		}
	}
	
}
