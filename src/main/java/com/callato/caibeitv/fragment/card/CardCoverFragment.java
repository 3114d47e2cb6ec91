/*
 * Builds the front "cover" page of a card deck from the CardBean and CatalogListBean passed as
 * arguments. It shows the teacher's name and avatar and the course title, registers the capture
 * view and picture info used for sharing, and wires the share and catalog buttons. The study
 * button records a tracking event and moves the host CardActivity's pager to the next page. On the
 * first resume, the title bar is slid up after a short delay; after that, taps on the page toggle
 * it.
 */
package com.callato.caibeitv.fragment.card;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.activity.CardActivity;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.entity.CapurePicInfo;
import com.callato.caibeitv.entity.CardBean;
import com.callato.caibeitv.entity.CatalogListBean;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.utils.ToastUtils;
import com.gartaria.caibeitv.R;

import com.bumptech.glide.Glide;

/**
 * @title 描述:卡片封面页
 */

public class CardCoverFragment extends BaseSharedFragment {
	private CardBean cardBean;
	private CatalogListBean catalogBean;

	/**
	 * 卡片封面实体 key
	 */
	private static final String KEY_CARD_BEAN = "card_bean";
	private static final String KEY_CATALOG_BEAN = "catalog_bean";
	private static final String KEY_SHOW_SELECT = "show_select";

	private ImageView headImage;
	public View titleLayout;
	private TextView nameText;
	private TextView classNameText;
	private Button studyButton;
	private ImageView shareIcon;
	public boolean titleShown = false;
	/**
	 * Makes sure the delayed slideUp in onResume runs only on the first resume of this instance.
	 */
	private boolean firstShow = true;
	private View showSelectView;
	private boolean showSelect = false;

	private void initViews() {
		titleLayout = getView().findViewById(R.id.layout_title);
		titleLayout.setVisibility(View.INVISIBLE);
		shareIcon = (ImageView) getView().findViewById(R.id.img_share);
		// can_share decides first, and the app-wide switch that follows can still hide the icon.
		if (catalogBean.can_share) {
			shareIcon.setVisibility(View.VISIBLE);
		} else {
			shareIcon.setVisibility(View.GONE);
		}

		if(MainApplication.getInstance().isShareDisabled()){
			shareIcon.setVisibility(View.GONE);
		}

		shareIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareCard();
			}
		});

		headImage = (ImageView) getView().findViewById(R.id.img_cover_head);
		nameText = (TextView) getView().findViewById(R.id.cover_name);
		classNameText = (TextView) getView().findViewById(R.id.cover_class_name);
		studyButton = (Button) getView().findViewById(R.id.btn_study);
		studyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens unless the host is a CardActivity.
				if (getActivity() instanceof CardActivity) {
					// At most one event is sent, chosen by which detail screen is showing. A task
					// course and a normal course use different codes, the project screen also
					// attaches the resolved project level, and if neither screen is showing no
					// event is sent.
					if (EventTracker.isCourseDetailShowing()) {
						if (CourseDetailActivity.isTaskCourse) {
							EventTracker.create("101800040002")
									.setTargetIdFromCache()
									.send();
						} else {
							EventTracker.create("100300080004")
									.setTargetIdFromCache()
									.send();
						}
					} else if (EventTracker.isProjectDetailShowing()) {
						EventTracker.create("100400050004")
								.setTargetIdFromCache()
								.setMaterialId(EventTracker.resolveProjectLevel())
								.send();
					}
					((CardActivity) getActivity()).viewPager.setCurrentItem(1, true);
				}
			}
		});
		// Here the whole cover view is registered for capture, whereas the back cover registers
		// only its center layout.
		setCaptureView(this.getView().findViewById(R.id.view_cover));
		showSelectView = getView().findViewById(R.id.img_show_select);
		showSelectView.setVisibility(View.VISIBLE);
		showSelectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cast assumes a CardActivity host. Without showSelect, the user only sees a
				// toast.
				if(showSelect){
					((CardActivity)getActivity()).toggleSelectPanel();
				} else {
					ToastUtils.showToast("请先完整学习一遍才可使用目录~");
				}

			}
		});

		// Library entries hide the catalog button, overriding the VISIBLE set above.
		if(catalogBean.isLib){
			showSelectView.setVisibility(View.GONE);
		}

		CapurePicInfo picInfo = new CapurePicInfo();
		picInfo.teacher_head = cardBean.teacherAvatar;
		picInfo.teacher_from = cardBean.teacherFrom;
		picInfo.teacher_name = cardBean.teacherName;
		picInfo.title = cardBean.title;
		setPicInfo(picInfo);
		// The third argument is "0" here and "-1" on the back cover.
		setCourseInfo(catalogBean.course_id, catalogBean.class_id, "0");
		nameText.setText(cardBean.teacherName);
		Glide.with(activity)
				.load(cardBean.teacherAvatar)
				.asBitmap()
				.placeholder(R.mipmap.ic_card_head)
				.into(headImage);
		classNameText.setText(getString(R.string.card_cover_name, catalogBean.title));

		// titleShown starts false and the first-resume slideUp leaves it false, so the first tap
		// here calls slideDown.
		getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (titleShown) {
					slideUp(titleLayout);
				} else {
					slideDown(titleLayout);
				}
				titleShown = !titleShown;
			}
		});
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_cover_card, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The arguments are expected from newInstance; without them, both beans stay null and
		// initViews throws on catalogBean.
		Bundle args = getArguments();
		if (args != null) {
			cardBean = (CardBean) args.getSerializable(KEY_CARD_BEAN);
			catalogBean = (CatalogListBean) args.getSerializable(KEY_CATALOG_BEAN);
			showSelect = args.getBoolean(KEY_SHOW_SELECT);
		}
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// titleLayout already exists here because initViews ran in onViewCreated, before the first
		// resume.
		if (firstShow) {
			firstShow = false;
			titleLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					slideUp(titleLayout);
				}
			}, 500);
		}
	}

	/**
	 * The keys must match those read in onViewCreated; showSelect defaults to false when absent.
	 */
	public static CardCoverFragment newInstance(CardBean cardBean, CatalogListBean catalogBean, boolean showSelect) {
		Bundle args = new Bundle();
		args.putSerializable(KEY_CARD_BEAN, cardBean);
		args.putSerializable(KEY_CATALOG_BEAN, catalogBean);
		args.putBoolean(KEY_SHOW_SELECT, showSelect);
		CardCoverFragment fragment = new CardCoverFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
