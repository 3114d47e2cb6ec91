/*
 * Builds the final "back cover" page of a card deck from a CardBean and a CatalogListBean passed
 * as arguments. It shows the teacher's name and avatar, the course title, a share icon, a catalog
 * button and a like counter. Like taps update the page at once, and the last action is posted to
 * the server when the fragment pauses. When the page becomes visible, a delayed task shows the
 * "jump next" prompt, chosen by whether the deck belongs to a project. Tapping anywhere on the
 * page toggles the title bar.
 */
package com.callato.caibeitv.fragment.card;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.activity.CardActivity;
import com.callato.caibeitv.activity.LoginActivity;
import com.callato.caibeitv.entity.CapurePicInfo;
import com.callato.caibeitv.entity.CardBean;
import com.callato.caibeitv.entity.CatalogListBean;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.CourseLikeRequest;
import com.callato.caibeitv.utils.CourseJumpNextUtils;
import com.callato.caibeitv.utils.ProjectJumpNextProcessUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.gartaria.caibeitv.R;

import com.bumptech.glide.Glide;

/**
 * @title 描述:卡片封底页
 */

public class CardBackCoverFragment extends BaseSharedFragment {
	/**
	 * Both beans are read from the arguments in onViewCreated. Like taps mutate catalogBean in
	 * place (_liked and like_count).
	 */
	private CardBean cardBean;
	private CatalogListBean catalogBean;
	/**
	 * Holds "like" or "un_like" for the most recent tap, or null if there has been none. Only this
	 * last value is sent, in onPause.
	 */
	private String likeAction;
	/**
	 * 卡片封面实体 key
	 */
	private static final String KEY_CARD_BEAN = "card_bean";
	private static final String KEY_CATALOG_BEAN = "catalog_bean";
	private static final String KEY_IS_PROJECT = "isProject";
	private static final String KEY_SHOW_SELECT = "show_select";

	private ImageView headImage;
	public View titleLayout;
	private TextView nameText;
	private TextView classNameText;
	/**
	 * Must match the title bar's real state, because the page click listener picks slideUp or
	 * slideDown from it.
	 */
	public boolean titleShown = false;
	private ImageView shareIcon;
	private ImageView praiseIcon;
	private TextView praiseNumText;
	private boolean isProject = false;
	private View showSelectView;
	private boolean showSelect = false;

