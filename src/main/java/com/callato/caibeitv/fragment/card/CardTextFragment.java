/*
 * Shows a text-only card: an optional audio bar, a title and the body text inside a custom scroll
 * view. Scrolling fades in the base class's divider over a fixed distance. The base class drives
 * the other hooks: showing and hiding the progress bar, swapping the play button icon and stopping
 * the pulse on release.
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
import com.callato.caibeitv.ui.view.CustomScrollView;
import com.callato.caibeitv.utils.Utils;

/**
 * @title 描述:单独文字页
 */

public class CardTextFragment extends BaseCardFragment {
	private View audioView;
	private ImageView playButton;
	private TextView audioNameText;
	private TextView teacherNameText;
	private TextView audioTimeText;
	private ProgressBar progressBar;
	private TextView titleText;
	private TextView textView;
	private CustomScrollView scrollView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(com.gartaria.caibeitv.R.layout.fragment_text_card, container, false);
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

		titleText = (TextView) getView().findViewById(com.gartaria.caibeitv.R.id.text_title);
		textView = (TextView) getView().findViewById(com.gartaria.caibeitv.R.id.text);

		progressBar = (ProgressBar) getView().findViewById(com.gartaria.caibeitv.R.id.progress_bar);
		scrollView = (CustomScrollView) getView().findViewById(com.gartaria.caibeitv.R.id.scrollView);
		scrollView.setScrollListener(new CustomScrollView.OnScrollListener() {
			@Override
			public void onScrolled(int l, int t, int oldl, int oldt) {
				float rate = 1;
				// With no header image, the fade uses a fixed 200 px. For example, t = 50 gives
				// alpha 0.25, and t of 200 or more gives 1.
				int imageViewHeight = 200;
				if (t < imageViewHeight) {
					rate = (float) 1 / imageViewHeight * t;
				}
				dividerView.setAlpha(rate);
			}
		});

		setCaptureView(scrollView);

		// Only the first audio entry is shown, and its teacher name comes from the card itself. An
		// empty list hides the bar.
		if (cardBean.audioList.size() > 0) {
			audioView.setVisibility(View.VISIBLE);
			audioNameText.setText(cardBean.audioList.get(0).title);
			teacherNameText.setText(cardBean.teacherName);
			audioTimeText.setText(Utils.getAudioTime(cardBean.audioList.get(0).duration * 1000));
		} else {
			audioView.setVisibility(View.GONE);
		}
		// A null or empty title hides the title view.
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
		// There is no image to clear here, so releasing only stops the pulse.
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


	/**
	 * Stores the bean and the origin string under "card_bean" and "position", the same keys the
	 * image and image-text cards use.
	 */
	public static CardTextFragment newInstance(CardListBean cardBean, String from) {
		Bundle args = new Bundle();
		args.putSerializable("card_bean", cardBean);
		args.putString("position", from);
		CardTextFragment fragment = new CardTextFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
