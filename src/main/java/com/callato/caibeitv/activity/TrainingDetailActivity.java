/*
 * Shows the detail page for a training or, when its type is 2, an activity, starting from a
 * serialized TrainingBean passed in the intent and optionally reloading it from the server.
 * refreshViews renders the current bean into the views and rewires the single bottom button, which
 * drives sign-up, the question bank, check-in by one of three join modes, or feedback. The share
 * button, QR scan results, an EventBus sign-in event and a local sign-up success all end in
 * refreshViews, so the bean field is the one state every path reads and replaces. View-time
 * tracking starts in onStart and finishes in onStop, keyed by this class name.
 */
package com.callato.caibeitv.activity;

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
import com.callato.caibeitv.entity.QuestionBankBean;
import com.callato.caibeitv.entity.TrainingBean;
import com.callato.caibeitv.entity.msg.MsgEvent;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.ActivitySubmitCallback;
import com.callato.caibeitv.network.request.QuestionBankRequest;
import com.callato.caibeitv.network.request.TrainingDetailRequest;
import com.callato.caibeitv.ui.view.ExpandableTextView;
import com.callato.caibeitv.ui.view.ImageTextMixView;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.PreferenceUtils;
import com.callato.caibeitv.utils.ShareUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 类名:培训详情界面
 */
public class TrainingDetailActivity extends BaseOneActivity {

    /**
     * Intent extra keys written by start and read back in onCreate and onNewIntent.
     */
    private static final String EXTRA_DATA = "data";
    private static final String EXTRA_FETCH_DATA = "is_fetch_data";
    /**
     * Request code for the scanner screen, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN = 1001;

    private ImageView bannerImage;
    private ImageTextMixView titleView;
    private TextView startTimeView;
    private TextView endTimeView;
    private ExpandableTextView introView;
    private TextView teacherView;
    private TextView addressView;
    private TextView startTipsView;
    private TextView endTipsView;
    private View remarkLayout;
    private TextView remarkView;
    private TextView bottomButton;

    private TrainingBean trainingBean;
    /**
     * When true, the bean from the intent is shown first and then replaced by a server copy; set
     * back to false once that copy arrives.
     */
    private boolean fetchData = false;
    /**
     * One progress dialog, created lazily and reused by check-in loading, sign-up and
     * question-bank loading.
     */
    private Dialog loadingDialog;
    private ImageView shareButton;

    /**
     * Each callback clears the platform's listener after reporting, so one share attempt reports
     * only once.
     */
    private PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onCancel(Platform platform, int i) {
            LogUtils.e("SHARE", platform.getName() + ":取消分享");
            ToastUtils.getToast(R.string.cancel_share).show();
            platform.setPlatformActionListener(null);
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ToastUtils.getToast(R.string.share_suc).show();
            platform.setPlatformActionListener(null);
        }

