/*
 * Shows one practical test, reloading it from the server on every resume, on pull-to-refresh and
 * after each successful sign-in, and redrawing the screen each time through bindDetail. The
 * identity field picks the layout: identity 1 gets a result panel and a progress list whose
 * buttons sign in, while identities 2 and 3 get tabbed TrainingTestFrg pages. Location sign-in
 * runs in a fixed order: requestCheckInfo fetches the allowed place, the dialog opens and binds
 * its views, and a Baidu location fix is taken after permission. onReceiveLocation then compares
 * the distance and enables the button that posts the coordinates. The fields detail, checkInfo,
 * longitude, latitude and the dialog views carry state between these steps.
 */
package com.callato.caibeitv.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.SlidingTabLayout;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.model.QualifyInfo;
import com.callato.caibeitv.model.SignInLocation;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.fragment.TrainingTestFrg;
import com.callato.caibeitv.listener.OnPageListener;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.ToastRequest;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.ui.view.dialog.BaseDialog;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.PreferenceUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;
import com.gartaria.caibeitv.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the BDLocationListener that initLocation registers, so every fix from locationClient
 * arrives in onReceiveLocation.
 */
@SuppressWarnings({"unchecked", "ConstantConditions"})
public class TrainingTestDetailActivityNew extends PermissionBaseActivity implements BDLocationListener {


    //定位相关
    private LocationClient locationClient;