	private void initViews() {
		titleLayout = getView().findViewById(R.id.layout_title);
		titleLayout.setVisibility(View.INVISIBLE);

		headImage = (ImageView) getView().findViewById(R.id.img_back_cover_head);
		nameText = (TextView) getView().findViewById(R.id.cover_name);
		classNameText = (TextView) getView().findViewById(R.id.class_name);
		shareIcon = (ImageView) getView().findViewById(R.id.img_share);
		// The app-wide switch below runs after this check, so a disabled share setting hides the
		// icon even when can_share is true.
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

		// Registers the center layout as the capture view and hands the teacher and title data to
		// the base class. The front cover calls setCourseInfo with "0" as its third argument, and
		// this page passes "-1".
		setCaptureView(this.getView().findViewById(R.id.layout_center));
		CapurePicInfo picInfo = new CapurePicInfo();
		picInfo.teacher_head = cardBean.teacherAvatar;
		picInfo.teacher_from = cardBean.teacherFrom;
		picInfo.teacher_name = cardBean.teacherName;
		picInfo.title = cardBean.title;
		setPicInfo(picInfo);
		setCourseInfo(catalogBean.course_id, catalogBean.class_id, "-1");
		praiseIcon = (ImageView) getView().findViewById(R.id.ic_praise);
		praiseIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user who is not logged in is sent to login, and the like state is left
				// unchanged.
				if (!UserAccout.isLogin()) {
					LoginActivity.start(getActivity());
				} else {
					// The toggle changes the bean before the count is shown. For example,
					// like_count 5 and not liked becomes 6, liked, with likeAction "like"; a
					// second tap gives 5 and "un_like".
					if (catalogBean._liked) {
						likeAction = "un_like";
						catalogBean._liked = false;
						praiseIcon.setSelected(false);
						praiseNumText.setTextColor(Color.parseColor("#999999"));
						praiseNumText.setText(-- catalogBean.like_count + "");
					} else {
						likeAction = "like";
						catalogBean._liked = true;
						praiseIcon.setSelected(true);
						praiseNumText.setTextColor(Color.parseColor("#00D2C1"));
						praiseNumText.setText(++ catalogBean.like_count + "");
					}
				}
			}
		});
		// The listener above reads praiseNumText only when clicked, so assigning it here, after
		// the listener is set, still works.
		praiseNumText = (TextView) getView().findViewById(R.id.praise_num);
		showSelectView = getView().findViewById(R.id.img_show_select);
		showSelectView.setVisibility(View.VISIBLE);
		showSelectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cast assumes the host is a CardActivity. Without showSelect, the panel stays
				// closed and only a toast is shown.
				if(showSelect){
					((CardActivity)getActivity()).toggleSelectPanel();
				} else{
					ToastUtils.showToast("请先完整学习一遍才可使用目录~");
				}

			}
		});
		// Library entries hide the catalog button, overriding the VISIBLE set above.
		if(catalogBean.isLib){
			showSelectView.setVisibility(View.GONE);
		}

		// Only the liked state is applied here; the unliked look comes from the layout defaults.
		if (catalogBean._liked) {
			praiseIcon.setSelected(true);
			praiseNumText.setTextColor(Color.parseColor("#00D2C1"));
		}
		praiseNumText.setText(catalogBean.like_count + "");
		nameText.setText(cardBean.teacherName);
		Glide.with(activity)
				.load(cardBean.teacherAvatar)
				.asBitmap()
				.placeholder(R.mipmap.ic_card_head)
				.into(headImage);
		classNameText.setText(getString(R.string.card_cover_name, catalogBean.title));
		// The bar is made visible and titleShown set to true, so the first page tap calls slideUp.
		titleLayout.setVisibility(View.VISIBLE);
		titleShown = true;

		// Every tap on the page's root view flips the title bar and the flag together.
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

	public void onBackClick(View v) {
		getActivity().finish();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_back_cover_card, container, false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Nothing is sent unless a like tap happened while this fragment existed.
		if (!TextUtils.isEmpty(likeAction)) {
			sendLikeState();
		}
	}

	private void sendLikeState() {
		// Both callbacks are empty, so the returned count and any failure message are ignored.
		CourseLikeRequest request = new CourseLikeRequest(catalogBean.course_id, likeAction) {
			@Override
			public void onGetLikeCount(String count) {

			}

			@Override
			public void onGetFailure(String message) {

			}
		};

		// The request is posted only when course_id contains no "p" character.
		if(!catalogBean.course_id.contains("p")){
			HttpManager.getInstance().postWithContext(getActivity(), request);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The arguments must come from newInstance; if they are missing, both beans stay null and
		// initViews throws on catalogBean.
		Bundle args = getArguments();
		if (args != null) {
			cardBean = (CardBean) args.getSerializable(KEY_CARD_BEAN);
			catalogBean = (CatalogListBean) args.getSerializable(KEY_CATALOG_BEAN);
			isProject = args.getBoolean(KEY_IS_PROJECT, false);
			showSelect = args.getBoolean(KEY_SHOW_SELECT);
		}
		initViews();
		if (getUserVisibleHint()) {
			setUserVisibleHint(true);
		}
	}

	/**
	 * Can run before onViewCreated; titleLayout is then still null and onViewCreated repeats the call.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// titleLayout is used here only as a handler to post the task 1000 ms later.
		if (isVisibleToUser && titleLayout != null) {
			titleLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Project decks use the course helper when it reports isCourse and the project
					// helper otherwise; non-project decks always use the course helper.
					if(isProject){
						if(CourseJumpNextUtils.get().isCourse()){
							CourseJumpNextUtils.get().showJumpNext(activity);
						} else {
							ProjectJumpNextProcessUtils.get().showJumpNext(activity);
						}
					} else {
						CourseJumpNextUtils.get().showJumpNext(activity);
					}
				}
			},1000);
		}
	}

	/**
	 * The keys must match those read in onViewCreated.
	 */
	public static CardBackCoverFragment newInstance(CardBean cardBean, CatalogListBean catalogBean,
													 boolean isProject,boolean showSelect) {
		Bundle args = new Bundle();
		args.putSerializable(KEY_CARD_BEAN, cardBean);
		args.putSerializable(KEY_CATALOG_BEAN, catalogBean);
		args.putBoolean(KEY_IS_PROJECT, isProject);
		args.putBoolean(KEY_SHOW_SELECT, showSelect);
		CardBackCoverFragment fragment = new CardBackCoverFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
