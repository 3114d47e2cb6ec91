/*
 * Location check-in for a practical target identified by an id. The static start fetches the
 * target's SignInLocation with a GET request, sets the id on it and opens this screen with the
 * bean as the "data" extra. onCreate keeps the button disabled, wires a refresh icon and a
 * two-minute repeating handler, then configures the location client and asks for permission. Each
 * fix in onReceiveLocation compares the distance to the target with validityDistance and enables
 * the button only inside it. The button posts the target, the coordinates and the address, then
 * posts a MsgEvent and closes.
 */
package com.callato.caibeitv.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.msg.MsgEvent;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.model.SignInLocation;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.ToastRequest;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 签到
 */
public class CheckInDetailTrainActivity extends PermissionBaseActivity implements BDLocationListener{


    /**
     * These views are bound by ButterKnife.bind in onCreate and are null until that call.
     */
    @BindView(R.id.ic_address_refresh)
    ImageView refreshAddressImg;
    @BindView(R.id.check_in_time)
    TextView checkInTime;
    @BindView(R.id.bottom_text)
    TextView checkInTxt;
    @BindView(R.id.check_in_range)
    TextView check_in_range;
    @BindView(R.id.check_in_address)
    TextView checkInAddress;

    private Animation rotateAnim;



    private LocationClient locationClient;

    Handler refreshHandler;
    private String longitude;//经度
    private String latitude;//纬度

    /**
     * Replaced in onCreate by the "data" extra, which start fills from the server response.
     */
    private SignInLocation practicalBean = new SignInLocation();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_detail_tain);
        // bind must run after setContentView so the annotated views can be found in the inflated
        // layout.
        ButterKnife.bind(this);
        practicalBean = (SignInLocation) getIntent().getSerializableExtra("data");
        // The button stays disabled until onReceiveLocation gets a fix inside the range. That same
        // fix sets longitude and latitude before a click can send them.
        checkInTxt.setEnabled(false);
        checkInTxt.setText("正在获取位置信息……");
        check_in_range.setText("正在获取位置信息……");
        checkInTime.setText(Utils.getStringDate());//签到时间  设置为当前时间
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        rotateAnim.setInterpolator(new LinearInterpolator());
        // A tap spins the icon, asks for a new fix and stops the spin after four seconds at the
        // latest; an earlier fix stops it sooner.
        refreshAddressImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // Self-repeating refresh: each what-100 message taps the refresh icon and queues the next
        // message 2 * 60 * 1000 = 120000 ms later. onDestroy removes the pending messages.
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                refreshAddressImg.performClick();
                refreshHandler.sendEmptyMessageDelayed(100, 2 * 60 * 1000);
            }
        };
        refreshHandler.sendEmptyMessageDelayed(100, 2 * 60 * 1000);
        refreshAddressImg.startAnimation(rotateAnim);
        // initLocation must run before methodRequiresPermission, which starts locationClient. The
        // handler's first tick comes two minutes later, after both have run.
        initLocation();
        methodRequiresPermission();
    }

    /**
     * 方法需要某些权限
     */
    @AfterPermissionGranted(106)
    private void methodRequiresPermission() {
        // Request code 106 matches the annotation, so the library can call this method again after
        // the user grants the permissions and start the client then.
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
     * Asks for high-accuracy fixes with GPS and address details; onReceiveLocation uses the
     * address fields for the out-of-range text.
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
     * Handles only the bottom button. The address sent is the target's stored address, not the
     * text shown on screen.
     */
    @OnClick(R.id.bottom_text)
    public void click(View view) {
        switch (view.getId()) {
            case R.id.bottom_text:
                String url = Constant.UPDATE_PRACTICAL;
                RequestParams params = new UrlParamsRequest();
                params.put("target", practicalBean.id);
                params.put("longitude", longitude);
                params.put("latitude", latitude);
                params.put("address", practicalBean.address);
                ToastRequest toastRequest = new ToastRequest(url, params) {
                    @Override
                    protected void onSucceed(String response) {
                        // On success, a MsgEvent with code 102 is posted before the screen closes.
                        new MsgEvent(102).post();
                        finish();
                    }
                }.setShowToast(true);
                HttpManager.getInstance().post(toastRequest);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the client and stops the refresh loop, so no fixes or ticks arrive after the
        // activity is destroyed.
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
        // Each fix stops the spin and the client. A later fix needs another start, from the
        // refresh icon, the handler or a permission grant.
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
            latitude = location.getLatitude() + "";//纬度

            // 计算是否在签到范围内
            int  distance = Utils.GetDistance(practicalBean.latitude, practicalBean.longitude,
                    location.getLatitude(), location.getLongitude());
            // The range test runs on every GPS or network fix. A range of 0 disables the limit;
            // otherwise the test is strict, so with range 300 a distance of 299 is inside and 300
            // is not.
            int range = practicalBean.validityDistance;
            if (range == 0 || distance < range
                    ) {
                // 在签到范围内
                checkInTxt.setEnabled(true);
                checkInTxt.setText("确认签到");
                check_in_range.setText("已进入签到范围");
                // Inside the range, the target's address replaces the text only when it is
                // non-empty.
                if (!TextUtils.isEmpty(practicalBean.address)) {
                    checkInAddress.setText(practicalBean.address);
                }
            } else {
                checkInTxt.setEnabled(false);
                checkInTxt.setText("未进入签到范围");
                check_in_range.setText("未进入签到范围");
                // Outside the range, the text is built from the fix's city, district, street and
                // street number when the fix carries an address string.
                if (!TextUtils.isEmpty(location.getAddrStr())) {
                    String city = location.getCity();
                    String district = location.getDistrict();
                    String street = location.getStreet();
                    String streetNumber = location.getStreetNumber();
                    checkInAddress.setText(city + district + street + streetNumber);
                }
            }

        } else {
            // Other location types count as a failure, and the type code is added to the toast.
            ToastUtils.getToast("定位失败，请重试" + location.getLocType()).show();
        }
    }
    /**
     * 启动入口
     */
    public static void start(final Activity activity, String target) {
        // The target id travels as a query parameter appended to the URL, so no params object is
        // passed.
        String url = Constant.CHECK_PRACTICAL + "?target=" + target;
        ToastRequest toastRequest = new ToastRequest(url, null) {
            @Override
            protected void onSucceed(String response) {
                // The response is parsed with Gson and the id is set from target, because the
                // bottom button later posts practicalBean.id as the target.
                SignInLocation bean = new Gson().fromJson(response, SignInLocation.class);
                bean.id = target;
                // The screen opens only from this success callback, so a failed lookup starts
                // nothing.
                activity.startActivity(new Intent(activity, CheckInDetailTrainActivity.class).putExtra("data", bean));
            }
        }.setShowToast(true);
        HttpManager.getInstance().get(toastRequest);
    }

}
