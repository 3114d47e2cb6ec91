/*
 * Shows one training's details and lets the user check in, either as a location check-in (sign
 * type 0) or an exam check-in (sign type 1). The TrainingBean and the sign type arrive as intent
 * extras; onCreate fills the views, configures the location client and asks for location
 * permission, and each fix then arrives in onReceiveLocation. That callback stores the coordinates
 * and, for trainings that need a location, enables the bottom button only inside the allowed
 * distance. The button posts either a TrainCheckInRequest, which on success loads and opens the
 * training detail, or an exam sign request that returns RESULT_OK to the caller.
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
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.TrainingBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.JsonCallback;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.network.request.TrainCheckInRequest;
import com.callato.caibeitv.network.request.TrainingDetailRequest;
import com.callato.caibeitv.ui.view.ImageTextMixView;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 签到 (定位签到, 考试签到)
 */
public class CheckInDetailActivity extends PermissionBaseActivity implements BDLocationListener{

    /**
     * Intent key under which both start methods put the TrainingBean and onCreate reads it back.
     */
    private static final String EXTRA_DATA = "data";

    private Dialog loadingDialog;
    private ImageView coverImg;
    private ImageTextMixView trainingTitle;
    private TextView teacherNameText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView checkInTimeText;
    private TextView checkInRangeText;
    private TextView checkInAddressText;
    private ImageView refreshAddressImg;
    private TextView bottomButton;

    private Animation rotateAnim;
    private LocationClient locationClient;
    private TrainingBean training;
    private int signType=0;//0 签到  1 考试签到

