/*
 * Wraps one beacon manager in a process-wide singleton and tracks whether its service and its scan
 * are running, so repeated start or stop calls do nothing. Callers must call with(context) first,
 * because every start and stop method checks that the manager exists. startScan also needs
 * startService to have run, so the order is with, startService, startScan. destroy reverses that
 * order. Bluetooth power-on and ranging results go to a single OnIBeaconListener, and power-off
 * stops the scan.
 */
package com.callato.caibeitv.utils;

import android.content.Context;
import android.os.Build;

import com.minew.beaconset.BluetoothState;
import com.minew.beaconset.MinewBeacon;
import com.minew.beaconset.MinewBeaconManager;
import com.minew.beaconset.MinewBeaconManagerListener;

import java.util.List;

public class IBeaconUtils {

    /**
     * Only startService and stopService change this flag, and startScan does nothing while it is
     * false.
     */
    public boolean isStartService = false;
    public boolean isStartScan = false;

    /**
     * Holds one listener at a time, so a later setOnIBeaconListener replaces the earlier one. Each
     * relay checks for null, so passing null turns relaying off.
     */
    private OnIBeaconListener mOnIBeaconListener;

    private IBeaconUtils() {

    }

    /**
     * The code here only ever calls onBluetooth with true, because power-off stops the scan
     * without notifying the listener.
     */
    public interface OnIBeaconListener {
        void onBluetooth(boolean flag);

        void onRangeBeacons(List<MinewBeacon> beacons);
    }

    /**
     * Holder is initialised on the first call, and JVM class initialisation creates INSTANCE
     * exactly once, even across threads.
     */
    public static IBeaconUtils getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        public static final IBeaconUtils INSTANCE = new IBeaconUtils();
    }

    /**
     * Stays null until with runs on API 19 or higher. It is never cleared, so destroy followed by
     * startService reuses the same manager.
     */
    public MinewBeaconManager mMinewBeaconManager;

    /**
     * Stops the scan before the service. Both calls are guarded by their flags, so calling destroy
     * twice, or before anything was started, does nothing.
     */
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
        // All three conditions must hold. For example, calling startScan before startService
        // returns without scanning, and a later startService does not start the scan on its own.
        if (!isStartScan && mMinewBeaconManager != null && isStartService) {
            isStartScan = true;
            mMinewBeaconManager.startScan();
        }
        return this;
    }

    /**
     * 启动服务
     */
    public IBeaconUtils startService() {
        // The flag is set before the manager call, so a second call made while the first is still
        // running is ignored.
        if (!isStartService && mMinewBeaconManager != null) {
            isStartService = true;
            mMinewBeaconManager.startService();
        }
        return this;
    }

    public IBeaconUtils stopScan() {
        if (isStartScan && mMinewBeaconManager != null) {
            isStartScan = false;
            mMinewBeaconManager.stopScan();
        }
        return this;
    }

    public IBeaconUtils stopService() {
        if (isStartService && mMinewBeaconManager != null) {
            isStartService = false;
            mMinewBeaconManager.stopService();
        }
        return this;
    }

    /**
     * 初始化对象防止空指针
     */
    public IBeaconUtils with(Context context) {
        // Setup runs only once. A later call with another context keeps the first manager and
        // listener.
        if (mMinewBeaconManager == null) {
            // Version 18 or lower returns with no manager, so every later start and stop call on
            // this instance stays a no-op.
            if (android.os.Build.VERSION.SDK_INT > 18) {
                mMinewBeaconManager = MinewBeaconManager.getInstance(context);
            } else {
                return this;
            }
            mMinewBeaconManager.setMinewbeaconManagerListener(new MinewBeaconManagerListener() {
                @Override
                public void onUpdateBluetoothState(BluetoothState state) {
                    // Only power-on and power-off are handled; any other state is ignored.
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
                public void onAppearBeacons(List<MinewBeacon> minewBeacons) {

                }

                @Override
                public void onDisappearBeacons(List<MinewBeacon> minewBeacons) {

                }

                @Override
                public void onRangeBeacons(List<MinewBeacon> minewBeacons) {
                    // The listener is read when each ranging result arrives, so one set after with
                    // still receives results. The list is passed on unchanged.
                    if (mOnIBeaconListener != null) {
                        mOnIBeaconListener.onRangeBeacons(minewBeacons);
                    }
                }

            });
        }
        return this;
    }


}
