/*
 * Shows the detail page for one exam or questionnaire passed in the launch intent, and leads the
 * user from the bottom button through any required check-in (QR scan or location), a server status
 * check, optional identity steps and finally the question bank screens. updateView sets the button
 * text and clickability from isMajor, _start_delay_time and _icon. A click routes through the same
 * flags to requestExamStatus or to one of the two permission methods. The scan and check-in
 * screens report back through onActivityResult, which re-enters requestExamStatus. examItem is the
 * state every step reads; onResume replaces it with a fresh server copy when needsResultRefresh
 * was set before the question bank opened.
 */
package com.callato.caibeitv.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.entity.ExamItemBean;
import com.callato.caibeitv.entity.ExamStatusBean;
import com.callato.caibeitv.entity.QuestionBankBean;
import com.callato.caibeitv.entity.TrainingBean;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.ExamDetailRequest;
import com.callato.caibeitv.network.request.ExamStatusRequest;
import com.callato.caibeitv.network.request.QuestionBankRequest2;
import com.callato.caibeitv.network.request.ZmopBiznoRequest;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.ui.view.ExpandableTextView;
import com.callato.caibeitv.ui.view.ImageTextMixView;
import com.callato.caibeitv.ui.view.dialog.CustomDialog;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.ShareUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;
import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ExaminationDetailActivity extends BaseOneActivity {

	/**
	 * Request codes that onActivityResult uses to tell a QR scan result from a location check-in
	 * result.
	 */
	private static final int REQUEST_CODE_SCAN = 1001;
	private static final int REQUEST_CODE_CHECK_IN = 1002;
	/**
	 * Intent extra key: open writes the serializable bean under it and onCreate reads it back.
	 */
	private static final String EXTRA_EXAM_ITEM = "ExamItemBean";
	private ExamItemBean examItem;
	/**
	 * Progress dialog created lazily and shared by every network call in this activity; each
	 * request callback dismisses it on both success and failure.
	 */
	private Dialog loadingDialog;

	private TextView titleView;
	private TextView introduceTitle;
	private TextView rememberTitle;

	private TextView bottomText;

	private ImageView statusImage;
	private ImageView trainingImage;
	private ImageTextMixView trainingTitle;

	private View startTimeLayout;
	private View endTimeLayout;

	private TextView startTimeText;
	private TextView endTimeText;

	private TextView rememberText;
	private ExpandableTextView introduceText;
	private ImageView shareButton;

	/**
	 * Set when an unfinished question bank is opened. Together with
	 * Constant.isMajorCertificationExamReturn it makes onResume reload the item once, and it is
	 * cleared before that reload starts.
	 */
	private boolean needsResultRefresh = false;

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		if (MainApplication.getInstance().isBrandVariant()) {
			titleView.setText("在线考试");
		}

		introduceTitle = (TextView) findViewById(R.id.txt_introduce_title);
		rememberTitle = (TextView) findViewById(R.id.text_remember_title);
		statusImage = (ImageView) findViewById(R.id.iv_examination_status);
		trainingImage = (ImageView) findViewById(R.id.img_training);
		trainingTitle = (ImageTextMixView) findViewById(R.id.training_title);
		startTimeLayout = findViewById(R.id.view_start_time);
		endTimeLayout = findViewById(R.id.view_end_time);
		startTimeText = (TextView) findViewById(R.id.start_time);
		endTimeText = (TextView) findViewById(R.id.end_time);
		rememberText = (TextView) findViewById(R.id.text_remember);
		introduceText = (ExpandableTextView) findViewById(R.id.txt_introduce);

		bottomText = (TextView) findViewById(R.id.bottom_text);
		bottomText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The tracking event is picked from the button's current label, so it depends on
				// what updateView or resetBottomButton last wrote; in examItem.type "1" is a
				// questionnaire and "2" an exam.
				String title = bottomText.getText().toString();
				if (TextUtils.equals(title, "开始")) {
					if (TextUtils.equals("1", examItem.type)) {      // 问卷
						EventTracker.create("100700020002").setTargetSource(EventTracker.getSourceType(false)).setTargetIdFromCache().send();
					} else {
						EventTracker.create("100600020002").setTargetSource(EventTracker.getSourceType(true)).setTargetIdFromCache().send();
					}
				} else if (TextUtils.equals(title, "查看结果") && !TextUtils.equals("1", examItem.type)) {
					EventTracker.create("100600020004").setTargetSource(EventTracker.getSourceType(true)).setTargetIdFromCache().send();
				}

				HashMap<String, String> params = new HashMap<>();
				if (examItem != null && examItem.type.equals("2")) {    // 考试
					params.put("exam_id", examItem.id);
					EventStatistics.getSingleton().logEvent(pageName, "exam_participation",
							System.currentTimeMillis(), 0, params);
				}

				// Clicks do nothing while _start_delay_time is nonzero. Qualification items that
				// are already qualified, and regular items with _icon 1 or 2, skip check-in and go
				// straight to the status check. Otherwise join_mode decides: 0 checks status, 1
				// asks for the camera and then scans, 2 asks for location and then checks in. Any
				// other join_mode value does nothing.
				if (examItem!=null) {
					if (examItem.isMajor) {
						if (examItem._start_delay_time == 0) {
							if (examItem.isMajorExamQualified) {

								requestExamStatus();
							} else {
								int type = examItem.join_mode;
								if (type == 0) {
									requestExamStatus();
								} else if (type == 1) {//扫码
									cameraPermissionRequires();

								} else if (type == 2) {//定位
									locationPermissionRequires();

								}
							}
						}


					} else {
						if (examItem._start_delay_time == 0) {
							// In updateView _icon 1 marks an exam already taken and 2 an ended
							// one; both bypass the check-in step.
							if (examItem._icon==1 || examItem._icon==2){
								requestExamStatus();
							}else{

								int type = examItem.join_mode;
								if (type == 0) {
									requestExamStatus();
								} else if (type == 1) {//扫码
									cameraPermissionRequires();

								} else if (type == 2) {//定位
									locationPermissionRequires();

								}
							}

						}
					}
				}else{

					requestExamStatus();
				}
			}
		});

		shareButton = (ImageView) findViewById(R.id.img_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (examItem != null) {
					if (examItem.type.equals("2")) {    // 考试
						EventTracker.create("100600020003").setTargetSource(EventTracker.getSourceType(true)).setTargetIdFromCache().send();
						HashMap<String, String> params = new HashMap<>();
						params.put("exam_id", examItem.id);
						EventStatistics.getSingleton().logEvent(pageName, "share",
								System.currentTimeMillis(), 0, params);
					} else {                            // 问卷
						EventTracker.create("100700020003").setTargetSource(EventTracker.getSourceType(false)).setTargetIdFromCache().send();
						HashMap<String, String> params = new HashMap<>();
						params.put("question_id", examItem.id);
						EventStatistics.getSingleton().logEvent(pageName, "share",
								System.currentTimeMillis(), 0, params);
					}
				}
				// The share text uses introduction, title, cover image URL and _share_url;
				// updateView hides this button when _share_url is empty.
				ShareUtils shareUtils = new ShareUtils(ExaminationDetailActivity.this,
						examItem.introduction, examItem.title, examItem.cover, examItem._share_url);
				shareUtils.setPlistener(shareListener);
				shareUtils.setSinaImage(trainingImage);
				shareUtils.showShare();
			}
		});
	}

	/**
	 * Posted by updateView to fire one second after the start countdown ends. Running
	 * resetBottomButton then makes the button clickable and zeroes the delay, so later clicks pass
	 * the _start_delay_time checks. onDestroy removes it.
	 */
	private Runnable refreshButtonRunnable = new Runnable() {
		@Override
		public void run() {
			resetBottomButton();
		}
	};

	/**
	 * Renders examItem into the views. If there is no item, the activity just finishes.
	 */
	private void updateView() {
		if (examItem != null) {

			if (examItem.isMajor) {
				if (examItem._start_delay_time == 0) {
					// For qualification items the status image is left as is; only the button
					// changes.
					if (!examItem.isMajorExamQualified) {
						//获取开始按钮
						resetBottomButton();
					} else {
						//已经合格了,可以查看结果
						bottomText.setText(getString(R.string.check_result));
					}
				} else {
					//考试未开始
					bottomText.setClickable(false);
					bottomText.setText(Utils.getStringDate(examItem.start_time, "yyyy年MM月dd日 HH:mm:ss") + " 开始");
					// _start_delay_time is in seconds. Example: 30 posts the refresh after (30 +
					// 1) * 1000 = 31000 ms.
					bottomText.postDelayed(refreshButtonRunnable, (examItem._start_delay_time + 1) * 1000);
				}

			} else {
				if (examItem._start_delay_time == 0) {
					int _icon = examItem._icon;
					if (_icon == 1) {   // 已考试
						statusImage.setImageResource(R.mipmap.icon_examination_complete);
						bottomText.setText(getString(R.string.check_result));
					} else if (_icon == 2) {    // 考试结束
						statusImage.setImageResource(R.mipmap.icon_examination_over);
						bottomText.setClickable(false);
						// An ended exam gets a grey, unclickable button labelled as finished.
						bottomText.setBackgroundColor(Color.parseColor("#CCCCCC"));
						bottomText.setText(getString(R.string.exam_end));
					} else {    // 未开始考试
						statusImage.setImageResource(R.mipmap.icon_examination_need);
						resetBottomButton();
					}
				} else {
					//考试未开始
					statusImage.setImageResource(R.mipmap.icon_examination_no_start);
					bottomText.setClickable(false);
					bottomText.setText(Utils.getStringDate(examItem.start_time, "yyyy年MM月dd日 HH:mm:ss") + " 开始");
					bottomText.postDelayed(refreshButtonRunnable, (examItem._start_delay_time + 1) * 1000);
				}
			}

			Glide.with(ExaminationDetailActivity.this).load(examItem.cover)
					.placeholder(R.mipmap.bg_card_img)
					.into(trainingImage);
			startTimeText.setText(Utils.getStringDate(examItem.start_time, "yyyy年MM月dd日 HH:mm"));
			endTimeText.setText(Utils.getStringDate(examItem.end_time, "yyyy年MM月dd日 HH:mm"));
			introduceText.setText(examItem.information);
			trainingTitle.setText(examItem.title);
			rememberText.setText(examItem.introduction);

			// Type values other than "1" and "2" keep the section titles from the layout.
			if (examItem.type.equals("1")) {
				introduceTitle.setText("问卷概述");
				rememberTitle.setText("问卷须知");
			} else if (examItem.type.equals("2")) {
				introduceTitle.setText("考试概述");
				rememberTitle.setText("考试须知");
			}

			// 资格认证考试隐藏开始结束时间
			if (examItem.isMajor) {
				startTimeLayout.setVisibility(View.GONE);
				endTimeLayout.setVisibility(View.GONE);
			}

			// 设置分享按钮
			if (TextUtils.isEmpty(examItem._share_url)) {
				shareButton.setVisibility(View.GONE);
			} else {
				shareButton.setVisibility(View.VISIBLE);
			}

			// 特殊渠道隐藏分享按钮
			if (MainApplication.getInstance().isSpecialChannel()) {
				shareButton.setVisibility(View.GONE);
			}
		} else {
			finish();
		}
	}

	/**
	 * 打开考试详情页
	 * @param mContext
	 * @param bean
	 */
	private static void open(Context mContext, ExamItemBean bean) {
		// Private. Outside callers use openExamById or openExamByIds, which fetch the bean from
		// the server before calling this.
		Intent intent = new Intent(mContext, ExaminationDetailActivity.class);
		intent.putExtra(EXTRA_EXAM_ITEM, bean);
		mContext.startActivity(intent);
	}

	/**
	 * 根据考试id进入
	 * @param mContext
	 * @param examId
	 */
	public static void openExamById(String majorCourse,final Context mContext, String examId) {
		// Shows a progress dialog on the caller's context, loads the item by id and major course,
		// and opens this page on success. On success and on failure alike, a calling
		// CheckInScannerActivity is finished so it does not stay under the detail page.
		final Dialog dialog = DialogUtils.createProgressDialog(mContext);
		dialog.show();
		ExamDetailRequest request = new ExamDetailRequest(examId,majorCourse) {
			@Override
			public void onGetSuccess(ExamItemBean bean) {
				dialog.dismiss();
				ExaminationDetailActivity.open(mContext, bean);
				if (mContext instanceof CheckInScannerActivity) {
					((CheckInScannerActivity) mContext).finish();
				}
			}

			@Override
			public void onGetFailure(String message) {
				dialog.dismiss();
				ToastUtils.showToast(message);
				if (mContext instanceof CheckInScannerActivity) {
					((CheckInScannerActivity) mContext).finish();
				}
			}
		};
		HttpManager.getInstance().get(request);
	}

	/**
	 * Same flow as openExamById, but the token is also passed to the detail request.
	 */
	public static void openExamByIds(String majorCourse,final Context mContext, String examId, String token) {
		final Dialog dialog = DialogUtils.createProgressDialog(mContext);
		dialog.show();
		ExamDetailRequest request = new ExamDetailRequest(examId, token,majorCourse) {
			@Override
			public void onGetSuccess(ExamItemBean bean) {
				dialog.dismiss();
				ExaminationDetailActivity.open(mContext, bean);
				if (mContext instanceof CheckInScannerActivity) {
					((CheckInScannerActivity) mContext).finish();
				}
			}

			@Override
			public void onGetFailure(String message) {
				dialog.dismiss();
				ToastUtils.showToast(message);
				if (mContext instanceof CheckInScannerActivity) {
					((CheckInScannerActivity) mContext).finish();
				}
			}
		};
		HttpManager.getInstance().get(request);
	}

	/**
	 * The annotation's code 106 matches the requestPermissions call below, so EasyPermissions
	 * calls this method again once both location permissions are granted and it takes the granted
	 * branch.
	 */
	@AfterPermissionGranted(106)
	private void locationPermissionRequires() {
		String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
		if (EasyPermissions.hasPermissions(this, perms)) {
			// Copies the item into a TrainingBean for the check-in screen, with dates formatted to
			// the second. need_location is set only for join_mode 2. The result comes back under
			// REQUEST_CODE_CHECK_IN.
			TrainingBean trainingBean= new TrainingBean();
			trainingBean.trainingImg = examItem.cover;
			trainingBean.trainingName = examItem.title;
			trainingBean.startTime = Utils.getStringDate(examItem.start_time, "yyyy年MM月dd日 HH:mm:ss");
			trainingBean.endTime = Utils.getStringDate(examItem.end_time, "yyyy年MM月dd日 HH:mm:ss");
			trainingBean.trainingAddress = examItem.address;
			trainingBean.validity_distance = examItem.validity_distance;
			trainingBean.latitude = examItem.latitude;
			trainingBean.longitude = examItem.longitude;
			trainingBean.trainingId = examItem.id;
			if (examItem.join_mode == 2) {
				trainingBean.need_location = true;
			}
			CheckInDetailActivity.start(this, REQUEST_CODE_CHECK_IN, trainingBean, 1);
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.apply_location),
					106, perms);
		}
	}

	/**
	 * Same pattern with code 101 for the camera. The scanner returns under REQUEST_CODE_SCAN with
	 * the scanned id in the "id" extra.
	 */
	@AfterPermissionGranted(101)
	private void cameraPermissionRequires() {
		String[] perms = {Manifest.permission.CAMERA};
		if (EasyPermissions.hasPermissions(this, perms)) {
			CheckInScannerActivity.startForResult(this, REQUEST_CODE_SCAN);
		} else {
			EasyPermissions.requestPermissions(this, "扫描二维码需要相机权限", 101, perms);
		}
	}

	/**
	 * Asks the server for the user's status on this item. Status 1 goes to the questions, possibly
	 * after a notice dialog. Status 2 runs the identity step, after showing the server note if
	 * there is one. Status 3 shows the manual-review-in-progress message, and status 4 shows the
	 * failure message and then runs handleStep on OK. Any other status only closes the loading
	 * dialog.
	 */
	private void requestExamStatus() {
		if (loadingDialog == null) {
			loadingDialog = DialogUtils.createProgressDialog(this);
		}
		loadingDialog.show();
		ExamStatusRequest request = new ExamStatusRequest(examItem.id) {
			@Override
			public void onGetStatus(final ExamStatusBean bean) {
				loadingDialog.dismiss();
				switch (bean.status) {
				case 1:
					// The notice dialog with the introduction appears only for exams with
					// examSense 1 that the user has not yet passed (qualification items) or has
					// neither taken nor seen end (regular items). Confirming loads the question
					// bank. Example: a regular exam with _icon 0 shows the dialog; with _icon 2 it
					// goes straight to the questions.
					if (examItem.type.equals("2") && examItem.examSense == 1) {
						if (examItem.isMajor) {
							if (!examItem.isMajorExamQualified) {
								CustomDialog dialog = new CustomDialog(ExaminationDetailActivity.this);
								dialog.setContentTxt(examItem.introduction);
								dialog.setOnClickListener(new CustomDialog.OnClickListener() {
									@Override
									public void onConfirmClick() {
										requestQuestionBank(examItem.id);
									}
								});
								dialog.show();
							} else {
								requestQuestionBank(examItem.id);
							}
						} else {
							if (examItem._icon != 1) {
								if (examItem._icon != 2) {
									// 只有没有参加考试的才提示
									CustomDialog dialog = new CustomDialog(ExaminationDetailActivity.this);
									dialog.setContentTxt(examItem.introduction);
									dialog.setOnClickListener(new CustomDialog.OnClickListener() {
										@Override
										public void onConfirmClick() {
											requestQuestionBank(examItem.id);
										}
									});
									dialog.show();
								} else {
									requestQuestionBank(examItem.id);
								}
							} else {
								requestQuestionBank(examItem.id);
							}
						}
					} else {
						requestQuestionBank(examItem.id);
					}
					break;
				case 2:
					// Attaches the item to the status bean so the OCR screen started later by
					// handleStep receives it.
					bean.examItemBean = examItem;
					if (!TextUtils.isEmpty(bean.note)) {
						CustomDialog dialog = new CustomDialog(ExaminationDetailActivity.this);
						dialog.setContentTxt(bean.note);
						dialog.setOnClickListener(new CustomDialog.OnClickListener() {
							@Override
							public void onConfirmClick() {
								handleStep(bean);
							}
						});
						dialog.show();
					} else {
						handleStep(bean);
					}
					break;
				case 3:
					DialogUtils.showMessage(ExaminationDetailActivity.this, getString(R.string.manual_check_ing));
					break;
				case 4:
					DialogUtils.showMessageWithListener(ExaminationDetailActivity.this,
							getString(R.string.manual_check_fail), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handleStep(bean);
						}
					});
					break;
				default:
					break;
				}
			}

			@Override
			public void onGetFailure(@NotNull String message) {
				loadingDialog.dismiss();
				ToastUtils.showToast(message);
			}
		};

		HttpManager.getInstance().getWithContext(this, request);
	}

	/**
	 * Step 3 first fetches a bizno and then opens OCR. Step 4 opens the manual check page. Every
	 * other step opens OCR with the bean as received.
	 */
	private void handleStep(ExamStatusBean bean) {
		if (bean.step == 3) {
			requestOcrAuth(bean);
		} else if (bean.step == 4) {//人工审核
			ManualCheckActivity.launch(this, examItem.id);
		} else {
			OCRActivity.start(ExaminationDetailActivity.this, bean);
		}
	}

	private void requestOcrAuth(ExamStatusBean bean) {
		if (loadingDialog == null) {
			loadingDialog = DialogUtils.createProgressDialog(this);
		}
		loadingDialog.show();
		// The success callback writes bizno, status, continue flag and message into the same bean
		// passed in, before handing it to OCRActivity.
		ZmopBiznoRequest request = new ZmopBiznoRequest("exam", examItem.id) {
			@Override
			public void onGetSuccess(@NotNull String bizno, int step, int continue_auth, String message) {
				loadingDialog.dismiss();
				bean.bizno = bizno;
				bean.biz_status = step;
				bean.continue_auth = continue_auth;
				bean.message = message;
				OCRActivity.start(ExaminationDetailActivity.this, bean);
			}

			@Override
			public void onGetFailure(@NotNull String message) {
				loadingDialog.dismiss();
				ToastUtils.showToast(message);
			}
		};
		HttpManager.getInstance().get(request);
	}

	/**
	 * Loads the question bank for the item. A complete bank opens the back-cover (result) screen.
	 * Otherwise needsResultRefresh is set and the cover screen opens to take the exam.
	 */
	private void requestQuestionBank(String id) {
		if (loadingDialog == null) {
			loadingDialog = DialogUtils.createProgressDialog(this);
		}
		loadingDialog.show();
		QuestionBankRequest2 request = new QuestionBankRequest2(id) {
			@Override
			public void onGetSuc(QuestionBankBean bean) {
				loadingDialog.dismiss();
				if (bean.isComplete) {
					QuestionBankBackCoverActivity.start(ExaminationDetailActivity.this, bean, examItem, null);
				} else {
					needsResultRefresh = true;
					QuestionBankCoverActivity.launchWithExam(ExaminationDetailActivity.this, bean, examItem);
				}
			}

			@Override
			public void onGetFailure(String message) {
				loadingDialog.dismiss();
				ToastUtils.showToast(message);
			}
		};

		// Qualification items send their majorId. Those not yet qualified also set the again flag
		// before the request is sent.
		if (examItem.isMajor) {
			request.setMajorCourse(examItem.majorId);
			if (!examItem.isMajorExamQualified) {
				request.setAgain(true);
			}
		}

		HttpManager.getInstance().get(request);
	}

	/**
	 * Each callback shows a toast and then detaches this listener from the platform.
	 */
	private PlatformActionListener shareListener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			throwable.printStackTrace();
			LogUtils.e("SHARE", platform.getName() + ":" + throwable.getMessage());
			ToastUtils.getToast(R.string.share_fail).show();
			platform.setPlatformActionListener(null);
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> map) {
			ToastUtils.getToast(R.string.share_suc).show();
			platform.setPlatformActionListener(null);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			LogUtils.e("SHARE", platform.getName() + ":" + "取消分享");
			ToastUtils.getToast(R.string.cancel_share).show();
			platform.setPlatformActionListener(null);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examination_detail);
		// The item must come in the intent; without it the activity toasts and finishes before any
		// view is bound. The page info is chosen by type, and initViews must run before updateView
		// because updateView writes into the bound views.
		examItem = (ExamItemBean) getIntent().getSerializableExtra(EXTRA_EXAM_ITEM);
		if (examItem == null) {
			ToastUtils.showToast("数据错误");
			finish();
			return;
		}
		if (examItem.type.equals("2")) {
			setPageInfo("13000000", "enterprise_examdetails");
		} else {// 问卷
			setPageInfo("13000000", "enterprise_questionnairedetails");
		}

		initViews();
		updateView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bottomText is still null when onCreate returned early, before initViews ran.
		if (bottomText != null) {
			bottomText.removeCallbacks(refreshButtonRunnable);
		}
	}

	/**
	 * 根据参加方式设置底部按钮
	 */
	private void resetBottomButton() {
		// Makes the button clickable and zeroes _start_delay_time, so the click handler and
		// updateView treat the item as started. Then it labels the button by join_mode. In scan
		// mode with is_scaned_qr already true it calls requestExamStatus right away, so a status
		// request can start from updateView or from the delayed runnable.
		bottomText.setClickable(true);
		if (examItem != null) {
			examItem._start_delay_time=0;
			int type = examItem.join_mode;
			if (type == 0) {
				bottomText.setText(getString(R.string.start));
			} else if (type == 1) {//扫码
				bottomText.setText("扫码考试");
				//如果扫完码
				if (examItem.is_scaned_qr){
					requestExamStatus();
				}
			} else if (type == 2) {//定位
				bottomText.setText("定位考试");
			}

		} else {//防止考试为空
			bottomText.setText(getString(R.string.start));
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
		// onStart and onStop start and finish a timed tracking event keyed by this class name; the
		// event id depends on whether the item is an exam.
		boolean isExam = TextUtils.equals("2", examItem.type);
		EventTracker.create(isExam ? "100600020001" : "100700020001").setTargetId(examItem.id).setTargetSource(EventTracker.getSourceType(isExam)).startEvent(ExaminationDetailActivity.class.getName());
	}

	@Override
	protected void onStop() {
		super.onStop();
		boolean isExam = TextUtils.equals("2", examItem.type);
		EventTracker.create(isExam ? "100600020001" : "100700020001").setTargetIdWithCache(examItem.id,false).setTargetSource(EventTracker.getSourceType(isExam)).finishEvent(ExaminationDetailActivity.class.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从资格认证考试返回后重新获取考试数据
		if (Constant.isMajorCertificationExamReturn && needsResultRefresh) {
			// The flag is cleared before the request so a second resume does not reload again. On
			// success the fetched bean replaces examItem and updateView renders it again.
			needsResultRefresh = false;
			if (loadingDialog == null) {
				loadingDialog = DialogUtils.createProgressDialog(this);
			}
			loadingDialog.show();
			ExamDetailRequest request = new ExamDetailRequest(examItem.id, examItem.majorId) {
				@Override
				public void onGetFailure(String message) {
					loadingDialog.dismiss();
					ToastUtils.showToast(message);
				}

				@Override
				public void onGetSuccess(ExamItemBean bean) {
					loadingDialog.dismiss();
					examItem = bean;
					updateView();
				}
			};
			HttpManager.getInstance().get(request);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, and both branches also need a non-null data intent.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_CHECK_IN && data != null) {
				requestExamStatus();
			} else if (requestCode == REQUEST_CODE_SCAN && data != null) {
				String id = data.getStringExtra("id");
				// The scanned id must equal this item's id. A code for another exam only shows a
				// toast and starts no status request.
				if (examItem == null || !examItem.id.equals(id)) {
					ToastUtils.showToast("不是本场考试二维码");
				} else {
					requestExamStatus();
				}
			}
		}
	}

	@Override
	public void reportPageStay() {
		// Nothing is logged until both page name and page id are set. Exams report under exam_id
		// and everything else under question_id.
		if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(pageId)) {
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		if (examItem != null && examItem.type.equals("2")) {
			params.put("exam_id", examItem.id);
		} else {
			params.put("question_id", examItem.id);
		}

		EventStatistics.getSingleton().logEvent(pageName, pageId, startTime, endTime, params);
	}
}