        @Override
        public void onError(Platform platform, final int i, Throwable throwable) {
            throwable.printStackTrace();
            LogUtils.e("SHARE", platform.getName() + ":" + throwable.getMessage());
            ToastUtils.getToast(R.string.share_fail).show();
            platform.setPlatformActionListener(null);
        }
    };

    /**
     * EasyPermissions calls this method again after the user grants code 101, so this code must
     * match the one passed to requestPermissions below.
     */
    @AfterPermissionGranted(101)
    private void cameraPermissionRequires() {
        // 检查是否有权限
        String[] perms = {"android.permission.CAMERA"};
        // Without the camera permission it asks and returns; the scanner opens only on the call
        // made after the grant.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "扫描二维码需要相机权限", 101,
                perms);
        } else {
            CheckInScannerActivity.startForResult(this, REQUEST_CODE_SCAN);
        }
    }

    /**
     * Ended style, applied when the title carries the end icon.
     */
    private void setEndedTextColors() {
        titleView.setTextColor(Color.parseColor("#B3B3B3"));
        startTipsView.setTextColor(Color.parseColor("#B3B3B3"));
        startTimeView.setTextColor(Color.parseColor("#B3B3B3"));
        endTipsView.setTextColor(Color.parseColor("#B3B3B3"));
        endTimeView.setTextColor(Color.parseColor("#B3B3B3"));
    }

    private void setActiveTextColors() {
        titleView.setTextColor(Color.parseColor("#333333"));
        startTipsView.setTextColor(Utils.color(R.color.app_1));
        startTimeView.setTextColor(Color.parseColor("#666666"));
        endTipsView.setTextColor(Utils.color(R.color.app_1));
        endTimeView.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * Loads a fresh bean for the current id, choosing the activity or training endpoint from the
     * current type.
     */
    private void fetchTrainingDetail() {
        TrainingDetailRequest request = new TrainingDetailRequest(trainingBean.trainingId, null) {
            @Override
            public void onTrainingLoaded(TrainingBean training) {
                // The new bean replaces the old one wholesale, so any local change such as
                // isSigned is overwritten by the server value.
                fetchData = false;
                trainingBean = training;
                // Skips rendering if the response arrives after the screen started finishing.
                if (!isFinishing()) {
                    refreshViews();
                }
            }

            @Override
            public void onGetFailure(String reason) {
                // On failure only a toast is shown; fetchData stays true and the intent's bean
                // remains on screen.
                ToastUtils.getToast(reason).show();
            }
        };
        if (trainingBean.type == 2) {
            request.setKind(TrainingDetailRequest.DetailKind.ACTIVITY);
        } else {
            request.setKind(TrainingDetailRequest.DetailKind.TRAINING);
        }
        HttpManager.getInstance().getWithContext(this, request);
    }

    /**
     * Renders the whole bean and is re-run on every change, so each branch sets the text, colors
     * and listeners it needs rather than relying on earlier state.
     */
    private void refreshViews() {
        Glide.with(this)
            .load(trainingBean.trainingImg)
            .placeholder(R.mipmap.bg_card_img)
            .into(bannerImage);
        titleView.setText(trainingBean.trainingName);
        startTimeView.setText(trainingBean.startTime);
        endTimeView.setText(trainingBean.endTime);
        introView.setText(trainingBean.introduceTxt);
        teacherView.setText(trainingBean.teacherName);
        addressView.setText(trainingBean.trainingAddress);

        // Activities choose the title icon from _status: 3 shows the end icon in ended colors, any
        // other value shows a plain title.
        if (trainingBean.type == 2) {
            if (trainingBean._status == 3) {
                titleView.setImageDrawable(R.mipmap.ic_training_end);
                setEndedTextColors();
            } else {
                titleView.clearImage();
                titleView.setText(trainingBean.trainingName);
                setActiveTextColors();
            }
        } else {
            // Trainings choose the icon from the string trainingType; a value not matched here
            // leaves the icon and colors from the previous render.
            switch (trainingBean.trainingType) {
                case "4":
                    titleView.setImageDrawable(R.mipmap.ic_training_study);
                    setActiveTextColors();
                    break;
                case "1":
                    titleView.setImageDrawable(R.mipmap.ic_training_end);
                    setEndedTextColors();
                    break;
                case "3":
                    titleView.setImageDrawable(R.mipmap.ic_training_feedback);
                    setActiveTextColors();
                    break;
                case "2":
                    titleView.setImageDrawable(R.mipmap.ic_training_checkin);
                    setActiveTextColors();
                    break;
                case "":
                    titleView.clearImage();
                    titleView.setText(trainingBean.trainingName);
                    setActiveTextColors();
                    break;
            }
        }

        // The remark row is only turned visible here, when the item has ended and has a remark.
        if (trainingBean.isEnd && !TextUtils.isEmpty(trainingBean.remark)) {
            remarkLayout.setVisibility(View.VISIBLE);
            remarkView.setText(trainingBean.remark);
        }

        if (trainingBean.type == 2) {
            // This local looks up the page header by id and shadows the field that holds the
            // training title view.
            TextView titleView = findViewById(R.id.title);
            titleView.setText(R.string.activity_detail);
            TextView introduceTitle = findViewById(R.id.tv_introduce_title);
            introduceTitle.setText(R.string.activity_introduce_title);
            findViewById(R.id.view_bottom).setVisibility(View.GONE);
            bottomButton.setVisibility(View.VISIBLE);
            // Activity button by _status: 1 shows the not-started text, 2 offers sign-up or shows
            // the signed state, any other value hides the button.
            if (trainingBean._status == 1) {
                bottomButton.setText(R.string.apply_not_start);
            } else if (trainingBean._status == 2) {
                if (trainingBean.isSigned) {
                    bottomButton.setText(R.string.apply_suc_tips);
                    // Once signed, the button stays clickable only if the activity collects
                    // material, reopening the question bank; otherwise its listener is removed.
                    if (trainingBean.material_collection > 0) {
                        bottomButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadQuestionBank(trainingBean.trainingId);
                            }
                        });
                    } else {
                        bottomButton.setOnClickListener(null);
                    }
                } else {
                    bottomButton.setText(R.string.activity_check);
                    bottomButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            HashMap<String, String> event = new HashMap<>();
                            if (trainingBean != null) {
                                if (trainingBean.type == 2) {
                                    event.put("activity_id", trainingBean.trainingId); // 活动 ID
                                } else {
                                    event.put("training_id", trainingBean.trainingId); // 培训 ID
                                }
                                EventStatistics.getInstance().logEvent(pageName,
                                    "trainingactivities_signup",
                                    System.currentTimeMillis(), 0,
                                    event);
                            }

                            // When material is collected, sign-up goes through the question bank
                            // instead of being submitted directly.
                            if (trainingBean.material_collection > 0) {
                                loadQuestionBank(trainingBean.trainingId);
                            } else {
                                submitSignUp(trainingBean.trainingId);
                            }
                        }
                    });
                }
            } else {
                bottomButton.setVisibility(View.GONE);
            }
        } else {
            // date_from_assign is seconds until check-in opens; for 90 the button shows
            // not-started text, refuses clicks, and updateBottomButton runs after 90000 ms.
            if (trainingBean.date_from_assign > 0) {
                bottomButton.setText(R.string.sign_not_start);
                bottomButton.setClickable(false);
                bottomButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateBottomButton();
                    }
                }, trainingBean.date_from_assign * 1000);
            } else {
                updateBottomButton();
            }
            // For a training the button shows only if check-in or feedback applies; on the
            // immediate path this overrides any visibility set by updateBottomButton, while a
            // delayed call can still change it later.
            if (trainingBean.isShowCheckInButton || trainingBean.isShowFeedBackButton) {
                bottomButton.setVisibility(View.VISIBLE);
            } else {
                bottomButton.setVisibility(View.GONE);
            }
        }

        // The feedback label is applied last so it wins over every text set above.
        if (trainingBean.isShowFeedBackButton) {
            bottomButton.setText(R.string.write_feedback);
        }
    }

    /**
     * Re-enables clicks and sets the check-in label from join_mode: 0 plain, 1 scan (hidden once
     * the QR was scanned), 2 location; other values leave the text unchanged.
     */
    private void updateBottomButton() {
        bottomButton.setClickable(true);
        if (trainingBean != null) {
            if (trainingBean.join_mode == 0) {
                bottomButton.setText("签到");
            } else if (trainingBean.join_mode == 1) {
                bottomButton.setText("扫码签到");
                if (trainingBean.is_scaned_qr) {
                    bottomButton.setVisibility(View.GONE);
                } else {
                    bottomButton.setVisibility(View.VISIBLE);
                }
            } else if (trainingBean.join_mode == 2) {
                bottomButton.setVisibility(View.VISIBLE);
                bottomButton.setText("定位签到");
            }
        } else {
            bottomButton.setText("签到");
        }
    }

    /**
     * Binds views, installs the default bottom-button and share listeners, then does the first
     * render, so the bean must already be set.
     */
    private void initViews() {
        bannerImage = findViewById(R.id.img_training);
        titleView = findViewById(R.id.training_title);
        startTimeView = findViewById(R.id.start_time);
        endTimeView = findViewById(R.id.end_time);
        introView = findViewById(R.id.txt_introduce);
        teacherView = findViewById(R.id.teacher_name);
        addressView = findViewById(R.id.training_address);
        startTipsView = findViewById(R.id.start_tips);
        endTipsView = findViewById(R.id.end_tips);
        remarkLayout = findViewById(R.id.remark_view);
        remarkView = findViewById(R.id.training_remark);
        bottomButton = findViewById(R.id.bottom_text);

        // Default bottom-button action: feedback takes precedence over check-in, and check-in
        // branches on join_mode; activities can replace this listener in refreshViews.
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trainingBean.isShowFeedBackButton) {
                    TrainingFeedBackActivity.start(TrainingDetailActivity.this, trainingBean);
                } else if (trainingBean.isShowCheckInButton) {
                    if (trainingBean.join_mode == 0) {
                        loadCheckInDetail(trainingBean.trainingId);
                    } else if (trainingBean.join_mode == 1) {
                        cameraPermissionRequires();
                    } else if (trainingBean.join_mode == 2) {
                        // The preference defaults to true, so unless it has been set to false the
                        // location notice is shown and check-in loads only after it is confirmed.
                        if (PreferenceUtils.sharePreference().getBoolean(
                            "first_show_scanner_tips", true)) {
                            DialogUtils.showMessageWithListener(TrainingDetailActivity.this, "培训签到功能需要进行定位，开启手机的定位功能（在室内环境下开启蜂窝移动网络或者WIFI），才能成功签到哦！",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        loadCheckInDetail(trainingBean.trainingId);
                                    }
                                });
                        } else {
                            loadCheckInDetail(trainingBean.trainingId);
                        }
                    }
                }
            }
        });
        shareButton = findViewById(R.id.img_share);
        // Sharing is offered only when the bean has a share URL; this is decided once, from the
        // bean present when the views are bound.
        if (TextUtils.isEmpty(trainingBean._share_url)) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> event = new HashMap<>();
                    if (trainingBean != null) {
                        if (trainingBean.type == 2) {
                            event.put("activity_id", trainingBean.trainingId); // 活动 ID
                        } else {
                            event.put("training_id", trainingBean.trainingId); // 培训 ID
                        }
                        // Logs a share event tagged with the activity or training id before
                        // opening the share panel.
                        EventStatistics.getInstance().logEvent(pageName, "share",
                            System.currentTimeMillis(), 0, event);
                    }
                    ShareUtils helper = new ShareUtils(
                        TrainingDetailActivity.this,
                        trainingBean.introduceTxt,
                        trainingBean.trainingName,
                        trainingBean.trainingImg,
                        trainingBean._share_url
                    );
                    helper.setPlistener(shareListener);
                    helper.setSinaImage(bannerImage);
                    helper.showShare();
                }
            });
        }
        // Checked after the URL test so an app-wide sharing switch hides the button even when a
        // URL exists.
        if (MainApplication.getInstance().isShareDisabled()) {
            shareButton.setVisibility(View.GONE);
        }
        // Must come last, after every view field above is assigned.
        refreshViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan result is handled; a cancelled scan or another request code is
        // ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SCAN) {
            if (data == null) {
                return;
            }
            String trainingId = data.getStringExtra("id");
            // A scanned id equal to the current training counts as a check-in (tracked with status
            // 1, then reloaded); any other id, including a missing one, is reported as the wrong
            // QR code with status 2.
            if (trainingBean != null && trainingBean.trainingId.equals(trainingId)) {
                ToastUtils.showToast("签到成功");
                EventTracker.create("100900020002")
                    .setTargetSource(EventTracker.getTrainingSourceType(true))
                    .setTargetIdFromCache()
                    .setStatus(1)
                    .send();
                fetchTrainingDetail();
            } else {
                ToastUtils.showToast("不是本场培训二维码");
                EventTracker.create("100900020002")
                    .setTargetSource(EventTracker.getTrainingSourceType(true))
                    .setTargetIdFromCache()
                    .setStatus(2)
                    .send();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_detail);
        // Registered here and unregistered in onDestroy, so sign-in events reach this screen for
        // its whole lifetime.
        EventBus.getDefault().register(this);
        // The bean is read before initViews because binding and rendering both dereference it.
        trainingBean = (TrainingBean) getIntent().getSerializableExtra(EXTRA_DATA);
        fetchData = getIntent().getBooleanExtra(EXTRA_FETCH_DATA, false);
        initViews();
        if (fetchData) {
            fetchTrainingDetail();
        }
        // Page info distinguishes activity and training details by type, feeding the base page
        // statistics.
        if (trainingBean.type == 2) {
            setPageInfo("13000000", "enterprise_activitiesdetails");
        } else {
            setPageInfo("13000000", "enterprise_trainingdetails");
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance swaps in the new bean and re-renders before any reload; initViews is
        // not re-run, so the share button keeps the visibility decided for the first bean.
        trainingBean = (TrainingBean) intent.getSerializableExtra(EXTRA_DATA);
        fetchData = intent.getBooleanExtra(EXTRA_FETCH_DATA, false);
        refreshViews();
        if (fetchData) {
            fetchTrainingDetail();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Only type 1 is tracked with the training code; every other type uses the activity code.
        boolean isTraining = trainingBean.type == 1;

        EventTracker.create(isTraining ? "100900020001"
            : "101000020001")
            .setTargetId(trainingBean.trainingId)
            .setTargetSource(EventTracker.getTrainingSourceType(isTraining))
            .startEvent(TrainingDetailActivity.class.getName());
    }

    @Override
    protected void onStop() {
        super.onStop();

        boolean isTraining = trainingBean.type == 1;

        // Ends the timed event begun in onStart, matched by the same class name key.
        EventTracker.create(isTraining ? "100900020001"
            : "101000020001")
            .setTargetIdWithCache(trainingBean.trainingId, false)
            .setTargetSource(EventTracker.getTrainingSourceType(isTraining))
            .finishEvent(TrainingDetailActivity.class.getName());
    }

    @Override
    public void reportPageStay() {
        // Stay time is reported only when both the page name and id are set and a bean exists,
        // tagging it with the activity or training id.
        if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(pageId))
            return;
        HashMap<String, String> event = new HashMap<>();
        if (trainingBean != null) {
            if (trainingBean.type == 2) {
                event.put("activity_id", trainingBean.trainingId); // 活动 ID
            } else {
                event.put("training_id", trainingBean.trainingId); // 培训 ID
            }
            EventStatistics.getInstance().logEvent(pageName, pageId, startTime, endTime,
                event);
        }
    }

    /**
     * Reloads the training with the progress dialog up, then opens the check-in screen with the
     * fresh copy rather than the displayed one.
     */
    private void loadCheckInDetail(String trainingId) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(this);
        }
        loadingDialog.show();
        TrainingDetailRequest request = new TrainingDetailRequest(trainingId, null) {
            @Override
            public void onTrainingLoaded(TrainingBean training) {
                loadingDialog.dismiss();
                CheckInDetailActivity.start(TrainingDetailActivity.this, training);
            }

            @Override
            public void onGetFailure(String reason) {
                loadingDialog.dismiss();
                ToastUtils.getToast(reason).show();
            }
        };
        // Always the training endpoint, since check-in is only reachable from the training branch.
        request.setKind(TrainingDetailRequest.DetailKind.TRAINING);
        HttpManager.getInstance().getWithContext(this, request);
    }

    /**
     * Posts an activity sign-up; success marks the local bean signed and re-renders, so the button
     * switches to the signed state without a reload.
     */
    private void submitSignUp(String activityId) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(this);
        }
        loadingDialog.show();
        ActivitySubmitCallback callback = new ActivitySubmitCallback(activityId) {
            @Override
            public void onSubmitFailure(String reason) {
                DialogUtils.showMessage(TrainingDetailActivity.this, reason);
                loadingDialog.dismiss();

                EventTracker.create("101000020002")
                    .setTargetIdFromCache()
                    .setTargetSource(EventTracker.getTrainingSourceType(false))
                    .setStatus(2)
                    .send();
            }

            @Override
            public void onSubmitSuc() {
                DialogUtils.showMessage(TrainingDetailActivity.this, getString(R.string.apply_suc));
                trainingBean.isSigned = true;
                refreshViews();
                loadingDialog.dismiss();
                EventTracker.create("101000020002")
                    .setTargetIdFromCache()
                    .setTargetSource(EventTracker.getTrainingSourceType(false))
                    .setStatus(1)
                    .send();
            }
        };
        HttpManager.getInstance().post(callback);
    }

    /**
     * Loads a training or activity by id with the scanned qrToken before opening it, so the detail
     * screen is started with fetchData false.
     */
    public static void openFromScan(final Context context, String id, int type, String qrToken) {
        final Dialog dialog = DialogUtils.createProgressDialog(context);
        dialog.show();
        TrainingDetailRequest detailRequest =
            new TrainingDetailRequest(id, qrToken) {
                @Override
                public void onTrainingLoaded(TrainingBean training) {
                    dialog.dismiss();
                    TrainingDetailActivity.start(context, training, false);
                    // If launched from the scanner, that screen is closed whether the load
                    // succeeds or fails.
                    if (context instanceof CheckInScannerActivity) {
                        ((CheckInScannerActivity) context).finish();
                    }
                }

                @Override
                public void onGetFailure(String reason) {
                    dialog.dismiss();
                    ToastUtils.showSingleLongToast(reason);
                    if (context instanceof CheckInScannerActivity) {
                        ((CheckInScannerActivity) context).finish();
                    }
                }
            };
        if (type == 2) {
            detailRequest.setKind(TrainingDetailRequest.DetailKind.ACTIVITY);
        } else {
            detailRequest.setKind(TrainingDetailRequest.DetailKind.TRAINING);
        }
        HttpManager.getInstance().getWithContext(context, detailRequest);
    }

    /**
     * The bean travels as an intent extra and is read back with getSerializableExtra.
     */
    public static void start(Context context, TrainingBean trainingBean, boolean fetchData) {
        Intent intent = new Intent(context, TrainingDetailActivity.class);
        intent.putExtra(EXTRA_DATA, trainingBean);
        intent.putExtra(EXTRA_FETCH_DATA, fetchData);
        context.startActivity(intent);
    }

    /**
     * Delivered on the main thread; code 104 marks the current item signed and re-renders.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignInEvent(MsgEvent event) {
        if (event.code == 104) {
            trainingBean.isSigned = true;
            refreshViews();
        }
    }

    /**
     * Loads the question bank for the given id; a completed bank opens its back cover, otherwise
     * the cover screen starts it.
     */
    private void loadQuestionBank(String id) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(this);
        }
        loadingDialog.show();
        QuestionBankRequest bankRequest = new QuestionBankRequest(id) {
            @Override
            public void onGetFailure(String reason) {
                loadingDialog.dismiss();
                DialogUtils.showMessage(TrainingDetailActivity.this, reason);
            }

            @Override
            public void onGetSuc(QuestionBankBean bean) {
                loadingDialog.dismiss();
                if (bean.isComplete) {
                    QuestionBankBackCoverActivity.start(TrainingDetailActivity.this, bean);
                } else {
                    QuestionBankCoverActivity.launchWithBank(TrainingDetailActivity.this, bean);
                }
            }
        };
        bankRequest.setType(2);
        HttpManager.getInstance().get(bankRequest);
    }
}
