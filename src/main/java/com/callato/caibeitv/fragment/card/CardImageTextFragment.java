/*
 * Shows an image-and-text card: an optional audio bar, a header image, a title and the body text
 * inside a parallax scroll view. Scrolling fades the base class's divider in as the header image
 * scrolls away. The base class drives the other hooks: showing and hiding the progress bar,
 * swapping the play button icon on ready and pause, and clearing the image and stopping the pulse
 * on release.
 */
package com.callato.caibeitv.fragment.card;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callato.caibeitv.entity.CardListBean;
import com.callato.caibeitv.extra.parallaxscroll.ParallaxScrollView;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

/**
 * @title 描述:图文展示页
 */

public class CardImageTextFragment extends BaseCardFragment {
	private View audioView;
	private ImageView playButton;
	private TextView audioNameText;
	private TextView teacherNameText;
	private TextView audioTimeText;
	private ImageView imageView;
	private ProgressBar progressBar;
	private TextView titleText;
	private TextView textView;
	private ParallaxScrollView scrollView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(com.gartaria.caibeitv.R.layout.fragment_image_text_card, container, false);
	}

	/**
	 * 初始化
	 */
	private void initViews() {

		audioView = getView().findViewById(com.gartaria.caibeitv.R.id.view_audio);
		playButton = (ImageView) getView().findViewById(com.gartaria.caibeitv.R.id.img_button);
		audioNameText = (TextView) getView().findViewById(com.gartaria.caibeitv.R.id.txt_audio_name);
		teacherNameText = (TextView) getView().findViewById(com.gartaria.caibeitv.R.id.txt_teacher_name);
		audioTimeText = (TextView) getView().findViewById(com.gartaria.caibeitv.R.id.txt_audio_time);

		imageView = (ImageView) getView().findViewById(com.gartaria.caibeitv.R.id.image);
		titleText = (TextView) getView().findViewById(com.gartaria.caibeitv.R.id.title);
		textView = (TextView) getView().findViewById(com.gartaria.caibeitv.R.id.text);

		progressBar = (ProgressBar) getView().findViewById(com.gartaria.caibeitv.R.id.progress_bar);
		scrollView = (ParallaxScrollView) getView().findViewById(com.gartaria.caibeitv.R.id.scrollView);
		// Even an empty listener makes the scroll view clickable, so taps on it are consumed here
		// instead of reaching the views behind it.
		scrollView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		scrollView.setScrollListener(new ParallaxScrollView.ScrollListener() {

			/**
			 * 滑动过程的回调
			 */
			@Override
			public void onScrolled(int l, int t, int oldl, int oldt) {
				// The divider's alpha is the scroll offset divided by the image height, capped at
				// 1. For example, with height 400, t = 100 gives 0.25, and any t of 400 or more
				// gives 1.
				float rate = 1;
				int imageViewHeight = imageView.getHeight();
				if (t < imageViewHeight) {
					rate = (float) 1 / imageViewHeight * t;
				}
				dividerView.setAlpha(rate);
			}
		});


		setCaptureView(scrollView.getChildAt(0));

		// Only the first image is loaded; with none, the view keeps its layout content.
		if (cardBean.images.size() > 0) {
			Glide.with(activity)
					.load(cardBean.images.get(0))
					.placeholder(com.gartaria.caibeitv.R.mipmap.bg_card_img)
					.into(imageView);
		}
		// Only the first audio entry is described; with no audio the whole bar is hidden.
		if (cardBean.audioList.size() > 0) {
			audioView.setVisibility(View.VISIBLE);
			audioNameText.setText(cardBean.audioList.get(0).title);
			teacherNameText.setText(cardBean.teacherName);
			audioTimeText.setText(Utils.getAudioTime(cardBean.audioList.get(0).duration * 1000));
		} else {
			audioView.setVisibility(View.GONE);
		}
		// TextUtils.isEmpty also treats null as empty, so a missing title hides the view rather
		// than showing blank text.
		if (!TextUtils.isEmpty(cardBean.title)) {
			titleText.setText(cardBean.title);
		} else {
			titleText.setVisibility(View.GONE);
		}
		textView.setText(cardBean.text);
		setCaptureView(scrollView.getChildAt(0));
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}

	@Override
	public void onCardShow() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCardHide() {
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void releaseContent() {
		// Setting the bitmap to null lets the ImageView drop its drawable when the card's content
		// is released.
		imageView.setImageBitmap(null);
		stopPulse();
	}

	@Override
	public void onCardReady() {
		// The null check covers a call that arrives before initViews has found the button.
		if (playButton != null) {
			playButton.setImageResource(com.gartaria.caibeitv.R.mipmap.ic_audio_play);
		}
	}

	@Override
	public void onCardPause() {
		if (playButton != null) {
			playButton.setImageResource(com.gartaria.caibeitv.R.mipmap.ic_audio_pause);
		}
	}

	public static CardImageTextFragment newInstance(CardListBean cardBean, String from) {
		Bundle args = new Bundle();
		args.putSerializable("card_bean", cardBean);
		args.putString("position", from);
		CardImageTextFragment fragment = new CardImageTextFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