    private String longitude;//经度
    private String latitude;//纬度


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_detail);
        // The training extra is required, because initViews and bindTrainingInfo read its fields
        // straight away.
        training = (TrainingBean) getIntent().getSerializableExtra(EXTRA_DATA);
        // Only the start overload that takes a requestCode sets this extra, so the other entry
        // leaves signType at 0.
        signType = getIntent().getIntExtra("sign_type",0);
        // initViews must run before the calls below: it loads rotateAnim and finds
        // refreshAddressImg, which the startAnimation call uses.
        initViews();
        // initLocation must come before methodRequiresPermission, which calls
        // locationClient.start().
        initLocation();
        bindTrainingInfo();
        // This first spin is stopped only by onReceiveLocation or onDestroy, not by the
        // four-second timer that the refresh tap uses.
        refreshAddressImg.startAnimation(rotateAnim);
        methodRequiresPermission();
    }

    /**
     * 方法需要某些权限
     */
    @AfterPermissionGranted(106)
    private void methodRequiresPermission() {
        // Both location permissions must be held before the client starts. Otherwise a request is
        // made with code 106, the same value as the AfterPermissionGranted annotation, so the
        // library can call this method again once the user grants them.
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // 已经有权限，开始定位
            locationClient.start();
        } else {
            // 没有权限，现在去申请
        /*
         *第二个参数是申请权限的解释
         *第三个参数是请求码
         *第四个参数是要申请的权限
         */
            EasyPermissions.requestPermissions(this, getString(R.string.apply_location), 106, perms);
        }
    }

    /**
     * 显示培训信息
     */
    private void bindTrainingInfo() {
        // Glide loads the cover asynchronously and shows bg_card_img until the image arrives.
        Glide.with(this).load(training.trainingImg).centerCrop().crossFade()
                .placeholder(R.mipmap.bg_card_img).into(coverImg);
        trainingTitle.setText(training.trainingName);
        // TextUtils.isEmpty treats null and "" alike, so the teacher line is hidden in both cases.
        if (TextUtils.isEmpty(training.teacherName)) {
            teacherNameText.setVisibility(View.GONE);
        } else {
            teacherNameText.setVisibility(View.VISIBLE);
            teacherNameText.setText("培训讲师:  " + training.teacherName);
        }
        startTimeText.setText(training.startTime);
        endTimeText.setText(training.endTime);
        // Exam check-ins always show the starting icon, whatever trainingType says.
        if(signType==1){
            trainingTitle.setImageDrawable(R.mipmap.ic_training_starting);
        }else {
            // trainingType must not be null, since a switch on a null String throws
            // NullPointerException. Values other than "" and "1" to "4" leave the title as set
            // above.
            switch (training.trainingType) {
                // The empty type clears any icon and sets the name again, so the title shows as
                // plain text.
                case "" :
                    trainingTitle.clearImage();
                    trainingTitle.setText(training.trainingName);
                    break;
                case "1":
                    trainingTitle.setImageDrawable(R.mipmap.ic_training_feedback);
                    break;
                case "2":
                    trainingTitle.setImageDrawable(R.mipmap.ic_training_checkin);
                    break;
                case "3":
                    trainingTitle.setImageDrawable(R.mipmap.ic_training_end);
                    trainingTitle.setTextColor(Color.parseColor("#B3B3B3"));
                    break;
                case "4":
                    trainingTitle.setTextColor(Color.parseColor("#333333"));
                    trainingTitle.setImageDrawable(R.mipmap.ic_training_study);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Asks for a high-accuracy fix with GPS on and address details in the result;
     * onReceiveLocation needs those details for the city, district and street fields. The client
     * is only started later, by methodRequiresPermission.
     */
    private void initLocation() {
        //声明LocationClient类
        locationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.SetIgnoreCacheException(false);
        //返回百度经纬度坐标系
        option.setCoorType("bd09ll");
        locationClient.setLocOption(option);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // The progress dialog is created once here and shown by both submit paths; their network
        // callbacks dismiss it.
        loadingDialog = DialogUtils.createProgressDialog(this);

        coverImg = findViewById(R.id.img_cover);
        trainingTitle = findViewById(R.id.training_title);
        teacherNameText = findViewById(R.id.teacher_name);
        startTimeText = findViewById(R.id.start_time);
        endTimeText = findViewById(R.id.end_time);
        checkInTimeText = findViewById(R.id.check_in_time);
        checkInRangeText = findViewById(R.id.check_in_range);
        checkInAddressText = findViewById(R.id.check_in_address);
        refreshAddressImg = findViewById(R.id.ic_address_refresh);
        bottomButton = findViewById(R.id.bottom_text);

        // When a location is needed, the button starts disabled and only an in-range fix in
        // onReceiveLocation enables it. Otherwise the button stays enabled from the start.
        if (training.need_location) {
            bottomButton.setEnabled(false);
            bottomButton.setText("正在获取位置信息……");
            checkInRangeText.setText("正在获取位置信息……");
        }
        // The time is taken once when the screen opens and is not updated later.
        checkInTimeText.setText(Utils.getStringDate());//签到时间  设置为当前时间

        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exam mode sends whatever address is shown. An empty address stops it with a
                // toast before any request is made.
                if(signType==1){
                    String s = checkInAddressText.getText().toString().trim();
                    if (TextUtils.isEmpty(s)) {
                        ToastUtils.showToast("无法获取到签到位置,请重试");
                    } else {
                       submitSign("exam",s);
                    }
                }else {
                    submitCheckIn();
                }
            }
        });
        // A linear interpolator keeps the rotation at a steady speed instead of the default ease
        // in and ease out.
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        rotateAnim.setInterpolator(new LinearInterpolator());
        refreshAddressImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap spins the icon and asks for a new fix. The timer stops the spin after
                // four seconds even when no fix has come, and an earlier fix stops it sooner.
                refreshAddressImg.startAnimation(rotateAnim);
                methodRequiresPermission();
                Observable.timer(4, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                refreshAddressImg.clearAnimation();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                refreshAddressImg.clearAnimation();
                            }
                        });

            }
        });
        // Messages with what 100 drive a self-repeating refresh. Each delivery taps the refresh
        // icon and queues the next message 2 * 60 * 1000 = 120000 ms later, so a new location is
        // asked for every two minutes.
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                refreshAddressImg.performClick();
                refreshHandler.sendEmptyMessageDelayed(100, 2 * 60 * 1000);
            }
        };
        // The first tick is scheduled here; onDestroy removes all pending what-100 messages to end
        // the loop.
        refreshHandler.sendEmptyMessageDelayed(100, 2 * 60 * 1000);
    }

    /**
     * 提交签到
     */
    private void submitCheckIn() {
        // These params feed only the statistics event below. A training of type 2 is logged with
        // activity_id and any other type with training_id.
        HashMap<String, String> params = new HashMap<>();
        if (training != null) {
            if (training.type == 2) {
                params.put("activity_id", training.trainingId);
            } else {
                params.put("training_id", training.trainingId);
            }
            EventStatistics.getSingleton()
                    .logEvent("13000000", "trainingactivities_signin"
                            , System.currentTimeMillis(), 0L, params);
        }

        // An empty address blocks the request when a location is required, because only
        // onReceiveLocation fills the address text.
        if (training.need_location && checkInAddressText.getText().toString().trim().length() == 0) {
            ToastUtils.getToast("无法获取到签到位置,请重试").show();
        } else {
            // 提交签到
            loadingDialog.show();
            // The request carries the shown address and the coordinates stored by the last fix.
            // longitude and latitude stay null if no fix has arrived.
            TrainCheckInRequest checkInRequest = new TrainCheckInRequest(training.trainingId,
                    checkInAddressText.getText().toString().trim(), longitude, latitude) {
                @Override
                public void onCheckInFailed(String msg) {
                    loadingDialog.dismiss();
                    ToastUtils.getToast(msg).show();
                    // The same event id is sent for both outcomes: status 2 for failure here and
                    // status 1 in onSubmitSuc.
                    EventTracker.create("100900020002")
                            .setTargetSource(EventTracker.getTrainingSourceType(true))
                            .setTargetIdFromCache()
                            .setStatus(2)
                            .send();
                }

                @Override
                public void onSubmitSuc() {
                    EventTracker.create("100900020002")
                            .setTargetSource(EventTracker.getTrainingSourceType(true))
                            .setTargetIdFromCache()
                            .setStatus(1)
                            .send();
                    // The loading dialog stays up here. loadTrainingDetail dismisses it when the
                    // detail request ends, whether it succeeds or fails.
                    DialogUtils.showMessageWithListener(CheckInDetailActivity.this, getString(R.string.sign_suc),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // 关闭签到页, 打开培训详情页
                                    loadTrainingDetail(training.trainingId);
                                }
                            });
                }
            };
            HttpManager.getInstance().postWithContext(this, checkInRequest);
        }

    }

    /**
     * Set in initViews and used to repeat the address refresh; onDestroy checks it for null before
     * removing its messages.
     */
    Handler refreshHandler;//刷新地址的定时器

    @Override
    protected void onDestroy() {
        // Unregistering and stopping the client, then dropping pending what-100 messages, means
        // this activity gets no further fixes or refresh ticks after it is destroyed.
        locationClient.unRegisterLocationListener(this);
        locationClient.stop();
        refreshAddressImg.clearAnimation();
        if (refreshHandler != null) {
            refreshHandler.removeMessages(100);
        }
        super.onDestroy();
    }

    /**
     * 定位的回调
     *
     * @param location
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // Each fix ends the spin and stops the client, so one start gives one fix. The next fix
        // needs another start, from the refresh icon, the handler or a permission grant.
        refreshAddressImg.clearAnimation();
        locationClient.stop();
        if (location == null) {
            ToastUtils.getToast("定位失败，请重试").show();
            return;
        }
        //61 ： GPS定位结果
        //161： 网络定位结果
        if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
            //获取经纬度信息
            longitude = location.getLongitude() + "";//经度
            // The coordinates are kept as decimal strings made by concatenation, and both submit
            // paths send them as text.
            latitude = location.getLatitude() + "";//纬度

            // 计算是否在签到范围内
            if (training.need_location) {
                // The distance runs from the training's stored point to the fix and comes back
                // from Utils.GetDistance as an int.
                int distance = Utils.GetDistance(training.latitude, training.longitude,
                        location.getLatitude(), location.getLongitude());
                int range = training.validity_distance;
                // A range of 0 means there is no limit. Otherwise the test is strict: with range
                // 500, a distance of 499 enables the button and 500 does not.
                if (range == 0 || distance < range) {
                    // 在签到范围内
                    bottomButton.setEnabled(true);
                    bottomButton.setText("确认签到");
                    checkInRangeText.setText("已进入签到范围");
                    // Inside the range, the training's own address replaces the text only when it
                    // is non-empty; otherwise the earlier text stays.
                    if (!TextUtils.isEmpty(training.trainingAddress)) {
                        checkInAddressText.setText(training.trainingAddress);
                    }
                } else {
                    bottomButton.setEnabled(false);
                    bottomButton.setText("未进入签到范围");
                    checkInRangeText.setText("未进入签到范围");
                    // Outside the range, the text is built from the fix's city, district, street
                    // and street number, but only when the fix carried an address string.
                    if (!TextUtils.isEmpty(location.getAddrStr())) {
                        String city = location.getCity();
                        String district = location.getDistrict();
                        String street = location.getStreet();
                        String streetNumber = location.getStreetNumber();

                        checkInAddressText.setText(city+district+street+streetNumber);
                    }
                }
            }

        } else {
            // Any other location type counts as a failure, and its numeric code is added to the
            // toast.
            ToastUtils.getToast("定位失败，请重试" + location.getLocType()).show();
        }
    }

    /**
     * 启动入口
     */
    public static void start(Context context, TrainingBean trainingBean) {

        // This entry sets no sign_type and uses startActivity, so the screen opens in location
        // mode and its result goes to no caller.
        Intent intent = new Intent(context, CheckInDetailActivity.class);
        intent.putExtra(EXTRA_DATA, trainingBean);
        context.startActivity(intent);
    }

    /**
     * 启动入口
     */
    public static void start(Activity context, int requestCode, TrainingBean trainingBean, int SignType) {

        // This entry passes the sign type and asks for a result. submitSign sets RESULT_OK, which
        // reaches the caller's onActivityResult under requestCode.
        Intent intent = new Intent(context, CheckInDetailActivity.class);
        intent.putExtra(EXTRA_DATA, trainingBean);
        intent.putExtra("sign_type", SignType);
        context.startActivityForResult(intent, requestCode);
    }
    /**
     * Called with type "exam" from the bottom button. It posts the training id, the address and
     * the last coordinates, and on success closes the screen with RESULT_OK instead of opening the
     * training detail.
     */
    private void submitSign(String type, String address) {
        // This repeats the address check of submitCheckIn, so a location-required training with no
        // address is stopped here too.
        if (training.need_location && checkInAddressText.getText().toString().trim().length() == 0) {
            ToastUtils.getToast("无法获取到签到位置,请重试").show();
        } else {
            // 提交签到
            loadingDialog.show();
            String url = Constant.URL_POST_SIGN_UP_All;
            RequestParams params = new UrlParamsRequest();
            params.put("type", type);
            params.put("id", training.trainingId);
            params.put("address", address);
            params.put("longitude",  longitude);
            params.put("latitude",  latitude);
            HttpManager.getInstance().post(new JsonCallback(url, params) {
                @Override
                protected void onFailure(int code, String message) {
                    // Both callbacks dismiss the loading dialog shown above.
                    ToastUtils.showToast(message);
                    loadingDialog.dismiss();
                }

                @Override
                protected void onSucceed(String response) {
                    loadingDialog.dismiss();
                    ToastUtils.getToast("签到成功").show();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });


        }
    }

    /**
     * 请求培训的详情页
     *
     * @param trainingId
     */
    private void loadTrainingDetail(String trainingId) {
        // On success this sets TrainingListActivity.shouldRefresh, opens TrainingDetailActivity
        // with the loaded bean and finishes, so the detail screen replaces this one. On failure
        // the user stays here and sees a toast.
        TrainingDetailRequest trainingDetailRequest = new TrainingDetailRequest(trainingId, null) {

            @Override
            public void onTrainingLoaded(TrainingBean training) {
                loadingDialog.dismiss();
                TrainingListActivity.shouldRefresh = true;
                TrainingDetailActivity.start(CheckInDetailActivity.this, training, false);
                finish();
            }

            @Override
            public void onGetFailure(String failMsg) {
                loadingDialog.dismiss();
                ToastUtils.getToast(failMsg).show();
            }
        };
        trainingDetailRequest.setKind(TrainingDetailRequest.DetailKind.TRAINING);
        HttpManager.getInstance().getWithContext(this, trainingDetailRequest);
    }
}
