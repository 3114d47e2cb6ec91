package com.callato.caibeitv.utils;

import android.content.Context;
import android.os.Build;

import com.minew.beaconset.a_2;
import com.minew.beaconset.c_2;
import com.minew.beaconset.f_2;
import com.minew.beaconset.g_2;

import java.util.List;

public class IBeaconUtils {

    public boolean isStartService = false;
    public boolean isStartScan = false;

    private OnIBeaconListener mOnIBeaconListener;

    private IBeaconUtils() {

    }

    public interface OnIBeaconListener {
        void onBluetooth(boolean flag);

        void onRangeBeacons(List<c_2> beacons);
    }

    public static IBeaconUtils getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        public static final IBeaconUtils INSTANCE = new IBeaconUtils();
    }

    public f_2 mMinewBeaconManager;

    public void destroy() {
        stopScan();
        stopService();
    }


    public void setOnIBeaconListener(OnIBeaconListener listener) {
        this.mOnIBeaconListener = listener;
    }

    /**
     * 开始扫描
     */
    public IBeaconUtils startScan() {
        if (!isStartScan && mMinewBeaconManager != null && isStartService) {
            isStartScan = true;
            mMinewBeaconManager.d();
        }
        return this;
    }

    /**
     * 启动服务
     */
    public IBeaconUtils startService() {
        if (!isStartService && mMinewBeaconManager != null) {
            isStartService = true;
            mMinewBeaconManager.e();
        }
        return this;
    }

    public IBeaconUtils stopScan() {
        if (isStartScan && mMinewBeaconManager != null) {
            isStartScan = false;
            mMinewBeaconManager.f();
        }
        return this;
    }

    public IBeaconUtils stopService() {
        if (isStartService && mMinewBeaconManager != null) {
            isStartService = false;
            mMinewBeaconManager.g();
        }
        return this;
    }

    /**
     * 初始化对象防止空指针
     */
    public IBeaconUtils with(Context context) {
        if (mMinewBeaconManager == null) {
            if (android.os.Build.VERSION.SDK_INT > 18) {
                mMinewBeaconManager = f_2.a(context);
            } else {
                return this;
            }
            mMinewBeaconManager.a(new g_2() {
                @Override
                public void onUpdateBluetoothState(a_2 state) {
                    switch (state) {
                        case BluetoothStatePowerOn:
                            //bluetoothOpen
                            if (mOnIBeaconListener != null) {
                                mOnIBeaconListener.onBluetooth(true);
                            }
                            break;
                        case BluetoothStatePowerOff:
                            //bluetoothClose
                            stopScan();
                            break;
                    }
                }

                //Beacon discovered
                @Override
                public void onAppearBeacons(List<c_2> minewBeacons) {

                }

                @Override
                public void onDisappearBeacons(List<c_2> minewBeacons) {

                }

                @Override
                public void onRangeBeacons(List<c_2> minewBeacons) {
                    if (mOnIBeaconListener != null) {
                        mOnIBeaconListener.onRangeBeacons(minewBeacons);
                    }
                }

            });
        }
        return this;
    }


}