    // Because of @AfterPermissionGranted(101), EasyPermissions calls this method again once the
    // user grants the camera, so the scanner opens without a second tap; the request code passed
    // below must stay 101 to match.
    @AfterPermissionGranted(101)
    private void cameraPermission() {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            CheckInScannerActivity.start(TrainingTestDetailActivityNew.this);
        } else {
            EasyPermissions.requestPermissions(
                    this, "扫描二维码需要相机权限",
                    101, perms);
        }
    }


    // Same pattern with request code 106; starting the client asks for a fix, and
    // onReceiveLocation stops the client again, so each call yields at most one fix.
    @AfterPermissionGranted(106)
    private void localPermission() {
        //判断权限
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            locationClient.start();
        } else {
            EasyPermissions.requestPermissions(
                    this, getString(R.string.apply_location),
                    106, perms);
        }
    }

    @BindView(R.id.tv_text_title)
    TextView tv_text_title;
    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id.tv_location)
    TextView tv_location;
    @BindView(R.id.tv_time)
    TextView tv_time;

    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.tv_score_all)
    TextView tv_score_all;
    @BindView(R.id.tv_score)
    TextView tv_score;

    @BindView(R.id.tv_desc)
    TextView tv_desc;
    @BindView(R.id.rv_user)
    RecyclerView rv_user;
    @BindView(R.id.iv_desc_up)
    ImageView iv_desc_up;
    @BindView(R.id.rv_pro)
    RecyclerView rv_pro;
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.tab)
    SlidingTabLayout tab;
    @BindView(R.id.ll_pro)
    View ll_pro;
    @BindView(R.id.nsv)
    View nsv;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.appbar_layout)
    AppBarLayout appbar_layout;

    @BindView(R.id.vg_sign_info)
    View vg_sign_info;
    @BindView(R.id.tv_sign_info)
    View tv_sign_info;

    @BindView(R.id.vg_sign_go)
    View vg_sign_go;
    @BindView(R.id.tv_sign_go)
    View tv_sign_go;

    @BindView(R.id.ll_result)
    View ll_result;
    @BindView(R.id.tv_score_result)
    TextView tv_score_result;
    @BindView(R.id.iv_result)
    ImageView iv_result;
    @BindView(R.id.tv_ret_sign)
    TextView tv_ret_sign;
    @BindView(R.id.tv_ret_sign_tip)
    TextView tv_ret_sign_tip;
    @BindView(R.id.tv_desc_title)
    TextView tv_desc_title;

    // Read from the "id" extra that startDetail sets; it is concatenated into request URLs, the
    // preference key and fragment parameters.
    String testId;
    // Read from the "from" extra; sent as from_type on the detail, sign and grade requests.
    String fromType;

    // Replaced on each successful loadDetail; the click listeners created in bindDetail read this
    // field when they fire, so they see the latest loaded data.
    QualifyInfo detail;

    // Parallel to pageTitles: index i of one list is the page and title at index i of the pager,
    // and both are cleared and rebuilt together in bindDetail.
    List<TrainingTestFrg> fragments = new ArrayList<>();
    List<String> pageTitles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_train_test_detail);
        // Must follow setContentView, because binding looks the annotated views up in the inflated
        // layout.
        ButterKnife.bind(this);
        initBackButton();
        testId = getIntent().getStringExtra("id");
        fromType = getIntent().getStringExtra("from");

        // The offset is 0 only while the app bar is fully expanded and negative once it collapses,
        // so pull-to-refresh works only at the top and a downward drag elsewhere scrolls the
        // content.
        appbar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    srl.setEnabled(true);
                } else {
                    srl.setEnabled(false);
                }
            }
        });

        srl.setColorSchemeResources(R.color.app_1);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新数据
                loadDetail();
            }
        });

    }

    // Asks for the allowed sign-in place of this test and opens the location dialog only after the
    // answer is parsed, because the dialog reads checkInfo right away.
    private void requestCheckInfo() {
        String url = Constant.CHECK_PRACTICAL + "?target="+testId;
        ToastRequest request = new ToastRequest(url, null) {
            @Override
            protected void onSucceed(String o) {
                checkInfo = new com.google.gson.Gson().fromJson(o, SignInLocation.class);
                // The id stored here is what the dialog's sign button later sends as "target".
                checkInfo.id=testId;
                showCheckInDialog();
            }
        }.setShowToast(true);
        HttpManager.getInstance().get(request);
    }

    SignInLocation checkInfo;

    // Builds a new client on each call: high-accuracy mode with GPS on, with address and location
    // description requested, and results in the bd09ll coordinate system.
    private void initLocation() {
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位模式
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setIsNeedLocationDescribe(true);
        option.SetIgnoreCacheException(false);
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        locationClient.setLocOption(option);
    }

    private void bindDetail() {
        tv_text_title.setText("               " + detail.title);
        // Status 1, 2 and 3 map to not started, in progress and ended; only 3 switches to the grey
        // text and border, and any other value leaves the text unchanged.
        if (detail.status == 1) {
            tv_status.setText("未开始");
        } else if (detail.status == 2) {
            tv_status.setText("进行中");
        } else if (detail.status == 3) {
            tv_status.setText("已结束");
            tv_status.setTextColor(Utils.color(R.color.color_888));
            tv_status.setBackgroundResource(R.drawable.bg_888_r_4_sk);
        }
        tv_location.setText(detail.address);
        tv_time.setText(detail.timeDesc);

        tv_num.setText(detail.questionCount);
        tv_score_all.setText(detail.totalScore);
        tv_score.setText(detail.qualifyScore);

        // The owner strip appears only when the list has at least one entry; a null or empty list
        // hides it.
        if (detail.ownerList != null && detail.ownerList.size() > 0) {
            rv_user.setVisibility(View.VISIBLE);
            BaseQuickAdapter<QualifyInfo.QualifyOwner, BaseViewHolder> adapter = new BaseQuickAdapter<QualifyInfo.QualifyOwner, BaseViewHolder>(R.layout.item_tran_user) {
                @Override
                protected void convert(BaseViewHolder helper, QualifyInfo.QualifyOwner item) {
                    helper.setText(R.id.tv_name, item.name);
                    helper.setText(R.id.tv_identity, item.identity);
                    ImageView iv_head = (ImageView) helper.getView(R.id.iv_head);
                    com.bumptech.glide.Glide.with(self).load(item.avatar)
                            .asBitmap()
                            .placeholder(R.mipmap.ic_lecturer_head)
                            .into(iv_head);
                }
            };
            rv_user.setLayoutManager(new LinearLayoutManager(self, LinearLayoutManager.HORIZONTAL, false));
            rv_user.setAdapter(adapter);
            adapter.setNewData(detail.ownerList);
        } else {
            rv_user.setVisibility(View.GONE);
        }
        tv_desc.setText(detail.desc);
        // The key is per test and per user. The description starts expanded only the first time
        // this user sees this test, because the flag is written false right away. Every later
        // bind, including the reload from the next onResume or refresh, starts collapsed.
        String key = "train_test" + testId + "_" + UserAccout.getUserId();
        if (PreferenceUtils.sharePreference().getBoolean(key, true)) {
            // 展开
            tv_desc.setVisibility(View.VISIBLE);
            PreferenceUtils.sharePreference().setBoolean(key, false);
            // The description heading is toggled only for identities above 1; for identity 1 it
            // keeps whatever the layout gives it.
            if (detail.identity > 1) {
                tv_desc_title.setVisibility(View.VISIBLE);
            }
        } else {
            tv_desc.setVisibility(View.GONE);
            iv_desc_up.setImageResource(R.mipmap.btn_down_arrow);
            if (detail.identity > 1) {
                tv_desc_title.setVisibility(View.GONE);
            }
        }
        // Reset before choosing what to show, because bindDetail runs again on every reload and
        // visibility set by an earlier bind would otherwise carry over.
        vg_sign_info.setVisibility(View.GONE);
        vg_sign_go.setVisibility(View.GONE);
        ll_result.setVisibility(View.GONE);
        tv_ret_sign.setVisibility(View.GONE);
        tv_ret_sign_tip.setVisibility(View.GONE);
        if (detail.identity == 1) {
            // Results show once the test is graded or a retake is flagged. For example,
            // qualifyStatus 1 shows the ok icon and no retake button; 2 shows the "no" icon and
            // the retake button; 0 with isRetake 1 hides the icon and shows only the retake tip.
            if (detail.qualifyStatus > 0 || detail.isRetake == 1) {
                // 显示成绩
                ll_result.setVisibility(View.VISIBLE);
                tv_score_result.setText(detail.score);
                iv_result.setImageResource(detail.qualifyStatus == 1 ? R.mipmap.ic_result_ok :
                        (detail.qualifyStatus == 2 ? R.mipmap.ic_result_no : R.mipmap.ic_result_no_ok));
                iv_result.setVisibility(detail.qualifyStatus == 0 ? View.GONE : View.VISIBLE);
                // The retake tip wins over the retake button; the button appears only when
                // isRetake is not 1 and the status is not a pass, and it sends the sign request
                // again.
                if (detail.isRetake == 1) {
                    tv_ret_sign_tip.setVisibility(View.VISIBLE);
                } else if (detail.qualifyStatus!=1) {
                    tv_ret_sign.setVisibility(View.VISIBLE);
                    tv_ret_sign.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitSign();
                        }
                    });
                }
            }
            ll_pro.setVisibility(View.VISIBLE);
            tab.setVisibility(View.GONE);
            vp.setVisibility(View.GONE);

            // 判断是否有二维码
            if (!TextUtils.isEmpty(detail.qrCodeUrl)) {
                vg_sign_info.setVisibility(View.VISIBLE);
                tv_sign_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 显示信息
                        TrainingTestQRCodeActivity.startActivity(self, "project",testId);
                    }
                });
            }

            // Kept in a field because both convert and the click listener read it, and a new
            // adapter replaces it on every bind.
            progressAdapter = new BaseQuickAdapter<QualifyInfo.QualifyProgress, BaseViewHolder>(R.layout.item_train_pro) {
                @Override
                protected void convert(BaseViewHolder holder, QualifyInfo.QualifyProgress item) {
                    // Both timeline lines are reset to visible first because holders are recycled.
                    // Then the top line is hidden on the first row and the bottom line on the last
                    // row; with 3 rows, row 0 loses its top, row 2 loses its bottom, and row 1
                    // keeps both.
                    holder.setVisible(R.id.line_top, true);
                    holder.setVisible(R.id.line_bto, true);
                    if (holder.getAdapterPosition() == 0) {
                        holder.setVisible(R.id.line_top, false);
                    }
                    if (holder.getAdapterPosition() == progressAdapter.getItemCount() - 1) {
                        holder.setVisible(R.id.line_bto, false);
                    }
                    com.bumptech.glide.Glide.with(self).load(item.icon).into((ImageView) holder.getView(R.id.iv_icon));
                    holder.setText(R.id.tv_title, item.title);
                    holder.setText(R.id.tv_text, item.introduce);
                    holder.setText(R.id.tv_bt, item.button.name);
                    // Status 2 is grey and 3 is light green; only status 1 gets the active style
                    // and registers the child click, so only those buttons report taps.
                    if (item.button.status == 2) {
                        holder.setBackgroundRes(R.id.tv_bt, R.drawable.bg_ea_r_20);
                        holder.setTextColor(R.id.tv_bt, Utils.color(R.color.color_777));
                    } else if (item.button.status == 1) {
                        holder.setBackgroundRes(R.id.tv_bt, R.drawable.bg_2fc9a6_r_20);
                        holder.setTextColor(R.id.tv_bt, Utils.color(R.color.color_fff));
                        holder.addOnClickListener(R.id.tv_bt);
                    } else if (item.button.status == 3) {
                        holder.setBackgroundRes(R.id.tv_bt, R.drawable.bg_e9f8f7_r_20);
                        holder.setTextColor(R.id.tv_bt, Utils.color(R.color.app_5));
                    }
                }
            };
            // The status and view id are checked again before acting. Button type 1 posts the
            // sign-in directly, type 2 first fetches the allowed location and opens the distance
            // check dialog, and any other type does nothing.
            progressAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    QualifyInfo.QualifyActionButton button = progressAdapter.getItem(position).button;
                    if (view.getId() == R.id.tv_bt && button.status == 1) {
                        if (button.type == 1) {
                            // 确认签到
                            submitSign();
                        } else if (button.type == 2) {
                            // 显示地址
                            requestCheckInfo();
                        }
                    }
                }
            });
            rv_pro.setLayoutManager(new LinearLayoutManager(self));
            rv_pro.setAdapter(progressAdapter);
            progressAdapter.setNewData(detail.progressInfoList);

        } else {
            // Identity 2 gets three pages (types 1, 2, 3) and identity 3 gets two (types 2, 3);
            // any other identity leaves both lists empty and the pager has no pages.
            ll_pro.setVisibility(View.GONE);
            tab.setVisibility(View.VISIBLE);
            vp.setVisibility(View.VISIBLE);
            fragments.clear();
            pageTitles.clear();
            if (detail.identity == 2) {
                fragments.add(new TrainingTestFrg().setParams(1, testId, fromType, detail));
                fragments.add(new TrainingTestFrg().setParams(2, testId, fromType, detail));
                fragments.add(new TrainingTestFrg().setParams(3, testId, fromType, detail));
                pageTitles.add(String.format("待考(%s)", detail.waitExamCount));
                pageTitles.add(String.format("核实中(%s)", detail.waitVerifyCount));
                pageTitles.add(String.format("已完成(%s)", detail.completeCount));
            } else if (detail.identity == 3) {
                fragments.add(new TrainingTestFrg().setParams(2, testId, fromType, detail));
                fragments.add(new TrainingTestFrg().setParams(3, testId, fromType, detail));
                pageTitles.add(String.format("待核实(%s)", detail.waitVerifyCount));
                pageTitles.add(String.format("已完成(%s)", detail.completeCount));
            }
            // A new adapter is set on every bind and reads the shared lists, so the lists must be
            // filled before it is attached.
            vp.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public int getCount() {
                    return fragments.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

                @Nullable
                @Override
                public CharSequence getPageTitle(int position) {
                    return pageTitles.get(position);
                }
            });
            // With at most three pages, a limit of 3 keeps every page's fragment alive while
            // switching tabs.
            vp.setOffscreenPageLimit(3);
            // Cleared first because bindDetail runs on every reload; without this, listeners would
            // pile up and one page change would refresh the fragment several times.
            vp.clearOnPageChangeListeners();
            vp.addOnPageChangeListener(new OnPageListener() {

                @Override
                public void onPageSelected(int position) {
                    // The QR sign-in bar belongs only to the first page of identity 2; each
                    // selection also asks the chosen fragment to refresh its list.
                    if (detail.identity == 2 && position == 0) {
                        vg_sign_go.setVisibility(View.VISIBLE);
                        tv_sign_go.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cameraPermission();
                            }
                        });
                    } else {
                        vg_sign_go.setVisibility(View.GONE);
                    }
                    fragments.get(position).refresh();
                }
            });
            // Called after the adapter is set, since the tab strip builds its tabs from the
            // adapter's page count and titles.
            tab.setViewPager(vp);
            // 底部二维码签到按钮
            if (detail.identity == 2) {
                vg_sign_go.setVisibility(View.VISIBLE);
                tv_sign_go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cameraPermission();
                    }
                });
            }
        }
    }

    BaseDialog checkDialog;
    // Looked up when the dialog opens; onReceiveLocation writes to locationView, signView and
    // okView, so they must be assigned before any location fix arrives.
    TextView timeView, addressView, locationView, signView, refreshView, okView;

    private void showCheckInDialog() {
        checkDialog = new BaseDialog(self);
        checkDialog.setContentView(R.layout.dialog_check_train);
        Window window = checkDialog.getWindow();
        // The 30dp side padding together with a MATCH_PARENT width gives a dialog that spans the
        // screen minus those margins.
        window.getDecorView().setPadding(Utils.dp2px(30), 0, Utils.dp2px(30), 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        checkDialog.setCancelable(true);
        checkDialog.setCanceledOnTouchOutside(true);

        checkDialog.show();

        timeView = (TextView) checkDialog.findViewById(R.id.tv_time);
        addressView = (TextView) checkDialog.findViewById(R.id.tv_check_address);
        locationView = (TextView) checkDialog.findViewById(R.id.tv_check_location);
        signView = (TextView) checkDialog.findViewById(R.id.tv_check_sign);
        refreshView = (TextView) checkDialog.findViewById(R.id.tv_refresh);
        okView = (TextView) checkDialog.findViewById(R.id.tv_check_ok);
        // This timestamp is taken once when the dialog opens; the refresh button does not update
        // it.
        Date curDate = new Date();//获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String str = formatter.format(curDate);
        timeView.setText(str);
        addressView.setText(checkInfo.address);
        // Order matters: initLocation must create the client before localPermission can start it.
        initLocation();
        localPermission();

        // Refreshing takes a new fix; onReceiveLocation dismisses the loading dialog shown here.
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                localPermission();
            }
        });

        // Sends the device coordinates from the last fix together with the stored check-in
        // address, not the address found for the device.
        signView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = Constant.UPDATE_PRACTICAL;
                RequestParams params = new UrlParamsRequest();
                params.put("target", checkInfo.id);
                params.put("longitude", longitude);
                params.put("latitude", latitude);
                params.put("address", checkInfo.address);

                ToastRequest request = new ToastRequest(url, params) {
                    @Override
                    protected void onSucceed(String o) {
                        // On success the dialog closes and the detail is reloaded, so the progress
                        // buttons show the new sign-in state.
                        checkDialog.dismiss();
                        loadDetail();
                    }
                }.setShowToast(true);
                HttpManager.getInstance().post(request);
            }
        });


    }

    // Text forms of the last accepted fix; only onReceiveLocation assigns them, and the dialog's
    // sign request reads them.
    private String longitude;
    private String latitude;

    BaseQuickAdapter<QualifyInfo.QualifyProgress, BaseViewHolder> progressAdapter;

    // Dismisses loading and stops the client first, so each start gives one fix. A null result or
    // any type other than GPS or network shows a failure toast, the latter with the type code
    // attached.
    @Override
    public void onReceiveLocation(BDLocation location) {
        dismissLoadingDialog();
        locationClient.stop();
        if (location == null) {
            ToastUtils.getToast("定位失败，请重试").show();
        } else if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
            // 定位成功
            longitude = "" + location.getLongitude();
            latitude = "" + location.getLatitude();
            // The device address is built from city, district, street and street number only when
            // the SDK returned an address string.
            if (!TextUtils.isEmpty(location.getAddrStr())) {
                String city = location.getCity();
                String district = location.getDistrict();
                String street = location.getStreet();
                String streetNumber = location.getStreetNumber();
                locationView.setText(city + district + street + streetNumber);
            }
            // Within range means validityDistance is 0, which disables the limit, or the distance
            // is strictly smaller; with a limit of 500, a distance of 320 enables the button and
            // exactly 500 does not.
            int distance = Utils.GetDistance(checkInfo.latitude, checkInfo.longitude, location.getLatitude(), location.getLongitude());
            if (checkInfo.validityDistance == 0 || distance < checkInfo.validityDistance) {
                // 可以签到
                signView.setEnabled(true);
                signView.setBackgroundResource(R.drawable.bg_44d7b6_r_20);
                signView.setTextColor(Utils.color(R.color.color_fff));
                okView.setText("您已进入签到范围");
                // Inside the range, the shown location is replaced by the stored check-in address
                // when there is one.
                if (!TextUtils.isEmpty(checkInfo.address)) {
                    locationView.setText(checkInfo.address);
                }
            } else {
                // 不可以签到
                signView.setEnabled(false);
                signView.setBackgroundResource(R.drawable.bg_ea_r_20);
                signView.setTextColor(Utils.color(R.color.color_777));
                okView.setText("您未进入签到范围");

            }
        } else {
            ToastUtils.getToast("定位失败，请重试" + location.getLocType()).show();
        }
    }

    // Reloading here covers the first display after onCreate and every return from the scanner,
    // QR, history and web screens.
    @Override
    protected void onResume() {
        super.onResume();
        loadDetail();
    }

    // Posts from_type and target; onFinish hides the loading dialog whatever the outcome, and a
    // success reloads the detail so the buttons and results update.
    private void submitSign() {
        showLoadingDialog();
        String url = Constant.URL_SUBMIT_PRACTICAL_SIGN;
        RequestParams params = new RequestParams();
        params.put("from_type", fromType);
        params.put("target", testId);
        ToastRequest request = new ToastRequest(url, params) {
            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            protected void onSucceed(String o) {
                loadDetail();
            }
        }.setShowToast(true);
        HttpManager.getInstance().post(request);
    }

    // The spinner and the loading dialog are both cleared in onFinish, so a refresh that fails
    // does not leave either running.
    private void loadDetail() {
        showLoadingDialog();
        String url = Constant.PRACTICAL_DETAIL + "?from_type=" + fromType + "&target=" + testId;
        ToastRequest request = new ToastRequest(url, null) {
            @Override
            public void onFinish() {
                if (srl != null) {
                    srl.setRefreshing(false);
                }
                dismissLoadingDialog();
            }

            @Override
            protected void onSucceed(String o) {
                detail = new com.google.gson.Gson().fromJson(o, QualifyInfo.class);
                // Gson returns null for an empty body, and the screen then closes because there is
                // nothing to draw.
                if (detail == null) {
                    finish();
                } else {
                    bindDetail();
                }
            }
        }.setShowToast(true);
        HttpManager.getInstance().get(request);
    }


    // The expand and collapse branch matches bindDetail but does not write the preference, so the
    // next bind still starts collapsed.
    @OnClick({R.id.iv_desc_up, R.id.tv_histoty, R.id.tv_score_info, R.id.tv_watch})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.iv_desc_up:
                if (tv_desc.getVisibility() == View.VISIBLE) {
                    // 收起
                    tv_desc.setVisibility(View.GONE);
                    iv_desc_up.setImageResource(R.mipmap.btn_down_arrow);
                    if (detail.identity > 1) {
                        tv_desc_title.setVisibility(View.GONE);
                    }
                } else {
                    // 展开
                    tv_desc.setVisibility(View.VISIBLE);
                    iv_desc_up.setImageResource(R.mipmap.btn_up_arrow);
                    if (detail.identity > 1) {
                        tv_desc_title.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.tv_histoty:
                // 查看考试历史
                TrainingTestExamUserHistoryActivity.start(self, "project", testId);
                break;
            case R.id.tv_score_info:
                // Both grade entries use the same page; this one passes watch false and an empty
                // uid, and tv_watch passes true.
                openGrade(TrainingTestDetailActivityNew.this, testId, fromType, "");
                break;
            case R.id.tv_watch:
                openGradeWeb(TrainingTestDetailActivityNew.this, testId, fromType, "",true);
                break;
        }
    }

    // Appends the query starting with '&'. For example, id "12", from "a", uid "" and watch true
    // add "&target=12&from_type=a&uid=&watch=true", because %s prints a boolean as true or false.
    public static void openGradeWeb(Context mContext, String id, String from, String uid,boolean watch) {
        String path = "/training_grade";
        String url = MainApplication.getInstance().getH5Url(path)
                + String.format("&target=%s&from_type=%s&uid=%s&watch=%s", id, from, uid, watch);
        WebActivity.startWithoutFitSystem(mContext, url);
    }

    public static void openGrade(Context mContext, String id, String from, String uid) {
        openGradeWeb(mContext, id, from, uid,false);
    }

    // Sets the "id" and "from" extras that onCreate reads into testId and fromType.
    public static void startDetail(Context ctx, String from, String id) {
        ctx.startActivity(new Intent(ctx, TrainingTestDetailActivityNew.class)
                .putExtra("id", id)
                .putExtra("from", from));
    }

}
